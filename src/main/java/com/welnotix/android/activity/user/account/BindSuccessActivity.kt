/*
 * Shows the phone number passed under SmsCodeActivity's PHONE_NUMBER_INTENT key and, from
 * onCreate, broadcasts ISSUE_BIND_PHONE_SUCCESS through DataChangeNotification. When the
 * WHETHER_TO_CHANGE_THE_PHONE_NUMBER extra is true, the bind button is shown and the title
 * changes. Tapping that button reopens BindPhoneActivity in replace mode and closes this screen.
 * The lifecycle overrides only add NBS monitoring around the super calls.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.welnotix.android.R
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youngfeng.snake.annotations.EnableDragToClose

@EnableDragToClose
@NBSInstrumented
class BindSuccessActivity : BaseTitleBarActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_success)

        // getStringExtra returns null when the extra is absent, and that value goes straight into
        // tvPhone.
        val phone = intent.getStringExtra(SmsCodeActivity.PHONE_NUMBER_INTENT)

        // Only a true extra changes the button and title, and this class never hides the button
        // again.
        if(intent.getBooleanExtra(WHETHER_TO_CHANGE_THE_PHONE_NUMBER, false)){
            findViewById<RoundTextView>(R.id.btnBind).visibility = View.VISIBLE
            title = "已绑定手机号"
        }
        findViewById<DinNumTextView>(R.id.tvPhone).text = phone

        // Runs on every onCreate, so a recreated activity, for example after rotation, notifies
        // the listeners again.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BIND_PHONE_SUCCESS)
        findViewById<RoundTextView>(R.id.btnBind).setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            // REPLACE_PHONE_NUMBER makes BindPhoneActivity hide its country picker and use the
            // replace wording. Finishing afterwards keeps back from returning here.
            val intent = Intent(this, BindPhoneActivity::class.java)
            intent.putExtra(BindPhoneActivity.REPLACE_PHONE_NUMBER, true)
            startActivity(
                    intent
            )
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
        backBtnId = "A151b001"
        // The title bar's back action only finishes the screen, and the click is tracked for
        // analytics.
        setOnBackListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    /**
     * Key of the boolean extra read in onCreate. A false or absent value leaves the button and the
     * title untouched.
     */
    companion object {
        @JvmField
        var WHETHER_TO_CHANGE_THE_PHONE_NUMBER = "WHETHER_TO_CHANGE_THE_PHONE_NUMBER"
    }

}
