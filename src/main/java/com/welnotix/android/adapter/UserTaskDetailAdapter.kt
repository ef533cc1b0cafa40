/*
 * Shows a list of task detail rows, each bound from a UserTaskDetailBean held in taskList. addData
 * inserts or replaces a bean, keeps the list sorted by taskIndex and refreshes the whole view.
 * onExtendCreateView inflates item_task_detail rows and onExtendBindView fills them. A tap on a
 * row's rootlayout goes through onClick to the listener set by setOnItemClickListener, and the tap
 * is then reported to SensorsDataAutoTrackHelper.
 */
package com.welnotix.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.dialog.UserTaskDetailMenuDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * <pre>
 * description: 任务详情列表
 * </pre>
 */
@Instrumented
class UserTaskDetailAdapter : BaseRecyclerViewAdapter() {

    /**
     * Backing list for every row; getAdapterItemCount and onExtendBindView read it by position, so
     * row order is the order addData leaves it in.
     */
    private val taskList: MutableList<UserTaskDetailMenuDialog.UserTaskDetailBean> = ArrayList()
    private var listener: OnItemClickListener? = null

    /**
     * 数据源添加数据
     *
     * @param item 数据对象
     */
    fun addData(item: UserTaskDetailMenuDialog.UserTaskDetailBean) {
        // An equal bean, as judged by the bean's own equality, is removed only if its taskHint
        // differs; with the same hint the call returns without adding, sorting or refreshing.
        if (taskList.contains(item)) {
            val item1 = taskList[taskList.indexOf(item)]
            if (item1.taskHint == item.taskHint) {
                return
            } else {
                taskList.remove(item1)
            }
        }
        taskList.add(item)

        //按任务序号排序
        if (taskList.size > 1) {
            // sortBy is stable, so beans with the same taskIndex keep their insertion order; for
            // example, indexes 3, 1, 2 become 1, 2, 3.
            taskList.sortBy { it.taskIndex }
        }

        notifyDataSetChanged()

    }

    /**
     * 根据外部的layout文件来创建ViewHolder
     *
     * @param viewGroup
     * @param viewType
     * @return
     */
    override fun onExtendCreateView(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup?.context)
        return UserTaskDetailViewHolder(
            XMLParseInstrumentation.inflate(inflater, R.layout.item_task_detail, viewGroup, false))
    }

    /**
     * 获取数据源容量
     *
     * @return int
     */
    override fun getAdapterItemCount(): Int {
        return taskList.size
    }

    /**
     * 填充数据
     *
     * @param viewHolder
     * @param position
     */
    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = viewHolder as UserTaskDetailViewHolder
        val bean: UserTaskDetailMenuDialog.UserTaskDetailBean = taskList[position]
        bean.let {
            // The click listener is set again on every bind, so a recycled row reports the bean
            // now at this position.
            holder.itemView.findViewById<RelativeLayout>(R.id.rootlayout).setOnClickListener { view -> onClick(bean, view) }

            it.taskImg?.let { imgUrl ->
                ImageUtils.requestImage(holder.itemView.findViewById<ImageView>(R.id.mTaskImg), imgUrl, 0)
            }
            // A positive drawable id is loaded after any URL request, so it decides the image;
            // with no drawable and no URL the image is cleared, so a recycled row shows no earlier
            // picture.
            if(it.taskDrawable > 0) {
                ImageUtils.loadImageResource(holder.itemView.findViewById<ImageView>(R.id.mTaskImg), it.taskDrawable)
            } else if (it.taskImg == null) {
                holder.itemView.findViewById<ImageView>(R.id.mTaskImg).setImageDrawable(null)
            }

            holder.itemView.findViewById<TextView>(R.id.task_tv).text = it.taskName
            holder.itemView.findViewById<TextView>(R.id.mTaskHint).text = it.taskHint
        }
    }

    /**
     * View点击事件监听
     *
     * @param data
     * @param view
     */
    @SensorsDataInstrumented
    private fun onClick(data: UserTaskDetailMenuDialog.UserTaskDetailBean, view: View) {
        if (onItemClickListener != null) {
            onItemClickListener!!.onItemClick(data)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 清空数据
     */
    override fun clear() {
        if (taskList != null) taskList.clear()
        // The view is refreshed even if the list was already empty.
        notifyDataSetChanged()
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    val onItemClickListener: OnItemClickListener?
        get() = listener

    override fun isFullItem(itemType: Int): Boolean {
        return false
    }

    inner class UserTaskDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface OnItemClickListener {
        /**
         * 点击事件回调的方法
         *
         * @param data 数据对象
         */
        fun onItemClick(data: UserTaskDetailMenuDialog.UserTaskDetailBean)
    }
}
