/*
 * Holder for section-title rows, exposing the TextView that shows the title.
 */
package com.sensetime.view.holder

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TitleHolder(view: TextView):RecyclerView.ViewHolder(view) {
    var tvTitle : TextView = view
}
