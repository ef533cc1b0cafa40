/*
 * Single-method callback that hands implementers the view that was clicked.
 */
package com.welnotix.android.utils

import android.view.View

interface ClickSpanNotification {

    fun click(widget: View)
}
