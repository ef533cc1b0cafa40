/*
 * Shows a restricted-mode home screen: a two-column grid of videos under a banner header, built
 * from configured data or from a fixed default list. It also has an exit button that opens the
 * setup screen and closes this one. Alongside the UI, two CountDownWorker timers run. One fires
 * every timeLock minutes to show a usage-time dialog, and the other ticks each minute to test
 * whether the clock is outside the 08:00 to 22:00 window. Those checks and startCheck share the
 * single youngthModeDialog field and read timestamps from SecretFileUtil. onDataChanged restarts
 * the usage timer or reruns startCheck, and onDestroy cancels both timers and unregisters the
 * observer.
 */
package com.welnotix.android.activity.youngthMode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.data.Banner
import com.welnotix.android.cloudapi.data.YoungthModeInfo
import com.welnotix.android.cloudapi.result.DataListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.SecretFileUtil
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.widget.adapter.YoungModeAdapter
import com.welnotix.android.widget.banner.SimpleImageBanner
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.YoungthModeDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.lang.reflect.Method
import java.util.Calendar

@NBSInstrumented
class YoungthModeEntryActivity : BaseActivity(), OnDataChangeObserver {

    /**
     * Exposed as a plain JVM field rather than a Kotlin property.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    var youngthModeAdapter: YoungModeAdapter? = null

    /**
     * Filled by prepareData before the adapter exists; each entry pairs a name, a video URL and a
     * picture URL.
     */
    var videoList: MutableList<YoungthModeInfo>? = null

    /**
     * Set only when configured data exists; it stays null for the default list, which makes
     * setBanner hide the banner.
     */
    var bannerlist: List<Banner>? = null

    /**
     * One dialog shared by every check; the isShowing tests against it keep the checks from
     * stacking a second dialog on top.
     */
    var youngthModeDialog: YoungthModeDialog? = null

    /**
     * 40分钟锁定倒计时
     */
    var check40DownWorker: CountDownWorker? = null

    /**
     * 时间锁定时长（分钟）
     */
    var timeLock = 40L

