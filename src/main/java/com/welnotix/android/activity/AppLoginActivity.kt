/*
 * Hosts the login flow on one screen that swaps between a quick-login fragment and an account-list
 * fragment inside flContent. Navigation is driven by the DataChangeNotification events subscribed
 * in onCreate and by the LOGIN_FINISHED command routed to onLoginFinish, and both paths can close
 * the activity. replaceFragment resizes the background and content area and tracks
 * mCurrentFragment and mPreFragment. The lifecycle and touch overrides wrap the base calls with
 * tracing instrumentation.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.geetest.onelogin.OneLoginHelper
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.LoginAccountInfo
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.login.LoginAccountListFragment
import com.welnotix.android.fragment.login.QuickLoginMainFragment
import com.welnotix.android.modules.CommandID
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.base.runOnMainThread
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.lang.reflect.Method

@NBSInstrumented
class AppLoginActivity : BaseActivity(), OnDataChangeObserver {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    lateinit var mLoginDefaultFragment: QuickLoginMainFragment
    lateinit var mLoginAccountListFragment: LoginAccountListFragment

    /**
     * Both start null. The first fragment is shown by a direct transaction in onCreate, not
     * through replaceFragment, so neither is set until replaceFragment runs.
     */
    var mCurrentFragment: Fragment? = null
    var mPreFragment: Fragment? = null
    /**
     * The activity's own copy of the accounts last received; replaceFragmentByTag hands it to the
     * list fragment.
     */
    private val loginAccountList: MutableList<LoginAccountInfo> = ArrayList()
    lateinit var argument: Bundle

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        // Calls init only when an earlier init has not succeeded, so reopening the screen does not
        // repeat it.
        if(!OneLoginHelper.with().isInitSuccess){
            OneLoginHelper.with().init(this)
        }
        overridePendingTransition(R.anim.im_enter, 0)
        setContentView(R.layout.activity_app_login)
        // Subscribes to four keys. onDataChanged handles each of them and ignores any other key.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGIN_BACK_FRAGMENT, this)
            .addObserver(IssueKey.ISSUE_LOGIN_SELECT_ACCOUNT, this)
            .addObserver(IssueKey.ISSUE_LOGIN_GET_PHONE_NUM, this)
            .addObserver(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN, this)
        // Both fragments are built once per activity and reused, which lets replaceFragment
        // compare them by identity and check isAdded.
        mLoginDefaultFragment = QuickLoginMainFragment()
        mLoginDefaultFragment.isHideStyle = true
        mLoginAccountListFragment = LoginAccountListFragment()
        argument = Bundle()

        // commitAllowingStateLoss lets the transaction run even after state is saved, but then the
        // change is not kept in that saved state.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, mLoginDefaultFragment).commitAllowingStateLoss()

        // A tap on the root outside the content closes the screen.
        findViewById<RelativeLayout>(R.id.root).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        // With its own listener flContent consumes clicks, so taps on the login card do not reach
        // the root and close it.
        findViewById<FrameLayout>(R.id.flContent).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        UserUtils.isVisitorLogin = true
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * A null or empty extra falls back to the default fragment's simple class name. Any tag other
     * than LoginAccountListFragment ends on the quick-login fragment.
     */
    fun handleIntent() {
        val tag = intent.getStringExtra(EntryLoginActivity.REPLACEFRAGMENT)
        if (TextUtils.isEmpty(tag)) {
            replaceFragmentByTag(mLoginDefaultFragment.javaClass.simpleName, argument)
        } else {
            replaceFragmentByTag(tag, argument)
        }
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        // The string must match the method name onLoginFinish, so renaming that method without
        // changing this string breaks the mapping.
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }


    fun onLoginFinish(commonResult: CommonResult<*, *>) {
        val resultCode = commonResult.resultCode
        // Any other result code leaves the screen open.
        if (resultCode == ResultCode.SUCCESS) {
            runOnMainThread { finish() }
        }
    }


    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_LOGIN_BACK_FRAGMENT -> {
                // For example, from the first screen, opening the account list stores a null
                // mPreFragment, so a back event there finishes the activity instead of going back.
                if (mPreFragment == null) {
                    finish()
                } else {
                    replaceFragment(mLoginDefaultFragment)
                }
            }
            IssueKey.ISSUE_LOGIN_SELECT_ACCOUNT -> {
                // A value that is not a list keeps the accounts stored before. The elements are
                // cast without a check.
                if (value != null && value is List<*>) {
                    setAccountList(value as List<LoginAccountInfo>)
                }
                replaceFragmentByTag("LoginAccountListFragment", argument)
            }
            IssueKey.ISSUE_LOGIN_GET_PHONE_NUM -> {
                // value must be a String; null or any other type throws here.
                mLoginAccountListFragment.setPhoneNum(value as String)
            }
            IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN -> {
                runOnMainThread { finish() }
            }
            else -> {
            }
        }
    }

    fun setAccountList(accountList: List<LoginAccountInfo>) {
        // Clearing and then copying keeps this list separate from the caller's list.
        loginAccountList.clear()
        loginAccountList.addAll(accountList)
    }

    fun replaceFragmentByTag(tag: Any?, args: Bundle) {
        if (tag != null) {
            if (tag == "QuickLoginMainFragment") {
                replaceFragment(mLoginDefaultFragment)
            } else if (tag == "LoginAccountListFragment") {
                mLoginAccountListFragment.setAccountList(loginAccountList)
                replaceFragment(mLoginAccountListFragment)
            } else {
                replaceFragment(mLoginDefaultFragment)
            }
        } else {
            replaceFragment(mLoginDefaultFragment)
        }
    }

    private fun replaceFragment(fragment: Fragment?) {
        // A fragment that is already added is skipped, which also leaves mPreFragment and the
        // layout sizes as they were.
        if (fragment == null || fragment.isAdded) {
            return
        }
        // Both casts assume loginBg and flContent sit in a RelativeLayout. Their params are
        // changed in place before the transaction.
        val loginBgLayoutParams = findViewById<View>(R.id.loginBg).layoutParams as RelativeLayout.LayoutParams
        val flContentLayoutParams = findViewById<FrameLayout>(R.id.flContent).layoutParams as RelativeLayout.LayoutParams
        // The account list fills the screen. Every other fragment gets a fixed 263dp background
        // and a 258dp content area.
        if (fragment == mLoginAccountListFragment) {
            loginBgLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            flContentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            loginBgLayoutParams.height = DisplayUtils.dp2px(263)
            flContentLayoutParams.height = DisplayUtils.dp2px(258)
        }
        // Records the outgoing fragment before the swap, so onDataChanged can tell whether a
        // previous screen exists.
        mPreFragment = mCurrentFragment
        supportFragmentManager.beginTransaction().replace(R.id.flContent, fragment).commitAllowingStateLoss()
        mCurrentFragment = fragment
    }

    /**
     * Reports the touch to instrumentation before normal dispatch; the result is the base class's.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle override puts begin and end instrumentation calls around the base call, so
     * the measured span includes it.
     */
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
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
