/*
 * Shows the end-of-broadcast screen. onCreate reads two string extras, the live time and the leave
 * message, and passes them to the StarStopLiveView in the layout. onDestroy calls destory on that
 * same view. The other lifecycle and input overrides call super, with NBS tracing and state calls
 * placed before or after that call.
 */
package com.welnotix.android.activity.mobile.room

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.StarStopLiveView
import com.welnotix.android.base.BaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

/**
 * 开播状态页面
 */
@NBSInstrumented
class BroadCastRoomStopLiveActivity : BaseActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the trace covers base setup and layout
        // inflation; activityCreateEndIns at the end of onCreate closes it.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stop_live_activity)

        // getStringExtra returns null when an extra is missing, and both values go to showTimeInfo
        // without a check.
        val starLiveTime = intent.getStringExtra(STAR_LIVE_TIME)
        val starLeaveMessage = intent.getStringExtra(STAR_LEAVE_MESSAGE)

        val starStopLiveView = findViewById<StarStopLiveView>(R.id.stopView)
        starStopLiveView.showTimeInfo(starLiveTime, starLeaveMessage)
        // Passing false to statusBarDarkFont asks for light status bar text and icons.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is found again by id because onCreate keeps no reference to it.
        findViewById<StarStopLiveView>(R.id.stopView).destory()
    }

    /**
     * Reports the gesture first, then returns the result of normal dispatch unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        // The begin and end calls surround super.onRestart, so the measured span is the base class
        // restart work.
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
        // The stop is reported before super.onStop, while onStart reports the start before
        // super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
