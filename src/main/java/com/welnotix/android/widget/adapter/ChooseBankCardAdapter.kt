/*
 * Shows a user's bank cards as one list, optionally followed by an add-card row, and forwards taps
 * to a listener. setData rebuilds a mixed list of card items and an enum marker. getItemViewType
 * maps the marker to its own view type, and the create and bind methods inflate and fill the
 * matching holder. onCardItemClickListener must be assigned before any row is tapped, since it is
 * lateinit and every click handler reads it.
 */
package com.welnotix.android.widget.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@SuppressLint("SetTextI18n")
@NBSInstrumented
class ChooseBankCardAdapter(val mContext: Context) : BaseRecyclerViewAdapter() {

    /**
     * View type returned for the add-card marker; any other value sends onExtendCreateView to the
     * normal card layout.
     */
    val addBankCardType = 6

    /**
     * Holds ItemsBean entries plus, when setData adds it, a single BankType.AddBankCardType marker
     * placed after all cards.
     */
    var mData: ArrayList<Any> = arrayListOf()

    enum class BankType {
        AddBankCardType
    }

    /**
     * A null list still clears the old rows; with showAdd true, the result then holds only the add
     * row.
     */
    fun setData(data: List<BankCardResult.ItemsBean>?, showAdd: Boolean) {
        mData.clear()
        data?.let {
            mData.addAll(data)
        }
        if(showAdd){
            mData.add(BankType.AddBankCardType)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns true for every view type, so the base adapter treats each row as a full item.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

    override fun getItemViewType(position: Int): Int {
        if (mData[position] is BankCardResult) {
            return super.getItemViewType(position)
        } else if (mData[position] == BankType.AddBankCardType) {
            return addBankCardType
        }
        return super.getItemViewType(position)
    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == addBankCardType) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_bank_card_add, null)
            AddCardHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_bank_card_normal, null)
            ChooseCardHolder(view)
        }
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (viewHolder is ChooseCardHolder) {
            val data = mData[position]
            if (data is BankCardResult.ItemsBean) {
                viewHolder.itemView.findViewById<TextView>(R.id.tvBankName).text = data.bank_name
                val bankCardNo = data.bank_card_no
                if (bankCardNo != null) {
                    // Masks the number down to its first and last four characters, e.g.
                    // 6222021234567890 becomes 6222 **** **** **** 7890. Eight characters or fewer
                    // show only the mask, and a null number leaves the view's text as it was.
                    if (bankCardNo.length > 8) {
                        viewHolder.itemView.findViewById<TextView>(R.id.tvBankNumber).text = bankCardNo.substring(0, 4) + " **** **** **** " + bankCardNo.substring(bankCardNo.length - 4, bankCardNo.length)
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.tvBankNumber).text = "**** **** **** "
                    }
                }
                // Appends the balance as it stands after a fixed label, with no formatting.
                viewHolder.itemView.findViewById<TextView>(R.id.tvBankRemain).text = "本月剩余额度：" + data.balance

                // Click handlers pass the bind-time position, which indexes mData, back to the
                // listener.
                viewHolder.itemView.setOnClickListener {
                    onCardItemClickListener.onNormalCardClick(position)
                }

                viewHolder.itemView.findViewById<View>(R.id.tvBankDel).apply {
                    // The delete control is hidden unless the card allows deletion.
                    visibility = if (data.isCan_delete) View.VISIBLE else View.GONE
                    setOnClickListener {
                        onCardItemClickListener.onDelCardClick(position)
                    }
                }
            }
        } else if (viewHolder is AddCardHolder) {
            viewHolder.itemView.setOnClickListener{
                onCardItemClickListener.onAddCardClick()
            }
        }
    }

    inner class ChooseCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    inner class AddCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    lateinit var onCardItemClickListener : OnCardItemClickListener

    /**
     * Normal and delete clicks report the row position; the add row reports nothing because
     * setData always places it after every card.
     */
    interface OnCardItemClickListener{
        fun onNormalCardClick(position: Int)
        fun onDelCardClick(position: Int)
        fun onAddCardClick()
    }
}
