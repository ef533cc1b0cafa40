/*
 * Collects a name and ID card number and asks the user-centre service for a verification token
 * bound to them and to ZIMFacadeVerifyManager's meta info. It then hands the token to
 * LiveUtils.startVerify for the face check. A passed check is broadcast as ISSUE_LIVE_VERIFY_TOKEN
 * with the value the check returns, so observers on other pages can carry on, and this page
 * closes. A failed check only shows a toast and leaves the page open for another try.
 */
package com.welnotix.android.activity.verified

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ZIMFacadeVerifyManager
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.UserCenterV3Service

/**
 * Real-name verification ("/meme/VerifiedActivity"): the user gives a real name and ID card number,
 * the server hands a verification token for them, and the face check runs with it. VERIFY_TYPE says
 * what the verification is for ("alter" changes an earlier one, "game" for games); IS_STAR_APPLY is
 * set when a star verifies to go live.
 */
class VerifiedActivity : BaseTitleBarActivity() {

    companion object {
        const val IS_STAR_APPLY = "IS_STAR_APPLY"
        const val VERIFY_TYPE = "VERIFY_TYPE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verified)
        title = "实名认证"
        // An absent type becomes an empty string and is sent to the server unchanged.
        val verifyType = intent.getStringExtra(VERIFY_TYPE) ?: ""
        findViewById<TextView>(R.id.tvVerifySubmit).setOnClickListener {
            // Trimmed first, so input of spaces alone counts as empty and is caught by the check
            // below.
            val name = findViewById<EditText>(R.id.etVerifyName).text.toString().trim()
            val idCardNumber = findViewById<EditText>(R.id.etVerifyIdCard).text.toString().trim()
            if (name.isEmpty() || idCardNumber.isEmpty()) {
                PromptUtils.showToast(R.string.verified_fill_in)
                return@setOnClickListener
            }
            requestToken(verifyType, name, idCardNumber)
        }
    }

    private fun requestToken(verifyType: String, name: String, idCardNumber: String) {
        // Both request callbacks dismiss this dialog before doing anything else, so it does not
        // stay up after a reply.
        PromptUtils.showProgressDialog(this, R.string.doing_loading)
        RetrofitManager.getApiService(APIConfig.getAPIHost_UserCenter_V3(), UserCenterV3Service::class.java)
            .getVerifyToken(verifyType, name, idCardNumber, ZIMFacadeVerifyManager.getMetaInfo())
            .enqueue({ result ->
                PromptUtils.dismissProgressDialog()
                LiveUtils.startVerify(this, result.verifyToken, {
                    // Whatever startVerify hands its success callback is forwarded to the
                    // observers as it is.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_VERIFY_TOKEN, it)
                    PromptUtils.showToast(R.string.verified_success)
                    finish()
                }, {
                    PromptUtils.showToast(R.string.verified_failed)
                })
            }, { result ->
                PromptUtils.dismissProgressDialog()
                // The server's own message is preferred; a failure that carries no result falls
                // back to the generic failed text.
                PromptUtils.showToast(result?.message ?: getString(R.string.verified_failed))
            })
    }
}
