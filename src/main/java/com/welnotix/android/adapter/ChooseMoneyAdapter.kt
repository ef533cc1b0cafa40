/*
 * Lists fixed price choices plus an editable custom-amount row for one pay type, tracks which one
 * is selected and broadcasts the chosen amount through DataChangeNotification. Rows with data type
 * 2 use the edit layout and all others the normal layout. Selection lives in each item's
 * isSelected flag: selectItem clears the flags and refreshes every row, and onExtendBindView
 * restyles rows from those flags. Normal rows show their price and price times rate. The edit row
 * hands its text field to the shared AmountTextWatcher, which calls back into updateOutOfMaxHint
 * as the user types.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.PayType
import com.welnotix.android.cloudapi.data.PayChooseData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumEditTextView
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.math.BigDecimal

@Instrumented
class ChooseMoneyAdapter(private val context: Context, private var payType: PayType) :
    BaseRecyclerViewAdapter() {

    /**
     * Null until setData and counted as zero rows; the items carry the selection flags.
     */
    private var items: List<PayChooseData>? = null

    /**
     * Created once in init and shared by every edit row; its itemView follows the edit row bound
     * most recently.
     */
    private val textWatcher: TextWatcher
    /**
     * Returned by getItemViewType for data type 2; every other or missing type gets
     * normalViewType.
     */
    private val editViewType: Int = 6
    private val normalViewType: Int = 7
