/*
 * Runs the phone-number security check: it shows a masked phone number, sends an SMS code to it,
 * verifies the code the user enters and then moves on to the main screen. The phone number arrives
 * through newInstance's arguments and is read in onCreate. onViewCreated fills the views and binds
 * onClick, which handles the back, send-code, verify and country-code taps; every tap except back
 * first requires the agreement to be accepted. Sending goes through resendSmsCode and
 * requestCallback, which drive the changeVerityStatus state machine and may fall back to a
 * GeeVerifyUtils check whose success retries the send. GeeVerifyUtils is initialised in onResume
 * and disposed in onPause and onDestroyView.
 */
package com.welnotix.android.fragment.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.result.AccessTokenResult
import com.welnotix.android.cloudapi.result.LoginInfo
import com.welnotix.android.cloudapi.result.MobileBindStatusResult
import com.welnotix.android.cloudapi.result.SmsCodeResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.ClickSpanNotification
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.ListDataWrapper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.bigClick
import com.welnotix.android.utils.getClickSpan
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.AgreementPopHelper
import com.welnotix.android.widget.DinProTextView
import com.welnotix.android.widget.LoginAgreeView
import com.welnotix.android.widget.dialog.PhonePrefixCodeDialog
import com.welnotix.android.widget.dialog.ToLoginDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

private const val PHONENUM = "PHONENUM"

/**
 * 执行快速检测，验证码登录流程
 */
