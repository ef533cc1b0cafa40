/*
 * Shows the most recently cached login account as a one-tap sign-in screen, with third-party and
 * phone login entries as alternatives. On view creation it registers click listeners and a
 * login-list refresh observer. It then fills the avatar and label from the first cached LoginInfo,
 * or, if there are none, asks through DataChangeNotification for LoginDefaultFragment to replace
 * it. Tapping the avatar, or retrying from the failure dialog, starts ThridLoginActivity with that
 * cached record. The LOGIN_FINISHED command is routed to onLoginFinish, which opens the dialog
 * unless the result code is one of five listed codes.
 */
package com.welnotix.android.fragment.login

import android.os.Parcelable
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.LoginInfo
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.umeng.UmengConfig
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.LoginFailedDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.lang.reflect.Method

@NBSInstrumented
class LoginRecommFragment : BaseFragment(), View.OnClickListener, LoginFailedDialog.OnLoginFailedClickListener, OnDataChangeObserver {

    /**
     * Set by checkLoginInfoCache to the first cached entry; LoginWithCache reads it, so reaching
     * that path before a successful cache check throws UninitializedPropertyAccessException.
     */
    lateinit var recentLoginInfo: LoginInfo
    var loginInfoList: List<LoginInfo>? = null

    /**
     * Created only when the cache check at view creation succeeds, which is why onLoginFinish
     * checks isInitialized before showing it.
     */
    lateinit var mLoginFailedDialog: LoginFailedDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_recomm, container, false)
    }


    /**
     * Listeners and the observer are bound before the cache check. So even when the cache is empty
     * and the method returns early, the observer is registered, and onDestroyView removes it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListener()
        bindNotification()
        if (!checkLoginInfoCache()) {
            return
        }
        // Built after the cache check, so the retry dialog exists only when there is a cached
        // account to retry with.
        LoginFailedDialog(requireActivity()).apply {
            setContentText("登录失败，请重试")
            setRetryContentText("点我重试")
            mOnLoginFailedClickListener = this@LoginRecommFragment
            mLoginFailedDialog = this
        }
    }

    /**
     * Returns false after requesting the default login fragment when no account is cached;
     * otherwise it fills the avatar and label and returns true. The same method reruns on every
     * list-refresh notification.
     */
    private fun checkLoginInfoCache(): Boolean {
        loginInfoList = DevicesCache.loginInfos!!.data
        if (loginInfoList == null || loginInfoList!!.size <= 0) {
            // 无登录信息，跳到默认登录页
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginDefaultFragment")
            return false
        }
        // The first list element is taken as the account to offer.
        recentLoginInfo = loginInfoList!![0]
        ImageUtils.requestImage(getView()!!.findViewById<RoundImageView>(R.id.rivUserHead), recentLoginInfo.userInfoResult!!.data!!.picUrl, R.drawable.default_user_bg)
        // The label depends on userType: OFFICIAL shows the numeric user id, ONEPASS and ONELOGIN
        // show the phone number (masked when long enough) or the nickname when it is empty, and
        // every other type shows the nickname.
        when (recentLoginInfo.userSource!!.userType) {
            UmengConfig.UserSource.OFFICIAL ->
                getView()!!.findViewById<TextView>(R.id.tvNickname).text = recentLoginInfo.userInfoResult!!.data!!.id.toString()

            UmengConfig.UserSource.ONEPASS, UmengConfig.UserSource.ONELOGIN -> {

                val phoneNum = recentLoginInfo.userSource!!.phoneNum
                if (TextUtils.isEmpty(phoneNum)) {
                    getView()!!.findViewById<TextView>(R.id.tvNickname).text = recentLoginInfo.userInfoResult!!.data!!.nickName
                } else {
                    // Keeps the first three and last four digits, e.g. "13812345678" gives "138
                    // **** 5678". Longer numbers also lose their middle digits, and numbers
                    // shorter than 11 are shown unmasked.
                    if (phoneNum.length >= 11) {
                        val start = phoneNum.substring(0, 3)
                        val end = phoneNum.substring(phoneNum.length - 4, phoneNum.length)
                        getView()!!.findViewById<TextView>(R.id.tvNickname).text = "$start **** $end"
                    } else {
                        getView()!!.findViewById<TextView>(R.id.tvNickname).text = phoneNum
                    }
                }
            }
            else -> getView()!!.findViewById<TextView>(R.id.tvNickname).text = recentLoginInfo.userInfoResult!!.data!!.nickName
        }
        return true
    }

    private fun bindNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFLESH_LOGIN_USER_LIST, this)
    }

    private fun bindClickListener() {
        getView()!!.findViewById<LinearLayout>(R.id.itemQQ)?.setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.itemWeiBo)?.setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.itemPhone)?.setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.itemLocalPhone)?.setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.itemWechat)?.setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.layout_OtherAccount)?.setOnClickListener(this)
        getView()!!.findViewById<RoundImageView>(R.id.rivUserHead)?.setOnClickListener(this)

        getView()!!.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this)
    }


    /**
     * Compares the clicked view against each view looked up by id, so the first matching branch
     * runs. Third-party entries each pass their own number to ThridLoginActivity.IntentToLogin.
     */
    override fun onClick(v: View) {
        when (v) {
            getView()!!.findViewById<LinearLayout>(R.id.itemQQ) -> {//qq
                ThridLoginActivity.IntentToLogin(currentActivity, 1000)
            }

            getView()!!.findViewById<LinearLayout>(R.id.itemWeiBo) -> {//微博
                ThridLoginActivity.IntentToLogin(currentActivity, 1001)
            }

            getView()!!.findViewById<LinearLayout>(R.id.itemPhone) -> {//米米登录
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginMemePhoneFragment")
            }
            getView()!!.findViewById<LinearLayout>(R.id.itemLocalPhone) -> {

                // Posts ISSUE_LOGIN_ONELOGIN_PRETOKEN with no data, leaving the handling to
                // whichever observer is registered for it.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN)
            }
            getView()!!.findViewById<LinearLayout>(R.id.itemWechat) -> {//微信

                ThridLoginActivity.IntentToLogin(currentActivity, 1005)
            }

            getView()!!.findViewById<LinearLayout>(R.id.layout_OtherAccount) -> {//其他账号

                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141b011")
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginDefaultFragment")
            }
            getView()!!.findViewById<RoundImageView>(R.id.rivUserHead) -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141b010")
                LoginWithCache()
            }
            getView()!!.findViewById<ImageView>(R.id.ivClose) -> {//close

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginDefaultFragment")
            }
        }
    }

    /**
     * Builds an explicit intent with the cached account under "cache_login" and id 1007, then
     * hands the whole intent to IntentToLogin.
     */
    private fun LoginWithCache() {
        val intent = Intent(currentActivity, ThridLoginActivity::class.java)
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("cache_login", recentLoginInfo as Parcelable)
        intent.putExtra("id", 1007)
        ThridLoginActivity.IntentToLogin(currentActivity, intent)
    }

    /**
     * onLoginFinish is registered by name, so renaming that method without updating this string
     * makes the build fail with NoSuchMethodException.
     */
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        super.onLoadCommandMap(commandMap)
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun onLoginFinish(commonResult: CommonResult<*, *>) {
        // Compares by reference against the ResultCode constants. Any code other than these five
        // opens the failure dialog.
        if (commonResult.resultCode !== ResultCode.SUCCESS &&
                commonResult.resultCode !== ResultCode.BAD_USER_LOGIN &&
                commonResult.resultCode !== ResultCode.FREEZE_USER &&
                commonResult.resultCode !== ResultCode.ERROR_CODE_QQCANCEL &&
                commonResult.resultCode !== ResultCode.ERROR_CODE_WECHATERROR) {
            // Guards against a cache that was empty at view creation, when the dialog was never
            // built.
            if (::mLoginFailedDialog.isInitialized) {
                mLoginFailedDialog.show()
            }
        }
    }

    /**
     * Retry repeats the cached-account login; closing the dialog falls back to the default login
     * screen.
     */
    override fun onRetry() {
        LoginWithCache()
    }

    override fun onClose() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginDefaultFragment")
    }

    /**
     * On a list refresh the labels are rebuilt. If the list is now empty, checkLoginInfoCache
     * instead requests the default fragment, but the dialog is not created if it was missing.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue == IssueKey.ISSUE_REFLESH_LOGIN_USER_LIST) {
            checkLoginInfoCache()
        }
    }

}
