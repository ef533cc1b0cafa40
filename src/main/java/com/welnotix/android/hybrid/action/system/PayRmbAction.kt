/*
 * Handles a web request to pay in yuan. It reads the amount, extension, business type, description
 * and coupon from the request map, fills a PayBuilder and runs PayManager's WeixinPayOrderCheck.
 * When that check succeeds, it opens PayDialogActivity with the builder. A pay_for of "defend"
 * takes a guard path built from the nested "data" entry; any other value first sends a user
 * without a bound mobile to SMS verification.
 */
package com.welnotix.android.hybrid.action.system

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.cloudapi.result.CouponOrderResult
import com.welnotix.android.framework.R
import com.welnotix.android.helper.PayManager
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.PayGuardData
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import org.json.JSONObject
import java.math.BigDecimal
import java.util.HashMap

class PayRmbAction : BaseAction {
    val TAG = "PayRmb"
    override val actionName: String
        get() = "meme.pay.payRmb"

    /**
     * Returns callData as it was received, because nothing inside the executeMain block writes to
     * it.
     */
    override fun call(callData: CallData<*>): CallData<*> {
        val mdata = callData.mdata
        executeMain {
            try {
                val logTag = "PayRmb"
                val data = callData.data as LinkedTreeMap<String, Any>
                LogUtils.i(TAG, "data:$data")
                val extentions = data["extentions"] as String? ?: ""
                // Gson stores JSON numbers in a LinkedTreeMap as Double, which is why cny and
                // pay_type are cast to Double. A value of another type throws ClassCastException,
                // which the catch below handles.
                val cny = data["cny"] as Double? ?: 0.0
                val payType = data["pay_type"] as Double? ?: 0.0

                // A missing pay_for becomes a single space, which is not "defend", so such
                // requests follow the general path.
                var payFor = data["pay_for"] as? String ?: " "

                var bisinessType = data["bisiness_type"] as? String ?: ""
                val curActivity =ActivityManager.instance().currentActivity

                val  desc =data["desc"] as? String ?:""

                val  coupon =data["coupon"] as? String ?:""


                // The guard path needs a "data" entry that parses into PayGuardData, otherwise
                // nothing happens. The bound-mobile check below is not applied on this path.
                if (payFor.isNotEmpty() && payFor == "defend") {
                    data["data"]?.let { guardJson ->
                    val payData = JSONUtils.fromJsonString(guardJson.toString(), PayGuardData::class.java)
                    payData?.let {
                        val builder = PayBuilder()
                        builder.bigDecimal=BigDecimal.valueOf(cny)
                        builder.extentions= extentions
                        builder.bisinessType="GUARD"
                        builder.payDesc=payData.payDesc
                       // Reads mdata's "data" field as JSON, then that object's own "data" field
                       // as a string; optString gives an empty string when the inner field is
                       // missing.
                       builder.bininessBodyString= JSONObject(JSONObject(mdata?.toString()).optString("data").toString()).optString("data")
                        if (coupon.isNotEmpty()){builder.couponData=JSONUtils.fromJsonString(coupon, CouponListResult.Data::class.java)}
                        // The order check starts only when the current activity is a
                        // FragmentActivity that is not finishing. In any other case the guard
                        // request ends without any message.
                        if (curActivity != null) {
                            if (curActivity is FragmentActivity) {
                                if (!curActivity.isFinishing) {
                                    PayManager.getInstance().WeixinPayOrderCheck(object : RequestCallback<CouponOrderResult> {
                                        override fun onRequestSuccess(dataResult: CouponOrderResult) {
                                            ARouter.getInstance().build("/meme/PayDialogActivity")
                                                .withSerializable("PAY_BUILD", builder)
                                                .withBoolean("TORESULTPAGE", false)
                                                .navigation()
                                        }

                                        override fun onRequestFailure(result: CouponOrderResult?) {
                                            // Messages appear only when AppUtils.checkErrorCode
                                            // returns false. Code 20250725 opens the half-screen
                                            // web pay dialog; otherwise the server message is
                                            // toasted, or a fixed string when that message is
                                            // empty.
                                            if (!AppUtils.checkErrorCode(result!!.code)) {
                                                if (result.code == 20250725) {
                                                    RouterServiceManager.showDialogManager?.showHalfWebPayDialog(curActivity)
                                                } else if (!TextUtils.isEmpty(result.getServerMsg())) {
                                                    PromptUtils.showToast(result.getServerMsg())
                                                } else {
                                                    PromptUtils.showToast(R.string.request_order_check_number_fail)
                                                }
                                            }
                                        }
                                    })
                                }
                            }
                        }
                    }
                    }
                } else {
                    // Only a non-finishing FragmentActivity triggers the bound-mobile check. A
                    // user without a bound mobile is sent to QuickVerifySmsActivity in
                    // bind-verification mode and the payment stops. With a null,
                    // non-FragmentActivity or finishing activity, the check is skipped and payment
                    // goes on.
                    if (curActivity != null) {
                        if (curActivity is FragmentActivity) {
                            if (!curActivity.isFinishing) {
                                if (!UserUtils.isBindMobile) {
                                    val bundle = Bundle()
                                    bundle.putBoolean("SHOW_BACK", true)
                                    bundle.putBoolean("SHOW_JUMP", false)
                                    bundle.putBoolean("BINDMOBILE_BACK_TOMAIN", false)
                                    bundle.putString("TYPE", "KEY_VERIFY_BIND")
                                    ARouter.getInstance().build("/meme/QuickVerifySmsActivity").with(bundle)
                                        .navigation()
                                    return@executeMain
                                }
                            }
                        }
                    }

                    val builder = PayBuilder()
                    builder.bigDecimal=BigDecimal.valueOf(cny)
                    builder.extentions= extentions
                    builder.bisinessType=bisinessType
                    builder.payDesc=desc
                    builder.bininessBodyString= JSONObject(JSONObject(mdata?.toString()).optString("data").toString()).optString("data")
                    LogUtils.i(logTag,"bininessBodyString:"+builder.bininessBodyString)
                    // Builds a body from known values when the request carried no nested business
                    // data. For example, extentions "12" yields bag_id "12", platform "Android"
                    // and the current room id.
                    if (builder.bininessBodyString.isNullOrEmpty()){
                        val bininessBody=HashMap<String,Any?>()
                        bininessBody.put("bag_id",extentions)
                        bininessBody.put("platform","Android")
                        bininessBody.put("room_id",LiveCommonData.getRoomId())
                        builder.setBininessBody(bininessBody)
                    }
                    // An empty coupon string leaves couponData unset; otherwise the string is
                    // parsed as a CouponListResult.Data.
                    if (coupon.isNotEmpty()){builder.couponData=JSONUtils.fromJsonString(coupon, CouponListResult.Data::class.java)}
                    PayManager.getInstance().WeixinPayOrderCheck(object : RequestCallback<CouponOrderResult> {
                        override fun onRequestSuccess(dataResult: CouponOrderResult) {
                            ARouter.getInstance().build("/meme/PayDialogActivity")
                                .withSerializable("PAY_BUILD", builder)
                                .withBoolean("TORESULTPAGE", false)
                                .navigation()
                        }

                        override fun onRequestFailure(result: CouponOrderResult?) {
                            if (!AppUtils.checkErrorCode(result!!.code)) {
                                if (result.code == 20250725) {
                                    // With no current activity this code shows nothing.
                                    curActivity?.let { RouterServiceManager.showDialogManager?.showHalfWebPayDialog(it) }

                                } else if (!TextUtils.isEmpty(result.getServerMsg())) {
                                    PromptUtils.showToast(result.getServerMsg())
                                } else {
                                    PromptUtils.showToast(R.string.request_order_check_number_fail)
                                }
                            }
                        }
                    })
                }

            } catch (e: Exception) {
                // Any exception from parsing or building, such as a bad cast or malformed JSON, is
                // logged with its stack trace and its message is toasted.
                LogUtils.e(TAG, Log.getStackTraceString(e))
                PromptUtils.showToast(e.message)
            }
        }
        return callData
    }
}
