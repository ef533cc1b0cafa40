/*
 * Runs a streamer's own broadcast through the Zego live-room SDK, covering camera preview, room
 * login, stream publishing and the server calls that start and stop the show. init stores the
 * activity, scans the cameras, and subscribes to call-state and mode-change notifications.
 * startLive calls requestLive, which installs the room and publisher callbacks, logs into the room
 * and calls publishStream. A successful publish state passes the first HLS, RTMP and FLV URLs to
 * requestLiveInfo, and a server success there sets isLive and starts the heartbeat.
 * mCurrentLiveMode is shared state read by initConfig and the callbacks, so each mode change sets
 * it before stopping and re-publishing.
 */
package com.welnotix.android.fragment.live.mobile

import android.app.Activity
import android.content.IntentFilter
import android.hardware.Camera
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.valmenix.rtc.VideoManager
import com.welnotix.android.IToolsAidlInterface
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomStageLiveManager
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.MobileLiveAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.LianmaiInfo
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.MobileExtraData
import com.welnotix.android.cloudapi.result.LiveOnResult
import com.welnotix.android.cloudapi.result.StreamRequireInfosResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.globalreceiver.PhoneStatReceiver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.HeartTools
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.NetConnectStatusManager
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.PreferenceUtil
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.report.*
import com.welnotix.android.utils.requestStarChangeFlow
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.widget.dialog.lianmai.ThreePkNoticeDialog
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.constants.ZegoAvConfig
import com.zego.zegoliveroom.entity.AuxData
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.JvmStatic

/**
 * Observes DataChangeNotification issues and reacts to them in onDataChanged. It is open, so
 * subclasses can replace the preview, camera, publish, config and logout steps.
 */
open class LiveStarManager : OnDataChangeObserver {

    /**
     * Cleared by handleAuxCallback when there is no background-music stream or the stream has run
     * out.
     */
    private var isPlay = false

    private var mActivity: Activity? = null
        set(activity) {
            field = activity
        }
    private var mCameraPreviewView: View? = null

    private var mStartTime: Long = 0

    protected var mCurrentLiveMode = SINGLE_MODE//当前开播模式
    private var mTitle: String? = null
    /**
     * Counts publish retries after failures in single mode. A successful publish state resets it
     * to 0, and once it reaches 3 the next failure shows a dialog instead of retrying.
     */
    private var retryCount: Int = 0

