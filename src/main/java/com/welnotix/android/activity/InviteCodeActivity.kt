/*
 * Lets the user view or bind a partner invite code. onCreate sets up the input field and button,
 * then asks the user center whether a code is already bound. Status 0 leaves the field editable
 * with the button shown, while status 1 locks the field and fills in the bound code. Pressing the
 * button posts the trimmed code; the reply goes either to bindSuccess, which toasts and closes, or
 * to bindFail, which shows an error line. Both requests carry the same tag, which onDestroy
 * unregisters.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.request.InviteCodeResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

/**
 * 我的邀请码
 */
@NBSInstrumented
class InviteCodeActivity : ActionBarActivity() {
    val TAG = InviteCodeActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_code)
        setTitle("邀请码")

        findViewById<TextView>(R.id.tvCheckBut).setBackground(BrandColorManager.getBrandColor(46F))
        findViewById<EditText>(R.id.tvEdit).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The button is enabled only while the field holds at least one character; spaces
            // count, so a blank-looking entry can still be sent and is trimmed to empty in
            // bindInviteCode.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { findViewById<TextView>(R.id.tvCheckBut).isEnabled = (s?.length ?: 0) > 0 }
            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<TextView>(R.id.tvCheckBut).setOnClickListener { view ->
            bindInviteCode()
        }

        checkBindStatus()
    }

    /**
     * 已绑定邀请码指数，不可重新绑定
     */
    fun checkBindStatus() {
        // Any status other than 0 or 1, a null result or a failed request leaves the views as the
        // layout set them.
        RetrofitManager.getApiService(APIConfig.getAPIHost_UserCenter(), ApiV5Service::class.java).partnerBindStatus()
                .setTag(TAG).setClass(InviteCodeResult::class.java)
                .enqueue(object: RequestCallback<InviteCodeResult> {
                    override fun onRequestSuccess(result: InviteCodeResult?) {
                        if (result != null) {
                            if (result.status == 0) {    //用户尚未绑定
                                findViewById<TextView>(R.id.tvCheckBut).visibility = View.VISIBLE
                                findViewById<EditText>(R.id.tvEdit).isEnabled = true
                            } else if (result.status == 1) { //用户已经绑定邀请码
                                findViewById<TextView>(R.id.tvCheckBut).visibility = View.GONE
                                findViewById<EditText>(R.id.tvEdit).isEnabled = false
                                findViewById<EditText>(R.id.tvEdit).setText(result.inviteCode)
                            }
                        }
                    }

                    override fun onRequestFailure(result: InviteCodeResult?) {}
                })
    }

    /**
     * 绑定邀请码
     */
    fun bindInviteCode() {
        // Surrounding spaces are stripped before sending; for example, " AB12 " is posted as AB12.
        val inviteCode = findViewById<EditText>(R.id.tvEdit).text.toString().trim()
        // Sends the access token and a JSON body with a single invite_code field; the tag and
        // result class tie the call to onDestroy cleanup and to the reply's type.
        RetrofitManager.getApiService(APIConfig.getAPIHost_UserCenter(), ApiV5Service::class.java).partnerBind(UserUtils.accessToken, PostJsonHelper().put("invite_code", inviteCode).create())
                .setTag(TAG).setClass(InviteCodeResult::class.java)
                .enqueue(object: RequestCallback<InviteCodeResult> {
                    override fun onRequestSuccess(result: InviteCodeResult?) {
                        if (result != null) {
                            // A reply with an empty serverMsg counts as success, as does a null
                            // result below; only a non-empty serverMsg is treated as a failure.
                            if (TextUtils.isEmpty(result.serverMsg)) {
                                bindSuccess("绑定成功")
                            } else {    //错误码在serverMsg
                                bindFail(result)
                            }
                        } else {
                            bindSuccess("绑定成功")
                        }
                    }

                    // Request failures reuse bindFail, which copes with a null result by showing
                    // the default text.
                    override fun onRequestFailure(result: InviteCodeResult?) {
                        bindFail(result)
                    }
                })
    }

    /**
     * Clears any earlier error, shows the toast and closes the screen; both callers pass the same
     * success text.
     */
    private fun bindSuccess(toastMsg: String) {
        findViewById<TextView>(R.id.tvError).visibility = View.GONE
        PromptUtils.showToast(toastMsg)
        finish()
    }

    private fun bindFail(result: InviteCodeResult?) {
        // Message order is serverMsg, then message, then this default; for example, an empty
        // serverMsg with message set shows message.
        var errorMsg = "邀请码无效，请确认邀请码是否正确"
        if (result != null) {
            if (!TextUtils.isEmpty(result.serverMsg)) {
                errorMsg = result.serverMsg
            } else if (!TextUtils.isEmpty(result.message)) {
                errorMsg = result.message
            }
        }
        findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvError).text = errorMsg
    }

    /**
     * Unregisters requests tagged with TAG, the tag given to both the status call and the bind
     * call.
     */
    override fun onDestroy() {
        super.onDestroy()
        RetrofitManager.unregister(TAG)
    }
}
