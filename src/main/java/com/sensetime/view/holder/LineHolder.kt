/*
 * Holder for separator or blank rows; the adapter binds nothing to it.
 */
package com.sensetime.view.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LineHolder(view:View):RecyclerView.ViewHolder(view) {
     var vLine = view
}
