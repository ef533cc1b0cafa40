/*
 * Drives the SMS-code screen for code login, password recovery, mobile binding and mobile
 * verification, with the flow chosen by the TYPE intent extra. On creation it reads the phone
 * number and country prefix. After a short delay it either requests a code or, for the new
 * reset-password flow, only starts the countdown. A successful request starts a countdown on a
 * Handler that ticks once a second and swaps the timer for a resend button at zero, while server
 * codes 4011 and 4012 open a human-verification challenge or a go-to-login dialog. A hidden
 * EditText feeds six display boxes, and once six characters are present the type-specific submit
 * method runs; login returns through the command center into onLoginFinish.
 */
package com.welnotix.android.activity.user.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.BindNumberGiftResult
import com.welnotix.android.cloudapi.result.KeyResult
import com.welnotix.android.cloudapi.result.MmNoResult
import com.welnotix.android.cloudapi.result.MobileBindStatusResult
import com.welnotix.android.cloudapi.result.SmsCodeResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.ModuleID
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.PhoneCheckUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.ToLoginDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.lang.reflect.Method

/**
 * Listens for clicks on the resend and back controls and acts as the human-verification listener,
 * whose success feeds sendSmsCode; the NBS marker and the lifecycle hooks wrap normal behaviour
 * with monitoring calls.
 */
