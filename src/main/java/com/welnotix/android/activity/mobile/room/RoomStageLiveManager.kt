/*
 * Runs the current user's side of joining a room's mic seat, or a multi-PK stream, as a video or
 * voice guest. Action sheets collect the user's choices: video or voice, cancel a pending request,
 * hang up, open the beauty preview, and switch camera or mic. Each choice is sent to the server
 * through controlUserMicOp, then followed by local stop or preview steps. publishStream and
 * updateZegoAvConfig set up the Zego engine and start publishing, and requestLiveInfo registers
 * the stream with the server. micIndex, isAudio and isPK are shared state that pick endpoints,
 * stream id, bitrate and camera use, so they must be set before publishing starts.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.content.DialogInterface
import android.util.Log

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.StageVideoDialog
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.RoomIndexAvailableResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.fragment.live.mobile.LiveStarManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.ROOMTAG
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.ActionSheet
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.json.JSONObject

open class RoomStageLiveManager : LiveStarManager() {
    /**
     * Seat index put into the publish extra info and into ISSUE_OPEN_PREVIEW notifications. It
     * stays -1 until a caller sets it, and seat 1 gets the higher non-PK bitrate.
     */
    var micIndex = -1
    /**
     * Set only by showMicOption. It decides "voice" or "video" in both the server bodies and the
     * publish info, disables the camera when publishing, and picks which control sheet is shown.
     */
    var isAudio = false
    var isAudioRequest = false
    /**
     * Switches every server path to multi-pk, the stream id suffix to "_pk" and the bitrate to
     * 400000. It also selects the PK heartbeat and hides the disconnect item from the video sheet.
     */
    var isPK = false

    /**
     * 连麦申请类型弹框
     */
    fun showMicOption(context: Context) {
        // Item 0 is video and item 1 is voice; isAudio is stored before opening so publishStream
        // and the server bodies read the chosen mode.
        ActionSheet.Builder(context)
                .setCancelable(true)
                .setCancelText("取消")
                .setMessage(arrayOf("发起视频连麦", "发起语音连麦"))
                .setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                    override fun onItemClick(sheet: ActionSheet, index: Int) {
                        isAudio = index == 1
                        if (isAudio) {
                            LiveUtils.openAudio(context)
                        } else {
                            LiveUtils.openLive(context)
                        }
                    }

                    override fun onCancleClick(sheet: ActionSheet) {

                    }
                }).create().show()
    }

    /**
     * 请求连麦中弹框
     */
    fun showMiCancel(context: Context) {
        ActionSheet.Builder(context)
                .setCancelable(true)
                .setCancelText("取消")
                .setMessage(arrayOf("取消申请"))
                .setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                    override fun onItemClick(sheet: ActionSheet, index: Int) {
                        // isClickPush is cleared before the request is sent, so it stays cleared
                        // even if the cancel request fails; type 0 is the same code used for
                        // hanging up.
                        isClickPush = false
                        controlUserMicOp(type = 0)
                    }

                    override fun onCancleClick(sheet: ActionSheet) {

                    }
                }).create().show()
    }

    /**
     * 语音、视频断连、静音、关音弹框
     */
    fun showMicLiveOption(context: Context) {
        // Voice guests get a two-item sheet, while video guests get a four-item sheet, or three
        // items in PK mode.
        if (isAudio) {
            ActionSheet.Builder(context)
                    .setCancelable(true)
                    .setCancelText("取消")
                    .setMessage(arrayOf("断开连接", micText))
                    .setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                        override fun onItemClick(sheet: ActionSheet, index: Int) {
                            when (index) {
                                0 -> {
                                    // Hanging up needs confirmation; showCloseDialog enqueues the
                                    // type 0 request first, then this listener runs reset.
                                    showCloseDialog(context, "正在进行连麦，真的要挂断吗？", "断开") { dialog, which ->
                                        reset()
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                                    }
                                }
                                1 -> {
                                    micSwtich()
                                }
                            }
                        }

                        override fun onCancleClick(sheet: ActionSheet) {

                        }
                    }).create().show()
        } else {
            // In PK mode the video sheet has no disconnect item.
            if (isPK) {
                showPKVideoAction(context)
            } else {
                showVideoAction(context)
            }
        }
    }

    private fun showVideoAction(mContext: Context) {
        // Items are 0 hang up, 1 beauty preview, 2 camera toggle and 3 mic toggle. The labels are
        // built from cameraState and micState when the sheet opens.
        ActionSheet.Builder(mContext)
                .setCancelable(true)
                .setCancelText("取消")
                .setMessage(arrayOf("断开连接", "视频美颜", if (cameraState) "关闭摄像头" else "打开摄像头", micText))
                .setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                    override fun onItemClick(sheet: ActionSheet, index: Int) {
                        when (index) {
                            0 -> {
                                showCloseDialog(mContext, "正在进行连麦，真的要挂断吗？", "挂断") { dialog, which ->
                                    reset()
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                                }

                            }
                            1 -> {
                                // Beauty settings are reached through the preview notification,
                                // which carries this user's seat index.
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_PREVIEW, micIndex)
                            }
                            2 -> {
                                // The local camera is switched first and the server is told
                                // afterwards: type 1 means camera off and type 3 means camera on.
                                if (cameraState) {
                                    setEenableCamera(false)
                                    controlUserMicOp(type = 1)
                                } else {
                                    setEenableCamera(true)
                                    controlUserMicOp(type = 3)
                                }
                            }
                            3 -> {
                                micSwtich()
                            }
                        }
                    }

                    override fun onCancleClick(sheet: ActionSheet) {

                    }
                }).create().show()
    }

    private fun showPKVideoAction(mContext: Context) {

        // Same actions as showVideoAction without disconnect, so every index shifts down by one: 0
        // beauty, 1 camera, 2 mic.
        ActionSheet.Builder(mContext)
                .setCancelable(true)
                .setCancelText("取消")
                .setMessage(arrayOf("视频美颜", if (cameraState) "关闭摄像头" else "打开摄像头", micText))
                .setActionSheetClickListener(object : ActionSheet.ActionSheetClickListener {
                    override fun onItemClick(sheet: ActionSheet, index: Int) {
                        when (index) {
                            0 -> {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_PREVIEW, micIndex)
                            }
                            1 -> {
                                if (cameraState) {
                                    setEenableCamera(false)
                                    controlUserMicOp(1)
                                } else {
                                    setEenableCamera(true)
                                    controlUserMicOp(3)
                                }
                            }
                            2 -> {
                                micSwtich()
                            }
                        }
                    }

                    override fun onCancleClick(sheet: ActionSheet) {

                    }
                }).create().show()
    }

    /**
     * Stops the push, then broadcasts ISSUE_ROOM_REFRESH so listeners can reload the room.
     */
    private fun reset() {
        this.stopPush()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_REFRESH)
    }

    /**
     * Mirrors the camera toggle: the local mic is switched, then type 2 (mic off) or type 4 (mic
     * on) is sent.
     */
    private fun micSwtich() {
        if (micState) {
            setEnableMic(false)
            controlUserMicOp(2)
        } else {
            setEnableMic(true)
            controlUserMicOp(4)
        }
    }

    /**
     * Recomputed on every read, so each new sheet shows the action opposite to the current mic
     * state.
     */
    private val micText: String
        get() = if (micState) "关闭麦克风" else "打开麦克风"

    /**
     * The positive button sends type 0, dismisses, and then calls the caller's listener. That
     * listener therefore runs right after the request is enqueued, not after the server replies.
     */
    fun showCloseDialog(mContext: Context, message: String, rightText: String = "断开", listener: DialogInterface.OnClickListener? = null) {
        UiAlertDialog(mContext).setMessage(message)
                .setNegativeButtonText("取消")
                .setPositiveButtonText(rightText) { dialog, which ->
                    controlUserMicOp(0)
                    dialog.dismiss()
                    listener?.onClick(dialog, which)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }.show()
    }

    /**
     * Passes null to the inherited requestLive.
     */
    fun start() {
        requestLive(null)
    }

    /**
     * Configures the engine before publishing. The camera is enabled only for video guests, while
     * the mic is always enabled.
     */
    open override fun publishStream() {
        updateZegoAvConfig()
        //开启实时流量监控
        ZegoApiManager.getInstance().zegoLiveRoom.enableTrafficControl(1, true)
        //设置播放音量
        ZegoApiManager.getInstance().zegoLiveRoom.setPlayVolume(100)
        //设置音频编码时声道数为单声道
        ZegoApiManager.getInstance().zegoLiveRoom.setAudioChannelCount(1)

        //启动或关闭摄像头, 关闭后其他人观看时只可以看到语音
        ZegoApiManager.getInstance().zegoLiveRoom.enableCamera(!isAudio)
        //开启或关闭麦克风
        ZegoApiManager.getInstance().zegoLiveRoom.enableMic(true)
        //设置直播延时模式，0：正常模式
        ZegoApiManager.getInstance().zegoLiveRoom.setLatencyMode(0)

        // Extra info attached to the stream (uid, index, type); if a put throws, the error is
        // printed and whatever was filled so far is still sent.
        var jsonObject = JSONObject()
        try {
            jsonObject.put("uid", getStramId())
            jsonObject.put("index", micIndex)
            jsonObject.put("type", if (isAudio) "voice" else "video")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Registers currPushUrl as an additional target for this stream id; the callback only logs
        // the result.
        ZegoApiManager.getInstance().zegoLiveRoom.addPublishTarget(currPushUrl, getStramId()) { errorCode, streamID ->
            LogUtils.d(ROOMTAG, "addPublishTarget errorCode = $errorCode  streamID = $streamID")
        }
        // Starts publishing under getStramId() with an empty title, flag 2 and the JSON extra info
        // built above.
        ZegoApiManager.getInstance().zegoLiveRoom.startPublishing(getStramId(), "", 2, jsonObject.toString())
        LogUtils.d(ROOMTAG, "publishStream  streamID = " + getStramId())
    }

    /**
     * Capture and encode use the same size, taken from the stage config or falling back to 480 by
     * 640 when it gives none.
     */
    open fun updateZegoAvConfig() {
        //设置采集预处理后处理缩放模式       CaptureFirst（C2编码输入尺寸），EncodeFirst（编码输入尺寸）
        ZegoApiManager.getInstance().setCapturePipelineScaleMode(1)

        val config = ZegoApiManager.getInstance().zegoAvConfig
        val zegoConfig = PropertiesUtils.getMeMeZegoStageAvConfig()
        val width = zegoConfig?.width ?: 480
        val height = zegoConfig?.height ?: 640

        //编码分辨率与采集分辨率相同
        config.setVideoEncodeResolution(width, height)
        config.setVideoCaptureResolution(width, height)
        LogUtils.i("LiveStarManager", "updateZegoAvConfig width:" + width + "  height:" + height)

        // PK streams use 400000. Otherwise the bitrate is 100000, raised to 800000 only for seat
        // 1, so a non-PK guest on seat 2 gets 100000 and one on seat 1 gets 800000.
        if (isPK) {
            config.setVideoBitrate(400000)
        } else {
            //连麦推流码率0.1M，1号麦位0.8M
            config.setVideoBitrate(100000)
            if (micIndex == 1) {
                config.setVideoBitrate(800000)
            }
        }
        //采集帧率
        config.setVideoFPS(15)
        // The settings only take effect once the modified config is handed back here.
        ZegoApiManager.getInstance().setZegoConfig(config)
    }

    /**
     * The URL and stream parameters are ignored; the body is built from room id, mode, live_type
     * 2, status 1 and this user's stream id.
     */
    override fun requestLiveInfo(httpH264: String?, rtmpUrl: String?, httpFlv: String?, streamId: String?) {
        PromptUtils.showProgressDialog(ActivityManager.instance().currentActivity, R.string.requesting_handle_apply_text)
        val body = PostJsonHelper().putRoomId().put("type", if (isAudio) "voice" else "video")
                .put("live_type", 2).put("status", 1).put("stream_id", getStramId()).create()

        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).postUserStreamInfo(body,
                if (isPK) "multi-pk/stream-info" else "stage-room/user-stream-info").setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        // PK starts its heartbeat here, while the stage path starts it in
                        // userApply. Setting isLive makes a later type 0 call stop the push.
                        if (isPK) {
                            startHeart()
                        }
                        isLive = true
                        isClickPush = false
                        SensorsUtils.instance.reportLiveOn()
                        PromptUtils.dismissProgressDialog()
                        PromptUtils.showToast("你已和对方连麦，若离开直播间将断开连接")
                    }

                    // On failure the push is stopped, so the user is not left publishing without a
                    // registered stream.
                    override fun onRequestFailure(result: BaseResult?) {
                        showErrorInfo(result)
                        stopPush()
                        PromptUtils.dismissProgressDialog()
                        PromptUtils.showToast("连麦失败，等下再试吧")
                    }
                })
    }

    /**
     * Type codes as used in this class: 0 cancel or hang up, 1 camera off, 2 mic off, 3 camera on,
     * 4 mic on. userId defaults to the current user.
     */
    fun controlUserMicOp(type: Int, userId: Long = UserUtils.userId) {
        // A live PK guest leaving only stops the push locally; no request is sent.
        if (type == 0 && isPK && isLive) {
            stopPush()
            return
        }
        PromptUtils.showProgressDialog(ActivityManager.instance().currentActivity, R.string.requesting_handle_apply_text)
        val body = PostJsonHelper().putRoomId().put("uid", userId).put("type", type).create()
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).userMicOp(body, if (isPK) "multi-pk/mic-op" else "stage-room/user-mic-op")
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        PromptUtils.dismissProgressDialog()
                        // Only type 0 needs local follow-up after the server accepts it: a live
                        // guest stops pushing, and one still waiting stops the camera preview.
                        if (type == 0) {
                            if (isLive) {
                                stopPush()
                            } else {
                                stopCameraPreview()
                            }
                        }
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        PromptUtils.dismissProgressDialog()
                        showErrorInfo(result)
                    }
                })
    }


    /**
     * Asks whether a seat is free. Any successful reply posts ISSUE_OPEN_PREVIEW with that index
     * without reading the result body.
     */
    fun checkMicState(index: Int) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).getIndexAvailable(LiveCommonData.getRoomId(), index)
                .setClass(RoomIndexAvailableResult::class.java)
                .enqueue(object : RequestCallback<RoomIndexAvailableResult> {
                    override fun onRequestSuccess(result: RoomIndexAvailableResult?) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_PREVIEW, index)
                    }

                    override fun onRequestFailure(result: RoomIndexAvailableResult?) {
                        showErrorInfo(result)
                    }
                })

    }

    /**
     * Applies for seat index in the given mode. Success starts the heartbeat, closes the optional
     * dialog and posts ISSUE_INFO_REPULL.
     */
    fun userApply(index: Int, type: String, dialog: StageVideoDialog? = null) {
        PromptUtils.showProgressDialog(ActivityManager.instance().currentActivity, R.string.requesting_handle_apply_text)
        val body = PostJsonHelper().putRoomId().put("index", index).put("type", type).create()
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).userApply(body).setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        PromptUtils.dismissProgressDialog()
                        startHeart()
                        dialog?.dismiss()
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_INFO_REPULL)
                    }

                    // Failure undoes the apply state: isClickPush is cleared, the heartbeat is
                    // stopped, the error is shown and ISSUE_STAGE_REJECT is posted.
                    override fun onRequestFailure(result: BaseResult?) {
                        PromptUtils.dismissProgressDialog()
                        isClickPush = false
                        stoptHeart()
                        showErrorInfo(result)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_REJECT)
                    }

                })
    }

    /**
     * For user 1234 this gives "1234_stage", or "1234_pk" in PK mode. The same id is used for
     * publishing, the extra target and the server body.
     */
    open fun getStramId(): String {
        return UserUtils.userId.toString() + if (isPK) "_pk" else "_stage"
    }

    /**
     * Runs checkTools, then starts the PK or stage heartbeat for the current room over the AIDL
     * interface.
     */
    override fun startHeart() {
        try {
            checkTools()
            if (isPK) {
                iToolsAidlInterface!!.startPKRoomHeartbeat(LiveCommonData.getRoomId())
            } else {
                iToolsAidlInterface!!.startRoomHeartbeat(LiveCommonData.getRoomId())
            }
        } catch (e: Exception) {
            LogUtils.e("error,", Log.getStackTraceString(e))
            iToolsAidlInterface = null
        }

    }

    companion object {

        /**
         * Shows the server's message when the result carries one, otherwise a generic retry toast,
         * also when result is null.
         */
        fun showErrorInfo(result: BaseResult?) {
            if (result?.serverMsg != null) {
                PromptUtils.showToast(result.serverMsg)
            } else {
                PromptUtils.showToast("操作失败，请重试~")
            }
        }
    }
}