init {
    // Runs once per adapter, before the watcher is built.
    PropertiesUtils.initialize()
    textWatcher = AmountTextWatcher(payType, this)
}
    fun getPayType(): PayType {
        return payType
    }

    override fun getAdapterItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = items?.get(position)
        val type = data?.type
        return if (type == 2) editViewType else normalViewType
    }

    /**
     * True for the edit type and for any type other than normalViewType.
     */
    override fun isFullItem(type: Int): Boolean {
        return !(type == normalViewType)
    }

    /**
     * Both branches build the same holder type; only the inflated layout differs.
     */
    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): ChooseMoneyViewHolder {
        var viewHolder: ChooseMoneyViewHolder
        if (viewType == editViewType) {
            val view = XMLParseInstrumentation.inflate(
                LayoutInflater.from(context),
                R.layout.pay_choose_edit_item,
                parent, false
            )
            val viewHolder1 = ChooseMoneyViewHolder(view)
            viewHolder = viewHolder1
        } else {
            val view = XMLParseInstrumentation.inflate(
                LayoutInflater.from(context),
                R.layout.pay_choose_normal_item,
                parent, false
            )
            val viewHolder1 = ChooseMoneyViewHolder(view)
            viewHolder = viewHolder1
        }
        return viewHolder
    }

    /**
     * Click listeners are replaced on each bind and capture this bind's position and item; rows
     * whose item or view is null are left as they are.
     */
    override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        val items = this.items
        val itemView = holder?.itemView
        val item = items?.get(position)
        val viewType = getItemViewType(position)
        if (item != null && itemView != null) {
            if (viewType == normalViewType) {
                //普通项不可编辑
                if (item.isShowGiftTip) {
                    itemView.findViewById<TextView>(R.id.tvSupport).setText(item.tipText)
                    itemView.findViewById<TextView>(R.id.tvSupport).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tvSupport).visibility = View.GONE
                }
                // BigDecimal built from strings keeps the product exact before toLong truncates
                // it: price 6 at a rate of 10 gives 60.
                val formatNumber = BigDecimal(item.price.toString()).multiply(BigDecimal(payType.rate.toString())).toLong()
                itemView.findViewById<DinNumTextView>(R.id.tvLemonNum).setText(StringUtils.formatNumber(formatNumber))
                itemView.findViewById<DinNumTextView>(R.id.tvMoneyNum).setText(item.price)
                itemView.findViewById<TextView>(R.id.tvYuan).setText(payType.unit)
                applySelectionStyle(item, itemView)
                itemView.setOnClickListener(object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View?) {
                        // Position 5 sends its own event code; other positions append position + 2
                        // to the shared prefix.
                        if (position == 5) SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A063b015") else SensorsAutoTrackUtils.getInstance()
                            .clickTrackKotlin("A063b00" + (position + 2))
                        selectItem(item)
                        InputMethodUtils.hideSoftInput(itemView)
                        // Dispatches the price even when the item was already selected, in which
                        // case selectItem returns early without refreshing.
                        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SELECTED_PAY_AMOUNT,item.price.toDouble())
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
            } else if (viewType == editViewType) {
                //可编辑项
                if(item.isSelected){
                    itemView.findViewById<RoundTextView>(R.id.tvHint).visibility = View.GONE
                    updateOutOfMaxHint(itemView, itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).text)
                }else{
                    itemView.findViewById<RoundTextView>(R.id.tvHint).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvOutOfMax).visibility = View.INVISIBLE
                }
                itemView.findViewById<TextView>(R.id.tvYuanEdit).setText(payType.unit)


                itemView.findViewById<RoundTextView>(R.id.tvHint).setOnClickListener(object: View.OnClickListener{
                    @SensorsDataInstrumented
                    override fun onClick(v: View?) {
                        selectItem(item)
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A063b007")
                        // Posted so that focus and the keyboard come after this handler and
                        // selectItem's notifyDataSetChanged have returned.
                        itemView.post {
                            itemView.findViewById<RoundTextView>(R.id.tvHint).visibility = View.GONE
                            itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setFocusable(true)
                            itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setFocusableInTouchMode(true)
                            itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).requestFocus()
                            InputMethodUtils.showSoftInput(itemView.findViewById<DinNumEditTextView>(R.id.tvEdit))
                        }

                        // An empty field dispatches nothing here; the amount then comes from
                        // AmountTextWatcher once the user types.
                        if(!TextUtils.isEmpty(itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).text)){
                            DataChangeNotification.getInstance()
                                .dispatchDataChanged(
                                    IssueKey.ISSUE_SELECTED_PAY_AMOUNT,
                                    itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).text.toString().toDouble()
                                )
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
                (textWatcher as AmountTextWatcher).itemView = itemView
                // Removing first keeps repeated binds of the same field from stacking duplicate
                // copies of the watcher.
                itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).removeTextChangedListener(textWatcher)
                itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).addTextChangedListener(textWatcher)
            }
        }
    }

    private fun updateOutOfMaxHint(itemView: View, charSequence: CharSequence){
        // Seven or more characters, dot included, show the warning: "1234567" and "1234.56" do,
        // "123456" does not; INVISIBLE keeps its space in the layout.
        if(charSequence.length >= 7){
            itemView.findViewById<TextView>(R.id.tvOutOfMax).visibility = View.VISIBLE
        }else{
            itemView.findViewById<TextView>(R.id.tvOutOfMax).visibility = View.INVISIBLE
        }
    }

    companion object {
        // Lets AmountTextWatcher update the out-of-max hint of the edit item
        @JvmStatic
        fun updateOutOfMaxHintFor(adapter: ChooseMoneyAdapter, itemView: View, charSequence: CharSequence) {
            adapter.updateOutOfMaxHint(itemView, charSequence)
        }
    }

    /**
     * Replaces the list and redraws every row; any selection comes from the new items' flags.
     */
    fun setData(newData: List<PayChooseData>) {
        this.items = newData
        notifyDataSetChanged()
    }

    fun refreshData(position: Int) {
        notifyDataSetChanged()
    }

    /**
     * No-op for an already selected item; with items null nothing changes, not even the item's own
     * flag.
     */
    fun selectItem(item: PayChooseData) {
        if(item.isSelected){
            return
        }
        if (items != null) {
            items!!.forEach {
                it.isSelected = false
            }
            item.isSelected = true
            notifyDataSetChanged()
        }
    }

    /**
     * 显示选中或未选中样式
     */
    private fun applySelectionStyle(data: PayChooseData, itemView: View) {
        // Selected rows use one color for the background delegate, both numbers and both labels,
        // and show ivRight; unselected rows use other fixed colors and hide ivRight.
        if (data.isSelected) {
            val color = Color.parseColor("#FF504D")
            itemView.findViewById<RoundRelativeLayout>(R.id.layoutItem).delegate.backgroundColor = color
            itemView.findViewById<DinNumTextView>(R.id.tvLemonNum).setTextColor(color)
            itemView.findViewById<TextView>(R.id.tvLemon).setTextColor(color)
            itemView.findViewById<DinNumTextView>(R.id.tvMoneyNum).setTextColor(color)
            itemView.findViewById<TextView>(R.id.tvYuan).setTextColor(color)
            itemView.findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE
        } else {
            itemView.findViewById<RoundRelativeLayout>(R.id.layoutItem).delegate.backgroundColor =
                Color.parseColor("#CCCCCC")
            itemView.findViewById<DinNumTextView>(R.id.tvLemonNum).setTextColor(Color.parseColor("#292929"))
            itemView.findViewById<TextView>(R.id.tvLemon).setTextColor(Color.parseColor("#292929"))
            itemView.findViewById<DinNumTextView>(R.id.tvMoneyNum).setTextColor(Color.parseColor("#CCCCCC"))
            itemView.findViewById<TextView>(R.id.tvYuan).setTextColor(Color.parseColor("#CCCCCC"))
            itemView.findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
        }

    }

    /**
     * Holds no view references, so onExtendBindView looks up each child by id on every bind.
     */
    inner class ChooseMoneyViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    }
}
