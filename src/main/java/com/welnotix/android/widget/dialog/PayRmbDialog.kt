/*
 * A bottom sheet fragment that sells a gift bag for real currency through WeChat or Alipay, using
 * one shared PayBuilder. Assigning payRmbBean fills the builder, and both pay buttons hand that
 * builder to PayManager. While the sheet is shown, PayManager stays registered and the fragment
 * observes ISSUE_CLOSE_RECHARGE. The Alipay success callback and that notification both lead to
 * onPaySuccess, which finishes the order, reports a tracking event and dismisses.
 * requestBuySuccess is a separate call that reports the bag purchase to the V5 API and logs the
 * outcome.
 */
package com.welnotix.android.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.PayRmbBean
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.helper.PayManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.report.PAY
import com.welnotix.android.utils.report.pay_boxgift
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

import java.math.BigDecimal

class PayRmbDialog : BaseDialogFragment() {

    /**
     * The `= null` initializer does not run the setter, so the builder is filled only by a later
     * assignment. Assign this before a pay button is tapped. A null bean gives an amount of 0.0,
     * null extentions and a bag_id of 0.
     */
    var payRmbBean: PayRmbBean? = null
        set(value) {
            field = value
            // BigDecimal.valueOf gives the decimal form of cny. onPaySuccess later scales it
            // by 100 and truncates.
            payBuilder.bigDecimal = BigDecimal.valueOf(value?.cny ?: 0.0)
            payBuilder.extentions = value?.extentions
            payBuilder.bisinessType = "GIFT_BAG";
            // When extentions is null, bag_id falls back to the Int 0.
            payBuilder.setBininessBody(hashMapOf("bag_id" to (value?.extentions ?: 0), "platform" to "Android"))
            LogUtils.i("payBuilder", payBuilder.bininessBody)
        }

    /**
     * This is initialized after payRmbBean's backing field. That is safe only because the setter
     * cannot run during construction.
     */
    var payBuilder: PayBuilder = PayBuilder()

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.mobileGiftDialogWindowAnim)
        val mayWindow = dialog?.window
        val layoutParams = mayWindow?.attributes
        // A dim amount of 0 leaves the content behind the sheet undimmed. ColorDrawable(0) below
        // makes the window background fully transparent.
        layoutParams?.dimAmount = 0.0f
        mayWindow?.attributes = layoutParams
        mayWindow?.setGravity(Gravity.BOTTOM)
        mayWindow?.setBackgroundDrawable(ColorDrawable(0))
        mayWindow?.setLayout(-1, ViewGroup.LayoutParams.WRAP_CONTENT)
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pay_rum, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RoundRelativeLayout>(R.id.llWeChat)?.setOnClickListener {
            PayManager.getInstance().payWeChat(payBuilder)
        }
        view.findViewById<RoundRelativeLayout>(R.id.llAlipay)?.setOnClickListener {
            PayManager.getInstance().payAli(payBuilder, object : PayManager.onPayStatusListener {
                override fun onSuccess() {
                    this@PayRmbDialog.onPaySuccess()
                }

                override fun onFailed() {

                }
            })
        }
        // PayManager is registered with the context on show and unregistered on dismiss, so the
        // registration lasts as long as the sheet is visible.
        dialog?.setOnShowListener {
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this@PayRmbDialog)
            PayManager.getInstance().register(context)
        }
        dialog?.setOnDismissListener {
            PayManager.getInstance().unRegister()
        }
    }

    fun onPaySuccess() {
        // Converts the decimal amount to hundredths and truncates. For example, cny 12.99 gives
        // 1299, and cny 0.999 gives 99.9, which toLong cuts to 99.
        payBuilder.lemonCount = (payBuilder.bigDecimal.multiply(
            100.toBigDecimal()
        ).toLong())

        PayManager.getInstance().onSuccess(payBuilder)

        SensorsReportHelper()
            .put(
                "external_date",
                TimeUtils.millisToTime(
                    System.currentTimeMillis(),
                    TimeUtils.DateFormat.YYYYMMDD
                )
            )
            .put(
                "external_time",
                System.currentTimeMillis()
            )
            .put(
                "_id",
                payBuilder.order_id
            )
            .put("uid", UserUtils.userId)
            .put("room", LiveCommonData.getRoomId())
            .track("user_buy_giftpackage");

        // This is reached from both success paths, so the sheet closes after every completed
        // payment.
        this.dismiss()
    }

    /**
     * This is independent of onPaySuccess. It sends the builder's extentions as the bag identifier
     * and logs success at info level and failure at error level, each with the result and the
     * builder's string form.
     */
    fun requestBuySuccess() {

        val and5XService =
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)

        and5XService.chargeBoxGiftBuy(payBuilder.extentions)
            .retry(3)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult) {
                    MemeReporter.instance.i(
                        EventParam().apply {
                            event = PAY
                            event_type = pay_boxgift
                            content = "onRequestSuccess : result:${result}    payBuilder:${payBuilder}"
                        }
                    )
                }

                override fun onRequestFailure(result: BaseResult) {

                    MemeReporter.instance.e(
                        EventParam().apply {
                            event = PAY
                            event_type = pay_boxgift
                            content = "onRequestFailure : ${result}    payBuilder:${payBuilder}"
                        }
                    )
                }
            })
    }

    /**
     * The WeChat button has no callback in this class, so this notification is the only route to
     * onPaySuccess apart from the Alipay listener.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue == IssueKey.ISSUE_CLOSE_RECHARGE) {
            onPaySuccess()
        }
    }
}
