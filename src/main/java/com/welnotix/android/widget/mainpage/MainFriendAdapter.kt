/*
 * Binds friend cards on the main page: avatar, nickname, city, a sex icon and an activity status,
 * plus two click targets per card. The activity type decides what a tap on the whole card does.
 * Types 2 and 3 open the person's room or zone, and any other type opens a private chat. The chat
 * button always opens the chat. The status animation starts during binding, starts again whenever
 * a card attaches to the window, and stops when the card detaches.
 */
package com.welnotix.android.widget.mainpage

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.opensource.svgaplayer.SVGAImageView
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

class MainFriendAdapter : BaseQuickAdapter<RoomListResult.Data, BaseHolder>(R.layout.item_main_friend_stars) {

    /**
     * Asset path of the animation used by both room statuses and by the attach hook.
     */
    val LIVE_SVGA_PATH ="svga/live_white.svga"

    override fun convert(holder: BaseHolder,item: RoomListResult.Data) {
        holder.containerView.apply {
            ImageUtils.requestImage(findViewById(R.id.ivStarPic), item.appCoverUrl, R.drawable.default_grey)
            findViewById<TextView>(R.id.tvNickname).text = item.nickName
            // Falls back to a fixed label when the city is null or empty.
            findViewById<TextView>(R.id.tvCity).text =
                    if (item.location?.city.isNullOrEmpty()) "么么星球" else item.location?.city
            // Sex 1 and 2 each pick an icon. Any other value hides the icon, so a recycled row
            // never shows the previous person's icon.
            when (item.sex) {
                1 -> {
                    findViewById<ImageView>(R.id.ivSex).setVisible()
                    findViewById<ImageView>(R.id.ivSex).setImageResource(R.drawable.icon_friend_male)
                }
                2 -> {
                    findViewById<ImageView>(R.id.ivSex).setVisible()
                    findViewById<ImageView>(R.id.ivSex).setImageResource(R.drawable.icon_friend_female)
                }
                else -> findViewById<ImageView>(R.id.ivSex).setGone()
            }
            // Reassigned in the activity-type branch below. Every branch sets it, so the default
            // no-op never runs.
            var jumpAction: () -> Unit = {}
            // Records the click and sets the global LiveCommonData.loadeMoreType. It then enters
            // the room or zone with the follow-party source and the nickname as entry options.
            val toRoomAction = {
                SensorsAutoTrackUtils.getInstance().clickTrack2("A171b004", item.id)
                LiveCommonData.loadeMoreType = LiveCommonData.MAKE_FRIEND_CALL
                ShowUtils.autoEnterLiveOrZone(context, item, "",
                        StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_FOLLOW_PARTY.from).apply {
                            this.enterFromOptions = item.nickName
                        })
            }
            // Sends the greeting request with up to three retries and no callback. It then opens
            // the private conversation at once, without waiting for the request. The id goes to
            // RongIM as a string.
            val toChatAction = {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A171b005")
                RetrofitManager.mainPageService().friendSayHi(PostJsonHelper().put("id", item.id).create()).retry(3).enqueue(null)
                val bundle = Bundle()
                bundle.putInt("Intent_imScreen", 2)
                bundle.putInt("Intent_resumeFrom", 0)
                bundle.putBoolean("Intent_showback", true)
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, item.id.toString(), item.nickName, bundle)
            }

            // Both flags are set on every bind, before any playback on this view.
            findViewById<SVGAImageView>(R.id.sivStatus).clearsAfterDetached = false
            findViewById<SVGAImageView>(R.id.sivStatus).clearsAfterStop = false
            // Each branch sets the status row's visibility, text and icon in full, because the row
            // view is reused by other items.
            when (item.activeType) {
                1 -> {
                    findViewById<LinearLayout>(R.id.llStatus).setVisible()
                    findViewById<ImageView>(R.id.ivStatus).setVisible()
                    findViewById<SVGAImageView>(R.id.sivStatus).setGone()
                    findViewById<TextView>(R.id.tvStatus).text = "在线"
                    findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.icon_online)
                    jumpAction = toChatAction
                }
                2 -> {
                    findViewById<LinearLayout>(R.id.llStatus).setVisible()
                    findViewById<ImageView>(R.id.ivStatus).setGone()
                    findViewById<SVGAImageView>(R.id.sivStatus).setVisible()
                    findViewById<TextView>(R.id.tvStatus).text = "派对中"
                    SvgaUtils.playAssetSvga(findViewById(R.id.sivStatus), LIVE_SVGA_PATH, 0)
                    jumpAction = toRoomAction
                }
                3 -> {
                    findViewById<LinearLayout>(R.id.llStatus).setVisible()
                    findViewById<ImageView>(R.id.ivStatus).setGone()
                    findViewById<SVGAImageView>(R.id.sivStatus).setVisible()
                    findViewById<TextView>(R.id.tvStatus).text = "直播中"
                    SvgaUtils.playAssetSvga(findViewById(R.id.sivStatus), LIVE_SVGA_PATH, 0)
                    jumpAction = toRoomAction
                }
                else -> {
                    // Unknown activity types hide the whole status row, but the card still opens a
                    // chat.
                    findViewById<LinearLayout>(R.id.llStatus).setGone()
                    jumpAction = toChatAction
                }
            }
            // Listeners are replaced on every bind, so each click acts on the item last bound to
            // this row.
            findViewById<TextView>(R.id.tvChat).setOnClickListener {
                toChatAction()
            }
            setOnClickListener {
                jumpAction()
            }

        }
    }

    /**
     * Restarts the status animation when a card comes back on screen, because
     * onViewDetachedFromWindow stopped it.
     */
    override fun onViewAttachedToWindow(holder: BaseHolder) {
        super.onViewAttachedToWindow(holder)
        holder.getViewOrNull<SVGAImageView>(R.id.sivStatus)?.apply {
            SvgaUtils.playAssetSvga(this, LIVE_SVGA_PATH, 0)
        }
    }

    /**
     * Stops playback when the card leaves the window. getViewOrNull guards against a holder whose
     * layout lacks the view.
     */
    override fun onViewDetachedFromWindow(holder: BaseHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.getViewOrNull<SVGAImageView>(R.id.sivStatus)?.apply {
            this.stopAnimation()
        }
    }
}
