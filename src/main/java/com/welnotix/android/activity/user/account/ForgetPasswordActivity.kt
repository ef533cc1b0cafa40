/*
 * Lets a user start a password reset from an account id or phone number, then hands off to
 * SmsCodeActivity. The Next button is enabled only once the input is longer than one character,
 * and any edit hides the error hint. A tap runs GeeVerifyUtils verification with this activity as
 * listener, and geeVerifySuccess picks the route. An 11-character input opens SmsCodeActivity
 * directly. Other input first goes through a PublicAPI.requestMmNo lookup, whose hidden mobile,
 * key and uid are forwarded. GeeVerifyUtils is initialized in onCreate and disposed in onDestroy.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.welnotix.android.R
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.MmNoResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.GeeVerifyUtils
import kotlinx.android.synthetic.main.activity_forget_password.*

import java.io.Serializable

class ForgetPasswordActivity : BaseTitleBarActivity(), GeeVerifyUtils.JVerifyListener {
    /**
     * Attached to the requestMmNo request through setTag.
     */
    val TAG = "ForgetPasswordActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        // Runs on every edit, so the button state always follows the current length. For example,
        // "a" leaves Next disabled and "ab" enables it. It also clears a hint shown by
        // showErrorInfo.
        etAccount.addTextChangedListener(object : BaseTextWatcher() {
            public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (etAccount.text.length > 1) {
                    // The colors differ only in the alpha byte (AARRGGBB): FF is fully opaque for
                    // enabled, 66 is partly transparent for disabled.
                    btnNext.getDelegate().setBackgroundColor(Color.parseColor("#FFFE0034"))
                    btnNext.setClickable(true)
                } else {
                    btnNext.getDelegate().setBackgroundColor(Color.parseColor("#66FE0034"))
                    btnNext.setClickable(false)
                }
                tvHint.setVisibility(View.GONE)
            }
        })

        // This activity is both the context and the JVerifyListener, so verification results
        // arrive in geeVerifySuccess, geeVerifyFail and geeVerifyState.
        GeeVerifyUtils.getInstance().init(this, this)

        btnNext.setOnClickListener {
            // init is repeated before each verifyAndSubmit, so every tap starts verification from
            // a fresh init call.
            GeeVerifyUtils.getInstance().init(this, this)
            GeeVerifyUtils.getInstance().verifyAndSubmit(this)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A152b001")
        }

        backBtnId = "A152b002"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the init calls so the shared GeeVerifyUtils instance is released with this
        // activity.
        GeeVerifyUtils.getInstance().dispose()
    }

    override fun userOldVerify() {

    }

    /**
     * Forwards the verification params as GEE_INFO. The Serializable? cast throws
     * ClassCastException unless params is null or a Serializable map.
     */
    override fun geeVerifySuccess(params: Map<String, Any>?) {
        val userId = etAccount.getText().toString()
        // An 11-character input is treated as a phone number, anything else as an account id
        if (userId.length == 11) {
            // Input of exactly 11 characters, such as "12345678901", skips the lookup and passes
            // the typed text itself as the phone number.
            val intent = Intent(this, SmsCodeActivity::class.java)
            intent.putExtra(SmsCodeActivity.PHONE_NUMBER_INTENT, userId)
            intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_RESET_PASSWORD_GET_KEY)
            intent.putExtra(SmsCodeActivity.NATION_CODE_INTENT, "+86")
            intent.putExtra(SmsCodeActivity.GEE_INFO, params as Serializable?)
            startActivity(intent)

            return
        }

        // Non-11-character input is looked up with the same verification params, and the result
        // supplies the data for the next screen.
        PublicAPI.requestMmNo(etAccount.getText().toString(), params)
                .setTag(TAG).execute(object : RequestCallback<MmNoResult> {
                    override fun onRequestSuccess(result: MmNoResult?) {
                        // A null result ends silently: no navigation and no error hint.
                        if (result == null) {
                            return
                        }

                        if (userId.length != 11) {
                            val intent = Intent(this@ForgetPasswordActivity, SmsCodeActivity::class.java)
                            // The hidden mobile, key and uid all come from the lookup result
                            // rather than from the typed text.
                            intent.putExtra(SmsCodeActivity.PHONE_NUMBER_INTENT, result?.hidden_mobile)
                            intent.putExtra(ChangePasswordActivity.UPDATA_KEY, result?.key)
                            intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_RESET_PASSWORD_NEW)
                            intent.putExtra(SmsCodeActivity.NATION_CODE_INTENT, "+86")
                            intent.putExtra(ChangePasswordActivity.MEME_ACOUNT, result?.uid)
                            intent.putExtra(SmsCodeActivity.GEE_INFO, params as Serializable?)
                            startActivity(intent)
                        }
                    }

                    // The error text depends only on the input length, and showErrorInfo then
                    // keeps Next disabled until the user edits the field.
                    override fun onRequestFailure(result: MmNoResult?) {
                        var const: String
                        if (userId.length == 11) {
                            const = "手机号码错误"
                        } else {
                            const = "账号错误"
                        }

                        showErrorInfo(const)
                    }
                })
    }

    override fun geeVerifyFail() {
    }

    override fun geeVerifyState(state: Boolean) {
    }

    /**
     * Disables Next and shows the hint together. The text watcher undoes both on the next edit
     * that leaves more than one character.
     */
    fun showErrorInfo(info: String) {
        tvHint.setText(info)
        tvHint.setVisibility(View.VISIBLE)
        btnNext.getDelegate().setBackgroundColor(Color.parseColor("#66FE0034"))
        btnNext.setClickable(false)
    }
}
