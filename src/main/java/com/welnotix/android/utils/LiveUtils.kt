/*
 * Gathers the live-streaming helpers used around the app into one singleton: the gate a user
 * passes before going live, the love-group status query, the shared list behind vertical room
 * scrolling, hot-room paging on a background thread, conversion of the followed-stars cache, and
 * watch-event reporting. The go-live path runs applyButtonAction, then checkTerminalLiveDays, then
 * checkStatus, with each step calling the next from a request or dialog callback. openLive,
 * openAudio and the enterLiveRoom methods instead pass through checkVeried and checkBindPhone
 * before requesting permissions. The scroll list sRoomList is shared state: setScroolDataOutSide
 * seeds it, prepareHotLiveRoom and refreshHotRoomList grow it, EnsureHandler merges into it off
 * the main thread by swapping in a new list, and resetScrollData clears it and stops the thread.
 */
package com.welnotix.android.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.MutiRandowPkManager
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.activity.user.account.BindPhoneActivity
import com.welnotix.android.activity.user.account.BindSuccessActivity
import com.welnotix.android.activity.verified.VerifiedActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.LoveGroupApi
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.data.FavStarInfo
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.cloudapi.result.ApplyStatusResult
import com.welnotix.android.cloudapi.result.MutiPkInfo
import com.welnotix.android.cloudapi.result.QrCodeResult
import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.TrueLoveGroupInfoResult
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.rank.RoomListType
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.retrofit.apiservice.UserCenterV1Service
import com.welnotix.android.utils.retrofit.apiservice.UserCenterV3Service
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV2Service
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.dialog.lianmai.ThreePkNoticeDialog
import com.opensource.svgaplayer.SVGAImageView
import com.sensetime.utils.BeautyLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.util.ArrayList
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

/**
 * A Kotlin object, so every field below is process-wide: a value set by one screen, such as
 * isOpenLive or sRoomList, is what every later caller reads.
 */
object LiveUtils {
    /**
     * Message codes for EnsureHandler; code 12 carries a freshly fetched RoomItemListResult (or
     * null) in msg.obj.
     */
    private const val MESSAGE_PROCESS_HOT_LIST = 11
    private const val MESSAGE_REFRESH_HOT_LIST = 12

    /**
     * 全部结果为空
     */
    val RESULT_EMPTY = 0

    /**
     * 网络失败
     */
    val RESULT_FAILED = 1

    /**
     * 当前房间id
     */
    var currentRoomid: Long = -1
        /**
         * Static accessors let Java callers use LiveUtils.currentRoomid without INSTANCE.
         */
        @JvmStatic get
        /**
         * Starts at -1 until setScroolDataOutSide records a room; EnsureHandler compares it
         * against list entries when deciding whether to trim the scroll list.
         */
        @JvmStatic set

    /**
     * 上下滚动列表数据
     */
    val scrollRoomList: List<RoomListResult.Data>?
        @JvmStatic get() = sRoomList

    /**
     * 主动开播
     */
    var isOpenLive = false
        /**
         * Set to true by checkVeried and showApplyDlg when they send the user to verification, and
         * reset to false at the start of applyButtonAction, openLive and openAudio.
         */
        @JvmStatic get
        @JvmStatic set

    /**
     * 是否正处于本地开播中
     */
    var isLive = false
        @JvmStatic get
        @JvmStatic set

    /**
     * 是否正处于开播请求中
     */
    var isRequestLive = false
        @JvmStatic get
        @JvmStatic set

    /**
     * 是否被隐藏状态
     */
    private var isActivelyShutDown = false

