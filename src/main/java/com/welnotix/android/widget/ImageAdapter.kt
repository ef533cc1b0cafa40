/*
 * Binds each string item to a row that shows only a footer when the string is empty, and otherwise
 * loads the string as an image with rounded corners.
 */
package com.welnotix.android.widget

import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.framework.R
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.glide.GlideImageLoader
import com.welnotix.android.widget.recyclerview.BaseHolder

class ImageAdapter : BaseQuickAdapter<String, BaseHolder>(R.layout.item_image_selecter) {
    override fun convert(holder: BaseHolder, item: String) {
        val footer =
            holder.itemView.findViewById<RelativeLayout>(R.id.footer)
        // An empty item marks the footer slot, so the footer is visible only for it and the image
        // load below is skipped.
        footer.setVisible(item.isEmpty())
        if (item.isEmpty()) {
            return
        }
        val iv = holder.itemView.findViewById<ImageView>(R.id.image)
        GlideImageLoader.loadRoundCornerImage(iv,item,8.dp, -1, -1)
    }
}
