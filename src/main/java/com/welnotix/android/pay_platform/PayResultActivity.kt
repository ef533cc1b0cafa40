/*
 * Shows the outcome of a recharge by placing either a success fragment or a failure fragment in a
 * single container. The choice comes from the pay_status extra, and the coin amount comes from the
 * recharge_coin_num extra. The lifecycle overrides only bracket their super calls with
 * ActivityInfo tracing.
 */
package com.welnotix.android.pay_platform

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.activity.user.my.fragment.PayFailFragment
import com.welnotix.android.activity.user.my.fragment.PaySuccessFragment
import com.welnotix.android.base.BaseActivity
import com.youngfeng.snake.annotations.EnableDragToClose

/**
 * 充值结果页面, 用户只有充值成功或者失败两种状态
 */
@EnableDragToClose
@Instrumented
class PayResultActivity : BaseActivity() {

    /**
     * Only the fragment matching payStatus is created, so the other lateinit field stays
     * uninitialised for the life of the activity.
     */
    private lateinit var paySuccessFragment: PaySuccessFragment
    private lateinit var payFailFragment: PayFailFragment
    private var payStatus = false
    private var mRechargeCoinNum: Long = 0

    /**
     * Callers must put the extras under these keys. A missing key falls back to false and 0.
     */
    companion object {
        const val PAY_STATUS_KEY = "pay_status"
        const val RECHARGE_COIN_NUM_KEY = "recharge_coin_num"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(PayResultActivity::class.java.name)
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            // A missing intent or extra leaves payStatus false, which shows the failure fragment.
            payStatus = intent.getBooleanExtra(PAY_STATUS_KEY, false)
            mRechargeCoinNum = intent.getLongExtra(RECHARGE_COIN_NUM_KEY, 0)
        }

        setContentView(R.layout.activity_pay_result_layout)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction
        if (payStatus) {
            // The coin count is passed only to the success fragment. The failure fragment takes no
            // arguments.
            paySuccessFragment = PaySuccessFragment.newInstance(mRechargeCoinNum)
            fragmentTransaction = supportFragmentManager.beginTransaction()
            // replace keeps a single result fragment in the container at a time.
            fragmentTransaction.replace(R.id.container_pay_result_activity, paySuccessFragment).commit()
        } else {
            payFailFragment = PayFailFragment()
            fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.container_pay_result_activity, payFailFragment).commit()
        }
        ActivityInfo.endTraceActivity(PayResultActivity::class.java.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(PayResultActivity::class.java.name)
        super.onPause()
        ActivityInfo.endPauseActivity(PayResultActivity::class.java.name)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(PayResultActivity::class.java.name)
    }

    override fun onRestart() {
        ActivityInfo.onReStartTrace(PayResultActivity::class.java.name)
        super.onRestart()
        ActivityInfo.endReStartTrace(PayResultActivity::class.java.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(PayResultActivity::class.java.name)
        super.onResume()
        ActivityInfo.endResumeTrace(PayResultActivity::class.java.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(PayResultActivity::class.java.name)
        super.onStart()
        ActivityInfo.endStartTrace(PayResultActivity::class.java.name)
    }
}
