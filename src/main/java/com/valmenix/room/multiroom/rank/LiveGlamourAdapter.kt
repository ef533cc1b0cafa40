/*
 * Binds hourly rank entries into list rows: one-based rank, avatar, shortened nickname, score and
 * a looping live indicator animation. Rows whose nickname equals the compared literal get a local
 * empty avatar instead of a loaded image. Tapping a row whose entry is live or showing and has a
 * positive id enters that room, writes tracking fields chosen by code, and posts a dismiss
 * notification for the rank dialog. Because code is read at click time, the value set before the
 * click is the one that takes effect.
 */
package com.valmenix.room.multiroom.rank

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.RankType
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.HourRankResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.item_live_party_rank.view.*

/**
 * 直播间魅力榜adapter
 */
class LiveGlamourAdapter :
    BaseQuickAdapter<HourRankResult.ItemsBean, BaseHolder>(R.layout.item_live_party_rank) {

    // Compared with RankType codes in the click handler; if it matches none of the three listed,
    // the tracking fields are left as they were.
    var code: Int = 0

    override fun convert(holder: BaseHolder, item: HourRankResult.ItemsBean) {
        val containerView = holder.containerView
        // rank is shown one-based, so a rank of 0 displays as 1.
        containerView.textViewRank.text = (item.rank + 1).toString()
        // This nickname literal selects a local empty avatar rather than a network image request.
        if ("虚位以待" == item.nickname) {
            containerView.imageViewHead.setImageResource(R.drawable.icon_empty_avatar)
        } else {
            ImageUtils.requestImage(
                    containerView.imageViewHead,
                    item.avatar.nonNull(),
                    R.drawable.default_room_user
            )
        }
        containerView.textViewDesc.gone()
        // The nickname is shortened by formatStringMaxLength with a limit of 6.
        containerView.textViewName.text = StringUtils.formatStringMaxLength(item.nickname.nonNull(), 6)
        containerView.textViewLemonNum.text = StringUtils.formatRankLemon(item.v)

        // Score visibility is set on every bind from the same nickname comparison, so a recycled
        // holder never keeps the previous row's state.
        containerView.textViewLemonNum.setGone("虚位以待" != item.nickname)

        containerView.tvLevelIcon.gone()

        // The item is stored as the view's tag so the asynchronous parse callback can tell whether
        // this holder has since been rebound.
        containerView.sivLive?.tag = item
        if (item.isLive || item.isShowing) {
            SVGAParser.shareParser().decodeFromAssets("svga/live_white.svga",
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            // Stale-callback guard: if the row was recycled for another item while
                            // the asset decoded, the identity check fails and the animation is not
                            // applied to the wrong row.
                            if (containerView.sivLive?.tag !== item) return
                            val drawable = SVGADrawable(videoItem)
                            containerView.sivLive?.setImageDrawable(drawable)
                            containerView.sivLive?.loops = 0 // loop.
                            containerView.sivLive?.startAnimation()
                            containerView.sivLive?.visibility = View.VISIBLE
                        }

                        override fun onError() {
                        }
                    })
        } else {
            // Non-live rows hide and stop the indicator explicitly, because a recycled holder may
            // still be running an animation from its previous item.
            containerView.sivLive.visibility = View.GONE
            containerView.sivLive?.stopAnimation(true)
        }

        containerView.clickDelay {
            // Clicks do nothing unless the entry is live or showing and its id is positive.
            if ((item.isShowing.nonNull() || item.isLive.nonNull()) && item.id > 0) {
                val data = RoomListResult.Data()
                data.mid = item.id
                data.extension_room_id = item.extension_room_id
                data.extension_type = item.multi_room_extension_type
                data.multi_room_extension_type = item.multi_room_extension_type
                var extraInfo = StarRoomInfo.RoomExtraInfo()
                // The adapter's code picks the enter-from label and video channel written into
                // SensorsConfig's shared static fields before the room is entered.
                when (code) {
                    RankType.POP_STAR.code -> {
                        SensorsConfig.ENTER_FROM = "小时榜明星榜"
                        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.HOUR_RANK.value
                    }
                    RankType.NEW_STAR.code -> {
                        SensorsConfig.ENTER_FROM = "小时榜新星榜"
                        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LIVE_RANK.value
                    }
                    RankType.HEADLINES.code -> {
                        SensorsConfig.ENTER_FROM = "全站头条榜"
                        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.ALL_NET_FIRST.value
                    }
                }

                // As in the headline view, entering the room is followed by the dismiss
                // notification.
                ShowUtils.autoEnterLiveOrZone(containerView.context, data, "", extraInfo)
                //关闭整个dialog
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
            }
        }
    }
}