    /**
     * 每分钟检测一次
     */
    var timeCountDownWorker: CountDownWorker? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        needFixStatueBar = true
        // Read before the timers start further down, since start40MinCheck and isIn40Delay both
        // turn these minutes into milliseconds, e.g. 40 becomes 2,400,000 ms.
        timeLock = PropertiesUtils.getYouthModeTimeLock()
        super.onCreate(savedInstanceState)
        // Pairs with removeObserver in onDestroy; these two keys are the ones handled in
        // onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_YOUITH_MODE_40_DELAY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_YOUITH_MODE_RECHECK, this)
        setContentView(R.layout.activity_youngthmode_entry)
        // Must run before the adapter is filled and the banner is set, because it assigns
        // videoList and bannerlist.
        prepareData()
        youngthModeAdapter = YoungModeAdapter()
        youngthModeAdapter?.addData(videoList ?: mutableListOf())
        youngthModeAdapter?.setOnItemClickListener { adapter, _, position ->
            val videoUrl = (adapter?.data?.get(position) as? YoungthModeInfo)?.videoUrl ?: ""
            YoungthModeVideoActivity.startMe(this, videoUrl)
        }
        // Inflated without a parent and added as the adapter header, so the banner scrolls with
        // the grid.
        val head = layoutInflater.inflate(R.layout.head_youngth, null)
        val idBanner = head.findViewById<SimpleImageBanner>(R.id.id_banner)
        youngthModeAdapter?.addHeaderView(head)
        setBanner(bannerlist, idBanner);
        findViewById<RecyclerView>(R.id.rvVideos).layoutManager =
            GridLayoutManager(this, 2, OrientationHelper.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvVideos).adapter = youngthModeAdapter
        findViewById<RoundTextView>(R.id.btExitYoungthMode).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            YoungthSetupActivity.startMe(
                this,
                YoungthSetupActivity.CODE_ACTION_CLOSE_YOUNGTH
            )
            // The setup screen is started first, then this screen closes so it does not stay
            // underneath.
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        findViewById<TextView>(R.id.tvMemeId).text = "ID: ${UserUtils.userId.toString()}"
        findViewById<TextView>(R.id.tvName).text = UserCache.userInfo!!.nickName.toString()
        // Starts the repeating usage timer, then the minute-by-minute clock check, then an
        // immediate check of the stored exit timestamps.
        start40MinCheck()
        startCheckTime()
        startCheck()
        findViewById<TextView>(R.id.tvReport).clickDelay {
            // Opens the report screen by route, passing a star id of 0 and an empty star name.
            ARouter.getInstance()
                .build("/meme/AccuseActivity")
                .withLong("mStarId", 0L)
                .withString("starName", "")
                .navigation()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Zips three parallel lists by index, or falls back to six fixed entries when no data is
     * configured.
     */
    private fun prepareData() {
        videoList = mutableListOf()
        val youngthModeData = PropertiesUtils.getYoungthModeData()
        if (youngthModeData != null) {
            bannerlist = youngthModeData.bannerlist
            val videoSize = youngthModeData.videolist.size
            val picSize = youngthModeData.piclist.size
            val nameSize = youngthModeData.namelist.size
            // All three lengths must match. With 3 videos, 3 pictures and 2 names, the mismatch is
            // only logged, leaving videoList empty so the grid shows just the header.
            if (videoSize == picSize && picSize == nameSize) {
                var videoIndex = 0
                youngthModeData.videolist.forEach {
                    // The constructor order is name, video URL, then picture URL, each taken at
                    // the same index as the video.
                    val youngthModeInfo = YoungthModeInfo(
                        youngthModeData.namelist[videoIndex], it,
                        youngthModeData.piclist[videoIndex]
                    )
                    videoList?.add(youngthModeInfo)
                    videoIndex++
                }
            } else {
                LogUtils.e(Exception("youngth_mode:videoSize,picSize,namelist should be same"))
            }
        } else {
            //默认数据
            videoList?.apply {
                // The list is fresh here, but clearing keeps the defaults from being appended
                // after any earlier entries.
                clear()
                add(
                    YoungthModeInfo(
                        "《现场》抗“疫”前线开往春天的列车",
                        "http://video.mediahost.example/znl/xclc.mp4", "https://video.mediahost.example/znl/ky.png"
                    )
                )
                add(
                    YoungthModeInfo(
                        "《现场》抗“疫”前线武汉解封",
                        "http://video.mediahost.example/znl/wh.mp4", "https://video.mediahost.example/znl/wh.png"
                    )
                )
                add(
                    YoungthModeInfo(
                        "”民法典“普法宣传活动（一）",
                        "http://video.mediahost.example/znl/mfd1.mp4",
                        "https://video.mediahost.example/znl/mfd1.png"
                    )
                )
                add(
                    YoungthModeInfo(
                        "”民法典“普法宣传活动（二）",
                        "http://video.mediahost.example/znl/mfd2.mp4",
                        "https://video.mediahost.example/znl/mfd2.png"
                    )
                )
                add(
                    YoungthModeInfo(
                        "如果国宝会说话（一）",
                        "http://video.mediahost.example/znl/gb1.mp4", "https://video.mediahost.example/znl/gb1.jpg"
                    )
                )
                add(
                    YoungthModeInfo(
                        "如果国宝会说话（二）",
                        "http://video.mediahost.example/znl/gb2.mp4", "https://video.mediahost.example/znl/gb2.jpg"
                    )
                )

            }

        }
    }

    /**
     * A null list only hides the banner. An empty list also hides it but is still initialised and
     * given an empty source. One banner turns auto-scroll off and passes false as the second
     * initViewPager flag. Two or more keep the flag true.
     */
    fun setBanner(bannerlist: List<Banner>?, idBanner: SimpleImageBanner) {
        bannerlist?.let {
            if (it.isEmpty()) {
                idBanner.visibility = View.GONE
            } else {
                idBanner.visibility = View.VISIBLE
            }
            if (it.size <= 1) {
                idBanner.isAutoScrollEnable = false
                idBanner.initViewPager(true, false)
            } else {
                idBanner.initViewPager(true, true)
            }
            // The list is wrapped because setSource takes a DataListResult.
            val dataListResult = DataListResult<Banner>()
            dataListResult.dataList = it
            idBanner.setSource(dataListResult).startScroll()
        } ?: run {
            idBanner.visibility = View.GONE
        }

    }


    /**
     * The worker is created once and reused; cancelling first means a repeat call restarts the
     * countdown rather than running two. It lasts 86,400,000 ms (one day) and ticks every 60,000
     * ms, running checkTime on each tick. On finish it calls this method again, so the minute
     * checks never stop while the activity lives.
     */
    fun startCheckTime() {
        timeCountDownWorker?.cancel()
        if (timeCountDownWorker == null) {
            timeCountDownWorker = object : CountDownWorker(1 * 24 * 60 * 60 * 1000, 60 * 1000) {

                override fun onFinish() {
                    startCheckTime()
                }

                override fun onTick(millisUntilFinished: Long) {
                    checkTime()
                }
            }
        }
        timeCountDownWorker?.start()
    }

    /**
     * Unlike startCheckTime, each call builds a new worker. The total is timeLock minutes in
     * milliseconds, ticks do nothing, and all the work happens in onFinish.
     */
    fun start40MinCheck() {
        check40DownWorker?.cancel()
        val totalTime = timeLock * 60 * 1000
        check40DownWorker = object : CountDownWorker(totalTime, 60 * 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                // No dialog while a granted delay is still running or another dialog is already on
                // screen.
                if (!isIn40Delay() && youngthModeDialog?.isShowing != true) {
                    ActivityManager.instance().currentActivity?.let {
                        youngthModeDialog =
                            YoungthModeDialog(it).bindInfo(YoungthModeDialog.DIALOG_TYPE_TIME_EXRISED)
                    }
                    youngthModeDialog!!.show()
                }
                // Restarts whether or not a dialog appeared, so the check repeats every timeLock
                // minutes.
                start40MinCheck()
            }
        }
        check40DownWorker?.start()
    }

