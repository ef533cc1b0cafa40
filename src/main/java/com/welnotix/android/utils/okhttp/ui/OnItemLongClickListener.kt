/*
 * Callback for a long press on a list item; returns whether it was consumed.
 */
package com.welnotix.android.utils.okhttp.ui

import android.view.View

interface OnItemLongClickListener {

    fun onItemLongClick(view: View, position: Int):Boolean
}
