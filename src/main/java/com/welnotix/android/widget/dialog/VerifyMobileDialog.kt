/*
 * Shows a bottom sheet that takes a phone number, gets an SMS code for it and then binds,
 * verifies, resets a password or logs in with that code. Which of these runs depends on the
 * SmsCodeType set by the caller and on the string `type`. One layout holds two stages: number
 * entry (prefix, number field, submit button) and code entry (six digit boxes that mirror a hidden
 * EditText, a countdown and a resend button). The SMS-send callbacks move the sheet to the code
 * stage and changePhoneNum moves it back. Submit reaches sendSmsCode through PhoneCheckUtils,
 * GeeVerifyUtils or a delayed handler message, and typing the sixth digit calls the matching
 * submit method. One Handler drives the 60-second resend countdown and the delayed send, and
 * dismiss stops it along with the keyboard observer, the loading toast and the GeeVerify session.
 */
package com.welnotix.android.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.user.account.BindSuccessActivity
import com.welnotix.android.activity.user.account.ChangePasswordActivity
import com.welnotix.android.activity.user.account.SelectAccountActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.base.ActivityManager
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
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.ModuleID
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.EditTextUtils
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PhoneCheckUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.VibratorHelper
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.PhoneTextWatcher
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * Built with the host context, which also finds the Activity for keyboard tracking and starts the
 * follow-up screens. The dialog registers itself as the GeeVerify listener, so captcha results
 * come back to geeVerifySuccess.
 */
