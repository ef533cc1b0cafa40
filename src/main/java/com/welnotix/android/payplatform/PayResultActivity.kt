/*
 * Shows the outcome of a payment. onCreate reads a success flag and a coin count from the
 * launching Intent, then places either PaySuccessFragment with that count or PayFailFragment into
 * frameContent. Missing extras default to failure and 0 coins. The lifecycle and touch overrides
 * surround the base calls with NBS instrumentation calls and add no other behaviour; onKeyDown
 * only delegates.
 */
package com.welnotix.android.payplatform

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import com.welnotix.android.R
import com.welnotix.android.activity.user.my.fragment.PayFailFragment
import com.welnotix.android.activity.user.my.fragment.PaySuccessFragment
import com.welnotix.android.base.BaseActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.youngfeng.snake.annotations.EnableDragToClose

/**
 * 支付结果页
 */
@NBSInstrumented
@EnableDragToClose
class PayResultActivity : BaseActivity() {
    private var payStatus: Boolean = false
    private var mRechargeCoinNum: Long = 0L
    /**
     * Only one of the two lateinit fragments is assigned per launch, chosen by payStatus. Reading
     * the other throws UninitializedPropertyAccessException.
     */
    private lateinit var paySuccessFragment: PaySuccessFragment
    private lateinit var payFailFragment: PayFailFragment
    companion object {
        /**
         * Launchers must put a Boolean under PAY_STATUS_KEY and a Long under
         * RECHARGE_COIN_NUM_KEY. An Int coin count is not read by getLongExtra and gives 0.
         */
        const val PAY_STATUS_KEY = "pay_status"
        const val RECHARGE_COIN_NUM_KEY = "recharge_coin_num"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // onCreate, so the whole setup is measured.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        intent?.let {
            payStatus = it.getBooleanExtra(PAY_STATUS_KEY, false)
            mRechargeCoinNum = it.getLongExtra(RECHARGE_COIN_NUM_KEY, 0L)
        }

        setContentView(R.layout.activity_pay_result_layout)

        if(payStatus){
            // 显示支付成功的界面
            paySuccessFragment = PaySuccessFragment.newInstance(mRechargeCoinNum)
           // This runs on every onCreate, including recreation, so a new fragment replaces any
           // restored one. commit() attaches it asynchronously.
           supportFragmentManager.beginTransaction().replace(R.id.frameContent,paySuccessFragment).commit()
        }else{
            // 显示支付失败的界面
            payFailFragment = PayFailFragment()
            supportFragmentManager.beginTransaction().replace(R.id.frameContent,payFailFragment).commit()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Gesture recording sees each event before normal dispatch, and the base class's return
        // value is passed through unchanged.
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)

    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
