/*
 * Runs the multi-party PK room screen. Before the view is inflated it resets the shared live-room
 * state, sends the socket and data commands, and registers as an observer for the room's
 * notification keys. After that it requests room info at once and again on every tick of a
 * countdown worker. Each response goes through setRoomResult, which caches it, sets the room type,
 * records the user's seat on a lazily built RoomStageLiveManager and updates the player, timer and
 * title views. Notifications in onDataChanged drive stream, preview, staff-warning and leave-room
 * handling, and many of them re-request room data. onDestroyView unregisters the observer, cancels
 * polling and the requests tagged with TAG, and drops the manager.
 */
package com.welnotix.android.activity.mobile.room

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.MultiPkTimeView
import com.welnotix.android.activity.mobile.room.view.NewUserGiftProgressView
import com.welnotix.android.activity.mobile.room.view.PkRoomHinttDialog
import com.welnotix.android.activity.mobile.room.view.PkRoomTitleView
import com.welnotix.android.widget.live.RoomFeedMessageView
import com.welnotix.android.activity.mobile.room.view.StageVideoDialog
import com.welnotix.android.activity.mobile.room.view.VideoMultiPkPlayerView
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.PkStaffMessage
import com.welnotix.android.cloudapi.data.StarPKRankWarp
import com.welnotix.android.cloudapi.data.StreamChangeCloseData
import com.welnotix.android.cloudapi.data.StreamChangeData
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.LiveWatchTimeRecoder
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.streamPlayer.BaseOnStreamPlayListener
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.dialog.multipstarpk.ForceClosePkDialog
import com.welnotix.android.widget.dialog.multipstarpk.StaffWarnDialog
import com.welnotix.android.widget.live.MobileHybridActivityView

import java.lang.reflect.Method

class PKRoomFragment : BaseFragment(), OnDataChangeObserver {

    /**
     * Used as the request tag in getRoomData, so RetrofitManager.cancelWithTag(TAG) in
     * onDestroyView drops any room-info request still pending.
     */
    val TAG = "PKRoomFragment"

    /**
     * Flips to true on the first arriving stream frame, so MessageSendUtils.a(true) runs once for
     * the life of the fragment.
     */
    var isPullSuccess = false

    /**
     * Built lazily by showPreView and never cleared, so its dismiss listener and the stream
     * listener are attached only on the first call.
     */
    var previewDialog: StageVideoDialog? = null

    /**
     * Built in onViewCreated around the gift layout; both onDestroyView and onDestory call its
     * a().
     */
    var giftTrackManager: GiftTrackManager? = null

    //连麦管理
    var mcManager: RoomStageLiveManager? = null

    //直播间基础信息
    var result: StageRoomInfoResult? = null

    var newUserGiftProgressView: NewUserGiftProgressView? = null

