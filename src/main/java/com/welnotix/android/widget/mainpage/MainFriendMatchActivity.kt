/*
 * Shows a full-screen matching screen that starts a match request on the StartMatchingView as soon
 * as it is created. A success carrying non-null data opens a MatchSuccessDialog bound to that
 * data, and a failure closes the activity. The dialog is kept in a field so onDestroy can call
 * stopCoutonDown and dismiss on it, and then cancel matching. Every lifecycle and touch override
 * wraps its super call with NBS tracing calls.
 */
package com.welnotix.android.widget.mainpage

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import com.valmenix.room.liveroom.view.StartMatchingView
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class MainFriendMatchActivity : BaseActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Stays null unless a success arrives with data, so the null-safe calls in onDestroy do
     * nothing in that case.
     */
    var matchSuccessDialog: MatchSuccessDialog? = null

    override fun isDarkFont(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so all setup up to activityCreateEndIns falls
        // inside the trace.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        immersionBar()
                .transparentStatusBar()
                .init()
        setContentView(R.layout.activity_main_friend_match)
        // This must come after setContentView, because findViewById searches the inflated layout.
        val matchingView = findViewById<StartMatchingView>(R.id.matchingView)
        matchingView.startMatching(object : RequestCallback<DataResult<RoomListResult.Data>> {
            override fun onRequestSuccess(result: DataResult<RoomListResult.Data>?) {
                // A success whose result or data is null shows no dialog and leaves the screen
                // open.
                result?.data?.let {
                    matchSuccessDialog = MatchSuccessDialog(this@MainFriendMatchActivity).also { dialog ->
                        dialog.bindInfo(it)
                        dialog.show()
                    }
                }
            }

            override fun onRequestFailure(result: DataResult<RoomListResult.Data>?) {
                // A failed match ends the activity without showing anything.
                finish()
            }
        })
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        matchSuccessDialog?.stopCoutonDown()
        matchSuccessDialog?.dismiss()
        // The view is found again by id rather than through a stored reference, so matching is
        // cancelled after the dialog is torn down.
        findViewById<StartMatchingView>(R.id.matchingView).cancelMatching()
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each touch is reported to the gesture instrument first, and dispatch is left to the
        // superclass.
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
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
        // Start and stop are reported to the state monitor before the superclass call, while
        // start-end is reported after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
