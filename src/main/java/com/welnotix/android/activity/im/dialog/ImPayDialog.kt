/*
 * Bottom payment panel for one fixed amount. setPayAmount stores the amount in payBuilder and the
 * labels. Tapping pay hands the builder to PayManager's WeChat or Alipay path, depending on which
 * box is checked; with neither checked, nothing happens. show() attaches PayManager to the context
 * and registers for the close-recharge issue, and dismiss() undoes both. completePayment runs
 * either from the Alipay success callback or when that issue is notified.
 */
package com.welnotix.android.activity.im.dialog

import android.content.Context
import android.view.Gravity
import android.widget.CheckBox

import com.welnotix.android.R
import com.welnotix.android.activity.im.panelHeight
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.ObserverGroup
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.request.PayBuilder
import kotlinx.android.synthetic.main.dialog_im_pay.*

import java.math.BigDecimal

class ImPayDialog(context: Context?) : BaseDialog(context, R.layout.dialog_im_pay, -1, -2, Gravity.BOTTOM), OnDataChangeObserver {

    /**
     * The two payment boxes are kept mutually exclusive by the listeners set up in init.
     */
    private var checkBoxes: MutableList<CheckBox> = ArrayList()
    private var payBuilder = PayBuilder()
    /**
     * Stays 10.0 until setPayAmount is called.
     */
    private var payAmount = 10.0;

    init {
        window?.attributes?.height = panelHeight
        window?.attributes = window?.attributes
        window?.setDimAmount(0f)
        window?.setWindowAnimations(R.style.AnimationDialog)
        ivBack.setOnClickListener { dismiss() }
        ivClose.setOnClickListener {
            dismiss()
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
        }
        tvPay.setOnClickListener {
            if (checkWechat.isChecked) {
                // This path passes no status listener, unlike the Alipay branch below.
                PayManager.getInstance().payByWechat(payBuilder)
            } else if (checkAlipay.isChecked) {
                PayManager.getInstance().payByAlipay(payBuilder, object : PayManager.onPayStatusListener {
                    override fun onFailed() {
                        showPayFailure()
                    }

                    override fun onSuccess() {
                        completePayment()
                    }

                })
            }
        }
        checkBoxes.add(checkWechat)
        checkBoxes.add(checkAlipay)
        // Changing one pay option sets every other option to the opposite state
        checkBoxes.forEach { checkBox ->
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                checkBoxes.forEach {
                    // Changing the other box fires its listener too, which sets this box to
                    // !(!isChecked), its current state. That produces no further change event, so
                    // the cascade stops.
                    if (it.id != buttonView.id)
                        it.isChecked = !isChecked
                }
            }
        }
    }

    private fun showPayFailure() {
        PromptUtils.showToast("支付失败")
    }

    private fun completePayment() {
        PromptUtils.showToast("支付成功")
        // Going through the decimal string avoids double rounding: 10.0 becomes "10.0", times 100
        // gives 1000 cents.
        payBuilder.setAmountInCents(BigDecimal(payAmount.toString()).multiply(BigDecimal(100)).toLong())
        PayManager.getInstance().handlePaySuccess(payBuilder)
    }

    override fun dismiss() {
        super.dismiss()
        // Detach and unregister happen on every dismiss, including the back and close icons.
        PayManager.getInstance().detach()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue == IssueKey.ISSUE_CLOSE_RECHARGE)
            completePayment()
    }

    fun setPayAmount(c: Double) {
        payAmount = c
        payBuilder.setAmount(BigDecimal(c.toString()))
        tvPayNum.text = c.toString()
        // The hint uses plain double math, so 10.0 is shown as 1000.0.
        tvPayHint.text = "可获得${c * 100}柠檬币"
    }

    override fun show() {
        super.show()
        PayManager.getInstance().attach(getContext())
        DataChangeNotification.getInstance().addObserverInGroup(IssueKey.ISSUE_CLOSE_RECHARGE, this, ObserverGroup.mainGroup)
    }

}
