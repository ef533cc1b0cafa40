/*
 * Binds one row of a live-room message list. It takes the prepared spannable lines for a message,
 * turns them into text for the row's MessageTextView, then picks the row background, click icon
 * and end margin by the message's runtime type. A click listener, replaced on each bind, branches
 * on the same type: announcements open their url, broadcasts fetch the target room's star info and
 * enter that room, follow messages run an add-favourite command, and share messages open a share
 * dialog. Any exception while binding is logged, not thrown.
 */
package com.welnotix.android.widget.live.holder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.NoticeRecomm
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.framework.R
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.MessageTextView
import com.welnotix.android.widget.dialog.StandardPromptDialog
import com.noober.background.drawable.DrawableCreator

class AnnouncementHolder(view: View) : CommonViewHolder(view) {

    /**
     * Makes the pressed-link highlight transparent and installs a link movement method so
     * clickable spans in the text react to taps.
     */
    init {
        containerView.findViewById<MessageTextView>(R.id.tvMessage)?.setHighlightColor(containerView.findViewById<MessageTextView>(R.id.tvMessage).context.resources.getColor(R.color.transparent))
        containerView.findViewById<MessageTextView>(R.id.tvMessage)?.movementMethod = LinkMovementClickMethod.getInstance()
    }

    /**
     * Read once from the layout when the holder is built; 0 if the text view's params are not
     * RelativeLayout params. setSpans restores it on every bind because the broadcast and notice
     * branch widens the margin.
     */
    private val defaultMarginEnd = (containerView.findViewById<MessageTextView>(R.id.tvMessage)?.layoutParams as? RelativeLayout.LayoutParams)?.marginEnd ?: 0