    /**
     * Entry point for the go-live button. It checks login first, then the mystic role, then looks
     * up PK participation with up to 3 retries. Invite status 3 sends the user to the PK room and
     * ends the chain there. Type 4 flags three-way PK matching and still continues, and every
     * other outcome, including a failed request, continues to checkTerminalLiveDays. check is
     * passed unchanged down the chain.
     */
    @JvmStatic
    fun applyButtonAction(mContext: Context,check:Boolean=true) {
        // Reset on every attempt; only the later verification redirects set it back to true.
        this.isOpenLive = false
        if (!UserUtils.isAlreadyLogin) {
            // A logged-out user goes to login and nothing else runs.
            AppUtils.entryLoginActivity(mContext)
        } else if (MysticManager.selfMySticOpen()) {
            MysticManager.mysticWarningChangeRole(mContext)
        } else {
            // The reply is parsed as MutiPkInfo and tagged with MutiRandowPkManager.TAG; the
            // failure lambda below also proceeds, so a network error does not stop the chain.
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java).getParticipateInfo(UserUtils.userId)
                    .setTag(MutiRandowPkManager.TAG).setClass(MutiPkInfo::class.java).retry(3).enqueue({ t ->
                if (t?.invite_info?.status == 3) {
                    // In this branch the user is routed to the invite's room and
                    // checkTerminalLiveDays is not called.
                    PKRoomDialogManager.toPKRoom(mContext, t.invite_info.room_id)
                }else if (t?.type == 4) {
                    // Observers are told matching is on before the chain continues; the match
                    // start time falls back to 0 when doudizhuMatch or its timestamp is null.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_MATCHING,true)
                    checkTerminalLiveDays(mContext,check)
                    ThreePkNoticeDialog.threePkStartMatchingTime = t.doudizhuMatch?.timestamp
                            ?:0
                }else {
                    checkTerminalLiveDays(mContext,check)
                }
            }) { _ ->
                checkTerminalLiveDays(mContext,check)
            }

        }
    }

    /**
     * Dereferences UserCache.userInfo with !!, so user info has to be cached before this runs. A
     * terminalLastLiveDays value of 0 or more shows the warning dialog, and checkStatus runs only
     * from that dialog's button callback. A negative value goes straight to checkStatus.
     */
    fun checkTerminalLiveDays(mContext: Context,check: Boolean=true){
        if (UserCache.userInfo!!.terminalLastLiveDays >= 0) {
            UserWarningHelper.showWaringDialog(mContext, UserCache.userInfo!!.terminalLastLiveDays) { dialog, which ->
                checkStatus(mContext,check)
                // The click is reported to the analytics helper after the status check has been
                // started.
                SensorsDataAutoTrackHelper.trackDialog(dialog,which)
            }
        } else {
            checkStatus(mContext,check)
        }
    }


    fun starInfo(mContext: Context,check: Boolean) {
        // The request result goes to StarInfoCallback, which carries check and the context.
        LiveAPI.starInfo(UserUtils.userId).execute(StarInfoCallback(check,mContext))
    }

    /**
     * Shows a progress dialog with the "requesting" text, then queries the V2 apply status;
     * CheckStatusCallback receives the ApplyStatusResult together with the context and check.
     */
    private fun checkStatus(mContext: Context,check: Boolean) {
        PromptUtils.showProgressDialog(mContext, R.string.requesting)
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java).applyStatus().setClass(ApplyStatusResult::class.java).enqueue(CheckStatusCallback(mContext,check))
    }

    fun checkStarAnswer(next: () -> Unit) {
        // Data 0 goes on to next; any other shows the quiz dialog instead. A failed request goes
        // on as well.
        RetrofitManager.cryoliteV2Service().starAnswer().enqueue(CheckStarAnswerHandler(next), CheckStarAnswerProceed(next))
    }

    /**
     * 查询当前真爱团状态
     */

    @JvmStatic
    fun checkLoveGroupWithCallBack(listener: LoveGroupRequestStatusListener?) {
        // Retries up to 3 times. A successful reply maps the server status to a saved local state
        // and passes it to listener. Status 0 becomes -1 when audit_name is empty and 0 otherwise,
        // while 1 and 2 pass through unchanged. Any other status saves no state and calls no
        // listener method, but the name and description are still stored.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).loveGroupInfo().retry(3)
                .setClass(TrueLoveGroupInfoResult::class.java)
                .enqueue(object : RequestCallback<TrueLoveGroupInfoResult> {
                    override fun onRequestSuccess(result: TrueLoveGroupInfoResult?) {
                        if (result != null) {
                            when (result.status) {
                                0 -> {
                                    // Example: status 0 with audit_name null or "" gives -1;
                                    // status 0 with a name gives 0.
                                    if (TextUtils.isEmpty(result.audit_name)) {
                                        LoveGroupApi.saveGroupState(-1)
                                        listener?.groupStatus(-1, result)
                                    } else {
                                        LoveGroupApi.saveGroupState(0)
                                        listener?.groupStatus(0, result)
                                    }
                                }
                                1 -> {
                                    LoveGroupApi.saveGroupState(1)
                                    listener?.groupStatus(1, result)
                                }
                                //0 未提交 1 已获批 2 待审批
                                2 -> {
                                    LoveGroupApi.saveGroupState(2)
                                    listener?.groupStatus(2, result)
                                }
                            }
                            // Runs for every non-null result whatever its status; a null name or
                            // description is stored as an empty string.
                            LoveGroupApi.saveGroupToLocal(result.audit_name ?: "",
                                    result.audit_describe ?: "")
                        } else {
                            // A success callback with no body is reported as RESULT_EMPTY (0),
                            // with a null result.
                            listener?.groupRequestError(RESULT_EMPTY, result)
                        }
                    }

                    override fun onRequestFailure(result: TrueLoveGroupInfoResult?) {
                        // A failed request maps to RESULT_FAILED (1); result may be null.
                        listener?.groupRequestError(RESULT_FAILED, result)
                    }
                })
    }

    /**
     * 查询当前真爱团状态
     */
    fun checkLoveGroup(mContext: Context) {
        // Runs the same query, with CheckLoveGroupCallback bound to this context handling the
        // outcome.
        checkLoveGroupWithCallBack(CheckLoveGroupCallback(mContext))
    }



    /**
     * 真爱团状态监听
     */
    interface LoveGroupRequestStatusListener {
        /**
         * 返回真爱团状态结果
         *
         * @param status 0未提交状态，可提交 1审核通过  2 待审批
         */
        fun groupStatus(status: Int, result: TrueLoveGroupInfoResult?)

        /**
         * 查询真爱团状态失败时回调
         */
        fun groupRequestError(errorCode: Int, result: TrueLoveGroupInfoResult?)
    }

    /**
     * The video go-live entry. checkVeried runs with check=false, so missing phone binding or
     * verification shows a dialog instead of opening a screen. Permissions are requested with
     * request code 2 only when every check lets the user through.
     */
    fun openLive(mContext: Context) {
        this.isOpenLive = false
        if (!checkVeried(mContext,false) && !checkLicense(mContext)) {
            PermissionUtils.requestMorePermissions(mContext, PermissionUtils.LIVE_PERMISSIONS, 2)
        }
    }

    /**
     * The audio entry needs only a bound phone, with no beauty-resource or real-name check. With
     * check=true, a missing phone shows a toast and opens BindPhoneActivity directly.
     */
    fun openAudio(mContext: Context) {
        this.isOpenLive = false
        if (!checkLicense(mContext) && !checkBindPhone(mContext,true)) {
            PermissionUtils.requestMorePermissions(mContext, PermissionUtils.LIVE_PERMISSIONS, 2)
        }
    }

    /**
     * Returns true when the caller must stop. Phone binding is checked first, then beauty
     * resources, then real-name verification. Only the verification path sets isOpenLive: with
     * check=false it shows the confirm dialog, and with check=true it opens VerifiedActivity at
     * once.
     */
    private fun checkVeried(mContext: Context,check:Boolean): Boolean {
        if (checkBindPhone(mContext,check)) {
            return true
        }
        if (!checkFilterResourceReady(mContext)) {
            return true
        }
        UserUtils.isStar
        if (UserUtils.isVeried()) {
            // A verified user passes, and isOpenLive is left as the caller set it.
            return false
        }
        isOpenLive = true
        if(!check){
            showVerifieDialog(mContext)
        }else{
            toVerified(mContext)
        }
        return true
    }

    /**
     * Returns false and shows a toast while BeautyLoader has not finished loading; checkVeried
     * turns that into a stop.
     */
    private fun checkFilterResourceReady(mContext: Context): Boolean {
        var result = true
        if (!BeautyLoader.isBeautyAllReady) {
            PromptUtils.showToast("正在加载美颜资源，请稍后重试")
            result = false
        }
        return result
    }

    /**
     * Returns true (stop) when no phone is bound: check=false asks first through a dialog, and
     * check=true toasts and opens the bind screen immediately.
     */
    private fun checkBindPhone(mContext: Context,check:Boolean): Boolean {
        if (!UserUtils.isBindMobile) {
            if(!check){
                showRealNameDialog(mContext)
            }else{
                PromptUtils.showToast("开播前需绑定手机号并实名认证")
                toBindPhone(mContext)
            }
            return true
        }
        return false
    }

    /**
     * isStarApply is forwarded as the IS_STAR_APPLY extra; showApplyDlg passes true and the other
     * callers rely on the false default.
     */
    private fun toVerified(mContext: Context,isStarApply:Boolean = false){
        mContext.startActivity(Intent(mContext, VerifiedActivity::class.java).apply {
            this.putExtra(VerifiedActivity.IS_STAR_APPLY,isStarApply)
        })
    }

    /**
     * Both extras take isBindMobile; on the checkBindPhone path it is false, so both extras are
     * false.
     */
    private fun toBindPhone(mContext: Context){
        mContext.startActivity(Intent(mContext, BindPhoneActivity::class.java).apply {
            putExtra(BindSuccessActivity.WHETHER_TO_CHANGE_THE_PHONE_NUMBER, UserUtils.isBindMobile)
            putExtra(BindPhoneActivity.REPLACE_PHONE_NUMBER, UserUtils.isBindMobile)
        })
    }

    private fun checkLicense(mContext: Context): Boolean {
        return false
    }

    /**
     * A verified user is taken straight to the star-join H5 page in BannerActivity, with the
     * action bar hidden, and the method returns. Anyone else sees the agreement dialog, with
     * isOpenLive set and a screen view reported first.
     */
    fun showApplyDlg(context: Context,check:Boolean) {
        if (UserUtils.isVeried()) {
            // The URL comes from the properties config at call time, so a changed config takes
            // effect on the next tap.
            val url = PropertiesUtils.getH5_2339().accountStarJoin
            val intent = Intent(context, BannerActivity::class.java).apply {
                putExtra("title", "主播入驻")
                putExtra("show_action_bar", false)
                putExtra("click_url", url)
            }
            context.startActivity(intent)
            return
        }
        this.isOpenLive = true
        isActivelyShutDown = false
        // The screen view is reported before the dialog is built, so it counts even if the dialog
        // is cancelled.
        SensorsUtils.instance.reportAppViewScreen("Atc106")
        val dlg = BaseDialog(context, R.layout.layout_start_agreement)
        val tvMargin = dlg.findViewById<View>(R.id.tvToVerufied)
        tvMargin.background = BrandColorManager.getBrandColor(22f)
        dlg.show()
        // Cancel only closes the dialog; isOpenLive stays true.
        dlg.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dlg.dismiss()
        }

        // Opens verification as a star application, then closes the dialog.
        dlg.findViewById<View>(R.id.tvToVerufied).setOnClickListener {
            toVerified(context,true)
            dlg.dismiss()
        }
    }

    /**
     * Shows msg in a single-button dialog whose cancel button only dismisses it.
     */
    fun showErrorMsgDialog(context: Context, msg: String) {
        val dlg = BaseDialog(context, R.layout.layout_start_error_msg_dialog)
        dlg.show()
        var tvCancel = dlg.findViewById<TextView>(R.id.tvCancel)
        dlg.findViewById<TextView>(R.id.tvContent).text = msg
        tvCancel.setOnClickListener {
            dlg.dismiss()
        }

        dlg.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dlg.dismiss()
        }
    }

    /**
     * Runs the same gate as openLive but with the caller's check. When it passes and the user is
     * not yet a star, it also fires REQUEST_USER_INFO through CommandCenter after the permission
     * request.
     */
    @JvmStatic
    fun enterLiveRoom(mContext: Context,check:Boolean){
        if (!checkVeried(mContext,check) && !checkLicense(mContext)) {
            PermissionUtils.requestMorePermissions(mContext, PermissionUtils.LIVE_PERMISSIONS, 2)
            if (!UserUtils.isStar) {
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
            }
        }
    }

    /**
     * Opens the user's own room as STAR, with the room id equal to the user id and is_live false,
     * once checkVeried lets the user through. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start the screen.
     */
    fun enterMyLiveRoom(mContext: Context) {
        if (!checkVeried(mContext,false) && !checkLicense(mContext)) {
            val intent = Intent(mContext, BroadCastRoomActivity::class.java)
            intent.putExtra("broadcast_role", UserRole.STAR)
            intent.putExtra("room_id", UserUtils.userId)
            intent.putExtra("extension_type", LiveCommonData.STAR_ROOM_TYPE)
            intent.putExtra("is_live", false)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
            // Non-stars also trigger a user-info request after the room screen is started.
            if (!UserUtils.isStar) {
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
            }
        }
    }


    /**
     * Picks a random room from the ALL list and returns it only if it is live. Otherwise it
     * recurses while count < 3, so a call with count 0 makes at most four picks before returning
     * null. A missing or empty list returns null at once.
     */
    @JvmStatic
    fun randomRoomList(count: Int): RoomListResult.Data? {
        val roomList = RoomResultUtils.getRoomList(RoomListType.ALL)
        if (roomList != null && roomList.dataList.size > 0) {
            val length = roomList.dataList.size - 1
            // The index comes from nextInt(size), so it falls in 0..size-1. A single-room list
            // takes that room directly.
            val star = if (length == 0) roomList.dataList[0] else roomList.dataList[Random().nextInt(length + 1)]
            // A null entry is treated like a room that is not live and leads to another pick.
            if (star != null && star.isLive) {
                return star
            } else if (count < 3) {
                return randomRoomList(count + 1)
            }
        }
        return null
    }

    /**
     * Confirm opens the phone-binding screen and then reports the click; cancel only closes the
     * dialog.
     */
    fun showRealNameDialog(mContext: Context) {
        UiAlertDialog(mContext).setMessage("应国家法律要求，申请连麦前需要绑定手机号").setNegativeButtonText("取消").setPositiveButtonText("去绑定") { dialog, which ->
            toBindPhone(mContext)
            SensorsDataAutoTrackHelper.trackDialog(dialog,which)
        }.show()
    }

    /**
     * Confirm opens VerifiedActivity with isStarApply false and then reports the click.
     */
    fun showVerifieDialog(mContext: Context) {
        UiAlertDialog(mContext).setMessage("应国家法律要求，视频连麦前需要实名认证").setNegativeButtonText("取消").setPositiveButtonText("去认证") { dialog, which ->
            toVerified(mContext)
            SensorsDataAutoTrackHelper.trackDialog(dialog,which)
        }.show()
    }


    /**
     * 主动开播现场认证接口
     */
    fun showVerifyLiveDialog(mContext: Context,check: Boolean) {
        // init runs before the dialog shows, ahead of the getMetaInfo call made on confirm. The
        // token request goes to user center V3, and VerifyLiveCallback gets the reply with the
        // context and check.
        ZIMFacadeVerifyManager.init()
        UiAlertDialog(mContext).setTitleText("真人认证").setMessage("根据法律法规要求，本次开播前需要完成真人认证。").setNegativeButtonText("取消").setPositiveButtonText("去认证") { dialog, which ->
            RetrofitManager.getApiService(APIConfig.getAPIHost_UserCenter_V3(), UserCenterV3Service::class.java).getVerifyTokenLive(ZIMFacadeVerifyManager.getMetaInfo()).enqueue(VerifyLiveCallback(mContext,check))
            SensorsDataAutoTrackHelper.trackDialog(dialog,which)
        }.show()
    }


    /**
     * 开始认证
     * 拿着token去启动认证
     */
    fun startVerify(context: Context, token: String?, onSuccess: (String) -> Unit = {}, onFailed: () -> Unit = {}) {
        // The result listener is installed before start is called. A null token reaches the
        // listener as an empty string, and in that case only the progress dialog is dismissed and
        // no verification starts.
        ZIMFacadeVerifyManager.onResultListener = VerifyResultListener(onSuccess, token.orEmpty(), onFailed)// 设置认证结果监听回调
        // Dismissed whether or not a token arrived, closing the dialog checkStatus may have left
        // open.
        PromptUtils.dismissProgressDialog()
        if (token != null) {
            ZIMFacadeVerifyManager.start(context, token)// 启动认证
        }
    }

    fun qrCheck(context: Context, qrCodeResult: QrCodeResult) {
        // Sends the QR code's type and qid with the verification meta info; QrCheckCallback
        // handles success, and the empty trailing lambda makes a failure do nothing.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), UserCenterV1Service::class.java).qrcodeCheck(type = qrCodeResult.type, qid = qrCodeResult.qid, metaInfo = ZIMFacadeVerifyManager.getMetaInfo()).enqueue(QrCheckCallback(context,qrCodeResult)){}
    }

    /**
     * Stores the click time under a key suffixed with the user id, so each account on the device
     * keeps its own record; needShowRecommendInfo reads it back.
     */
    @JvmStatic
    fun saveClickRecommendInfo() {
        Preferences.edit().putString("recommend_for_you_in_live_ids" + UserUtils.userId, System.currentTimeMillis().toString() + "").commit()
    }

    /**
     * The same per-user timestamp pattern, under its own key.
     */
    fun saveClickRedpacketInfo() {
        Preferences.edit().putString("first_enter_redpacket_ids" + UserUtils.userId, System.currentTimeMillis().toString() + "").commit()
    }

    /**
     * True when this user has no saved click, or the last one fell on a different day. Example: a
     * click saved yesterday at 23:59 makes it true today, and one saved an hour ago today makes it
     * false.
     */
    @JvmStatic
    fun needShowRecommendInfo(): Boolean {
        var value = Preferences.getString("recommend_for_you_in_live_ids" + UserUtils.userId, "")
        return TextUtils.isEmpty(value) || !TimeUtils.isTheSameDay(java.lang.Long.valueOf(value), System.currentTimeMillis())
    }

    /**
     * 根据房间类型设置对应的enterFrom
     * @param isLive 当前房间是否直播中
     * @param roomId 当前房间id
     * @param roomList 传递过来的当前房间列表
     */
    @JvmStatic
    fun setScroolDataOutSide(isLive: Boolean, roomId: Long, roomList: List<RoomListResult.Data>?, enterFrom: String = "") {
        // Replaces the shared scroll list with roomList, tagging each room's enterFrom by
        // roomType. Known types get fixed sources, and other types take the caller's enterFrom.
        // Not-live, null or empty input returns before sRoomList or currentRoomid change.
        if (!isLive || roomList == null || roomList.isEmpty()) {
            return
        } else {
            if (sRoomList == null) {
                sRoomList = CopyOnWriteArrayList()
            } else {
                // An existing list is cleared in place rather than replaced with a new one.
                sRoomList!!.clear()
            }

            val filterList = CopyOnWriteArrayList<RoomListResult.Data>()
            roomList.forEach {
                when (it.roomType) {
                    "dancer" -> {
                        it.enterFrom = EnterFrom.ENTER_DANCE.from
                    }
                    "singer" -> {
                        it.enterFrom = EnterFrom.ENTER_MUSIC.from
                    }
                    "barrage" -> {
                        it.enterFrom = EnterFrom.ENTER_FEED_GAME.from
                    }
                    "top" -> {
                        it.enterFrom = EnterFrom.ENTER_HEADLINE.from
                    }
                    "appearance" -> {
                        it.enterFrom = EnterFrom.ENTER_BEAUTY.from
                    }
                    else->{
                        it.enterFrom = enterFrom
                    }
                }
                // Example: for a party entry, a "singer" room that is not FUNNY_ROOM_TYPE ends
                // with enterFrom "", overriding the singer source set just above.
                if (enterFrom == EnterFrom.ENTER_PARTY.from && it.extension_type != LiveCommonData.FUNNY_ROOM_TYPE) {
                    it.enterFrom = ""
                }
                // The caller's objects are stored and mutated directly, so the caller's list also
                // carries the new enterFrom values.
                filterList.add(it)
            }
            filterList?.let {
                sRoomList!!.addAll(it)
            }
            // Recorded only after the list is filled.
            currentRoomid = roomId
        }
    }

    /**
     * Stops the background hot-list thread and drops paging state; sRoomList is cleared only when
     * asked. Handler and thread are set to null, so the next ensureHandler call builds fresh ones
     * bound to a new listener.
     */
    @JvmStatic
    fun resetScrollData(clearRoomList: Boolean) {
        if (clearRoomList) {
            this.sRoomList?.clear()
        }
        // HandlerThread.quit ends the looper without running messages still queued.
        mHandleThread?.quit()
        if (mHotListDataResult != null) {
            // The paging object is kept but emptied, and its page and size are zeroed.
            mHotListDataResult!!.dataList.clear()
            mHotListDataResult!!.page = 0
            mHotListDataResult!!.size = 0
        }
        mIsHotRoomAllLoaded = false
        mHandleThread = null
        mChildHandler?.removeMessages(MESSAGE_PROCESS_HOT_LIST)
        mChildHandler = null
    }

    /**
     * 获取主播在线人数最多的直播间间
     */
    interface OnGetHotRoomListener {
        /**
         * Called on the UI thread from runOnUiThread with the current sRoomList.
         */
        fun getHotRoomSuccess(list: List<RoomListResult.Data>?)
    }

    /**
     * 默认数据集
     */
    @JvmField
    var sRoomList: MutableList<RoomListResult.Data>? = null
    var addRoomList: List<RoomListResult.Data>? = null

    /**
     * 热门列表第N页
     */
    var mHotListDataResult: RoomItemListResult? = null
    /**
     * The background thread for hot-list messages; ensureHandler creates it lazily and
     * resetScrollData quits it.
     */
    private var mHandleThread: HandlerThread? = null
    /**
     * A handler on that thread; refreshHotRoomList posts fetched pages to it.
     */
    var mChildHandler: Handler? = null
    /**
     * Set when a refresh returns a non-empty page shorter than its size; getHotRoomList then
     * starts over from page 1.
     */
    var mIsHotRoomAllLoaded = false

    /**
     * Loads more hot rooms only when isStartLoad reports an empty list or the viewer has reached
     * the trigger position.
     */
    @JvmStatic
    fun prepareHotLiveRoom(listener: OnGetHotRoomListener) {
        if (isStartLoad()) {
            getHotRoomList(listener)
        }
    }

    private fun isStartLoad(): Boolean {
        if (sRoomList == null) {
            sRoomList = CopyOnWriteArrayList()
        }
        // The trigger index is size - size/5 - 1. Example: 20 rooms gives 20 - 4 - 1 = 15, so
        // loading starts when the current room is the 16th entry.
        return sRoomList!!.isEmpty() || LiveCommonData.getRoomId() == sRoomList!![sRoomList!!.size - (sRoomList!!.size / 5) - 1].id
    }

    private fun isLastStar(): Boolean {
        if (sRoomList == null) {
            sRoomList = CopyOnWriteArrayList()
        }

        // True for an empty list or when the current room is the final entry.
        return sRoomList!!.isEmpty() ||(sRoomList !=null && !sRoomList!!.isEmpty() && LiveCommonData.getRoomId() == sRoomList!![sRoomList!!.size - 1].id)
    }

    /**
     * Synchronized on the LiveUtils object; returns true at the first room whose id equals starId,
     * and false for a null list.
     */
    @Synchronized
    fun isInOldList(starId: Long): Boolean {
        sRoomList?.forEach {
            if (starId == it.id) {
                return true
            }
        }
        return false
    }

    /**
     * Loads pages of 20 at offset (page-1)*20, so page 3 uses offset 40. Once the last page has
     * been seen it restarts at page 1. HotRoomListCallback receives the page number and the
     * listener.
     */
    private fun getHotRoomList(listener: OnGetHotRoomListener) {
        val page: Int
        if (!mIsHotRoomAllLoaded) {
            page = ResultUtils.getCurPage(mHotListDataResult, 20)
        } else {
            //重置到第1页
            page = 1
        }
        // sRoomList is non-null here because isStartLoad, which prepareHotLiveRoom calls first,
        // creates it.
        LogUtils.e("LiveRoomVerticalScroll", "load getHotRoomList=${sRoomList!!.size}")
        PublicAPI.getHotRoomList(0, 0, (page - 1) * 20, 20).execute(HotRoomListCallback(page, listener))
    }

    /**
     * Fetches the page given by getOriginPage, stamps page and size 20 onto the result, and hands
     * it to the background handler for merging. A failed request leaves all state as it was.
     */
    @JvmStatic
    fun refreshHotRoomList(listener: OnGetHotRoomListener) {
        val page = ResultUtils.getOriginPage(mHotListDataResult, 20)
        PublicAPI.getHotRoomList(0, 0, (page - 1) * 20, 20).execute(object : RequestCallback<RoomItemListResult> {
            override fun onRequestSuccess(dataResult: RoomItemListResult?) {
                dataResult?.page = page
                dataResult?.size = 20

                // The listener is bound only when the handler is created, so while one exists, the
                // listener from a later call is not the one notified.
                ensureHandler(listener)
                // dataResult may be null; EnsureHandler checks it before use.
                mChildHandler!!.sendMessage(mChildHandler!!.obtainMessage(MESSAGE_REFRESH_HOT_LIST, dataResult))
            }

            override fun onRequestFailure(result: RoomItemListResult?) {}
        })
    }

    /**
     * Starts the HandlerThread first, because its looper exists only after start; an EnsureHandler
     * is then bound to that looper if none exists yet.
     */
    @SuppressLint("HandlerLeak")
    fun ensureHandler(listener: OnGetHotRoomListener) {
        if (mHandleThread == null) {
            mHandleThread = HandlerThread("get_hot_room_list")
            mHandleThread!!.start()
        }
        if (mChildHandler == null) {
            mChildHandler = EnsureHandler(listener,mHandleThread!!.looper)
        }
    }


    /**
     * Runs on the hot-list thread. For a refresh message it stores the result as
     * mHotListDataResult and merges its rooms into sRoomList. When the trim rule below matches, it
     * also shortens the list and calls back on the UI thread.
     */
    class EnsureHandler(var listener: OnGetHotRoomListener,looper: Looper):Handler(looper){
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_PROCESS_HOT_LIST) {
            } else if (msg.what == MESSAGE_REFRESH_HOT_LIST) {
                val dataResult = msg.obj as RoomItemListResult?
                if (dataResult != null && ResultUtils.checkData(dataResult, "getHotRoomList")) {
                    mHotListDataResult = dataResult
                    // A short non-empty page is taken as the last one; for example, 12 rooms where
                    // size is 20.
                    if (!dataResult.dataList!!.isEmpty() && dataResult.dataList!!.size < dataResult.size) {
                        mIsHotRoomAllLoaded = true
                    }

                    // Works on a copy, then swaps in a new CopyOnWriteArrayList, so other threads
                    // read either the old list or the merged one, never a half-built list.
                    val oldDataList = ArrayList<RoomListResult.Data>()
                    if (CollectionUtils.isNotEmpty(sRoomList)) {
                        oldDataList.addAll(sRoomList!!)
                    }

                    // Merge rule: a room already present is replaced at its position by the new
                    // object, and a new room is appended. Example: old [A,B] merged with new
                    // [B',C] gives [A,B',C].
                    for (bean in dataResult.dataList) {
                        var flag = false
                        for (oldBean in oldDataList) {
                            if (oldBean.id == bean.id) {
                                val index = oldDataList.indexOf(oldBean)
                                oldDataList.removeAt(index)
                                oldDataList.add(index, bean)//吧相同的房间更新了，也会把交友，活动房间的getEnterFrom信息核对，重置掉，但是热门房间都是null的，也没关系
                                flag = true
                                break
                            }
                        }
                        if (!flag) {
                            oldDataList.add(bean)//如果当前房间不存在，则添加到最后面了
                        }
                    }

                    sRoomList = CopyOnWriteArrayList(oldDataList)
                    LogUtils.e("LiveRoomVerticalScroll", "refresh ${sRoomList!!.size} ,   roomNumber = ${dataResult.dataList.size}")

                    // Trims when the list holds exactly two pages and the current room is the last
                    // entry of the first page. Example with page size 10: 20 rooms, current at
                    // index 20-10-1 = 9, leaves indices 10..19. The listener is called only in
                    // this case.
                    if (oldDataList.isNotEmpty() && oldDataList.size == 2 * GetRoomListThread.getPageSize() && currentRoomid == oldDataList[oldDataList.size - GetRoomListThread.getPageSize() - 1].id) {
                        val appendList = ArrayList<RoomListResult.Data>()
                        for (index in (oldDataList.size - GetRoomListThread.getPageSize()) until oldDataList.size) {
                            appendList.add(oldDataList[index])
                        }
                        oldDataList.clear()
                        oldDataList.addAll(appendList)
                        sRoomList = CopyOnWriteArrayList(oldDataList)
                        runOnUiThread(listener)
                    }
                }
            }
        }
    }

    /**
     * Posts the callback to the foreground activity's UI thread. With no current activity, or one
     * that is finishing, the listener is not called at all.
     */
    fun runOnUiThread(listener: OnGetHotRoomListener?) {
        val currentActivity = ActivityManager.instance().currentActivity ?: return
        if (currentActivity.isFinishing) return
        currentActivity.runOnUiThread {
            LogUtils.d("switchStar", "callback to ui...")
            // sRoomList is read when the runnable runs, not when it was posted.
            listener?.getHotRoomSuccess(sRoomList)
        }
    }


    /**
     * 我的关注列表
     *
     * @param needUnlive 是否在末尾追加未直播的房间
     * @param type       设置到每条数据上的类型
     */
    @JvmStatic
    fun getFavedRoomList(needUnlive: Boolean, type: Int): ArrayList<FavStarInfo> {
        // Converts the cached followed-stars list into FavStarInfo items. Live or showing rooms
        // come first, in cached order. When needUnlive is true the other rooms follow, also in
        // cached order; otherwise they are dropped. A missing cache gives an empty list.
        val favStarList = UserCache.favStarList

        val starListOrigin = ArrayList<FavStarInfo>()
        val unLiveStars = ArrayList<FavStarInfo>()
        if (favStarList != null && favStarList.data != null && favStarList.data.starInfoList != null) {
            val starList = favStarList.data.starInfoList
            if (CollectionUtils.isEmpty(starList)) {
                return ArrayList()
            }
            for (i in starList.indices) {
                if (i >= starList.size) {
                    break
                }
                val mStarInfo = starList[i]
                val room = mStarInfo.room

                val info = FavStarInfo()
                info.setIsLive(room.isLive)
                info.setNickName(room.nickName)
                //设置type类型
                info.type = type
                info.setRoomId(room.id)
                info.setStarId(room.starId)
                info.setRoomPicUrl(room.picUrl)
                info.setUserPicUrl(room.pic)
                // toInt keeps only the low 32 bits of the Long heat value.
                info.setVisitorCount(room.heat.toInt())//热度值是long类型
                info.setFollowers(room.followers)
                info.setLiveType(room.liveType)
                info.setTimestamp(room.timeStamp)
                info.setFinance(room.finance)
                info.setVtype(room.vtype)
                info.setExtension_room_id(room.extension_room_id)
                info.setShowing(room.isShowing)
                info.setMulti_room_extension_type(room.multi_room_extension_type)
                info.extension_type = room.extension_type
                info.setLiveStreamType(room.liveStreamType)
                // A room counts as live when either isLive or isShowing is true.
                if (!info.isLive && !info.isShowing) {
                    if (needUnlive) {
                        unLiveStars.add(info)
                    }
                } else {
                    starListOrigin.add(info)
                }
            }
            if (needUnlive && unLiveStars.size > 0) {
                starListOrigin.addAll(unLiveStars)
            }
        }
        return starListOrigin
    }

    /**
     * Sets the bottom game icon and forwards clicks on parent to listener.
     */
    fun showGameGuild(ivGame: SVGAImageView, parent: View, listener: View.OnClickListener) {
        ivGame.setImageResource(R.drawable.room_bottom_game)
        var gameInfo: GameDetailInfo? = null
        parent.setOnClickListener {
            if (gameInfo != null) {//踢下麦了，则toast提示下,不需要别的逻辑
                PromptUtils.showToast("上麦之后才可以参与游戏哦！")
                return@setOnClickListener
            }

            listener.onClick(it)
        }
    }

    /**
     * Sends watch.start or watch.end as a JSON SEND_MESSAGE command. A start records the time and
     * room. An end resets the recorded room to 0, so the next start is never suppressed by the
     * 5-second rule.
     */
    @JvmStatic
    fun sendUserEnterRoomEvent(flag: Boolean) {
        // Example: a start at time t, then another for the same room at t+3000 ms, is skipped; at
        // t+6000 ms it is sent.
        if (flag && RoomUnitManager.watchReportRoomId == LiveCommonData.getRoomId() && System.currentTimeMillis() - MessageSendUtils.watchStartTime <= 5000) {
            LogUtils.d("watchRoom", "${LiveCommonData.getRoomId()}该房间5000ms内已经上报")
            return
        }

        var properties: JSONObject? = null
        var logBean: String? = null
        try {
            properties = JSONObject()
            if (flag) {
                properties.put("action", "watch.start")
                //开始观看后，记录最新一次上报的开始观看时间和roomId
                LogUtils.d("watchRoom", "${LiveCommonData.getRoomId()}该房间开始观看watch.start上报")
                // The time and room are recorded as soon as the start is built, before the message
                // is sent.
                MessageSendUtils.watchStartTime = System.currentTimeMillis()
                RoomUnitManager.watchReportRoomId = LiveCommonData.getRoomId()
            } else {
                properties.put("action", "watch.end")
                LogUtils.d("watchRoom", "${LiveCommonData.getRoomId()}该房间结束观看watch.end上报")
                //结束观看后，重置上报的roomId
                RoomUnitManager.watchReportRoomId = 0
            }
            logBean = properties.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Sent only when building the JSON produced text.
        if (!StringUtils.isEmpty(logBean)) {
            CommandCenter.instance().exeCommand(Command(CommandID.SEND_MESSAGE, logBean))
        }
    }

    /**
     * Stores cacheList in the coreRequirements slot that matches coreType, then writes the plaza
     * object back. An unknown type or null coreRequirements writes it back unchanged, and missing
     * cached data returns at once.
     */
    fun cacheMainCoreData(coreType: String, cacheList: List<RoomListResult.Data>) {
        val mainRecomPlazzData = DevicesCache.mainRecomPlazzData ?: return

        when (coreType) {
            "SINGER" -> {
                mainRecomPlazzData.coreRequirements?.apply {
                    this.singer = cacheList
                }
            }
            "DANCER" -> {
                mainRecomPlazzData.coreRequirements?.apply {
                    this.dancer = cacheList
                }
            }
            "DATING" -> {
                mainRecomPlazzData.coreRequirements?.apply {
                    this.dating = cacheList
                }
            }
            "APPEARANCE" -> {
                mainRecomPlazzData.coreRequirements?.apply {
                    this.appearance = cacheList
                }
            }
        }
        // Reassigned after being edited in place above.
        DevicesCache.mainRecomPlazzData = mainRecomPlazzData
    }

    /**
     * Returns the first room not yet watched, or else the last room; an empty list throws
     * IndexOutOfBoundsException.
     */
    fun findUnWatchRoomData(list: List<RoomListResult.Data>): RoomListResult.Data {
        return list.firstOrNull { !it.isHasRoomWatched } ?: list[list.size - 1]
    }

    /**
     * Loads user info, then hands it to BioVerifyCountDialogCallback along with next and the
     * context.
     */
    fun showBioVerifyCountDialog(context: Context, next: () -> Unit) {
        getUserInfoWithCallBack(BioVerifyCountDialogCallback(next,context))
    }

    /**
     * The access token goes both into the request and into executeWithToken; a null callback is
     * allowed and is forwarded to UserInfoCallback.
     */
    fun getUserInfoWithCallBack(callback: ((UserInfoResult?) -> (Unit))? = null) {
        UserSystemAPI.userInfo(UserUtils.accessToken).executeWithToken(UserUtils.accessToken, UserInfoCallback(callback))
    }
}
