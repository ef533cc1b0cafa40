// Stand-in for PanelSwitchHelper's isSystemInsetsAnimationSupport (a Kotlin top-level extension,
// so this stand-in is Kotlin): whether the window can animate with the keyboard's insets.
package com.effective.android.panel.utils

import android.os.Build
import android.view.Window

fun Window.isSystemInsetsAnimationSupport(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
