/*
 * Runs a login screen where the user signs in with a phone number and an SMS code. The user types
 * a number and requests a code; entering the code, or tapping login, passes the number, the code
 * and a region flag to ThridLoginActivity. mCurrentVerityStatus holds one of four status
 * constants, is assigned only inside changeVerityStatus, and decides which inputs and the send
 * button are enabled. It also owns the 59-second countdown. Text watchers on both fields drive
 * that status, while onClick puts most actions behind the agreement checkbox or
 * RegisterLoginAgreementDialog before clickEvent dispatches them. A failed SMS request may go
 * through GeeVerifyUtils, whose success callback retries the request with the parameters it
 * returns.
 */
package com.welnotix.android.fragment.login

import android.widget.CheckBox
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.result.SmsCodeResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ClickSpanNotification
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.PermissionsDialogUtils
import com.welnotix.android.utils.PrivacyRecodHelp
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.bigClick
import com.welnotix.android.utils.getClickSpan
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.LoginAgreeView
import com.welnotix.android.widget.AgreementPopHelper
import com.welnotix.android.widget.dialog.PhonePrefixCodeDialog
import com.welnotix.android.widget.dialog.RegisterLoginAgreementDialog
import com.welnotix.android.widget.dialog.ToLoginDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 快速登录页面页面
 */
@NBSInstrumented
class QuickLoginPhoneFragment : BaseFragment(), View.OnClickListener, GeeVerifyUtils.JVerifyListener {
    /**
     * Countdown created on entering COUNTDOWN_SMS_VERITY. changeVerityStatus, onDestroyView and
     * onDestroy cancel it, so at most one countdown updates the button.
     */
    var mCountDownWorker: CountDownWorker? = null

    /**
     * Created lazily by showRegisterDialog and reused afterwards; its callback is replaced on each
     * call.
     */
    private var registerLoginAgreementDialog: RegisterLoginAgreementDialog? = null

    var isEnable = false // 判断输入是否合法

    // 正在输入手机号,不能获取验证码
    val WAIT_INPUT_PHONENUMBER = 1
    // 可以发送验证码
    val CAN_SEND_SMS = 2
    // 验证码倒计时中
    val COUNTDOWN_SMS_VERITY = 3
    // 验证码业务失败(失效,错误)
    val SMS_VERITY_FAILED = 4

    // 按键的文本
    val txt_send_msg = "获取验证码"
    private var TAG = "QuickLoginPhoneFragment"

    //当前验证码状态
    private var mCurrentVerityStatus = -1

    //手机号最大长度
    private var maxPhoneNumLength = 11
    //区号
    private var mPrefixCode: String = "86"

    /**
     * Mirrors PropertiesUtils.isLoginVisitorShow(). clickEvent reads it to decide whether tvMore
     * opens the customer-service dialog or LoginMorePop.
     */
    var showVisitor: Boolean = false
    //是否国内
    private var isChina: Boolean = true
    /**
     * Saved from the agreement widget when switching to the account-login fragment; onViewCreated
     * restores it when it is non-null, so the checkbox state survives the switch.
     */
    var isAgree :Boolean ? = null


