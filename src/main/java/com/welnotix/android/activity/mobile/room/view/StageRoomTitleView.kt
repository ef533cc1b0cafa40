/*
 * Title bar for a stage live room: it shows the room name and ID, animates the current program
 * name, opens the room-info and program-detail dialogs, and polls the top-rank list. In init the
 * view registers itself with RoomRouter. The router-driven calls then run in order: roomStartLoad
 * subscribes to three data issues, roomDataLoad sets roomId and fetches star info, and
 * roomStopLoad tears everything down. initData supplies the room info that the click handlers read
 * later. The fields programName, autoClose and closeRunable are shared between the banner
 * animation, its timed reset and incoming program updates.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.ProgramInfo
import com.welnotix.android.cloudapi.result.AudienceListResult
import com.welnotix.android.cloudapi.result.StageInfoStarWrap
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.dialog.RoomInfoDialog
import com.welnotix.android.widget.dialog.StageDetailInfoDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 直播间标题ui
 */
@NBSInstrumented
class StageRoomTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), OnDataChangeObserver, ControllerProxy {

    /**
     * Kept so roomStopLoad can dismiss a dialog that is still open.
     */
    var roomInfoDialog: RoomInfoDialog? = null

    val TAG = "StageRoomTitleView"

    var roomType: Int // 房间类型
    var request: Request<AudienceListResult>? = null

    /**
     * Empty until roomDataLoad fills it; used by the star-info request and by
     * StageDetailInfoDialog.
     */
    var roomId = ""
    /**
     * Latest info from initData; while it is null, the click handlers fall back to empty strings.
     */
    var result: StageRoomInfoResult? = null
    lateinit var mHandler: Handler
    /**
     * Set to true in init and cleared by the first initData, so the current program is announced
     * only once per view.
     */
    var firstEnterRoom :Boolean =  false

    /**
     * An empty value means a click on the program view opens the dialog without replaying the
     * banner.
     */
    var programName = ""
    /**
     * Read by closeRunable when it fires, so only a banner started with autoClose true reverts to
     * the default after 3 s.
     */
    var autoClose = false
    lateinit var closeRunable: Runnable
    var countDownWorker: CountDownWorker? = null
    /**
     * Set to -1 in init and only passed to RoomInfoDialog as collect; nothing here changes it.
     */
    var collectStateSet = 0


    init {
        roomType = LiveCommonData.getExtensionType()
        mHandler = Handler()
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        // Must come before setupView, because the findViewById calls there need the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_stage_room_title, this, true)
        setupView()
        firstEnterRoom = true
        programName = ""
        // Reads the autoClose field at run time, not at creation.
        closeRunable = Runnable { if (autoClose) closeAnim() }
        collectStateSet = -1
    }


    fun setupView() {
        findViewById<ImageView>(R.id.imClose).setOnClickListener {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_TASK_MENU)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b067")
        }


        val programView = findViewById<ProgramAnimView>(R.id.programView)
        programView.clickDelay {
            var onDismiss: () -> Unit = {}
            // With a known program, the banner is replayed without auto-close and reset only when
            // the detail dialog is dismissed.
            if (programName.isNotEmpty()) {
                startAnim(programName, false)
                onDismiss = { closeAnim() }
            }
            (ActivityManager.scanForActivity(context) as? FragmentActivity)?.let {
                StageDetailInfoDialog.newInstance(roomId, 1, result?.show_list ?: "", result?.introduction
                    ?: "", onDismiss).show(it.supportFragmentManager, "LiveRankDialogNew")
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b068")
        }



        val room = findViewById<RoundRelativeLayout>(R.id.lay_room_info)
        room.setOnClickListener {
            roomInfoDialog = RoomInfoDialog.newInstance(context = context, roomID = result?.mm_no, roomName = result?.masterNickname
                    ?: "", sing = result?.theme ?: "", collect = collectStateSet)
            roomInfoDialog?.show()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b063")
        }

    }


    /**
     * Fills the title first, then stores result for the click handlers, then handles the
     * first-entry program banner.
     */
    fun initData(result: StageRoomInfoResult) {
        setContentData(result)
        this.result = result
        LiveCommonData.setAppPicUrl(result.bg_url)
        showPorgramByFirstEnterRoom(result)
    }


    private fun showPorgramByFirstEnterRoom(result: StageRoomInfoResult) {
        if (!firstEnterRoom) {
            return
        }
        firstEnterRoom = false
        // 根据服务端当前节目id展示节目名
        val current_show_id = result.current_show_id
        // Every item whose show_id matches restarts the banner, so if several items match, the
        // last one wins; a null list shows nothing.
        result.show_list_v2?.forEach { item ->
            if (item.show_id == current_show_id) {
                programName = item.title
                startAnim(item.title, autoClose = true, skipRightAnim = true)
            }
        }
    }


