/*
 * Wraps one TextView as a RecyclerView row and keeps it in tvTitle for binding.
 */
package com.valmenix.rtc.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TitleHolder(tvTitle: TextView) : RecyclerView.ViewHolder(tvTitle) {
    var tvTitle: TextView

    init {
        this.tvTitle = tvTitle
    }
}