    /**
     * 时间锁: 22点至次日8点禁止使用app，处于延时期内则不弹出锁定
     */
    fun checkTime() {
        // Converted to seconds to match times22 and times8.
        val now = System.currentTimeMillis() / 1000
        // Both bounds are for today. At 23:10, now exceeds times22; at 07:30, now is below times8;
        // at 12:00 neither holds, so nothing is shown.
        if (now > times22 || now < times8) {
            //仍在延时期内则不提示
            if (isIn40Delay()) {
                return
            }
            if (youngthModeDialog?.isShowing == true) return
            ActivityManager.instance().currentActivity?.let {
                youngthModeDialog =
                    YoungthModeDialog(it).bindInfo(YoungthModeDialog.DIALOG_TYPE_TIME_PERID)
            }
            youngthModeDialog?.show()
        }
    }


    /**
     * The stored stamp is in milliseconds. With timeLock 40 and a stamp set 10 minutes ago,
     * 600,000 < 2,400,000 gives true. The default of 0 makes the difference the whole epoch time,
     * so false.
     */
    fun isIn40Delay(): Boolean {
        val l = SecretFileUtil.getInstance()
            .getLong("YOUNGTH_MODE_40_DELAY_TIME_STAMP", 0)
        return System.currentTimeMillis() - l < timeLock * 60 * 1000
    }

    /**
     * 上次退出的时间是否在今天
     */
    fun isExitNotCheck(): Boolean {
        val l = SecretFileUtil.getInstance()
            .getLong("YOUNGTH_MODE_EXIT_TIME_STAMP", 0)
        return TimeUtils.isToday(l)
    }

    /**
     * Same today test as isExitNotCheck, but on a separate key tied to the time-period dialog.
     */
    fun isExitNotCheckPerid(): Boolean {
        val l = SecretFileUtil.getInstance()
            .getLong("YOUNGTH_MODE_EXIT_TIME_STAMP_PERID", 0)
        return TimeUtils.isToday(l)
    }

    //返回当天22:00的时间戳
    val times22: Int
        get() {
            // Takes the current moment in the default time zone, sets the hour to 22 and zeroes
            // the smaller fields, giving today's 22:00:00.000. That value is then returned in
            // seconds.
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 22
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.MILLISECOND] = 0
            return (calendar.timeInMillis / 1000).toInt()
        }

    //返回当天8:00的时间戳
    val times8: Int
        get() {
            // Same construction as times22 with the hour set to 8, giving today's 08:00:00.000 in
            // seconds.
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 8
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.MILLISECOND] = 0
            return (calendar.timeInMillis / 1000).toInt()
        }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling both workers stops callbacks that would otherwise try to show dialogs after
        // this activity is gone.
        check40DownWorker?.cancel()
        timeCountDownWorker?.cancel()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            // Closes the current dialog and shows the allowed minutes as a toast. It then restarts
            // the usage timer so the next timeout comes a full timeLock later.
            IssueKey.ISSUE_YOUITH_MODE_40_DELAY -> {
                youngthModeDialog?.dismiss()
                PromptUtils.showToast("可继续使用${timeLock}min")
                start40MinCheck()
            }
            IssueKey.ISSUE_YOUITH_MODE_RECHECK -> startCheck()
            else -> {
            }
        }
    }


    /**
     * The exceeded-time case is checked before the time-period case. The early returns leave the
     * whole method, so once the first dialog is showing, the second branch does nothing.
     */
    fun startCheck() {
        if (isExitNotCheck()) {
            if (youngthModeDialog?.isShowing == true) return
            ActivityManager.instance().currentActivity?.let {
                youngthModeDialog =
                    YoungthModeDialog(it).bindInfo(YoungthModeDialog.DIALOG_TYPE_TIME_EXRISED)
            }
            youngthModeDialog!!.show()
        }
        if (isExitNotCheckPerid()) {
            if (youngthModeDialog?.isShowing == true) return
            ActivityManager.instance().currentActivity?.let {
                youngthModeDialog =
                    YoungthModeDialog(it).bindInfo(YoungthModeDialog.DIALOG_TYPE_TIME_PERID)
            }
            youngthModeDialog!!.show()
        }
    }


    fun onLogout() {
        // Reached through the command map registered in onLoadCommandMap.
        finish()
    }

    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method?>) {
        // Binds LOGOUT to onLogout by its method name as a string, so renaming onLogout breaks
        // this binding.
        CommandMapBuilder.from(this, commandMap)
            .build(CommandID.LOGOUT, "onLogout")
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Passes the event to gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * The empty body means the back button does not close this screen; the exit button and
     * onLogout do so by calling finish.
     */
    override fun onBackPressed() {}


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        // These lifecycle overrides wrap the normal super calls with tracing begin and end
        // markers.
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }


    companion object {

        fun startMe(curreActivity: Activity) {
            // Starts this screen with a plain explicit intent and no extras.
            curreActivity.startActivity(Intent(curreActivity, YoungthModeEntryActivity::class.java))

        }
    }
}
