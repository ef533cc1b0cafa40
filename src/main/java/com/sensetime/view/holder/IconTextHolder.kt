/*
 * Holder that exposes the BeautyBoxView shown by icon and sticker rows.
 */
package com.sensetime.view.holder

import androidx.recyclerview.widget.RecyclerView
import com.sensetime.view.BeautyBoxView

class IconTextHolder(view:BeautyBoxView):RecyclerView.ViewHolder(view) {
     var boxViewView = view
}