@NBSInstrumented
class VerifyMobileDialog(
    private val mActivity: Context
) : BaseDialog(mActivity, R.layout.verify_mobile_dialog, -1, -1, Gravity.BOTTOM),
    View.OnClickListener, GeeVerifyUtils.JVerifyListener {
    /**
     * Digit count for the current country, 11 by default. It feeds setPhoneEditTextMaxLeng and
     * StringUtils.isPhoneNumFormat, and picking a prefix replaces it with that country's length.
     */
    private var maxPhoneNumLength = 11
    /**
     * True when the prefix is 86. It decides whether submit goes through the phone-check or verify
     * flows or straight to SMS, and whether the prefix is joined to the number sent for password
     * reset.
     */
    private var isChina = true
    private lateinit var mInputClearBt: View
    /**
     * Password sent with findPassword. Set it with setPassword before the reset flow submits.
     */
    private var mPassword: String? = null
    private var mTextViewPhonePrefixCode: TextView? = null
    private lateinit var mVeirfyHintView: TextView
    private var mPhoneEditText: EditText? = null
    private lateinit var finish_btn: RelativeLayout
    private lateinit var mVerifyBtTv: TextView
    private lateinit var mBindHintView: TextView
    private var error_code_tip: TextView? = null
    private var btn_resend: TextView? = null
    /**
     * Flow chosen by the caller. When null, the submit label stays as laid out and sendSmsCode
     * relies only on `type`.
     */
    private var mType: SmsCodeType? = null
    /**
     * Country calling code without a plus sign. It is shown as "+code" and passed to the SMS-send
     * APIs.
     */
    private var mPrefixCode = "86"
    private var mTimeLayout: View? = null
    private var mSmsEdiTextView: EditText? = null
    /**
     * Six display boxes, one per code digit, filled from the hidden code field by
     * setEditTextListener.
     */
    private var mTextViews: Array<RoundTextView>? = null
    private var counterDownTv: TextView? = null
    /**
     * When false, tapping the prefix does nothing (see onClick).
     */
    private var canEditPrefixcode = true
    private var mPhoneTextWatcher: PhoneTextWatcher? = null
    /**
     * Latest number content from mPhoneTextWatcher, refreshed on every edit. Every request built
     * here reads it.
     */
    private var mPhoneNum: String? = null
    /**
     * Tracks whether the clear button was already made visible, so the watcher does not set it
     * again on every keystroke.
     */
    private var mClearBtShow = false
    /**
     * Receives the country picked in PhonePrefixCodeDialog.
     */
    private val prefixCodeCallback: PhonePrefixCodeDialog.CallBack =
        @Suppress("UNCHECKED_CAST")
        object : PhonePrefixCodeDialog.CallBack {
            // Reads "prefixcode" and "length" from the map. If "prefixcode" is missing, the `!!`
            // throws before the length is read, max_length stays empty and the length limit is
            // left unchanged. The length goes through Double, so "11.0" becomes 11. A length of 0
            // falls back to a 15-digit limit, which setPhoneEditTextMaxLeng turns into 17
            // characters.
            override fun onSelectCode(country_map: Map<String, Any>) {
                var max_length = ""
                try {
                    mPrefixCode = country_map["prefixcode"]!!.toString()
                    max_length = country_map["length"]!!.toString()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (!StringUtils.isEmpty(max_length)) {
                    maxPhoneNumLength = max_length.toDouble().toInt()
                    if (maxPhoneNumLength == 0) {
                        setPhoneEditTextMaxLeng(15)
                    } else {
                        setPhoneEditTextMaxLeng(maxPhoneNumLength)
                    }
                }
                // Clearing the field runs the phone watcher, which disables submit until a number
                // valid for the new country is typed.
                mPhoneEditText?.setText("")
                mTextViewPhonePrefixCode?.text = "+$mPrefixCode"
                isChina = StringUtils.equal("86", mPrefixCode)
                // Returns the sheet to the number stage and stops any running countdown tick.
                changePhoneNum()
            }

            // onClick dismisses this dialog before opening the picker, so closing the picker shows
            // this dialog again.
            override fun onDismiss() {
                this@VerifyMobileDialog.show()
            }

        }
    /**
     * Set by the caller. Only when it is true does the watcher's second visibility check force the
     * clear icon visible for a non-empty number.
     */
    var isActive = false
    /**
     * Seconds left before a resend is allowed; 0 means the resend button is shown. It counts down
     * from SEND_SMS_INTERVAL in mUpdateReSendTimeHandler.
     */
    private var mReSendTimeLeft: Long = 0

    private var intentData: Intent? = null
    /**
     * Sub-flow key compared with the KEY_* constants in sendSmsCode and in the code watcher.
     * sendSmsCode and goSmsCode overwrite it only for BIND_MOBILE, FIND_PASSWORD and
     * VERIFY_MOBILE, so other values such as KEY_VERIFY_BIND or KEY_RESET_PASSWORD_NEW must be set
     * by the caller.
     */
    var type = ""
    var onMobileBindListener: OnMobileBindListener? = null
    /**
     * Created in show() when an Activity can be found, and closed in dismiss().
     */
    var mKeyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Created anew on each show() and used to post resetContentRunnable.
     */
    var handler: Handler? = null
    var resetContentRunnable: Runnable? = null
    private var ivBack: View? = null

    /**
     * Wires views and listeners. The layout must contain every id looked up here, because the
     * lateinit fields and many findViewById results are used later without null checks.
     */
    init {
        val window = window
        if (window != null) {
            window.setType(1000)
        }
        setCancelable(true)
        val attributes = window?.attributes
        // With a zero dim amount, the host screen behind the sheet is not darkened.
        attributes?.dimAmount = 0.0f
        window?.attributes = attributes
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.Atc020b001).setOnClickListener(this)
        mInputClearBt = findViewById(R.id.Atc020b003)
        mInputClearBt.setOnClickListener(this)
        mTextViewPhonePrefixCode = findViewById(R.id.Atc020b002)
        mVeirfyHintView = findViewById(R.id.bind_phone_tv)
        mPhoneEditText = findViewById(R.id.id_verify_mobile_phone_num)
        finish_btn = findViewById(R.id.Atc020b004)
        finish_btn.setOnClickListener(this)
        mVerifyBtTv = findViewById(R.id.verify_mobile_submit_text)
        mTextViewPhonePrefixCode?.setOnClickListener(this)
        mBindHintView = findViewById(R.id.bind_phone_hint)
        counterDownTv = findViewById(R.id.counter_down_tip)
        // Submit stays disabled until the watcher sees a number that passes the format check.
        finish_btn.setEnabled(false)
        initPhoneEditText()
        setOnShowListener {
            mType ?: return@setOnShowListener
            mVerifyBtTv.setText("验证")
        }
        // Registers this dialog as the callback target, so results arrive at geeVerifySuccess,
        // geeVerifyFail, userOldVerify and geeVerifyState.
        GeeVerifyUtils.getInstance().init(mActivity, this as GeeVerifyUtils.JVerifyListener)
        // Runs however the dialog goes away, including outside touch and back. It releases the
        // phone-check helper and the GeeVerify session and records a close event.
        setOnDismissListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc086b004")
            PhoneCheckUtils.instance?.onRelease()
            GeeVerifyUtils.getInstance().dispose()
        }
        SensorsUtils.instance.reportAppViewScreen("Atc086")
        // Sets up the code boxes, error tip, resend button and show listener. It must run in init,
        // because the SMS callbacks write to error_code_tip, mTimeLayout and mTextViews.
        initSendCodeView()
        findViewById<RoundRelativeLayout>(R.id.lay_space).setOnClickListener(this)
        findViewById<ImageView>(R.id.space).setOnClickListener(this)
        // Dragging the sheet down past the drag layout's threshold dismisses it; the other slide
        // events are ignored.
        findViewById<BottomDragLayout>(R.id.layoutDrag)
            .slideListener = object : BottomDragLayout.OnSlideListener {
                override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {

                }

                override fun onSlideState(state: Int) {

                }

                override fun onSlideRelease(overSlop: Boolean) {
                    if (overSlop){
                        dismiss()
                    }
                }
            }
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity. If the chain ends on a context
     * that is not an Activity, such as the application, it returns null. show() uses it for the
     * keyboard observer and resendPwdSmsCode uses it to reach the host intent.
     */
    private fun getActivity(context: Context?): Activity? {
        var context = context
        while (context !is Activity && context is ContextWrapper) {
            context = context.baseContext
        }
        return if (context is Activity) {
            context
        } else {
            null
        }
    }

    /**
     * Call before the user submits, because onClick, goSmsCode and sendSmsCode branch on this
     * value.
     */
    fun setType(type: SmsCodeType) {
        mType = type
    }

    /**
     * Only greys the prefix when locking it; passing true later does not restore the colour.
     */
    fun setCanEditPrefixcode(canEditPrefixcode: Boolean) {
        this.canEditPrefixcode = canEditPrefixcode
        if (!canEditPrefixcode) {
            mTextViewPhonePrefixCode?.setTextColor(
                context.resources
                    .getColor(R.color.color_999999)
            )
        }
    }

    fun setPassword(password: String) {
        mPassword = password
    }

    fun setBindHintText(hintText: String) {
        mBindHintView.text = hintText
    }

    fun setVerifyHintText(hintText: String) {
        mVeirfyHintView.text = hintText
    }

    /**
     * Setting the text runs the phone watcher, so submit state and mPhoneNum update as if the
     * number were typed.
     */
    fun setPhoneNumber(phone: String) {
        mPhoneEditText?.setText(phone)
    }

    /**
     * Updates the shown prefix and isChina without changing the length limit, unlike the picker
     * callback.
     */
    fun setPrefixCode(prefixCode: String) {
        mPrefixCode = prefixCode
        mTextViewPhonePrefixCode?.text = "+$mPrefixCode"
        isChina = StringUtils.equal("86", mPrefixCode)
    }

    //初始化手机号部分
    private fun initPhoneEditText() {
        // Applies the default 11-digit limit, which becomes 13 characters once room for spaces is
        // added.
        setPhoneEditTextMaxLeng(maxPhoneNumLength)
        mPhoneTextWatcher = object : PhoneTextWatcher(mPhoneEditText) {
            // Runs after each edit. It refreshes mPhoneNum, toggles the clear button and the phone
            // error tip, then enables submit and the prefix selector only when the number passes
            // StringUtils.isPhoneNumFormat for maxPhoneNumLength.
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // The base PhoneTextWatcher handles the text first; its `content` is what every
                // request sends as the number.
                mPhoneNum = mPhoneTextWatcher!!.content
                if (StringUtils.isEmpty(mPhoneNum)) {
                    mInputClearBt.visibility = View.GONE
                    mClearBtShow = false
                    findViewById<ImageView>(R.id.Atc020b003).visibility = View.GONE
                } else {
                    if (!mClearBtShow) {
                        mInputClearBt.visibility = View.VISIBLE
                        mClearBtShow = true
                    }
                    // Any edit hides an earlier phone-stage error.
                    if (findViewById<TextView>(R.id.error_code_phone).visibility != View.GONE) {
                        findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
                    }
                    if (isActive) {
                        findViewById<ImageView>(R.id.Atc020b003).visibility = View.VISIBLE
                    }
                }
                if (StringUtils.isPhoneNumFormat(mPhoneNum, maxPhoneNumLength)) {
                    finish_btn.setEnabled(true)
                    mTextViewPhonePrefixCode?.setTextColor(
                        context.resources
                            .getColor(R.color.black)
                    )
                    mTextViewPhonePrefixCode?.setEnabled(true)
                } else {
                    finish_btn.setEnabled(false)
                    mTextViewPhonePrefixCode?.setTextColor(
                        context.resources
                            .getColor(R.color.color_999999)
                    )
                    mTextViewPhonePrefixCode?.setEnabled(false)
                    // An invalid number also hides the change-number link, which belongs to the
                    // code stage.
                    findViewById<TextView>(R.id.change_phone_num).visibility = View.GONE
                }
            }
        }
        // Tapping the link returns to number entry.
        findViewById<TextView>(R.id.change_phone_num).setOnClickListener {
            changePhoneNum()
        }
        mPhoneEditText?.addTextChangedListener(mPhoneTextWatcher)
        // Accepts only digits but reports a phone input type, so the soft keyboard opens as a
        // phone pad.
        mPhoneEditText?.keyListener = object : DigitsKeyListener() {
            override fun getInputType(): Int = InputType.TYPE_CLASS_PHONE
        }
        // Returning false lets the field handle the touch as usual.
        mPhoneEditText?.setOnTouchListener { view, motionEvent ->
            false
        }
        mPhoneEditText?.setOnClickListener { SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc086b003") }
    }

    /**
     * Handles taps on the close button, prefix, clear icon, submit button and the area around the
     * sheet.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.Atc020b001 -> {//退出按钮
                // The keyboard is hidden before dismissing so it does not stay over the host
                // screen.
                if (InputMethodUtils.isInputMethodShowing()) {
                    InputMethodUtils.hideSoftInput(
                        currentFocus
                    )
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc086b004")
                dismiss()
            }
            // Dismissing first leaves only the picker on screen; prefixCodeCallback.onDismiss
            // shows this dialog again.
            R.id.Atc020b002 -> {
                if (canEditPrefixcode) {
                    dismiss()
                    val dialog =
                        PhonePrefixCodeDialog(mActivity, prefixCodeCallback)
                    dialog.show()
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc086b001")
                }
            }
            R.id.Atc020b003 ->//删除电话号码按钮
                changePhoneNum()
            // Submit shows the loading toast first. For 86 numbers it then branches on mType;
            // every other prefix goes straight to the SMS code step.
            R.id.Atc020b004 -> {//提交
                showLoadingDialog(LOADING)
                val phoneNumber = if (isChina) mPhoneNum else mPrefixCode + mPhoneNum!!
                if (isChina) {
                    if (mType === SmsCodeType.VERIFY_MOBILE) {//验证手机号码
                        verifyMobile()
                    } else if (mType === SmsCodeType.VERIFY_STAR_MOBILE) {//直接发验证码
                        goSmsCode()
                    } else {//绑定Or找回密码
                        // Resolves an Activity from the dialog's context, or failing that from a
                        // view's context, for PhoneCheckUtils.
                        val activity: Activity? =
                            ActivityManager.scanForActivity(mActivity)
                                ?: ActivityManager.scanForActivity(mVerifyBtTv.context)
                        // Checks the number before any SMS is sent. On success, bind or reset
                        // proceeds with a null smsCode. On failure, the SMS step runs and the
                        // listener is told through toSms.
                        PhoneCheckUtils.instance?.checkoutPhone(
                            activity,
                            mPhoneNum,
                            object : PhoneCheckUtils.CallBack {
                                override fun onSuccess() {
                                    if (mType === SmsCodeType.BIND_MOBILE) {
                                        doBindMobile()
                                    } else if (mType === SmsCodeType.FIND_PASSWORD) {
                                        doSetPassword(phoneNumber)
                                    }
                                }

                                override fun onFail() {
                                    goSmsCode()
                                    onMobileBindListener?.toSms()
                                }
                            })
                    }
                } else {
                    goSmsCode()
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc086b003")
            }
            com.valmenix.rtc.R.id.space -> {
                dismiss()
            }
            R.id.line -> {
                InputMethodUtils.hideSoftInput(currentFocus)
            }
        }
    }


    /**
     * Resumes a countdown left from an earlier show, resets the drag layout after 200 ms and
     * starts keyboard tracking so the content sits above the keyboard.
     */
    override fun show() {
        super.show()
        if (mReSendTimeLeft > 0) {
            // The pending tick is removed before posting, so two tick chains never run together
            // and count down twice per second.
            mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME)
            mUpdateReSendTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_RESEND_TIME, 1000)
        }
        handler = Handler()
        resetContentRunnable = Runnable { findViewById<BottomDragLayout>(R.id.layoutDrag).resetView() }
        handler?.removeCallbacks(resetContentRunnable!!)
        resetContentRunnable?.let { handler?.postDelayed(it, 200) }
        // A one-element array lets the observer remember the last height between calls.
        val lastHeight = intArrayOf(0)
        getActivity(mActivity)?.let {
            mKeyboardHeightProvider = KeyboardHeightProvider(it)
            mKeyboardHeightProvider?.setKeyboardHeightObserver(object : KeyboardHeightObserver {
                override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
                    // Repeated reports of the same height are ignored, so margins are only set on
                    // a real change.
                    if (lastHeight[0] == height) {
                        return
                    }
                    lastHeight[0] = height
                    val layoutParams =
                        findViewById<View>(R.id.content_layout).layoutParams as RelativeLayout.LayoutParams
                    // When the keyboard is hidden, a 60 dp bottom margin plus one pixel is kept.
                    // When it is shown, the content is lifted by the keyboard height plus one (a
                    // report of 800 px gives a margin of 801) and the drag reset runs again.
                    if (height == 0) {
                        layoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(60) + 1)
                    } else {
                        layoutParams.setMargins(0, 0, 0, height + 1)
                        handler?.post(resetContentRunnable!!)
                    }

                }
            })
            Handler().postDelayed({ mKeyboardHeightProvider?.start() }, 200)
        }
    }

    //改变手机号
    private fun changePhoneNum() {
        //显示整个电话号码
        mPhoneEditText?.visibility = View.VISIBLE
        // Moves the sheet back to the number stage. It hides the masked number and the code row,
        // clears the number and the six boxes, stops the countdown tick, and shows a disabled
        // submit button with the prefix enabled. mReSendTimeLeft keeps its value, so a later
        // show() resumes the countdown.
        findViewById<DinNumTextView>(R.id.send_number_tip)?.visibility = View.GONE
        findViewById<ImageView>(R.id.line).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.lay_vertify_code)?.visibility = View.GONE
        // Clearing the text runs the phone watcher, which hides the clear button and disables
        // submit.
        mPhoneEditText?.setText("")
        // Only the pending tick is dropped; a delayed MSG_SEND_SMS_CODE stays queued.
        mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME)
        findViewById<RelativeLayout>(R.id.Atc020b004)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.Atc020b004).setEnabled(false)
        if (findViewById<TextView>(R.id.error_code_phone).visibility != View.GONE) {
            findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
        }
        //清空验证码栏
        mTextViews?.let {
            for (mSmsCodeTextView in it) {
                mSmsCodeTextView.text = ""
            }
        }
        mTextViewPhonePrefixCode?.setTextColor(
            context.resources
                .getColor(R.color.black)
        )
        mTextViewPhonePrefixCode?.setEnabled(true)
        findViewById<TextView>(R.id.change_phone_num).visibility = View.GONE
        val inputManager =
            context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        mSmsEdiTextView?.requestFocus()
        inputManager.showSoftInput(mSmsEdiTextView, 0)
    }

    //验证手机号是否有效
    private fun verifyMobile() {
        // Proceeds only when a network is available and its type code is none of -1, 0 or 1;
        // otherwise a weak-network toast is shown. When it proceeds, GeeVerify runs and a passing
        // result reaches geeVerifySuccess, which sends the SMS code.
        if (EnvironmentUtils.Network.isNetWorkAvailable() && EnvironmentUtils.Network.type() != -1 && EnvironmentUtils.Network.type() != 0 && EnvironmentUtils.Network.type() != 1
        ) {
            GeeVerifyUtils.getInstance().verifyAndSubmit(mActivity)
        } else {
            PromptUtils.showToast(mActivity.getString(R.string.network_signal_weak_please_check_the_network))
        }
    }

    /**
     * Turns a digit count into a character limit with room for separator spaces. Eight or more
     * digits get 2 extra (11 becomes 13), 4 to 7 digits get 1 (6 becomes 7), and 3 or fewer get
     * none.
     */
    private fun setPhoneEditTextMaxLeng(maxLengIn: Int) {
        var maxLeng = maxLengIn
        // 为号码中的分隔空格预留长度
        if (maxLeng >= 8) {
            maxLeng += 2
        } else if (maxLeng > 3) {
            maxLeng++
        }
        // Replaces every filter on the field with this single length filter.
        mPhoneEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLeng))
    }

    /**
     * Maps mType to type, then sends the code 500 ms later: MSG_SEND_SMS_CODE on
     * mUpdateReSendTimeHandler calls sendSmsCode(false, null). VERIFY_STAR_MOBILE and other types
     * keep whatever type the caller set.
     */
    private fun goSmsCode() {
        if (mType === SmsCodeType.BIND_MOBILE) {
            type = SmsCodeActivity.KEY_PERFECT
        } else if (mType === SmsCodeType.FIND_PASSWORD) {
            type = SmsCodeActivity.KEY_RESET_PASSWORD
        } else if (mType === SmsCodeType.VERIFY_MOBILE) {
            type = SmsCodeActivity.KEY_VERIFY
        }
        mUpdateReSendTimeHandler.sendEmptyMessageDelayed(MSG_SEND_SMS_CODE, 500)
    }

    /**
     * Uses the app-wide current Activity, not this dialog's context.
     */
    private fun getActivity(): Activity? {
        return ActivityManager.instance().currentActivity
    }

    /**
     * 提示框
     *
     * @param state
     */
    private fun showLoadingDialog(state: Int) {
        // The toast appears only when the current Activity is a FragmentActivity; otherwise
        // nothing is shown.
        val context = getActivity()
        if (context is FragmentActivity) {
            // Each state dismisses the previous toast and shows a new one under the same tag, so
            // loadingDialog tracks at most one. LOADING marks it as loading with isDismiss false,
            // while SUCCESS and ERROR set isDismiss true. All three use a 3000 ms countdown in
            // 1000 ms steps.
            when (state) {
                LOADING -> {
                    val dialog = loadingDialog
                    dialog?.dismiss()
                    loadingDialog = SmallToastStyleDialog()
                    loadingDialog!!.setIsLoad()
                    loadingDialog!!.millisInFuture = 3000
                    loadingDialog!!.countDownInterval = 1000
                    loadingDialog!!.isDismiss = false
                    loadingDialog!!.setIconText(R.drawable.pic_dialog_load, "验证中")
                    loadingDialog!!.show(context.supportFragmentManager, "loadingDialog")
                }
                SUCCESS -> {
                    val success = loadingDialog
                    success?.dismiss()
                    loadingDialog = SmallToastStyleDialog()
                    loadingDialog!!.millisInFuture = 3000
                    loadingDialog!!.countDownInterval = 1000
                    loadingDialog!!.isDismiss = true
                    loadingDialog!!.setIconText(R.drawable.pic_dialog_check, "验证成功")
                    loadingDialog!!.show(context.supportFragmentManager, "loadingDialog")
                }
                ERROR -> {
                    val error = loadingDialog
                    error?.dismiss()
                    loadingDialog = SmallToastStyleDialog()
                    loadingDialog!!.millisInFuture = 3000
                    loadingDialog!!.countDownInterval = 1000
                    loadingDialog!!.isDismiss = true
                    loadingDialog!!.setIconText(R.drawable.pic_dialog_close, "验证失败")
                    loadingDialog!!.show(context.supportFragmentManager, "loadingDialog")
                }
            }
        }
    }

    /**
     * Current toast from showLoadingDialog. Request callbacks and dismiss() also close it
     * directly.
     */
    var loadingDialog: SmallToastStyleDialog? = null
    /**
     * Binds mPhoneNum to the logged-in account. smsCode is null when PhoneCheckUtils succeeded and
     * holds the six digits when the code watcher calls this.
     */
    private fun doBindMobile(smsCode: String? = null) {

        showLoadingDialog(LOADING)
        // The change-number link is disabled and shown in the lighter blue during the request;
        // both callbacks restore it.
        findViewById<TextView>(R.id.change_phone_num).setEnabled(false)
        findViewById<TextView>(R.id.change_phone_num).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.color_518AFB
            )
        )
        UserSystemAPI.bindMobile(UserUtils.accessToken, isChina, mPhoneNum, smsCode)
            .execute(object : RequestCallback<BindNumberGiftResult> {

                override fun onRequestSuccess(result: BindNumberGiftResult) {
                    loadingDialog?.dismiss()
                    MobileBindStatusResult().setBind(true)
                    UserCache.mobileBind = true
                    // A cached user is required here. Detail info is created when absent so the
                    // mobile number and bind flag can be stored, and the updated object is written
                    // back to UserCache.
                    val oldUserInfo = UserCache.userInfo!!
                    var detailInfo = oldUserInfo.detailInfo
                    if (detailInfo == null) {
                        detailInfo = UserInfo.DetailInfo()
                    }
                    detailInfo.setMobile_bind(true)
                    detailInfo.mobile = mPhoneNum
                    oldUserInfo.detailInfo = detailInfo
                    UserCache.userInfo = oldUserInfo
                    UserUtils.updateBindMobileState()
                    CommandCenter.instance()
                        .exeCommand(Command(CommandID.MOBILE_BIND_SUCCESS), ModuleID.USER_SYSTEM)
                    // In the KEY_VERIFY_BIND flow the success screen receives the masked number
                    // from send_number_tip; other flows only broadcast ISSUE_BIND_PHONE_SUCCESS.
                    if (KEY_VERIFY_BIND == type) {
                        val intent1 = Intent(mActivity, BindSuccessActivity::class.java)
                        intent1.putExtra(
                            SmsCodeActivity.PHONE_NUMBER_INTENT,
                            findViewById<DinNumTextView>(R.id.send_number_tip).getText().toString()
                        )
                        context.startActivity(intent1)
                    } else {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_BIND_PHONE_SUCCESS)
                    }
                    success()
                    showLoadingDialog(SUCCESS)
                    // The dialog dismisses one second after the success toast appears.
                    if (window != null) {
                        val decorView = window!!.decorView
                        decorView?.postDelayed({ this@VerifyMobileDialog.dismiss() }, 1000)
                    }
                    onMobileBindListener?.onBind(true)
                    findViewById<TextView>(R.id.change_phone_num).setEnabled(true)
                    findViewById<TextView>(R.id.change_phone_num).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_FF518AEB
                        )
                    )
                }

                // On failure the code is reported through AppUtils and the server message replaces
                // the tip text when present, else the old text stays. The phone vibrates, and
                // clearing the code field also empties the six boxes through the watcher.
                override fun onRequestFailure(result: BindNumberGiftResult) {
                    AppUtils.checkErrorCode(
                        result.code, false
                    )
                    if (!TextUtils.isEmpty(result.serverMsg)) {
                        error_code_tip?.text = result.serverMsg
                    }
                    error_code_tip?.visibility = View.VISIBLE
                    errorSmsCode(true)
                    mSmsEdiTextView?.setText("")
                    onMobileBindListener?.onBind(false)
                    findViewById<TextView>(R.id.change_phone_num).setEnabled(true)
                    findViewById<TextView>(R.id.change_phone_num).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_FF518AEB
                        )
                    )
                }
            })
    }

    /**
     * Shows the error toast, and vibrates for 500 ms when asked to.
     */
    fun errorSmsCode(needVibrator: Boolean = false) {
        showLoadingDialog(ERROR)
        if (needVibrator) {
            VibratorHelper.vibrate(500)
        }
    }

    //设置密码
    private fun doSetPassword(phoneNumber: String?, smsCode: String? = null) {
        // smsCode is null when reached from PhoneCheckUtils and the typed code otherwise. On
        // success the user is logged out and the login screen opens.
        showLoadingDialog(LOADING)
        UserSystemAPI.findPassword(phoneNumber, isChina, smsCode, mPassword)
            .execute(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult) {
                    PromptUtils.showToast("设置密码成功，请重新登录")
                    showLoadingDialog(SUCCESS)
                    UserUtils.logout()
                    CommandCenter.instance().exeCommand(Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM)
                    mActivity.startActivity(Intent(mActivity, EntryLoginActivity::class.java))
                }

                override fun onRequestFailure(result: BaseResult) {
                    // A wrong SMS code and a bad password format get their own messages. Other
                    // codes show the server text or the default text only when
                    // AppUtils.checkErrorCode returns false.
                    if (result.code == ResultCode.ERROR_SMS_AUTH_CODE.code) {
                        error_code_tip?.text = "验证码错误"
                        errorSmsCode(true)
                        error_code_tip?.visibility = View.VISIBLE
                    } else if (result.code == ResultCode.ERROR_PASSWORD_FORMAT.code) {
                        PromptUtils.showToast(mActivity.getString(R.string.password_length_out_range))
                    } else if (!AppUtils.checkErrorCode(result.code, false)) {
                        if (!TextUtils.isEmpty(result.serverMsg)) {
                            error_code_tip?.text = result.serverMsg
                        } else {
                            error_code_tip?.text =
                                context.getText(R.string.failed_to_set_up_password)
                        }
                        errorSmsCode(true)
                        error_code_tip?.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * GeeVerify passed, so the code is sent with the captcha result as request params.
     */
    override fun geeVerifySuccess(params: Map<String, Any>) {
        sendSmsCode(false, params)
    }

    override fun userOldVerify() {
        LogUtils.d("VerifyMobileDialog", "userOldVerify")
    }

    override fun geeVerifyFail() {
        LogUtils.d("VerifyMobileDialog", "geeVerifyFail")
    }

    override fun geeVerifyState(state: Boolean) {

    }

    //初始化验证码部分
    private fun initSendCodeView() {
        // Accepts the prefix with or without a plus sign. It can only set isChina to true, never
        // back to false.
        if (StringUtils.equal(
                mPrefixCode,
                "86"
            ) || StringUtils.equal(mPrefixCode, "+86")
        ) {
            isChina = true
        }
        initEditTextView()
        error_code_tip = findViewById(R.id.error_code_tip)
        mTimeLayout = findViewById(R.id.sms_code_time_layout)
        btn_resend = findViewById(R.id.btn_resend)
        ivBack = findViewById(R.id.Atc020b001)
        ivBack?.setOnClickListener(this)
        // In the KEY_VERIFY flow, resend first runs GeeVerify, because sendSmsCode(true) only
        // starts the captcha; other flows resend directly. The code field is cleared either way.
        btn_resend?.setOnClickListener { view ->
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A083b001")
            if (StringUtils.equal(type, KEY_VERIFY)) {
                sendSmsCode(true, null)
            } else sendSmsCode(false, null)
            mSmsEdiTextView?.setText("")
        }
        // 200 ms after showing, the visible input is focused and the keyboard opened. When both
        // inputs are visible, the phone field wins because it is handled last.
        setOnShowListener(DialogInterface.OnShowListener {
            if (mType != null) {
                mVerifyBtTv.setText("验证")
            }
            val inputManager =
                context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            mSmsEdiTextView?.postDelayed({
                if (mSmsEdiTextView != null && mSmsEdiTextView!!.visibility == View.VISIBLE) {
                    mSmsEdiTextView?.requestFocus()
                    inputManager.showSoftInput(mSmsEdiTextView, 0)
                }
                if (mPhoneEditText != null && mPhoneEditText!!.visibility == View.VISIBLE) {
                    mPhoneEditText?.requestFocus()
                    inputManager.showSoftInput(mPhoneEditText, 0)
                }
            }, 200)
        })
    }

    /**
     * With isGeeTest true it only starts the captcha and returns; the send happens later from
     * geeVerifySuccess with params. Otherwise it maps mType to type and picks the API by type.
     * Login, password and bind keys use resendSmsCode with the matching SmsCodeType,
     * KEY_RESET_PASSWORD_NEW uses resendPwdSmsCode, and KEY_VERIFY and KEY_VERIFY_STAR use the two
     * verify senders. A type that matches none sends nothing.
     */
    private fun sendSmsCode(isGeeTest: Boolean, params: Map<String, Any>?) {
        if (isGeeTest) {
            GeeVerifyUtils.getInstance().verifyAndSubmit(context)
            return
        }
        if (mType === SmsCodeType.BIND_MOBILE) {
            type = SmsCodeActivity.KEY_PERFECT
        } else if (mType === SmsCodeType.FIND_PASSWORD) {
            type = SmsCodeActivity.KEY_RESET_PASSWORD
        } else if (mType === SmsCodeType.VERIFY_MOBILE) {
            type = SmsCodeActivity.KEY_VERIFY
        }
        if (StringUtils.equal(type, KEY_PHONE_LOGING)) {
            resendSmsCode(
                SmsCodeType.LOGIN,
                mPhoneNum,
                params
            )
        } else if (StringUtils.equal(type, KEY_RESET_PASSWORD)) {
            resendSmsCode(
                SmsCodeType.FIND_PASSWORD,
                mPhoneNum,
                params
            )
        } else if (StringUtils.equal(type, KEY_RESET_PASSWORD_NEW)) {
            resendPwdSmsCode(params)
        } else if (StringUtils.equal(type, KEY_RESET_PASSWORD_GET_KEY)) {
            resendSmsCode(
                SmsCodeType.FIND_PASSWORD,
                mPhoneNum,
                params
            )
        } else if (StringUtils.equal(type, KEY_PERFECT)) {
            resendSmsCode(
                SmsCodeType.BIND_MOBILE,
                mPhoneNum,
                params
            )
        } else if (StringUtils.equal(type, KEY_VERIFY)) {
            resendSmsVerifyCode(
                SmsCodeType.VERIFY_MOBILE,
                mPhoneNum,
                params
            )
        } else if (StringUtils.equal(type, KEY_VERIFY_BIND)) {
            resendSmsCode(
                SmsCodeType.BIND_MOBILE,
                mPhoneNum,
                params
            )
        } else if (StringUtils.equal(type, KEY_VERIFY_STAR)) {
            resendSmsVerifyCode(mPhoneNum)
        }
    }

    //重发重置密码验证码
    private fun resendPwdSmsCode(params: Map<String, Any>?) {
        // Requests a key with the captcha params and stores it on the host Activity's intent under
        // UPDATA_KEY. It then reuses requestCallback with a null result to switch to the code
        // stage.
        showLoadingDialog(LOADING)
        PublicAPI.requestMmNo(null, params)
            .execute(object : RequestCallback<MmNoResult> {
                override fun onRequestSuccess(result: MmNoResult?) {
                    if (result != null) {
                        getActivity(context)?.intent?.putExtra(ChangePasswordActivity.UPDATA_KEY, result.key)
                    }
                    requestCallback.onRequestSuccess(null)
                }

                override fun onRequestFailure(result: MmNoResult?) {
                    requestCallback.onRequestFailure(null)
                }
            })
    }

    /**
     * Binds the hidden code field and the boxes edit_1 to edit_6, and blocks copy and paste so a
     * code can only be typed. The box count must match MAX, because the array is filled at indexes
     * 0 to 5 and later read up to MAX.
     */
    private fun initEditTextView() {
        mSmsEdiTextView = findViewById(R.id.sms_code_edit_text)
        mSmsEdiTextView?.isCursorVisible = false
        // The null-filled array is cast to a non-null type; each slot is filled on the next lines
        // before any read.
        mTextViews = arrayOfNulls<RoundTextView>(MAX) as Array<RoundTextView>
        mTextViews!![0] = findViewById(R.id.edit_1)
        mTextViews!![1] = findViewById(R.id.edit_2)
        mTextViews!![2] = findViewById(R.id.edit_3)
        mTextViews!![3] = findViewById(R.id.edit_4)
        mTextViews!![4] = findViewById(R.id.edit_5)
        mTextViews!![5] = findViewById(R.id.edit_6)
        setEditTextListener()
        EditTextUtils.disableCopyAndPaste(mSmsEdiTextView)
    }

    /**
     * Mirrors the hidden field into the boxes and submits as soon as MAX digits are present.
     */
    private fun setEditTextListener() {
        //监听输入的改变设置监听器
        mSmsEdiTextView?.addTextChangedListener(object : TextWatcher {
            var inputContent: String? = null
            override fun beforeTextChanged(i: CharSequence, i1: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(i: CharSequence, i1: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(s: Editable) {
                inputContent = mSmsEdiTextView?.getText().toString()
                // Any edit clears the previous error text.
                error_code_tip?.text = ""
                // Any edit that leaves six or more digits submits again, dispatched on type.
                // KEY_VERIFY_STAR has no branch here.
                if (inputContent!!.length >= MAX) {
                    error_code_tip?.visibility = View.GONE
                    if (StringUtils.equal(type, KEY_PHONE_LOGING)) {//登录
                        doLogin(mPhoneNum, isChina, inputContent)
                    } else if (StringUtils.equal(type, KEY_RESET_PASSWORD)) {//重置密码
                        // Password reset joins the prefix for non-86 numbers: prefix "852" and
                        // number "12345678" are sent as "85212345678".
                        doSetPassword(if (isChina) mPhoneNum else mPrefixCode + mPhoneNum, inputContent)
                    } else if (StringUtils.equal(
                            type, KEY_RESET_PASSWORD_NEW
                        )
                    ) {
                        doResetPassword(inputContent)
                    } else if (StringUtils.equal(
                            type, KEY_RESET_PASSWORD_GET_KEY
                        )
                    ) {
                        doResetPassword(inputContent)
                    } else if (StringUtils.equal(type, KEY_PERFECT)) {
                        doBindMobile(inputContent)
                    } else if (StringUtils.equal(type, KEY_VERIFY_BIND)) {
                        doBindMobile(inputContent)
                    } else if (StringUtils.equal(type, KEY_VERIFY)) {
                        doVerifyMobile(inputContent)
                    }
                }
                // The change-number link is shown and enabled only at exactly six digits;
                // otherwise it is disabled but keeps its visibility.
                if (inputContent != null && inputContent!!.length == 6) {
                    findViewById<TextView>(R.id.change_phone_num).setEnabled(true)
                    findViewById<TextView>(R.id.change_phone_num).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_FF518AEB
                        )
                    )
                    findViewById<TextView>(R.id.change_phone_num).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.change_phone_num).setEnabled(false)
                    findViewById<TextView>(R.id.change_phone_num).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_518AFB
                        )
                    )
                }
                // Box i shows character i or stays blank. Input "123" fills boxes 0 to 2 and
                // clears 3 to 5.
                mTextViews?.let { views ->
                    for (i in 0 until MAX) {
                        if (i < inputContent!!.length) {
                            views[i].text = inputContent!![i].toString()
                        } else {
                            views[i].text = ""
                        }
                    }
                }
            }
        })
    }

    //重设密码
    private fun doResetPassword(smsCode: String?) {
        // An empty code shows a toast and sends no request.
        if (StringUtils.isEmpty(smsCode)) {
            PromptUtils.showToast(R.string.verification_code_emtpy)
            return
        }
        showLoadingDialog(LOADING)
        //手机验证，成功后让用户输入新密码
        PublicAPI.requestRetrievesPasswordKey(smsCode, mPhoneNum).setTag(this::class.java.simpleName)
            .execute(object : RequestCallback<KeyResult> {
                // Reuses the host Activity's own intent, retargeted to ChangePasswordActivity for
                // KEY_RESET_PASSWORD_NEW or to SelectAccountActivity otherwise, carrying the key
                // and IS_INPUT_OLD_PASSWRD false; mActivity must be an Activity here. A null
                // result skips navigation but still shows success and dismisses.
                override fun onRequestSuccess(result: KeyResult?) {
                    if (result != null) {
                        if (type.equals(KEY_RESET_PASSWORD_NEW)) {
                            (mActivity as Activity).intent.setClass(mActivity, ChangePasswordActivity::class.java)
                            mActivity.intent.putExtra(ChangePasswordActivity.UPDATA_KEY, result.key)
                            mActivity.intent.putExtra(ChangePasswordActivity.IS_INPUT_OLD_PASSWRD, false)
                            context.startActivity(mActivity.intent)
                        } else {
                            (mActivity as Activity).intent.setClass(mActivity, SelectAccountActivity::class.java)
                            mActivity.intent.putExtra(ChangePasswordActivity.UPDATA_KEY, result.key)
                            mActivity.intent.putExtra(ChangePasswordActivity.IS_INPUT_OLD_PASSWRD, false)
                            context.startActivity(mActivity.intent)
                        }
                    }

                    success()
                    showLoadingDialog(SUCCESS)
                    if (window != null) {
                        val decorView = window!!.decorView
                        decorView?.postDelayed({ this@VerifyMobileDialog.dismiss() }, 1000)

                    }

                }

                // Failure toasts the server message, or a wrong-code default when there is none,
                // and shows the error tip with whatever text it already had.
                override fun onRequestFailure(result: KeyResult?) {
                    error_code_tip?.visibility = View.VISIBLE
                    var errorMsg = result?.serverMsg
                    if (errorMsg == null) {
                        errorMsg = context.getString(R.string.verification_code_wrong)
                    }
                    PromptUtils.showToast(errorMsg)
                }
            })
    }

    //重发验证码
    private fun resendSmsCode(
        type: SmsCodeType,
        phoneNum: String?,
        params: Map<String, Any>?
    ) {
        // Tagged with this class's simple name; both outcomes go through requestCallback.
        UserSystemAPI.sendSmsCode(type, mPrefixCode, phoneNum, params)
            .setTag(this::class.java.simpleName).execute(requestCallback)
    }

    //重发验证码
    private fun resendSmsVerifyCode(
        phoneNum: String?
    ) {
        // Used for KEY_VERIFY_STAR. The result type differs, so both outcomes are passed to
        // requestCallback with null.
        UserSystemAPI.sendVerifySmsCode(phoneNum, mPrefixCode).setTag("SmsCodeActivity").execute(object : RequestCallback<MmNoResult> {
            override fun onRequestSuccess(result: MmNoResult?) = requestCallback.onRequestSuccess(null)
            override fun onRequestFailure(result: MmNoResult?) = requestCallback.onRequestFailure(null)
        })

    }

    //获取验证码的回调
    private val requestCallback: RequestCallback<SmsCodeResult>
        /**
         * The getter builds a new callback object on each access. Success moves the sheet to the
         * code stage and starts the countdown; failure shows an error on the current stage and
         * enables resend at once.
         */
        private get() = object : RequestCallback<SmsCodeResult> {
            override fun onRequestSuccess(result: SmsCodeResult?) {
                // The response can arrive after the dialog closed; then nothing is touched.
                if (!isShowing) {
                    return
                }
                // Starts the countdown at 60. The immediate first tick shows 59, then one tick
                // follows each second until 0 shows the resend button.
                mReSendTimeLeft = SEND_SMS_INTERVAL.toLong()
                mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME)
                mUpdateReSendTimeHandler.sendEmptyMessage(MSG_UPDATE_RESEND_TIME)
                btn_resend?.visibility = View.GONE
                if (mTimeLayout != null) {
                    mTimeLayout!!.visibility = View.VISIBLE
                }
                val inputManager =
                    context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                mSmsEdiTextView?.requestFocus()
                inputManager.showSoftInput(mSmsEdiTextView, 0)
                findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility = View.VISIBLE
                findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
                findViewById<TextView>(R.id.change_phone_num).visibility = View.VISIBLE
                findViewById<TextView>(R.id.change_phone_num).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_FF518AEB
                    )
                )
                findViewById<TextView>(R.id.change_phone_num).setEnabled(true)
                findViewById<EditText>(R.id.id_verify_mobile_phone_num).setVisibility(View.GONE)
                finish_btn?.setEnabled(false)
                mTextViewPhonePrefixCode?.setTextColor(
                    context.resources
                        .getColor(R.color.color_999999)
                )
                mTextViewPhonePrefixCode?.setEnabled(false)
                findViewById<DinNumTextView>(R.id.send_number_tip).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.line).visibility = View.GONE
                // Positions 3 to 6 are masked, so "12345678901" shows as "123****8901"; shorter
                // numbers get fewer stars.
                if (mPhoneNum != null) {
                    val sb = StringBuilder()
                    for (i in 0 until mPhoneNum!!.length) {
                        val c = mPhoneNum!![i]
                        if (3 <= i && i < 7) {
                            sb.append("*")
                        } else {
                            sb.append(c)
                        }
                    }
                    findViewById<DinNumTextView>(R.id.send_number_tip).text = sb
                }
                mTextViews?.let {
                    for (mSmsCodeTextView in it) {
                        mSmsCodeTextView.text = ""
                    }
                }

                // The code row was made visible a few lines above, so this branch hides
                // error_code_tip.
                if (findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility == View.VISIBLE) {
                    error_code_tip?.visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
                }
                loadingDialog?.dismiss()
                findViewById<RelativeLayout>(R.id.Atc020b004).visibility = View.GONE
                InputMethodUtils.showSoftInput(mSmsEdiTextView)
            }

            // The loading toast is dismissed even after the dialog closed. The error view is then
            // chosen by stage: the code-row tip when the code row is visible, the phone tip
            // otherwise.
            override fun onRequestFailure(result: SmsCodeResult?) {
                loadingDialog?.dismiss()
                if (!isShowing) {
                    return
                }
                val errorTipTV: TextView?
                if (findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility == View.VISIBLE) {
                    errorTipTV = error_code_tip
                } else {
                    errorTipTV = findViewById(R.id.error_code_phone)
                }
                errorTipTV?.visibility = View.VISIBLE
                if (result != null) {
                    // 4011 restarts GeeVerify, whose success sends again; 4012 opens
                    // ToLoginDialog, which dismisses this dialog; other codes go to
                    // AppUtils.checkErrorCode. The message below is set in every case.
                    if (result.code == 4011) {
                        sendSmsCode(true, null)
                    } else if (result.code == 4012) {
                        ToLoginDialog(context) { dismiss() }.show()
                    } else {
                        AppUtils.checkErrorCode(
                            result.code, false
                        )
                    }
                    if (!TextUtils.isEmpty(result.serverMsg)) {
                        errorTipTV?.text = result.serverMsg
                    } else {
                        errorTipTV?.text =
                            context.getString(R.string.failed_to_get_verification_code)
                    }
                } else {
                    errorTipTV?.text = context.getString(R.string.failed_to_get_verification_code)
                }
                //获取验证码失败
                mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME)
                // Zeroing the count makes updateCounterDownTextView show the resend button at
                // once.
                mReSendTimeLeft = 0
                updateCounterDownTextView()
            }
        }

    /**
     * Sends the VERIFY_MOBILE code. Success switches stages as requestCallback does and also hides
     * the clear icon. Failure writes to error_code_tip whatever the stage and shows the error
     * toast without vibration.
     */
    private fun resendSmsVerifyCode(type: SmsCodeType, phoneNum: String?, params: Map<String, Any>?) {
        showLoadingDialog(LOADING)
        UserSystemAPI.sendVerifySmsCode(isChina, phoneNum, type, params).setTag("SmsCodeActivity")
            .execute(object : RequestCallback<SmsCodeResult> {
                override fun onRequestSuccess(result: SmsCodeResult) {
                    loadingDialog?.dismiss()
                    if (!isShowing) {
                        return
                    }
                    //开始重发倒计时
                    mReSendTimeLeft = SEND_SMS_INTERVAL.toLong()
                    mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME)
                    mUpdateReSendTimeHandler.sendEmptyMessage(MSG_UPDATE_RESEND_TIME)
                    btn_resend?.visibility = View.GONE
                    if (mTimeLayout != null) {
                        mTimeLayout!!.visibility = View.VISIBLE
                    }
                    val inputManager =
                        context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    mSmsEdiTextView?.requestFocus()
                    inputManager.showSoftInput(mSmsEdiTextView, 0)
                    findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
                    findViewById<TextView>(R.id.change_phone_num).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.Atc020b003).visibility = View.GONE
                    findViewById<TextView>(R.id.change_phone_num).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_FF518AEB
                        )
                    )
                    findViewById<EditText>(R.id.id_verify_mobile_phone_num).setVisibility(View.GONE)
                    mTextViewPhonePrefixCode?.setTextColor(
                        context.resources
                            .getColor(R.color.color_999999)
                    )
                    mTextViewPhonePrefixCode?.setEnabled(false)
                    findViewById<DinNumTextView>(R.id.send_number_tip).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.line).visibility = View.GONE
                    if (mPhoneNum != null) {
                        val sb = StringBuilder()
                        for (i in 0 until mPhoneNum!!.length) {
                            val c = mPhoneNum!![i]
                            if (3 <= i && i < 7) {
                                sb.append("*")
                            } else {
                                sb.append(c)
                            }
                        }
                        findViewById<DinNumTextView>(R.id.send_number_tip).text = sb
                    }
                    mTextViews?.let {
                        for (mSmsCodeTextView in it) {
                            mSmsCodeTextView.text = ""
                        }
                    }
                    findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
                    loadingDialog?.dismiss()
                    findViewById<RelativeLayout>(R.id.Atc020b004).visibility = View.GONE
                    InputMethodUtils.showSoftInput(mSmsEdiTextView)
                }

                override fun onRequestFailure(result: SmsCodeResult) {
                    if (!isShowing) {
                        return
                    }
                    // Same special codes as in requestCallback: 4011 restarts GeeVerify and 4012
                    // offers login.
                    if (result.code == 4011) {
                        sendSmsCode(true, null)
                    } else if (result.code == 4012) {
                        ToLoginDialog(context) { dismiss() }.show()
                    }
                    mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME)
                    mReSendTimeLeft = 0
                    updateCounterDownTextView()
                    AppUtils.checkErrorCode(result.code, false)
                    if (!TextUtils.isEmpty(result.serverMsg)) {
                        error_code_tip?.text = result.serverMsg
                    } else {
                        error_code_tip?.text =
                            context.getText(R.string.failed_to_set_up_password)
                    }
                    error_code_tip?.visibility = View.VISIBLE
                    errorSmsCode()
                }
            })
    }

    /**
     * Built on the thread that constructs the dialog. It handles two messages: the countdown tick
     * and the delayed send posted by goSmsCode.
     */
    private val mUpdateReSendTimeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_UPDATE_RESEND_TIME) {
                // The count drops before it is shown, so the first tick after 60 shows 59.
                // Rescheduling stops once it reaches 0.
                mReSendTimeLeft--
                updateCounterDownTextView()
                // Duplicate ticks are removed before rescheduling so only one is ever pending.
                removeMessages(MSG_UPDATE_RESEND_TIME)
                if (mReSendTimeLeft > 0) {
                    sendEmptyMessageDelayed(MSG_UPDATE_RESEND_TIME, 1000)
                }
            } else if (msg.what == MSG_SEND_SMS_CODE) {
                sendSmsCode(false, null)
            }
        }
    }

    /**
     * At 0 or below it shows an enabled resend button and hides the timer and the code error tip;
     * otherwise it shows the seconds left.
     */
    private fun updateCounterDownTextView() {
        if (mReSendTimeLeft <= 0) {
            btn_resend?.isEnabled = true
            btn_resend?.visibility = View.VISIBLE
            if (mTimeLayout != null) {
                mTimeLayout!!.visibility = View.INVISIBLE
            }
            error_code_tip?.visibility = View.GONE
        } else {
            if (mTimeLayout != null) {
                mTimeLayout!!.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.counter_down_tip)?.text = mReSendTimeLeft.toString()
            btn_resend?.visibility = View.GONE
        }
    }

    private fun initSendNumberTip() {
        if (mPhoneNum != null && mPhoneNum!!.length == 11) {
            val desensitizePhoneNum = PhoneCheckUtils.phoneDesensitization(mPhoneNum!!)

            findViewById<DinNumTextView>(R.id.send_number_tip)?.text = desensitizePhoneNum
        } else {
            findViewById<DinNumTextView>(R.id.send_number_tip)?.text = mPhoneNum
        }
        findViewById<DinNumTextView>(R.id.send_number_tip).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.line).visibility = View.VISIBLE
        findViewById<EditText>(R.id.id_verify_mobile_phone_num).setVisibility(View.VISIBLE)
    }

    /**
     * 登录验证
     *
     * @param phoneNumber 手机号
     * @param smsCode     验证码
     */
    private fun doLogin(phoneNumber: String?, isChina: Boolean, smsCode: String?) {
        // Login goes to CommandCenter with the promoter ids. This dialog gets no result back and
        // only records the tracking event.
        showLoadingDialog(LOADING)
        CommandCenter.instance().exeCommand(
            Command(
                CommandID.LOGIN_SMS_CODE,
                isChina, phoneNumber, smsCode, MainActivity.PROMOTER_ID, MainActivity.PROMOTER_USER_ID
            )
        )
        success()
    }

    //验证手机号是否正确
    private fun doVerifyMobile(smsCode: String?) {
        // Without an access token, only the loading toast shows and no request is sent.
        showLoadingDialog(LOADING)
        findViewById<TextView>(R.id.change_phone_num).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.color_518AFB
            )
        )
        findViewById<TextView>(R.id.change_phone_num).setEnabled(false)
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.verifyMobile(UserUtils.accessToken, isChina, mPhoneNum, smsCode)
                .execute(object : RequestCallback<BindNumberGiftResult> {

                    // On success it reloads gifts and user info, marks the mobile as bound,
                    // broadcasts verify and bind success, and dismisses after one second.
                    override fun onRequestSuccess(result: BindNumberGiftResult) {
                        loadingDialog?.dismiss()
                        PromptUtils.showToast(
                            context
                                .getString(R.string.verify_mobile_success)
                        )
                        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
                        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_INFO))
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_VERIFY_PHONE_SUCCESS)
                        MobileBindStatusResult().setBind(true)

                        UserCache.mobileBind = true
                        UserUtils.updateBindMobileState()
                        CommandCenter.instance().exeCommand(
                            Command(CommandID.MOBILE_BIND_SUCCESS),
                            ModuleID.USER_SYSTEM
                        )
                        success()
                        showLoadingDialog(SUCCESS)
                        if (window != null) {
                            val decorView = window!!.decorView
                            decorView?.postDelayed({ this@VerifyMobileDialog.dismiss() }, 1000)
                        }
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_BIND_PHONE_SUCCESS)
                        findViewById<TextView>(R.id.change_phone_num).setEnabled(true)
                        findViewById<TextView>(R.id.change_phone_num).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_FF518AEB
                            )
                        )
                    }

                    // On failure the server message or a default fills the tip, the phone
                    // vibrates, and the change-number link is enabled again.
                    override fun onRequestFailure(result: BindNumberGiftResult) {
                        loadingDialog?.dismiss()
                        error_code_tip?.visibility = View.VISIBLE
                        AppUtils.checkErrorCode(
                            result.code, false
                        )
                        if (!TextUtils.isEmpty(result.serverMsg)) {
                            error_code_tip?.text = result.serverMsg
                        } else {
                            error_code_tip?.text =
                                context.getText(R.string.failed_to_set_up_password)
                        }

                        errorSmsCode(true)
                        error_code_tip?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.change_phone_num).setEnabled(true)
                        findViewById<TextView>(R.id.change_phone_num).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_FF518AEB
                            )
                        )
                    }
                })
        }
    }

    /**
     * Undoes what show() and the send flow started: hides the keyboard, ends the GeeVerify
     * session, closes the toast, drops pending handler messages, closes the keyboard observer and
     * cancels the drag reset.
     */
    override fun dismiss() {
        super.dismiss()
        InputMethodUtils.hideSoftInput(
            currentFocus
        )
        GeeVerifyUtils.getInstance().dispose()
        loadingDialog?.dismiss()
        // A null token removes every message and callback, so both the countdown and any delayed
        // send stop. mReSendTimeLeft keeps its value and show() resumes from it.
        mUpdateReSendTimeHandler.removeCallbacksAndMessages(null)
        mKeyboardHeightProvider?.close()
        if (resetContentRunnable != null){
            handler?.removeCallbacks(resetContentRunnable!!)
        }
    }

    /**
     * Records the success tracking event; called after bind, verify, reset-key and login.
     */
    fun success(){
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A083b003")
    }

    /**
     * Tells the caller the bind outcome through onBind (from doBindMobile), and through toSms that
     * PhoneCheckUtils failed and the SMS step began.
     */
    interface OnMobileBindListener {
        /**
         * 是否绑定成功
         *
         * @param isSuccess
         */
        fun onBind(isSuccess: Boolean)

        fun toSms()
    }

    /**
     * The KEY_* values are compared against `type`. They are mutable vars, so reassigning one
     * changes matching everywhere it is used.
     */
    companion object {
        var PHONE_NUMBER_INTENT = "PHONE_NUMBER_INTENT"
        var NATION_CODE_INTENT = "NATION_CODE_INTENT"
        var GEE_INFO = "GEE_INFO"
        var TYPE = "TYPE"
        var KEY = "KEY"
        var PASSWORD = "PASSWORD"
        var KEY_RESET_PASSWORD = "KEY_RESET_PASSWORD"
        var KEY_RESET_PASSWORD_NEW =
            "KEY_RESET_PASSWORD_NEW"
        var KEY_RESET_PASSWORD_GET_KEY =
            "KEY_RESET_PASSWORD_GET_KEY"
        var KEY_PHONE_LOGING = "KEY_PHONE_LOGIN"
        var KEY_PERFECT = "KEY_PERFECT"
        var KEY_VERIFY = "KEY_VERIFY"
        var KEY_VERIFY_BIND = "KEY_VERIFY_BIND"
        var KEY_VERIFY_STAR = "KEY_VERIFY_STAR"
        var INTENT_RESULT_CODE = 1102
        /**
         * Message ids for mUpdateReSendTimeHandler; they must differ because both go through the
         * same handler.
         */
        private const val MSG_UPDATE_RESEND_TIME = 0
        /**
         * Countdown length in seconds before resend is allowed.
         */
        private const val SEND_SMS_INTERVAL = 60
        private const val MSG_SEND_SMS_CODE = 0x001
        /**
         * Code length; it sizes mTextViews and sets the submit threshold in the code watcher.
         */
        private const val MAX = 6
        /**
         * States handled by showLoadingDialog.
         */
        private const val LOADING = 0//验证中
        private const val SUCCESS = 1//验证正确
        private const val ERROR = 2//验证错误
    }
}
