/*
 * Shows a grid of recharge amounts with one cell per entry of payType.supportMoney, plus a last
 * editable cell for a custom amount. selectedPosition holds the highlighted cell: preset clicks,
 * custom-cell clicks and focus changes set it and redraw the grid. The chosen amount is broadcast
 * through DataChangeNotification under ISSUE_SELECTED_PAY_AMOUNT from several places: while
 * binding the selected preset cell, on custom-cell click or focus, and after every edit of the
 * custom text. Each preset may carry a tier badge taken from titleInfo according to its amount
 * range, shown only when mode is 0.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.PayType
import com.welnotix.android.cloudapi.data.NewUserShowTitleInPay
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.ClearEditText
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 充值金额网格Adapter
 */
@Instrumented
class PayAmountGridAdapter : BaseAdapter() {
    /**
     * When null, the grid holds only the custom-amount cell.
     */
    private var payType: PayType? = null
    private var context: Context? = null
    /**
     * Starts on the first cell; the index equal to supportMoney.size is the custom cell.
     */
    private var selectedPosition = 0
    private var titleInfo: NewUserShowTitleInPay? = null
    /**
     * 0 shows tier badges; any other value hides them.
     */
    private var mode = 0

    /**
     * A non-numeric amount stays at 1 and falls into the 1–10 tier. A USD amount is multiplied by
     * 6 first, e.g. "20" USD → 120 → title_100_over, and "5" CNY → title_1_10. Zero or negative
     * amounts give null.
     */
    private fun getTitleForAmount(amount: String, isUSD: Boolean): String? {
        var amountNum = 1
        try {
            amountNum = amount.toInt()
        } catch (e: NumberFormatException) {
        }
        if (titleInfo == null) return null
        if (isUSD) {//换算汇率
            amountNum *= 6
        }
        var showTitle: String? = null
        showTitle = if (amountNum >= 1 && amountNum < 10) {
            titleInfo!!.title_1_10
        } else if (amountNum >= 10 && amountNum < 100) {
            titleInfo!!.title_10_100
        } else if (amountNum >= 100) {
            titleInfo!!.title_100_over
        } else {
            null
        }
        return showTitle
    }

    @SensorsDataInstrumented
    private fun onAmountClick(position: Int, adapter: PayAmountGridAdapter, view: View?) {
        // Position 0 and any position beyond 4 keep A063b002, while positions 1–4 map to
        // A063b003–A063b006.
        var key = "A063b002"
        if (position == 1) {
            key = "A063b003"
        } else if (position == 2) {
            key = "A063b004"
        } else if (position == 3) {
            key = "A063b005"
        } else if (position == 4) {
            key = "A063b006"
        }
        SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(view, key)
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onCustomAmountClick(position: Int, adapter: PayAmountGridAdapter, view: View?) {
        // Only position 5 gets the custom-amount event id.
        if (position == 5) {
            SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(view, "A063b007")
        }
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        // The cast holds because this handler is attached only to the custom EditText.
        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SELECTED_PAY_AMOUNT, (view as EditText).getText().toString())

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * hasFocus is ignored, so both gaining and losing focus select this cell and re-broadcast its
     * text.
     */
    private fun onAmountFocusChange(adapter: PayAmountGridAdapter, position: Int, view: View?, hasFocus: Boolean) {
        adapter.selectedPosition = position
        if (position == 5) {
            SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(view, "A063b007")
        }
        adapter.notifyDataSetChanged()
        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SELECTED_PAY_AMOUNT, (view as EditText).getText().toString())
    }

    override fun getCount(): Int {
        // The extra cell is the custom-amount input.
        return if (payType != null) payType!!.supportMoney.size + 1 else 1
    }

