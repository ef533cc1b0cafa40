/*
 * Backs a RecyclerView with a private list that setData refills and that getItemCount and
 * onBindViewHolder read by position. Every row is inflated from the single layoutId and bound by
 * the subclass's bindData. Each row also gets click and long-click handlers that look up the
 * listeners when the row is touched, so listeners set after binding still take effect.
 */
package com.welnotix.android.utils.okhttp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.utils.okhttp.ui.OnItemClickListener
import com.welnotix.android.utils.okhttp.ui.OnItemLongClickListener

/**
 * A list of the network inspector: one row layout, the rows' data, and click and long-press
 * listeners that get the row's position. Subclasses fill a row in bindData.
 */
abstract class BaseRecycleAdapter<T>(context: Context, private val layoutId: Int) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null entries are kept, and bindData receives them as they are.
     */
    private val data: MutableList<T?> = ArrayList()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null

    abstract fun bindData(holder: BaseViewHolder?, data: T?)

    /** Shows a copy of list, or nothing for null. */
    fun setData(list: List<T?>?) {
        // Clearing and then adding copies the entries, so later changes to the caller's list do
        // not show until setData is called again.
        data.clear()
        if (list != null) {
            data.addAll(list)
        }
        // A full refresh is used because rows may have been added, removed or changed at once.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        onItemLongClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(inflater.inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindData(holder, data[position])
        // holder.adapterPosition is read at click time instead of the bound position, so the
        // listener gets the row's current place; it is RecyclerView.NO_POSITION while the row is
        // being removed.
        holder.itemView.setOnClickListener { v ->
            onItemClickListener?.onItemClick(v, holder.adapterPosition)
        }
        // With no long-click listener this returns false, so the press is not consumed.
        holder.itemView.setOnLongClickListener { v ->
            onItemLongClickListener?.onItemLongClick(v, holder.adapterPosition) ?: false
        }
    }

    override fun getItemCount(): Int = data.size
}
