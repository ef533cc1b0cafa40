/*
 * Floating audio-room panel: a draggable window that is either a collapsed icon or an expanded
 * horizontal list holding a back button, the users on mic, and a button for requesting the mic.
 * RoomRouter drives it through ControllerProxy. roomStartLoad registers observers and creates the
 * LianMaiV3Manager, roomDataLoad clears old state and fetches the mic list, and roomStopLoad tears
 * everything down, so the calls must come in that order. Server events arrive through
 * onDataChanged, the manager's user and room listeners and network recovery, and most of them end
 * in requestMicingList, which refills the adapter and the collapsed mic indicator. The
 * lianmai_status field is assigned only in changeStatus, which also keeps the adapter's mic button
 * in step.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.data.FavCallBack
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.LianmaiV3UserInfo
import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.JumpToUserPageUtil
import com.welnotix.android.utils.LianMaiV3Manager
import com.welnotix.android.utils.LIANMAI_CONNECTMIC
import com.welnotix.android.utils.LIANMAI_ONMIC
import com.welnotix.android.utils.LIANMAI_REQUESTMIC
import com.welnotix.android.utils.LIANMAI_WATCH
import com.welnotix.android.utils.TYPE_CANCEL
import com.welnotix.android.utils.TYPE_HEART
import com.welnotix.android.utils.TYPE_INVITE
import com.welnotix.android.utils.TYPE_STAR
import com.welnotix.android.utils.TYPE_USER
import com.welnotix.android.utils.lianmaiBrokeWheat
import com.welnotix.android.utils.lianmaiMicMute
import com.welnotix.android.utils.NetConnectStatusManager
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.dialog.VerifyMobileDialog
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.window.FloatWindowLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * View types for the adapter's two button rows; onExtendCreateView maps any other type to the user
 * row layout, and user rows use whatever type the base adapter returns.
 */
private const val BUTTON_TYPE_MIC = 11
private const val BUTTON_TYPE_BACK = 14

/**
 * Implements ControllerProxy so the room router can call its load and stop hooks, and the
 * LianMaiV3Manager and network listener interfaces so manager events and connectivity changes
 * reach it directly.
 */