    override fun getItem(position: Int): Any? {
        // Returns the preset amount string for the position.
        return if (payType != null) payType!!.supportMoney[position] else null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        var convertView = convertView
        // Inflates and caches the child views in the tag once, then reuses the cached holder for
        // recycled views.
        if (convertView == null) {
            convertView = XMLParseInstrumentation.inflate(parent.context, R.layout.layout_pay_amount_grid_item, null)
            viewHolder = ViewHolder()
            viewHolder.editText = convertView!!.findViewById<View>(R.id.amount_et) as ClearEditText
            viewHolder.textView = convertView.findViewById<View>(R.id.amount_tv) as TextView
            viewHolder.titleView = convertView.findViewById<RoundTextView>(R.id.title_money)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        // The selected cell gets the highlighted text color and background; the custom input's
        // text color is the same in both branches.
        if (selectedPosition == position) {
            viewHolder.textView!!.setTextColor(Color.parseColor("#fffc455d"))
            viewHolder.textView!!.setBackgroundResource(R.drawable.shape_draw_cash_btn)
            viewHolder.editText!!.setTextColor(Color.parseColor("#ff999999"))
            viewHolder.editText!!.setBackgroundResource(R.drawable.shape_draw_cash_btn)
            styleTitle(viewHolder.titleView!!, true)
        } else {
            viewHolder.textView!!.setTextColor(Color.parseColor("#ff999999"))
            viewHolder.textView!!.setBackgroundResource(R.drawable.shape_round_sign_btn)
            viewHolder.editText!!.setTextColor(Color.parseColor("#ff999999"))
            viewHolder.editText!!.setBackgroundResource(R.drawable.shape_round_sign_btn)
            styleTitle(viewHolder.titleView!!, false)
        }
        // The last cell shows only the edit field and hides the badge.
        if (position + 1 == count) {
            viewHolder.textView!!.visibility = View.GONE
            viewHolder.editText!!.visibility = View.VISIBLE
            viewHolder.titleView!!.visibility = View.GONE
        } else {
            viewHolder.textView!!.visibility = View.VISIBLE
            viewHolder.editText!!.visibility = View.GONE
        }
        val payType = payType
        if (payType != null && payType.supportMoney != null) {
            if (position < payType.supportMoney.size) {
                var tipTitle: String? = null

                // Pay type value 5 is labelled in dollars and converted at 6 for tier lookup.
                if (payType.value == 5) {
                    // 汇率 1$ ＝ 6￥
                    viewHolder.textView!!.setText(payType.supportMoney[position] + " 美元")
                    tipTitle = getTitleForAmount(payType.supportMoney[position], true)
                } else {
                    viewHolder.textView!!.setText(payType.supportMoney[position] + " 元")
                    tipTitle = getTitleForAmount(payType.supportMoney[position], false)
                }

                // The badge is hidden when no tier title applies; styleTitle makes it visible
                // again on a later bind when mode is 0.
                if (StringUtils.isEmpty(tipTitle)) {
                    viewHolder.titleView!!.setVisibility(View.GONE)
                } else {
                    viewHolder.titleView!!.setText(tipTitle)
                }
                // The selected preset re-announces its amount on every redraw, keeping listeners
                // in step after a selection change.
                if (selectedPosition == position) {
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SELECTED_PAY_AMOUNT, payType.supportMoney[position])
                }
                viewHolder.textView!!.setOnClickListener(View.OnClickListener { view: View? ->
                    onAmountClick(position, this, view)
                })
            }
        }

        // Listeners are rebound on every bind so recycled views use the current position.
        viewHolder.editText!!.setOnClickListener(View.OnClickListener { view: View? ->
            onCustomAmountClick(position, this, view)
        })
        viewHolder.editText!!.onFocusChangeListener = View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
            onAmountFocusChange(this, position, view, hasFocus)
        }
        // The previous watcher is removed first, so recycled views never stack several watchers on
        // one field.
        viewHolder.textWatcher?.let { viewHolder.editText!!.removeTextChangedListener(it) }
        viewHolder.textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var s = s
                // Input is cut to two decimal places, e.g. "12.345" → "12.34"; setText fires this
                // watcher again with the shortened text.
                if (s.toString().contains(".")) {
                    if (s.length - 1 - s.toString().indexOf(".") > 2) {
                        //逻辑处理:保留 小数点后2位
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3)
                        viewHolder.editText!!.setText(s)
                        viewHolder.editText!!.setSelection(s.length)
                    }
                }
                val inputStr = s.toString().trim { it <= ' ' }.substring(0)
                // A lone "." becomes "0." with the cursor placed after the dot.
                if (inputStr == ".") {
                    s = "0$s"
                    viewHolder.editText!!.setText(s)
                    viewHolder.editText!!.setSelection(2)
                }
                // A leading zero not followed by a dot is cut back to "0", e.g. "05" → "0", and
                // the rest of the handler is skipped.
                if (s.toString().startsWith("0")) {
                    if (s.toString().trim { it <= ' ' }.length > 1) {
                        if (s.toString().substring(1, 2) != ".") {
                            viewHolder.editText!!.setText(s.subSequence(0, 1))
                            viewHolder.editText!!.setSelection(1)
                            return
                        }
                    }
                }
            }

            // After each change, the trimmed field text is broadcast as the selected amount, even
            // when it is empty.
            override fun afterTextChanged(edt: Editable) {
                edt.toString()
                DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SELECTED_PAY_AMOUNT, viewHolder.editText!!.text.toString().trim { it <= ' ' })
            }
        }
        viewHolder.editText!!.addTextChangedListener(viewHolder.textWatcher)
        return convertView
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }

    /**
     * Uses a red badge with white text when the cell is selected and a light-grey badge with grey
     * text otherwise; the badge is hidden when mode is not 0.
     */
    private fun styleTitle(titleView: RoundTextView, isSelect: Boolean) {
        if (mode == 0) {
            titleView.visibility = View.VISIBLE
            if (isSelect) {
                titleView.getDelegate().setBackgroundColor(Color.parseColor("#FF2339"))
                titleView.setTextColor(Color.parseColor("#ffffffff"))
            } else {
                titleView.getDelegate().setBackgroundColor(Color.parseColor("#F2F2F2"))
                titleView.setTextColor(Color.parseColor("#ff999999"))
            }
        } else {
            titleView.visibility = View.GONE
        }
    }

    /**
     * Cached in the cell's tag; textWatcher keeps the last attached watcher so it can be detached
     * on rebind.
     */
    inner class ViewHolder {
        var editText: ClearEditText? = null
        var textView: TextView? = null
        var titleView: RoundTextView? = null
        var textWatcher: TextWatcher? = null
    }

}