    /**
     * Uses the layout's statusBarView as the status bar spacer with dark icons. It needs the
     * inflated view, so it is only called from onViewCreated.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarView(requireView().findViewById<View>(R.id.statusBarView))
                .init()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The NBSFragmentSession begin/end calls bracket the inflation so the measured time covers
        // only the layout inflate.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.getName(), "com.welnotix.android.fragment.login.QuickLoginPhoneFragment", container)
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_quick_login_phone, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.getName(), "com.welnotix.android.fragment.login.QuickLoginPhoneFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Enlarges the back button's touch area by 10dp; this only affects hit testing, not the
        // layout.
        view.findViewById<ImageView>(R.id.ivBack).bigClick(10.dp)
        initImmersionBar()
        bindClickListener()

        val contentText = view.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()
        // The agreement text gets LinkMovementMethod and a transparent highlight so taps reach the
        // clickable spans from buildMessage, without a coloured flash or a whole-view click
        // handler.
        contentText?.setOnClickListener(null)
        view.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.highlightColor = resources.getColor(android.R.color.transparent)

        view.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentText(buildMessage())
        view.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setAgreeTextColor("#A3A3A3")
        // The configured length is kept for later; checkAccountAction still validates mainland
        // numbers as exactly 11 digits.
        maxPhoneNumLength = PropertiesUtils.getLoginCheck().phoneNumberLength
        // mCurrentVerityStatus starts at -1, so on first creation this call always passes the
        // same-status guard and sets up the initial disabled code field.
        changeVerityStatus(WAIT_INPUT_PHONENUMBER)
        checkNumberIsChina(mPrefixCode)
        SensorsUtils.instance.reportAppViewScreen("A021")
        checkVisitorShow()
        checkHideWeiboLogin()
        checkCNAuthLogin()

        // Asks the agreement widget to apply its initial checkbox status, then any saved isAgree
        // value overrides it.
        view.findViewById<LoginAgreeView>(R.id.mLoginAgreeView).getFlintToSetStatus(true)
        isAgree?.let { view.findViewById<LoginAgreeView>(R.id.mLoginAgreeView).setStatus(it) }
    }

    /**
     * With the visitor entry shown, the login-item row widens from 295dp to 320dp to fit the extra
     * icon and spacer, and tvMore becomes a customer-service entry.
     */
    private fun checkVisitorShow() {
        showVisitor = PropertiesUtils.isLoginVisitorShow()
        val layoutParams = requireView().findViewById<LinearLayout>(R.id.llLoginItem).getLayoutParams()
        if (showVisitor) {
            requireView().findViewById<TextView>(R.id.tvMore)?.text = "联系客服"
            requireView().findViewById<View>(R.id.viewSpace4)?.setVisible()
            requireView().findViewById<ImageView>(R.id.itemVisitor)?.setVisible()
            layoutParams.width = 320.dp
        } else {
            requireView().findViewById<TextView>(R.id.tvMore)?.text = "更多"
            requireView().findViewById<View>(R.id.viewSpace4)?.setGone()
            requireView().findViewById<ImageView>(R.id.itemVisitor)?.setGone()
            layoutParams.width = 295.dp
        }
        requireView().findViewById<LinearLayout>(R.id.llLoginItem).layoutParams = layoutParams
    }

    /**
     * Compares the current mPrefixCode field, not the argument, so callers must assign mPrefixCode
     * first; both "86" and "+86" count as mainland.
     */
    private fun checkNumberIsChina(prefixCode: String?) {
        isChina = StringUtils.equal(mPrefixCode, "86") || StringUtils.equal(mPrefixCode, "+86")
    }

