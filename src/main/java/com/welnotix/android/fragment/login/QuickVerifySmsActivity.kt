/*
 * Runs the screen where a user binds or verifies a phone number, or verifies the phone linked to
 * an account during password reset; the Intent's type extra picks which. For binding it first
 * tries one-tap binding: OneLoginUtils fetches the device number, and its callbacks either show
 * the masked number in the one-tap layout or fall back to the manual layout. In the manual layout,
 * typing runs checkAccountAction and the changeVerityStatus state machine, the send button routes
 * through sendSmsCode to a type-specific request, and the shared requestCallback starts the
 * countdown or, on code 4011, runs GeeVerifyUtils, whose geeVerifySuccess re-enters sendSmsCode
 * with the captcha params. The check button calls verifySmsCode, which dispatches to reset, bind
 * or verify. Success paths, and the skip dialog, move the held tempLoginInfo and tempTokenInfo
 * into the caches, update the cached user via bindMobileSuccessRefresh, and leave through
 * selfBackPress.
 */
package com.welnotix.android.fragment.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.user.account.ChangePasswordActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.AccessTokenResult
import com.welnotix.android.cloudapi.result.BindNumberGiftResult
import com.welnotix.android.cloudapi.result.KeyResult
import com.welnotix.android.cloudapi.result.LoginInfo
import com.welnotix.android.cloudapi.result.MmNoResult
import com.welnotix.android.cloudapi.result.MobileBindStatusResult
import com.welnotix.android.cloudapi.result.SmsCodeResult
import com.welnotix.android.cloudapi.result.UserListResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.ModuleID
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.OneLoginResult
import com.welnotix.android.utils.OneLoginUtils
import com.welnotix.android.utils.PrivacyRecodHelp
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.ListDataWrapper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.PhonePrefixCodeDialog
import com.welnotix.android.widget.dialog.ToLoginDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.json.JSONObject

/**
 * Implements the click, GeeTest and one-login callback interfaces itself so that it can register
 * this same instance with each helper; every callback runs against the activity's shared fields
 * such as phoneNum, mPrefixCode and type.
 */
@NBSInstrumented
class QuickVerifySmsActivity : BaseActivity(), View.OnClickListener, GeeVerifyUtils.JVerifyListener, OneLoginResult {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Used as a request tag and by RetrofitManager.unregister in onDestroy; other requests are
     * tagged with javaClass.simpleName or the literal class name, which give the same string for
     * this class.
     */
    val TAG = javaClass.simpleName
    //无效手机号
    val WAIT_INPUT_PHONENUMBER = 1
    //可以发送
    val CAN_SEND_SMS = 2
    //倒计时
    val COUNTDOWN_SMS_VERITY = 3
    //发送失败
    val SMS_VERITY_FAILED = 4
    /**
     * The send button's label in the waiting and can-send states; the countdown replaces it with
     * seconds and the failed state with the resend text.
     */
    val txt_send_msg = "获取验证码"

    /**
     * Read once in onCreate from the SmsCodeActivity.TYPE extra; both sendSmsCode and
     * verifySmsCode branch on it, and a type that matches none of their branches makes the send
     * and check buttons do nothing.
     */
    var type: String? = null
    /**
     * Replaced each time the countdown state is entered; every state change and onDestroy cancel
     * the current one so that a stale onFinish cannot push the state back to failed.
     */
    var mCountDownWorker: CountDownWorker? = null
    /**
     * Starts at -1, which matches no state constant, so the first changeVerityStatus call in
     * onCreate is never skipped by the same-state check.
     */
    private var mCurrentVerityStatus = -1

    /**
     * Overwritten in onCreate from PropertiesUtils and again by the prefix dialog; only the dialog
     * path passes it to setPhoneEditTextMaxLeng, and the length rule in checkAccountAction does
     * not read it.
     */
    private var maxPhoneNumLength = 11
    /**
     * Sent with every sendSmsCode request and shown after a "+" in tvCountryPrefix; the dialog may
     * supply it with or without a leading "+", which is why checkNumberIsChina accepts both forms.
     */
    private var mPrefixCode = "86"
    //是否为中国大陆区号
    private var isChina = true

    /**
     * Built on the first skip click and reused on later clicks, so its button handlers are set up
     * only once.
     */
    var mJumpDialog: UiAlertDialog? = null

    /**
     * Records which of the two layouts is showing; the back and skip buttons use it to pick their
     * analytics click ID.
     */
    var isOneBindLayout = false

    /**
     * Becomes true only when the one-login pre-fetch returns a non-empty number; it decides
     * whether the manual layout offers the switch back to one-tap.
     */
    var canOneBind = false

    /**
     * While true, the system back key is ignored; it is read from the Intent only for
     * KEY_VERIFY_BIND and is cleared by selfBackPress and by a successful bind.
     */
    var focuseBindPhone = false

    var showBack = true

    var showJump = false

    /**
     * Login data held back until the phone is bound, verified or the user skips; only then is it
     * put at the head of DevicesCache.loginInfos.
     */
    var tempLoginInfo: LoginInfo? = null

    /**
     * Token held back in the same way; until it is copied into UserCache, accessTokenResult may be
     * null, which onBackPressed treats as having no session.
     */
    var tempTokenInfo: AccessTokenResult? = null
    /**
     * Taken from the account box when the send button is pressed, or from OneLoginUtils after the
     * pre-fetch; the verify calls and bindMobileSuccessRefresh use this captured value, not
     * whatever the box holds later.
     */
    var phoneNum = ""

