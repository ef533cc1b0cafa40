/*
 * Shows task detail entries in a RecyclerView from datailList, which is kept sorted by taskIndex.
 * setData replaces the whole list and addData inserts or replaces one entry; both re-sort.
 * onExtendBindView reads the entry at each position to fill the image, name and hint, sends row
 * clicks to itemClick, and sets the row height by position.
 */
package com.welnotix.android.widget.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.dialog.UserTaskDetailMenuDialog.UserTaskDetailBean
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.item_task_detail.view.*

@NBSInstrumented
class UserTaskDetailAdapter : BaseRecyclerViewAdapter() {

    var itemClick: OnItemClickListener? = null

    var datailList = mutableListOf<UserTaskDetailBean>()

    override fun getAdapterItemCount(): Int {
        return datailList.size
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        return UserTaskDetailViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_task_detail, parent, false))
    }

    override fun onExtendBindView(rawHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = rawHolder as UserTaskDetailViewHolder
        val detailBean = datailList[position]
        holder.itemView.run {
            rootlayout.setOnClickListener {
                itemClick?.onItemClick(detailBean)
            }
            // A URL image is requested first, and a positive taskDrawable then loads over it. When
            // neither is set, the view is cleared so a recycled row shows no stale image.
            detailBean.taskImg?.let {
                ImageUtils.requestImage(mTaskImg, it, 0)
            }
            if (detailBean.taskDrawable > 0) {
                ImageUtils.loadImageResource(mTaskImg, detailBean.taskDrawable)
            } else if (detailBean.taskImg == null) {
                mTaskImg.setImageDrawable(null)
            }
            task_tv.text = detailBean.taskName
            if (detailBean.taskHint.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the hint's space, so the row layout does not
                // shift.
                mTaskHint.visibility = View.INVISIBLE
            } else {
                mTaskHint.visibility = View.VISIBLE
                mTaskHint.text = detailBean.taskHint
            }
            setHeight(this, position)
        }
    }

    // Both branches assign a height because recycled views keep their old params. Positions 0 to 4
    // get 101dp; for example, position 4 gives 101dp and position 5 gives 88dp.
    private fun setHeight(itemView: View, position: Int) {
        val params = itemView.layoutParams
        if (position <= 4) {
            params.height = 101.dp
        } else {
            params.height = 88.dp
        }
        itemView.layoutParams = params
    }

    override fun isFullItem(type: Int): Boolean {
        return false
    }

    // Copies the entries instead of keeping the given list. The sort is stable, so entries with
    // equal taskIndex keep their input order.
    fun setData(list: List<UserTaskDetailBean>) {
        datailList.clear()
        datailList.addAll(list)
        datailList.run {
            if (this.size > 1) {
                this.sortBy { it.taskIndex }
            }
        }
        notifyDataSetChanged()
    }

    fun addData(data: UserTaskDetailBean, notify: Boolean = true) {
        // Matching uses the bean's equals. An equal entry with the same taskHint leaves the list
        // untouched and sends no notify; otherwise the old entry is replaced.
        if (datailList.contains(data)) {
            val oldData = datailList[datailList.indexOf(data)]
            if (oldData.taskHint == data.taskHint) {
                return
            }
            datailList.remove(oldData)
        }
        datailList.add(data)
        datailList.run {
            if (this.size > 1) {
                this.sortBy { it.taskIndex }
            }
        }
        // With notify false, the list changes but the views are not refreshed.
        if (notify) {
            notifyDataSetChanged()
        }
    }

    // Returns the first match in sorted order, or null if none matches.
    fun getItemDataByType(taskType: Int): UserTaskDetailBean? {
        datailList.forEach {
            if (it.taskType == taskType) {
                return it
            }
        }
        return null
    }

    // Only the list changes here; no notify call is made.
    fun remove(data: UserTaskDetailBean) {
        datailList.remove(data)
    }

    fun remove(name: String) {
        // Only the first entry with that taskName is removed.
        val data = datailList.firstOrNull { it.taskName == name }
        if (data != null) {
            datailList.remove(data)
        }
    }

    override fun clear() {
        datailList?.clear()
        notifyDataSetChanged()
    }


    inner class UserTaskDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(data: UserTaskDetailBean)
    }

}
