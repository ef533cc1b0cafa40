/*
 * Builds the grid of preset recharge amounts plus an optional custom-amount tile for a pay screen.
 * An entry with type 2 becomes the custom tile and every other entry a preset tile; both use one
 * layout, which onExtendBindView fills differently. Tapping a preset sends its price through
 * DataChangeNotification. Tapping the custom tile opens PayMoneyInputDialog only once
 * rechargeAgreement is true, passing along payBuilder and isShowdialog. Changing payType or
 * payCount triggers a full rebind, so the displayed amounts follow the new rate and unit.
 */
package com.welnotix.android.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.PayType
import com.welnotix.android.cloudapi.data.PayChooseData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.helper.PayManager
import com.welnotix.android.payplatform.PayMoneyInputDialog
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.math.BigDecimal

@NBSInstrumented
class ChooseMoneyAdapter(private val context: Context, payType: PayType) : BaseRecyclerViewAdapter() {
    var mData : List<PayChooseData>? = null
    val EDITTEXT_VIEW = 6
    val NORMAL_VIEW = 7
    /**
     * Setting it rebinds every row.
     */
    var payCount = 1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Must be true before the custom-amount tile opens its input dialog; otherwise a toast asks
     * the user to accept the agreement first.
     */
    var rechargeAgreement = false

    /**
     * 填写框是否需要弹窗
     */
    var isShowdialog = false
    var payBuilder : PayBuilder? = null

    fun setData(data: List<PayChooseData>){
        mData = data
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Only type 2 maps to the custom tile; a null list or null entry falls through to
        // NORMAL_VIEW.
        return if (mData?.get(position)?.type == 2) {
            EDITTEXT_VIEW
        } else {
            NORMAL_VIEW
        }
    }

    override fun getAdapterItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun isFullItem(type: Int): Boolean {
        return false
    }

    /**
     * Both view types inflate the same layout; the differences are applied at bind time.
     */
    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): ChooseMoneyViewHolder {
        return ChooseMoneyViewHolder(LayoutInflater.from(context).inflate(R.layout.pay_choose_normal_item, parent, false))
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        mData?.get(position)?.let {
            val itemView = viewHolder?.itemView ?: return

            val type = getItemViewType(position)
            if(type == NORMAL_VIEW){
                if(it.isShowGiftTip){
                    itemView.findViewById<TextView>(R.id.tvSupport).text = it.tipText
                    itemView.findViewById<TextView>(R.id.tvSupport).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<TextView>(R.id.tvSupport).visibility = View.INVISIBLE
                }
                // The converted amount is price times the pay type's rate, computed in BigDecimal
                // and truncated to a Long. For example, price 6 with rate 100.0 gives 600. A price
                // string that is not a number makes the BigDecimal constructor throw.
                val number = BigDecimal(it.price.toString())
                val helpNumber = BigDecimal(payType.rate.toString())
                val multiplyNumber = number.multiply(helpNumber).toLong()
                itemView.findViewById<DinNumTextView>(R.id.tvLemonNum).text = StringUtils.formatNumber(multiplyNumber)

                itemView.findViewById<TextView>(R.id.tvMoneyNum).text = it.price
                itemView.findViewById<TextView>(R.id.tvYuan).text = payType.unit
                // The tracking code depends on position: position 5 uses its own code, and every
                // other position appends position plus two to a shared prefix.
                itemView.setOnClickListener { _ ->
                    if (position == 5) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A063b015")
                    } else {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A063b00" + (position + 2))
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SELECTED_PAY_AMOUNT, it.price.toDouble())
                }
            }else if(type == EDITTEXT_VIEW){
                itemView.findViewById<DinNumTextView>(R.id.tvLemonNum).text = "其他金额"
                // The minimum is truncated to an integer for display.
                itemView.findViewById<TextView>(R.id.tvMoneyNum).text = "最低" + PayManager.getMinPayNum().toInt()
                itemView.findViewById<TextView>(R.id.tvLemon).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvSupport).visibility = View.INVISIBLE
                itemView.setOnClickListener {
                    if (!rechargeAgreement) {
                        "请先勾选用户充值协议".toast()
                    } else {
                        val payMoneyInputDialog = PayMoneyInputDialog(context)
                        payMoneyInputDialog.payBuilder = payBuilder
                        payMoneyInputDialog.show(isShowdialog)
                        // Posts CLOSE_PAY_LIVE_DIALOG right after the input dialog is shown.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CLOSE_PAY_LIVE_DIALOG)
                    }
                }
            }
        }
    }

    /**
     * Declared after the bind method but read there for rate and unit. The constructor value seeds
     * it, and each reassignment rebinds all rows.
     */
    var payType: PayType = payType
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class ChooseMoneyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