    /**
     * requireView throws if the view does not exist yet, so this must run after onCreateView has
     * returned the layout.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).titleBar(requireView().findViewById(R.id.layoutRoot))
            .init()
    }


    /**
     * initData runs before inflation, so shared state and observer registrations are in place
     * before any child view exists; the layout is inflated unattached (attachToRoot false), as a
     * fragment's view must be.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initData()
        val root = inflater.inflate(R.layout.layout_pk_room_fragment, container, false)
        return root
    }


    /**
     * Order matters here: LiveCommonData.ap() clears the shared values before a(intent) reloads
     * them from the launching intent, and every later use of LiveCommonData.P() reads the reloaded
     * value.
     */
    private fun initData() {
        // 进房先关闭语音聊天室
        ZegoApiManager.c().a(false)
        //看直播计数 1
        LiveWatchTimeRecoder.enterRoomCount++
        //清除公共参数
        LiveCommonData.ap()
        LiveCommonData.a(activity?.intent)
        LiveCommonData.f(5)
        ZegoApiManager.c().e()
        com.welnotix.android.utils.zegoPlayer.StreamPlayerManager.c(
                LiveCommonData.P().toString()
        )
        LogUtils.a("roomid", "initData" + LiveCommonData.P())
        // Falls back to false when the activity or its intent is null or has no new_user extra.
        LiveCommonData.x(activity?.let {
            it.intent?.getBooleanExtra("new_user", false)
        } ?: false)

        //连接消息sdk
        CommandCenter.instance()
                .exeCommand(Command(CommandID.CONNECT_SOCKET, LiveCommonData.P(), LiveCommonData.ao()))
        //请求获取房管列表
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_ADMIN_LIST, LiveCommonData.P()))
        //请求获取明星数据
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.P(), true, false))
        // Each key registered here is dispatched to onDataChanged; removeObserver(this) in
        // onDestory and onDestroyView undoes all of them at once.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM, this)
        //监听页面 DataChangeNotification
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_REPULL, this)
        //监听pk数值监听
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_PK_VALUE_CHANGE, this)
        //监听房间开播状态
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_OPEN_CONTROL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHECK_MIC_STATE, this)
        //监听直播权限问题
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_OPEN_CONTROL, this)
        //检查推流预览
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_PREVIEW, this)
        //pk进度改变
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_STREAM_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_STAFF_FORCE_OFF, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MULTI_PK_STAFF_WARN, this)
        SensorsConfig.B = true
        SensorsUtils.a().b()
        //进房初始化新用户进度条
        newUserGiftProgressView = NewUserGiftProgressView(context)
        newUserGiftProgressView?.a()
    }

    /**
     * The first room request is sent before polling starts, so the views fill without waiting for
     * a tick.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutControl = requireView().findViewById<LinearLayout>(R.id.layoutControl)
        val hybird_webview = requireView().findViewById<MobileHybridActivityView>(R.id.hybird_webview)
        MobileHybridManager.a(context, layoutControl, hybird_webview)
        getRoomData()
        val giftLayout = requireView().findViewById<RelativeLayout>(R.id.giftLayout)
        giftTrackManager = GiftTrackManager(giftLayout)
        // Track width is the screen width in pixels times the 4:3 scale factor, truncated toward
        // zero by toInt().
        val trackWidth = (DisplayUtils.widthPixels * Screen.SCREEN_4_3.scale).toInt()
        giftTrackManager?.a(trackWidth)
        getRoomInfoTimely()
        //处理房间滑动逻辑
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS)
    }


    /**
     * checkMcManager runs first, so every branch below can use mcManager, including the ones that
     * dereference it with !!.
     */
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        //初始化公用的管理类型
        checkMcManager()
        when (issue) {
            IssueKey.ISSUE_ROOM_ONDESTORY -> onDestory()
            IssueKey.ISSUE_MULTI_PK_REPULL -> getRoomData()
            IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE -> {
                getRoomData()
                // The room request above is sent even when the value is not StreamChangeData; only
                // the per-type handling is skipped.
                if (value == null || value !is StreamChangeData) return
                when (value.type) {
                    0 -> {
                        // Type 0: if mcManager.B() is true, M() and LiveUtils.c run; otherwise a
                        // hint dialog opens with the from_room_id_key extra (0 when absent) and
                        // the last cached result, which may be null.
                        if (mcManager!!.B()) {
                            mcManager!!.M()
                            LiveUtils.c(context)

                        } else {
                            activity?.let {
                                val dialog = PkRoomHinttDialog()
                                dialog.showSelectDialog(it.supportFragmentManager, it.intent.getLongExtra("from_room_id_key", 0),result)
                            }
                        }
                    }
                    // Type 4: the player's i() runs for every user, but the PKRoomDialogManager
                    // dialog appears only if the current user is among the cached result's
                    // members, and only once, since the loop returns at the first match.
                    4 -> {
                        requireView().findViewById<VideoMultiPkPlayerView>(R.id.player).i()
                        if (result != null && result!!.members != null) {
                            for (bean in result!!.members) {
                                if (bean.uid == UserUtils.userId) {
                                    PKRoomDialogManager.a(context, value.duration)
                                    return
                                }
                            }
                        }
                    }
                }

            }
            IssueKey.ISSUE_MULTI_PK_STREAM_CHANGE -> {
                // A close event calls N() only when the closed seat is the current user's and
                // someone else closed it; the seat view at value.index is cleared with a(null, 0)
                // for everyone.
                if (value is StreamChangeCloseData) {
                    if (value.uid == UserUtils.userId && UserUtils.userId != value.operator_id) {
                        mcManager?.N()
                    }
                    requireView().findViewById<VideoMultiPkPlayerView>(R.id.player).a(value.index)
                        .a(null, 0)
                } else if (value is StreamChangeData) {
                    val pk = requireView().findViewById<VideoMultiPkPlayerView>(R.id.player)
                        .a(value.index)
                    // Types 1 and 2 switch off and types 3 and 4 switch back on, through i() and
                    // g() on mcManager respectively. The local manager changes only for the seat's
                    // own user, and the prompt shows only when another operator made the change.
                    // The seat view at value.index mirrors the change on every client.
                    when (value.type) {
                        1 -> {
                            if (value.uid == UserUtils.userId) {
                                mcManager?.i(false)
                                if (value.operator_id != value.uid)
                                    PromptUtils.b("对方暂时关闭了你的摄像头")
                            }
                            pk.c()
                        }

                        2 -> {
                            if (value.uid == UserUtils.userId) {
                                mcManager?.g(false)
                                if (value.operator_id != value.uid)
                                    PromptUtils.b("对方暂时关闭了你的麦克风")
                            }
                            pk.a(false)
                        }

                        3 -> {
                            if (value.uid == UserUtils.userId) {
                                mcManager?.i(true)
                            }
                            pk.a()
                        }

                        4 -> {
                            if (value.uid == UserUtils.userId) {
                                mcManager?.g(true)
                            }
                            pk.a(true)
                        }
                    }
                }
            }

            IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM -> {
                // When B() or d() is true, the user must confirm before the activity finishes;
                // otherwise it finishes at once.
                if (mcManager?.B()!! || mcManager!!.d()) {
                    mcManager?.let {
                        it.a(context, "正在进行连麦。离开直播间将断开连麦", "离开", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                                activity?.finish()
                            }
                        })
                    }

                } else {
                    activity?.finish()
                }
            }

            IssueKey.ISSUE_LIVE_OPEN_CONTROL -> {
                mcManager?.c(
                        context
                )
            }
            IssueKey.ISSUE_OPEN_PREVIEW -> showPreView()
            //数值监听
            IssueKey.ISSUE_MULTI_PK_PK_VALUE_CHANGE -> {
                // Values of any other type are ignored, so a malformed payload leaves the
                // displayed PK value unchanged.
                if (value != null && value is StarPKRankWarp) {
                    requireView().findViewById<VideoMultiPkPlayerView>(R.id.player)
                        ?.setPkValue(value)
                }
            }
            IssueKey.ISSUE_ROOM_REFRESH -> {
                // A String value updates just the player entry with that id; any other value,
                // including null, runs a full refresh (player g() followed by a new room request).
                if (value != null && value is String) {
                    requireView().findViewById<VideoMultiPkPlayerView>(R.id.player)?.a(value)
                } else {
                    refresh()
                }
            }

            // A broadcast-permission notice and an open-preview notice both end in showPreView.
            IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION -> showPreView()

            // The force-off dialog is shown only while an activity is attached, but the room
            // request always follows.
            IssueKey.ISSUE_MULTI_PK_STAFF_FORCE_OFF -> {
                activity?.let { it ->
                    val dialog = ForceClosePkDialog.newInstance(
                    )
                    dialog.show(it.supportFragmentManager, "ForceClosePkDialog")
                }
                getRoomData()
            }

            IssueKey.ISSUE_MULTI_PK_STAFF_WARN -> {
                // A warning with no PkStaffMessage payload still opens the dialog, with an empty
                // message; the room is re-requested either way.
                val msg = (value as? PkStaffMessage)?.msg
                if (msg != null) {
                    activity?.let {
                        val dialog = StaffWarnDialog.newInstance(msg)
                        dialog.show(it.supportFragmentManager, "StaffWarnDialog")
                    }
                } else {
                    activity?.let {
                        val dialog = StaffWarnDialog.newInstance(
                                ""
                        )
                        dialog.show(it.supportFragmentManager, "StaffWarnDialog")
                    }
                }
                getRoomData()
            }


        }
    }


    /**
     * Broadcasts ISSUE_ROOM_ONDESTORY to the other observers, removes this fragment from every key
     * and releases the gift tracks; onDestroyView also calls it as its last step.
     */
    fun onDestory() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_ONDESTORY)
        DataChangeNotification.getInstance().removeObserver(this)
        giftTrackManager?.a()
    }


    /**
     * The observer is removed before the broadcast, so the ISSUE_ROOM_ONDESTORY notification
     * cannot re-enter this fragment's onDataChanged. Polling is cancelled before the tagged
     * requests, so no new tick can issue a fresh request after the cancel.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_ONDESTORY)
        StreamPlayerManager.a.a().b(streamPlayListener)
        requireView().findViewById<VideoMultiPkPlayerView>(R.id.player)?.g()
        countDownWorker?.cancel()
        RetrofitManager.cancelWithTag(TAG)
        mcManager?.j()
        this.giftTrackManager?.a()
        mcManager = null
        onDestory()
    }

    /**
     * Set by getRoomInfoTimely and held only so onDestroyView can cancel it.
     */
    var countDownWorker: CountDownWorker? = null

    /**
     * The request runs asynchronously and its response is parsed as StageRoomInfoResult; success
     * goes to setRoomResult, while failures are dropped and the next poll tick sends a fresh
     * request.
     */
    private fun getRoomData() {
        RetrofitManager.getApiService(APIConfig.i(), ApiV5Service::class.java)
                .getPkRoomInfo(LiveCommonData.P())
                .setTag(TAG)
                .setClass(StageRoomInfoResult::class.java)
                .enqueue(object : RequestCallback() {
                    override fun onRequestFailure(result: BaseResult?) {
                        handleFailure(result as StageRoomInfoResult?)
                    }

                    override fun onRequestSuccess(result: BaseResult?) {
                        handleSuccess(result as StageRoomInfoResult?)
                    }

                    private fun handleSuccess(result: StageRoomInfoResult?) {
                        setRoomResult(result)
                    }

                    private fun handleFailure(result: StageRoomInfoResult?) {}

                })
    }

    /**
     * A null response changes nothing. The cached result is replaced only when
     * CheckUtils.a(result.members) returns false, so an older cached result can outlive a newer
     * response; the views below still get the newer one.
     */
    fun setRoomResult(result: StageRoomInfoResult?) {
        if (result == null) {
            return
        }
        //判断更新video结构图
        if (!CheckUtils.a(result.members)) {
            this.result = result
        }
        //切换类型
        checkMcManager()
        // Type 0 maps to STAGE; every other value, not just 1, maps to INTERACTIVE.
        if (result.type == 0) {
            LiveCommonData.a(RoomType.STAGE)
        } else {
            LiveCommonData.a(RoomType.INTERACTIVE)
        }
        requireView().findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView)?.run {
            // The filter shows while progress is below 2: progress 1 shows it, while 2 or higher
            // hides it.
            setFilterShow(result.progress < 2)
        }
        LiveCommonData.p(result.host.uid)
        LiveCommonData.d(result.members.toList())
        //当前用户在成员中且未设置位置时，记录连麦位置
        result.members?.let {
            for (bean in it) {
                if (bean.uid == UserUtils.userId) {
                    if (mcManager!!.a() == -1) {
                        mcManager!!.a(bean.index)
                        LiveUtils.a(context)
                    }
                }
            }
        }
        requireView().findViewById<VideoMultiPkPlayerView>(R.id.player).a(result)
        requireView().findViewById<MultiPkTimeView>(R.id.multiTimeView).a(result)
        requireView().findViewById<PkRoomTitleView>(R.id.roomTitleVIew).a(result)
    }

    /**
     * Registered with the stream player in showPreView and removed in onDestroyView. A failed pull
     * passes its id to the player's a(id); the first arriving frame triggers a one-time
     * MessageSendUtils.a(true).
     */
    var streamPlayListener: BaseOnStreamPlayListener = object : BaseOnStreamPlayListener() {
        override fun onStreamPull(id: String?, success: Boolean) {
            if (!success && id != null) {
                requireView().findViewById<VideoMultiPkPlayerView>(R.id.player)?.a(id)
            }
        }

        override fun onFirstStreamArrive(id: String?, width: Int, height: Int) {
            if (!isPullSuccess) {
                isPullSuccess = true
                MessageSendUtils.a(true)
            }
        }
    }

    /**
     * The first call registers the stream listener and builds the dialog; every call hands
     * mcManager to the dialog's a(). On dismiss, the seat view at mcManager.a() is looked up: if
     * d() or B() is true, its b() view is passed to mcManager and a() is called on the seat view;
     * otherwise mcManager.J() runs.
     */
    private fun showPreView() {
        if (previewDialog == null) {
            StreamPlayerManager.a.a().a(streamPlayListener)
            previewDialog = StageVideoDialog(context)
            previewDialog?.setOnDismissListener { di ->
                val pk = requireView().findViewById<VideoMultiPkPlayerView>(R.id.player).a(
                        mcManager!!.a()
                )
                pk?.let {
                    if (mcManager!!.d() || mcManager!!.B()) {
                        mcManager?.a(it.b() as View)
                        if (mcManager != null) {
                            it.a()
                        }
                    } else {
                        mcManager!!.J()
                    }
                }

            }
        }
        previewDialog?.a(mcManager!!)
    }

    /**
     * LOGIN_FINISHED is bound to onLoginFinish by method name through reflection, so renaming that
     * method silently breaks the binding.
     */
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>?) {
        super.onLoadCommandMap(commandMap)
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    /**
     * The player's g() runs before the new request, so setRoomResult then rebuilds the player
     * state from the fresh response.
     */
    private fun refresh() {
        requireView().findViewById<VideoMultiPkPlayerView>(R.id.player)?.g()
        getRoomData()
    }

    /**
     * Acts only when the result code is SUCCESS and UserUtils.a() is true. It reconnects the
     * socket with the same arguments as initData, re-sends the scroll notification and refreshes
     * the room.
     */
    fun onLoginFinish(result: CommonResult<*, *>) {
        if (result.a() === ResultCode.SUCCESS && UserUtils.a()) {
            //连接消息sdk
            CommandCenter.instance()
                    .exeCommand(Command(CommandID.CONNECT_SOCKET, LiveCommonData.P(), LiveCommonData.ao()))
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)
            refresh()
        }
    }

    /**
     * Builds the manager on first use with the activity and d(true). Because onDestroyView sets
     * mcManager to null, any later call here builds a new one.
     */
    private fun checkMcManager() {
        if (mcManager == null) {
            mcManager = RoomStageLiveManager().also {
                it.a(activity)
                it.d(true)
            }
        }
    }

    fun getRoomInfoTimely() {
        // Each tick re-requests room data and onFinish does nothing; if both arguments are
        // milliseconds, that is a request every 4 s for up to 6 hours (21,600,000 ms).
        countDownWorker = object : CountDownWorker(21600000L, 4000) {
            override fun onTick(millisUntilFinished: Long) {
                getRoomData()
            }

            override fun onFinish() {

            }

        }
        countDownWorker?.start()
    }

    /**
     * Returns true, opting this fragment in to immersion-bar handling, so initImmersionBar is used
     * for it.
     */
    override fun immersionBarEnabled(): Boolean {
        return true
    }
}