    /**
     * With null spans the call returns at once, so a recycled row keeps its previous text,
     * background and click listener.
     */
    fun setSpans(spans: Array<SpannableStringBuilder>?, msg: Any) {
        if (spans == null) return
        try {
            val msgSpan = bindExpression(containerView, spans, containerView.findViewById<MessageTextView>(R.id.tvMessage))
            val isFollow = msg is Message.FollowMessageModel

            // A new listener is set on each bind and captures this bind's msg, so a recycled row
            // reacts to the message it now shows.
            containerView.findViewById<MessageTextView>(R.id.tvMessage).setOnClickListener { v ->
                if (!UserUtils.checkLogin()) {
                    return@setOnClickListener
                }
                var starId: Long
                val context = v.context

                when (msg) {
                    is RoomAnnouncementResult.AnnouncementContent -> {
                        //去跳转
                        if (TextUtils.isEmpty(msg.url)) {
                            return@setOnClickListener
                        }
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A087b011", msg.url)
                        // Opens the announcement url through a router path, passing it as
                        // click_url together with a fixed title.
                        ARouter.getInstance().build("/meme/BannerActivity")
                                .withString("click_url", msg.url).withString("title","么么活动").navigation()
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b011")
                    }

                    is Message.BroadCastModel -> {
                        // Broadcast clicks are ignored while the user is broadcasting or is in
                        // their own live room.
                        if (LiveCommonData.getLiveState() || LiveCommonData.isOnLiveSelf()) {
                            return@setOnClickListener
                        }
                        // A broadcast for the room already open only shows a toast.
                        if (msg.data.roomId == LiveCommonData.getRoomId()) {
                            PromptUtils.showToast("您正在该直播间")
                            return@setOnClickListener
                        }
                        // In this state the dialog is informational only and the click stops
                        // without navigation.
                        if (LiveCommonData.isOnLineIng()) {
                            val dialog = StandardPromptDialog(context, null)
                            dialog.setConfirmButtonVisibility(true)
                            dialog.setCanceledOnTouchOutside(true)
                            dialog.setPromptText(context.resources.getString(R.string.hint_is_on_line_now))
                            dialog.setConfirmButtonText(context.resources.getString(R.string.just_know_about_text))
                            dialog.show()
                            return@setOnClickListener
                        }
                        val roomId = msg.data.roomId
                        // The room switch happens only in the async callback, after the star info
                        // for the broadcast's room comes back.
                        LiveAPI.starInfo(roomId).execute(object : RequestCallback<RoomStarResult> {
                            override fun onRequestSuccess(result: RoomStarResult?) {
                                // A null result is treated as a failure and shown as a toast.
                                if (result == null) {
                                    PromptUtils.showToast("获取房间信息失败")
                                    return
                                }
                                val user = result.data.user
                                val room = result.data.room
                                val curRoomInfo = StarRoomInfo(
                                        true,
                                        roomId,
                                        user.id,
                                        user.picUrl,
                                        room.appPicUrl,
                                        user.nickName, 0, 0, "", 0, 0, 0,
                                        0, 0, null, room.extension_type
                                )
                                // The room being left is recorded as the preview id and head
                                // picture on the room info for the room being entered.
                                curRoomInfo.setPreviewId(LiveCommonData.getRoomId())
                                curRoomInfo.setPreviewHead(LiveCommonData.getAppPicUrl())
                                curRoomInfo.setRoomExtraInfo(StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_BROADCAST.from))
                                try {
                                    // The flag and the video channel are set before enterRoom. The
                                    // target activity is loaded by class name, so a failure there,
                                    // including a missing class, is only printed and the user gets
                                    // no toast.
                                    LiveCommonData.setEnterRoomByLeaveDialog(true)
                                    SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.LIVE_BROADCAST.value
                                    ShowUtils.enterRoom(context, curRoomInfo, Class.forName("com.welnotix.android.activity.mobile.room.BroadCastRoomActivity"))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                            override fun onRequestFailure(result: RoomStarResult?) {
                                PromptUtils.showToast("获取信息异常，跳转失败")
                            }
                        })
                        return@setOnClickListener
                    }
                    is Message.FollowMessageModel -> {
                        // Defaults come from the current room, and follower count is included.
                        starId = LiveCommonData.getStarId()
                        var starName = LiveCommonData.getStarName()
                        var starPic = LiveCommonData.getStarPic()
                        var followers = LiveCommonData.getFollowers()
                        // A positive stage_room_id follows the star named in the message, with that
                        // star's name and picture; zero or less follows the current room's star.
                        if (msg.data.stage_room_id > 0) {
                            starId = msg.data.star.id
                            starName = msg.data.star.nickName
                            starPic = msg.data.star.pic
                            // Another room's star has no follower count available here, so 0 is
                            // sent.
                            followers = 0L
                        }
                        // Clicking a follow message for a star already followed does nothing, and
                        // no progress dialog is shown.
                        if (FollowedStarUtils.isMyFavStar(starId)) {
                            return@setOnClickListener
                        }
                        PromptUtils.showProgressDialog(context, R.string.committing)
                        // starPic is passed in two argument slots. Viewer count and live state
                        // always come from the current room, even when the star is from another
                        // stage room.
                        CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR, context, starId, starName, starPic, starPic, LiveCommonData.getRealVisitorCount(), followers, LiveCommonData.getIsLive(),Finance()))
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b046")
                    }
                    is Message.ShareMessageModel -> {
                        // A share message from the current user is not clickable.
                        if (msg.data.id == UserUtils.userId) {
                            return@setOnClickListener
                        }
                        // If handleMessageService is null, no dialog appears but the click is
                        // still tracked.
                        RouterServiceManager.handleMessageService?.showShareSelectDialog()
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b038")
                    }
                    else -> {

                    }
                }
                return@setOnClickListener
            }

            (containerView.findViewById<MessageTextView>(R.id.tvMessage)?.layoutParams as? RelativeLayout.LayoutParams)?.let {
                it.marginEnd = defaultMarginEnd
                containerView.findViewById<MessageTextView>(R.id.tvMessage)?.layoutParams = it
            }
            if (msg is RoomAnnouncementResult.AnnouncementContent) {
                // Server colours are used only when longer than 6 characters. For example,
                // "#FF0000" (7) is used, but "#FFF" keeps the default. A longer string that is not
                // a valid colour makes parseColor throw; the catch below then leaves the previous
                // background in place.
                var announcementBgColor = "#3D000000"
                msg.getMsg_bg_color()?.let {
                    if(it.length > 6) {
                        announcementBgColor = it
                    }
                }
                try {
                    // The same colour is given for both arguments of setPressedSolidColor.
                    val drawableBg = DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(8f)).setPressedSolidColor(Color.parseColor(announcementBgColor), Color.parseColor(announcementBgColor)).build()
                    containerView.findViewById<RelativeLayout>(R.id.msgBg).background = drawableBg
                } catch (e : Exception) {
                    e.printStackTrace()
                }
                // Announcements never show the click icon.
                containerView.findViewById<ImageView>(R.id.icClick).setVisibility(View.GONE)
            } else if (msg is Message.BroadCastModel || msg is NoticeRecomm){
                // 广播消息末尾显示点击图标
                containerView.findViewById<ImageView>(R.id.icClick).setVisibility(if(msg is Message.BroadCastModel) View.VISIBLE else View.GONE)
                // Replaces expression codes across the whole span from 0 to its length, using
                // 80%-white text colour and the all_expression array. Only this branch sets the
                // text view's text here.
                EmoticonUtils.loadEmoticon(containerView.findViewById<MessageTextView>(R.id.tvMessage).context, containerView.findViewById<MessageTextView>(R.id.tvMessage),
                        msgSpan, 0, msgSpan.length, containerView.findViewById<MessageTextView>(R.id.tvMessage).context.resources.getColor(R.color.white_color_80p), R.array.all_expression,false)
                containerView.findViewById<MessageTextView>(R.id.tvMessage)?.setText(msgSpan, TextView.BufferType.SPANNABLE)
                // Both ends of the orange gradient keep the CC alpha, so the row stays partly
                // see-through.
                val gradientBgColor = Color.parseColor("#CCFF731E")
                val gradientBgColor1 = Color.parseColor("#CCFFAD29")
                val drawableBg = DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(8f)).setGradientColor(gradientBgColor, gradientBgColor1).setGradientAngle(180).build()
                val params = containerView.findViewById<MessageTextView>(R.id.tvMessage)?.layoutParams as? RelativeLayout.LayoutParams
                // Widens the end margin to 24dp for both broadcasts and notices, even though only
                // broadcasts show the icon. The next bind resets it at the top.
                params?.marginEnd = DisplayUtils.dp2px(24)
                containerView.findViewById<MessageTextView>(R.id.tvMessage)?.layoutParams = params
                containerView.findViewById<RelativeLayout>(R.id.msgBg).background = drawableBg
            } else {
                // 否则恢复默认背景样式
                val bgColor = Color.parseColor("#3d000000")
                val drawableBg = DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(8f)).setPressedSolidColor(bgColor, bgColor).build()
                containerView.findViewById<RelativeLayout>(R.id.msgBg).background = drawableBg
                containerView.findViewById<ImageView>(R.id.icClick).setVisibility(View.GONE)
            }
            // Runs on every branch once it has finished with msgSpan, emptying the builder
            // returned by bindExpression of both spans and text.
            msgSpan.clearSpans()
            msgSpan.clear()
        } catch (e : Exception) {
            // Any failure inside the bind is only logged, under the list adapter's tag, so the row
            // may be left partly updated.
            LogUtils.i("RoomMessageListAdapter", Log.getStackTraceString(e))
        }
    }
}
