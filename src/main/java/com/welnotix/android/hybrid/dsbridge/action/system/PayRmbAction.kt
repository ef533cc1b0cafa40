/*
 * Starts a cash payment requested by the page. On the main thread it reads the order id, amount,
 * scene, business type and description from the payload, then takes one of three paths. Scene
 * "defend" builds a GUARD payment from nested order data, and a user without a bound mobile is
 * sent to SMS verification instead. Everyone else gets a PayBuilder filled from the payload
 * fields. Both payment paths open PayDialogActivity, and call returns before any of this runs.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.fragment.login.QuickVerifySmsActivity
import com.welnotix.android.fragment.login.bindMobileBackToMain
import com.welnotix.android.fragment.login.showBackKey
import com.welnotix.android.fragment.login.showJumpKey
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.dsbridge.data.PayGuardData
import com.welnotix.android.payplatform.PayDialogActivity
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.util.JSONUtils
import org.json.JSONObject
import java.math.BigDecimal

class PayRmbAction : BaseAction {
    override val actionName: String get() {
        return "meme.pay.payRmb"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        // The raw message is captured here and later parsed again as JSON to pull out the business
        // body string.
        val mData: Any? = callData.mdata
        executeMain {
            val data = callData.data as LinkedTreeMap<String, Any>
            var orderId = data["extentions"] as String?
            if (orderId == null) {
                orderId = ""
            }
            // Gson-parsed numbers arrive as Double, so cny 12 becomes 12.0; a missing value pays
            // 0.0.
            val amount = (data["cny"] as Double?) ?: 0.0
            val payChannel = data["pay_type"] as Double?
            var sceneName: CharSequence? = if (data["pay_for"] is String) data["pay_for"] as String? else " "
            if (sceneName == null) {
                sceneName = " "
            }
            val payType: String? = if (data["bisiness_type"] is String) data["bisiness_type"] as String? else ""

            val context = ActivityManager.instance().currentActivity
            val title: String? = if (data["desc"] is String) data["desc"] as String? else ""
            if (sceneName.isNotEmpty() && sceneName == "defend") {
                val orderData = data["data"]
                if (orderData != null) {
                    val data = JSONUtils.fromJsonString(orderData.toString(), PayGuardData::class.java)
                    if (data != null) {
                        val payBuilder = PayBuilder()
                        payBuilder.setBigDecimal(BigDecimal.valueOf(amount))
                        payBuilder.setExtentions(orderId)
                        // The guard path fixes the business type to GUARD and ignores
                        // bisiness_type and desc from the payload.
                        payBuilder.setBisinessType("GUARD")
                        payBuilder.setPayDesc(data.getPayDesc())
                        // Takes data.data from the raw message: for {"data":{"data":{"k":1}}} the
                        // outer optString yields the inner object text and the second yields
                        // {"k":1}.
                        payBuilder.setBininessBodyString(
                            JSONObject(
                                JSONObject(mData?.toString())
                                    .optString("data")
                            ).optString("data")
                        )

                        // The guard dialog opens only on a live FragmentActivity; on any other
                        // activity the request is dropped.
                        if (context is FragmentActivity && !context.isFinishing) {
                            PayDialogActivity.showPayDialog(context, payBuilder)
                        }
                    }
                }
            } else if (context is FragmentActivity && !context.isFinishing &&
                !UserUtils.isBindMobile
            ) {
                // Paying requires a verified mobile number first
                val quickVerifySmsIntent = Intent(context, QuickVerifySmsActivity::class.java)
                // Verification opens with a back key, no skip key, no return to main, in
                // bind-verify mode; this action does not resume the payment afterwards.
                quickVerifySmsIntent.putExtra(showBackKey, true)
                quickVerifySmsIntent.putExtra(showJumpKey, false)
                quickVerifySmsIntent.putExtra(bindMobileBackToMain, false)
                quickVerifySmsIntent.putExtra(
                    SmsCodeActivity.TYPE,
                    SmsCodeActivity.KEY_VERIFY_BIND
                )
                context.startActivity(quickVerifySmsIntent)
            } else {
                // This path runs for users with a bound mobile, or when the current activity is
                // not a live FragmentActivity.
                val payBuilder = PayBuilder()
                payBuilder.setBigDecimal(BigDecimal.valueOf(amount))
                payBuilder.setExtentions(orderId)
                payBuilder.setBisinessType(payType)
                payBuilder.setPayDesc(if (title == null) "" else title)
                // The map body records the order id as bag_id, plus the platform name.
                val statMap = HashMap<String, String?>()
                statMap["bag_id"] = orderId
                statMap["platform"] = "Android"
                payBuilder.setBininessBody(statMap)
                payBuilder.setBininessBodyString(
                    JSONObject(
                        JSONObject(mData?.toString())
                            .optString("data")
                    ).optString("data")
                )
                PayDialogActivity.showPayDialog(context, payBuilder)

            }
        }
        return callData
    }
}
