/*
 * Wraps the room service's PK and mic-link endpoints and the VideoManager channel setup in one
 * stateless object. Each network call runs through enqueue with success and failure callbacks.
 * connectMicStatus and getPKInfo pass the response data, or null, to the caller's callback; the
 * other calls only toast. starJoinChannel must keep its order: it drops any previously joined
 * other room, then registers a user-join listener that calls statusReport, and only then joins the
 * opponent's channel with its token.
 */
package com.valmenix.room.liveroom.pk

import com.valmenix.room.liveroom.pk.data.PKInfoData
import com.valmenix.room.liveroom.pk.data.PKStatusData
import com.valmenix.room.service.roomService
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.config.ChannelData
import com.valmenix.rtc.config.Config
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager

object PKStatusManager {
    //上报连麦状态
    fun statusReport(connectId: String,channel: String) {
        RetrofitManager.roomService().statusReport(
            PostJsonHelper()
                .put("connectId", connectId)
                .create("channel", channel)
        ).enqueue(onSuccess = {
            "连麦状态上报成功".debugToast()
        }, onFailed = {
            it?.errorMsg?.toast()
        })
    }

    //开始加入其他房间,并去配置自己RTC
    fun starJoinChannel(data: PKStatusData){
        //先移除之前加入的其他房间
        VideoManager.getInstance().applyConfig(Config.REMOVE_OTHER_ROOM,  null)

        //PK对方的频道数据
        val otherRoomData = ChannelData(data.channel, data.token)
        //有用户加入时上报连麦状态
        VideoManager.getInstance().applyConfig(Config.ADD_USER_JOIN) { mUid: Int, state: Int ->
            statusReport(data.connectMicId.toString(),data.channel)
        }
        //加入另一个频道
        VideoManager.getInstance().applyConfig(Config.ADD_OTHER_ROOM, otherRoomData)
    }

    //检测连麦状态
    fun connectMicStatus(roomId: Long, call: (PKInfoData?) -> Unit){
        // On failure the callback gets null before the error toast. Callers therefore see null
        // both for a failed request and for a response that has no data.
        RetrofitManager.roomService().connectMicStatus(roomId).enqueue(onSuccess = {
            call(it?.data)
        }, onFailed = {
            call(null)
            it?.errorMsg?.toast()
        })
    }

    //获取PK信息
    fun getPKInfo(roomId: Long, call: (PKInfoData?) -> Unit) {
        // Unlike connectMicStatus, a failure here shows no toast, and the callback just receives
        // null.
        RetrofitManager.roomService().getPKInfo(roomId).enqueue(onSuccess = {
            call(it?.data)
        }, onFailed = {
            call(null)
        })
    }

    //开始pk
    fun startPK(connectId: Int) {
        // A successful response is ignored; only a failure message reaches the user as a toast.
        RetrofitManager.roomService().startPK(PostJsonHelper().create("connectId", connectId)).enqueue(onSuccess = {
        }, onFailed = {
            it?.errorMsg?.toast()
        })
    }

    /**
     * connectId	连麦唯一标识
     * reason	结束连麦原因,默认100
     */
    fun stopPK(connectId: Int, reason:Int =100 ) {
        // The reason is sent together with connectId, and callers that omit it send 100.
        RetrofitManager.roomService().stopPK(PostJsonHelper().put("reason", reason).create("connectId", connectId)).enqueue(onSuccess = {
        }, onFailed = {
            it?.errorMsg?.toast()
        })
    }
}
