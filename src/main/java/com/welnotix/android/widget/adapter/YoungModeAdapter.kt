/*
 * Binds each YoungthModeInfo to a row layout, setting its name text and loading its picture URL
 * into the cover image.
 */
package com.welnotix.android.widget.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.YoungthModeInfo
import com.welnotix.android.utils.loadUrl

class YoungModeAdapter : BaseQuickAdapter<YoungthModeInfo, BaseViewHolder>(R.layout.layout_youngth_mode_item) {
    override fun convert(helper: BaseViewHolder, item: YoungthModeInfo) {
        helper.setText(R.id.tvVideoName,item.name)
        val im = helper.getView<ImageView>(R.id.imBgVideo)
        // loadUrl runs only when getView returned a view.
        im?.loadUrl(item.pictureUrl)
    }
}
