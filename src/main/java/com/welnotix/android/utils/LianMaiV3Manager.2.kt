package com.welnotix.android.utils

import android.content.Context
import android.content.DialogInterface

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 *  下麦接口
 */
fun lianmaiBrokeWheat(isStar: Boolean, roomid: Long, userid: Long): RetrofitRequest<BaseResult>? {
    // Without an access token no request is built and null is returned, so callers must handle
    // null.
    var token = UserUtils.getAccessToken()
    val map = linkedMapOf<String,String>()
    // The type field picks whose mic is dropped: the star's or a user's.
    if(isStar){
        map["type"] = TYPE_STAR
    }else{
        map["type"] = TYPE_USER
    }
    map["room_id"] = roomid.toString()
    map["user_id"] = userid.toString()
    token?.let {
        return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiHostService::class.java).lianmaiBrokeWheat(it,map).setClass(BaseResult::class.java)
    }?:let {
        return null
    }
}
/**
 *  禁麦接口
 */
fun lianmaiMicMute(open: Boolean): RetrofitRequest<BaseResult>? {
    var token = UserUtils.getAccessToken()
    // Muting is the default; only open = true sends TYPE_OPEN.
    var str = TYPE_CLOSE
    if(open){
        str = TYPE_OPEN
    }
    token?.let {
        return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiHostService::class.java).lianmaiMicMute(it,str,LiveCommonData.getRoomId()).setClass(BaseResult::class.java)
    }?:let {
        return null
    }
}

/**
 *  获取连麦列表
 */
fun requestAudioMicing(): RetrofitRequest<MicRequestResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiHostService::class.java).getMicingList(LiveCommonData.getRoomId().toString()).setClass(MicRequestResult::class.java)
}

/**
 *  切换直播流
 */
fun requestStarChangeFlow(): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(),ApiHostService::class.java).lianmaiStarChangeFlow(LiveCommonData.getRoomId()).setClass(BaseResult::class.java)
}

val TYPE_STAR = "star"
val TYPE_USER = "user"
val TYPE_OPEN = "open"
val TYPE_CLOSE = "close"
val TYPE_INVITE = "invite"
val TYPE_REFUSE = "refuse"
val TYPE_AGREE = "agree"
val TYPE_CANCEL = "cancel"
val TYPE_HEART = "heart"
val LIANMAI_REQUESTMIC = 1
val LIANMAI_ONMIC = 2
val LIANMAI_WATCH = 3
val LIANMAI_CONNECTMIC =  4

/**
 * 显示离开房间已上麦的dialog
 */
fun showLeaveRoomMicDlg(context: Context,
                        pListener: DialogInterface.OnClickListener?,
                        nListener: DialogInterface.OnClickListener? = null,autoShow: Boolean = true): UiAlertDialog {

    val dialog = UiAlertDialog(context)
    dialog.setMessage("正在和主播连麦，离开直播间将断开连麦")
    dialog.setPositiveButtonText("离开", { dialog, which ->
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc118b001")
        // The audio-mic flag is cleared before the caller's listener runs, so the listener already
        // sees the user as off the mic.
        LiveCommonData.setIsUserAudioMic(false)
        pListener?.onClick(dialog, which)
        dialog?.dismiss()
        // This always drops the current user's own mic as a user, not as the star.
        var request = lianmaiBrokeWheat(false,LiveCommonData.getRoomId(),UserUtils.getUserId())
        // Up to 3 retries are allowed; both callbacks are empty, so neither outcome changes any
        // state here.
        request?.retry(3)?.enqueue(object : RequestCallback<BaseResult>{
            override fun onRequestSuccess(result: BaseResult?) {
            }

            override fun onRequestFailure(result: BaseResult?) {
            }

        })


        SensorsDataAutoTrackHelper.trackDialog(dialog,which)
    })
    dialog.setNegativeButtonText("取消", { dialog, which ->
        nListener?.onClick(dialog, which)
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc118b002")
        SensorsDataAutoTrackHelper.trackDialog(dialog,which)
    })
    // With autoShow false the dialog is returned unshown and the caller must show it.
    if(autoShow){
        dialog.show()
    }

    // The screen view is reported even when the dialog is not shown here.
    SensorsUtils.getInstance().reportAppViewScreen("Atc118")//上报leaveroom sensors 页面

    return dialog
}
