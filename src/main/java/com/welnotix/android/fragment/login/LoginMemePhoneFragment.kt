/*
 * Runs a login screen where one account field takes either a phone number or a 么么号 name, and the
 * mode is inferred from the text. Text watchers, focus loss, editor actions and keyboard-height
 * callbacks all feed into checkAccountAndPwdAction. That method keeps currentStatus, the password
 * row and the login button's enabled state in step. Every login path (phone, 么么号, SMS, third-party
 * and cached account) starts ThridLoginActivity with an "id" extra that picks the flow.
 * onLoginFinish, registered through the command map, turns the returned result code into the error
 * labels.
 */
package com.welnotix.android.fragment.login

import android.os.Parcelable
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.activity.user.account.GetDifficultActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.ValidUnameResult
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PhoneCheckUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.FastLoginPopWindow
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_login_meme_phone.*

import java.lang.reflect.Method

@NBSInstrumented
class LoginMemePhoneFragment : BaseFragment(), View.OnClickListener, GeeVerifyUtils.JVerifyListener, KeyboardHeightObserver {
    /**
     * Toggled by the eye icon in onClick; it starts false, so setPwdCanSee in onViewCreated masks
     * the password first.
     */
    var PWD_CAN_SEE = false
    /**
     * Read from the fragment arguments in handleArgument; it decides whether the back icon
     * finishes the activity or swaps back to LoginDefaultFragment.
     */
    var clickToFinish = false
    lateinit var mFastLoginPopupWindow: FastLoginPopWindow
    private var mKeyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Both warnings are shown only through setAccountError, in mAccountError.
     */
    val warning_phonenum = "检测不到运营商，请重新输入"
    val warning_memenum = "你输入的么么号不存在，请检查后重试"
    /**
     * These defaults hold only until onViewCreated overwrites them from
     * PropertiesUtils.getLoginCheck, so any check that runs earlier uses 11 for the phone length.
     */
    var PWD_MIN_LENGTH = 6
    private var maxPhoneNumLength = 11
    private var memeNumberMinLength = 1
    val CHINA_PHONE_NUMBER = 1
    val MEME_NUMBER = 2
    /**
     * Only checkAccountAndPwdAction sets this, and NumberLogin and checkNumVaild read it, so a
     * login acts on whichever mode was last computed from the account text.
     */
    var currentStatus = CHINA_PHONE_NUMBER
    /**
     * Passed as the nation code when the SMS login screen is opened.
     */
    var mPrefixCode = "86"

