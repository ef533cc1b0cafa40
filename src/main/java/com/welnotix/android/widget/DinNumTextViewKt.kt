/*
 * Holds the typeface that DinNumTextView loads once and then shares across all its instances.
 */
@file:JvmName("DinNumTextViewKt")

package com.welnotix.android.widget

import android.graphics.Typeface

var dinNumTypeface: Typeface? = null
