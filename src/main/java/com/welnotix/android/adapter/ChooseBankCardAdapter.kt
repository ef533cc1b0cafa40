/*
 * Lists the user's bank cards in a RecyclerView, optionally followed by one add-card row, and
 * reports taps to an OnCardItemClickListener. setBankCards rebuilds the mixed list mData from card
 * beans plus the AddBankCardType marker. getItemViewType maps that marker to addCardViewType,
 * onExtendCreateView inflates the matching layout, and onExtendBindView fills card rows or wires
 * up the add row. The listener is lateinit and is read inside the click handlers, so it must be
 * assigned before any bound row is tapped.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.BankCardResult

@Instrumented
class ChooseBankCardAdapter(private val mContext: Context) : BaseRecyclerViewAdapter() {
    /**
     * View type for the add-card row. onExtendCreateView treats any other view type as a card row.
     */
    private val addCardViewType = 6
    /**
     * Holds card beans and at most one trailing AddBankCardType marker, which is why the element
     * type is Any.
     */
    private val mData: ArrayList<Any> = arrayListOf()
    lateinit var onCardItemClickListener: OnCardItemClickListener

    enum class BankType {
        AddBankCardType
    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        return when(mData[position]) {
            is BankCardResult -> {
                super.getItemViewType(position)
            }
            BankType.AddBankCardType -> {
                addCardViewType
            }
            else -> super.getItemViewType(position)
        }
    }

    /**
     * A null list gives an empty card section. If canAddCard is true, the add row still appears,
     * alone, at the end.
     */
    fun setBankCards(listData: List<BankCardResult.ItemsBean>?, canAddCard: Boolean) {
        mData.clear()
        if (listData != null){
            mData.addAll(listData)
        }
        if (canAddCard) {
            mData.add(BankType.AddBankCardType)
        }
        notifyDataSetChanged()
    }

    override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        when(holder) {
            is ChooseCardHolder -> {
                mData[position].let {
                    if(it is BankCardResult.ItemsBean) {
                        holder.itemView.findViewById<TextView>(R.id.tvBankName).text = it.bank_name
                        it.bank_card_no?.let { no->
                            if (no.length > 8) {
                                // Keeps the first and last four characters, so 6222021234567890
                                // becomes 6222 **** **** **** 7890. Numbers of eight or fewer
                                // characters show only the mask.
                                holder.itemView.findViewById<TextView>(R.id.tvBankNumber).text =  "${no.substring(0, 4)} **** **** **** ${no.substring(no.length - 4, no.length)}"
                            } else {
                                holder.itemView.findViewById<TextView>(R.id.tvBankNumber).text =  "**** **** **** "
                            }
                        }
                        holder.itemView.findViewById<TextView>(R.id.tvBankRemain).text = "本月剩余额度：${it.balance}"
                        // The callbacks receive the position captured when the row was bound, not
                        // one looked up at click time.
                        holder.itemView.setOnClickListener {
                            _->
                            onCardItemClickListener.onItemClick(position)
                        }
                        holder.itemView.findViewById<View>(R.id.tvBankDel).apply {
                            // The delete button is visible only when the bean allows deletion.
                            // Visibility is set on every bind, so a recycled row does not keep the
                            // previous card's state.
                            visibility =  if (it.isCan_delete) View.VISIBLE else View.GONE
                            setOnClickListener {
                                _->
                                onCardItemClickListener.onDeleteClick(position)
                            }
                        }
                    }
                }
            }
            is AddCardHolder -> {
                holder.itemView.setOnClickListener {
                    onCardItemClickListener.onAddClick()
                }
            }
        }
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            addCardViewType -> AddCardHolder(View.inflate(mContext, R.layout.item_bank_card_add, null))
            else -> ChooseCardHolder(View.inflate(mContext, R.layout.item_bank_card_normal, null))
        }
    }

    /**
     * Returns true for every view type, so the base adapter treats card rows and the add row
     * alike.
     */
    override fun isFullItem(itemType: Int): Boolean {
        return true
    }

    inner class ChooseCardHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    inner class AddCardHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    interface OnCardItemClickListener {
        fun onItemClick(position: Int)
        fun onDeleteClick(position: Int)
        fun onAddClick()
    }
}