@NBSInstrumented
class QuickSecurityCheckFragment : BaseFragment()
    , View.OnClickListener
    , GeeVerifyUtils.JVerifyListener {
    // Tag set on the verify request in doVerifyMobile and passed to RetrofitManager.unregister in
    // onDestroyView. It is the runtime class's simple name.
    val TAG: String = this.javaClass.getSimpleName()

    override fun immersionBarEnabled(): Boolean {
        return true
    }


    // Last state applied by changeVerityStatus. The initial -1 matches none of the state
    // constants, so the first call always takes effect.
    private var mCurrentVerityStatus = -1
    // mPrefixCode goes out with every sendSmsCode request and is changed by the country-code
    // dialog. isChina is recomputed from it and is read only by resendSmsVerifyCode.
    private var isChina = true
    private var mPrefixCode = "86"
    var phoneNum = ""
    // When non-null, these are written into DevicesCache and UserCache only after the code is
    // verified. A non-null tempTokenInfo also lets doVerifyMobile proceed when no access token is
    // stored.
    var tempLoginInfo: LoginInfo? = null
    var tempTokenInfo: AccessTokenResult? = null
    // loginType and password are handed to ThridLoginActivity.checkWeakPassword after a successful
    // verification.
    var loginType = 0

    // Enables the login button whenever the code field is non-empty. For example, typing one digit
    // enables it and clearing the field disables it again.
    private val mVerityEditListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            (s?.length ?: 0).also {
                requireView().findViewById<TextView>(R.id.itemLogin)
                    .setEnabled(it > 0)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    private val prefixCodeCallback = object : PhonePrefixCodeDialog.CallBack {
        // The map's prefixcode entry becomes mPrefixCode, and the old prefix is kept if reading it
        // throws. A missing entry becomes the text "null", because Kotlin's toString on a null
        // value returns that string.
        override fun onSelectCode(country_map: Map<String, Any>) {
            try {
                mPrefixCode = country_map["prefixcode"].toString()
            } catch (e: Exception) {
            }
            requireView().findViewById<TextView>(R.id.tvCountryPrefix)?.apply {
                text = "+" + mPrefixCode 
            }
            checkNumberIsChina(mPrefixCode)
        }

        override fun onDismiss() {
        }

    }
    // Reads mPrefixCode directly, and the only caller passes that same value. Both "86" and "+86"
    // count as China.
    private fun checkNumberIsChina(prefixCode: String) {
        isChina = StringUtils.equal(mPrefixCode, "86") || StringUtils.equal(mPrefixCode, "+86")
    }

    companion object {
        @JvmStatic
        fun newInstance(phoneNum: String) = QuickSecurityCheckFragment().apply {
            arguments = Bundle().apply {
                putString("PHONENUM", phoneNum)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When the key is missing, phoneNum stays an empty string.
            this.phoneNum = it.getString("PHONENUM") ?: ""
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quick_security_check, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivBack).bigClick(10.dp)

        initImmersionBar()
        // Numbers of 11 or more characters keep only their first three and last four characters.
        // For example, "12345678901" is shown as "123 **** 8901 ". Shorter numbers are shown as
        // they are, and changeVerityStatus is not called for them.
        if (phoneNum.length >= 11) {
            requireView().findViewById<TextView>(R.id.tvPhoneNum)?.apply {
                text = phoneNum.substring(0, 3) +
                        " **** " + phoneNum.substring(phoneNum.length - 4, phoneNum.length) + " "
            }
            changeVerityStatus(CAN_SEND_SMS)
        } else {
            requireView().findViewById<TextView>(R.id.tvPhoneNum)?.apply {
                text = phoneNum
            }
        }
        // Clears the content text's own click listener and installs LinkMovementMethod, so the
        // clickable spans from buildMessage receive the taps. The transparent highlight colour
        // hides the pressed-link tint.
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.apply {
            this.getContentText().apply {
                setOnClickListener(null)
            }
        }
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.apply {
            movementMethod = LinkMovementMethod.getInstance()
        }
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.getContentText()?.apply {
            highlightColor = this@QuickSecurityCheckFragment.resources.getColor(android.R.color.transparent)
        }
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.apply {
            setContentText(buildMessage())
        }
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.apply {
            setAgreeTextColor("#A3A3A3");
        }

        bindClickListener()
    }

    // Builds two clickable spans: the user agreement, then the privacy policy. Each one opens its
    // page through AgreementPopHelper and reports its own click event.
    private fun buildMessage(): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        sb.append(
            getClickSpan("《星河用户协议》",
                "#292929", false, object : ClickSpanNotification {
                    override fun click(widget: View) {
                        AgreementPopHelper.toUserArgument(widget.context!!)
                        SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b009")
                    }
                }))
            .append(getClickSpan(
                " 《星河隐私政策》",
                "#292929", false, object : ClickSpanNotification {
                    override fun click(widget: View) {
                        AgreementPopHelper.toPrivacyAgreement(widget.context!!)
                        SensorsAutoTrackUtils.getInstance().clickWithShumeiId("A021b010")
                    }
                }))

        return sb
    }


    // Requests dark status-bar text and passes statusBarView to ImmersionBar as the status-bar
    // view.
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarView(requireView().findViewById<View>(R.id.statusBarView)).init()
    }

    // The back button, send button, login button and country-code row all route to onClick. The
    // code field gets mVerityEditListener.
    fun bindClickListener() {
        requireView().findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.etVerity)?.addTextChangedListener(mVerityEditListener)
        requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.itemLogin)?.setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.llCityCode)?.setOnClickListener(this)
    }

    // Hands the tapped view to LoginAgreeView as clickView before reading isAgree. Returns false
    // for a null view or when the LoginAgreeView is missing.
    private fun checkAgreement(v: View?): Boolean {
        v?.apply {
            requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.apply {
                clickView = v
            }
            return requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.isAgree() == true
        }
        return false
    }


    override fun onClick(v: View?) {
        // Back works even without accepting the agreement. Every other tap that fails
        // checkAgreement is dropped here.
        if (v != requireView().findViewById<ImageView>(R.id.ivBack) && !checkAgreement(v)) {
            return
        }
        when (v) {
            requireView().findViewById<ImageView>(R.id.ivBack) -> onBackAction()
            requireView().findViewById<DinProTextView>(R.id.tvVerityBut) -> {
                // The first attempt always skips the extra check. The check starts only when the
                // server answers with code 4011.
                sendSmsCode(false, null)
            }

            requireView().findViewById<TextView>(R.id.itemLogin) -> {
                doVerifyMobile(requireView().findViewById<EditText>(R.id.etVerity)?.text.toString())

            }
            requireView().findViewById<LinearLayout>(R.id.llCityCode) -> PhonePrefixCodeDialog(currentActivity, prefixCodeCallback).show()
            else -> {

            }
        }
    }

    // Removes the current user's login cache, logs out, and posts ISSUE_LOGIN_REPLACE_FRAGMENT
    // with "QuickLoginPhoneFragment" through DataChangeNotification.
    fun onBackAction() {
        UserUtils.removeLoginCache(UserUtils.userId)
        UserUtils.logout(false)
        DataChangeNotification.getInstance().notifyDataChanged(
            IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
            "QuickLoginPhoneFragment"
        )
    }
     override fun userOldVerify() {
    }
    // When the extra check succeeds, the send is retried and the check's params are passed along
    // with the SMS request.
    override fun geeVerifySuccess(params: Map<String, Any>?) {
        sendSmsCode(false, params)
    }

    override fun geeVerifyFail() {
    }

    override fun geeVerifyState(state: Boolean) {
    }

    // With isGeeTest true, the method starts GeeVerifyUtils.verifyAndSubmit instead of sending.
    // The outcome returns through geeVerifySuccess, which calls this method again with false.
    private fun sendSmsCode(isGeeTest: Boolean, params: Map<String, Any>?) {
        if (isGeeTest) {
            GeeVerifyUtils.getInstance().verifyAndSubmit(context)
        } else {
            resendSmsCode(SmsCodeType.LOGIN, phoneNum, params)
        }
    }

    // Uses the mPrefixCode current at call time and tags the request with the class's simple name.
    private fun resendSmsCode(type: SmsCodeType, phoneNum: String, params: Map<String, Any>?) {
                UserSystemAPI.sendSmsCode(type, mPrefixCode, phoneNum, params)
                    .setTag(javaClass.getSimpleName())
                    .execute(requestCallback)
        }

        private fun resendSmsVerifyCode(
            type: SmsCodeType,
            phoneNum: String,
            params: Map<String, Any>?
        ) {
            UserSystemAPI.sendVerifySmsCode(isChina, phoneNum, type, params)
                .setTag("QuickVerifySmsActivity")
                .execute(requestCallback)
        }

        // Declared as a getter, so each access builds a new callback object.
        private val requestCallback: RequestCallback<SmsCodeResult>
            get() = object : RequestCallback<SmsCodeResult> {
                override fun onRequestSuccess(result: SmsCodeResult?) {
                    // A successful send starts the 59-second countdown.
                    changeVerityStatus(COUNTDOWN_SMS_VERITY)
                }

                // Code 4011 starts the extra check, code 4012 opens ToLoginDialog, and any other
                // code that AppUtils.checkErrorCode does not handle shows the server message or a
                // default text. Every failure, these included, then moves to SMS_VERITY_FAILED,
                // which enables resending.
                override fun onRequestFailure(result: SmsCodeResult?) {
                    if (result != null) {
                        if (result.code == 4011) {
                            sendSmsCode(true, null)
                        } else if (result.code == 4012) {
                            val dialog = ToLoginDialog(context) {
                            }
                            dialog.show()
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
                    changeVerityStatus(SMS_VERITY_FAILED)
                }
            }

        // States for changeVerityStatus. The values only need to be distinct from each other and
        // from the initial -1.
        val WAIT_INPUT_PHONENUMBER = 1
        val CAN_SEND_SMS = 2
        val COUNTDOWN_SMS_VERITY = 3
        val SMS_VERITY_FAILED = 4
        val txt_send_msg: String = "获取验证码"
        // Holds the running countdown so that the next state change and onDestroyView can cancel
        // it.
        var mCountDownWorker: CountDownWorker? = null
        var password = ""

        // A repeated call with the current state is ignored, so a second COUNTDOWN_SMS_VERITY does
        // not restart the timer. Otherwise any running countdown is cancelled before the new state
        // applies, so at most one timer runs.
        fun changeVerityStatus(status: Int) {
            if (mCurrentVerityStatus == status) {
                return
            }
            mCurrentVerityStatus = status

            mCountDownWorker?.cancel()
            if (status == WAIT_INPUT_PHONENUMBER) {
                requireView().findViewById<EditText>(R.id.etVerity)?.isEnabled = false
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.isEnabled = false
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.text = txt_send_msg
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.setTextColor(Color.parseColor("#A3A3A3"))
            } else if (status == CAN_SEND_SMS) {
                requireView().findViewById<EditText>(R.id.etVerity)?.isEnabled = false
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.isEnabled = true
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.text = txt_send_msg
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.setTextColor(Color.parseColor("#8955F7"))
            } else if (status == COUNTDOWN_SMS_VERITY) {
                requireView().findViewById<EditText>(R.id.etVerity)?.isEnabled = true
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.isEnabled = false
                // Toggles the soft keyboard for the code field, which has just been enabled.
                InputMethodUtils.toggleSoftInput(requireView().findViewById(R.id.etVerity))
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.setTextColor(Color.parseColor("#8955F7"))
                // Ticks every second and shows whole seconds left. For example, 58999 ms shows
                // "58s". When it finishes, the state becomes SMS_VERITY_FAILED and the button can
                // resend.
                mCountDownWorker = object : CountDownWorker(59 * 1000L, 1 * 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.text =
                            "${millisUntilFinished / 1000}s"
                    }

                    override fun onFinish() {
                        changeVerityStatus(SMS_VERITY_FAILED)
                    }
                }.also {
                    it.start()
                }
            } else if (status == SMS_VERITY_FAILED) {
                requireView().findViewById<EditText>(R.id.etVerity)?.isEnabled = true
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.isEnabled = true
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.setTextColor(Color.parseColor("#8955F7"))
                requireView().findViewById<DinProTextView>(R.id.tvVerityBut)?.text = "重新发送"
            }

    }

    override fun onResume() {
        super.onResume()
        // Registers this fragment as the GeeVerifyUtils listener on every resume, pairing with
        // dispose in onPause.
        GeeVerifyUtils.getInstance().init(context, this)
    }

    override fun onPause() {
        super.onPause()
        GeeVerifyUtils.getInstance().dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (InputMethodUtils.isSoftInputVisible(activity)) {
            InputMethodUtils.hideSoftInput(activity)
        }
        // Passes TAG, the same tag that doVerifyMobile sets on its verify request.
        RetrofitManager.unregister(TAG)
        GeeVerifyUtils.getInstance().dispose()

        // Cancelling here stops onTick from calling requireView, which throws once the fragment's
        // view is gone.
        mCountDownWorker?.cancel()
    }

    private fun doVerifyMobile(smsCode: String) {
        // The request is sent only when a token exists, either stored or pending in tempTokenInfo,
        // and a code was entered; the progress dialog is shown only then.
        if (UserUtils.hasAccessToken() || tempTokenInfo != null) {
            if (!smsCode.isNullOrEmpty()) {
                PromptUtils.showProgressDialog(context, R.string.requesting)
                // Posts mobile, sms_code and sms_type "mobile_login" as JSON to veriftCode on the
                // V2 user-center host.
                var requestBody =
                    PostJsonHelper().put("mobile", phoneNum)
                        .put("sms_code", smsCode)
                        .put("sms_type", "mobile_login")
                        .create()
                RetrofitManager.getApiService(
                    APIConfig.getAPIHost_UserCenter_V2(),
                    ApiV2Service::class.java
                ).veriftCode(requestBody)
                    .setClass(BaseResult::class.java).setTag(TAG).enqueue(
                    object : RequestCallback<BaseResult> {
                        // tempLoginInfo is inserted at the front of the cached login list, and the
                        // list is created if absent. tempTokenInfo becomes the stored access
                        // token. The security check is then marked passed and UserCache.mobileBind
                        // is set. Finally, checkWeakPassword's startLoginToMain opens MainActivity
                        // and finishes the host activity.
                        override fun onRequestSuccess(result: BaseResult?) {
                            //验证成功更新本地cache
                            tempLoginInfo?.apply {
                                var cacheLoginInfos = DevicesCache.loginInfos.data
                                if (cacheLoginInfos == null) {
                                    cacheLoginInfos = ArrayList()
                                }
                                cacheLoginInfos.add(0, this)
                                DevicesCache.loginInfos = ListDataWrapper(cacheLoginInfos)
                            }
                            tempTokenInfo?.apply {
                                UserCache.accessTokenResult = this
                            }

                            UserUtils.passSecurityCheck()
                            PromptUtils.dismissProgressDialog()
                            PromptUtils.showToast(getString(R.string.verify_mobile_success))
                            MobileBindStatusResult().also {
                                it.bind = true
                            }.also {
                                UserCache.mobileBind = true
                            }
                            ThridLoginActivity.checkWeakPassword(
                                activity,
                                loginType,
                                password,
                                object : ThridLoginActivity.OnWeakPasswordListener {
                                    override fun startLoginToMain() {
                                        MainActivity.startMainActivity(context)
                                        activity?.apply {
                                            this.finish()
                                        }
                                    }
                                }
                            )
                        }

                        // The progress dialog is always dismissed first. Codes handled by
                        // AppUtils.checkErrorCode get no toast here; others show the server
                        // message or a default text, and a null result shows the default.
                        override fun onRequestFailure(result: BaseResult?) {
                            PromptUtils.dismissProgressDialog()
                            result?.let {
                                if (!AppUtils.checkErrorCode(it.code)) {
                                    if (!TextUtils.isEmpty(it.serverMsg)) {
                                        PromptUtils.showToast(it.serverMsg)
                                    } else {
                                        PromptUtils.showToast(R.string.failed_to_verify_cell_phone_number)
                                    }
                                }
                            } ?: let {
                                PromptUtils.showToast(R.string.failed_to_verify_cell_phone_number)
                            }
                        }
                    }
                )

            }
        }
    }
}