    var bindMobileBackToMain = false

    /**
     * Result of the last length check; it gates the send button's action and the code box's
     * enabled state.
     */
    var isEnable = false

    /**
     * 验证码输入监听，控制按钮状态
     */
    private val mVerityEditListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            val length = s?.length ?: 0
            findViewById<TextView>(R.id.tvSmsCheck).isEnabled = length > 0
        }
    }

    /**
     * Re-runs the length check on each edit, so the send state follows the text as it is typed.
     */
    private val mAccountEditListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            checkAccountAction()
        }
    }

    /**
     * Order matters here: the extras are read before the views are set up, and this activity is
     * added as a one-login listener before oneLoginPreGetToken, so the pre-fetch result reaches
     * onPreGetTokenSuccess or onPreGetTokenFailed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_verify_sms)
        statusBarView(findViewById(R.id.statusBarView))
        setStatueBarDarkMode(true)
        initStausBar()
        type = intent.getStringExtra(SmsCodeActivity.TYPE)
        showBack = intent.getBooleanExtra("SHOW_BACK",true)
        showJump = intent.getBooleanExtra("SHOW_JUMP",false)
        bindMobileBackToMain = intent.getBooleanExtra("BINDMOBILE_BACK_TOMAIN", false)
        tempLoginInfo = intent.getParcelableExtra("TEMP_LOGIN_INFO")
        tempTokenInfo = intent.getParcelableExtra("TEMP_TOKEN_INFO")
        if (SmsCodeActivity.KEY_VERIFY_BIND == type) {
            focuseBindPhone = intent.getBooleanExtra("FOCUSE_BIND_PHONE", false)
        }
        // The back button, the skip link and the title are pushed below the status bar by its
        // height plus a fixed dp offset; the safe cast gives null when the parent does not use
        // ConstraintLayout params, and then no margin is set.
        var stateBarParms= findViewById<ImageView>(R.id.ivBack).layoutParams as? ConstraintLayout.LayoutParams
        stateBarParms?.topMargin = DisplayUtils.getStatusBarHeight()+ DisplayUtils.dp2px(10)
        findViewById<ImageView>(R.id.ivBack).layoutParams = stateBarParms
        findViewById<ImageView>(R.id.ivBack).visibility = if(showBack == true)View.VISIBLE else View.GONE

        var stateBarParms2= findViewById<TextView>(R.id.tvJump).layoutParams as? ConstraintLayout.LayoutParams
        stateBarParms2?.topMargin = DisplayUtils.getStatusBarHeight()+ DisplayUtils.dp2px(15)
        findViewById<TextView>(R.id.tvJump).layoutParams = stateBarParms2
        findViewById<TextView>(R.id.tvJump).visibility = if(showJump == true)View.VISIBLE else View.GONE

        var stateBarParms3= findViewById<TextView>(R.id.tvVerifyTitle).layoutParams as? ConstraintLayout.LayoutParams
        stateBarParms3?.topMargin = DisplayUtils.getStatusBarHeight()+ DisplayUtils.dp2px(100)
        findViewById<TextView>(R.id.tvVerifyTitle).layoutParams = stateBarParms3
        bindClickListener()

        OneLoginUtils.addOneLoginListener(this)
        // Password-reset verification only offers manual entry, so the one-tap option is turned
        // off; every other type starts the number pre-fetch and shows the manual layout until a
        // pre-fetch callback decides.
        if (SmsCodeActivity.KEY_RESET_PASSWORD_GET_KEY == type) {
            findViewById<TextView>(R.id.tvVerifyTitle).text = "关联手机号验证"
            findViewById<TextView>(R.id.tvSmsCheck).text = "验证"
            isOneBindLayout = false
            canOneBind = false
            showBindPhoneLayout()
        }
        else{
            findViewById<TextView>(R.id.tvVerifyTitle).text = "请绑定手机号"
            findViewById<TextView>(R.id.tvSmsCheck).text = "绑定"
            findViewById<ConstraintLayout>(R.id.layoutPhoneInput).visibility = View.GONE
            OneLoginUtils.oneLoginPreGetToken()
            showBindPhoneLayout()
        }
        // changeVerityStatus runs fully here because mCurrentVerityStatus is still -1, which sets
        // the initial enabled states and the send label.
        maxPhoneNumLength = PropertiesUtils.getLoginCheck().phoneNumberLength
        changeVerityStatus(WAIT_INPUT_PHONENUMBER)
        checkNumberIsChina(mPrefixCode)

        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Only the held login data and token are replaced, and only when the new Intent carries them;
     * setIntent is not called, so the intent property and type still come from the Intent that
     * created the activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.getParcelableExtra<LoginInfo>("TEMP_LOGIN_INFO")?.let {
            tempLoginInfo = it
        }
        intent?.getParcelableExtra<AccessTokenResult>("TEMP_TOKEN_INFO")?.let {
            tempTokenInfo = it
        }
    }

    /**
     * The checks run in order: forced binding blocks back completely; with no cached token the
     * login entry screen is opened over this one; only then does normal back handling run.
     */
    override fun onBackPressed() {
        if (focuseBindPhone) {
            return
        }
        //无token时不返回，跳转登录入口页
        if (UserCache.accessTokenResult == null) {
            startActivity(Intent(this, EntryLoginActivity::class.java))
            return
        }
        super.onBackPressed()
        // After a bind flow that asked to return to the main screen, the main dialog queue is
        // notified before the jump to MainActivity.
        if (type == SmsCodeActivity.KEY_VERIFY_BIND && bindMobileBackToMain) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MAINDIALOG_QUEUE)
            MainActivity.jumpToMain(this)
        }
    }

    /**
     * Used by every success path and by the skip dialog: it clears the forced-bind flag so
     * onBackPressed can go on. Those paths store tempTokenInfo first, so the no-token branch is
     * only reached when no token was held.
     */
    fun selfBackPress() {
        focuseBindPhone = false
        onBackPressed()
    }


    /**
     * Every click goes to onClick; the safe calls skip any view that the layout does not contain.
     */
    fun bindClickListener(){
        findViewById<LinearLayout>(R.id.layoutOther)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layoutOne)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layoutCountryPrefix)?.setOnClickListener(this)
        findViewById<EditText>(R.id.etAccount)?.addTextChangedListener(mAccountEditListener)
        findViewById<EditText>(R.id.etVerity)?.addTextChangedListener(mVerityEditListener)
        findViewById<TextView>(R.id.tvVerityBut)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvSmsCheck)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvJump)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutLogin)?.setOnClickListener(this)
    }

    /**
     * Asks for the one-login token; the result comes back through onRequestTokenSuccess or
     * onRequestTokenFailed.
     */
    fun oneBind(){
        OneLoginUtils.oneLoginRequestToken(true)
    }

    /**
     * The clicked view is matched by identity against a fresh findViewById for each branch; the
     * instrumentation enter and exit calls bracket the whole handler.
     */
    override fun onClick(v: View?){
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v){
            findViewById<RelativeLayout>(R.id.layoutLogin) -> {
                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A023b003")
                oneBind()
            }
            findViewById<LinearLayout>(R.id.layoutOther) -> {
                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A023b004")
                showBindPhoneLayout()
            }
            findViewById<LinearLayout>(R.id.layoutOne) -> {
                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A023b004")
                showOneBindLayout()
            }
            // Unlike the system back key, this button always opens the login entry screen and
            // finishes, whatever focuseBindPhone holds.
            findViewById<ImageView>(R.id.ivBack) -> {
                if (isOneBindLayout){
                    SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A023b001")
                }
                else{
                    SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A024b001")
                }
                startActivity(Intent(this, EntryLoginActivity::class.java))
                finish()
            }
            findViewById<LinearLayout>(R.id.layoutCountryPrefix) -> {
                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A024b003")
                var dialog = PhonePrefixCodeDialog(this, prefixCodeCallback)
                dialog.show()
            }
            // In the waiting state the button stays enabled, so a click with an invalid number
            // reaches this branch and shows the toast instead of sending.
            findViewById<TextView>(R.id.tvVerityBut) -> {
                if (isEnable)
                {
                    SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A024b004")
                    val etAccount = findViewById<EditText>(R.id.etAccount)
                    // The number is captured here and sent without GeeTest first; a captcha is
                    // only run if the server answers 4011.
                    phoneNum = (etAccount?.text).toString()
                    PrivacyRecodHelp.addPrivacyDetailInfo("user_phonenum", phoneNum)
                    sendSmsCode(false,null)
                }
                else{
                    PromptUtils.showToast("请输入有效手机号")
                }
            }
            // The keyboard is hidden before verification starts, so it does not stay over the
            // progress dialog or the next screen.
            findViewById<TextView>(R.id.tvSmsCheck) -> {
                if (InputMethodUtils.isSoftInputVisible(this)) {
                    //如果输入法正显示着则隐藏
                    InputMethodUtils.hideSoftInput(this)
                }
                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A024b005")
                verifySmsCode()
            }
            findViewById<TextView>(R.id.tvJump) -> {
                if (isOneBindLayout){
                    SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A023b002")
                }
                else{
                    SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A024b002")
                }
                // Continue-binding only records analytics; don't-bind commits the held login data
                // and token as a success would, but does not mark the phone as bound.
                if (mJumpDialog == null) {
                    mJumpDialog = UiAlertDialog(this)
                    mJumpDialog?.setDialogWidth(DisplayUtils.dp2px(280))
                            ?.setTitleText("绑定提示")
                            ?.setMessage("跳过绑定手机号，若账号被盗将难以找回，请提前确认此风险")
                            ?.setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
                            ?.setPositiveButtonText("继续绑定") { dialog, which ->
                                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("Atc002b002")
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                            }
                            ?.setNegativeButtonText("不绑定") { dialog, which ->
                                SensorsAutoTrackUtils.getInstance().clickWithShumeiId("Atc002b001")
                                tempLoginInfo?.let {
                                    // The held login is inserted at index 0 as the newest entry;
                                    // entries already in the list are not checked for duplicates.
                                    val loginInfos = DevicesCache.loginInfos?.data?:arrayListOf()
                                    loginInfos.add(0, it)
                                    DevicesCache.loginInfos = ListDataWrapper(loginInfos)
                                }
                                tempTokenInfo?.let {
                                    UserCache.accessTokenResult = it
                                }
                                selfBackPress()
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                            }
                }
                mJumpDialog?.show()
                SensorsUtils.instance.reportAppViewScreen("Atc002")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Mainland numbers must be exactly 11 characters and other regions at least 6. For example,
     * with isChina an 11-digit entry gives CAN_SEND_SMS and a 10-digit one WAIT_INPUT_PHONENUMBER;
     * with another prefix, 6 digits are enough.
     */
    private fun checkAccountAction() {
        val etAccount = findViewById<EditText>(R.id.etAccount)
        val accountString = (etAccount?.text).toString()
        val editLength = accountString.length
        if (isChina) {
            isEnable = editLength == 11
        } else {
            isEnable = editLength >= 6
        }
        if (isEnable) {
            //按钮切换为可以发送了。
            changeVerityStatus(CAN_SEND_SMS)
        } else {
            //无效的手机号
            changeVerityStatus(WAIT_INPUT_PHONENUMBER)
        }
        // This runs after changeVerityStatus, which disables the code box in both of these states,
        // so a valid number leaves it enabled; it also runs when the state did not change and the
        // call returned early.
        findViewById<EditText>(R.id.etVerity)?.isEnabled = isEnable
    }

    /**
     * A call for the state already current returns at once, so repeated text changes don't restart
     * the countdown or reset the labels.
     */
    fun changeVerityStatus(status: Int) {
        if (mCurrentVerityStatus == status) {
            return
        }
        mCurrentVerityStatus = status

        //重置countdownworker
        if (mCountDownWorker != null) {
            mCountDownWorker!!.cancel()
        }

        //无效手机号 ,重置按钮
        if (status == WAIT_INPUT_PHONENUMBER) {
            findViewById<EditText>(R.id.etVerity)?.isEnabled = false
            findViewById<EditText>(R.id.etAccount)?.isEnabled = true
            findViewById<TextView>(R.id.tvVerityBut)?.isEnabled = true
            findViewById<TextView>(R.id.tvVerityBut)?.text = txt_send_msg
            findViewById<TextView>(R.id.tvVerityBut)?.setTextColor(Color.parseColor("#A3A3A3"))
        } else if (status == CAN_SEND_SMS) {//可以发送
            findViewById<EditText>(R.id.etVerity)?.isEnabled = false
            findViewById<EditText>(R.id.etAccount)?.isEnabled = true
            findViewById<TextView>(R.id.tvVerityBut)?.isEnabled = true
            findViewById<TextView>(R.id.tvVerityBut)?.text = txt_send_msg
            findViewById<TextView>(R.id.tvVerityBut)?.setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
        } else if (status == COUNTDOWN_SMS_VERITY) {//已发送，倒计时中
            findViewById<EditText>(R.id.etVerity)?.isEnabled = true
            findViewById<EditText>(R.id.etAccount)?.isEnabled=false
            findViewById<TextView>(R.id.tvVerityBut)?.isEnabled=false
            findViewById<EditText>(R.id.etAccount)?.isFocusable = true
            findViewById<EditText>(R.id.etAccount)?.isFocusableInTouchMode = true
            findViewById<EditText>(R.id.etVerity).requestFocus()
            InputMethodUtils.toggleSoftInput(findViewById<EditText>(R.id.etAccount))
            findViewById<TextView>(R.id.tvVerityBut)?.setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
            //倒计时
            mCountDownWorker = object : CountDownWorker(59000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val txt = findViewById<TextView>(R.id.tvVerityBut)
                    txt?.text = "" + millisUntilFinished / 1000 + "s"
                }

                override fun onFinish() {
                    changeVerityStatus(SMS_VERITY_FAILED)
                }
            }
            mCountDownWorker!!.start()
        } else if (status == SMS_VERITY_FAILED) {//可重新发送
            // Both boxes are enabled again, so the user can change the number or still type a code
            // that already arrived.
            findViewById<EditText>(R.id.etVerity)?.isEnabled = true
            findViewById<EditText>(R.id.etAccount)?.isEnabled=true
            findViewById<TextView>(R.id.tvVerityBut)?.isEnabled=true
            findViewById<TextView>(R.id.tvVerityBut)?.setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
            findViewById<TextView>(R.id.tvVerityBut)?.text = "重新发送"
        }
    }

    //根据手机号长度调整输入框最大长度
    private fun setPhoneEditTextMaxLeng(maxLeng: Int) {
        var maxLeng = maxLeng
        if (maxLeng >= 8) {
            maxLeng += 2
        } else if (maxLeng > 3) {
            maxLeng += 1
        }
        findViewById<EditText>(R.id.etAccount)?.filters = arrayOf(InputFilter.LengthFilter(maxLeng))

    }

    //判断是否为中国大陆的手机号
    private fun checkNumberIsChina(strPhoneCode: String) {
        isChina = StringUtils.equal(mPrefixCode, "86") || StringUtils.equal(mPrefixCode, "+86")
    }

    /**
     * 选择不同地区的区号回调
     */
    private val prefixCodeCallback = object : PhonePrefixCodeDialog.CallBack {
        override fun onSelectCode(country_map: Map<String, Any>) {
            var maxLength = ""
            // If reading the map throws, the exception is ignored and the earlier prefix stays,
            // with an empty length.
            try {
                mPrefixCode = country_map["prefixcode"].toString()
                maxLength = country_map["length"]?.toString() ?: ""
            } catch (e: Exception) {
            }

            // The length goes through Double, so "11" and "11.0" both give 11; 0 means no known
            // length and gets a limit of 15; an empty or non-numeric length leaves the old filter
            // in place.
            if (!StringUtils.isEmpty(maxLength) && maxLength.toDoubleOrNull() != null) {
                maxPhoneNumLength = maxLength.toDouble().toInt()
                if (maxPhoneNumLength == 0)
                {
                    setPhoneEditTextMaxLeng(15)//默认最长15
                }
                else {
                    setPhoneEditTextMaxLeng(maxPhoneNumLength)
                }
            }
            //清空当前输入框的内容
            if (findViewById<EditText>(R.id.etAccount) != null) {
                // Clearing the box fires mAccountEditListener while isChina still reflects the old
                // prefix; empty text fails both length rules, so the state still becomes waiting.
                findViewById<EditText>(R.id.etAccount).setText("")
            }

            if (findViewById<TextView>(R.id.tvCountryPrefix) != null) {
                findViewById<TextView>(R.id.tvCountryPrefix).setText("+" + mPrefixCode)
            }
            checkNumberIsChina(mPrefixCode)
        }

        override fun onDismiss() {
        }
    }

    /**
     * 显示绑定手机号布局
     */
    fun showBindPhoneLayout() {
        isOneBindLayout = false
        SensorsUtils.instance.reportAppViewScreen("A024")
        findViewById<ConstraintLayout>(R.id.layoutOneBind).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutPhoneInput).visibility = View.VISIBLE
        if (canOneBind) {
            findViewById<LinearLayout>(R.id.layoutOne).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layoutOne).visibility = View.GONE
        }
        findViewById<EditText>(R.id.etAccount).inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<EditText>(R.id.etAccount).requestFocus()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        findViewById<EditText>(R.id.etAccount).postDelayed({
            imm.showSoftInput(findViewById<EditText>(R.id.etAccount),
                    InputMethodManager.SHOW_FORCED)
        }, 200)
    }

    /**
     * Numbers of 11 or more characters are masked to the first 3 and last 4 digits, so
     * "13812345678" shows as "138 **** 5678"; a shorter number leaves tvPhoneNum unchanged.
     */
    private fun showOneBindLayout() {
        isOneBindLayout = true
        SensorsUtils.instance.reportAppViewScreen("A023")
        findViewById<ConstraintLayout>(R.id.layoutOneBind).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutPhoneInput).visibility = View.GONE
        if (phoneNum.isNotEmpty() && phoneNum.length >= 11) {
            findViewById<TextView>(R.id.tvPhoneNum).text = phoneNum.substring(0, 3) + " **** " + phoneNum.substring(phoneNum.length - 4, phoneNum.length)
        }
    }

    /**
     * 验证短信验证码
     */
    private fun verifySmsCode() {
        val etSmsCode = findViewById<EditText>(R.id.etVerity)
        val smsCode = (etSmsCode?.text).toString()
        if (smsCode.length < 6) {
            return
        }
        if (StringUtils.equal(type, SmsCodeActivity.KEY_RESET_PASSWORD_GET_KEY))
        {
            doResetPassword(smsCode)
        } else if (StringUtils.equal(type, SmsCodeActivity.KEY_PERFECT)) {
            doBindMobile(smsCode)
        } else if (StringUtils.equal(type, SmsCodeActivity.KEY_VERIFY_BIND)) {
            doBindMobile(smsCode)
        } else if (StringUtils.equal(type, SmsCodeActivity.KEY_VERIFY)) {
            doVerifyMobile(smsCode)
        }
    }

    /**
     * @param smsCode 短信验证码
     */
    private fun doResetPassword(smsCode: String) {
        if (StringUtils.isEmpty(smsCode)) {
            PromptUtils.showToast(R.string.verification_code_emtpy)
            return
        }
        PublicAPI.requestRetrievesPasswordKey(smsCode, phoneNum).setTag(this.javaClass.simpleName).setTag("QuickVerifySmsActivity").execute(object : RequestCallback<KeyResult> {
            override fun onRequestSuccess(result: KeyResult?) {
                if (result != null) {
                    if (type == SmsCodeActivity.KEY_RESET_PASSWORD_NEW) {
                        intent.setClass(this@QuickVerifySmsActivity, ChangePasswordActivity::class.java)
                        intent.putExtra(ChangePasswordActivity.UPDATA_KEY, result.key)
                        intent.putExtra(ChangePasswordActivity.IS_INPUT_OLD_PASSWRD, false)
                        startActivity(intent)
                        finish()
                    } else if (type == SmsCodeActivity.KEY_RESET_PASSWORD_GET_KEY) {
                        forgetPwdToReset(result)
                    }
                }
            }

            override fun onRequestFailure(result: KeyResult?) {
                var errorMsg: String? = null
                if (result != null) {
                    errorMsg = result.serverMsg
                }
                if (errorMsg == null) {
                    errorMsg = getString(R.string.verification_code_wrong)
                }
                PromptUtils.showToast(errorMsg)
            }
        })
    }

    /**
     * Looks up accounts for the key and phone. An empty result shows a toast and notifies the
     * login screen to switch fragments. A non-empty result, or a failed lookup, moves on to
     * QuickAccountForgetActivity by reusing this activity's own Intent, so its extras are carried
     * along with the key and number.
     */
    private fun forgetPwdToReset(result: KeyResult) {
        val key = result.key
        PublicAPI.requestRetrievesUsers(key, phoneNum).setTag(TAG).execute(object : RequestCallback<UserListResult> {
            override fun onRequestSuccess(result: UserListResult?) {
                if (result == null || result.items.isNullOrEmpty()) {
                    PromptUtils.showToast("该账号不存在，请直接登录")

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,"QuickLoginPhoneFragment")

                } else {
                    intent.setClass(this@QuickVerifySmsActivity, QuickAccountForgetActivity::class.java)
                    intent.putExtra(ChangePasswordActivity.UPDATA_KEY, key)
                    intent.putExtra(SmsCodeActivity.PHONE_NUMBER_INTENT, phoneNum)
                    intent.putExtra(ChangePasswordActivity.IS_INPUT_OLD_PASSWRD, false)
                    startActivity(intent)
                    finish()
                }

            }

            override fun onRequestFailure(result: UserListResult?) {
                intent.setClass(this@QuickVerifySmsActivity, QuickAccountForgetActivity::class.java)
                intent.putExtra(ChangePasswordActivity.UPDATA_KEY, key)
                intent.putExtra(SmsCodeActivity.PHONE_NUMBER_INTENT, phoneNum)
                intent.putExtra(ChangePasswordActivity.IS_INPUT_OLD_PASSWRD, false)
                startActivity(intent)
                finish()

            }
        })
    }

    /**
     * @param smsCode 短信验证码
     */
    private fun doBindMobile(smsCode: String) {
        PromptUtils.showProgressDialog(this, R.string.requesting)
        UserSystemAPI.bindMobile(UserUtils.accessToken, isChina, phoneNum, smsCode).execute(object : RequestCallback<BindNumberGiftResult> {
            override fun onRequestSuccess(result: BindNumberGiftResult) {
                tempLoginInfo?.let {
                    val loginInfos = DevicesCache.loginInfos?.data?:arrayListOf()
                    loginInfos.add(0, it)
                    DevicesCache.loginInfos = ListDataWrapper(loginInfos)
                }
                tempTokenInfo?.let {
                    UserCache.accessTokenResult = it
                }
                // Cleared before selfBackPress, which clears it again, so the back press that
                // follows is not blocked.
                focuseBindPhone = false
                PromptUtils.dismissProgressDialog()
                MobileBindStatusResult().setBind(true)
                UserCache.mobileBind = true
                bindMobileSuccessRefresh()
                selfBackPress()
            }

            override fun onRequestFailure(result: BindNumberGiftResult) {
                PromptUtils.dismissProgressDialog()
                if (!AppUtils.checkErrorCode(result.code)) {
                    if (!TextUtils.isEmpty(result.serverMsg)) {
                        PromptUtils.showToast(result.serverMsg)
                    } else {
                        PromptUtils.showToast(R.string.failed_to_verify_cell_phone_number)
                    }
                }
            }
        })
    }

    /**
     * @param smsCode 短信验证码
     */
    private fun doVerifyMobile(smsCode: String) {
        if (UserUtils.hasAccessToken()) {
            PromptUtils.showProgressDialog(this, R.string.requesting)
            UserSystemAPI.verifyMobile(UserUtils.accessToken, isChina, phoneNum, smsCode).execute(object : RequestCallback<BindNumberGiftResult> {
                override fun onRequestSuccess(result: BindNumberGiftResult) {
                    tempLoginInfo?.let {
                        val loginInfos = DevicesCache.loginInfos?.data?:arrayListOf()
                        loginInfos.add(0, it)
                        DevicesCache.loginInfos = ListDataWrapper(loginInfos)
                    }
                    tempTokenInfo?.let {
                        UserCache.accessTokenResult = it
                    }
                    PromptUtils.dismissProgressDialog()
                    PromptUtils.showToast(getString(R.string.verify_mobile_success))
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_VERIFY_PHONE_SUCCESS)
                    MobileBindStatusResult().setBind(true)
                    UserCache.mobileBind = true
                    bindMobileSuccessRefresh()
                    selfBackPress()
                }

                override fun onRequestFailure(result: BindNumberGiftResult) {
                    PromptUtils.dismissProgressDialog()
                    if (!AppUtils.checkErrorCode(result.code)) {
                        if (!TextUtils.isEmpty(result.serverMsg)) {
                            PromptUtils.showToast(result.serverMsg)
                        } else {
                            PromptUtils.showToast(R.string.failed_to_verify_cell_phone_number)
                        }
                    }
                }
            })
        }
    }

    /**
     * 发送短信验证码
     */
    private fun sendSmsCode(isGeeTest: Boolean, params: Map<String, Any>?) {
        //GEE TEST
        if (isGeeTest) {
            GeeVerifyUtils.getInstance().init(this, this)
            GeeVerifyUtils.getInstance().verifyAndSubmit(this)
            return
        }
        if (StringUtils.equal(type, SmsCodeActivity.KEY_PHONE_LOGING)) {
            resendSmsCode(SmsCodeType.LOGIN, phoneNum, params)
        } else if (StringUtils.equal(type, SmsCodeActivity.KEY_RESET_PASSWORD)) {
            resendSmsCode(SmsCodeType.FIND_PASSWORD, phoneNum, params)
        } else if (StringUtils.equal(type, SmsCodeActivity.KEY_RESET_PASSWORD_NEW)) {
            resendPwdSmsCode(params)
        } else if (StringUtils.equal(type, SmsCodeActivity.KEY_RESET_PASSWORD_GET_KEY)) {
            resendSmsCode(SmsCodeType.FIND_PASSWORD, phoneNum, params)
        } else if (StringUtils.equal(type, SmsCodeActivity.KEY_PERFECT)) {
            resendSmsCode(SmsCodeType.BIND_MOBILE, phoneNum, params)
        } else if (StringUtils.equal(type, SmsCodeActivity.KEY_VERIFY)) {
            resendSmsVerifyCode(SmsCodeType.VERIFY_MOBILE, phoneNum, params)
        } else if (StringUtils.equal(type, SmsCodeActivity.KEY_VERIFY_BIND)) {
            resendSmsCode(SmsCodeType.BIND_MOBILE, phoneNum, params)
        }
    }

    private fun resendSmsVerifyCode(phoneNumber: String) {
        UserSystemAPI.sendVerifySmsCode(phoneNumber, mPrefixCode).setTag("QuickVerifySmsActivity").execute(object : RequestCallback<MmNoResult> {
            override fun onRequestSuccess(result: MmNoResult?) = requestCallback.onRequestSuccess(null)
            override fun onRequestFailure(result: MmNoResult?) = requestCallback.onRequestFailure(null)
        })
    }

    /**
     * Asks for a code for the account named in the MEME_ACOUNT extra and stores the returned key
     * in this activity's Intent for later use; both outcomes go to requestCallback with a null
     * result, so a failure shows the generic toast and never triggers GeeTest.
     */
    private fun resendPwdSmsCode(params: Map<String, Any>?) {
        val account = intent.getStringExtra(ChangePasswordActivity.MEME_ACOUNT)
        PublicAPI.requestMmNo(account, params).setTag("QuickVerifySmsActivity").execute(object : RequestCallback<MmNoResult> {
            override fun onRequestSuccess(result: MmNoResult?) {
                result?.let {
                    intent.putExtra(ChangePasswordActivity.UPDATA_KEY, result.key)
                }
                requestCallback.onRequestSuccess(null)
            }

            override fun onRequestFailure(result: MmNoResult?) {
                requestCallback.onRequestFailure(null)
            }
        })
    }

    /**
     * 重新发送验证码
     */
    private fun resendSmsCode(type: SmsCodeType, phoneNumber: String, params: Map<String, Any>?) {
        UserSystemAPI.sendSmsCode(type, mPrefixCode, phoneNumber, params).setTag(javaClass.simpleName).execute(requestCallback)
    }

    private fun resendSmsVerifyCode(type: SmsCodeType, phoneNumber: String, params: Map<String, Any>?) {
        UserSystemAPI.sendVerifySmsCode(isChina, phoneNumber, type, params).setTag("QuickVerifySmsActivity").execute(requestCallback)
    }

    /**
     * The getter builds a new callback object on each access and keeps no state of its own; the
     * isFinishing checks skip UI updates once the activity is closing.
     */
    private val requestCallback: RequestCallback<SmsCodeResult>
        get() = object : RequestCallback<SmsCodeResult> {
            override fun onRequestSuccess(result: SmsCodeResult?) {
                if (isFinishing) {
                    return
                }
                changeVerityStatus(COUNTDOWN_SMS_VERITY)
            }

            override fun onRequestFailure(result: SmsCodeResult?) {
                if (isFinishing) {
                    return
                }

                if (result != null) {
                    // 4011 starts the captcha and 4012 shows a go-to-login dialog that finishes
                    // this screen; both still reach the failed state below, so the button shows
                    // resend while the captcha runs, and a passed captcha sends again and starts
                    // the countdown.
                    if (result.code == 4011) { // 需要极验验证
                        sendSmsCode(true, null)
                    } else if (result.code == 4012) { // 提示去登录
                        ToLoginDialog(this@QuickVerifySmsActivity) { finish() }.show()
                    } else if (!AppUtils.checkErrorCode(result.code)) {
                        if (!TextUtils.isEmpty(result.serverMsg)) {
                            PromptUtils.showToast(
                                    if (result.serverMsg != null) result.serverMsg else "获取验证码失败")
                        } else {
                            PromptUtils.showToast(R.string.failed_to_get_verification_code)
                        }
                    }
                } else {
                    PromptUtils.showToast(R.string.failed_to_get_verification_code)
                }
                // Every failure ends in the failed state, which unlocks the number and shows
                // resend.
                changeVerityStatus(SMS_VERITY_FAILED)
            }
        }


    /**
     * GeeTest is set up on each resume and disposed in onPause; sendSmsCode also sets it up again
     * just before verifyAndSubmit.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        GeeVerifyUtils.getInstance().init(this, this)
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        GeeVerifyUtils.getInstance().dispose()
    }

    /**
     * Teardown hides the keyboard, disposes GeeTest, cancels one-login work and removes this
     * listener, stops the countdown and unregisters the requests tagged with TAG.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (InputMethodUtils.isSoftInputVisible(this)) {
            //如果输入法正显示着则隐藏
            InputMethodUtils.hideSoftInput(this)
        }
        GeeVerifyUtils.getInstance().dispose()
        OneLoginUtils.cancel()
        OneLoginUtils.removeOneLoginListener(this)
        if (mCountDownWorker != null) {
            mCountDownWorker!!.cancel()
        }
        RetrofitManager.unregister(TAG)
    }

    /**
     * Passes the captcha result params into the normal send path, which builds the same request as
     * the first attempt with those params added.
     */
    override fun geeVerifySuccess(params: Map<String, Any>?) {
        sendSmsCode(false, params);
    }

    override fun userOldVerify() {

    }

    override fun geeVerifyFail() {

    }

    override fun geeVerifyState(state: Boolean) {

    }

    /**
     * An empty number from OneLoginUtils falls back to manual entry; otherwise the one-tap layout
     * is shown with the masked number, and canOneBind lets the manual layout offer the switch
     * back.
     */
    override fun onPreGetTokenSuccess(preGetTokenBean: OneLoginUtils.PreGetTokenBean?) {
        PromptUtils.dismissProgressDialog()
        phoneNum = OneLoginUtils.getNumber()
        if (phoneNum.isNotEmpty()) {
            isOneBindLayout = true
            canOneBind = true
            SensorsUtils.instance.reportAppViewScreen("A023")
            findViewById<ConstraintLayout>(R.id.layoutOneBind).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layoutPhoneInput).visibility = View.GONE
            if (phoneNum.isNotEmpty() && phoneNum.length >= 11) {
                findViewById<TextView>(R.id.tvPhoneNum).text = phoneNum.substring(0, 3) + " **** " + phoneNum.substring(phoneNum.length - 4, phoneNum.length)
            }
        } else {
            showBindPhoneLayout()
        }

    }

    /**
     * Any pre-fetch failure leaves the user on manual entry.
     */
    override fun onPreGetTokenFailed() {
        PromptUtils.dismissProgressDialog()
        showBindPhoneLayout()
    }

    /**
     * Binds using the one-login token, process_id and authcode with the configured app key under
     * the current access token; the held login and token are committed as soon as any success
     * response arrives, before its code is checked.
     */
    override fun onRequestTokenSuccess(requestTokenBean: OneLoginUtils.RequestTokenBean?) {
        requestTokenBean?.let {
            PostJsonHelper().put("process_id", requestTokenBean.process_id)
                    .put("authcode", requestTokenBean.authcode)
                    .put("geetest_id", KeyConfig.ONELOGIN_APP_KEY)
                    .create()
            RetrofitManager.getApiService(APIConfig.getAPIHost_UserCenter(), ApiV1SerVice::class.java)
                    .oneBind(UserUtils.accessToken, requestTokenBean.token, requestTokenBean.process_id, requestTokenBean.authcode, KeyConfig.ONELOGIN_APP_KEY).setClass(SmsCodeResult::class.java).setTag(TAG)
                    .enqueue(object : RequestCallback<SmsCodeResult> {
                        override fun onRequestSuccess(result: SmsCodeResult?) {
                            tempLoginInfo?.let {
                                val loginInfos = DevicesCache.loginInfos?.data?:arrayListOf()
                                loginInfos.add(0, it)
                                DevicesCache.loginInfos = ListDataWrapper(loginInfos)
                            }
                            tempTokenInfo?.let {
                                UserCache.accessTokenResult = it
                            }
                            result?.let {
                                // For 1102 only the server message is shown and the screen stays
                                // open; every other code counts as bound, refreshes the user and
                                // leaves. A null result commits the held data but shows nothing.
                                if (it.code == 1102) {
                                    if (!TextUtils.isEmpty(result!!.serverMsg)) {
                                        PromptUtils.showToast(
                                                if (result!!.serverMsg != null) result!!.serverMsg else "绑定成功")
                                    }
                                } else {
                                    PromptUtils.showToast("绑定成功")
                                    bindMobileSuccessRefresh()
                                    selfBackPress()
                                }
                            }
                        }

                        // A failure only shows the server message when there is one; the layout
                        // and state stay as they were.
                        override fun onRequestFailure(result: SmsCodeResult?) {
                            if (!TextUtils.isEmpty(result?.serverMsg)) {
                                PromptUtils.showToast(
                                        if (result!!.serverMsg != null) result!!.serverMsg else "绑定失败")
                            }
                        }
                    })
        }
    }


    override fun onRequestTokenFailed(jsonObject: JSONObject?) {
        PromptUtils.showToast("取号失败")
    }

    /**
     * Precondition: UserCache.userInfo must be non-null, or the !! throws. It creates the detail
     * block when missing, marks the phone as bound with phoneNum, writes the user back to the
     * cache, then notifies listeners and the user-system module.
     */
    fun bindMobileSuccessRefresh() {
        val userInfo = UserCache.userInfo
        var detailInfo = userInfo!!.detailInfo
        if (detailInfo == null) {
            detailInfo = UserInfo.DetailInfo()
        }
        detailInfo!!.setMobile_bind(true)
        detailInfo!!.setMobile(phoneNum)
        userInfo!!.setDetailInfo(detailInfo)
        UserCache.userInfo = userInfo
        UserUtils.updateBindMobileState()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BIND_PHONE_SUCCESS)
        CommandCenter.instance().exeCommand(Command(CommandID.MOBILE_BIND_SUCCESS), ModuleID.USER_SYSTEM)
    }

    /**
     * Passes every touch to the gesture instrumentation before normal dispatch, leaving the result
     * unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * These lifecycle overrides only wrap the superclass calls with the instrumentation's start,
     * end or state hooks.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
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