    /**
     * While true, stopPush and logoutLive leave isLive alone and logoutLive skips the stop report.
     * A failed requestLiveInfo treats the show as live anyway and then clears this flag.
     */
    var swtichSDK = false
    var isLive = false
        /**
         * The setter reads isLive back after assigning the field, so the new value is mirrored
         * into LiveUtils and LiveCommonData. Going live posts the stop-scroll issue and going
         * off-air posts enable-scroll.
         */
        protected set(live) {
            field = live
            LiveUtils.isLive = isLive
            LiveCommonData.setLiveState(isLive)
            if (isLive) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_ROOM_STOP_SCROLL)
            } else {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL)
            }
        }

    /**
     * Filled lazily by checkTools from the remote binder pool. While it is still null, the
     * heartbeat calls fall back to HeartTools.
     */
    protected var iToolsAidlInterface: IToolsAidlInterface? = null

    /**
     * Both fields are set only by a successful getPushKey. publishStream uses currPushUrl as the
     * CDN target for addPublishTarget.
     */
    var currPushKey: String? = null
    var currPushUrl: String? = null//直接从接口中返回的推流地址
    /**
     * Set by initCamera and cleared by releaseCamera. startCameraPreview does nothing until this
     * is true.
     */
    protected var isInitCamera = false
    /**
     * initCamera passes this to the SDK, and stopPush resets it to true. publishStream switches
     * the mic on whatever this holds.
     */
    var micState = true
    /**
     * Guards against starting or stopping the SDK preview twice.
     */
    var isPreview = false


    /**
     * Replaced only when an ISSUE_LIVE_LIANMAI_CDN_DATA notification carries a LianmaiInfo.
     * publishStream reads its handleLianMaiAgree flag, and reportPkSingleStream posts the whole
     * object.
     */
    var lianmaiInfo: LianmaiInfo? = null


    /**
     * Records the last mirror state sent to the SDK. switchCamera keeps it equal to the
     * front-camera selection.
     */
    var videoMirrorModee = true
        protected set
    /**
     * Set to true whenever getPushKey starts a request, and reset to false only when that request
     * fails.
     */
    var isClickPush: Boolean = false
    var isInvite: Boolean = false
    var cameraState = true

    /**
     * Starts true, matching the front camera that initCamera selects. Each switchCamera call flips
     * it.
     */
    private var mIsFrontCamSelected = true
    private var selfSoundLevelTime : Long = 0

    /**
     * Raw audio source consumed chunk by chunk by handleAuxCallback, which closes the stream and
     * sets it to null at the end.
     */
    private var mIsBackgroundMusic: InputStream? = null
    var soundLevelSpeakListener: SoundLevelSpeakListener? = null

    /**
     * Counts at most one front and one back camera, so it ranges from 0 to 2. For example, a
     * device with two back cameras and one front camera gives 2.
     */
    var cameraNum: Int = 0
        private set

    /**
     * checkOpenH265Code appends this after an "&" to the stream ID. requestLiveInfo looks for it
     * to decide isHardEncode.
     */
    val h265_prefix = "wm=1"

    /**
     * Passed as the location flag to startLiveShow in requestLiveInfo.
     */
    var isEnableLocation = false


    /**
     * mActivity must be set first, because startLoad registers the call receiver on it.
     */
    fun init(activity: Activity) {
        mActivity = activity
        findCameras()
        printSystemInfo()
        startLoad()
    }

    /**
     * Registers the phone-state receiver and subscribes this object to twelve issue keys. The last
     * subscription is chained on the value returned by the previous addObserver call.
     */
    fun startLoad() {
        listenCallSate()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_OUT_CALL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_CALL_RING, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_CALL_ACCEPT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_CALL_IDLE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RESTRICT_STAR_LIVE_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_BEAUTY_SETTING, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_SINGLE_MODE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_LIANMAI_MODE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_AUDIO_CHAT_START, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_AUDIO_LIANMAIV3_MODE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_LIANMAI_CDN_DATA, this)
                .addObserver(IssueKey.ISSUE_THREE_PK_START_LIVE, this)
    }

    /**
     * Undoes startLoad: it unregisters the receiver and drops every subscription held by this
     * observer.
     */
    fun stopLoad() {
        unListenCallSate()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Incoming, accepted or outgoing calls stop publishing, and a return to idle publishes again.
     * Each mode notification sets mCurrentLiveMode, stops publishing and calls publishStream, so
     * initConfig builds the encoder settings for the new mode. Star audio chat uses the literal
     * mode 2.
     */
    override fun onDataChanged(issue: IssueKey, o: Any?) {
        if (issue == IssueKey.ISSUE_MOBILE_CALL_RING || issue == IssueKey.ISSUE_MOBILE_CALL_ACCEPT
                || issue == IssueKey.ISSUE_MOBILE_OUT_CALL) {
            ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
        } else if (issue == IssueKey.ISSUE_MOBILE_CALL_IDLE) {
            publishStream()
        } else if (issue == IssueKey.ISSUE_RESTRICT_STAR_LIVE_NOTIFY) {
            // Unchecked cast, so a payload of any other type throws ClassCastException. An empty
            // remark shows no dialog.
            val remark: String = (o as Message.RestrictStarMessageModel).data.remark
            if (remark.isNotEmpty()) {
                val standardDialog = StandardDialog(mActivity)
                standardDialog.setContentText(remark)
                standardDialog.setPositiveButtonTextResId(R.string.configure)
                standardDialog.setNegativeButtonVisible(false)
                standardDialog.setCanceledOnTouchOutside(false)
                standardDialog.show()
            }
        } else if (IssueKey.ISSUE_UPDATE_BEAUTY_SETTING == issue) {
            reportLiveSetting()
        } else if (IssueKey.ISSUE_LIVE_SINGLE_MODE == issue) {
            ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
            mCurrentLiveMode = 0
            publishStream()
        } else if (IssueKey.ISSUE_LIVE_LIANMAI_MODE == issue) {
            mCurrentLiveMode = 1
            ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
            publishStream()
        } else if (IssueKey.ISSUE_LIVE_LIANMAI_CDN_DATA == issue) {
            // The safe cast ignores null or foreign payloads and keeps the previous lianmaiInfo.
            val info = o as? LianmaiInfo
            if (info != null) {
                lianmaiInfo = info
            }
        } else if (IssueKey.ISSUE_STAR_AUDIO_CHAT_START == issue) {
            mCurrentLiveMode = 2
            ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
            publishStream()
        } else if (IssueKey.ISSUE_THREE_PK_START_LIVE == issue) {
            mCurrentLiveMode = THREE_PK_MODE
            ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
            publishStream()
        } else if (IssueKey.ISSUE_USER_AUDIO_LIANMAIV3_MODE == issue && mCurrentLiveMode != USER_LIANMAI_AUDIO_V3) {
            // The mode is checked again inside the callback because it may have changed while the
            // request was pending. If the request fails, nothing changes and the current mode
            // keeps publishing.
            requestStarChangeFlow().retry(3).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    LiveCommonData.setIsUserAudioMic(true)
                    if (mCurrentLiveMode != USER_LIANMAI_AUDIO_V3) {
                        mCurrentLiveMode = USER_LIANMAI_AUDIO_V3
                        ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
                        publishStream()
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {

                }
            })
        }
    }

    /**
     * Returns the title that requestLiveInfo sends with startLiveShow.
     */
    fun getmitle(): String? {
        return mTitle
    }

    fun setTitle(mTitle: String?) {
        this.mTitle = mTitle
    }

    /**
     * A non-null view is kept awake, made visible and tagged with R.id.tag_keep. initCamera runs
     * in every case and binds this view as the SDK preview, even when it is null.
     */
    open fun setPreviewView(cameraPreviewView: View?) {
        LogUtils.i("zego", "$cameraPreviewView isActivated: ${cameraPreviewView?.isActivated} isAttachedToWindow: ${cameraPreviewView?.isAttachedToWindow}")
        mCameraPreviewView = cameraPreviewView
        cameraPreviewView?.let {
            it.keepScreenOn = true
            mCameraPreviewView?.visibility = View.VISIBLE
            it.setTag(R.id.tag_keep, 1)
        }
        initCamera()

    }

    open fun startCameraPreview() {
        // Needs initCamera to have run first. Scale mode 1 is set on the capture pipeline before
        // the preview starts.
        if (isInitCamera && !isPreview) {
            ZegoApiManager.getInstance().zegoLiveRoom.setCapturePipelineScaleMode(1)
            ZegoApiManager.getInstance().zegoLiveRoom.startPreview()
            LogUtils.i(TAG, "startCameraPreview $mCameraPreviewView")
            isPreview = true
        }
    }

    open fun stopCameraPreview() {
        if (isPreview) {
            ZegoApiManager.getInstance().zegoLiveRoom.stopPreview()
            isPreview = false
        }
    }

    /**
     * Mirroring follows the camera, so the front camera is mirrored and the back camera is not.
     */
    open fun switchCamera() {
        mIsFrontCamSelected = !mIsFrontCamSelected
        ZegoApiManager.getInstance().setFrontCam(mIsFrontCamSelected)
        setEnableVideoMirrorMode(mIsFrontCamSelected)
    }

    fun startLive() {
        // Asks for the star info of the current room, then calls requestLive with null so that the
        // room-login branch runs.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getRoomId(), false, false))
        requestLive(null)
    }

    /**
     * Leaves the room and reports the stop to the server through logoutLive. stopPush, by
     * contrast, only stops publishing and the heartbeat.
     */
    fun stopLive() {
        stopCameraPreview()
        logoutLive()
    }

    fun stopPush() {
        stopCameraPreview()
        if (!swtichSDK)
            isLive = false
        micState = true
        stoptHeart()
        ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
    }

    /**
     * stopLoad runs before mActivity is cleared, because unregistering the receiver needs the
     * activity. The SDK callbacks are cleared last so no callback reaches this object afterwards.
     */
    open fun onDestroy() {
        releaseCamera()
        logoutLive()
        stopLoad()
        mActivity = null
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoRoomCallback(null)
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLivePublisherCallback(null)
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoIMCallback(null)
    }

    open fun setEnableMic(bFlag: Boolean) {
        micState = bFlag
        ZegoApiManager.getInstance().enableMic(bFlag)
    }


    open fun setEnableVideoMirrorMode(bFlag: Boolean) {
        videoMirrorModee = bFlag
        ZegoApiManager.getInstance().enableVideoMirrorMode(bFlag)
    }

    fun setEenableCamera(bFlag: Boolean) {
        cameraState = bFlag
        ZegoApiManager.getInstance().enableCamera(bFlag)
    }


    /**
     * Keeps the first front and the first back camera ID in companion fields, which all instances
     * share. If no front camera is found, isFrontCamera becomes false.
     */
    open fun findCameras() {
        val cameraInfo = Camera.CameraInfo()
        mBackCameraId = -1
        mFrontCameraId = -1
        cameraNum = 0
        val cameraNumber = Camera.getNumberOfCameras()
        for (i in 0 until cameraNumber) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && mFrontCameraId < 0) {
                mFrontCameraId = i
                cameraNum++
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && mBackCameraId < 0) {
                mBackCameraId = i
                cameraNum++
            }
        }
        if (mFrontCameraId < 0) {
            isFrontCamera = false
        }
    }


    private val mListenCallReceiver = PhoneStatReceiver()


    /**
     * Without an activity nothing is registered, which is why init sets mActivity before
     * startLoad.
     */
    private fun listenCallSate() {

        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PHONE_STATE")
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        if (mActivity != null) {
            mActivity!!.registerReceiver(mListenCallReceiver, intentFilter)
        }
    }

    private fun unListenCallSate() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when stopLoad runs twice. The catch absorbs that.
        try {
            if (mActivity != null) {
                mActivity!!.unregisterReceiver(mListenCallReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 打印手机基本消息
     */
    private fun printSystemInfo() {
        // Logs the device model, SDK level and OS release for diagnostics.
        val phoneBaseInfo = "手机型号:" + Build.MODEL + "\n" +
                "SDK版本:" + Build.VERSION.SDK + ",\n" +
                "系统版本:" + Build.VERSION.RELEASE

        LogUtils.i(TAG, phoneBaseInfo)
    }


    protected open fun requestLive(roomId: String?) {
        // Both callbacks are installed before the room login and publishStream, so early events
        // are not missed. A non-empty roomId skips the login, but the callbacks are still
        // installed and publishing still starts.
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoRoomCallback(object : IZegoRoomCallback {
            override fun onStreamExtraInfoUpdated(zegoStreamInfos: Array<ZegoStreamInfo>, s: String) {

            }

            // Reports the kick-out and shows a dialog. It does not change isLive or stop
            // publishing itself.
            override fun onKickOut(reason: Int, roomID: String, s1: String) {
                LogUtils.i(LiveStarManager.TAG, "LiveRoom onKickOut roomID:" + roomID)
                val eventParam = EventParam()
                eventParam.event = start_live
                eventParam.event_type = onKickOut
                eventParam.content = "reason:$reason" + "   roomID:$roomID   $s1 userid " + PreferenceUtil.getInstance().userID
                MemeReporter.instance.e(eventParam)
                val standardDialog = StandardDialog(mActivity)
                standardDialog.setContentText("您当前被踢出房间，无法继续直播，请重新登录并开播")
                standardDialog.setPositiveButtonTextResId(R.string.configure)
                standardDialog.setNegativeButtonVisible(false)
                standardDialog.show()
            }

            // Reports the disconnect with its error code and shows a network-problem dialog.
            override fun onDisconnect(errorCode: Int, roomID: String) {
                LogUtils.i(LiveStarManager.TAG, "LiveRoom onDisconnect")
                val eventParam = EventParam()
                eventParam.event = start_live
                eventParam.event_type = onDisconnect
                eventParam.content = "errorCode:$errorCode" + "   roomID:" + roomID
                MemeReporter.instance.e(eventParam)
                val standardDialog = StandardDialog(mActivity)
                standardDialog.setContentText("当前直播出现问题，无法连接服务器，请检查当前网络是否正常")
                standardDialog.setPositiveButtonTextResId(R.string.configure)
                standardDialog.setNegativeButtonVisible(false)
                standardDialog.show()
            }

            override fun onReconnect(errorCode: Int, roomID: String) {
                LogUtils.i(LiveStarManager.TAG, "LiveRoom onReconnect")
                val eventParam = EventParam()
                eventParam.event = start_live
                eventParam.event_type = onReconnect
                eventParam.content = "errorCode:$errorCode" + "   roomID:" + roomID
                MemeReporter.instance.e(eventParam)
            }

            override fun onTempBroken(errorCode: Int, s: String) {
                LogUtils.i(LiveStarManager.TAG, "LiveRoom onTempBroken")
            }

            // An empty stream list is ignored. Type codes other than 2001 and 2002 are still
            // reported, but without content.
            override fun onStreamUpdated(type: Int, listStream: Array<ZegoStreamInfo>, roomID: String) {
                if (listStream.size > 0) {
                    val eventParam = EventParam()
                    eventParam.event = start_live
                    eventParam.event_type = onStreamUpdated

                    // 2001：新增流，2002：删除流
                    if (type == 2001) {
                        eventParam.content = "type:$type" + "：LiveRoom onStreamUpdated Added   roomID:" + roomID
                        LogUtils.i(LiveStarManager.TAG, "LiveRoom onStreamUpdated Added")
                    } else if (type == 2002) {
                        eventParam.content = "type:$type" + "：LiveRoom onStreamUpdated Deleted   roomID:" + roomID
                        LogUtils.i(LiveStarManager.TAG, "LiveRoom onStreamUpdated Deleted")
                    }
                    MemeReporter.instance.e(eventParam)

                }
            }

            override fun onNetworkQuality(s: String?, upstreamQuality: Int, downstreamQuality: Int) {

            }

            override fun onRecvCustomCommand(userID: String, userName: String, content: String, roomID: String) {

            }

            override fun onRoomInfoUpdated(roomInfo: ZegoRoomInfo?, roomID: String?) {

            }

            override fun onFatalError(errorCode: Int) {

            }

            override fun onTokenWillExpired(roomID: String?, tokenExpireSeconds: Int) {

            }

        })

        if (TextUtils.isEmpty(roomId)) {
            LogUtils.i(TAG, "login zego room :" + UserUtils.userId + " ")
            // 以主播角色（1）登录房间
            ZegoApiManager.getInstance().zegoLiveRoom.loginRoom(UserUtils.userId.toString() + "", 1) { errorCode, infos -> LogUtils.i(TAG, "loginRoom onLoginCompletion errorCode:" + errorCode) }

        }
        // Playback volume is set to 100, and play-quality monitoring runs every 3 × 1000 = 3000
        // ms.
        ZegoApiManager.getInstance().setPlayVolume(100)
        ZegoLiveRoom.setPlayQualityMonitorCycle(3 * 1000.toLong())
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLivePublisherCallback(object : IZegoLivePublisherCallback {
            // A stateCode of 0 means the publish succeeded. If the show is not live yet, the URLs
            // go to requestLiveInfo. If it is already live, this was a re-publish after a mode
            // change, and a mode-specific issue is posted.
            override fun onPublishStateUpdate(stateCode: Int, streamID: String, streamInfo: HashMap<String, Any>) {
                if (stateCode == 0) {
                    retryCount = 0
                    val list = getShareUrlList(streamInfo)
                    // getShareUrlList skips empty lists, so a size of 3 means all three are
                    // present and indices 0, 1 and 2 are hls, rtmp and flv. With fewer URLs, no
                    // live request is made and mPullUrl is left unchanged.
                    if (list.size < 3) {
                        return
                    }
                    LogUtils.i(TAG, "hls=%s,rtmp=%s,flv=%s,streamID=%s", list[0], list[1], list[2], streamID)
                    if (!isLive) {
                        requestLiveInfo(list[0], list[1], list[2], streamID)
                    } else {
                        val eventParam = EventParam()
                        eventParam.event = lianmai
                        if (mCurrentLiveMode == LiveStarManager.DOUBLE_PK_MODE) {
                            eventParam.event_type = lianmai_stream_update
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_lIANMAI_SND_AGREE)
                        } else if (mCurrentLiveMode == 2) {
                            eventParam.event_type = lianmai_audiostream_update
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS)
                        }
                        eventParam.content = "stateCode:" + stateCode + "  streamID:" + streamID + "   url:" + JSONUtils.toJsonString(list)
                        MemeReporter.instance.i(eventParam)
                    }
                    // mPullUrl is shared through the companion object and exposed by getmPullUrl.
                    if (mPullUrl == null) {
                        mPullUrl = Message.LianMaiStart.Data.PullUrls()
                    }
                    mPullUrl!!.hls_url = list[0]
                    mPullUrl!!.rtmp_url = list[1]
                    mPullUrl!!.flv_url = list[2]
                } else {
                    // In single mode, a failure retries by stopping and re-publishing. Counts 0, 1
                    // and 2 retry, and the fourth failure in a row shows a dialog. Other modes do
                    // not retry.
                    PromptUtils.showToast("推流失败 错误码:$stateCode")
                    if (mCurrentLiveMode == LiveStarManager.SINGLE_MODE) {
                        if (retryCount < 3) {
                            ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
                            publishStream()
                            retryCount++
                            LogUtils.i(TAG, "推流失败 错误码:" + stateCode + " 启动重新推流模式 cout = " + retryCount)
                        } else {
                            val standardDialog = StandardDialog(mActivity)
                            standardDialog.setContentText("当前直播推流状态出现错误(" + stateCode + "),无法进行直播，请联系客服排查问题")
                            standardDialog.setPositiveButtonTextResId(R.string.configure)
                            standardDialog.setNegativeButtonVisible(false)
                            standardDialog.show()
                        }

                    }
                    // Any failure clears isLive. In DOUBLE_PK_MODE it also sends a force-cancel
                    // request whose outcome is ignored.
                    isLive = false
                    val eventParam = EventParam()
                    eventParam.event = lianmai
                    if (mCurrentLiveMode == LiveStarManager.DOUBLE_PK_MODE) {
                        eventParam.event_type = lianmai_stream_update_fail
                        MobileLiveAPI.requestLianMaiForceCancel(UserUtils.accessToken, "" + UserUtils.userId).execute(object : RequestCallback<BaseResult> {
                            override fun onRequestFailure(result: BaseResult?) {

                            }

                            override fun onRequestSuccess(result: BaseResult?) {

                            }
                        })
                    } else if (mCurrentLiveMode == 2) {
                        eventParam.event_type = lianmai_audiostream_update_fail
                    }
                    eventParam.content = "stateCode:$stateCode" + "  streamID:" + streamID
                    MemeReporter.instance.i(eventParam)
                }
            }

            override fun onJoinLiveRequest(i: Int, s: String, s1: String, s2: String) {

            }

            // Each quality update is tracked as client_plug_flow, logged again with labelled
            // fields as JSON, flushed, and reported with the current RTMP pull URL. Any exception
            // is caught so it does not escape the SDK callback.
            override fun onPublishQualityUpdate(s: String, zegoPublishStreamQuality: ZegoPublishStreamQuality) {


                try {
                    SensorsReportHelper().put("room_id", LiveCommonData.getRoomId())
                            .put("acapfps", zegoPublishStreamQuality.acapFps)
                            .put("cfps", zegoPublishStreamQuality.vcapFps)
                            .put("vencfps", zegoPublishStreamQuality.vencFps)
                            .put("afps", zegoPublishStreamQuality.anetFps)
                            .put("akbps", zegoPublishStreamQuality.akbps)
                            .put("fps", zegoPublishStreamQuality.vnetFps)
                            .put("kbps", zegoPublishStreamQuality.vkbps)
                            .put("quality", zegoPublishStreamQuality.quality)
                            .put("rtt", zegoPublishStreamQuality.rtt)
                            .put("pktlostrate", zegoPublishStreamQuality.pktLostRate)
                            .put("downloadKbs", NetConnectStatusManager.getDownLoadKbs())
                            .put("uploadKbs", NetConnectStatusManager.getUploadKbs())
                            .put("plugflowunit_type", "Android")
                            .put("zego_id", PreferenceUtil.getInstance().userID)
                            .track("client_plug_flow")
                    LogUtils.i("client_plug_flow", SensorsReportHelper()
                            .put("acapfps  音频采集帧率", zegoPublishStreamQuality.acapFps)
                            .put("cfps 视频采集帧率", zegoPublishStreamQuality.vcapFps)
                            .put("vencfps 视频编码帧率", zegoPublishStreamQuality.vencFps)
                            .put("afps 实际的音频发送帧率（fps）", zegoPublishStreamQuality.anetFps)
                            .put("akbps 实际的音频发送码率（Kbps", zegoPublishStreamQuality.akbps)
                            .put("fps 实际的视频发送帧率（fps）", zegoPublishStreamQuality.vnetFps)
                            .put("kbps 实际的视频发送码率（Kbps）", zegoPublishStreamQuality.vkbps)
                            .put("quality 当前的网络质量，0-优，1-良，2-中，3-差", zegoPublishStreamQuality.quality)
                            .put("rtt 设备到 ZEGO Server 的往返延时（ms", zegoPublishStreamQuality.rtt)
                            .put("pktlostrate 设备上行丢包率", zegoPublishStreamQuality.pktLostRate)
                            .put("width", zegoPublishStreamQuality.width)
                            .put("height", zegoPublishStreamQuality.height)
                            .put("downloadKbs", NetConnectStatusManager.getDownLoadKbs())
                            .put("uploadKbs", NetConnectStatusManager.getUploadKbs())
                            .put("plugflowunit_type", "Android")
                            .put("zego_id", PreferenceUtil.getInstance().userID).json.toString())
                    SensorsUtils.flush()
                    // Only DOUBLE_PK_MODE counts as lianmai in this report.
                    val isLianmai = if (mCurrentLiveMode == LiveStarManager.DOUBLE_PK_MODE) 1 else 0
                    MemeReporter.instance.reportPushZegoStream(zegoPublishStreamQuality, mPullUrl!!.rtmp_url, isLianmai)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCaptureVideoSizeChangedTo(i: Int, i1: Int) {

            }

            override fun onCaptureVideoFirstFrame() {

            }

            override fun onCaptureAudioFirstFrame() {

            }
        })
        publishStream()
    }


    /**
     * 获取本地音乐数据
     *
     * @param exceptDataLen    数据长度
     */
    protected fun handleAuxCallback(exceptDataLen: Int): AuxData? {
        val auxData = AuxData()
        auxData.dataBuf = ByteArray(exceptDataLen)
        var receivedLen = 0
        try {
            if (mIsBackgroundMusic == null) {
                isPlay = false
                return null
            }
            receivedLen = mIsBackgroundMusic!!.read(auxData.dataBuf)
            if (receivedLen <= 0 || receivedLen < exceptDataLen) {
                mIsBackgroundMusic!!.close()
                mIsBackgroundMusic = null
                isPlay = false
                return null
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The music is always described as 2 channels at 44100 Hz.
        auxData.channelCount = AUX_DATA_CHANNEL_COUNT
        auxData.sampleRate = AUX_DATA_SAMPLE_RATE
        return auxData
    }

    /**
     * Takes the first entry of hlsList, rtmpList and flvList in that order and skips any that are
     * missing or empty. A null map gives an empty list. The unchecked casts throw if a value is
     * not an array of strings.
     */
    protected fun getShareUrlList(info: HashMap<String, Any>?): List<String> {
        val list = ArrayList<String>()
        if (info != null) {
            var urlList = info["hlsList"] as Array<String>?
            if (urlList != null && urlList.size > 0) {
                list.add(urlList[0])
            }
            urlList = info["rtmpList"] as Array<String>?
            if (urlList != null && urlList.size > 0) {
                list.add(urlList[0])
            }
            urlList = info["flvList"] as Array<String>?
            if (urlList != null && urlList.size > 0) {
                list.add(urlList[0])
            }
        }
        return list
    }

    open fun publishStream() {
        // initConfig runs first, so resolution, frame rate and bitrate match the current mode and
        // screen rotation.
        initConfig()

        LogUtils.i(TAG, "mPublishFlag = ZegoConstants.PublishFlag.JoinPublish")
        val streamId = UserUtils.userId.toString() + ""
        // The agree flag is captured before the push-key request and defaults to false when there
        // is no lianmaiInfo.
        var toChange = lianmaiInfo?.handleLianMaiAgree ?: false

        // The CDN target is added only after getPushKey succeeds. startPublishing below runs at
        // once and does not wait for the request.
        getPushKey(streamId) {
            val cdnState = ZegoApiManager.getInstance().zegoLiveRoom.addPublishTarget(currPushUrl, streamId) { errorCode, streamID ->

                LogUtils.i(TAG, "addPublishTarget errorCode = $errorCode  streamID = $streamID currentPushUrl = $currPushUrl")

            }
            LogUtils.i(TAG, "转推单流cdn状态：" + cdnState)
            // Single and three-PK modes do nothing more here. In other modes, a successful
            // addPublishTarget reports the single stream. Otherwise, when the agree flag is set,
            // ISSUE_LIVE_LIANMAI_EXCUTE_START is posted directly.
            if (mCurrentLiveMode == THREE_PK_MODE || mCurrentLiveMode == SINGLE_MODE) {
            } else if (cdnState) {
                reportPkSingleStream(toChange)
            } else if (toChange) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_LIANMAI_EXCUTE_START)

            }
        }


        // Every publish uses mono capture, traffic control, latency mode 0 and publish flag 0. Mic
        // and camera are switched on whatever micState and cameraState hold. The stream ID is the
        // user ID as a string.
        ZegoApiManager.getInstance().zegoLiveRoom.enableTrafficControl(1, true)
        ZegoApiManager.getInstance().zegoLiveRoom.setAudioChannelCount(1)
        ZegoApiManager.getInstance().enableMic(true)
        ZegoApiManager.getInstance().zegoLiveRoom.enableCamera(true)
        ZegoApiManager.getInstance().zegoLiveRoom.setLatencyMode(0)
        ZegoApiManager.getInstance().zegoLiveRoom.startPublishing(streamId, "", 0)

        LogUtils.i(TAG, "publishStream  streamId = %s", streamId)
        val zegoAvConfig = ZegoApiManager.getInstance().zegoAvConfig
        // This flag only feeds the two reports below. The codec itself is chosen by
        // checkOpenH265Code.
        var isPushH265 = true
        if (!EnvironmentUtils.isSupportH265 || !isInH265WhiteList())
            isPushH265 = false
        val eventParam = EventParam()
        eventParam.event = start_live
        eventParam.event_type = publish_stream_config
        eventParam.content = "zegoAvConfig:" + JSONUtils.toJsonString(zegoAvConfig) + "  PublishFlag:0" + "   mCurrentLiveMode:" + mCurrentLiveMode + "    streamId:" + streamId
        eventParam.pushH265 = isPushH265
        MemeReporter.instance.i(eventParam)
        SensorsUtils.instance.reportPushStreamSettings(zegoAvConfig, 0, streamId,
                if (isPushH265) "h265" else "h264", PreferenceUtil.getInstance().userID)
    }

    fun isInH265WhiteList():Boolean{
        return false
    }

    private var isFrontCamera = true

    fun startMusic(effectName: String?) {

    }

    /**
     * Shows a progress dialog on the current activity while it fetches the push key and URL for
     * streamId. onSuccess runs only when the result is non-null. On failure, the error is shown,
     * isClickPush is cleared and ISSUE_STAGE_PUSH_FAIL is posted.
     */
    public fun getPushKey(streamId: String, onSuccess: () -> Unit = {}) {
        isClickPush = true
        isInvite = false
        PromptUtils.showProgressDialog(ActivityManager.instance().currentActivity, R.string.requesting_handle_apply_text)
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
                .getStreamRequireInfos(UserUtils.accessToken, streamId)
                .setClass(StreamRequireInfosResult::class.java)
                .enqueue(object : RequestCallback<StreamRequireInfosResult> {
                    override fun onRequestSuccess(result: StreamRequireInfosResult?) {
                        PromptUtils.dismissProgressDialog()
                        if (result != null) {
                            currPushKey = result.push_key
                            currPushUrl = result.push_url

                            onSuccess()

                        }
                    }

                    override fun onRequestFailure(result: StreamRequireInfosResult?) {
                        RoomStageLiveManager.showErrorInfo(result)
                        isClickPush = false
                        PromptUtils.dismissProgressDialog()
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_PUSH_FAIL)
                    }
                })
    }

    /**
     * Does nothing when there is no lianmaiInfo. When handleLianMaiAgree is set, both success and
     * failure post ISSUE_LIVE_LIANMAI_EXCUTE_START, so the lianmai flow continues either way.
     */
    fun reportPkSingleStream(handleLianMaiAgree: Boolean = false) {

        if (lianmaiInfo == null) {
            return
        }
        RetrofitManager
                .getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java)
                .reportSingleStreamCdn(UserUtils.accessToken , lianmaiInfo!!)
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {

                        var url = lianmaiInfo!!.pull_urls.rtmp_url
                        LogUtils.i(TAG, "上报单流地址：" + url)
                        if (handleLianMaiAgree) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_LIANMAI_EXCUTE_START)

                        }
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        LogUtils.i(TAG, "上报单流地址失败")

                        if (handleLianMaiAgree) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_LIANMAI_EXCUTE_START)

                        }
                    }
                })
    }

    /**
     * When H.265 is allowed, it sets codec 3 on channel 0 and returns, for example, "123" as
     * "123&wm=1". Otherwise it sets codec 0 and returns the ID unchanged.
     */
    fun checkOpenH265Code(streamId: String): String {
        if (EnvironmentUtils.isSupportH265 && isInH265WhiteList()) {
            // 3：H.265 编码，主推流通道
            ZegoApiManager.getInstance().zegoLiveRoom.setVideoCodecId(3, 0)
            return streamId + "&" + h265_prefix
        } else {
            ZegoApiManager.getInstance().zegoLiveRoom.setVideoCodecId(0, 0)
        }
        return streamId
    }

    /**
     * @param httpH264 h264 地址
     * @param rtmpUrl  rtmp 地址
     * @param httpFlv  flv 地址
     */
    open fun requestLiveInfo(httpH264: String?, rtmpUrl: String?, httpFlv: String?, streamId: String? = "") {
        val isHardEncode = streamId?.contains(h265_prefix)?:false
        LogUtils.i(TAG, "requestLiveInfo")

        LiveAPI.startLiveShow(UserUtils.accessToken, UserUtils.userId, isEnableLocation, 5, 0,
                rtmpUrl, httpH264, httpFlv, null,
                mTitle,isHardEncode).executeWithToken(UserUtils.accessToken, object : RequestCallback<LiveOnResult> {

            override fun onRequestSuccess(result: LiveOnResult?) {
                liveOn()


            }

            // When swtichSDK is set, the show goes live anyway and the flag is cleared. Otherwise
            // publishing stops on whichever SDK VideoManager reports. A null result ends there, a
            // sensitive-nickname code shows a dialog, and two specific codes get their own toasts.
            // Any other code shows the server message, or the network-error text when that message
            // is empty.
            override fun onRequestFailure(result: LiveOnResult?) {

                if (swtichSDK) {
                    liveOn()
                    swtichSDK = false
                    return
                }
                if (VideoManager.isAgora()) {
                    VideoManager.getInstance().logout()
                } else {
                    ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
                }
                if (result == null) {
                    return
                }

                if (result.code == ResultCode.MODIFY_NICKNAME_ILLEGAL.code) {
                    val dialog = BaseDialog(mActivity, R.layout.layout_sensitive_words_tips)
                    dialog.show()
                    dialog.findViewById<View>(R.id.btnKonw).setOnClickListener {
                        dialog.dismiss()
                    }
                    return
                }

                if (result.code == 30414) {
                    PromptUtils.showToast("已经在其他地方开播")
                } else if (result.code == 30416) {
                    PromptUtils.showToast("已被禁止开播")
                } else {
                    val text = result.errorMsg
                    if (TextUtils.isEmpty(text)) {
                        PromptUtils.showToast(R.string.internet_error)
                    } else {
                        PromptUtils.showToast(text)
                    }
                }
            }
        })
        reportLiveSetting()
    }

    /**
     * Setting isLive also posts the stop-scroll issue. Then ISSUE_LIVE_START is posted, the event
     * is reported and the heartbeat starts.
     */
    private fun liveOn() {
        isLive = true
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_START)
        SensorsUtils.instance.reportLiveOn()
        startHeart()

        LogUtils.i(TAG, "requestLiveInfo 通知开播")
    }

    /**
     * Sends platform, model and brand, API level, app version and beautyArg. The result is
     * ignored. It runs on every beauty-setting update and after each live-info request.
     */
    private fun reportLiveSetting() {
        LiveAPI.reportLiveSetting(UserUtils.accessToken,
                MobileExtraData("Android", Build.MODEL + "/" + Build.BRAND, "API " + Build.VERSION.SDK_INT,
                        EnvironmentUtils.Config.getAppVersion(), beautyArg).toString()).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {

            }

            override fun onRequestFailure(result: BaseResult?) {

            }
        })
    }

    private val beautyArg: String
        get() = ""

    /**
     * Tells the server the show has stopped. The result is ignored.
     */
    fun reportLiveStop() {
        LiveAPI.stopLiveShow(UserUtils.accessToken, UserUtils.userId).executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {

            }

            override fun onRequestFailure(result: BaseResult?) {

            }
        })
    }

    /**
     * Binds the preview view and applies micState, front camera, torch off and preview mode 1. It
     * resets mCurrentLiveMode to SINGLE_MODE, so calling setPreviewView drops any PK mode.
     * isInitCamera is set last and unlocks startCameraPreview.
     */
    open fun initCamera() {
        ZegoApiManager.getInstance().zegoLiveRoom.enableMic(micState)
        ZegoApiManager.getInstance().zegoLiveRoom.enableCamera(true)
        ZegoApiManager.getInstance().zegoLiveRoom.setPreviewView(mCameraPreviewView)
        mCurrentLiveMode = LiveStarManager.SINGLE_MODE
        // 1：等比缩放填充
        ZegoApiManager.getInstance().zegoLiveRoom.setPreviewViewMode(1)
        ZegoApiManager.getInstance().zegoLiveRoom.setFrontCam(true)
        ZegoApiManager.getInstance().zegoLiveRoom.enableTorch(false)
        isInitCamera = true
    }

    /**
     * Rotation falls back to 0 when there is no activity or reading it fails. Rotations 0 and 2
     * need width at most height, and 1 and 3 need the reverse. ZegoAvConfig(4) is used when the
     * SDK has no config yet. Width, height, fps and bitrate come from PropertiesUtils.
     */
    protected open fun initConfig() {
        var rotation = 0
        try {
            val windowManager = mActivity?.windowManager
            val display = windowManager?.defaultDisplay
            rotation = display?.rotation ?:0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ZegoApiManager.getInstance().zegoLiveRoom.setAppOrientation(rotation)
        val meMeZegoAvConfig = PropertiesUtils.getMeMeZegoAvConfig()
        var zegoAvConfig = ZegoApiManager.getInstance().zegoAvConfig
        if (zegoAvConfig == null) {
            zegoAvConfig = ZegoAvConfig(4)
        }

        zegoAvConfig.videoBitrate = meMeZegoAvConfig.videoBitrate
        zegoAvConfig.videoFPS = meMeZegoAvConfig.fps
        zegoAvConfig.setVideoEncodeResolution(meMeZegoAvConfig.width, meMeZegoAvConfig.height)
        zegoAvConfig.setVideoCaptureResolution(meMeZegoAvConfig.width, meMeZegoAvConfig.height)
        val videoEncodeResolutionWidth = zegoAvConfig.getVideoEncodeResolutionWidth()
        val videoEncodeResolutionHeight = zegoAvConfig.getVideoEncodeResolutionHeight()
        // The halving below reads the width and height after the swap. Example: a 1280x720
        // config at rotation 0 is swapped to 720x1280, then PK mode sets max(360,360) x
        // max(640,640) = 360x640.
        if ((rotation == 0 || rotation == 2) && videoEncodeResolutionWidth > videoEncodeResolutionHeight
            || (rotation == 1 || rotation == 3) && videoEncodeResolutionHeight > videoEncodeResolutionWidth) {

            zegoAvConfig.setVideoEncodeResolution(videoEncodeResolutionHeight, videoEncodeResolutionWidth)
            zegoAvConfig.setVideoCaptureResolution(videoEncodeResolutionHeight, videoEncodeResolutionWidth)
        }

        // Both PK modes halve the size with floors of 360×640, then use 15 fps and 800000 bps. For
        // example, 540×960 becomes max(270,360)×max(480,640), which is 360×640.
        if (mCurrentLiveMode == LiveStarManager.DOUBLE_PK_MODE) {
            val width = Math.max(zegoAvConfig.getVideoEncodeResolutionWidth() / 2, 360)
            val height = Math.max(zegoAvConfig.getVideoEncodeResolutionHeight() / 2, 640)
            zegoAvConfig.setVideoEncodeResolution(width, height)
            zegoAvConfig.setVideoCaptureResolution(width, height)
            zegoAvConfig.videoFPS = 15
            zegoAvConfig.videoBitrate = 800000
        } else if (mCurrentLiveMode == LiveStarManager.THREE_PK_MODE) {
            val width = Math.max(zegoAvConfig.getVideoEncodeResolutionWidth() / 2, 360)
            val height = Math.max(zegoAvConfig.getVideoEncodeResolutionHeight() / 2, 640)
            zegoAvConfig.setVideoEncodeResolution(width, height)
            zegoAvConfig.setVideoCaptureResolution(width, height)
            zegoAvConfig.videoFPS = 15
            zegoAvConfig.videoBitrate = 800000
        }

        ZegoApiManager.getInstance().setCapturePipelineScaleMode(1)
        Log.d("ZegoApiManager", "推流更新配置")
        ZegoApiManager.getInstance().setZegoConfig(zegoAvConfig)
    }


    /**
     * Clears both flags first, so startCameraPreview refuses to run until initCamera is called
     * again.
     */
    private fun releaseCamera() {
        isInitCamera = false
        isPreview = false
        ZegoApiManager.getInstance().zegoLiveRoom.stopPreview()
        ZegoApiManager.getInstance().zegoLiveRoom.setPreviewView(null)
        ZegoExternalVideoRender.setVideoRenderCallback(null)

    }

    /**
     * The SDK logout and heartbeat stop always run. The live-state reset, stop report, three-PK
     * matching-time reset and ISSUE_LIVE_STOP are skipped while swtichSDK is set.
     */
    fun logoutLive() {
        sdkLogout()
        if (!swtichSDK) {
            isLive = false
            reportLiveStop()
            ThreePkNoticeDialog.threePkStartMatchingTime = 0
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_STOP)
        }
        stoptHeart()
    }

    /**
     * Clearing the publisher callback stops further publish-state events. requestLive installs a
     * new one.
     */
    open fun sdkLogout() {
        ZegoApiManager.getInstance().zegoLiveRoom.stopPublishing()
        ZegoApiManager.getInstance().logoutRoom()
        ZegoApiManager.getInstance().zegoLiveRoom.setZegoLivePublisherCallback(null)
    }

    /**
     * Callback type for the soundLevelSpeakListener field, receiving capture sound-level info.
     */
    interface SoundLevelSpeakListener {
        fun onCaptureSoundLevelUpdate(zegoSoundLevelInfo: ZegoSoundLevelInfo)
    }

    /**
     * Runs on an IO thread through Manager. Any exception from the remote heartbeat, including the
     * one thrown when checkTools found no binder, falls back to HeartTools.
     */
    open fun startHeart() {
        Manager.instance().executeIO {
            try {
                checkTools()

                iToolsAidlInterface!!.startHeartbeat()
            } catch (e: Exception) {
                e.printStackTrace()
                HeartTools.startHeartbeat()
            }

        }
    }

    /**
     * Mirrors startHeart. Remote stop is tried first, with HeartTools as the fallback.
     */
    protected fun stoptHeart() {
        Manager.instance().executeIO {
            try {
                checkTools()
                iToolsAidlInterface!!.stopHeartbeat()
            } catch (e: Exception) {
                e.printStackTrace()
                HeartTools.stopHeartbeat()
            }
        }
    }

    /**
     * Binds only once: it queries binder code 1 from the pool and leaves the field null if the
     * pool or binder is missing, so the next call tries again.
     */
    protected fun checkTools() {

        if (iToolsAidlInterface == null) {
            val context = BaseApplication.mContext
            val binderPool = RemoteBinderPool.getInstance(context)
            if (binderPool != null) {
                val binder = binderPool.queryBinder(1)
                if (binder != null) {
                    iToolsAidlInterface = IToolsAidlInterface.Stub.asInterface(binder)
                }
            }
        }
    }

    /**
     * Mode constants are compared with mCurrentLiveMode. The camera IDs and mPullUrl live here, so
     * all instances share them.
     */
    companion object {
        const val PUSH_KEY = "PUSH_KEY_PLACEHOLDER"
        const val WS_PUSH_KEY = "WS_PUSH_KEY_PLACEHOLDER"
        val SINGLE_MODE = 0
        val DOUBLE_PK_MODE = 1
        val USER_LIANMAI_AUDIO_V3 = 3
        val THREE_PK_MODE = 5 // 三人PK模式
        private var mBackCameraId: Int = 0
        private var mFrontCameraId: Int = 0

        /**
         * Format reported for each background-music chunk in handleAuxCallback.
         */
        const val AUX_DATA_CHANNEL_COUNT = 2
        const val AUX_DATA_SAMPLE_RATE = 44100
        var DEFAULT_VIDEO_WIDTH = 540
        var DEFAULT_VIDEO_HEIGHT = 960
        const val X264_FRAME_RATE = 15
        /**
         * Overwritten with all three URLs after each successful publish state.
         */
        private var mPullUrl: Message.LianMaiStart.Data.PullUrls? = null
        const val TAG = "LiveStarManager"


        // 观看地址
        @JvmStatic
        fun getmPullUrl(): Message.LianMaiStart.Data.PullUrls? {
            // Creates an empty PullUrls on first use, so the method returns a non-null object even
            // before any publish succeeds.
            if (mPullUrl == null) {
                mPullUrl = Message.LianMaiStart.Data.PullUrls()
            }
            return mPullUrl
        }
    }


}
