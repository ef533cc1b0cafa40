/*
 * Wraps a plain line view as a RecyclerView row holder.
 */
package com.valmenix.rtc.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LineHolder(vLine: View) : RecyclerView.ViewHolder(vLine) {
    var vLine: View = vLine
}
