/*
 * Sends the user to a live room from a banner tap. jump2LiveRoom stores the target room id, room
 * type and video channel in this object's shared fields. It then registers
 * onRequestRoomTypeSuccess for the room-type reply, sends a room-type request for STAR or MOBILE
 * rooms, hides the keyboard and calls jump at once, without waiting for that reply. jump shows a
 * toast if the user is already in that room, or a dialog if LiveCommonData.isOnLineIng() is true.
 * Otherwise it fetches star info and enters BroadCastRoomActivity.
 */
package com.welnotix.android.utils

import android.app.Activity
import android.content.Context

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.widget.dialog.StandardPromptDialog

object RunBannerJumpHelper {

    /**
     * Shared by every call, so the async star-info callback and onRequestRoomTypeSuccess read
     * whatever id the most recent jump2LiveRoom stored.
     */
    var mRoomId: Long = 0
    private var mRoomType: RoomType? = null
    /**
     * Read with !! in the success callback, which is safe to do only because jump2LiveRoom assigns
     * it from a non-null parameter before jump runs.
     */
    var mVideoChannelType: SensorsConfig.VideoChannelType? = null

    /**
     * @param context   上下文
     * @param roomId    房间Id
     * @param roomType  房间类型
     */
    fun jump2LiveRoom(context: Context, roomId: Long, roomType: RoomType,
                      data: Any, videoChannelType: SensorsConfig.VideoChannelType) {
        mRoomId = roomId
        mRoomType = roomType
        mVideoChannelType = videoChannelType
        if (null == mRoomType) {
            mRoomType = RoomType.STAR
        }
        // Binds the REQUEST_ROOM_TYPE_SUCCESS command to onRequestRoomTypeSuccess by method name,
        // so renaming that method breaks the reply delivery; this registration is repeated on
        // every call.
        CommandMapBuilder.from(RunBannerJumpHelper)
                .build(CommandID.REQUEST_ROOM_TYPE_SUCCESS, "onRequestRoomTypeSuccess")
                .register()
        // 请求房间类型
        if (mRoomType == RoomType.STAR || mRoomType == RoomType.MOBILE) {
            // Only STAR and MOBILE rooms send a request, and the command carries mRoomId as its
            // payload.
            CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_ROOM_TYPE, mRoomId))
        }
        // 关闭键盘
        InputMethodUtils.hideSoftInput(context as Activity?)
        // Runs immediately, so the room type from the reply is not in place yet; jump does not
        // read mRoomType anyway.
        jump(context, data)
    }

    /**
     * 请求房间类型回调
     */
    fun onRequestRoomTypeSuccess(roomId: Long, roomType: RoomType, isLive: Boolean?) {
        // Ignores replies for other rooms, e.g. a late reply for room 100 after a jump to room 200
        // leaves mRoomType unchanged.
        if (mRoomId == roomId) {
            mRoomType = roomType
        }
    }

    // 执行跳转
    private fun jump(context: Context, data: Any) {
        // 已在该直播间时不跳转
        if (mRoomId == LiveCommonData.getRoomId()) {
            // Compares against the room the user is currently in, so tapping a banner for that
            // same room only shows a toast.
            PromptUtils.showToast("您正在该直播间")
        } else if (LiveCommonData.isOnLineIng()) {
            // Being online blocks the jump entirely; the dialog only informs and has a single
            // confirm button.
            val dialog = StandardPromptDialog(context, null)
            dialog.setConfirmButtonVisibility(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setPromptText(context.resources.getString(R.string.hint_is_on_line_now))
            dialog.setConfirmButtonText(context.resources.getString(R.string.just_know_about_text))
            dialog.show()
        } else {
            LiveAPI.starInfo(mRoomId).execute(object : RequestCallback<RoomStarResult> {
                override fun onRequestSuccess(result: RoomStarResult?) {
                    if (result != null) {
                        // 更新视频渠道
                        SensorsConfig.TEMP_VIDEO_CHANNEL = mVideoChannelType!!.value
                        // Assumes result.data and its user and room are present whenever result
                        // itself is non-null.
                        val userInfo = result.data.user
                        val roomInfo = result.data.room
                        // Only the id, user id, avatar, cover, nickname and extension type come
                        // from the response; the other fields are filled with zero, an empty
                        // string or null.
                        val nowInfo = StarRoomInfo(
                                true,
                                mRoomId,
                                userInfo.id,
                                userInfo.picUrl,
                                roomInfo.appPicUrl,
                                userInfo.nickName,
                                0,
                                0,
                                "",
                                0,
                                0,
                                0,
                                0,
                                0,
                                null,
                                roomInfo.extension_type)
                        // Records the room held in LiveCommonData at the moment of the jump on the
                        // new room's info.
                        nowInfo.previewId = LiveCommonData.getRoomId()
                        nowInfo.previewHead = LiveCommonData.getAppPicUrl()
                        ShowUtils.enterRoom(context, nowInfo, BroadCastRoomActivity::class.java)
                    } else {
                        PromptUtils.showToast("获取房间信息失败")
                    }
                }

                // A failed request only shows a toast; no state is reset, so the fields keep the
                // values from this call.
                override fun onRequestFailure(result: RoomStarResult?) {
                    PromptUtils.showToast("获取信息异常，跳转失败")
                }

            })
        }
    }

}
