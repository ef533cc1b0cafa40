/*
 * Binds one feed message row whose click action and background depend on the runtime type of the
 * model passed in. bindMessage builds the row text from span arrays and installs a click handler.
 * For a logged-in user, that handler opens an announcement link, follows a star, opens sharing or
 * jumps to another broadcast room. It then picks a background: the announcement's own colour, an
 * orange gradient for broadcast and recommendation items, or a grey default. The room state for
 * these decisions is read from LiveCommonData when the click happens, not when the row is bound.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.NoticeRecomm
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.wxapi.dialog.ShareSelectDialog
import com.noober.background.drawable.DrawableCreator
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.welnotix.android.widget.MessageTextView

internal class AnnouncementHolder constructor(itemView: View) : FeedAdapter.CommonViewHolder(itemView) {

    init {
        // A transparent highlight keeps tapped link spans from flashing a selection colour, and
        // the movement method makes those spans respond to clicks.
        containerView?.findViewById<MessageTextView>(R.id.tvMessage)?.highlightColor = containerView?.findViewById<MessageTextView>(R.id.tvMessage)!!.context.resources.getColor(R.color.transparent)
        containerView?.findViewById<MessageTextView>(R.id.tvMessage)?.movementMethod = LinkMovementClickMethod.getInstance()
    }

    /**
     * A null span array returns before anything is rebound, so a recycled row keeps its previous
     * click listener and background; any exception during binding is caught and logged below.
     */
    fun bindMessage(spanableTexts: Array<SpannableStringBuilder>?, lines: Any) {
        try {
            if (spanableTexts == null) return
            // The returned builder is written back to the view only in the broadcast and
            // recommendation branch, and it is cleared at the end of every bind.
            val spannableStringBuilder = buildMessageText(spanableTexts, containerView?.findViewById<MessageTextView>(R.id.tvMessage)!!)
            // When the user is not logged in, a click does nothing except the tracking call at the
            // end of the listener.
            containerView!!.findViewById<MessageTextView>(R.id.tvMessage).setOnClickListener { view ->
                if (!UserUtils.checkLogin()) {
                } else {
                    val context = view.context
                    if (lines is RoomAnnouncementResult.AnnouncementContent) {
                        // An announcement with no URL has no target, so the click only records
                        // tracking; the early return skips the shared tracking call below, which
                        // is why it is made here.
                        if (TextUtils.isEmpty(lines.url)) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                            return@setOnClickListener
                        }
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(view,
                                "A087b011", lines.url)
                        val intent = Intent(context, BannerActivity::class.java)
                        intent.putExtra("click_url", lines.url)
                        intent.putExtra("title", "精彩活动")
                        context.startActivity(intent)
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b011")
                    } else if (lines is Message.FollowMessageModel) {
                        var starId = LiveCommonData.getStarId()
                        var starName = LiveCommonData.getStarName()
                        var starPic = LiveCommonData.getStarPic()
                        var followers = LiveCommonData.getFollowers()
                        // A positive stage_room_id means the follow targets the message's star
                        // rather than the current room's star, with that star's name and picture.
                        if (lines.data.stage_room_id > 0) {
                            starId = lines.data.star.id
                            starName = lines.data.star.nickName
                            starPic = lines.data.star.pic
                            followers = 0L
                        }
                        // The follow command is issued only when the star is not already followed,
                        // so repeated clicks on a followed star do nothing.
                        if (!FollowedStarUtils.isFollowed(starId)) {
                            PromptUtils.showProgressDialog(context, R.string.committing)
                            CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, starId, starName, starPic, starPic,
                                    LiveCommonData.getRealVisitorCount(), followers, LiveCommonData.getIsLive(), Finance()))
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b046")
                        }
                    } else if (lines is Message.ShareMessageModel) {
                        val user = lines.data
                        // Sharing is offered only when the shared message came from someone other
                        // than the current user.
                        if (user.id != UserUtils.userId) {
                            ShareSelectDialog.showSelectDialog()
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b038")
                        }
                    } else if (lines is Message.BroadCastModel) {
                        // Jumping rooms is blocked while the user is live or in Lianmai state; as
                        // with the announcement case, tracking is recorded before the early
                        // return.
                        if (LiveCommonData.getLiveState() || LiveCommonData.isLianmaiState()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                            return@setOnClickListener
                        }
                        // Three outcomes follow: the same room gives a toast, an ongoing online
                        // session gives an informational dialog, and anything else fetches the
                        // target room and enters it.
                        if (lines.data.roomId == LiveCommonData.getRoomId()) {
                            PromptUtils.showToast("您正在该直播间")
                        } else if (LiveCommonData.isOnLineIng()) {
                            val promptDialog = StandardPromptDialog(context, null)
                            promptDialog.setCancelEnabled(true)
                            promptDialog.setCanceledOnTouchOutside(true)
                            promptDialog.setMessage(context.resources.getString(R.string.hint_is_on_line_now))
                            promptDialog.setPositiveText(context.resources.getString(R.string.just_know_about_text))
                            promptDialog.show()
                        } else {
                            val roomId = lines.data.roomId
                            // The target room's star and room info are fetched first, because
                            // entering needs the star id, pictures, nickname and extension type.
                            LiveAPI.starInfo(roomId).execute(object : RequestCallback<RoomStarResult> {
                                override fun onRequestSuccess(roomStarResult: RoomStarResult?) {
                                    if (roomStarResult != null) {
                                        val user = roomStarResult.data.user
                                        val data = roomStarResult.data.room
                                        // Only the fetched identity, pictures and extension type
                                        // are filled in; the remaining counters are zero or empty.
                                        // previewId records the room being left.
                                        val starRoomInfo = StarRoomInfo(true, roomId, user.id, user.picUrl,
                                                data.appPicUrl, user.nickName, 0, 0, "", 0, 0, 0, 0, 0, null, data.extension_type)
                                        starRoomInfo.previewId = LiveCommonData.getRoomId()
                                        ShowUtils.enterRoom(context, starRoomInfo, BroadCastRoomActivity::class.java)
                                    } else {
                                        PromptUtils.showToast("获取房间信息失败")
                                    }
                                }

                                override fun onRequestFailure(roomStarResult: RoomStarResult?) {
                                    PromptUtils.showToast("获取信息异常，跳转失败")
                                }
                            })
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            if (lines is RoomAnnouncementResult.AnnouncementContent) {
                var bgColor: String? = "#3D000000"
                // A custom colour is used only if it is longer than six characters: "#3D000000" (9
                // chars) passes, while "#FFF" (4 chars) falls back to the default.
                if (!TextUtils.isEmpty(lines.msg_bg_color) && lines.msg_bg_color.length > 6) {
                    bgColor = lines.msg_bg_color
                }
                // Color.parseColor throws on a malformed string; catching it here leaves the
                // background unchanged but lets the span cleanup after the branches still run.
                try {
                    val drawable = DrawableCreator.Builder()
                        .setCornersRadius(DisplayUtils.dp2px(8).toFloat())
                        .setPressedSolidColor(Color.parseColor(bgColor!!), Color.parseColor(bgColor))
                        .build()
                    containerView?.findViewById<RelativeLayout>(R.id.msgBg)!!.background = drawable
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (lines is Message.BroadCastModel || lines is NoticeRecomm) {
                // Emoticons are applied over the whole builder, from 0 to its length, with 80%
                // white text before the builder is set as spannable text.
                EmoticonUtils.loadEmoticon(containerView?.findViewById<MessageTextView>(R.id.tvMessage)!!.context, containerView?.findViewById<MessageTextView>(R.id.tvMessage),
                        spannableStringBuilder, 0, spannableStringBuilder.length,
                        containerView?.findViewById<MessageTextView>(R.id.tvMessage)!!.context.resources.getColor(R.color.white_color_80p), R.array.all_expression, false)
                containerView?.findViewById<MessageTextView>(R.id.tvMessage)?.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
                //黄色
                val colorStart = Color.parseColor("#CCFF731E")
                val colorEnd = Color.parseColor("#CCFFAD29")

                // The orange gradient runs at a 180-degree angle between the two colours above.
                val drawable = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(8).toFloat())
                    .setGradientColor(colorStart, colorEnd)
                    .setGradientAngle(180)
                    .build()
                containerView?.findViewById<RelativeLayout>(R.id.msgBg)!!.background = drawable
            } else {
                //统一默认灰色背景
                val colorStart = Color.parseColor("#3d000000")

                val drawable = DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(8).toFloat())
                    .setPressedSolidColor(colorStart, colorStart)
                    .build()
                containerView?.findViewById<RelativeLayout>(R.id.msgBg)!!.background = drawable
            }
            // The clearing runs after every branch, so any branch that needs the builder's
            // contents must use them before this point.
            spannableStringBuilder.clearSpans()
            spannableStringBuilder.clear()
        } catch (e: Exception) {
            LogUtils.i("RoomMessageListAdapter", Log.getStackTraceString(e))
        }

    }
}
