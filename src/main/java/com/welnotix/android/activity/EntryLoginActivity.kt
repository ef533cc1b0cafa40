/*
 * Hosts the login flow in one activity that shows a single fragment at a time in the frameDefault
 * container, chosen by a fragment name string taken from the launching intent or from
 * DataChangeNotification events. onCreate registers the observer keys, creates the phone, meme,
 * main and account-list fragments once, then handleIntent builds the shared argument Bundle and
 * shows the first fragment. Later events call onDataChanged, which swaps fragments through
 * replaceFragmentByTag, goes back to mPreFragment, finishes the activity, or shows a
 * customer-contact action sheet. The security-check fragment is created on demand, from the intent
 * or from an event Bundle, and it takes over the back key while it is shown.
 */
package com.welnotix.android.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.result.AccessTokenResult
import com.welnotix.android.cloudapi.result.LoginAccountInfo
import com.welnotix.android.cloudapi.result.LoginInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.login.LoginAccountListFragment
import com.welnotix.android.fragment.login.QuickLoginMainFragment
import com.welnotix.android.fragment.login.QuickLoginMemeFragment
import com.welnotix.android.fragment.login.QuickLoginPhoneFragment
import com.welnotix.android.fragment.login.QuickSecurityCheckFragment
import com.welnotix.android.optkit.startup.StartUpTaskManager
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.OneLoginUtils
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PermissionsDialogUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.TimeStatisticsUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.rongcloud.provider.ImAppNotificationManager
import org.json.JSONObject

/**
 * 登录入口页面，根据标签切换不同的登录 Fragment
 */
class EntryLoginActivity : BaseActivity(), OnDataChangeObserver {


    /**
     * 当前显示的 Fragment
     */
    var mCurrentFragment: Fragment? = null

    /**
     * Set by replaceFragment to the fragment that was showing before the latest swap;
     * ISSUE_LOGIN_BACK_FRAGMENT shows it again, and when it is null the activity finishes instead.
     */
    var mPreFragment: Fragment? = null

    /**
     * Cleared to false at the start of every replaceFragmentByTag call.
     */
    var pressBack = false

    /**
     * Owned copy of the accounts to choose from, filled by setAccountList and handed to
     * mLoginAccountListFragment each time that fragment is shown by name.
     */
    private val loginAccountList: ArrayList<LoginAccountInfo> = ArrayList()


    // 默认的登录页面
    lateinit var mLoginDefaultFragment: QuickLoginMainFragment

    // 通过手机号码登录的页面
    lateinit var mLoginPhoneFragment: QuickLoginPhoneFragment

    // 通过仙女号码登录的页面
    lateinit var mLoginMemeFragment: QuickLoginMemeFragment

    // 账号列表，查过一个账号，进行账号的选择
    lateinit var mLoginAccountListFragment: LoginAccountListFragment

    // 安全校验页面
    var mLoginSecurityCheckFragment: QuickSecurityCheckFragment? = null
    /**
     * Shared arguments for the phone, meme and security-check fragments. It must be built by
     * handleArgument before any replaceFragmentByTag call, or reading this lateinit field throws;
     * onCreate ensures this through handleIntent.
     */
    lateinit var argument: Bundle

    // 点击back 按钮是否 finish 掉当前的 Activity
    var clickBacktoFinish = false


    /**
     * Clears the list first, so accounts from an earlier event are dropped rather than duplicated;
     * an empty list leaves it empty.
     */
    fun setAccountList(accountList: List<LoginAccountInfo>) {
        loginAccountList.clear()
        loginAccountList.addAll(accountList)
    }

    /**
     * Each fragment is created once per activity instance and reused, so state such as isAgree
     * survives switches. handleIntent runs last because it reads these fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entry_login)
        TimeStatisticsUtils.hasReportStartTime = true
        bindDataNotification()
        mLoginDefaultFragment = QuickLoginMainFragment()
        mLoginPhoneFragment = QuickLoginPhoneFragment()
        mLoginMemeFragment = QuickLoginMemeFragment()
        mLoginAccountListFragment = LoginAccountListFragment()
        handleIntent()
    }

    /**
     * Only rebuilds the argument Bundle and flags; the replace_fragment extra of the new intent is
     * not read, so the visible fragment stays the same.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleArgument(intent)
    }

    /**
     * Replaces argument with a fresh Bundle. A null intent gives false for every flag, and
     * RESET_INPUT_TO_MAIN always starts as true. The temporary login and token parcelables are
     * copied only when present. It also uninitialises the IM app notification manager.
     */
    fun handleArgument(intent: Intent?) {
        // CLICKBACK_DO_FINISH is only forwarded to the fragments, while DO_FINISH sets
        // clickBacktoFinish, which onBackPressed reads.
        val clickBackDoFinish: Boolean = intent?.getBooleanExtra(CLICKBACK_DO_FINISH, false) ?: false
        clickBacktoFinish = intent?.getBooleanExtra(DO_FINISH, false) ?: false
        argument = Bundle().apply {
            putBoolean(CLICKBACK_DO_FINISH, clickBackDoFinish)
            putBoolean(RETURN_MAIN, intent?.getBooleanExtra(RETURN_MAIN, false) ?: false)
            putBoolean(RESET_INPUT_TO_MAIN, true)
            intent?.getParcelableExtra<LoginInfo>("TEMP_LOGIN_INFO")?.let {
                putParcelable("TEMP_LOGIN_INFO", it)
            }
            intent?.getParcelableExtra<AccessTokenResult>("TEMP_TOKEN_INFO")?.let {
                putParcelable("TEMP_TOKEN_INFO", it)
            }
        }
        ImAppNotificationManager.unInit()
    }


