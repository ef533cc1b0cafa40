/*
 * Callback interface with one method that receives the clicked View.
 */
package com.welnotix.android.utils.ext

import android.view.View

interface ClickSpanNotification {
    fun click(widget: View)
}
