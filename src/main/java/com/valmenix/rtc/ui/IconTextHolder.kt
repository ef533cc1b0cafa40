/*
 * Holds a BeautyBoxView as a RecyclerView row for binding.
 */
package com.valmenix.rtc.ui

import androidx.recyclerview.widget.RecyclerView

//图文RecyclerView Holder
class IconTextHolder(boxViewView: BeautyBoxView) : RecyclerView.ViewHolder(boxViewView) {
    var boxViewView: BeautyBoxView = boxViewView
}