@NBSInstrumented
class SmsCodeActivity : BaseTitleBarActivity(), View.OnClickListener, GeeVerifyUtils.JVerifyListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Inline wrong-code hint: shown when a code is rejected, and hidden on any click or when six
     * characters are entered.
     */
    private var error_code_tip: TextView? = null
    private var inputContent: String? = null
    private var btn_resend: TextView? = null
    /**
     * Six boxes that mirror the hidden input one character each; filled by initEditTextView and
     * restyled by initLayoutStyle.
     */
    private var mTextViews: Array<RoundTextView>? = null
    private var mTimeLayout: View? = null
    private var mPhoneNumber: String? = null
    private var mPrefixCode: String? = null
    /**
     * Selects both the API that sends the code and the submit method run once six characters are
     * entered.
     */
    private var mType: String? = null
    private var mPassword: String? = null
    /**
     * True only when the prefix is "86" or "+86"; passed to the bind, verify, login and password
     * calls.
     */
    private var isChina = false
    private var mSmsEdiTextView: EditText? = null
    /**
     * Handles two messages on the main thread. MSG_UPDATE_RESEND_TIME lowers the timer by one and
     * re-posts itself one second later while time is left. MSG_SEND_SMS_CODE sends the first code
     * with any parameters from the GEE_INFO extra. The handler is nulled in onDestroy, so every
     * use checks it first.
     */
    private var mUpdateReSendTimeHandler: Handler? = object : Handler() {
        @Transient
        var nbsHandler: NBSRunnableInspect? = NBSRunnableInspect()
        override fun handleMessage(msg: Message) {
            if (nbsHandler != null) {
                nbsHandler!!.preRunMethod()
            }
            // Worked example: a success sets the counter to 60 and sends a tick at once, which
            // shows 59. Each later tick a second apart lowers it, so 0 and the resend button come
            // about 59 seconds after the code was sent.
            if (msg.what == MSG_UPDATE_RESEND_TIME) {
                mReSendTimeLeft -= 1
                updateCounterDownTextView()
                // Clearing queued ticks before posting the next one keeps a single pending tick in
                // this chain.
                this.removeMessages(MSG_UPDATE_RESEND_TIME)
                if (mReSendTimeLeft > 0) {
                    this.sendEmptyMessageDelayed(MSG_UPDATE_RESEND_TIME, 1000)
                }
            } else if (msg.what == MSG_SEND_SMS_CODE) {
                // A missing extra gives null parameters; otherwise the serialized map goes on as
                // extra request parameters.
                val map = intent.getSerializableExtra(GEE_INFO)
                sendSmsCode(false, if (map == null) null else map as Map<String, Any>?)
            }
            if (nbsHandler != null) {
                nbsHandler!!.sufRunMethod()
            }
        }
    }

    /**
     * Seconds left before the resend button returns, where 0 means the button is shown. It is set
     * to SEND_SMS_INTERVAL on a successful send and reset to 0 on failure.
     */
    private var mReSendTimeLeft: Long = 0

    /**
     * Phone-login callers get result code 1008 before the screen finishes; every other type
     * finishes with the default result. Also reached from onCreate when no phone number was
     * passed.
     */
    override fun onBackPressed() {
        if (StringUtils.equal(mType, KEY_PHONE_LOGING)) {
            // 手机登录时回传结果码
            setResult(1008)
        }
        finish()
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A083b002")
    }

    override fun geeVerifyState(state: Boolean) {}

    /**
     * The number, prefix and type are read before the views are set up because the styling and the
     * send path both branch on them. The six boxes must be bound before initLayoutStyle, which
     * restyles them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_verify_mobile)
        mPhoneNumber = intent.getStringExtra(PHONE_NUMBER_INTENT)
        mPrefixCode = intent.getStringExtra(NATION_CODE_INTENT)
        // Both the plain and the plus-prefixed form of the code count as mainland.
        if (StringUtils.equal(mPrefixCode, "86") || StringUtils.equal(mPrefixCode, "+86")) {
            isChina = true
        }
        mType = intent.getStringExtra(TYPE)
        initEditTextView()
        // Only the change-number flow and the two key-based reset flows get the title-bar style;
        // the other flows hide the title bar and keep the background image and back icon.
        if (KEY_VERIFY_BIND == mType || KEY_RESET_PASSWORD_NEW == mType || KEY_RESET_PASSWORD_GET_KEY == mType) {
            initLayoutStyle()
        } else {
            setTitleVisibility(View.GONE)
        }
        mPassword = intent.getStringExtra(PASSWORD)
        // With no number there is nothing to send to, so the screen closes before the other views
        // are wired. The create-trace end call is made on this path too, so both exits close the
        // trace.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            PromptUtils.showToast(R.string.cell_phone_number_emtpy)
            onBackPressed()
            NBSAppInstrumentation.activityCreateEndIns()
            return
        }
        error_code_tip = findViewById(R.id.error_code_tip) as TextView
        mTimeLayout = findViewById(R.id.sms_code_time_layout) as View
        btn_resend = findViewById(R.id.counter_down_tip_reget) as TextView
        if (btn_resend != null) {
            btn_resend!!.setOnClickListener(this)
        }
        initSendNumberTip()
        (findViewById(R.id.ivBack) as ImageView).setOnClickListener(this)
        // The new reset flow sends no code on entry. It runs the shared success callback with a
        // null result after 500 ms, which starts the countdown and raises the keyboard, and later
        // codes come from resendPwdSmsCode. Every other type posts MSG_SEND_SMS_CODE after the
        // same delay.
        if (mType == KEY_RESET_PASSWORD_NEW) {
            if (mUpdateReSendTimeHandler != null) {
                mUpdateReSendTimeHandler!!.postDelayed({ getRequestCallback().onRequestSuccess(null) }, 500)
            }
        } else {
            if (mUpdateReSendTimeHandler != null) {
                mUpdateReSendTimeHandler!!.sendEmptyMessageDelayed(MSG_SEND_SMS_CODE, 500)
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Restyles the screen for the title-bar flows. It sets the title by flow, hides the background
     * image and the in-layout back icon, and pushes the heading down 42 dp. It also darkens the
     * text, presets the counter to 60 with its unit label and gives each digit box a thin grey
     * border.
     */
    private fun initLayoutStyle() {
        setTitleVisibility(View.VISIBLE)
        if (KEY_RESET_PASSWORD_NEW == mType || KEY_RESET_PASSWORD_GET_KEY == mType) {
            setTitle("忘记密码")
        } else {
            setTitle("更换手机号")
        }
        (findViewById(R.id.imgBackground) as ImageView).visibility = View.GONE
        (findViewById(R.id.ivBack) as ImageView).visibility = View.GONE
        (findViewById(R.id.sms_code_title) as TextView).layoutParams?.apply {
            // The margin is set only through the RelativeLayout cast; any other layout-param type
            // is left unchanged.
            if (this is RelativeLayout.LayoutParams) {
                this.topMargin = DensityUtil.dp2px(42F)
            }
        }
        val textColor = Color.parseColor("#FF292929")
        (findViewById(R.id.A083b001) as RoundTextView).setTextColor(textColor)
        (findViewById(R.id.sms_code_title) as TextView).setTextColor(textColor)
        (findViewById(R.id.send_number_tip) as DinNumTextView).setTextColor(textColor)
        (findViewById(R.id.tvReceive) as TextView).setTextColor(textColor)
        (findViewById(R.id.counter_down_tip) as DinNumTextView).setTextColor(textColor)
        (findViewById(R.id.counter_down_tip) as DinNumTextView).text = "60"
        (findViewById(R.id.counter_down_hint) as TextView).setTextColor(textColor)
        (findViewById(R.id.counter_down_hint) as TextView).text = "秒"

        (findViewById(R.id.send_number_tip) as DinNumTextView).setPadding(0, DensityUtil.dp2px(8f), 0, 0)
        val borderColor = Color.parseColor("#FFA3A3A3")
        // Relies on initEditTextView having filled mTextViews; while it is null, the boxes keep
        // their layout styling.
        mTextViews?.forEach {
            it.delegate.setStrokeWidth(0.5f)
            it.delegate.setStrokeColor(borderColor)
            it.setTextColor(textColor)
        }
    }

    /**
     * Registers onLoginFinish by name for LOGIN_FINISHED, so this string must change with the
     * method name. Otherwise the lookup can raise the NoSuchMethodException this override
     * declares.
     */
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    /**
     * Receives the outcome of the LOGIN_SMS_CODE command sent by doLogin. Success tracks and
     * finishes the screen, and code 4002 shows the inline tip and a wrong-code toast. Any other
     * result shows the server message when the result object is a BaseResult with non-empty text,
     * or else a generic retry toast.
     */
    fun onLoginFinish(commonResult: CommonResult<*, *>) {
        PromptUtils.dismissProgressDialog()
        if (commonResult.getResultCode() === ResultCode.SUCCESS) {
            success()
            finish()
        } else if (commonResult.getResultCode() === ResultCode.ERROR_CODE_4002) {
            if (error_code_tip != null) error_code_tip!!.visibility = View.VISIBLE
            PromptUtils.showToast(R.string.sms_code_wrong)
        } else {
            val obj: Any? = commonResult.getResultObj()
            if (obj != null && obj is BaseResult) {
                val baseResult: BaseResult? = obj
                if (!TextUtils.isEmpty(baseResult!!.getServerMsg())) {
                    PromptUtils.showToast(baseResult!!.getServerMsg())
                    return
                }
            }
            PromptUtils.showToast(R.string.login_failed_please_retry)
        }
    }

    /**
     * Either runs the human-verification challenge first, whose success returns through
     * geeVerifySuccess with its parameters, or sends the request at once. The direct path maps
     * each type to its API. Login, the two older reset types and both bind types use resendSmsCode
     * with their SmsCodeType. The new reset flow uses resendPwdSmsCode, and KEY_VERIFY uses
     * resendSmsVerifyCode. A type matching no branch sends nothing.
     */
    private fun sendSmsCode(isGeeTest: Boolean, map: Map<String, Any>?) {
        if (isGeeTest) {
            // 发送验证码前先进行前置校验
            GeeVerifyUtils.getInstance().verifyAndSubmit(this)
        } else {
            if (StringUtils.equal(mType, KEY_PHONE_LOGING)) {
                resendSmsCode(SmsCodeType.LOGIN, mPhoneNumber, map)
            } else if (StringUtils.equal(mType, KEY_RESET_PASSWORD)) {
                resendSmsCode(SmsCodeType.FIND_PASSWORD, mPhoneNumber, map)
            } else if (StringUtils.equal(mType, KEY_RESET_PASSWORD_NEW)) {
                resendPwdSmsCode(map)
            } else if (StringUtils.equal(mType, KEY_RESET_PASSWORD_GET_KEY)) {
                resendSmsCode(SmsCodeType.FIND_PASSWORD, mPhoneNumber, map)
            } else if (StringUtils.equal(mType, KEY_PERFECT)) {
                resendSmsCode(SmsCodeType.BIND_MOBILE, mPhoneNumber, map)
            } else if (StringUtils.equal(mType, KEY_VERIFY)) {
                resendSmsVerifyCode(SmsCodeType.VERIFY_MOBILE, mPhoneNumber, map)
            } else if (StringUtils.equal(mType, KEY_VERIFY_BIND)) {
                resendSmsCode(SmsCodeType.BIND_MOBILE, mPhoneNumber, map)
            }
        }
    }

    /**
     * Builds a fresh callback shared by the code requests; some paths forward to it with a null
     * result. Both branches return early once the activity is finishing, so a closing screen's
     * views and timer are left alone.
     */
    private fun getRequestCallback(): RequestCallback<SmsCodeResult> {
        return object : RequestCallback<SmsCodeResult> {
            override fun onRequestSuccess(result: SmsCodeResult?) {
                if (isFinishing) {
                    return
                }
                // The countdown restarts from the full interval: stale ticks are removed and one
                // tick is sent at once, so the first value shown is 59, not 60.
                mReSendTimeLeft = SEND_SMS_INTERVAL
                if (mUpdateReSendTimeHandler != null) {
                    mUpdateReSendTimeHandler!!.removeMessages(MSG_UPDATE_RESEND_TIME)
                    mUpdateReSendTimeHandler!!.sendEmptyMessage(MSG_UPDATE_RESEND_TIME)
                }
                if (btn_resend != null) {
                    btn_resend!!.visibility = View.GONE
                }
                if (mTimeLayout != null) {
                    mTimeLayout!!.visibility = View.VISIBLE
                }
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (mSmsEdiTextView != null) {
                    mSmsEdiTextView!!.requestFocus()
                }
                // Focus and keyboard go to the hidden EditText, since it and not the six boxes
                // receives the typed digits.
                imm.showSoftInput(mSmsEdiTextView, 0)
            }

            /**
             * Code 4011 starts the human-verification challenge, whose success resends through
             * geeVerifySuccess. Code 4012 opens the login dialog, which finishes this screen from
             * its callback. Other codes toast the server message or a default, unless
             * AppUtils.checkErrorCode returns true for the code. A null result always gives the
             * default toast.
             */
            override fun onRequestFailure(result: SmsCodeResult?) {
                if (isFinishing) {
                    return
                }
                if (result != null) {
                    if (result.code == 4011) {
                        sendSmsCode(true, null)
                    } else if (result.code == 4012) {
                        ToLoginDialog(this@SmsCodeActivity, ToLoginDialog.CallBack { finish() }).show()
                    } else if (!AppUtils.checkErrorCode(result.code)) {
                        if (!TextUtils.isEmpty(result.serverMsg)) {
                            PromptUtils.showToast(result.serverMsg ?: "获取验证码失败")
                        } else {
                            PromptUtils.showToast(R.string.failed_to_get_verification_code)
                        }
                    }
                } else {
                    PromptUtils.showToast(R.string.failed_to_get_verification_code)
                }
                // Whatever the code, the countdown is stopped and the views are set for 0, which
                // brings the resend button back for another try.
                if (mUpdateReSendTimeHandler != null) {
                    mUpdateReSendTimeHandler!!.removeMessages(MSG_UPDATE_RESEND_TIME)
                }
                mReSendTimeLeft = 0
                updateCounterDownTextView()
            }
        }
    }

    /**
     * Requests a code of the given purpose for the stored prefix and the given number, tags the
     * call with the class's simple name and hands the outcome to the shared callback.
     */
    private fun resendSmsCode(type: SmsCodeType, phoneNum: String?, params: Map<String, Any>?) {
        val api = UserSystemAPI.sendSmsCode(type,
                mPrefixCode, phoneNum, params)
        api.setTag(javaClass.simpleName).execute(getRequestCallback())
    }

    /**
     * Calls the verify endpoint with only the number and prefix. It discards the MmNoResult and
     * forwards a null result to the shared callback, so its failures always show the default
     * toast.
     */
    private fun resendSmsVerifyCode(phoneNum: String?) {
        UserSystemAPI.sendVerifySmsCode(phoneNum, mPrefixCode).setTag("SmsCodeActivity").execute(object : RequestCallback<MmNoResult> {
            override fun onRequestSuccess(result: MmNoResult?) = getRequestCallback().onRequestSuccess(null)
            override fun onRequestFailure(result: MmNoResult?) = getRequestCallback().onRequestFailure(null)
        })
    }

    /**
     * Verify path with its own inline callback. Its success branch matches the shared callback. On
     * failure, a code for which AppUtils.checkErrorCode returns true still gets the default toast,
     * where the shared callback shows none. It passes isChina instead of the prefix.
     */
    private fun resendSmsVerifyCode(type: SmsCodeType, phoneNum: String?, params: Map<String, Any>?) {
        val api = UserSystemAPI.sendVerifySmsCode(isChina, phoneNum, type, params)
        api.setTag("SmsCodeActivity").execute(object : RequestCallback<SmsCodeResult> {
            override fun onRequestSuccess(result: SmsCodeResult) {
                if (isFinishing) {
                    return
                }
                mReSendTimeLeft = SEND_SMS_INTERVAL
                if (mUpdateReSendTimeHandler != null) {
                    mUpdateReSendTimeHandler!!.removeMessages(MSG_UPDATE_RESEND_TIME)
                    mUpdateReSendTimeHandler!!.sendEmptyMessage(MSG_UPDATE_RESEND_TIME)
                }
                if (btn_resend != null) {
                    btn_resend!!.visibility = View.GONE
                }
                if (mTimeLayout != null) {
                    mTimeLayout!!.visibility = View.VISIBLE
                }
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (mSmsEdiTextView != null) {
                    mSmsEdiTextView!!.requestFocus()
                }
                imm.showSoftInput(mSmsEdiTextView, 0)
            }

            override fun onRequestFailure(result: SmsCodeResult) {
                if (isFinishing) {
                    return
                }
                if (result.code == 4011) {
                    sendSmsCode(true, null)
                } else if (result.code == 4012) {
                    ToLoginDialog(this@SmsCodeActivity, ToLoginDialog.CallBack { finish() }).show()
                } else if (!AppUtils.checkErrorCode(result.code)) {
                    if (!TextUtils.isEmpty(result.serverMsg)) {
                        PromptUtils.showToast(result.serverMsg)
                    } else {
                        PromptUtils.showToast(R.string.failed_to_get_verification_code)
                    }
                } else {
                    PromptUtils.showToast(R.string.failed_to_get_verification_code)
                }
                if (mUpdateReSendTimeHandler != null) {
                    mUpdateReSendTimeHandler!!.removeMessages(MSG_UPDATE_RESEND_TIME)
                }
                mReSendTimeLeft = 0
                updateCounterDownTextView()
            }
        })
    }

    /**
     * New reset flow: asks for an MmNo key for the account in the MEME_ACOUNT extra, passing any
     * verification parameters along. The countdown and errors then run through the shared callback
     * with a null result.
     */
    private fun resendPwdSmsCode(params: Map<String, Any>?) {
        PublicAPI.requestMmNo(intent.getStringExtra(ChangePasswordActivity.MEME_ACOUNT), params).execute(object : RequestCallback<MmNoResult> {
            override fun onRequestSuccess(mmNoResult: MmNoResult?) {
                if (mmNoResult != null) {
                    // The key is stored on this activity's own intent. doResetPassword reuses that
                    // intent for the next screen but writes UPDATA_KEY again from its own
                    // response.
                    intent.putExtra(ChangePasswordActivity.UPDATA_KEY, mmNoResult.key)
                }
                getRequestCallback().onRequestSuccess(null)
            }

            override fun onRequestFailure(mmNoResult: MmNoResult?) {
                getRequestCallback().onRequestFailure(null)
            }
        })
    }

    /**
     * Binds the hidden input and the six digit boxes, hiding the cursor because the boxes show the
     * digits. The watcher is attached last, after mTextViews is set.
     */
    private fun initEditTextView() {
        mSmsEdiTextView = findViewById(R.id.sms_code_edit_text) as EditText
        if (mSmsEdiTextView != null) {
            mSmsEdiTextView!!.isCursorVisible = false // 设置输入框中的光标不可见
        }

        val view1 = findViewById(R.id.edit_1) as RoundTextView
        val view2 = findViewById(R.id.edit_2) as RoundTextView
        val view3 = findViewById(R.id.edit_3) as RoundTextView
        val view4 = findViewById(R.id.edit_4) as RoundTextView
        val view5 = findViewById(R.id.edit_5) as RoundTextView
        val view6 = findViewById(R.id.edit_6) as RoundTextView
        mTextViews = arrayOf(view1, view2, view3, view4, view5, view6)
        setEditTextListener()
    }

    private fun setEditTextListener() {
        mSmsEdiTextView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                inputContent = mSmsEdiTextView?.text.toString()
                // Submission runs on every edit while the text holds at least MAX characters,
                // chosen by type. The inline tip is hidden first so each new attempt starts
                // without the old error.
                if ((inputContent?.length ?: 0) >= MAX) {
                    if (this@SmsCodeActivity.error_code_tip != null) this@SmsCodeActivity.error_code_tip?.visibility = View.GONE
                    when {
                        // 动态码登录
                        StringUtils.equal(mType, KEY_PHONE_LOGING) -> doLogin(mPhoneNumber, isChina, inputContent)
                        // 找回密码
                        StringUtils.equal(mType, KEY_RESET_PASSWORD) -> doSetPassword(inputContent)
                        // 找回密码 验证码
                        StringUtils.equal(mType, KEY_RESET_PASSWORD_NEW) -> doResetPassword(inputContent)
                        // 找回密码
                        StringUtils.equal(mType, KEY_RESET_PASSWORD_GET_KEY) -> doResetPassword(inputContent)
                        // 绑定手机
                        StringUtils.equal(mType, KEY_PERFECT) -> doBindMobile(inputContent)
                        // 更换绑定手机
                        StringUtils.equal(mType, KEY_VERIFY_BIND) -> doBindMobile(inputContent)
                        // 手机校验
                        StringUtils.equal(mType, KEY_VERIFY) -> doVerifyMobile(inputContent)
                        else -> {
                        }
                    }
                }

                // Mirrors the text into the boxes: for "123" the boxes read 1, 2 and 3 and the
                // last three are cleared. Characters past the sixth never show.
                if (mTextViews != null) {
                    for (i in 0..MAX - 1) {
                        if (i < inputContent!!.length) {
                            mTextViews!![i].text = inputContent!![i].toString()
                        } else {
                            mTextViews!![i].text = ""
                        }
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }
        })
    }

    /**
     * Binds the number with the current access token. On success it marks the mobile as bound in
     * UserCache and writes the number into the cached detail info, creating that object when
     * missing. It then refreshes the bind state and sends MOBILE_BIND_SUCCESS to the user-system
     * module before finishing. Failures dismiss the dialog and toast, unless
     * AppUtils.checkErrorCode returns true.
     */
    private fun doBindMobile(smsCode: String?) {
        PromptUtils.showProgressDialog(this, R.string.requesting)
        val api = UserSystemAPI.bindMobile(UserUtils.accessToken
                , isChina, mPhoneNumber, smsCode)
        api.execute(object : RequestCallback<BindNumberGiftResult> {
            override fun onRequestSuccess(result: BindNumberGiftResult) {
                PromptUtils.dismissProgressDialog()
                val mobileBindStatusResult = MobileBindStatusResult()
                mobileBindStatusResult.bind = true
                UserCache.mobileBind = mobileBindStatusResult.bind
                // Requires cached user info: the non-null assertion throws if none is cached when
                // the bind succeeds.
                val userInfo = UserCache.userInfo!!
                var detailInfo: UserInfo.DetailInfo? = userInfo.detailInfo
                detailInfo = detailInfo ?: UserInfo.DetailInfo()

                detailInfo.isMobile_bind = true
                detailInfo.mobile = mPhoneNumber
                userInfo.detailInfo = detailInfo
                UserCache.userInfo = userInfo
                UserUtils.updateBindMobileState()
                CommandCenter.instance().exeCommand(Command(CommandID.MOBILE_BIND_SUCCESS),
                        ModuleID.USER_SYSTEM)
                // Only the change-number flow opens the success screen. It passes the number as
                // displayed, which for an 11-character number is the masked form from
                // initSendNumberTip.
                if (KEY_VERIFY_BIND.equals(mType)) {
                    val i = Intent(this@SmsCodeActivity, BindSuccessActivity::class.java)
                    i.putExtra(PHONE_NUMBER_INTENT, (findViewById(R.id.send_number_tip) as DinNumTextView).text.toString())
                    startActivity(i)
                }
                success()
                finish()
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
     * Runs only with an access token; without one nothing is sent and no message is shown.
     */
    private fun doVerifyMobile(smsCode: String?) {
        if (UserUtils.hasAccessToken()) {
            PromptUtils.showProgressDialog(this, R.string.requesting)
            val api = UserSystemAPI.verifyMobile(UserUtils.accessToken, isChina,
                    mPhoneNumber, smsCode)
            api.execute(object : RequestCallback<BindNumberGiftResult> {
                override fun onRequestSuccess(result: BindNumberGiftResult) {
                    PromptUtils.dismissProgressDialog()
                    PromptUtils.showToast(getString(R.string.verify_mobile_success))

                    // After verification, gifts and user info are requested again and observers of
                    // ISSUE_VERIFY_PHONE_SUCCESS are notified. The same bound-state update as
                    // binding follows, but the cached detail info is not touched here.
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_VERIFY_PHONE_SUCCESS)

                    val mobileBindStatusResult = MobileBindStatusResult()
                    mobileBindStatusResult.bind = true
                    UserCache.mobileBind = mobileBindStatusResult.bind
                    UserUtils.updateBindMobileState()
                    CommandCenter.instance().exeCommand(Command(CommandID.MOBILE_BIND_SUCCESS),
                            ModuleID.USER_SYSTEM)
                    success()
                    finish()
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
     * Checks that the phone number, the new password from the PASSWORD extra and the code are
     * non-empty, each with its own toast, then submits them together.
     */
    private fun doSetPassword(smsCode: String?) {
        if (StringUtils.isEmpty(mPhoneNumber)) {
            PromptUtils.showToast(R.string.cell_phone_number_emtpy)
            return
        }

        if (StringUtils.isEmpty(mPassword)) {
            PromptUtils.showToast(R.string.password_emtpy)
            return
        }

        if (StringUtils.isEmpty(smsCode)) {
            PromptUtils.showToast(R.string.verification_code_emtpy)
            return
        }
        // Mainland numbers go as they are; others join prefix and number with no separator. For
        // example, "852" and "12345678" give "85212345678", and a "+852" prefix keeps its plus.
        // The assertions require a prefix for non-mainland numbers.
        val mobileNo: String
        if (isChina) {
            mobileNo = mPhoneNumber.toString()
        } else {
            mobileNo = mPrefixCode!! + mPhoneNumber!!
        }
        val api = UserSystemAPI.findPassword(mobileNo, isChina, smsCode, mPassword)
        api.execute(object : RequestCallback<BaseResult> {
            // A changed password ends the session: the user is logged out locally and through the
            // LOGOUT command, and the entry login screen opens in place of this one.
            override fun onRequestSuccess(result: BaseResult) {
                PromptUtils.showToast(R.string.password_set_up_please_re_login)
                UserUtils.logout()
                CommandCenter.instance().exeCommand(Command(CommandID.LOGOUT),
                        ModuleID.USER_SYSTEM)
                startActivity(Intent(this@SmsCodeActivity, EntryLoginActivity::class.java))
                success()
                finish()
            }

            override fun onRequestFailure(result: BaseResult) {
                // A wrong code and a bad password format get their own toasts. Other failures
                // toast the server text or a default, unless AppUtils.checkErrorCode returns true.
                // This flow opens no progress dialog, so none is dismissed.
                when {
                    result.code == ResultCode.ERROR_SMS_AUTH_CODE.code -> PromptUtils.showToast(R.string.verification_code_wrong)
                    result.code == ResultCode.ERROR_PASSWORD_FORMAT.code -> PromptUtils.showToast(getString(R.string.password_length_out_range))
                    !AppUtils.checkErrorCode(result.code) -> {
                        if (!TextUtils.isEmpty(result.serverMsg)) {
                            PromptUtils.showToast(result.serverMsg)
                        } else {
                            PromptUtils.showToast(R.string.failed_to_set_up_password)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Exchanges the code and phone number for a retrieve-password key. It then sends this
     * activity's own intent, with all its extras, to the next screen by changing its target class.
     */
    private fun doResetPassword(smsCode: String?) {
        if (StringUtils.isEmpty(smsCode)) {
            PromptUtils.showToast(R.string.verification_code_emtpy)
            return
        }
        val api = PublicAPI.requestRetrievesPasswordKey(smsCode, mPhoneNumber)
        api.setTag(javaClass.simpleName).execute(object : RequestCallback<KeyResult> {
            override fun onRequestSuccess(keyResult: KeyResult?) {
                // The new reset flow goes to ChangePasswordActivity, and every other type that
                // reaches here goes to SelectAccountActivity. Both pass IS_INPUT_OLD_PASSWRD as
                // false.
                if (keyResult != null) {
                    if (mType.equals(KEY_RESET_PASSWORD_NEW)) {
                        // 跳转到ChangePassword
                        intent.setClass(this@SmsCodeActivity, ChangePasswordActivity::class.java)
                        intent.putExtra(ChangePasswordActivity.UPDATA_KEY, keyResult.key)
                        intent.putExtra(ChangePasswordActivity.IS_INPUT_OLD_PASSWRD, false)
                        startActivity(intent)
                        success()
                        finish()
                    } else {
                        intent.setClass(this@SmsCodeActivity, SelectAccountActivity::class.java)
                        intent.putExtra(ChangePasswordActivity.UPDATA_KEY, keyResult.key)
                        intent.putExtra(ChangePasswordActivity.IS_INPUT_OLD_PASSWRD, false)
                        startActivity(intent)
                        success()
                        finish()
                    }
                } else {
                    // A null body is treated as a failure, so the inline tip and the wrong-code
                    // toast appear.
                    onRequestFailure(keyResult)
                }
            }

            // Shows the inline tip plus the server message when present, or else the wrong-code
            // text; the typed digits stay in place.
            override fun onRequestFailure(keyResult: KeyResult?) {
                if (error_code_tip != null) error_code_tip!!.visibility = View.VISIBLE
                PromptUtils.showToast(if (keyResult?.serverMsg != null) keyResult!!.serverMsg else getString(R.string.verification_code_wrong))
            }
        })
    }

    /**
     * At 0 or below, the resend button is enabled and shown, and the timer is made INVISIBLE so it
     * keeps its space. Above 0, the number is written into the counter and the timer is shown in
     * place of the button.
     */
    private fun updateCounterDownTextView() {
        if (mReSendTimeLeft <= 0) {
            if (btn_resend != null) {
                btn_resend!!.isEnabled = true
            }
            if (btn_resend != null) {
                btn_resend!!.visibility = View.VISIBLE
            }
            if (mTimeLayout != null) {
                mTimeLayout!!.visibility = View.INVISIBLE
            }
        } else {
            val textView = findViewById(R.id.counter_down_tip) as DinNumTextView?
            textView?.text = mReSendTimeLeft.toString()
            if (btn_resend != null) {
                btn_resend!!.visibility = View.GONE
            }
            if (mTimeLayout != null) {
                mTimeLayout!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Masks the number only when it has exactly 11 characters; any other length is shown in full.
     */
    private fun initSendNumberTip() {
        if (mPhoneNumber != null && mPhoneNumber!!.length == 11) {
            (findViewById(R.id.send_number_tip) as DinNumTextView?)?.text = PhoneCheckUtils.phoneDesensitization(mPhoneNumber!!)
        } else {
            (findViewById(R.id.send_number_tip) as DinNumTextView?)?.text = mPhoneNumber
        }
    }

    /**
     * Any click clears the inline tip. Resend runs the human-verification challenge first only for
     * KEY_VERIFY; other types resend at once with no extra parameters.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        if (error_code_tip != null) {
            error_code_tip!!.visibility = View.GONE
        }

        when (v.id) {
            R.id.counter_down_tip_reget -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A083b001")
                if (StringUtils.equal(mType, KEY_VERIFY)) {
                    sendSmsCode(true, null)
                } else {
                    sendSmsCode(false, null)
                }
            }
            R.id.ivBack -> {
                onBackPressed()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A083b002")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }
    /**
     * The challenge passed, so its parameters go with the real request, which is chosen by type.
     */
    override fun geeVerifySuccess(params: Map<String, Any>) {
        sendSmsCode(false, params)
    }

    /**
     * Left empty: a failed challenge sends nothing and shows no message.
     */
    override fun geeVerifyFail() {

    }
    override fun userOldVerify() {

    }
    /**
     * The verifier is set up with this activity as context and listener on each resume, and
     * released again in onPause and onDestroy.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        GeeVerifyUtils.getInstance().init(this, this)
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        GeeVerifyUtils.getInstance().dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeVerifyUtils.getInstance().dispose()
        // Removes every pending tick and the delayed first send, then drops the handler so later
        // request callbacks skip their timer work through the null checks.
        if (mUpdateReSendTimeHandler != null) {
            mUpdateReSendTimeHandler!!.removeCallbacksAndMessages(null)
        }
        mUpdateReSendTimeHandler = null
    }

    /**
     * Hands phone-code login to the command center; the progress dialog stays up until
     * onLoginFinish receives LOGIN_FINISHED.
     */
    private fun doLogin(phoneNumber: String?, isChina: Boolean, smsCode: String?) {

        PromptUtils.showProgressDialog(this, getString(R.string.doing_login))

        CommandCenter.instance().exeCommand(Command(CommandID.LOGIN_SMS_CODE,
                isChina, phoneNumber, smsCode, MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID))

        success()
    }

    /**
     * Reports the A083b003 tracking event. The submit paths call it when they complete, and
     * doLogin calls it when the request is sent.
     */
    fun success() {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A083b003")
    }

    /**
     * Intent extra keys and flow types shared with callers, plus the handler message ids and the
     * code limits.
     */
    companion object {
        private val MSG_UPDATE_RESEND_TIME = 0
        var PHONE_NUMBER_INTENT = "PHONE_NUMBER_INTENT"
        var NATION_CODE_INTENT = "NATION_CODE_INTENT"
        var GEE_INFO = "GEE_INFO"
        var TYPE = "TYPE"
        public var KEY = "KEY"
        var PASSWORD = "PASSWORD"
        var KEY_RESET_PASSWORD = "KEY_RESET_PASSWORD"
        var KEY_RESET_PASSWORD_NEW = "KEY_RESET_PASSWORD_NEW"
        var KEY_RESET_PASSWORD_GET_KEY = "KEY_RESET_PASSWORD_GET_KEY"
        var KEY_PHONE_LOGING = "KEY_PHONE_LOGIN"
        var KEY_PERFECT = "KEY_PERFECT"
        var KEY_VERIFY = "KEY_VERIFY"
        var KEY_VERIFY_BIND = "KEY_VERIFY_BIND"

        var INTENT_RESULT_CODE = 1102
        /**
         * Countdown length in handler ticks at one tick per second, so 60 gives about a minute
         * between sends.
         */
        private val SEND_SMS_INTERVAL: Long = 60
        private val MSG_SEND_SMS_CODE = 1
        /**
         * Characters per code: the number of display boxes and the length that triggers
         * submission.
         */
        val MAX = 6
    }

    /**
     * Passes each touch to the NBS gesture monitor before the normal dispatch, whose result is
     * returned unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The restart, start and stop hooks only wrap the framework calls with NBS monitoring calls;
     * they add no screen behaviour.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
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
}