    /**
     * A null or empty replace_fragment extra falls back to the main fragment's simple class name,
     * "QuickLoginMainFragment", which matches its own branch in replaceFragmentByTag.
     */
    fun handleIntent() {
        var replaceFragment = intent.getStringExtra(REPLACEFRAGMENT)
        handleArgument(intent)
        when {
            TextUtils.isEmpty(replaceFragment) -> {
                replaceFragmentByTag(mLoginDefaultFragment.javaClass.simpleName, argument)
            }
            else -> {
                replaceFragmentByTag(replaceFragment, argument)
            }
        }
    }

    /**
     * Hides the soft keyboard when the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (InputMethodUtils.isSoftInputVisible(this)) {
            InputMethodUtils.hideSoftInput(this);
        }
    }

    /**
     * Removes this observer so the notifier stops calling back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        //将界面初始化任务清除掉
        StartUpTaskManager.clearAllTask()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Runs on every gain of focus, not only the first. A timing is reported only when it is above
     * zero, and the startup task manager is asked to execute its tasks each time.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // 冷启动时间统计
            val calculateTime: Long = TimeStatisticsUtils.getCalculateTime("cold_start_login")
            val hotCalculateTime: Long = TimeStatisticsUtils.getCalculateTime("hot_start_login")

            if (calculateTime > 0) {
                LogUtils.d(StartUpTaskManager.TAG, "EntryLoginActivity冷启动时间：" + calculateTime)
                MemeReporter.instance.reportStarTimeEvent(TimeStatisticsUtils.START_APP, "cold_start_login", calculateTime)
            }

            if (hotCalculateTime > 0) {
                MemeReporter.instance.reportStarTimeEvent(TimeStatisticsUtils.START_APP, "hot_start_login", hotCalculateTime)
            }

            StartUpTaskManager.executeTask()
        }
    }

    /**
     * A null fragment, or one already added, is ignored, so asking again for the current fragment
     * leaves mPreFragment unchanged. commitAllowingStateLoss lets a switch triggered after the
     * state is saved go ahead instead of throwing. Both fields are updated right away, although
     * the transaction itself runs later.
     */
    private fun replaceFragment(fragment: Fragment?) {
        if (fragment == null || fragment.isAdded) {
            return
        }
        mPreFragment = mCurrentFragment
        val supportFragmentManager = supportFragmentManager;
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameDefault, fragment)
            .commitAllowingStateLoss()
        mCurrentFragment = fragment
    }

    /**
     * Each key registered here has a branch in onDataChanged; addObserver returns the notifier,
     * which allows the chained calls.
     */
    private fun bindDataNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN, this)
            .addObserver(IssueKey.ISSUE_LOGIN_BACK_FRAGMENT, this)
            .addObserver(IssueKey.ISSUE_LOGIN_LAZY_INIT_FRAGMENT, this)
            .addObserver(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, this)
            .addObserver(IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN, this)
            .addObserver(IssueKey.ISSUE_SHOW_LOGIN_KEFU_DIALOG, this)
            .addObserver(IssueKey.ISSUE_LOGIN_SELECT_ACCOUNT, this)
            .addObserver(IssueKey.ISSUE_LOGIN_GET_PHONE_NUM, this)
            .addObserver(IssueKey.ISSUE_LOGIN_VISITOR, this)
            .addObserver(IssueKey.ISSUE_LOGIN_RESET_INPUT, this)
    }

    /**
     * Dispatches observer events by key; keys not listed fall into the empty else branch and are
     * ignored.
     */
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN -> {
                LogUtils.e("ISSUE_LOGIN_FINISH", "EntryLoginActivity finish")
                finish()
            }
            IssueKey.ISSUE_LOGIN_BACK_FRAGMENT -> {
                // With no earlier fragment the back event closes the activity, unless the security
                // check is showing, which handles back itself.
                if (mPreFragment == null) {
                    if (mCurrentFragment != null && mCurrentFragment is QuickSecurityCheckFragment) return
                    finish()
                } else {
                    replaceFragment(mPreFragment)
                }
            }
            IssueKey.ISSUE_LOGIN_SELECT_ACCOUNT -> {
                // A value that is not a List keeps the accounts already stored, and the list
                // fragment is shown anyway. The elements are cast without being checked.
                if (value != null && value is List<*>) {
                    setAccountList(value as List<LoginAccountInfo>)
                }
                replaceFragmentByTag("LoginAccountListFragment", argument);
            }
            IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT -> {
                // The value is passed through unchanged; null, a non-string or an unknown name
                // shows the main fragment.
                replaceFragmentByTag(value, argument);
            }
            IssueKey.ISSUE_LOGIN_GET_PHONE_NUM -> {
                // The value must be a non-null String or the cast throws.
                mLoginAccountListFragment.setPhoneNum(value as String)
            }
            IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN -> {
                OneLoginUtils.oneLoginPreGetToken()
            }
            IssueKey.ISSUE_SHOW_LOGIN_KEFU_DIALOG -> {
                // The contact config is read as a JSON object whose "telphone" field supplies the
                // number shown on the second message line.
                val contactService: String? = PropertiesUtils.getContactService();
                // This placeholder is shown when no contact config exists, or when reading
                // "telphone" throws. A missing "qq" does not affect the phone number.
                var phoneStr = "000-00000000"
                if (!contactService.isNullOrEmpty()) {
                    try {
                        val jobj = JSONObject(contactService)
                        val qq = jobj.optString("qq")
                        phoneStr = jobj.getString("telphone")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                UiActionSheet.Builder(this)
                    .setCancelable(true)
                    .setCancelText("取消")
                    .setCancelTextColor(ContextCompat.getColor(this, R.color.color_333333))
                    .setMessage(
                        arrayOf("登录遇到疑问请联系客服", "电话：" + phoneStr)
                    ).setColor(
                        arrayOf(
                            Color.parseColor("#ff999999"),
                            Color.parseColor("#ff333333"),
                            Color.parseColor("#ff333333")
                        )
                    ).setWindowDimAmount(0.6f).create().show()
            }
            IssueKey.ISSUE_LOGIN_LAZY_INIT_FRAGMENT -> {
                // Anything other than a Bundle is ignored.
                if (value == null || value !is Bundle) return
                lazyInitAndReplace(value)
            }
            IssueKey.ISSUE_LOGIN_VISITOR -> {
                // Stops listening before finishing, so later login events are not handled by this
                // instance.
                DataChangeNotification.getInstance().removeObserver(this)
                finish()
            }
            IssueKey.ISSUE_LOGIN_RESET_INPUT -> {
                // The value must be a Boolean. This changes only the current argument Bundle,
                // which later fragment switches pass on.
                argument.putBoolean(RESET_INPUT_TO_MAIN, value as Boolean)
            }
            else -> {
            }
        }
    }

    // 延迟加载并切换Fragment
    private fun lazyInitAndReplace(bundle: Bundle) {
        // Only the "QuickSecurityCheckFragment" name is acted on; an empty or any other name
        // returns without a change.
        val replaceFragment = bundle.getString(REPLACEFRAGMENT)
        if (replaceFragment.isNullOrEmpty()) return
        if (replaceFragment == "QuickSecurityCheckFragment") {
            // Without a phone number nothing is created or shown.
            val phoneNum = bundle.getString(PHONE_NUM)
            if (phoneNum.isNullOrEmpty()) return
            // A new instance replaces any earlier one each time, so values from the previous
            // attempt are discarded.
            mLoginSecurityCheckFragment = QuickSecurityCheckFragment.newInstance(phoneNum)
            mLoginSecurityCheckFragment!!.apply {
                loginType = bundle.getInt("id")
                password = bundle.getString("password", "")
                bundle.getParcelable<LoginInfo>("TEMP_LOGIN_INFO")?.let {
                    // Also stored in argument, so replaceFragmentByTag below finds the same
                    // temporary info and assigns it to the fragment again.
                    argument.putParcelable("TEMP_LOGIN_INFO", it)
                    tempLoginInfo = it
                }
                bundle.getParcelable<AccessTokenResult>("TEMP_TOKEN_INFO")?.let {
                    argument.putParcelable("TEMP_TOKEN_INFO", it)
                    tempTokenInfo = it
                }
            }
            replaceFragmentByTag(replaceFragment, argument)
        }
    }

    /**
     * Matches value by equals against the fragment simple-name strings, and anything unmatched
     * falls back to the main fragment. The phone and meme branches copy isAgree from the other
     * fragment, so the agreement choice carries over when switching between them.
     */
    fun replaceFragmentByTag(value: Any?, argument: Bundle) {
        pressBack = false;
        when {
            value == null -> replaceFragment(mLoginDefaultFragment)
            value.equals("QuickLoginMainFragment") -> replaceFragment(mLoginDefaultFragment)
            value.equals("QuickLoginPhoneFragment") -> {
                mLoginPhoneFragment.isAgree = mLoginMemeFragment.isAgree
                mLoginPhoneFragment.setArguments(argument);
                replaceFragment(mLoginPhoneFragment);
            }
            value.equals("QuickLoginMemeFragment") -> {
                mLoginMemeFragment.isAgree = mLoginPhoneFragment.isAgree
                mLoginMemeFragment.setArguments(argument);
                replaceFragment(mLoginMemeFragment);
            }
            // An existing security-check instance is reused. Otherwise one is built from the
            // activity's intent extras, and a missing phone number returns without switching.
            // Temporary login and token info in argument then overwrite the fragment's fields.
            value.equals("QuickSecurityCheckFragment") -> {
                if (mLoginSecurityCheckFragment == null) {
                    val phoneNum = intent.getStringExtra(PHONE_NUM)
                    if (phoneNum.isNullOrEmpty()) return
                    mLoginSecurityCheckFragment = QuickSecurityCheckFragment.newInstance(phoneNum)
                    mLoginSecurityCheckFragment!!.apply {
                        // A missing "id" extra gives login type 0, and a missing password gives an
                        // empty string.
                        loginType = intent.getIntExtra("id", 0)
                        var passWord = intent.getStringExtra("password")
                        password = passWord ?: ""
                    }
                }
                argument.getParcelable<LoginInfo>("TEMP_LOGIN_INFO")?.let {
                    mLoginSecurityCheckFragment!!.tempLoginInfo = it
                }
                argument.getParcelable<AccessTokenResult>("TEMP_TOKEN_INFO")?.let {
                    mLoginSecurityCheckFragment!!.tempTokenInfo = it
                }
                replaceFragment(mLoginSecurityCheckFragment);
            }
            // Passes the current account list before showing, so a list set by
            // ISSUE_LOGIN_SELECT_ACCOUNT reaches the fragment.
            value.equals("LoginAccountListFragment") -> {
                mLoginAccountListFragment.setAccountList(loginAccountList);
                replaceFragment(mLoginAccountListFragment);
            }
            else ->
                replaceFragment(mLoginDefaultFragment);
        }
    }

    /**
     * Hides the keyboard on every touch event, including moves and releases, then always
     * dispatches the event normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //隐藏输入
        if (InputMethodUtils.isSoftInputVisible(this)) {
            InputMethodUtils.hideSoftInput(this)
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * For request code 1005, granted permissions initialise the network environment; a denial
     * shows the permission dialog instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1005) {
            if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                EnvironmentUtils.Network.init()
            } else {
                PermissionsDialogUtils.showRequestDialog(this)
            }
        }
    }

    /**
     * Order of checks: the security-check fragment consumes the press, then DO_FINISH closes only
     * this activity, and otherwise the double-press exit applies.
     */
    override fun onBackPressed() {
        if (mCurrentFragment != null && mCurrentFragment is QuickSecurityCheckFragment) {
            (mCurrentFragment as QuickSecurityCheckFragment).onBackAction()
            return
        } else {
            if (clickBacktoFinish) {
                finish()
                return
            }
        }
        // A second press within 2000 ms of the toast exits the whole app. Otherwise the toast is
        // shown and the window restarts. The security-check branch above returns before this.
        if (System.currentTimeMillis() - exitTime > 2000) {
            PromptUtils.showLongToast("再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            // Exits the application with a delay of zero milliseconds.
            BaseApplication.exitInMillSeconds(0)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Starts at 0, so the first press always shows the toast: the current time minus 0 is far
     * above 2000 ms.
     */
    private var exitTime: Long = 0

    /**
     * Intent extra and Bundle keys shared by the activity and its login fragments.
     */
    companion object {
        const val REPLACEFRAGMENT = "replace_fragment"
        const val CLICKBACK_DO_FINISH = "CLICKBACK_DO_FINISH"
        const val DO_FINISH = "do_finish"
        const val PHONE_NUM = "PHONE_NUM"
        const val RETURN_MAIN = "RETURN_MAIN"
        /**
         * Not const, but used as a key in the same way as the others.
         */
        val RESET_INPUT_TO_MAIN = "RESET_INPUT_TO_MAIN"
    }
}
