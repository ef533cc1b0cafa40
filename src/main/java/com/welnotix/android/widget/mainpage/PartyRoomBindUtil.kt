/*
 * Binds one party-room entry into a list item view. The binding covers corner tags, a room-type
 * icon, the cover image, a shortened title and a formatted participant count. It also sets a live
 * indicator with an SVGA animation and an optional colored border. convertPartyRoom keeps no state
 * and looks up every child by id on each call, so it can run again on a recycled view. Its else
 * branches hide the status row, pause the animation and clear the border, so a recycled view does
 * not keep the previous item's live state or border.
 */
package com.welnotix.android.widget.mainpage

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.baseUi.UiTextView
import com.opensource.svgaplayer.SVGAImageView

/**
 * Asset path handed to SvgaUtils.playAssetSvga for the live indicator.
 */
val LIVE_SVGA_PATH = "svga/live_white.svga"

fun convertPartyRoom(itemView: View, item: RoomListResult.Data){

    // The heat label and two corner fields are passed unchanged to MainCornerView.
    itemView.findViewById<MainCornerView>(R.id.cornerView).setStarTags(item.heatLebal, item.corner_v6, item.strip_url_v5)

    // Mode 0 shows the voice icon; mode 1 and every other value show the video icon.
    when(item.mode){
        0 ->{
            itemView.findViewById<ImageView>(R.id.ivRoomType).setImageResource(R.drawable.main_party_voice)
        }
        1->{
            itemView.findViewById<ImageView>(R.id.ivRoomType).setImageResource(R.drawable.main_party_video)
        }
        else->{
            itemView.findViewById<ImageView>(R.id.ivRoomType).setImageResource(R.drawable.main_party_video)
        }
    }

    ImageUtils.requestImage(itemView.findViewById<NiceImageView>(R.id.ivBg), item.coverUrl, R.drawable.default_grey)
    itemView.findViewById<UiTextView>(R.id.tvPartyName).text = item.room_title.maxLength(8)

    // funnyNum is formatted by StringUtils.formatHeat before the fixed suffix is added.
    itemView.findViewById<TextView>(R.id.tvPartyUserNum).text = "${StringUtils.formatHeat(item.funnyNum)}人正在派对中"

    // With both flags false, the SVGA view keeps its last frame when stopped or detached, so a
    // paused indicator is not blanked.
    itemView.findViewById<SVGAImageView>(R.id.sivStatus).clearsAfterStop = false
    itemView.findViewById<SVGAImageView>(R.id.sivStatus).clearsAfterDetached = false

    //主播状态
    if (item.isLive) {
        itemView.findViewById<LinearLayout>(R.id.llStatus).setVisible()
        itemView.findViewById<TextView>(R.id.tvStatus).text =
            "派对中"
        SvgaUtils.playAssetSvga(
            itemView.findViewById<SVGAImageView>(R.id.sivStatus),
            LIVE_SVGA_PATH,
            0
        )
    } else {
        // Hiding the row and pausing the animation keeps a recycled view from animating for a room
        // that is not live.
        itemView.findViewById<LinearLayout>(R.id.llStatus).setGone()
        itemView.findViewById<SVGAImageView>(R.id.sivStatus).pauseAnimation()
    }

    //用于边框控制
    itemView.findViewById<View?>(R.id.borderView)?.let {
        // A null or empty borderColor removes any border left from a previous item.
        if (item.borderColor.isNullOrEmpty()) {
            it.background = null
        } else {
            // Color.parseColor throws on an unparsable string. The exception is caught and logged,
            // and the view keeps whatever background it already had. The shape has a transparent
            // fill, is stroked in borderColor and takes 1f and 8f as its remaining arguments.
            try {
                val shape = BrandColorManager.setBrandStrokeColor(
                    Color.parseColor("#00000000"),
                    Color.parseColor(item.borderColor),
                    1f,
                    8f
                )
                it.background = shape
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