    /**
     * Every click goes through onClick for agreement gating. The two text watchers drive the
     * status machine and automatic login.
     */
    private fun bindClickListener() {
        requireView().findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivQQ)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivMeme)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivWechat)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivWeibo)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layoutCountryPrefix)?.setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.etAccount).addTextChangedListener(mAccountEditListener)
        requireView().findViewById<EditText>(R.id.etVerity).addTextChangedListener(mVerityEditListener)
        requireView().findViewById<TextView>(R.id.tvVerityBut).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.itemLogin)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMore)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.itemVisitor)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.itemCNAuth)?.setOnClickListener(this)
    }

    private val mAccountEditListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            checkAccountAction()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Mainland numbers must be exactly 11 characters; any other region needs at least 6. For
     * example, "1380013" gives isEnable true for a foreign prefix but false for mainland. A valid
     * number moves the status to CAN_SEND_SMS, otherwise it returns to WAIT_INPUT_PHONENUMBER.
     */
    private fun checkAccountAction() {
        val accounts =
                requireView().findViewById<EditText>(R.id.etAccount)?.text.toString()
        isEnable = if (isChina) accounts.length == 11 else accounts.length >= 6
        if (isEnable) {
            changeVerityStatus(CAN_SEND_SMS)
        } else {
            changeVerityStatus(WAIT_INPUT_PHONENUMBER)
        }
        // This runs after changeVerityStatus, so the code field follows isEnable even in states
        // where changeVerityStatus enabled or disabled it differently.
        requireView().findViewById<EditText>(R.id.etVerity)?.isEnabled = isEnable
    }

    private val mVerityEditListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // The login button is enabled once any code character exists. When the length reaches
        // SmsCodeActivity.MAX, login starts on its own, but only after the same register-dialog
        // and agreement checks that a login tap goes through.
        override fun afterTextChanged(s: Editable?) {
            val length = s?.length ?: 0
            requireView().findViewById<TextView>(R.id.itemLogin)!!.isEnabled = length > 0
            if (length >= SmsCodeActivity.MAX) {
                if (LoginUtils.showRegisterLoginDialog(requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView))) {
                    // The dialog is given itemLogin so that its agreeLogin callback replays a
                    // login click through clickEvent.
                    showRegisterDialog(requireView().findViewById<TextView>(R.id.itemLogin))
                    return
                }
                if (!checkAgreement(requireView().findViewById<TextView>(R.id.itemLogin))) {
                    return
                }
                loginAction()
            }
        }
    }

    /**
     * Repeating the current status returns early, so text changes that keep the number valid do
     * not reset the button or restart a running countdown. Any real transition cancels the current
     * countdown first.
     */
    fun changeVerityStatus(status: Int) {
        if (mCurrentVerityStatus == status) {
            return
        }
        mCurrentVerityStatus = status
        if (null != mCountDownWorker) {
            mCountDownWorker!!.cancel()
        }
        // WAIT_INPUT_PHONENUMBER and CAN_SEND_SMS differ only in the button text colour; in both
        // the button stays clickable, and clickEvent shows a toast while isEnable is false.
        if (status == WAIT_INPUT_PHONENUMBER) {
            requireView().findViewById<EditText>(R.id.etVerity)?.isEnabled = false
            requireView().findViewById<EditText>(R.id.etAccount)?.isEnabled = true
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.isEnabled = true
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.text = txt_send_msg
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.setTextColor(Color.parseColor("#A3A3A3"))
        } else if (status == CAN_SEND_SMS) {
            requireView().findViewById<EditText>(R.id.etVerity)?.isEnabled = false
            requireView().findViewById<EditText>(R.id.etAccount)?.isEnabled = true
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.isEnabled = true
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.text = txt_send_msg
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
        } else if (status == COUNTDOWN_SMS_VERITY) {
            requireView().findViewById<EditText>(R.id.etVerity)?.isEnabled = true
            // During the countdown the number is locked and the send button disabled, so the
            // requested number cannot change while a code is pending.
            requireView().findViewById<EditText>(R.id.etAccount)?.isEnabled = false
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.isEnabled = false
            requireView().findViewById<EditText>(R.id.etAccount)?.isFocusable = true
            requireView().findViewById<EditText>(R.id.etAccount)?.isFocusableInTouchMode = true
            requireView().findViewById<EditText>(R.id.etVerity)?.requestFocus()

            // Toggles the soft keyboard through the account field after focus has moved to the
            // code field.
            InputMethodUtils.toggleSoftInput(requireView().findViewById<EditText>(R.id.etAccount))
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
            // Runs for 59000 ms with 1000 ms ticks. A tick with 58999 ms remaining shows "58s"
            // because integer division drops the fraction. When it finishes, the screen moves to
            // SMS_VERITY_FAILED, which unlocks the number and offers a resend.
            mCountDownWorker = object : CountDownWorker(59000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    requireView().findViewById<TextView>(R.id.tvVerityBut)?.text = (millisUntilFinished / 1000).toString() + "s"
                }

                override fun onFinish() {
                    changeVerityStatus(SMS_VERITY_FAILED)
                }
            }
            mCountDownWorker!!.start()
        } else if (status == SMS_VERITY_FAILED) {
            // The code field stays enabled here, so a code already received can still be typed
            // after the countdown ends or a send fails.
            requireView().findViewById<EditText>(R.id.etVerity)?.isEnabled = true
            requireView().findViewById<EditText>(R.id.etAccount)?.isEnabled = true
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.isEnabled = true
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
            requireView().findViewById<TextView>(R.id.tvVerityBut)?.text = "重新发送"
        }
    }

    /**
     * 设置手机号码输入框最大长度
     */
    private fun setPhoneEditTextMaxLeng(initialMaxLeng: Int) {
        // Widens the input filter beyond the digit count: 8 or more gets +2 (11 becomes 13), 4 to
        // 7 gets +1 (5 becomes 6), and 3 or less is unchanged.
        var maxLeng = initialMaxLeng
        if (maxLeng >= 8) {
            maxLeng += 2
        } else if (maxLeng > 3) {
            maxLeng += 1
        }
        requireView().findViewById<EditText>(R.id.etAccount)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLeng))
    }

    /**
     * 构造协议内容
     */
    private fun buildMessage(): SpannableStringBuilder {
        // Builds two clickable spans in #292929. Each opens its agreement page through
        // AgreementPopHelper and records a tracking event.
        val builder = SpannableStringBuilder()
        builder.append(getClickSpan("《么么直播用户协议》", "#292929", false, object :
                ClickSpanNotification {
            override fun click(widget: View) {
                AgreementPopHelper.toUserArgument(widget.context)
                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b009")
            }
        }))
                .append(getClickSpan(" 《么么直播隐私政策》", "#292929", false, object :
                ClickSpanNotification {
            override fun click(widget: View) {
                AgreementPopHelper.toPrivacyAgreement(widget.context)
                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b010")
            }
        }))
        return builder
    }

    /**
     * Records the clicked view on the agreement widget before asking isAgree(). It returns false
     * when the widget is missing or not agreed, and the caller then drops the click.
     */
    private fun checkAgreement(view: View?): Boolean {
        if (null != requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)) {
            requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).clickView = view
            if (requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).isAgree()) {
                return true
            }
        }
        return false
    }


    /**
     * The back button and a null view skip all agreement checks. The six login entry points first
     * check whether RegisterLoginAgreementDialog should be shown. Any other view only needs
     * checkAgreement. Every exit path calls the tracking exit hook so enter and exit calls stay
     * paired.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        // 除返回外，其余点击都需先同意协议
        if (null != v && v !== requireView().findViewById<ImageView>(R.id.ivBack)) {
            if (v === requireView().findViewById<ImageView>(R.id.ivWeibo)
                            || v === requireView().findViewById<ImageView>(R.id.ivQQ) || v === requireView().findViewById<ImageView>(R.id.ivWechat)
                            || v === requireView().findViewById<TextView>(R.id.itemLogin) || v === requireView().findViewById<ImageView>(R.id.itemVisitor) || v === requireView().findViewById<ImageView>(R.id.itemCNAuth)) {
                if (LoginUtils.showRegisterLoginDialog(requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView))) {
                    // The dialog takes over; its agreeLogin callback later calls clickEvent
                    // directly and does not come back through these checks.
                    showRegisterDialog(v)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                    return
                } else if (!checkAgreement(v)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
            } else if (!checkAgreement(v)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                NBSActionInstrumentation.onClickEventExit()
                return
            }
        }
        clickEvent(v)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Dispatches by comparing the clicked view's identity with each view found by ID; a view that
     * matches none of them does nothing.
     */
    private fun clickEvent(v: View?) {
        if (v === requireView().findViewById<TextView>(R.id.tvMore)) {
            if (showVisitor) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LOGIN_KEFU_DIALOG)
            } else {
                val pop = LoginMorePop(context)
                pop.showControl(requireView().findViewById(R.id.tvMore))
            }
        } else if (v === requireView().findViewById<ImageView>(R.id.ivBack)) {//返回快速登录
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b001")
            // Clears both fields before leaving. With the RETURN_MAIN argument set, the whole
            // activity finishes; otherwise the host is asked to swap in QuickLoginMainFragment.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_RESET_INPUT,true)
            requireView().findViewById<EditText>(R.id.etAccount).text.clear()
            requireView().findViewById<EditText>(R.id.etVerity).text.clear()
            if (null != arguments && arguments!!.getBoolean(EntryLoginActivity.RETURN_MAIN)) {
                if (null != activity) {
                    activity!!.finish()
                }
            } else {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "QuickLoginMainFragment")
            }
        } else if (v === requireView().findViewById<ImageView>(R.id.ivQQ)) {//QQ登录
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b005")
            ThridLoginActivity.IntentToLogin(currentActivity, 1000)
        } else if (v === requireView().findViewById<ImageView>(R.id.ivMeme)) {//么么账号登录
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_RESET_INPUT,false)
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b006")
            // The agreement state is saved before the fragment is replaced so onViewCreated can
            // restore it if this fragment's view is created again.
            isAgree = requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).isAgree(false)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "QuickLoginMemeFragment")
        } else if (v === requireView().findViewById<ImageView>(R.id.ivWechat)) {//微信登录
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b007")
            ThridLoginActivity.IntentToLogin(currentActivity, 1005)
        } else if (v === requireView().findViewById<ImageView>(R.id.ivWeibo)) {//微博登录
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b008")
            ThridLoginActivity.IntentToLogin(currentActivity, 1001)
        } else if (v === requireView().findViewById<ImageView>(R.id.itemCNAuth)) {//CNAuth登录
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A022b009")
            ThridLoginActivity.IntentToLogin(currentActivity, 1011)
        } else if (v === requireView().findViewById<LinearLayout>(R.id.layoutCountryPrefix)) {// 显示国家地区选择列表
            SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b002")
            // The picker reports its choice through prefixCodeCallback, which updates the prefix,
            // length filter and isChina.
            PhonePrefixCodeDialog(currentActivity, prefixCodeCallback).show()
        } else if (v === requireView().findViewById<TextView>(R.id.tvVerityBut)) {
            // isEnable comes from checkAccountAction, so a code is only requested for a number of
            // acceptable length.
            if (isEnable) {
                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b003")
                sendSmsCode(false, null)
            } else {
                PromptUtils.showToast("请输入有效手机号")
            }
        } else if (v === requireView().findViewById<TextView>(R.id.itemLogin)) {
            loginAction()
        } else if (v === requireView().findViewById<ImageView>(R.id.itemVisitor)) {
            // Visitor entry logs out the current user, switches the player to the live room from
            // LiveCommonData, opens MainActivity, notifies listeners, and only then sets the
            // visitor flag.
            UserUtils.logout(false, true)
            StreamPlayerManager.StreamPlayer.switchRoom(LiveCommonData.getRoomId().toString())
            MainActivity.startMainActivity(activity)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_VISITOR)
            UserUtils.isVisitorLogin = true
        }
    }

    /**
     * Passes the trimmed number, the trimmed code, the mainland flag and the fixed id 1009 to
     * ThridLoginActivity, which does the actual sign-in. Nothing here checks the code length, so a
     * tap on itemLogin sends whatever has been typed.
     */
    fun loginAction() {
        SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b004")
        val accounts = requireView().findViewById<EditText>(R.id.etAccount)?.text.toString().trim()
        val sends = requireView().findViewById<EditText>(R.id.etVerity)?.text.toString().trim()
        val intent = Intent(currentActivity, ThridLoginActivity::class.java)
        intent.putExtra("phone_number", accounts)
        intent.putExtra("sms_code", sends)
        intent.putExtra("isChina", isChina)
        intent.putExtra("id", 1009)
        ThridLoginActivity.IntentToLogin(activity, intent)
    }

    /**
     * One dialog instance is reused, but each call installs a fresh callback that captures the
     * current view. agree only ticks the agreement checkbox. agreeLogin also ticks it and then
     * runs that view's action. disAgree just closes the dialog.
     */
    private fun showRegisterDialog(view:View?) {
        if (registerLoginAgreementDialog == null) {
            registerLoginAgreementDialog = RegisterLoginAgreementDialog(context)
        }
        if (null != registerLoginAgreementDialog) {
            registerLoginAgreementDialog!!.callback = (object : RegisterLoginAgreementDialog.RegisterLoginCallback {
                override fun agree() {
                    if (null != registerLoginAgreementDialog) {
                        registerLoginAgreementDialog!!.dismiss()
                    }
                    if (!requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).findViewById<CheckBox>(R.id.check_box_agreenment).isChecked) {
                        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).findViewById<CheckBox>(R.id.check_box_agreenment).isChecked = true
                    }
                }

                override fun agreeLogin() {
                    if (null != registerLoginAgreementDialog) {
                        registerLoginAgreementDialog!!.dismiss()
                    }
                    if (!requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).findViewById<CheckBox>(R.id.check_box_agreenment).isChecked) {
                        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView).findViewById<CheckBox>(R.id.check_box_agreenment).isChecked = true
                    }
                    clickEvent(view)
                }
                override fun disAgree() {
                    if (null != registerLoginAgreementDialog) {
                        registerLoginAgreementDialog!!.dismiss()
                    }
                }

            })
        }
        // Shows the dialog only if it is not already visible, so repeated taps do not stack show
        // calls.
        if (!registerLoginAgreementDialog?.isShowing.nonNull() && null != registerLoginAgreementDialog) {
            registerLoginAgreementDialog!!.show()
        }
    }

    /**
     * 区号选择列表回调
     */
    private val prefixCodeCallback = object : PhonePrefixCodeDialog.CallBack {
        // Reads "prefixcode" and "length" from the chosen entry; a read failure leaves length
        // empty, and the filter then stays as it was.
        override fun onSelectCode(country_map: Map<String, Any>) {
            var length = ""
            try {
                mPrefixCode = country_map["prefixcode"].toString()
                length = country_map["length"]?.toString() ?: ""
            } catch (e: Exception) {
            }

            // length is parsed as a double so values like "11.0" are accepted: that gives 11 and a
            // filter of 13. A length of 0 falls back to 15, which gives a filter of 17.
            if (!StringUtils.isEmpty(length) && length.toDoubleOrNull() != null) {

                maxPhoneNumLength = length.toDouble().toInt()
                if (maxPhoneNumLength == 0) {
                    setPhoneEditTextMaxLeng(15)
                } else {
                    setPhoneEditTextMaxLeng(maxPhoneNumLength)
                }
            }
            val nicknameText = requireView().findViewById<EditText>(R.id.etAccount)
            if (null != nicknameText) {
                // Clearing the number triggers checkAccountAction before isChina is updated below.
                // That order is harmless because an empty string fails both the mainland and the
                // foreign length check.
                nicknameText.setText("")
            }
            val tvCountry = requireView().findViewById<TextView>(R.id.tvCountryPrefix)
            if (null != tvCountry) {
                tvCountry.text = "+${mPrefixCode}"
            }
            checkNumberIsChina(mPrefixCode)
        }

        override fun onDismiss() {

        }
    }

    /**
     * With isGeeTest true, the request is only made once the verification callback fires.
     * geeVerifySuccess then calls back with isGeeTest false and the verification parameters.
     */
    private fun sendSmsCode(isGeeTest: Boolean, params: Map<String, Any>?) {
        if (isGeeTest) {
            GeeVerifyUtils.getInstance().verifyAndSubmit(activity)
        } else {
            val accounts = requireView().findViewById<EditText>(R.id.etAccount)?.text.toString().trim()
            // Records the phone number with PrivacyRecodHelp under "user_phonenum" before it is
            // sent.
            PrivacyRecodHelp.addPrivacyDetailInfo("user_phonenum", accounts)
            resendSmsCode(SmsCodeType.LOGIN, accounts, params)
        }
    }

    private fun resendSmsCode(type: SmsCodeType, phoneNum: String, params: Map<String, Any>?) {
        // Tags the request with this class's simple name; requestCallback builds a new callback
        // object on each access.
        UserSystemAPI.sendSmsCode(type, mPrefixCode, phoneNum, params)
                .setTag(this::class.java.simpleName)
                .execute(requestCallback)
    }

    /**
     * Both callbacks return early if the host activity is finishing, so no view or dialog work
     * starts while it is being closed.
     */
    private val requestCallback: RequestCallback<SmsCodeResult>
        get() = object : RequestCallback<SmsCodeResult> {
            override fun onRequestSuccess(result: SmsCodeResult?) {
                if (null != activity && activity!!.isFinishing) {
                    return
                }
                changeVerityStatus(COUNTDOWN_SMS_VERITY)
            }

            override fun onRequestFailure(result: SmsCodeResult?) {
                if (null != activity && activity!!.isFinishing) {
                    return
                }
                result?.apply {
                    // Code 4011 starts the GeeVerifyUtils check and 4012 opens ToLoginDialog.
                    // Other codes get a toast unless AppUtils.checkErrorCode handles them, and a
                    // null result gets the default failure toast. In every case the status then
                    // moves to SMS_VERITY_FAILED, so the send button reads "重新发送" again.
                    if (code == 4011) {
                        sendSmsCode(true, null)
                    } else if (code == 4012) {
                        ToLoginDialog(activity) {}.show()
                    } else if (!AppUtils.checkErrorCode(code)) {
                        if (!TextUtils.isEmpty(serverMsg)) {
                            PromptUtils.showToast(serverMsg ?: "获取验证码失败")
                        } else {
                            PromptUtils.showToast(R.string.failed_to_get_verification_code)
                        }
                    }
                } ?: PromptUtils.showToast(R.string.failed_to_get_verification_code)
                changeVerityStatus(SMS_VERITY_FAILED)
            }
        }


    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.getName(), "com.welnotix.android.fragment.login.QuickLoginPhoneFragment")
        super.onResume()
        // GeeVerifyUtils is initialised with this fragment as its listener on each resume and
        // disposed in onPause, so verification callbacks only arrive while the screen is in the
        // foreground.
        GeeVerifyUtils.getInstance().init(activity, this)

        PermissionsDialogUtils.showRequestPermissionsDialog(if (null != activity) activity!! else context)
        // 只允许输入数字
        requireView().findViewById<EditText>(R.id.etAccount).inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<EditText>(R.id.etAccount).requestFocus()
        // Both fields are cleared when there are no arguments or when RESET_INPUT_TO_MAIN is true,
        // so returning to the screen starts with empty input by default.
        if (null == arguments || (null != arguments && arguments!!.getBoolean(EntryLoginActivity.RESET_INPUT_TO_MAIN) ?: true)) {
            requireView().findViewById<EditText>(R.id.etAccount).text.clear()
            requireView().findViewById<EditText>(R.id.etVerity).text.clear()
        }
        val manager = this@QuickLoginPhoneFragment.requireContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard request is posted so it runs after the focus request has been handled and
        // the field is attached.
        requireView().findViewById<EditText>(R.id.etAccount).post {
            manager
                .showSoftInput(requireView().findViewById<EditText>(R.id.etAccount), InputMethodManager.SHOW_IMPLICIT)
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.getName(), "com.welnotix.android.fragment.login.QuickLoginPhoneFragment")
    }


    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.getName(), this)
        super.onPause()
        // Paired with the init in onResume.
        GeeVerifyUtils.getInstance().dispose()
    }

    /**
     * Cancelling before the view is destroyed keeps onTick from calling requireView on a fragment
     * without a view, which would throw IllegalStateException.
     */
    override fun onDestroyView() {
        if (null != mCountDownWorker) {
            mCountDownWorker!!.cancel()
        }
        super.onDestroyView()
    }

    /**
     * Repeats the dispose and cancel calls as a final cleanup and clears the agreement text, which
     * removes the clickable spans from the widget.
     */
    override fun onDestroy() {
        super.onDestroy()
        GeeVerifyUtils.getInstance().dispose()
        if (null != mCountDownWorker) {
            mCountDownWorker!!.cancel()
        }
        view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setContentText("")

    }

    //极验滑动成功回调
    override fun geeVerifySuccess(params: MutableMap<String, Any>?) {
        // Sends the verification parameters with the SMS request; this is the second half of the
        // 4011 path.
        sendSmsCode(false, params)
    }

    //极验滑动失败回调
    override fun geeVerifyFail() {

    }

    //极验状态回调
    override fun geeVerifyState(state: Boolean) {

    }

    override fun userOldVerify() {

    }

    /**
     * Hides or shows the Weibo icon together with its spacer so the row keeps even spacing.
     */
    private fun checkHideWeiboLogin() {
        val hide = PropertiesUtils.getHideWeiboLogin()
        if (hide) {
            requireView().findViewById<View>(R.id.viewSpace3)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivWeibo)?.visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.viewSpace3)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivWeibo)?.visibility = View.VISIBLE
        }
    }

    /**
     * Same pattern for the CNAuth entry and its spacer, controlled by a separate property.
     */
    private fun checkCNAuthLogin() {
        val hide = PropertiesUtils.getHideCNAuthLogin()
        requireView().findViewById<View>(R.id.viewSpace5)?.visibility = if (hide) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.itemCNAuth)?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * The tracing hooks in onCreate, onStart and setUserVisibleHint wrap the base calls so each
     * lifecycle step is timed from start to end.
     */
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.getName())
        super.onCreate(bundle)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.getName())
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(this.javaClass.getName(), "com.welnotix.android.fragment.login.QuickLoginPhoneFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.getName(), "com.welnotix.android.fragment.login.QuickLoginPhoneFragment")
    }

    override fun setUserVisibleHint(z: Boolean) {
        NBSFragmentSession.setUserVisibleHint(z, this.javaClass.getName())
        super.setUserVisibleHint(z)
    }


}
