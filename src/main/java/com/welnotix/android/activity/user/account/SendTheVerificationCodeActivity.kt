/*
 * Shows the phone number passed in the launching intent and, when btnNext is tapped, forwards that
 * same intent to SmsCodeActivity. onCreate does all the screen work. The remaining overrides wrap
 * the standard lifecycle and touch calls with NBS tracing, in the same pattern as the
 * account-selection screen.
 */
package com.welnotix.android.activity.user.account

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class SendTheVerificationCodeActivity : BaseTitleBarActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts first, and activityCreateEndIns at the end of onCreate closes the span.
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_the_verification_code)
        val tvPhone = findViewById<View>(R.id.tvPhone) as TextView
        // The number shown is the PHONE_NUMBER_INTENT extra, read directly from the launching
        // intent.
        tvPhone.text = intent.getStringExtra(SmsCodeActivity.PHONE_NUMBER_INTENT)
        (findViewById<View>(R.id.btnNext) as RoundTextView).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Retargeting the incoming intent keeps all of its extras, including the phone number,
            // for SmsCodeActivity.
            intent.setClass(this, SmsCodeActivity::class.java)
            // This activity is not finished, so going back from SmsCodeActivity returns to this
            // screen.
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Every touch event reaches the gesture instrument before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Defers entirely to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * The state monitor is notified before the standard stop runs.
     */
    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}
