/*
 * Shows the star room's bottom "more" panel, wires every button in its grid to room-wide events,
 * dialogs or activities, and hides the panel when a button or the backdrop is tapped. Each time
 * the panel becomes visible, checkPerforming fetches the star's performing info and passes it to
 * updateSkillUI, updateSkillTips and startCountDown, which style the skill button and run a
 * countdown on tvTips. When that countdown finishes it fetches again, so the button moves through
 * its states while the panel stays open. Tapping the skill button runs checkPerformingCount, then
 * StarSkillStartDialog, then checkPerforming with a callback that drives a second timer on an
 * activity-level banner. The room-destroy event cancels the tagged requests and both timers and
 * unregisters the observer.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.activity.mobile.room.StarSkillStartDialog
import com.welnotix.android.activity.mobile.room.view.music.SongListDialog
import com.welnotix.android.activity.mobile.show.MyRoomSettingActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.StarPerformingCountInfo
import com.welnotix.android.cloudapi.data.StarPerformingInfo
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.StarPrivateImResult
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.isVisible
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.common.H5JsActivityComWindow
import com.welnotix.android.widget.dialog.RoomStarAudioListDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.layout_star_more.view.*

/***
 * 明星房底部更多按钮
 */
@NBSInstrumented
class StarRoomBoottomMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, OnDataChangeObserver {
    // Used as the request tag, so onDataChanged can cancel this view's pending requests with
    // RetrofitManager.cancelWithTag.
    val TAG = "StarRoomBoottomMoreView"
    /**
     * 是否有分享数据
     */
    private var canShare: Boolean = false
    // Timer for the tvTips countdown on the panel's own skill button. It is cancelled whenever the
    // panel is hidden and before updateSkillUI restyles the button.
    private var countDownWorker: CountDownWorker? = null
    // Timer for the activity-level clSkill banner. Hiding the panel does not stop it; only the
    // room-destroy event cancels it.
    private var liveCountDownWorker: CountDownWorker? = null
    // Created anew on each link-mic tap.
    var mRoomStarAudioListDialog: RoomStarAudioListDialog? = null
    // Lazy, so the song dialog is built on the first "my music" tap and then reused.
    val songDialog: SongListDialog by lazy {
        SongListDialog(context)
    }
    init {
        // Attaching to this lets the synthetic view properties such as llContentRoot and llSkill
        // resolve against this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_star_more, this, true)
        // Each child of llContentRoot is cast to LinearLayout, a row of buttons. Every child of
        // every row gets this view as its click listener, so taps end in onClick.
        for (i in 0 until llContentRoot.childCount) {
            llContentRoot.getChildAt(i).let {
                var hLayout = it as LinearLayout
                for (j in 0 until hLayout.childCount) {
                    hLayout.getChildAt(j).let { child ->
                        child.setOnClickListener(this)
                    }
                }
            }
        }
        // Taps that no child button consumes, meaning taps on the backdrop, just hide the panel.
        this.setOnClickListener { v ->
            this.visibility = View.GONE
        }
        // This runs after the loop above, so if llTask is one of the row children, its own
        // listener replaces onClick.
        handleStarTask(context)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SONG_MUISC_LIST_DIALOG, this)
        getCanShare()
        // The cached flag defaults to false when nothing is stored, and it is handed to setGone
        // for the music entry.
        val zeo = FlintCache.get("star_zeo_music", false)
        llMyMusic.setGone(zeo)
        val beautySwitch = FlintCache.get("beauty_switch", false)
        // When the beauty switch is off, which is also the default, the filter, props and makeup
        // entries are hidden, while llBeautify stays.
        if (!beautySwitch) {
            //隐藏美颜相关
            llFilter.visibility = View.GONE//滤镜
            llProps.visibility = View.GONE//道具
            llStyle.visibility = View.GONE//美妆
        }
    }

    /**
     * 明星私信
     */
    private fun checkStarPrivateIm() {
        val baseUrl = APIConfig.getAPIHost_Cryolite_V5()
        // The request is tagged with TAG, so the room-destroy event cancels it if it is still
        // pending.
        RetrofitManager.getApiService(baseUrl, ApiV5Service::class.java)
                .starPrivchatInfo(UserUtils.accessToken)
                .setClass(StarPrivateImResult::class.java)
                .setTag(TAG)
                .enqueue(object : RequestCallback<StarPrivateImResult> {
                    override fun onRequestSuccess(result: StarPrivateImResult?) {
                        result?.apply {
                            // A null or empty list hides the private message entry. Any entries at
                            // all make it visible.
                            if (text_list == null || text_list?.isEmpty() == true) {
                                findViewById<RelativeLayout>(R.id.llStarIm)?.visibility = View.GONE
                            } else {
                                findViewById<RelativeLayout>(R.id.llStarIm)?.visibility = View.VISIBLE
                                // The red dot appears if at least one entry has status 2. For
                                // example, statuses [1, 2] set unRead to true, and [1, 1] leave it
                                // false.
                                var unRead = false
                                text_list?.forEach {
                                    it.status?.run {
                                        if (this == 2) {
                                            unRead = true
                                        }
                                    }
                                }
                                findViewById<View>(R.id.starImRedPoint)?.visibility = if (unRead) View.VISIBLE else View.GONE
                            }
                        } ?: run {
                            findViewById<RelativeLayout>(R.id.llStarIm)?.visibility = View.GONE
                        }


                    }

                    // A failure hides the entry, the same as a null result.
                    override fun onRequestFailure(result: StarPrivateImResult?) {
                        findViewById<RelativeLayout>(R.id.llStarIm)?.visibility = View.GONE
                    }
                })
    }

    // 是否开启任务
    private fun handleStarTask(context: Context) {
        // The daily task entry appears only while the remote properties report the star task as
        // open.
        if (PropertiesUtils.isStarTaskOpen()) {
            llTask.visibility = View.VISIBLE
            llTask.setOnClickListener {
                this@StarRoomBoottomMoreView.visibility = View.GONE
                // Opens the star_tasks page from the act2339 config in a full-screen, transparent
                // web window anchored at the bottom of this view.
                val window = H5JsActivityComWindow(context, PropertiesUtils.getAct2339().star_tasks)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b026")
                window.setTransparentWeb()
                window.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.width = ViewGroup.LayoutParams.MATCH_PARENT
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The window is shown only if the current activity is not finishing.
                if (!ActivityManager.instance().currentActivity?.isFinishing!!) {
                    window.showAtLocation(this@StarRoomBoottomMoreView, Gravity.BOTTOM, 0, 0)
                }
                // 神策埋点-Atc094b003 进入房间每日任务
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc094b003")
            }
        } else {
            llTask.visibility = View.GONE
        }
    }

    // Every visibility change passes through here, including the ones onClick makes. GONE logs the
    // close event and stops the tip countdown. VISIBLE fetches performing info again, so the skill
    // button is fresh each time the panel opens. INVISIBLE does nothing extra.
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        when (visibility) {
            View.GONE -> {
                // 神策埋点-Atc094b006-关闭房间右下角弹出框
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc094b006")
                countDownWorker?.cancel()
            }
            View.VISIBLE -> {
                checkPerforming()
            }
        }
    }

    override fun onClick(v: View?) {
        // Hiding first runs setVisibility(GONE), which cancels countDownWorker before the tapped
        // action is dispatched.
        this@StarRoomBoottomMoreView.visibility = View.GONE
        when (v?.id) {
            R.id.llAnimation -> {
                //入场动画设置
                context.startActivity(Intent(context, MyRoomSettingActivity::class.java))
            }
            R.id.llClose -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)
            }
            R.id.llGift -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT)
            }
            // The beauty dialog event carries the tab to open: 1 for props, 0 for filter, 4 for
            // makeup and 2 for beautify.
            R.id.llProps -> {//道具
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc094b002")
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BEAUTY_DIALOG, 1)
            }
            R.id.llFilter -> {//滤镜
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BEAUTY_DIALOG, 0)
            }
            R.id.llStyle -> {//美妆
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BEAUTY_DIALOG, 4)
            }
            R.id.llBeautify -> {//美化
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc094b001")
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BEAUTY_DIALOG, 2)
            }
            R.id.llReversal -> {//翻转
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc094b004")
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SWITCH_CAMERA)
            }
            R.id.llMirror -> {//镜像
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ENABLE_VIDEO_MIRROR_MODE)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc094b005")
            }
            R.id.llMyMusic -> {//我的音乐
                songDialog.show()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b154")
            }
            R.id.llCollectGift -> {
                // Crowdfunding is refused with a toast during timing PK, arena PK or a three-way
                // PK. In any other mode the party room service opens the dialog.
                when {
                    // 连麦PK 不能使用众筹
                    LiveCommonData.getLianmaiPkMode() == LiveCommonData.MODE_TIMING_PK || LiveCommonData.getLianmaiPkMode() == LiveCommonData.MODE_ARENA_PK ||
                            RoomPkRouter.isInThreePk() -> {
                        toast("当前状态无法发起众筹")
                    }
                    else -> {
                        RouterServiceManager.partyRoomService?.showCollectGiftsDialog(ActivityManager.instance().currentActivity!!)
                    }
                }
            }
            R.id.llLianmai -> {
                val activity = ActivityManager.scanForActivity(context)
                // The link-mic dialog opens only when the context resolves to
                // BroadCastRoomActivity. In any other host the tap does nothing.
                if (activity is BroadCastRoomActivity) {
                    // 创建连麦dialog，展示主播列表
                    mRoomStarAudioListDialog = RoomStarAudioListDialog(context)
                    mRoomStarAudioListDialog!!.show(activity.supportFragmentManager, "RoomStarAudioListDialog")
                }
            }
            R.id.llSkill -> {
                //表演技能
                val clSkill: View? = ActivityManager.scanForActivity(context)?.findViewById(R.id.clSkill)
                if (clSkill.isVisible()) {
                    return
                }
                // The count info is fetched first. A null value means the request failed, because
                // a successful response with no data becomes an empty object.
                checkPerformingCount { info ->
                    if (info == null) {
                        PromptUtils.showToast("获取表演数据出错，请稍后重试")
                    } else {
                        val starSkillStartDialog = StarSkillStartDialog(context)
                        // The title uses the info cached by updateSkillUI. A null cache or any
                        // type other than "DANCER" gives the singing title.
                        val title = if (starPerformingInfo?.type == "DANCER") "开始跳舞" else "开始唱歌"
                        starSkillStartDialog.showDialog(title, info, {
                            // After the dialog's confirm callback, performing info is fetched
                            // again. The banner appears only if status is 1 (performing) and
                            // clSkill was found.
                            checkPerforming {
                                if (it.status == 1 && clSkill != null) {
                                    clSkill.show()
                                    val tag = if (it.type == "DANCER") "跳舞中" else "唱歌中"
                                    val resource = if (it.type == "DANCER") R.drawable.bg_star_more_dance else R.drawable.bg_star_more_audio
                                    clSkill.setBackgroundResource(resource)
                                    val tvSkillStatus = clSkill.findViewById<TextView>(R.id.tvSkillStatus)
                                    // remain is in seconds and is converted to milliseconds. For
                                    // example, remain 90 gives 90000 ms with 1000 ms ticks. Each
                                    // tick divides the remaining milliseconds by 1000, so 45500 ms
                                    // shows as 45 seconds above the tag.
                                    liveCountDownWorker = object : CountDownWorker(it.remain.toLong() * 1000, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            val value = TimeUtils.formatLianmaiSecond(millisUntilFinished.toInt() / 1000, false)
                                            tvSkillStatus.text = "$value\n" + tag

                                        }

                                        // The banner hides itself when the countdown ends.
                                        override fun onFinish() {
                                            clSkill.gone()
                                        }
                                    }
                                    liveCountDownWorker?.start()
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    // Only the room-destroy event is handled. It cancels the tagged requests and both timers, then
    // unregisters this view so it receives no further events.
    override fun onDataChanged(issue: IssueKey?, `object`: Any?) {
        when (issue) {
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                RetrofitManager.cancelWithTag(TAG)
                countDownWorker?.cancel()
                liveCountDownWorker?.cancel()
                DataChangeNotification.getInstance().removeObserver(this)
            }
            else -> {}
        }
    }

    private fun getCanShare() {
        // Asks for the room star's info, with up to 3 retries. canShare becomes true only if the
        // user's can-share flag is set, and a failure leaves it false.
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
                .roomStar(LiveCommonData.getStarId())
                .setTag(TAG)
                .retry(3)
                .enqueue(object : NetCallBack<RoomStarResult>() {
                    override fun onRequestSuccess(result: RoomStarResult?) {
                        if (result != null && result.data.user.isCanShareStar) {
                            this@StarRoomBoottomMoreView.canShare = true
                        }
                    }

                    override fun onRequestFailure(result: RoomStarResult?) {

                    }
                })
    }

    // The latest info accepted by updateSkillUI, which the skill tap reads for its dialog title.
    private var starPerformingInfo: StarPerformingInfo? = null
    // With a callback, the fetched info goes only to the caller and the panel UI is left alone.
    // Without one, the panel's skill button is updated.
    private fun checkPerforming(call: ((StarPerformingInfo) -> Unit)? = null) {
        RetrofitManager.cryoliteV1Service().performingInfo().enqueue({ result ->
            if (result != null && result.data == null) {
                // If the response carries no parsed data, the raw json is parsed into
                // StarPerformingInfo before use.
                result.data = JSONUtils.fromJsonString(result.json, StarPerformingInfo::class.java)
            }
            // If data is still null, neither the callback nor the UI update runs.
            result?.data?.let { starPerformingInfo ->
                if (call != null) {
                    call(starPerformingInfo)
                } else {
                    updateSkillUI(starPerformingInfo)
                }
            }
        }, {
            // A failed request hides the skill button.
            llSkill.gone()
        })
    }

    private fun updateSkillUI(info: StarPerformingInfo) {
        // A null or blank type means there is no skill, so the button is hidden and any tip
        // countdown stops.
        if (info.type.isNullOrBlank()) {
            llSkill.gone()
            countDownWorker?.cancel()
            return
        }
        llSkill.show()
        starPerformingInfo = info
        countDownWorker?.cancel()
        // Status 0 (not started) makes the button clickable at full opacity. Any other status
        // disables clicks and dims the label to 0.4.
        val isSkillAvailable = info.status == 0
        llSkill.setClickable(isSkillAvailable)
        tvSkill.alpha = if (isSkillAvailable) 1.0f else 0.4f
        // Only "DANCER" picks the dance icon and text. Every other type is treated as singing.
        if (info.type == "DANCER") {
            ivSkill.setBackgroundResource(R.drawable.icon_star_more_dance)
            tvSkill.text = "开始跳舞"
            updateSkillTips(info, isSkillAvailable, info.status, "热舞中")
        } else {
            ivSkill.setBackgroundResource(R.drawable.icon_star_more_audio)
            tvSkill.text = "开始唱歌"
            updateSkillTips(info, isSkillAvailable, info.status, "唱歌中")
        }
    }

    // An available skill shows today's valid count in a 22dp line, for example "今日有效舞蹈\n3次" for a
    // dancer with validCount 3. Otherwise the tips grow to 47dp and a countdown starts.
    private fun updateSkillTips(it: StarPerformingInfo, isSkillAvailable: Boolean, status: Int, performingMessage: String) {
        //isSkillAvailable 技能是否可用
        if (isSkillAvailable) {
            tvTips.text = "今日有效${if (it.type == "DANCER") "舞蹈" else "唱歌"}\n${it.validCount}次" //每日有效次数
            setTipsHeight(22.dp)
        } else {
            setTipsHeight(47.dp)
            startCountDown(it.remain * 1000L, status, performingMessage)
        }
    }

    private fun startCountDown(remainTime: Long, status: Int, performingMessage: String) {
        var performingMessage = performingMessage
        //status（0:未开始,1:表演中,2:冷却中）
        when (status) {
            1 -> {//表演中
                setTipsHeight(22.dp)
            }
            2 -> {//冷却中
                performingMessage = "冷却中"
            }
        }
        // A new worker is assigned here. updateSkillUI cancelled the previous one before reaching
        // this point.
        countDownWorker = object : CountDownWorker(remainTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val value = TimeUtils.formatLianmaiSecond(millisUntilFinished.toInt() / 1000, false)
                tvTips.text = "$value\n$performingMessage"
            }

            // The finished countdown fetches again, which re-enters updateSkillUI and may start
            // the next phase's timer, for example moving from performing to cooldown to available.
            override fun onFinish() {
                checkPerforming()

            }
        }
        countDownWorker?.start()
    }

    private fun setTipsHeight(dp: Int) {
        // The height value is set directly on the existing layout params. The cast requires tvTips
        // to sit inside a RelativeLayout.
        tvTips.layoutParams = (tvTips.layoutParams as RelativeLayout.LayoutParams).apply {
            height = dp
        }
    }

    private fun checkPerformingCount(call: ((StarPerformingCountInfo?) -> Unit)? = null) {
        // A successful but empty response is replaced with a default StarPerformingCountInfo, so
        // only a failure delivers null to the caller.
        RetrofitManager.cryoliteV1Service().performingCountInfo().enqueue({ result ->
            call?.invoke(result ?: StarPerformingCountInfo())
        }, {
            call?.invoke(null)

        })
    }
}