    private fun getRoomData() {
        // Tagged with TAG so roomDataLoad's cancelWithTag and roomStopLoad's unregister reach this
        // request.
        val result = RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).getStageStarInfo(roomId).setTag(TAG)
        result.enqueue(object : RequestCallback<StageInfoStarWrap> {
            override fun onRequestSuccess(t: StageInfoStarWrap?) {
                if (t != null) {
                    if (t!!.items != null) {
                        LiveCommonData.setMultiRoomStars(t!!.items)
                    }
                }
            }

            // On failure the stored stars are cleared.
            override fun onRequestFailure(t: StageInfoStarWrap?) {
                LiveCommonData.setMultiRoomStars(null)
            }
        })

        // Rank polling restarts on every call, whatever the outcome of the star request.
        getRankDataTimly()
    }

    /**
     * 设置标题文案
     * @param result
     */
    fun setContentData(result: StageRoomInfoResult) {

        // A null theme becomes an empty string, and the text is capped by formatStringMaxLength
        // with a limit of 6.
        findViewById<TextView>(R.id.tvRoomName).text = StringUtils.formatStringMaxLength(result.theme ?: "", 6)
        findViewById<TextView>(R.id.tvRoomNub).text = "ID:" + result.mm_no
        LiveCommonData.setRoomName(result.theme ?: "")

    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            // Both issues trigger a star refetch and a rank-polling restart.
            IssueKey.ISSUE_STAGE_START_PLAY -> getRoomData()
            IssueKey.ISSUE_ROOM_INFO_REPULL -> getRoomData()
            IssueKey.ISSUE_STAGE_PROGRAM_UPDATE -> {
                if (data is ProgramInfo) {
                    // Passes the current autoClose field. After the first-entry banner it is true,
                    // so updates auto-close; after a program-view click it is false, so updates
                    // stay shown.
                    startAnim(data.show_info.title, autoClose)
                    programName = data.show_info.title
                }
            }
            else -> {

            }
        }
    }

    private fun getRankDataTimly() {
        // One-off refresh 1000 ms later on mHandler; roomStopLoad removes it if it is still
        // pending.
        mHandler.postDelayed({
            findViewById<TopRankUserView>(R.id.topUserRank)?.getRankData()
        }, 1000)
        // Cancelling before start keeps repeated calls from stacking timers; the same worker
        // object is reused.
        countDownWorker?.cancel()
        if (countDownWorker == null) {
            // Runs 2 h with a 10 s tick, so at most 7,200,000 / 10,000 = 720 refreshes; onFinish
            // does nothing, so polling stops unless restarted.
            countDownWorker = object : CountDownWorker(2 * 60 * 60 * 1000, 10 * 1000) {
                override fun onFinish() {
                }

                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TopRankUserView>(R.id.topUserRank)?.getRankData()
                }
            }
        }
        countDownWorker?.let {
            it.start()
        }

    }


    fun startAnim(programName: String, autoClose: Boolean = false, skipRightAnim: Boolean = false) {
        // Stored in the field so closeRunable sees the latest choice.
        this.autoClose = autoClose
        findViewById<ProgramAnimView>(R.id.programView).setProgram(programName, skipRightAnim)
        // Removing before posting leaves only the newest 3 s reset. This runs on Manager's
        // handler, not mHandler, so roomStopLoad's removeCallbacksAndMessages does not clear it.
        Manager.instance().handler.removeCallbacks(closeRunable)
        Manager.instance().handler.postDelayed(closeRunable, 3000)
    }

    fun closeAnim() {
        findViewById<ProgramAnimView>(R.id.programView).showDefault()
    }


    override fun roomStartLoad() {
        // onDataChanged dispatches these three issues.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_START_PLAY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_INFO_REPULL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_PROGRAM_UPDATE, this)
    }

    override fun roomDataLoad(fromPlayOrStage: Boolean) {
        // Drops pending tagged requests before switching to the new room ID.
        RetrofitManager.cancelWithTag(TAG)
        roomId = LiveCommonData.getRoomId().toString()
        getRoomData()
    }

    override fun roomStopLoad() {
        RetrofitManager.unregister(TAG)
        request?.cancel()

        countDownWorker?.cancel()
        // Setting it to null makes the next getRankDataTimly create a fresh worker.
        countDownWorker = null
        findViewById<ProgramAnimView>(R.id.programView).clearAnimation()

        DataChangeNotification.getInstance().removeObserver(this)
        FollowedStarUtils.isMyFavStageRoom = false
        roomInfoDialog?.dismiss()

        findViewById<TopRankUserView>(R.id.topUserRank).onDestory()

        // Clears the pending 1 s rank refresh posted by getRankDataTimly.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun roomDestoryLoad() {
    }
}
