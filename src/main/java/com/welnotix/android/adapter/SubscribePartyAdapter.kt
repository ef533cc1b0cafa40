/*
 * Binds each ScribeRoom into an item_subscribe_party row of a BaseQuickAdapter list that also
 * supports load-more paging. On every bind, convert looks up each view by id and fills it from the
 * room: cover image, live badge with a looping SVGA asset, title, audience count, video-or-voice
 * label and corner tags. clearData empties the adapter's own data list and then redraws the whole
 * list.
 */
package com.welnotix.android.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.ScribeRoom
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadRoundCornerImage
import com.welnotix.android.utils.ext.playAssets
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.widget.mainpage.MainCornerView
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.opensource.svgaplayer.SVGAImageView

class SubscribePartyAdapter :
    BaseQuickAdapter<ScribeRoom, BaseHolder>(R.layout.item_subscribe_party),
    LoadMoreModule {


    fun clearData() {
        data.clear()
        notifyDataSetChanged();
    }

    override fun convert(holder: BaseHolder, item: ScribeRoom) {

        holder.itemView.apply {
            val imPic = findViewById<ImageView>(R.id.imPic)
            imPic.loadRoundCornerImage(item.pic_url, 8.dp)

            val layState = findViewById<LinearLayout>(R.id.layState)
            layState.setGone(item.live)

            val sivLive = findViewById<SVGAImageView>(R.id.sivLive)
            sivLive.playAssets("svga/live_white.svga")

            val tvRoomTitle = findViewById<TextView>(R.id.tvRoomTitle)
            tvRoomTitle.text = item.room_title

            val tvWatchCount = findViewById<TextView>(R.id.tvWatchCount)
            // The count is followed by a fixed Chinese suffix, and funny_num is inserted as is,
            // with no formatting.
            tvWatchCount.text = "${item.funny_num}人正在派对中"

            val tvVideo = findViewById<TextView>(R.id.tvVideo)
            // The video and voice labels get opposite flags, so exactly one of the two receives
            // true for any mode value.
            tvVideo.setGone(item.mode == 1)

            val tvVoice = findViewById<TextView>(R.id.tvVoice)
            tvVoice.setGone(item.mode != 1)

            val cornerView = findViewById<MainCornerView>(R.id.cornerView)
            cornerView.setStarTags("", item.corner_v6, "")
        }
    }
}
