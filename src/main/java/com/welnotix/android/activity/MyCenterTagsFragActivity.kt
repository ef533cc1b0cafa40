/*
 * Hosts one of five list fragments in a single container, chosen by the integer mode, and titles
 * the action bar to match. onCreate runs in a set order: tracing starts, the status-bar flag is
 * set, the base class is created, ARouter injection fills mode, and only then are the fragment and
 * title picked from mode. The lifecycle and touch overrides wrap the base calls with NBS agent
 * hooks. Backing out while in mode TAG_UNLIVE also sends a Sensors click event.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.fragment.main.AllUnliveStarFragment
import com.welnotix.android.fragment.main.FamilyStarFragment
import com.welnotix.android.fragment.main.LoveGroupFragment
import com.welnotix.android.fragment.main.MyGuardFragment
import com.welnotix.android.fragment.main.MyManageFragment
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.youngfeng.snake.annotations.EnableDragToClose

@NBSInstrumented
@EnableDragToClose
class MyCenterTagsFragActivity : ActionBarActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    // Filled from the "mode" intent extra by ARouter injection
    @JvmField
    var mode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        // Assigned before super.onCreate, so any read of it during the base class's onCreate
        // already sees true.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        // Must run before getTargetFragment and getName, which both read mode; without it mode
        // stays 0 and both fall to their else branches.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.include_fragmnet_container)
        // Adding one fragment to R.id.container; commitAllowingStateLoss does not throw if state
        // was already saved, at the cost of possibly losing this transaction.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.container, getTargetFragment())
            .commitAllowingStateLoss()
        actionBarController.setTitle(getName())
        setTopMargain(25)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Any mode outside 1..5, including 0 when no extra was passed, falls back to the guard
     * fragment.
     */
    private fun getTargetFragment(): Fragment = when (mode) {
        TAG_GUARD -> MyGuardFragment.newInstance()
        TAG_LOVE -> LoveGroupFragment.newInstance()
        TAG_MANAGER -> MyManageFragment.newInstance()
        TAG_FAMILY -> FamilyStarFragment.newInstance()
        TAG_UNLIVE -> AllUnliveStarFragment.newInstance()
        else -> MyGuardFragment.newInstance()
    }

    /**
     * Unknown modes give an empty title while getTargetFragment still shows the guard fragment, so
     * mode 0 shows the guard list under a blank title.
     */
    private fun getName() = when (mode) {
        TAG_GUARD -> "守护"
        TAG_LOVE -> "真爱团"
        TAG_MANAGER -> "管理"
        TAG_FAMILY -> "家族"
        TAG_UNLIVE -> "未开播主播"
        else -> ""
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Checked after the default back handling has run, and only mode 5 (TAG_UNLIVE) sends the
        // event.
        if (mode == TAG_UNLIVE) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A167b001")
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Each touch is reported to the NBS agent first; the base dispatch result is returned
        // unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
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
        // Start and stop are reported to the state monitor before the base calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
