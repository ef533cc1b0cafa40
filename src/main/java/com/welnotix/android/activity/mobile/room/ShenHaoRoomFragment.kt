/*
 * Runs a live room screen with four seat video views. On attach it resets the shared
 * LiveCommonData state from the activity intent, records entry time and asks CommandCenter to
 * connect the socket and send kick and mute requests. Once the view exists it registers for
 * DataChangeNotification issues, builds ShenHaoRoomLiveManager and gives it the seat views, then
 * requests room info. A successful reply stores host id and name, sets the title, and starts video
 * or audio publishing when the seat from getCurrentPos belongs to the current user. A background
 * SVGA animation replays on a delayed chain, and onDestroyView stops that chain, releases managers
 * and streams, and unregisters listeners and observers.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RoomShenhaoVideoView
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.BigrRoomItemResult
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
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LiveWatchTimeRecoder
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.streamPlayer.onStreamPlayListener
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.dialog.shenhao.ShenHaoRoomNameDialog
import com.welnotix.android.widget.dialog.shenhao.ShenhaoRoomNameEdit
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.lang.reflect.Method
import java.net.URL

class ShenHaoRoomFragment : BaseFragment(), OnDataChangeObserver,onStreamPlayListener {
    /**
     * Null until onViewCreated; release() in onDestroyView goes through ?. so a teardown before
     * creation does nothing.
     */
    private var giftTrackManager: GiftTrackManager? = null



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Turned off before any room state is prepared; initData later calls initEngine on the
        // same manager once the view exists.
        ZegoApiManager.getInstance().setEnabled(false)
        //初始化直播间的数据
        ++LiveWatchTimeRecoder.enterCount
        // clear runs first so the intent values and the settings below are written onto freshly
        // reset state rather than the previous room's.
        LiveCommonData.clear()
        LiveCommonData.onNewIntent(activity?.intent)
        LiveCommonData.setLiveMode(5)
        LiveCommonData.setRoomType(RoomType.SHENHAO)
        LiveWatchTimeRecoder.Companion.setEnterTime(System.currentTimeMillis())
        LiveWatchTimeRecoder.Companion.setStartTime(System.currentTimeMillis())
        LiveCommonData.setLiveFlag(false)
        // A null activity, a null intent or a missing extra all count as false.
        val newuser = activity?.intent?.getBooleanExtra("new_user",false) ?: false
        LiveCommonData.setNewUser(newuser)
        // Reads getRoomId after onNewIntent, so the socket targets the room carried by the current
        // intent.
        CommandCenter.instance().exeCommand(Command(CommandID.CONNECT_SOCKET,LiveCommonData.getRoomId(),LiveCommonData.isShowNearEntry()))
        requestPermission()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shen_hao_room, container, false)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // requireView means this must run only after onCreateView has returned the inflated
        // layout; layoutTop is handed to ImmersionBar as the title bar under the status bar.
        ImmersionBar.with(this)
            .titleBar(requireView().findViewById<ConstraintLayout>(R.id.layoutTop)).init()
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before initData assigns liveManager, so handlers that read
        // liveManager rely on none of these issues arriving in between.
        initNotifycation()
        initData()
        ImageUtils.loadImageResource(requireView().findViewById<ImageView>(R.id.ivbgUp), R.drawable.bg_shenhao_up_default)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // The close button does not finish directly; onDataChanged handles this issue and
            // decides whether a confirm dialog is needed.
            DataChangeNotification.getInstance().notifyIssue(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)
        }
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            // Only the host, whose id was stored by handleSuccess, can open the rename dialog; for
            // anyone else the click does nothing.
            if(LiveCommonData.getStarId() == UserUtils.getUid()){
                ShenHaoRoomNameDialog(context).apply {
                    bindShenhaoEditInterface(ShenhaoRoomNameEdit())
                    show()
                }
            }
        }
        giftTrackManager = GiftTrackManager(requireView().findViewById<RelativeLayout>(R.id.giftLayout) as ViewGroup)
        //计算礼物动效的宽度，这里使用4：3屏
        val giftPlayWidth = (DisplayUtils.widthPixels * Screen.SCREEN_4_3.getRatio()).toInt()
        giftTrackManager?.setTrackWidth(giftPlayWidth)
    }

    lateinit var liveManager: ShenHaoRoomLiveManager
    val TAG ="shenhao"
    /**
     * List order is surfacePos0 to surfacePos3, and this is the order liveManager receives in
     * setVideoViews.
     */
    var videoList = mutableListOf<RoomShenhaoVideoView>()
    private fun initData() {
        liveManager = ShenHaoRoomLiveManager(context)
        MessageSendUtils.setEnabled(true)
        // Registers for stream callbacks; of them only onStreamPull acts, and only on failure.
        StreamPlayerManager.Companion.getInstance().addStreamPlayListener(this)
        ZegoApiManager.getInstance().initEngine()
        StreamPlayerManager.setRoomId(LiveCommonData.getRoomId().toString())
        requestShenhaoInfo()
        videoList.add(requireView().findViewById<RoomShenhaoVideoView>(R.id.surfacePos0))
        videoList.add(requireView().findViewById<RoomShenhaoVideoView>(R.id.surfacePos1))
        videoList.add(requireView().findViewById<RoomShenhaoVideoView>(R.id.surfacePos2))
        videoList.add(requireView().findViewById<RoomShenhaoVideoView>(R.id.surfacePos3))
        videoList.forEach {
            it.setLiveManager(liveManager)
        }
        liveManager.setVideoViews(videoList)
        // With 0 and 5000 the first play is queued at once and each later play starts 5000 ms
        // after the previous one finishes.
        startRepeatSvga(0,5000,requireView().findViewById<SVGAImageView>(R.id.ivSvgaBg),"https://img.example/swf/xlz01.svga")
    }


    /**
     * Each run downloads and decodes the URL again, then plays it. cancelled lets a decode that
     * completes after teardown skip the view, since removeCallbacks cannot stop a decode already
     * under way.
     */
    class SvgaRunnable(val ivSvga: SVGAImageView, private val url: String):Runnable{
        var cancelled = false
        override fun run() {
            SVGAParser.shareParser().decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (cancelled) return
                    ivSvga.setVisibility(View.VISIBLE);
                    // One loop makes onFinished fire after every play, and that callback is what
                    // posts the next run.
                    ivSvga.setLoops(1);
                    ivSvga.setImageDrawable(SVGADrawable(videoItem));
                    ivSvga.startAnimation();
                }

                // On error nothing is posted again, so onFinished never fires and the replay chain
                // ends there.
                override fun onError() {

                }
            })

        }

    }


    /**
     * Holds the most recent runnable so onDestroyView can cancel and remove it; another
     * startRepeatSvga call would replace it.
     */
    private var svgaRunnable: SvgaRunnable? = null

    /**
     * First run after initTime, then the callback's a() posts the same runnable again after
     * delaytime. With 0 and 5000, the animation plays at once and then 5 s after each time a()
     * fires. The chain stops only when onDestroyView removes and cancels this runnable.
     */
    fun startRepeatSvga(initTime: Long, delaytime: Long, ivSvga: SVGAImageView, url: String){
        val runnable = SvgaRunnable(ivSvga,url)
        svgaRunnable = runnable
        // 每次播放结束后延迟再次播放
        ivSvga.callback = object : SVGACallback{
            override fun onFinished() {
                // Posting on the view's own handler is what lets removeCallbacks on the same view
                // drop a pending run.
                ivSvga.postDelayed(runnable,delaytime)
            }

            override fun onStep(frame: Int, percentage: Double) {

            }

            override fun onPause() {
            }

            override fun onRepeat() {

            }

        }
        // Even with initTime 0 the run is queued on the view's handler, not called inline.
        ivSvga.postDelayed(runnable,initTime)

    }

    /**
     * notifyScroll false is used after a mobile bind, refreshing title and seat publishing without
     * sending the scroll and star-info issues again.
     */
    fun requestShenhaoInfo(notifyScroll:Boolean = true) {
        liveManager.requestRoomInfo(object :RequestCallback<BigrRoomItemResult>{
            override fun onRequestFailure(result: BigrRoomItemResult?) {
                handleFailure(result)
            }

            override fun onRequestSuccess(result: BigrRoomItemResult?) {
                handleSuccess(result)
            }

            fun handleSuccess(result: BigrRoomItemResult?){
                result?.apply {
                    LiveCommonData.setStarId(getBigr_id())
                    LiveCommonData.setStarName(getBigr_nickname())
                    requireView().findViewById<TextView>(R.id.tvTitle).setText(getName())
                    if(notifyScroll){
                        DataChangeNotification.getInstance().notifyIssue(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)
                        // This fragment also observes REQUEST_LIVE_STAR_INFO_SUCCESS, but
                        // onDataChanged has no branch for it, so it has no effect here.
                        DataChangeNotification.getInstance().notifyIssue(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS)
                    }
                    val currentUser = liveManager.getCurrentPos()
                    // Publishing starts only when the seat from getCurrentPos has the current
                    // user's uid. A host gets video, a non-host gets video if the seat is marked
                    // video, and otherwise audio only.
                    if(currentUser.getUid() ==  UserUtils.getUid()){
                        liveManager.setSelfPos(currentUser)
                        if(liveManager.isHost()){
                            liveManager.startVideoLive()
                        }else if(currentUser.isVideo()){
                            liveManager.startVideoLive()
                        }else{
                            liveManager.startAudioLive()
                        }

                    }
                }

            }

            fun handleFailure(result: BigrRoomItemResult?){

            }

        })
    }

    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>?) {
        super.onLoadCommandMap(commandMap)
        // The mapping is by method name through reflection, so renaming onLoginFinish or
        // onMobileBind would break these commands without a compile error.
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOGIN_FINISHED, "onLoginFinish")
            .build(CommandID.MOBILE_BIND_SUCCESS,"onMobileBind")
    }

    fun onMobileBind(){
        requestShenhaoInfo(false)
    }

    fun onLoginFinish(result: CommonResult<*, *>){
        // Both a success code and the logged-in flag are required before the scroll issue is sent.
        if (result.getResultCode() == ResultCode.SUCCESS && UserUtils.isAlreadyLogin){
            DataChangeNotification.getInstance().notifyIssue(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val ivSvgaBg = requireView().findViewById<SVGAImageView?>(R.id.ivSvgaBg)
        svgaRunnable?.let {
            // cancelled is set as well as removing the callback, because a decode already started
            // would otherwise still start the animation.
            it.cancelled = true
            ivSvgaBg?.removeCallbacks(it)
        }
        // Clearing the callback before stopAnimation keeps onFinished from posting yet another
        // run.
        ivSvgaBg?.callback = null
        ivSvgaBg?.stopAnimation()
        giftTrackManager?.release()
        liveManager.release()
        StreamPlayerManager.Companion.stopAll()
        // TAG is the key passed to RetrofitManager.unregister.
        RetrofitManager.unregister(TAG)
        StreamPlayerManager.Companion.getInstance().removeStreamPlayListener(this)
        LiveWatchTimeRecoder.Companion.setLeaveTime(System.currentTimeMillis())
        // Sent before removeObserver; this fragment does not observe this issue, so only other
        // observers receive it.
        DataChangeNotification.getInstance().notifyIssue(IssueKey.ISSUE_ROOM_ONDESTORY);
        DataChangeNotification.getInstance().removeObserver(this)
    }


    /**
     * Of these eight keys, REQUEST_LIVE_STAR_INFO_SUCCESS and ISSUE_BIGR_CANCEL_INVITE have no
     * branch in onDataChanged and are ignored.
     */
    fun initNotifycation(){
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_WINDOW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_MODIFYINFO_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_CANCEL_INVITE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_TOLIVE_ON, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_REFRESH, this);
    }


    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        // A null issue is ignored.
        issue?:return
        when {
            issue == IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB -> {
                // Both game issues open the game the same way, passing data through unchanged with
                // the current keyboard bottom margin.
                GameUtils.openGame(
                    context, activity?.window?.decorView, data, true, KeyboardHeightProvider.getBottomMargin(
                        context
                    )
                )
            }
            issue == IssueKey.ISSUE_OPEN_GAME_WINDOW -> {
                GameUtils.openGame(
                    context, activity?.window?.decorView, data, true, KeyboardHeightProvider.getBottomMargin(
                        context
                    )
                );
            }
            issue == IssueKey.ISSUE_SHENHAO_MODIFYINFO_CHANGE ->{
                data?.let {
                    if (it is Message.ShenHaoModifyInfo) {
                        // Only name changes are applied: both the title and the cached room item
                        // get the new description; other types and non-ShenHaoModifyInfo data are
                        // ignored.
                        if(it.getType() == ShenHaoRoomConfig.nameKey){
                            requireView().findViewById<TextView>(R.id.tvTitle).setText(it.getDesc())
                            LiveCommonData.getBigrRoomItem()?.setName(it.getDesc())
                        }
                    }
                }
            }
            issue == IssueKey.ISSUE_ROOM_REFRESH ->{
                // Called without a callback, so unlike requestShenhaoInfo this does not update the
                // title or start publishing from this fragment.
                liveManager.requestRoomInfo()
            }
            issue == IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM ->{
                // A user off seat leaves at once. A user on a seat must confirm first: the host is
                // asked about closing the room, others about disconnecting, and both then leave
                // the seat and finish.
                if(liveManager!!.isOnSeat()){
                    if(liveManager!!.isHost()){
                        UiAlertDialog(requireContext()).setMessage("是否关闭房间").setNegativeButtonText("取消").setPositiveButtonText(
                            "确定"
                        ) { dialog, which ->
                            dialog?.dismiss()
                            liveManager.leaveSeat()
                            activity?.finish()
                        }.show()
                    }else{
                        UiAlertDialog(requireContext()).setMessage("是否断开连麦").setNegativeButtonText("取消").setPositiveButtonText(
                            "确定"
                        ) { dialog, which ->
                            dialog?.dismiss()
                            liveManager.leaveSeat()
                            activity?.finish()
                        }.show()
                    }

                }else{
                    activity?.finish()

                }
            }
            issue == IssueKey.ISSUE_BIGR_TOLIVE_ON ->{
                // Runs the full refresh, including the scroll and star-info issues.
                requestShenhaoInfo()
            }
        }
    }



    override fun onDisConnect(errorCode: Int, roomID: String?) {

    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun onKickOut(reason: Int, roomID: String?) {
    }

    override fun onFirstStreamArrive(streamID: String?, width: Int, height: Int) {
    }

    override fun onLoginRoomStatus(success: Boolean) {
    }

    override fun onStreamPull(stream: String?, success: Boolean) {
        // isEmpty also treats null as empty, so the non-null assertion below holds; successful
        // pulls are ignored.
        if(!success && !TextUtils.isEmpty(stream)){
            liveManager.onStreamPullFailed(stream!!)
        }
    }

    fun onStreamUpdated() {
    }

    private fun requestPermission() {
        // Both requests use the room id taken from the intent in onAttach; the mute request passes
        // false as its extra argument.
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()))
        // 请求禁言
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false))
    }
}
