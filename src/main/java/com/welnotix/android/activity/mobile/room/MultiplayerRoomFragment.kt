/*
 * Runs a multi-seat live room screen. Creation resets shared LiveCommonData state from the
 * launching intent, registers a stream-play listener and issues admin-list, socket and star-info
 * commands. Once the view exists, it wires the hybrid web panel and gift track, subscribes to a
 * set of IssueKey notifications and fetches room info over HTTP. Every notification goes through
 * onDataChanged, which lazily creates a RoomStageLiveManager and then updates seat views in the
 * VideoMultipPlayerView, the preview dialog and the manager. The mcManager and previewDialog
 * fields are the state shared by these paths, and onDestroyView tears down all of them along with
 * the listener, the observers and the web view.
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
import com.welnotix.android.activity.mobile.room.view.NewUserGiftProgressView
import com.welnotix.android.activity.mobile.room.view.StageRoomTitleView
import com.welnotix.android.activity.mobile.room.view.StageVideoDialog
import com.welnotix.android.activity.mobile.room.view.VideoMultipPlayerView
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.data.RankChangeData
import com.welnotix.android.cloudapi.data.StageRoomData
import com.welnotix.android.cloudapi.data.StageWarningData
import com.welnotix.android.cloudapi.data.StreamChangeData
import com.welnotix.android.cloudapi.data.StreamIndexChangeData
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
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.LiveWatchTimeRecoder
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.streamPlayer.BaseOnStreamPlayListener
import com.welnotix.android.utils.streamPlayer.onStreamPlayListener
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.live.MobileHybridActivityView

import java.lang.reflect.Method

/**
 * Implementing OnDataChangeObserver lets the addObserver(this) calls in onViewCreated route their
 * keys into onDataChanged. onLoadCommandMap separately binds the LOGIN_FINISHED command to
 * onLoginFinish.
 */
class MultiplayerRoomFragment : BaseFragment(), OnDataChangeObserver {
    /**
     * Passed to setTag on every room-info request made by getRoomData.
     */
    val TAG = "MultiplayerRoomFragment"
    /**
     * Created only by checkMcManager and set back to null in onDestroyView. Several handlers
     * dereference it with !!, so they depend on checkMcManager having run first in the same call.
     */
    var mcManager: RoomStageLiveManager? = null // 连麦直播相关逻辑
    /**
     * Built once by showPreview and reused while non-null. resetPreview dismisses it and clears
     * the field, so the next showPreview builds a new dialog with a new dismiss listener.
     */
    var previewDialog: StageVideoDialog? = null // 小窗口视频弹框
    /**
     * Replaced by a new dialog on each ISSUE_STAGE_INVITE. The cancel case (type 7) dismisses it
     * only when it is showing and the event is for the current user.
     */
    var inviteDialog: StageInviteDialog? = null // 邀请连麦弹框
    var newUserGiftProgressView: NewUserGiftProgressView? = null
    /**
     * Created in onViewCreated around giftLayout. Its a() is called in onDestroyView.
     */
    var giftTrackManager: GiftTrackManager? = null

    override fun immersionBarEnabled(): Boolean = true

