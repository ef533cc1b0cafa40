/*
 * A bottom sheet at half the screen height that lets the user pay an amount by WeChat or Alipay
 * and shows the reward at 100 柠檬 per unit. show registers PayManager and subscribes to
 * ISSUE_CLOSE_RECHARGE, and dismiss undoes both, so notifications arrive only while the sheet is
 * open. Success comes from either the Alipay callback or that notification, and both paths end in
 * paySuccess, which reports the lemon count to PayManager. setPayNum should run before paying,
 * because it is the only place payBuilder's amount is set.
 */
package com.welnotix.rongcloud.dialog

import android.content.Context
import android.view.Gravity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.ObserverGroup
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.utils.halfHeight
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.dialog.BaseDialog

import java.math.BigDecimal

class ImPayDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_im_pay, -1, -2, Gravity.BOTTOM),
    OnDataChangeObserver {

    /**
     * Holds the two payment checkboxes so that their listeners can keep them mutually exclusive.
     */
    private val checkViewList: MutableList<CheckBox> = ArrayList()
    /**
     * Starts at 10.0, but payBuilder.bigDecimal stays unset until setPayNum is called.
     */
    private var payNum: Double = 10.0
    private val payBuilder: PayBuilder = PayBuilder()

    init {
        window?.attributes?.height = halfHeight
        // Assigning the attributes back to the window is what applies the changed height; changing
        // the object alone does not.
        window?.attributes = window?.attributes
        window?.setDimAmount(0.0f)
        window?.setWindowAnimations(R.style.AnimationDialog)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
            // Closing also broadcasts ISSUE_CLOSE_IMPAGE, so observers of that key can close their
            // own screens.
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
        }
        findViewById<TextView>(R.id.tvPay).setOnClickListener {
            // WeChat is checked first. payWeChat takes no callback here, so on that path success
            // can only arrive through the ISSUE_CLOSE_RECHARGE observer. If neither box is
            // checked, the tap does nothing.
            if (findViewById<CheckBox>(R.id.checkWechat).isChecked) {
                PayManager.getInstance().payWeChat(payBuilder)
            } else if (findViewById<CheckBox>(R.id.checkAlipay).isChecked) {
                PayManager.getInstance().payAli(payBuilder, object : PayManager.onPayStatusListener {
                    override fun onSuccess() {
                        paySuccess()
                    }

                    override fun onFailed() {
                        payFailed()
                    }
                })
            }
        }

        var checkWeChat = findViewById<CheckBox>(R.id.checkWechat)

        checkViewList.add(checkWeChat)
       val checkAlipay = findViewById<CheckBox>(R.id.checkAlipay)
        checkViewList.add(checkAlipay)
        // Toggling one payment option sets every other option to the opposite state
        checkViewList.forEach {
            // A change listener fires only when the state really changes, so the nested writes
            // settle after one round instead of recursing.
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                checkViewList.forEach {
                    if (it.id != buttonView.id) {
                        it.isChecked = !isChecked
                    }
                }
            }
        }
    }

    override fun show() {
        super.show()
        // Registered here and released in dismiss, so PayManager is held only while the sheet is
        // visible.
        PayManager.getInstance().register(context)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this, ObserverGroup.getMainGroup())
    }

    override fun dismiss() {
        super.dismiss()
        PayManager.getInstance().unRegister()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun setPayNum(payNum: Double) {
        this.payNum = payNum
        // Building the BigDecimal from the string keeps 0.1 as exactly 0.1 rather than its binary
        // expansion.
        payBuilder.bigDecimal = BigDecimal(payNum.toString())
        findViewById<TextView>(R.id.tvPayNum).text = payNum.toString()
        // The Double product is shown as is, so 10.0 displays as 1000.0.
        findViewById<TextView>(R.id.tvPayHint).text = "可获得${payNum * 100}柠檬"
    }

    fun paySuccess() {
        PromptUtils.showToast("支付成功")
            // The BigDecimal arithmetic makes 0.1 give exactly 10, and toLong drops any fraction,
            // so 0.015 gives 1.
            payBuilder.lemonCount = BigDecimal(payNum.toString()).multiply(BigDecimal(100)).toLong()
            PayManager.getInstance().onSuccess(payBuilder)
    }

    fun payFailed() {
        PromptUtils.showToast("支付失败")
    }

    /**
     * Reacts only to ISSUE_CLOSE_RECHARGE, the key subscribed in show.
     */
    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        if (issue == IssueKey.ISSUE_CLOSE_RECHARGE) {
            paySuccess()
        }
    }
}
