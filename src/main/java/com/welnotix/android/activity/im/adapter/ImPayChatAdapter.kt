/*
 * A RecyclerView adapter that lists paid private-chat tiers, one row for each limit entry. Each
 * row shows the formatted recharge amount, a highlight and tag when the entry is supported, a yuan
 * price and a line of daily limits text. Tapping a row reuses a single ImPayDialog held by the
 * adapter, which is built on the first tap and then shown with the tapped row's price.
 */
package com.welnotix.android.activity.im.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.result.ChatDayCountResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.rongcloud.dialog.ImPayDialog

@Instrumented
class ImPayChatAdapter : BaseRecyclerViewAdapter() {
    private val items: MutableList<ChatDayCountResult.LimitInfosBean> = mutableListOf()
    /**
     * Built lazily from the first tapped row's context and reused for later taps; it is public, so
     * the owner can set or clear it.
     */
    var dialog: ImPayDialog? = null

    override fun getAdapterItemCount(): Int {
        return items.size
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ImPayChatViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(parent?.context), R.layout.item_im_pay_chat, parent, false)!!)
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val item = items[position]
        val itemView = (viewHolder as ImPayChatViewHolder).itemView
        // The raw recharge value is widened to Long before StringUtils.formatCount formats it for
        // display.
        itemView.findViewById<DinNumTextView>(R.id.tvLemonCount).text = StringUtils.formatCount(item.getRecharge().toLong())

        // Supported tiers turn the amount and unit text pink and show the support tag; both
        // branches set every color because row views are recycled.
        if (item.isSupport()) {
            itemView.findViewById<DinNumTextView>(R.id.tvLemonCount).setTextColor(Color.parseColor("#FF4C97"))
            itemView.findViewById<TextView>(R.id.tvLemon).setTextColor(Color.parseColor("#FF4C97"))
            itemView.findViewById<RoundTextView>(R.id.tvSupport).visibility = View.VISIBLE
        } else {
            itemView.findViewById<DinNumTextView>(R.id.tvLemonCount).setTextColor(Color.parseColor("#333330"))
            itemView.findViewById<TextView>(R.id.tvLemon).setTextColor(Color.parseColor("#333330"))
            itemView.findViewById<RoundTextView>(R.id.tvSupport).visibility = View.GONE
        }
        // Price shown is the recharge value divided by 100, so a recharge of 500 displays as
        // "¥5.0".
        val payNum = (item.getRecharge() / 100).toDouble()
        itemView.findViewById<RoundTextView>(R.id.tvPayNum).text = "¥$payNum"
        // The limited text appears only when both limits are positive; if either is 0 or negative,
        // the row shows the unlimited text instead.
        if (item.getDay_new_limit() > 0 && item.getDay_msg_limit() > 0) {
            itemView.findViewById<TextView>(R.id.tvHint).text = "每日上限${item.getDay_new_limit()}个新用户&主播\n每个用户最多${item.getDay_msg_limit()}条信息"
        } else {
            itemView.findViewById<TextView>(R.id.tvHint).text = "每日私聊人数无上限\n单个用户私聊条数无上限"
        }

        // Every row shares one dialog, and only its price is updated before it is shown again.
        itemView.setOnClickListener {
            if (dialog == null) {
                dialog = ImPayDialog(itemView.context)
            }
            dialog?.setPayNum(payNum)
            dialog?.show()
        }
    }

    /**
     * Replaces the contents of the list and redraws every row.
     */
    fun setData(data: List<ChatDayCountResult.LimitInfosBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    inner class ImPayChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every item type is treated as a full-width item.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

}
