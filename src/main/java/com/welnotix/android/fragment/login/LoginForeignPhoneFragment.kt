/*
 * Shows a phone-number login screen with a selectable country prefix and buttons that start
 * third-party logins. Each edit of the account field re-checks whether the login item is enabled,
 * which needs six or more characters. Tapping it runs a GeeVerifyUtils verification, and only the
 * success callback goes on to build the SMS-code login intent from the typed number and
 * mPrefixCode. Picking a country updates mPrefixCode, resizes the input's length filter and clears
 * the field. Moves to other login screens are sent as DataChangeNotification events; the fragment
 * registers as an observer when its view is created and unregisters in onDestroy.
 */
package com.welnotix.android.fragment.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.activity.user.account.GetDifficultActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PhoneCheckUtils
import com.welnotix.android.utils.PhoneInfoUtil
import com.welnotix.android.widget.FastLoginPopWindow
import com.welnotix.android.widget.dialog.PhonePrefixCodeDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class LoginForeignPhoneFragment : BaseFragment(), View.OnClickListener, OnDataChangeObserver,
    GeeVerifyUtils.JVerifyListener {
    lateinit var mFastLoginPopupWindow: FastLoginPopWindow
    /**
     * Digit count for the phone field: it starts at 11, is overwritten in onViewCreated from the
     * login-check config, and is overwritten again by the chosen country's length.
     */
    private var maxPhoneNumLength = 11

    /**
     * Dialing prefix without the plus sign; it is sent as the nation-code extra and shown as "+"
     * followed by this value.
     */
    private var mPrefixCode = "86"

    /**
     * Result handler for PhonePrefixCodeDialog; it changes the prefix, the length limit and the
     * field together, so a number typed for one country is never kept under another.
     */
    private val prefixCodeCallback: PhonePrefixCodeDialog.CallBack = object : PhonePrefixCodeDialog.CallBack {
        override fun onSelectCode(country_map: Map<String, Any>) {
            // Stays empty if the map has no length, which leaves the current filter unchanged.
            var len = ""
            try {
                // Map values are turned into strings, so any value type is
                // accepted here.
                mPrefixCode = "${country_map["prefixcode"]}"
                len = country_map["length"]?.toString() ?: ""
            } catch (e: Exception) {

            }
            // The length may arrive as a decimal string; it is parsed as a double and truncated,
            // so "10.0" gives 10 digits and a filter of 12 characters.
            if (!StringUtils.isEmpty(len) && len.toDoubleOrNull() != null) {
                maxPhoneNumLength = len.toDouble().toInt()
                // A length of 0 falls back to 15 digits, which is a filter of 17, while
                // maxPhoneNumLength itself stays 0.
                if (maxPhoneNumLength == 0) {
                    setPhoneEditTextMaxLeng(15)
                } else {
                    setPhoneEditTextMaxLeng(maxPhoneNumLength)
                }
            }

            // Clearing the field also fires mAccountEditListener, which disables the login item
            // again.
            view?.findViewById<EditText>(R.id.etAccount)?.setText("")
            view?.findViewById<TextView>(R.id.tvCountryPrefix)?.text = "+" + mPrefixCode
        }

        override fun onDismiss() {

        }

    }

    /**
     * Sends a tracking event each time the account field gains focus, not when it loses focus.
     */
    private val mOnFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t03b001")
        }
    }

    // Reserves extra characters for the separators inserted into longer phone numbers
    private fun setPhoneEditTextMaxLeng(maxLengInput: Int) {
        // For 11 digits the filter allows 13 characters, for 5 it allows 6, and for 3 or fewer it
        // adds nothing.
        var maxLeng = maxLengInput
        if (maxLeng >= 8) {
            maxLeng += 2
        } else if (maxLeng > 3) {
            maxLeng += 1
        }
        // This replaces every existing filter on the field; requireView means it may only be
        // called while the view exists.
        requireView().findViewById<EditText>(R.id.etAccount)?.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(maxLeng))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_foreign_phone, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The login item starts disabled and is enabled only by the text watcher once six
        // characters are typed.
        requireView().findViewById<RelativeLayout>(R.id.itemLogin)?.isEnabled = false
        bindDataNotification()
        bindClickListener()
        val loginCheck = PropertiesUtils.getLoginCheck()
        GeeVerifyUtils.getInstance().init(context, this)
        // Only the field is updated here; the edit text's length filter changes only when a
        // country is picked.
        maxPhoneNumLength = loginCheck.phoneNumberLength
    }

    /**
     * Every clickable view routes to this fragment's onClick, which tells them apart by identity.
     */
    private fun bindClickListener() {
        requireView().findViewById<LinearLayout>(R.id.itemQQ)   ?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemWeiBo)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemMi)    ?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemWechat)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemOneLogin)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.etAccount)?.addTextChangedListener(mAccountEditListener)
        requireView().findViewById<EditText>(R.id.etAccount)?.onFocusChangeListener = mOnFocusChangeListener
        requireView().findViewById<RelativeLayout>(R.id.itemLogin)?.setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.rootLayout)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layoutCountryPrefix)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPhoneBack)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTrouble)?.setOnClickListener(this)
    }
    /**
     * Re-evaluates the login item after every change to the account text, including programmatic
     * setText calls.
     */
    private val mAccountEditListener: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            checkAccountAndPwdAction()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    private val mPwdEditListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            checkAccountAndPwdAction()
        }
        override fun afterTextChanged(s: Editable?) {}
    }
    /**
     * Each branch compares v by reference against a fresh lookup of its view, so the branches are
     * mutually exclusive and an unmatched view does nothing.
     */
    override fun onClick(v: View) {
        // Making the root focusable lets it take focus when the account field clears its own, and
        // then the keyboard is hidden.
        if (v === requireView().findViewById<ConstraintLayout>(R.id.rootLayout)) {
            requireView().findViewById<ConstraintLayout>(R.id.rootLayout)?.isFocusable = true
            requireView().findViewById<ConstraintLayout>(R.id.rootLayout)?.isFocusableInTouchMode = true
            requireView().findViewById<EditText>(R.id.etAccount)?.clearFocus()
            InputMethodUtils.hideSoftInput(requireView().findViewById<ConstraintLayout>(R.id.rootLayout))
        }else if (v === requireView().findViewById<LinearLayout>(R.id.itemQQ)) {
            // Each social login item passes its own fixed integer id to
            // ThridLoginActivity.IntentToLogin.
            ThridLoginActivity.IntentToLogin(currentActivity as Context, 1000)
        } else if (v === requireView().findViewById<LinearLayout>(R.id.itemWeiBo)) {
            ThridLoginActivity.IntentToLogin(currentActivity as Context, 1001)
        } else if (v === requireView().findViewById<LinearLayout>(R.id.itemMi)) {
            ThridLoginActivity.IntentToLogin(currentActivity as Context, 1004)
        } else if (v === requireView().findViewById<LinearLayout>(R.id.itemWechat)) {
            ThridLoginActivity.IntentToLogin(currentActivity as Context, 1005)
        } else if (v === requireView().findViewById<LinearLayout>(R.id.itemOneLogin)) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141b009")
            // The one-login request is not handled here; it is broadcast for whichever observer
            // handles the pre-token step.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN);
        } else if (v === requireView().findViewById<ImageView>(R.id.ivClose)) {
            // The host is asked to swap screens by passing the target fragment's name as a string.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, "LoginDefaultFragment");
        } else if (v === requireView().findViewById<RelativeLayout>(R.id.itemLogin)) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t03b002")
            NumberLogin()
        } else if (v === requireView().findViewById<ImageView>(R.id.ivPhoneBack)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_BACK_FRAGMENT)
        } else if (v === requireView().findViewById<LinearLayout>(R.id.layoutCountryPrefix)) {
            // A new dialog is created on each tap, and the selection comes back through
            // prefixCodeCallback.
            PhonePrefixCodeDialog(currentActivity as Context, prefixCodeCallback).show()
        }else if (v === requireView().findViewById<TextView>(R.id.tvTrouble)) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A141t03b003")
            startActivity(Intent(currentActivity as Context, GetDifficultActivity::class.java))
        }
    }

    private fun initPhoneNumber() {
        val map = PhoneInfoUtil(currentActivity as Context).nativePhoneNumber
        map?.let {
            val number = it["phone_number"]
            val countryCode = it["country_code"]
            if (number != null) {
                if (countryCode != null) {
                    if (countryCode.contentEquals("86")) {
                        requireView().findViewById<TextView>(R.id.tvCountryPrefix)?.text = "+" + countryCode
                        requireView().findViewById<EditText>(R.id.etAccount)?.setText(number)
                    } else {
                        requireView().findViewById<TextView>(R.id.tvCountryPrefix)?.text = "+" + countryCode
                    }
                }
            }
        }
    }
    override fun onResume() {
        super.onResume()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The six-character check is repeated here as well as in the enabled state. GeeVerifyUtils is
     * re-initialised with the activity as context before verifyAndSubmit, and the outcome arrives
     * through the listener callbacks below.
     */
    private fun NumberLogin() {
        if (requireView().findViewById<EditText>(R.id.etAccount)?.text.toString().length >= 6) {
            GeeVerifyUtils.getInstance().init(currentActivity as Context, this)
            GeeVerifyUtils.getInstance().verifyAndSubmit(currentActivity as Context)
        }
    }
    /**
     * Launches ThridLoginActivity with id 1008 and the SmsCodeActivity extras: the raw field text,
     * the prefix without "+", and the phone-login type.
     */
    private fun goSmsCodeLogin() {
        val intent = Intent(currentActivity as Context, ThridLoginActivity::class.java)
        intent.putExtra(
            SmsCodeActivity.PHONE_NUMBER_INTENT,
            requireView().findViewById<EditText>(R.id.etAccount).text.toString()
        )
        intent.putExtra(SmsCodeActivity.NATION_CODE_INTENT, mPrefixCode)
        intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_PHONE_LOGING)
        intent.putExtra("id", 1008)
        ThridLoginActivity.IntentToLogin(currentActivity as Context, intent)
    }

    /**
     * The threshold of 6 must match the one in NumberLogin, or the item could be enabled for input
     * that login then ignores.
     */
    private fun checkAccountAndPwdAction() {
        val account = requireView().findViewById<EditText>(R.id.etAccount)?.text.toString()
        requireView().findViewById<RelativeLayout>(R.id.itemLogin)?.isEnabled = account.length >= 6
    }
    /**
     * Only ISSUE_LOGIN_FINISH_TO_MAIN is subscribed, so onDataChanged receives no other key.
     */
    private fun bindDataNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN, this)
    }

    /**
     * The observer is removed here, and the verification helpers are released on the singletons
     * shared with other screens.
     */
    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
        PhoneCheckUtils.instance?.onRelease()
        GeeVerifyUtils.getInstance().dispose()
    }

    override fun onDataChanged(key: IssueKey?, obj: Any?) {
        when (key) {
            IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN -> {

            }
            else -> {
            }
        }
    }

    override fun geeVerifyState(b: Boolean) {
        println (b)
    }

    /**
     * The verification params are not used; success alone is enough to start SMS-code login.
     */
    override fun geeVerifySuccess(params: Map<String, Any>?) {
        goSmsCodeLogin()
    }

    override fun userOldVerify() {
        println ("here")
    }

    override fun geeVerifyFail() {
        println ("file")
    }


}
