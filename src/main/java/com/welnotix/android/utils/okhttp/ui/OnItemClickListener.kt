/*
 * Callback for a click on a list item at a given adapter position.
 */
package com.welnotix.android.utils.okhttp.ui

import android.view.View

interface OnItemClickListener {

    fun onItemClick(view: View, position: Int)

}