@NBSInstrumented
class RoomAudioListFloatLayout @JvmOverloads constructor(context: Context,attrs:AttributeSet?=null,defStyleAttr: Int=0):
        RelativeLayout(context,attrs,defStyleAttr),OnDataChangeObserver,LianMaiV3Manager.OnUserActionListener,LianMaiV3Manager.OnRoomActionListener,
        NetConnectStatusManager.OnNetListener,ControllerProxy{
    /**
     * Tag set on this view's Retrofit requests so that cancelWithTag and unregister in the room
     * hooks can drop them together.
     */
    val TAG = "RoomAudioListFloatLayout"
    /**
     * Sent as the callback action of the follow command in showFollowDlg; onDataChanged compares
     * it on ADD_FOLLOWING_SUCCESS so that only follows started from that dialog go on to request
     * the mic.
     */
    val MIC_REQUEST_FOLLOW = "mic_request_follow"
    val FLOAT_OPEN = 0
    val FLOAT_CLOSE = 1
    /**
     * Which screen edge the panel last snapped to; the adapter reads it to rotate the back arrow.
     */
    val ORITATION_LEFT = 0
    val ORITATION_RIGHT = 1

    /**
     * Stays null until roomStartLoad, so every use goes through ?. and silently does nothing
     * before that, including the callbacks passed to requestMicingList.
     */
    var mLianmaiV3Manager: LianMaiV3Manager? = null
    var mCurrentRoomId: Long = 0L
    /**
     * Both lateinit values are assigned at the end of init; the slide listener reads them only
     * when it is invoked, after init has finished.
     */
    lateinit var adapter:FloatWindowAdapter
    lateinit var mLinearLayoutManager: LinearLayoutManager
    /**
     * One of LIANMAI_WATCH, LIANMAI_REQUESTMIC, LIANMAI_CONNECTMIC or LIANMAI_ONMIC; change it
     * only through changeStatus so the mic button stays in sync.
     */
    var lianmai_status = LIANMAI_WATCH
    var floatWindowOpenStatus =FLOAT_CLOSE

    /**
     * Registers with RoomRouter before inflating, keyed by the current extension type; the layout
     * must be inflated before any findViewById below.
     */
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(),this)
        LayoutInflater.from(context).inflate(R.layout.room_audio_list_float,this,true)
        findViewById<FloatWindowLayout>(R.id.mFloatWindowLayout).slideListener = object : FloatWindowLayout.OnSlideListener{

            // Only position changes matter here; state and release callbacks take no action.
            override fun onSlideState(state: Int) {

            }

            override fun onSlideRelease(toLeft: Boolean) {

            }

            // Restyles the panel by its horizontal position. Example with a container 1080 wide
            // and content 300 wide: left 0 or less snaps left, left 780 or more snaps right, and
            // anything between shows the circle background and keeps the last orientation.
            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {
                if (left <= 0){
                    findViewById<ConstraintLayout>(R.id.floatWindowContent).setBackgroundResource(R.drawable.bg_audio_float_rect_left)

                    adapter.layoutOritation = ORITATION_LEFT
                    // Normal order keeps item 0, the back button, at the left edge beside the
                    // screen side.
                    mLinearLayoutManager.setReverseLayout(false)
                }else if (left >= findViewById<FloatWindowLayout>(R.id.mFloatWindowLayout).width-findViewById<ConstraintLayout>(R.id.floatWindowContent).width){
                    findViewById<ConstraintLayout>(R.id.floatWindowContent).setBackgroundResource(R.drawable.bg_audio_float_rect_right)

                    // The setter rebinds every row so the back arrow turns 180 degrees, and the
                    // reversed layout puts item 0 at the right edge.
                    adapter.layoutOritation = ORITATION_RIGHT
                    mLinearLayoutManager.setReverseLayout(true)
                }else{
                    findViewById<ConstraintLayout>(R.id.floatWindowContent).setBackgroundResource(R.drawable.bg_audio_float_circle)
                }

            }
        }

        // Expands the list only when UserUtils.checkLogin() returns true; otherwise the click does
        // nothing here.
        findViewById<ImageView>(R.id.ivIcon).setOnClickListener {
            if (UserUtils.checkLogin()) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc115b001")
                setFloatContentStatus(true)
            }
        }

        mLinearLayoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(mLinearLayoutManager)
        adapter = FloatWindowAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    /**
     * Switches between the icon and the list, then calls checkFloatOpenMic so the mic indicator
     * appears only on the collapsed icon.
     */
    fun setFloatContentStatus(open:Boolean){
        if (open){
            floatWindowOpenStatus = FLOAT_OPEN
            findViewById<ImageView>(R.id.ivIcon).setVisibility(View.GONE)
            findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE)
        }else{
            floatWindowOpenStatus = FLOAT_CLOSE
            findViewById<ImageView>(R.id.ivIcon).setVisibility(View.VISIBLE)
            findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE)
        }

        checkFloatOpenMic()
    }

    /**
     * Passes a lambda to the permission helper with request code 1003. When the lambda runs, a
     * user without a bound mobile gets the bind dialog and any other user sends the invite.
     * ISSUE_AUDIO_MIC_PERMISSION_SUCCESS also re-enters this method.
     */
    private fun startVerifyAndRequestMic(){
        PermissionUtils.checkAndRequestMorePermissions(context, PermissionUtils.LIANMAI_PERMISSIONS, 1003) {
            if (!UserUtils.isBindMobile) {
                showBindPhoneDlg()
            } else {
                requestLianmiaInvite(true)
            }
        }
    }


    /**
     * GM rooms hide the whole view. Elsewhere the view becomes visible only when the mic list
     * request returns, on success or failure, so it stays hidden if mLianmaiV3Manager is still
     * null.
     */
    private fun checkStarOpenMic(){
        if (LiveCommonData.isGMRoom()) {
            visibility = View.GONE
            return
        }

        requestMicingList(object :RequestCallback<MicRequestResult>{
            override fun onRequestSuccess(result: MicRequestResult?) {
                this@RoomAudioListFloatLayout.visibility = View.VISIBLE
            }

            override fun onRequestFailure(result: MicRequestResult?) {
                this@RoomAudioListFloatLayout.visibility = View.VISIBLE
            }

        })

        SensorsUtils.instance.reportAppViewScreen("Atc115")

    }

    private fun showBindPhoneDlg() {
        // Returns without a dialog when the context check fails, so no dialog is built for that
        // context.
        if (!CheckUtils.checkActivityByContext(context)) {
            return
        }

        val dialog = UiAlertDialog(context)
        dialog.setMessage("应国家法律要求，申请连麦前需绑定手机号")

        //点击监听
        dialog.setNegativeButtonText("取消", DialogInterface.OnClickListener { cancelDialog, _ ->
            cancelDialog?.dismiss()
        })
        // The button first dismisses this alert, then opens a VerifyMobileDialog in BIND_MOBILE
        // mode with the hint texts for this flow.
        dialog.setPositiveButtonText("去绑定",DialogInterface.OnClickListener(
                function = fun(dialog:DialogInterface?,which:Int){
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc121b001")
                    dialog?.dismiss()
                    val dialog = VerifyMobileDialog(context)
                    dialog.setType(SmsCodeType.BIND_MOBILE)
                    val bindHint = resources.getString(R.string.bind_hint_lianmai)
                    dialog.setBindHintText(bindHint)
                    val verifyHint = resources.getString(R.string.verify_hint_lianmai)
                    dialog.setVerifyHintText(verifyHint)
                    dialog.show()
                })
        )
        dialog.show()

        SensorsUtils.instance.reportAppViewScreen("Atc121")
    }

    /**
     * Asks the user to follow the star before requesting the mic. The follow result comes back
     * through ADD_FOLLOWING_SUCCESS, which then sends the invite.
     */
    internal fun showFollowDlg() {
        val dialog = UiAlertDialog(context)
        dialog.setMessage("主播设置了关注主播才能和主播连麦")
        dialog.setNegativeButtonText("取消")
        dialog.setPositiveButtonText("关注并申请",DialogInterface.OnClickListener(
                function = fun(dialog:DialogInterface?,which:Int){
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc120b001")
                    dialog?.dismiss()
                    // The command carries MIC_REQUEST_FOLLOW as its callback action, and
                    // onDataChanged matches on that value.
                    CommandCenter.instance().exeCommand(Command(CommandID.ADD_FAV_STAR_WITHCALLBACK, context,
                            LiveCommonData.getStarId(), LiveCommonData.getStarName(),LiveCommonData.getStarPic(), LiveCommonData.getStarPic(),
                            LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), LiveCommonData.getIsLive(), Finance(), MIC_REQUEST_FOLLOW))
                })
        )
        // This later call attaches the dismiss listener to the negative button.
        dialog.setNegativeButtonText("取消", DialogInterface.OnClickListener { cancelDialog, _ ->
            cancelDialog?.dismiss()
        })
        dialog.show()

        SensorsUtils.instance.reportAppViewScreen("Atc120")
    }

    /**
     * Offers a single item, withdrawing a pending request; it is opened from the loading view on
     * the mic button.
     */
    private fun showCancelMicActionSheet(){
        val builder = UiActionSheet.Builder(context)
        builder.setCancelText("取消").setCancelable(true).setMessage(arrayOf("取消申请"))
                .setActionSheetClickListener(object : UiActionSheet.ActionSheetClickListener {
                    override fun onItemClick(actionSheet: UiActionSheet, index: Int) {
                        if (index == 0){
                            // The sheet can outlive the pending request, so the cancel is sent
                            // only while the status is still REQUESTMIC.
                            if (lianmai_status == LIANMAI_REQUESTMIC) {
                                requestLianmiaInvite(false)
                            }
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc116b001")
                        }
                    }

                    override fun onCancleClick(actionSheet: UiActionSheet) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc116b002")
                    }
                }).show()

        SensorsUtils.instance.reportAppViewScreen("Atc116")
    }

    /**
     * Action sheet for the user's own avatar: item 0 disconnects, and item 1 toggles the
     * microphone, its label taken from mic_mute.
     */
    private fun showMicActionSheet(user: LianmaiV3UserInfo){
        var items = arrayOf("断开连接","关闭麦克风")
        // With mic_mute 1 the second item offers to open the microphone; any other value offers to
        // close it.
        items = if (user.mic_mute == 1) arrayOf("断开连接","打开麦克风") else items

        val builder = UiActionSheet.Builder(context)
        builder.setCancelText("取消").setCancelable(true).setMessage(items).setActionSheetClickListener(object :UiActionSheet.ActionSheetClickListener{
            override fun onItemClick(actionSheet: UiActionSheet, index: Int) {
                when(index){
                    0-> {
                        // The sheet can outlive the on-mic state. Both actions are dropped unless
                        // the user is still on mic or connected.
                        if (lianmai_status != LIANMAI_ONMIC && lianmai_status != LIANMAI_CONNECTMIC) return
                        showBrokeMicDlg()
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc117b001")
                    }
                    1-> {
                        if (lianmai_status != LIANMAI_ONMIC && lianmai_status != LIANMAI_CONNECTMIC) return
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc117b002")
                        // Passes whether the user is currently muted (mic_mute == 1), retries up
                        // to 3 times, and refreshes the list on success so the row shows the new
                        // mute state; failures are ignored.
                        val request = lianmaiMicMute(user.mic_mute == 1)
                        request?.setTag(TAG)?.retry(3)?.enqueue(object : RequestCallback<BaseResult> {
                            override fun onRequestSuccess(result: BaseResult?) {
                                requestMicingList()
                            }

                            override fun onRequestFailure(result: BaseResult?) {

                            }
                        })
                    }
                }
            }

            override fun onCancleClick(actionSheet: UiActionSheet) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc117b003")
            }

        }).show();

        SensorsUtils.instance.reportAppViewScreen("Atc117")
    }

    /**
     * Confirmation step before requestLianmaiBreak; cancelling only dismisses.
     */
    private fun showBrokeMicDlg() {
        val dialog = UiAlertDialog(context)
        dialog.setMessage("正在和主播连麦，真的要挂断吗?")

        //点击监听
        dialog.setPositiveButtonText("断开", DialogInterface.OnClickListener(
                function = fun(dialog:DialogInterface?,which: Int){
                    dialog?.dismiss()
                    requestLianmaiBreak()
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc119b001")
                })
        )

        dialog.setNegativeButtonText("取消", DialogInterface.OnClickListener { cancelDialog, _ ->
            cancelDialog?.dismiss()
        })
        dialog.show()

        SensorsUtils.instance.reportAppViewScreen("Atc119")
    }

    /**
     * On success it stops the heartbeat and the published stream, then forwards to the optional
     * callback. lianmai_status is left as it is; in this class it returns to WATCH through
     * onAduioStreamBreak or onAudioStreamEnd.
     */
    private fun requestLianmaiBreak(callBack:RequestCallback<BaseResult>? = null){
        val request = lianmaiBrokeWheat(false, LiveCommonData.getRoomId(), UserUtils.userId)
        request?.retry(3)?.enqueue(object:RequestCallback<BaseResult>{
            override fun onRequestSuccess(result: BaseResult?) {
                mLianmaiV3Manager?.stopLianmaiHeatBeat()
                mLianmaiV3Manager?.stopAudiouserPublishStream()
                callBack?.onRequestSuccess(result)
            }

            override fun onRequestFailure(result: BaseResult?) {
                callBack?.onRequestFailure(result)
            }

        })
    }

    /**
     * Sends an invite when isInvite is true and a cancel otherwise. It does nothing without an
     * access token. Only success changes the status, to REQUESTMIC after an invite or to WATCH
     * after a cancel, and failures leave it unchanged.
     */
    private fun requestLianmiaInvite(isInvite:Boolean){
        val accessToken = UserUtils.accessToken
        if (accessToken !=null){
            val apiService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiHostService::class.java)
            val type = if (isInvite) TYPE_INVITE else TYPE_CANCEL
            apiService.lianmaiInvite(accessToken,LiveCommonData.getRoomId().toString(),type).setTag(TAG).setClass(BaseResult::class.java).retry(3).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    if (isInvite) {
                        changeStatus(LIANMAI_REQUESTMIC)
                    } else {
                        changeStatus(LIANMAI_WATCH)
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {

                }
            })
        }
    }

    /**
     * Shows the mic indicator only when the panel is collapsed and the connected list is
     * non-empty. A null manager, result or list counts as 0, and 0 > 0 is false, so the indicator
     * hides.
     */
    internal fun checkFloatOpenMic(){
        if(floatWindowOpenStatus == FLOAT_CLOSE) {
            if (mLianmaiV3Manager?.mMicRequestResult?.getConnected_list()?.size ?: 0 >0){
                findViewById<RoundRelativeLayout>(R.id.layoutMic).setVisibility(View.VISIBLE)
                // Decodes and starts the looping animation only when it is not already running, so
                // repeated refreshes do not restart it.
                if (!findViewById<SVGAImageView>(R.id.sivMic).isAnimating) {
                    val parser = SVGAParser(context)
                    parser.decodeFromAssets("svga/mic_online.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val drawable = SVGADrawable(videoItem)
                            findViewById<SVGAImageView>(R.id.sivMic).setImageDrawable(drawable)
                            // loops = 0 makes the SVGA player repeat the animation without end.
                            findViewById<SVGAImageView>(R.id.sivMic).loops = 0
                            findViewById<SVGAImageView>(R.id.sivMic).startAnimation()
                        }

                        override fun onError() {

                        }

                    })
                }
            }else{
                findViewById<RoundRelativeLayout>(R.id.layoutMic).setVisibility(View.GONE)
            }
        }else{
            findViewById<RoundRelativeLayout>(R.id.layoutMic).setVisibility(View.GONE)
        }
    }

    /**
     * Shared refresh path. On success the adapter is rebuilt from the connected list with the mic
     * button allowed and the indicator is rechecked before the caller's callback runs; on failure
     * the adapter is left alone.
     */
    internal fun requestMicingList(callBack:RequestCallback<MicRequestResult>? = null){
        mLianmaiV3Manager?.requestMicing_List(object : RequestCallback<MicRequestResult> {
            override fun onRequestSuccess(result: MicRequestResult?) {
                adapter.setData(result?.getConnected_list(), true)
                checkFloatOpenMic()
                callBack?.onRequestSuccess(result)
            }

            override fun onRequestFailure(result: MicRequestResult?) {
                callBack?.onRequestFailure(result)
            }
        })
    }

    /**
     * Registers this view for network changes and a fixed set of issue keys. Keys without a branch
     * in onDataChanged fall into else. roomStopLoad removes them all with one removeObserver call.
     */
    private fun initNotificaction(){
        NetConnectStatusManager.register(this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_FAIL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_MIC_MUTE_V3,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_AGREE_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_DISAGREE_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_MIXFlow_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_BROKE_V3, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SCROLL_BEFORE_ROOMINFO_CAHNGED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when(issue){
            IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS->{
                startVerifyAndRequestMic()
            }
            IssueKey.ADD_FOLLOWING_SUCCESS->{
                // A safe cast, so a missing or differently typed payload simply skips the invite.
                val macResult = o as? FavCallBack
                if (macResult!=null && macResult.callBackAction.equals(MIC_REQUEST_FOLLOW))
                    requestLianmiaInvite(true)
            }
            IssueKey.ISSUE_LIANMAI_MIC_MUTE_V3->{
                requestMicingList()
            }
            // Runs before the room info changes on scroll. It cancels manager work and tagged
            // requests first, and only then sends the cancel or break, so that new request is not
            // swept by cancelWithTag.
            IssueKey.ISSUE_SCROLL_BEFORE_ROOMINFO_CAHNGED->{
                mLianmaiV3Manager?.cancel()
                RetrofitManager.cancelWithTag(TAG)
                cancelLianmaiRequestWithStatus()
            }

            IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE->{
                // The prompt is shown only while LiveCommonData reports this user on an audio mic.
                if (LiveCommonData.isUserAudioMic()){
                    PromptUtils.showToast("主播已经挂断了与你的连麦")
                }
            }
            else -> {}
        }
    }

    /**
     * Acts only for the local user. Publishing starts at once, while CONNECTMIC is set after the
     * refresh. Example: status REQUESTMIC with one user on mic makes setData build [Back, u1,
     * Mic], and changeStatus(CONNECTMIC) then removes Mic, leaving [Back, u1].
     */
    override fun onStarAgree(user: Message.LianMaiResultV3) {
        if (user.user.user_id==UserUtils.userId){
            requestMicingList(object:RequestCallback<MicRequestResult>{
                override fun onRequestSuccess(result: MicRequestResult?) {
                    changeStatus(LIANMAI_CONNECTMIC)
                }

                override fun onRequestFailure(result: MicRequestResult?) {

                }

            })

            mLianmaiV3Manager?.startAudiouserPublishStream()
        }
    }

    /**
     * For the local user the status goes back to WATCH, which re-adds the mic button, and the
     * heartbeat stops.
     */
    override fun onStarDisagree(user: Message.LianMaiResultV3) {
        if (user.user.user_id==UserUtils.userId){
            PromptUtils.showToast("主播暂时拒绝了你的连麦，等下再试吧")
            changeStatus(LIANMAI_WATCH)
            mLianmaiV3Manager?.stopLianmaiHeatBeat()
        }
    }

    /**
     * Playback starts whether the refresh succeeds or fails; the refresh only runs first so the
     * list is current.
     */
    override fun onAudioMixStreamSuccess(bean: Message.LianMaiMixFlowV3) {
        requestMicingList(object:RequestCallback<MicRequestResult>{
            override fun onRequestSuccess(result: MicRequestResult?) {
                mLianmaiV3Manager?.startPlayAudioStream(bean)
            }

            override fun onRequestFailure(result: MicRequestResult?) {
                mLianmaiV3Manager?.startPlayAudioStream(bean)
            }

        })
    }

    /**
     * Own-user breaks pick a prompt by type, stop the heartbeat and publishing, and return to
     * WATCH. Every break, including another user's, then refreshes the list and calls
     * diffStreamToPlaying.
     */
    override fun onAduioStreamBreak(user: Message.LianMaiInviteV3) {
        if (user.user.user_id==UserUtils.userId){
            if (user.type.equals(TYPE_STAR) || user.type.equals(TYPE_HEART)){
                PromptUtils.showToast("主播已经挂断了与你的连麦")
            }else if(user.type.equals(TYPE_USER)){
                PromptUtils.showToast("已断开与主播的连麦")
            }
            mLianmaiV3Manager?.stopLianmaiHeatBeat()
            mLianmaiV3Manager?.stopAudiouserPublishStream()
            changeStatus(LIANMAI_WATCH)
        }

        requestMicingList(object : RequestCallback<MicRequestResult> {
            override fun onRequestSuccess(result: MicRequestResult?) {
                mLianmaiV3Manager?.diffStreamToPlaying()
            }

            override fun onRequestFailure(result: MicRequestResult?) {

            }
        })
    }

    /**
     * Everything here waits for a successful refresh; if the refresh fails, the status and the
     * streams are left untouched.
     */
    override fun onAudioStreamEnd(bean: Message.LianMaiMixFlowV3) {
        requestMicingList(object:RequestCallback<MicRequestResult>{
            override fun onRequestSuccess(result: MicRequestResult?) {
                changeStatus(LIANMAI_WATCH)
                mLianmaiV3Manager?.stopLianmaiHeatBeat()
                mLianmaiV3Manager?.diffStreamToPlaying()
            }

            override fun onRequestFailure(result: MicRequestResult?) {

            }

        })
    }

    /**
     * Undoes whatever the user holds: a pending request is cancelled, and ONMIC is broken off.
     * WATCH and CONNECTMIC send nothing.
     */
    private fun cancelLianmaiRequestWithStatus(){
        if (lianmai_status == LIANMAI_REQUESTMIC){
            requestLianmiaInvite(false)
        }else if (lianmai_status == LIANMAI_ONMIC){
            requestLianmaiBreak()
        }
    }

    /**
     * Stores the status and updates the adapter's mic button; the when branches take no action.
     */
    internal fun changeStatus(status:Int){
        lianmai_status = status
        adapter.setMicButDataStatus(status)
        when(status){
            LIANMAI_WATCH->{

            }
            LIANMAI_REQUESTMIC->{

            }
            LIANMAI_CONNECTMIC->{

            }
            LIANMAI_ONMIC->{

            }
        }
    }

    /**
     * Reconciles local state with the server after connectivity returns. For REQUESTMIC it looks
     * for the user's id in invite_list, keeps REQUESTMIC if the id is found, and otherwise
     * refreshes and picks ONMIC or WATCH from isUserAudioMic. For ONMIC it sends a break if the
     * user is no longer on mic. Other statuses do nothing.
     */
    private fun recheckLianmaiStatus(){
        if (lianmai_status == LIANMAI_REQUESTMIC){
            val apiService = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiHostService::class.java)
            apiService.getMicRequestList(LiveCommonData.getRoomId().toString()).setTag(TAG).setClass(MicRequestResult::class.java).retry(3).enqueue(object:RequestCallback<MicRequestResult>{

                override fun onRequestSuccess(result: MicRequestResult?) {
                    if (result!=null){
                        val found = result.invite_list?.find{ it->
                            it.user_id==UserUtils.userId
                        }

                        if (found!=null)
                            changeStatus(LIANMAI_REQUESTMIC)
                        else
                            requestMicingList(object : RequestCallback<MicRequestResult> {
                                override fun onRequestSuccess(result: MicRequestResult?) {
                                    if (LiveCommonData.isUserAudioMic()) {
                                        changeStatus(LIANMAI_ONMIC)
                                    } else {
                                        changeStatus(LIANMAI_WATCH)
                                    }
                                }

                                override fun onRequestFailure(result: MicRequestResult?) {

                                }
                            })
                    }
                }

                override fun onRequestFailure(result: MicRequestResult?) {

                }

            })
        }else if(lianmai_status == LIANMAI_ONMIC){
            requestMicingList(object:RequestCallback<MicRequestResult>{
                override fun onRequestSuccess(result: MicRequestResult?) {
                    if (!LiveCommonData.isUserAudioMic()){
                        requestLianmaiBreak(object : RequestCallback<BaseResult> {
                            override fun onRequestSuccess(result: BaseResult?) {

                            }

                            override fun onRequestFailure(result: BaseResult?) {

                            }
                        })
                    }
                }

                override fun onRequestFailure(result: MicRequestResult?) {

                }

            })
        }
    }

    /**
     * Called from the network listener when connectivity returns.
     */
    override fun onAvailable() {
       recheckLianmaiStatus()
    }

    override fun onLost() {

    }

    override fun onCapabilitiesChanged(type: NetConnectStatusManager.NetConnectType) {

    }

    /**
     * Must run before roomDataLoad: it registers observers and creates the manager that every mic
     * list request depends on.
     */
    override fun roomStartLoad() {
        initNotificaction()
        mLianmaiV3Manager = LianMaiV3Manager(context,
        )
        mLianmaiV3Manager?.userActionListener = this
        mLianmaiV3Manager?.roomActionListener = this
    }

    /**
     * Cancels tagged requests, withdraws or breaks by the current status, clears the list and then
     * loads it again through checkStarOpenMic; isBack is not read.
     */
    override fun roomDataLoad(isBack: Boolean) {
        RetrofitManager.cancelWithTag(TAG)
        cancelLianmaiRequestWithStatus()
        adapter.resetData()
        checkStarOpenMic()
    }

    override fun roomDestoryLoad() {
    }

    /**
     * Teardown order: drop tagged requests, stop the indicator animation, destroy the manager,
     * unregister listeners, then withdraw or break by status last.
     */
    override fun roomStopLoad() {
        RetrofitManager.unregister(TAG)

        findViewById<SVGAImageView>(R.id.sivMic)?.stopAnimation(true)
        mLianmaiV3Manager?.onDestory()

        NetConnectStatusManager.unRegister(this)
        DataChangeNotification.getInstance().removeObserver(this)
        cancelLianmaiRequestWithStatus()
    }

    /**
     * Holds a mixed list of BackButtonBean, LianmaiV3UserInfo and MicButtonBean, choosing each
     * row's layout by the runtime type of its item.
     */
    inner class FloatWindowAdapter: BaseRecyclerViewAdapter(){
        var mData: MutableList<Any> = ArrayList()
        /**
         * The setter rebinds every row so that each back arrow's rotation follows the new side.
         */
        var layoutOritation = ORITATION_LEFT
        set(value) {
            field = value
            notifyDataSetChanged()
        }
        /**
         * A single shared instance. contains and remove compare by identity, since MicButtonBean
         * defines no equals, so the list holds it at most once.
         */
        var micButtonBean = MicButtonBean()
        var mSVGAParser = SVGAParser(context)

        /**
         * WATCH and REQUESTMIC append the button if it is absent, and ONMIC and CONNECTMIC remove
         * it. After resetData, changeStatus(WATCH) yields [Mic] with no back button until the next
         * setData.
         */
        public fun setMicButDataStatus(status:Int){
            micButtonBean.status = status

            if (status != LIANMAI_ONMIC && status != LIANMAI_CONNECTMIC){
                if (!mData.contains(micButtonBean))
                    mData.add(micButtonBean)
            }else{
                mData.remove(micButtonBean)
            }

            notifyDataSetChanged()
        }

        /**
         * Clears the rows but keeps micButtonBean, so its status survives into the next setData.
         */
        public fun resetData(){
            mData.clear()
            notifyDataSetChanged()
        }

        /**
         * Rebuilds in the order back, users, mic. For example, two users in WATCH give [Back, u1,
         * u2, Mic], size 4. isAllow false, or ONMIC or CONNECTMIC, leaves the mic button out.
         */
        fun setData(list:List<LianmaiV3UserInfo>?,isAllow:Boolean){
            mData.clear()
            mData.add(BackButtonBean())
            if (list!=null)
                mData.addAll(list)

            if (isAllow) {
                if (micButtonBean.status != LIANMAI_ONMIC && micButtonBean.status != LIANMAI_CONNECTMIC)
                    mData.add(micButtonBean)
            }
            notifyDataSetChanged()
        }

        override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = when(viewType){
                BUTTON_TYPE_BACK->R.layout.item_float_back
                BUTTON_TYPE_MIC->R.layout.item_mic_but
                else-> R.layout.item_mic_user
            }
            val itemView = LayoutInflater.from(context).inflate(
                    layout, parent, false)
            return FloatWindowViewHolder(itemView)
        }

        /**
         * Back and mic items get the two fixed types; user items take the base adapter's type.
         */
        override fun getItemViewType(position: Int): Int {
            val obj = mData?.get(position)
            return if (obj is BackButtonBean){
                BUTTON_TYPE_BACK
            } else if (obj is MicButtonBean){
                BUTTON_TYPE_MIC
            }else super.getItemViewType(position)
        }
        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        /**
         * Click listeners are set again on every bind, so a recycled holder always acts on its
         * current item.
         */
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val obj = mData.get(position)
            viewHolder?.itemView?.let{ itemView->
                if (obj is BackButtonBean) {
                    if (layoutOritation == ORITATION_LEFT)
                        itemView.findViewById<ImageView>(R.id.ivBack).setRotation(0f)
                    else
                        itemView.findViewById<ImageView>(R.id.ivBack).setRotation(180f)
                    
                    itemView.findViewById<RoundRelativeLayout>(R.id.layoutBack).setOnClickListener {
                        setFloatContentStatus(false)
                    }
                } else if (obj is MicButtonBean) {
                    // Only WATCH and REQUESTMIC reach this point, because both setData and
                    // setMicButDataStatus keep the button out for ONMIC and CONNECTMIC.
                    if (obj.status == LIANMAI_WATCH) {
                        itemView.findViewById<TextView>(R.id.tvGetMic).setVisibility(View.VISIBLE)
                        itemView.findViewById<RoundRelativeLayout>(R.id.layoutLoading).setVisibility(View.GONE)
                    } else if (obj.status == LIANMAI_REQUESTMIC) {
                        itemView.findViewById<TextView>(R.id.tvGetMic).setVisibility(View.GONE)
                        itemView.findViewById<RoundRelativeLayout>(R.id.layoutLoading).setVisibility(View.VISIBLE)

                        // The completion callback finds the view again from itemView and starts
                        // the looping wait animation only when it is not already running.
                        if (!itemView.findViewById<SVGAImageView>(R.id.sivLoading).isAnimating) {
                            mSVGAParser.decodeFromAssets("svga/wait_loading.svga", object : SVGAParser.ParseCompletion {
                                override fun onComplete(videoItem: SVGAVideoEntity) {
                                    val sivLoading = itemView.findViewById<SVGAImageView>(R.id.sivLoading)
                                    sivLoading.setImageDrawable(SVGADrawable(videoItem))
                                    sivLoading.loops = 0
                                    sivLoading.startAnimation()
                                }

                                override fun onError() {

                                }
                            })
                        }
                    }

                    // The text starts the permission, bind and invite chain, and the loading view
                    // offers to withdraw the request.
                    itemView.findViewById<TextView>(R.id.tvGetMic).setOnClickListener {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc115b002")
                        startVerifyAndRequestMic()
                    }

                    itemView.findViewById<RoundRelativeLayout>(R.id.layoutLoading).setOnClickListener {
                        showCancelMicActionSheet()
                    }

                } else if (obj is LianmaiV3UserInfo) {
                    itemView.findViewById<RoundImageView>(R.id.rivHead).let {
                        ImageUtils.requestImage(it, obj.pic_url, R.drawable.default_room_user)
                    }

                    if (obj!=null){
                        // Status 0 shows the small circle, with the muted icon when mic_mute is 1
                        // and the mic animation otherwise; status 1 shows the connecting
                        // animation. Other values leave these views unchanged.
                        if (obj.status == 0) {
                            itemView.findViewById<RoundRelativeLayout>(R.id.layoutSmallCircle).setVisibility(View.VISIBLE)
                            itemView.findViewById<RoundRelativeLayout>(R.id.layoutConnecting).setVisibility(View.GONE)
                            if (obj.mic_mute == 1) {
                                itemView.findViewById<ImageView>(R.id.ivMicClose).setVisibility(View.VISIBLE)
                                itemView.findViewById<SVGAImageView>(R.id.sivConnected).setVisibility(View.GONE)
                            } else {
                                itemView.findViewById<ImageView>(R.id.ivMicClose).setVisibility(View.GONE)
                                itemView.findViewById<SVGAImageView>(R.id.sivConnected).setVisibility(View.VISIBLE)
                                if (!itemView.findViewById<SVGAImageView>(R.id.sivConnected).isAnimating) {
                                    mSVGAParser.decodeFromAssets("svga/mic_online.svga", object : SVGAParser.ParseCompletion {
                                        override fun onComplete(videoItem: SVGAVideoEntity) {
                                            val sivConnected = itemView.findViewById<SVGAImageView>(R.id.sivConnected)
                                            sivConnected.setImageDrawable(SVGADrawable(videoItem))
                                            sivConnected.loops = 0
                                            sivConnected.startAnimation()
                                        }

                                        override fun onError() {

                                        }
                                    })
                                }
                            }
                        } else if (obj.status == 1) {
                            itemView.findViewById<RoundRelativeLayout>(R.id.layoutSmallCircle).setVisibility(View.GONE)
                            itemView.findViewById<RoundRelativeLayout>(R.id.layoutConnecting).setVisibility(View.VISIBLE)

                            itemView.findViewById<ImageView>(R.id.ivMicClose).setVisibility(View.GONE)
                            itemView.findViewById<SVGAImageView>(R.id.sivConnected).setVisibility(View.GONE)
                            if (!itemView.findViewById<SVGAImageView>(R.id.sivConnecting).isAnimating) {
                                mSVGAParser.decodeFromAssets("svga/wait_loading.svga", object : SVGAParser.ParseCompletion {
                                    override fun onComplete(videoItem: SVGAVideoEntity) {
                                        val sivConnecting = itemView.findViewById<SVGAImageView>(R.id.sivConnecting)
                                        sivConnecting.setImageDrawable(SVGADrawable(videoItem))
                                        sivConnecting.loops = 0
                                        sivConnecting.startAnimation()
                                    }

                                    override fun onError() {

                                    }
                                })
                            }
                        }

                        // Tapping one's own avatar opens the mic action sheet, and tapping anyone
                        // else's opens their user page; the tracking id gets the row position
                        // appended.
                        itemView.findViewById<RoundImageView>(R.id.rivHead).setOnClickListener {
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc115t01l" + StringUtils.formatPositionForTrack(position))
                            if (obj.user_id==UserUtils.userId){
                                showMicActionSheet(obj)
                            }else{
                                JumpToUserPageUtil.jumpToPage(itemView.getContext(), obj.user_id)
                            }
                        }
                    }
                }
            }
        }

        /**
         * No row takes the full width.
         */
        override fun isFullItem(type: Int): Boolean {
            return false
        }

        inner class FloatWindowViewHolder constructor(itemView: View) :
                RecyclerView.ViewHolder(itemView) {

        }
    }

    /**
     * Marker type for the back row; setData creates a new one on every rebuild.
     */
    inner class BackButtonBean{

    }

    /**
     * Its status is a copy of lianmai_status, written only by setMicButDataStatus and read when
     * binding and in setData.
     */
    inner class MicButtonBean{
        var status = LIANMAI_WATCH
    }
}