    override fun initImmersionBar() {
        super.initImmersionBar()
        // requireView throws IllegalStateException when no view exists yet, so this must run after
        // onCreateView has returned the inflated layout.
        ImmersionBar.with(this).titleBar(requireView().findViewById<View>(R.id.layoutRoot)).init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initData runs before inflation and touches none of this fragment's views. Shared live
        // state is therefore set, and the commands are queued, before the layout exists.
        initData()

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_multiplayer_room_fragment, container, false)
    }

    private fun initData() {
        ZegoApiManager.c().a(false)
        // The same listener instance is removed in onDestroyView. Registering a different object
        // here would leave this one attached.
        StreamPlayerManager.a.a().a(streamPlayListener as onStreamPlayListener)
        // Incremented on every room entry and never decremented in this class.
        LiveWatchTimeRecoder.enterRoomCount++
        LiveCommonData.ap()
        // When the fragment has no activity, a null intent is passed.
        LiveCommonData.a(activity?.intent)
        LiveCommonData.f(5)
        // Both timestamps below receive the current wall-clock millis, so they start out equal.
        LiveWatchTimeRecoder.e.a(System.currentTimeMillis())
        LiveWatchTimeRecoder.e.b(System.currentTimeMillis())
        LiveCommonData.i(false)
        // The same P() value is passed as the argument to the commands below and to getRoomInfo.
        StreamPlayerManager.c(LiveCommonData.P().toString())
        // Falls back to false when the activity, the intent or the extra is missing.
        val isNewUser = activity?.intent?.getBooleanExtra("new_user", false) ?: false
        LiveCommonData.x(isNewUser)
        // The commands run in order: admin list, socket connect, then star info. onLoginFinish
        // repeats the CONNECT_SOCKET command after a successful login.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_ADMIN_LIST, LiveCommonData.P()))
        CommandCenter.instance().exeCommand(Command(CommandID.CONNECT_SOCKET, LiveCommonData.P(), LiveCommonData.ao()))
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.P(), true, false))
        SensorsUtils.a().b()


        // Built from the fragment context before any view exists, and a() is called right away.
        newUserGiftProgressView = NewUserGiftProgressView(context)
        newUserGiftProgressView?.a()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val controlView = requireView().findViewById<LinearLayout>(R.id.layoutControl)
        val mobileHybridActivityView = requireView().findViewById<MobileHybridActivityView>(R.id.hybird_webview)
        // Hands the control bar and the hybrid web view to MobileHybridManager, so both lookups
        // must succeed in the inflated layout.
        MobileHybridManager.a.a(
            context,
            controlView,
            mobileHybridActivityView
        )

        // Posted before any addObserver call below, and this fragment does not subscribe to either
        // key, so it receives neither notification itself.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS)
        // Each key is registered one by one. The single removeObserver(this) in onDestroyView
        // drops all of them together.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_PREVIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_OPEN_CONTROL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHECK_MIC_STATE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_START_STREAM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_INVITE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REPULL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_AGREE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_STREAM_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_REJECT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_INDEX_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_STAGE_WARNING, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_PUSH_FAIL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ADJUST_HIBRID_WINDOW_LEVEL, this)

        val giftLayout = requireView().findViewById<RelativeLayout>(R.id.giftLayout)
        giftTrackManager = GiftTrackManager(giftLayout)
        // The width in pixels is scaled and truncated by toInt. For example, a width of 1080 with
        // a scale of 0.5 gives a padding of 540.
        val paddingLeft = (DisplayUtils.widthPixels * Screen.SCREEN_4_3.scale).toInt()
        giftTrackManager?.a(paddingLeft)

        // Called last so that the views the success callback looks up already exist.
        getRoomData()
    }

    override fun onDataChanged(issue: IssueKey, data: Any?) {
        // Ensures mcManager is non-null before any branch, which the !! dereferences below rely
        // on.
        checkMcManager()
        when (issue) {
            IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM -> {
                // 连麦中离开直播间，弹框确认
                if (mcManager?.B()!! || mcManager!!.d()) {
                    mcManager?.a(context, "正在进行连麦。离开直播间将断开连麦", "离开", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog?.dismiss()
                            activity?.finish()
                        }
                    })
                } else {
                    activity?.finish()
                }
            }
            IssueKey.ISSUE_OPEN_PREVIEW -> { //弹起预览窗口
                // The payload must be an Int seat index. Any other type makes this cast throw.
                val idx = data as Int
                mcManager?.let {
                    // The return exits onDataChanged entirely, so a tap on a different seat is
                    // ignored while this state holds.
                    if ((it.C() || (it.c() && it.d())) && idx != it.a()) {
                        return
                    }

                    // 记录点击的麦位
                    it.a(idx)

                    // Exactly one path runs: d() wins first, then C() opens the preview, otherwise
                    // a(context) runs.
                    if (it.d()) {
                        it.b(context)
                    } else {
                        if (it.C()) {
                            showPreview()
                        } else {
                            it.a(context)
                        }
                    }
                }
            }
            IssueKey.ISSUE_STAGE_AGREE -> {
                // 播放区域确定
                if (data is StageRoomData) {
                    // The seat index and the flag are set before the audio/video split, so both
                    // branches start from the agreed seat.
                    mcManager?.a(data.index)
                    mcManager?.a(true)
                    // 音频 or 视频
                    val type = data.type
                    // A true result from VideoMultipPlayerView.b.a(type) selects the audio branch;
                    // anything else is handled as video.
                    if (VideoMultipPlayerView.b.a(type)) {
                        // 如果是音频，需要手动关掉
                        mcManager?.b(false)
                        LiveUtils.b.a(context)
                    } else {
                        LiveUtils.b.b(context)
                        mcManager?.b(true)
                    }
                }
            }
            IssueKey.ISSUE_LIVE_OPEN_CONTROL -> {
                mcManager?.c(context)
            }
            IssueKey.ISSUE_CHECK_MIC_STATE -> {
                if (!mcManager!!.B() && !mcManager!!.C()) {
                    // Runs only when both B() and C() are false, and the payload must be an Int.
                    mcManager?.b(data as Int)
                }
            }
            IssueKey.ISSUE_USER_START_STREAM -> { //推流推送
                LogUtils.a("stage", "收到推流推送  开始获取推流标识进行即构推流")
                mcManager?.h()
            }
            IssueKey.ISSUE_STAGE_INVITE -> { // 邀请连麦
                if (data is StageRoomData) {
                    inviteDialog = StageInviteDialog(context)
                    inviteDialog?.a(data)
                    // i() is called after the dialog has been filled with the invite data.
                    mcManager?.i()
                }
            }
            IssueKey.ISSUE_INFO_REPULL -> {
                // 更新麦上用户信息
                if (data is StreamIndexChangeData) {
                    // Types 2, 3, 8, 9 and 10 clear the seat view and call checkSelf. Type 7 only
                    // closes the invite dialog. Any other type only triggers the refetch below.
                    when (data.type) {
                        2 -> { // 拒绝连麦
                            if (data.uid == UserUtils.userId) {
                                PromptUtils.b("${data.user_infos.nick_name} 暂时拒绝了你的连麦，等下再试吧")
                            }
                            val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                            val streamPlayerView = playView.a(data.index)
                            streamPlayerView?.a("")
                            // checkSelf does nothing unless the uid is the current user's.
                            checkSelf(data.uid)
                        }
                        3 -> {
                            // 未接听连麦
                            if (data.uid == UserUtils.userId) {
                                PromptUtils.b("${data.user_infos.nick_name} 暂时没有接听你的连麦，等下再试吧")
                            }
                            val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                            val streamPlayerView = playView.a(data.index)
                            streamPlayerView?.a("")

                            checkSelf(data.uid)
                        }
                        7 -> { // 取消连麦
                            // Closes the dialog only when it is both showing and the cancel
                            // targets the current user.
                            if (data.uid == UserUtils.userId && inviteDialog?.isShowing == true) {
                                inviteDialog?.dismiss()
                            }
                        }
                        // Unlike types 2, 3 and 10, these types run checkSelf before clearing the
                        // seat view.
                        8, 9 -> {
                            checkSelf(data.uid)
                            val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                            val streamPlayerView = playView.a(data.index)
                            streamPlayerView?.a("")
                        }
                        10 -> { // 网络不佳，连麦断开
                            if (data.uid == UserUtils.userId) {
                                PromptUtils.b("您网络状态不佳，与其的连麦已断开")
                            } else {
                                PromptUtils.b("${data.user_infos.nick_name}网络状态不佳，与其的连麦已断开")
                            }
                            val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                            val streamPlayerView = playView.a(data.index)
                            streamPlayerView?.a("")
                            checkSelf(data.uid)
                        }

                    }
                    // After a StreamIndexChangeData payload, the room is refetched and the handler
                    // returns, so the StreamChangeData and RankChangeData checks are skipped.
                    getRoomData()
                    return
                }
                // Every other payload of this key refetches room data before the type-specific
                // handling below.
                getRoomData()
                if (data is StreamChangeData) {
                    // When from_index and to_index are equal, nothing moves and no stream is
                    // re-pulled.
                    if (data.from_index == data.to_index) {
                        return
                    }
                    // 调位
                    val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                    // Moves both users in the view before the manager is updated.
                    playView.a(data.from_index, data.to_index, data.uid, data.replaced_uid)
                    if (data.uid == UserUtils.userId) {
                        // 被抱上C位
                        if (data.to_index == 1) {
                            PromptUtils.b("您已经被抱上C位啦")
                        }
                        mcManager?.a(data.to_index)
                        // 刷新连麦状态
                        if (previewDialog?.isShowing != true) { // 弹框消失才处理，弹框存在，在弹框之中处理
                            mcManager?.a(playView.a(data.to_index).c() as View)
                        }
                    }
                    if (data.replaced_uid == UserUtils.userId) {
                        // 被抱下C位
                        if (mcManager?.a() == 1) {
                            PromptUtils.b("您已经暂时移下C位")
                        }
                        mcManager?.a(data.from_index)
                        if (previewDialog?.isShowing != true) { // 弹框消失才处理，弹框存在，在弹框之中处理
                            mcManager?.a(playView.a(data.from_index).c() as View)
                        }
                    }
                    // g() runs for every real move, after both re-anchor steps.
                    mcManager?.g()
                    // Skipped when replaced_uid is 0L or is the current user. The current user's
                    // own stream is handled by the push logic instead.
                    if (data.replaced_uid != 0L && data.replaced_uid != UserUtils.userId) {
                        // 被抱下麦用户刷新拉流（自己的话，推流逻辑）
                        if (data.replaced_uid != LiveCommonData.aQ()) {
                            val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                            val streamPlayerView = playView.a(0)
                            val streamId = LiveCommonData.m(LiveCommonData.aQ());
                            StreamPlayerManager.a.a(streamId, streamPlayerView.c())
                        } else {
                            val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                            val streamPlayerView = playView.a(data.from_index)
                            val streamId = LiveCommonData.m(data.replaced_uid);
                            StreamPlayerManager.a.a(streamId, streamPlayerView.c())
                        }
                    }
                    // Skipped when uid is 0L or is the current user. Otherwise the moved user's
                    // stream is pulled into the destination seat.
                    if (data.uid != 0L && data.uid != UserUtils.userId) {
                        // 抱上麦用户注意拉流（自己的话，拉流逻辑）
                        val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                        val streamPlayerView = playView.a(data.to_index)
                        val streamId = LiveCommonData.m(data.uid);
                        StreamPlayerManager.a.a(streamId, streamPlayerView.c())
                    }

                }
                // Only the seat at data.index gets the new rank data.
                if (data is RankChangeData) {
                    // 刷送礼排行
                    val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                    val streamPlayerView = playView.a(data.index)
                    streamPlayerView.a(data)
                }
            }
            IssueKey.ISSUE_STAGE_STREAM_CHANGE -> { // 麦位音视频状态变化
                if (data is StreamChangeData) {
                    val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                    val streamPlayerView = playView.a(data.index)
                    // Types 0 to 4 are handled; any other type leaves the seat unchanged.
                    when (data.type) {
                        0 -> {
                            streamPlayerView.a("") // 麦下
                            checkSelf(data.uid)
                        }
                        1 -> {
                            streamPlayerView.b() // 关闭摄像头
                            if (data.uid == UserUtils.userId) {
                                mcManager?.i(false)
                                // The prompt appears only when someone other than the affected
                                // user made the change.
                                if (data.operator_id != data.uid) {
                                    PromptUtils.b("对方暂时关闭了你的摄像头")
                                }
                            }
                        }
                        2 -> { // 关闭麦克风
                            streamPlayerView.a(false)
                            if (data.uid == UserUtils.userId) {
                                mcManager?.g(false)
                                if (data.operator_id != data.uid) {
                                    PromptUtils.b("对方暂时关闭了你的麦克风")
                                }
                            }
                        }
                        3 -> {
                            // 开启摄像头
                            streamPlayerView.a()
                            if (data.uid == UserUtils.userId) {
                                mcManager?.i(true)
                            }
                        }
                        4 -> {
                            // 开启麦克风
                            streamPlayerView.a(true)
                            if (data.uid == UserUtils.userId) {
                                mcManager?.g(true)
                            }
                        }
                    }
                }
            }

            IssueKey.ISSUE_STAGE_REJECT -> {
                // 结束连麦
                val mBinding = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                // The lookup returns a platform type, so this check covers a missing player view.
                if (mBinding != null) {
                    // Uses the seat index currently recorded in the manager.
                    val playView = mBinding.a(mcManager!!.a())
                    playView?.a("")
                }

                // J() runs whether or not the player view was found.
                mcManager?.J() // 断开推流
            }
            IssueKey.ISSUE_STAGE_STAGE_WARNING -> {
                if (data is StageWarningData) {
                    val dialog = StandardDialog(context)
                    dialog.e(data.reason)
                    dialog.a(R.string.configure)
                    dialog.c(false)
                    // Combined with c(false) just before it, the dialog needs an explicit button
                    // action to close.
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                }
            }
            IssueKey.ISSUE_ROOM_REFRESH -> {
                // A String payload goes to the player's b(), the same call onStreamPull makes with
                // a failed stream id. Any other payload, including null, triggers a full refresh.
                if (data is String) {
                    val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                    playView?.b(data)
                } else {
                    refresh()
                }
            }
            IssueKey.ISSUE_STAGE_PUSH_FAIL -> {
                // 推流失败
                mcManager?.let {
                    // The flags are reset and J() is called before refresh, so the refetched room
                    // data is applied to a stopped push.
                    it.a(false)
                    it.c(false)
                    it.J()
                    refresh()
                }
            }
            IssueKey.ISSUE_HAS_LIVE_BROADCAST_PERMISSION -> {
                // When the permission is granted, the preview opens directly.
                showPreview()
            }
            IssueKey.ISSUE_INFO_REFRESH -> {
                // 刷新音视频展示
                if (mcManager!!.c()) {
                    LiveUtils.b.b(context)
                } else {
                    LiveUtils.b.a(context)
                }
            }

        }
    }


    /**
     * Resets the player with f(), drops the preview dialog, then refetches room data.
     * ISSUE_ROOM_REFRESH, ISSUE_STAGE_PUSH_FAIL and onLoginFinish all call it.
     */
    private fun refresh() {
        val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
        playView?.f()
        resetPreview()

        // 刷新房间信息
        getRoomData()
    }

    /**
     * Acts only for the current user. It always calls J() and c(false), and calls N() plus
     * resetPreview only when B() is true.
     */
    private fun checkSelf(uid: Long) {
        if (UserUtils.userId == uid) {
            mcManager!!.J()
            if (mcManager!!.B()) {
                mcManager!!.N()
                resetPreview()
            }
            mcManager!!.c(false)
        }
    }

    /**
     * Nulling the field makes the next showPreview build a fresh dialog.
     */
    private fun resetPreview() {
        if (previewDialog != null) {
            if (previewDialog?.isShowing == true) {
                previewDialog!!.dismiss()
            }
            previewDialog = null
        }
    }

    // 视频展示区
    fun showPreview() {
        // Public, so it can be reached outside onDataChanged; it ensures the manager exists
        // itself.
        checkMcManager()

        val manager = mcManager!!
        // When c() is true, no dialog opens: audio setup runs and the manager's current seat view
        // is updated in place.
        if (manager.c()) {
            handleAudio()
            // 音频直接在麦位展示
            val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
            playView.a(manager.a()).b()
            return
        }

        // The dialog and its dismiss listener are created together only once, while the field is
        // null.
        if (previewDialog == null) {
            previewDialog = StageVideoDialog(context)
            previewDialog?.setOnDismissListener(DialogInterface.OnDismissListener {
                // 弹框关闭后在麦位展示
                val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                // This local shadows the field, so the lines below reach the field through
                // this@MultiplayerRoomFragment.
                val mcManager = mcManager!!
                val anchorPlayerView = playView.a(mcManager.a())
                if (anchorPlayerView != null) {
                    // When b() is true and d() is false, it runs the same h() then a(1) sequence
                    // as handleAudio's push branch, after i(false).
                    if (mcManager.b() && !mcManager.d()) {
                        mcManager.i(false)
                        mcManager.h()
                        mcManager.a(1)
                    }
                    // If either d() or B() holds, the push is re-anchored to the seat view and the
                    // seat shows audio or video according to c(). Otherwise J() runs.
                    if (mcManager.d() || mcManager.B()) {
                        this@MultiplayerRoomFragment.mcManager?.a(anchorPlayerView.c() as View)
                        this@MultiplayerRoomFragment.mcManager?.let {
                            if (it.c()) {
                                handleAudio()
                                anchorPlayerView.b()
                            } else {
                                anchorPlayerView.a()
                            }
                        }
                    } else {
                        mcManager.J()
                    }

                }
            })
        }
        // a() is called on every showPreview, including when the existing dialog is reused.
        previewDialog?.a(mcManager!!)
    }

    /**
     * Calls i(false) and then c(true). If b() is true it calls h() and then moves to seat 1;
     * otherwise it calls a(a(), "voice") with the current seat.
     */
    private fun handleAudio() {
        mcManager?.let {
            it.i(false)
            it.c(true)
            // 开启推流
            if (it.b()) {
                it.h()
                it.a(1)
            } else {
                it.a(it.a(), "voice")
            }
        }
    }


    /**
     * Creates the manager lazily and only once while the field is non-null. The activity passed
     * may be null if the fragment is detached.
     */
    fun checkMcManager() {
        if (mcManager == null) {
            mcManager = RoomStageLiveManager()
            mcManager?.a(activity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LiveWatchTimeRecoder.recodCloseStreamTime(System.currentTimeMillis())
        // The observer is removed before ISSUE_ROOM_ONDESTORY is posted.
        DataChangeNotification.getInstance().removeObserver(this)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_ONDESTORY)
        // Removes the same listener instance that initData registered.
        StreamPlayerManager.a.a().b(streamPlayListener as onStreamPlayListener)

        val viewById = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
        viewById?.f()
        // j() runs on the manager before the field is cleared two lines below.
        mcManager?.j()
        giftTrackManager?.a()
        mcManager = null
        if (previewDialog != null) {
            previewDialog!!.isShowing
            // The listener is cleared before dismiss so that the dismiss callback, which uses
            // requireView and mcManager!!, does not run after mcManager has been nulled.
            previewDialog?.setOnDismissListener(null)
            previewDialog?.dismiss()
        }
        previewDialog = null

        val webView = requireView().findViewById<MobileHybridActivityView>(R.id.hybird_webview)
        // Destroys the web view inside the hybrid panel that was wired up in onViewCreated.
        webView?.getAtyWebView()?.destroy()
    }


    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: Map<CommandID?, Method?>?) {
        super.onLoadCommandMap(commandMap)
        // The handler is named by a string, so renaming onLoginFinish requires changing this
        // string too.
        CommandMapBuilder.from(this, commandMap).a(
            CommandID.LOGIN_FINISHED,
            "onLoginFinish"
        )
    }

    fun onLoginFinish(result: CommonResult<*, *>) {
        // Runs only when the result is SUCCESS and UserUtils.a() is true. It then reconnects the
        // socket with the same arguments as initData, renotifies and refreshes.
        if (result.a() == ResultCode.SUCCESS && UserUtils.a()) {
            CommandCenter.instance().exeCommand(
                Command(
                    CommandID.CONNECT_SOCKET,
                    LiveCommonData.P(),
                    LiveCommonData.ao()
                )
            )
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)
            refresh()
        }
    }


    private fun getRoomData() {
        // The base URL for the ApiV5Service below comes from APIConfig.i().
        val apiUrl = APIConfig.i()
        val callback: RequestCallback<StageRoomInfoResult> = object : RequestCallback<StageRoomInfoResult> {
            override fun onRequestSuccess(result: StageRoomInfoResult?) {
                result?.let {
                    // A type of 0 maps to STAGE; any other value maps to INTERACTIVE.
                    if (it.type == 0) {
                        LiveCommonData.a(RoomType.STAGE)
                    } else {
                        LiveCommonData.a(RoomType.INTERACTIVE)
                    }
                    // 主播信息
                    LiveCommonData.p(it.host.uid)
                    val roomTitleVIew = requireView().findViewById<StageRoomTitleView>(R.id.roomTitleVIew)
                    roomTitleVIew.a(it)

                    // 麦位信息
                    LiveCommonData.d(it.members.toList())
                    // 校验自己的麦位
                    checkMyIndex(it.members)

                    val player = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                    player.a(result)
                }
            }

            // Failures are ignored, so the views keep whatever the last successful fetch set.
            override fun onRequestFailure(result: StageRoomInfoResult?) {
            }
        }
        // The request is tagged with TAG, parsed as StageRoomInfoResult and enqueued, so the
        // callback runs later rather than inside getRoomData.
        RetrofitManager.getApiService(apiUrl, ApiV5Service::class.java)
            .getRoomInfo(LiveCommonData.P())
            .setTag(TAG)
            .setClass(StageRoomInfoResult::class.java)
            .enqueue(callback)
    }

    /**
     * Acts only when the manager exists, B() is true and the list is non-null. It looks for the
     * current user's entry, and a matching seat leaves everything as it is. For example, if the
     * manager records seat 2 and the server lists seat 4: J() runs, the push is anchored to seat
     * 4's view, then I() and g() run and 4 is stored, and the method returns.
     */
    private fun checkMyIndex(memberList: List<StageRoomInfoResult.MembersBean>?) {
        mcManager?.let { manager ->
            if (manager.B() && memberList != null) {
                for (member in memberList) {
                    if (member.uid == UserUtils.userId) {
                        if (member.index != manager.a()) {
                            // 麦序发生变化。重新刷新麦序推流
                            manager.J()
                            val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                            val streamPlayerView = playView.a(member.index)
                            val anchorPlayerView = streamPlayerView.c() as View
                            manager.a(anchorPlayerView)
                            manager.I()
                            manager.g()
                            manager.a(member.index)
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * As a property initializer, it is set when the fragment is constructed, so it is non-null
     * when initData registers it.
     */
    var streamPlayListener: BaseOnStreamPlayListener = object : BaseOnStreamPlayListener() {
        override fun onStreamPull(streamID: String?, success: Boolean) {
            // Only failed pulls with a known id are forwarded; successful pulls are ignored.
            if (!success && streamID != null) {
                val playView = requireView().findViewById<VideoMultipPlayerView>(R.id.player)
                playView?.b(streamID)
            }
        }

        override fun onFirstStreamArrive(streamID: String?, width: Int, height: Int) {
            // Each first-frame event calls MessageSendUtils.a(true), whatever the stream id or
            // size.
            MessageSendUtils.a(true)
        }
    }


}