    /**
     * If the chosen cached account is the one already logged in, only a toast is shown; otherwise
     * a progress dialog appears and ThridLoginActivity gets the cached record under id 1007.
     */
    private val mOnItemSelectedListener = FastLoginPopWindow.OnItemSelectListener { info ->
        //如果记住了这个用户，就在这里直接跳转过去自动登录
        //首先判断在不在，同一账号登录
        if (info.userInfoResult.data.id == UserUtils.userId) {
            PromptUtils.showLoginToast(resources.getString(R.string.you_have_logged_in_this_account))
        } else {
            PromptUtils.showProgressDialog(currentActivity, R.string.doing_login)
            val intent = Intent(currentActivity, ThridLoginActivity::class.java)
            intent.putExtra("cache_login", info as Parcelable)
            intent.putExtra("id", 1007)
            ThridLoginActivity.IntentToLogin(currentActivity, intent)
        }
        // Filling the fields needs both a stored user name and an encrypted password; if either is
        // empty, the fields keep their current text.
        if (StringUtils.isEmpty(info.userName) || StringUtils.isEmpty(info.encreptPassword)) {
            return@OnItemSelectListener
        }
        etAccount?.setText(info.userName)
        // The stored password is RC4-decrypted before display; setting both fields fires the text
        // watchers, which rerun checkAccountAndPwdAction.
        etPwd?.setText(SecurityUtils.RC4.decrypt(info.encreptPassword))
        val animation = TranslateAnimation(0f, 0f, 0f, -60f)
        animation.duration = 4
        animation.fillAfter = true
        animation.startNow()
    }
    private val mOnWindowDismissListener = FastLoginPopWindow.OnWindowDismissListener { updateFastLoginArrow() }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_meme_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here because it needs the activity; the field is lateinit, so the arrow handler
        // in onClick relies on this line having run first.
        mFastLoginPopupWindow = FastLoginPopWindow(currentActivity, mOnItemSelectedListener, mOnWindowDismissListener)
        // The button stays disabled until checkAccountAndPwdAction finds valid input.
        itemLogin?.isEnabled = false
        setPwdCanSee(PWD_CAN_SEE)
        bindClickListener()
        // The configured limits replace the defaults here, after the listeners are bound.
        val limit = PropertiesUtils.getLoginCheck()
        PWD_MIN_LENGTH = limit.memePasswordMinLength
        maxPhoneNumLength = limit.phoneNumberLength
        memeNumberMinLength = limit.memeNumberMinLength
        // Created here, started in onResume and closed in onDestroyView.
        mKeyboardHeightProvider = KeyboardHeightProvider(currentActivity)
        handleArgument()
    }

    private fun handleArgument() {
        val data = arguments
        if (data != null) {
            clickToFinish = data.getBoolean(EntryLoginActivity.CLICKBACK_DO_FINISH, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mKeyboardHeightProvider?.close()
    }

    //页面销毁，调用销毁方法
    override fun onDestroy() {
        super.onDestroy()
        // The phone-check and verification helpers are shared instances, released only when the
        // fragment itself is destroyed.
        PhoneCheckUtils.instance?.onRelease()
        GeeVerifyUtils.getInstance().dispose()
    }

    /**
     * The parameter shadows the field of the same name; only the input-type variation and the eye
     * icon change.
     */
    private fun setPwdCanSee(PWD_CAN_SEE: Boolean) {
        if (PWD_CAN_SEE) {
            ivPwdEye?.setImageResource(R.drawable.login_eye_open)
            etPwd?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            ivPwdEye?.setImageResource(R.drawable.login_eye_close)
            etPwd?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    private fun bindClickListener() {
        itemQQ?.setOnClickListener(this)
        itemWeiBo?.setOnClickListener(this)
        itemMi?.setOnClickListener(this)
        itemWechat?.setOnClickListener(this)
        itemOneLogin?.setOnClickListener(this)
        ivClose?.setOnClickListener(this)
        ivArrowDown?.setOnClickListener(this)
        // The account field has three hooks: a text watcher, a focus listener and an editor-action
        // listener, and each one ends in checkAccountAndPwdAction.
        etAccount?.addTextChangedListener(mAccountEditListener)
        etAccount?.onFocusChangeListener = mAccountFocusChangeListener
        etAccount?.setOnEditorActionListener(mOnEditorActionListener)
        etPwd?.addTextChangedListener(mPwdEditListener)
        etPwd?.onFocusChangeListener = mPwdFocusChangeListener
        ivPwdEye?.setOnClickListener(this)
        ivAccountDelete?.setOnClickListener(this)
        itemLogin?.setOnClickListener(this)
        rootLayout?.setOnClickListener(this)
        tvNotLocalPhone?.setOnClickListener(this)
        tvTrouble?.setOnClickListener(this)
        ivPhoneBack?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against each known view; a view not listed does
        // nothing.
        if (v === rootLayout) {
            InputMethodUtils.hideSoftInput(activity?.currentFocus)
        } else if (v === itemQQ) {
            // Each third-party item passes its own numeric id to ThridLoginActivity, which picks
            // the provider from it.
            ThridLoginActivity.IntentToLogin(currentActivity, 1000)
        } else if (v === itemWeiBo) {
            ThridLoginActivity.IntentToLogin(currentActivity, 1001)
        } else if (v === itemMi) {
            ThridLoginActivity.IntentToLogin(currentActivity, 1004)
        } else if (v === itemWechat) {
            ThridLoginActivity.IntentToLogin(currentActivity, 1005)
        } else if (v === itemOneLogin) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141b009")
            // One-tap login posts a notification for the host to handle instead of opening an
            // activity here.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN)
        } else if (v === ivArrowDown) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t01b001")
            // The arrow toggles the cached-account popup; update runs before show so the list is
            // refreshed each time it opens.
            if (mFastLoginPopupWindow.isShowing) {
                mFastLoginPopupWindow.dismiss()
            } else {
                mFastLoginPopupWindow.update()
                mFastLoginPopupWindow.show(itemUserNumber)
            }
        } else if (v === ivClose) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginDefaultFragment")
        } else if (v === itemLogin) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t01b005")
            NumberLogin()
        } else if (v === ivAccountDelete) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t01b004")
            etAccount?.setText("")
        } else if (v === ivPwdEye) {
            PWD_CAN_SEE = !PWD_CAN_SEE
            setPwdCanSee(PWD_CAN_SEE)
        } else if (v === tvNotLocalPhone) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t01b007")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginForeignPhoneFragment")
        } else if (v === tvTrouble) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t01b006")
            startActivity(Intent(currentActivity, GetDifficultActivity::class.java))
        } else if (v === ivPhoneBack) {
            // With clickToFinish set, back closes the whole activity; otherwise the host swaps in
            // the default login fragment by name.
            if (clickToFinish) {
                if (activity != null) {
                    activity!!.finish()
                }
            } else {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginDefaultFragment")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The observer is attached again on each resume, and the verification helper is
        // initialised with this fragment as its listener.
        mKeyboardHeightProvider?.setKeyboardHeightObserver(this)
        mKeyboardHeightProvider?.start()
        GeeVerifyUtils.getInstance().init(currentActivity, this)
    }

    /**
     * The host activity calls this; it is ignored while the fragment is detached, and it rebuilds
     * the provider if none exists yet.
     */
    fun onWindowFocusChanged(hasFocus: Boolean, activity: Activity) {
        if (!isAdded) {
            return
        }
        if (mKeyboardHeightProvider == null) {
            mKeyboardHeightProvider = KeyboardHeightProvider(activity)
        }
        mKeyboardHeightProvider?.setKeyboardHeightObserver(this)
        mKeyboardHeightProvider?.start()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun updateFastLoginArrow() {}
    /**
     * Phone mode parses the text as a Long, so non-numeric text throws and shows the phone
     * warning. A passing check goes to id 10021 with the number, and a failing one falls back to
     * SMS login. 么么号 mode sends the name and password with id 10031.
     */
    private fun NumberLogin() {
        val userAccount = etAccount?.text.toString()
        val userPwd = etPwd?.text.toString()
        if (currentStatus == CHINA_PHONE_NUMBER) { //手机号码登录
            try {
                val phoneNumber = userAccount.toLong()
                // Uses a safe call, so if PhoneCheckUtils has no instance, nothing happens and no
                // error is shown.
                PhoneCheckUtils.instance?.checkoutPhone(currentActivity, phoneNumber.toString(), object : PhoneCheckUtils.CallBack {
                    override fun onSuccess() { //走智能登录
                        val intent = Intent(currentActivity, ThridLoginActivity::class.java)
                        intent.putExtra("id", 10021)
                        intent.putExtra("phone_number", userAccount)
                        ThridLoginActivity.IntentToLogin(currentActivity, intent)
                    }

                    override fun onFail() { //走短信登录
                        goSmsCodeLogin()
                    }
                })
            } catch (e: Exception) {
                setAccountError(warning_phonenum)
            }
        } else if (currentStatus == MEME_NUMBER) {
            //么么号登录
            val intent = Intent(currentActivity, ThridLoginActivity::class.java)
            intent.putExtra("username", userAccount)
            intent.putExtra("password", userPwd)
            intent.putExtra("id", 10031)
            ThridLoginActivity.IntentToLogin(currentActivity, intent)
        }
    }

    private fun setAccountError(s: String) {
        mAccountError?.visibility = View.VISIBLE
        mAccountError?.text = s
    }

    //进入短信登录页面
    private fun goSmsCodeLogin() {
        val intent = Intent(currentActivity, ThridLoginActivity::class.java)
        // This reads etAccount without a safe call, so it must run while the view exists.
        intent.putExtra(SmsCodeActivity.PHONE_NUMBER_INTENT, etAccount.text.toString())
        intent.putExtra(SmsCodeActivity.NATION_CODE_INTENT, mPrefixCode)
        intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_PHONE_LOGING)
        intent.putExtra("id", 1008)
        ThridLoginActivity.IntentToLogin(currentActivity, intent)
    }

    private val mOnEditorActionListener: TextView.OnEditorActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // These editor actions run the mode check and validation, and returning true consumes
            // the action.
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                checkAccountAndPwdAction()
                checkNumVaild()
                return true
            }
            return false
        }
    }
    private val mAccountFocusChangeListener: View.OnFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // Losing focus re-evaluates the mode and then validates the account; gaining focus
            // only records a tracking event.
            if (!hasFocus) {
                checkAccountAndPwdAction()
                checkNumVaild()
            } else {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t01b002")
            }
        }
    }
    private val mPwdFocusChangeListener: PwdFocusChangeListener = PwdFocusChangeListener()
    private val mAccountEditListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Clearing the account also clears the password, so a stale password is never left
            // behind for a new account.
            if ((s?.length ?: 0) > 0) {
                ivAccountDelete?.visibility = View.VISIBLE
            } else {
                ivAccountDelete?.visibility = View.GONE
                etPwd?.setText("")
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // An empty account hides any account error before the mode is recomputed.
            if (s != null && s.length == 0) {
                mAccountError?.visibility = View.GONE
            }
            checkAccountAndPwdAction()
        }
    }
    private val mPwdEditListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            checkAccountAndPwdAction()
        }

        override fun afterTextChanged(s: Editable?) {
            // An empty password hides the password error.
            if ((s?.length ?: 0) <= 0) {
                mPassError?.visibility = View.GONE
            }
        }
    }

    /**
     * With empty text, the login button is off. A valid phone number selects phone mode, hides the
     * password row and enables login. Any other text selects 么么号 mode and shows the password row,
     * with login enabled only once the password is non-empty. For example, "1380000000" (10
     * digits) is 么么号 mode, and an eleventh digit switches it to phone mode.
     */
    private fun checkAccountAndPwdAction() {
        if (TextUtils.isEmpty(etAccount?.text.toString())) { //账号为空
            itemPwdNumber?.visibility = View.GONE
            mPassError?.visibility = View.GONE
            itemLogin?.isEnabled = false
        } else { // 账号不为空
            if (checkPhoneNumVaild()) {
                mAccountError?.visibility = View.GONE
                itemPwdNumber?.visibility = View.GONE
                mPassError?.visibility = View.GONE
                itemLogin?.isEnabled = true
                currentStatus = CHINA_PHONE_NUMBER
            } else {
                itemPwdNumber?.visibility = View.VISIBLE
                itemLogin?.isEnabled = etPwd?.text.toString().length > 0
                currentStatus = MEME_NUMBER
            }
        }
    }

    //校验手机号是否合法
    fun checkPhoneNumVaild(): Boolean {
        // Requires exactly maxPhoneNumLength characters, all parsable as a Long, starting with
        // "1"; "13800000000" passes, while "23800000000" and "1380000000a" fail.
        val phoneNum = etAccount?.text.toString()
        if (!TextUtils.isEmpty(phoneNum)) {
            if (phoneNum.length == maxPhoneNumLength) {
                try {
                    val n = phoneNum.toLong()
                    return phoneNum.startsWith("1")
                } catch (e: Exception) {
                    return false
                }
            } else {
                return false
            }
        } else {
            return false
        }
    }

    //么么号：请求服务端校验是否存在；手机号：校验是否为纯数字
    private fun checkNumVaild() {
        // In 么么号 mode it asks the server whether the name exists; a null result leaves the error
        // as it is, and a request failure hides it. In phone mode only the numeric parse is
        // checked.
        val userAccount = etAccount.text.toString()
        if (!TextUtils.isEmpty(userAccount)) {
            if (currentStatus == MEME_NUMBER) {
                // The request is tagged with activityName.
                UserSystemAPI.requestValidUname(userAccount).setTag(activityName).execute(object : RequestCallback<ValidUnameResult?> {
                    override fun onRequestSuccess(result: ValidUnameResult?) {
                        if (result != null) {
                            if (result.isResult) {
                                mAccountError?.visibility = View.GONE
                            } else {
                                setAccountError(warning_memenum)
                            }
                        }
                    }

                    override fun onRequestFailure(result: ValidUnameResult?) {
                        mAccountError?.visibility = View.GONE
                    }
                })
            } else if (currentStatus == CHINA_PHONE_NUMBER) {
                try {
                    val number = userAccount.toLong()
                    mAccountError?.visibility = View.GONE
                } catch (e: Exception) {
                    setAccountError(warning_phonenum)
                }
            }
        }
    }

    /**
     * Of the verification callbacks, only success takes action: it opens SMS login.
     */
    override fun geeVerifyState(state: Boolean) {
        println(state)
    }

    override fun geeVerifySuccess(params: Map<String, Any>?) {
        goSmsCodeLogin()
    }

    override fun userOldVerify() {
        println("here")
    }

    override fun geeVerifyFail() {
        println("file")
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        super.onLoadCommandMap(commandMap)
        // Binds LOGIN_FINISHED to onLoginFinish by method name through reflection, so renaming
        // that method breaks the lookup with NoSuchMethodException.
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    /**
     * Both errors are hidden first. Code 1000 shows the 么么号 warning, 1005 shows the password
     * error, and every other code leaves both hidden. Codes are compared by identity.
     */
    fun onLoginFinish(commonResult: CommonResult<*, *>) {
        mPassError.visibility = View.GONE
        mAccountError.visibility = View.GONE
        commonResult.resultCode
        if (commonResult.resultCode === ResultCode.ERROR_CODE_1000) {
            setAccountError(warning_memenum)
        } else if (commonResult.resultCode === ResultCode.ERROR_CODE_1101) {
        } else if (commonResult.resultCode === ResultCode.ERROR_CODE_1005) {
            mPassError.visibility = View.VISIBLE
        } else if (commonResult.resultCode === ResultCode.FREEZE_USER) {
        }
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // Heights above 300 are ignored, so the checks rerun only when the keyboard closes or is
        // small; for example, a height of 0 re-evaluates the mode.
        if (height > 300) {
            return
        }
        if (!isAdded) {
            return
        }
        checkAccountAndPwdAction()
    }

    private fun initPhoneNumber() {}
}
