/*
 * Keeps the custom amount typed into an edit row to two decimals with no stray leading zero, then
 * converts it and broadcasts it. onTextChanged corrects the field by calling setText, which runs
 * the watcher again on the corrected text, while afterTextChanged reads the field itself rather
 * than its argument. The adapter sets itemView before attaching the watcher, and it must be set
 * before any text change.
 */
package com.welnotix.android.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.PayType
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumEditTextView
import com.welnotix.android.widget.common.DinNumTextView

import java.math.BigDecimal

class AmountTextWatcher(private val payType: PayType,private val adapter: ChooseMoneyAdapter) : TextWatcher {

    /**
     * Points at the edit row the adapter bound most recently; reading it before assignment throws.
     */
    lateinit var itemView: View

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        var s = s
        ChooseMoneyAdapter.updateOutOfMaxHintFor(adapter, itemView, s)
        //删除多余小数位数
        if (s.toString().contains(".")) {
            // Counts the digits after the dot: "12.345" gives 6 - 1 - 2 = 3 > 2, so the text
            // becomes "12.34" with the cursor at its end.
            if (s.length - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                    s.toString().indexOf(".") + 2 + 1)
                itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setText(s)
                itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setSelection(s.length)
            }
        }
        //删除开头的多余0
        var s1 = s.toString().trim { it <= ' ' }.substring(0)
        // A lone "." becomes "0." with the cursor after the dot.
        if (".".equals(s1)) {
            s = "0$s"
            itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setText(s)
            itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setSelection(2)
        }
        // A leading zero followed by a digit, such as "05", is reset to "0"; "0.5" keeps its zero.
        if (s.toString().startsWith("0") && s.toString().trim { it <= ' ' }.length > 1) {
            s1 = s.toString().substring(1, 2)
            if (!".".equals(s1)) {
                itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setText(s.subSequence(0,
                    1))
                itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setSelection(1)
                return
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val chargeAmount =
            itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).text.toString()
        var amount = 0.0
        if (!TextUtils.isEmpty(chargeAmount)) {
            amount = chargeAmount.toDouble()
            val inputBigDecimal: BigDecimal = BigDecimal(amount.toString())
            PayManager.getInstance().updateAmount(inputBigDecimal)
            // Amount times rate, truncated by toLong: 12.5 at a rate of 3 gives 37.5, shown as 37.
            val count = BigDecimal(amount.toString()).multiply(BigDecimal(payType.rate.toString())).toLong()
            itemView.findViewById<DinNumTextView>(R.id.tvLemonNumEdit).text =
                StringUtils.formatNumber(count)
        } else {
            itemView.findViewById<DinNumTextView>(R.id.tvLemonNumEdit).text = ""
        }
        // Empty text still dispatches, with amount 0.0.
        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SELECTED_PAY_AMOUNT, amount)
    }


}
