/*
 * Shows a paged, pull-to-refresh list of fragment log entries held in a PageBean. onViewCreated
 * builds the list, the adapter and the page state, then schedules a refresh. Pull-to-refresh and
 * load-more both go through requestFragmentLog, which marks the list as loading and passes the
 * refresh flag to pageBean. CostLogAdapter reads pageBean.dataList directly for its count and
 * rows, so the list shows whatever that bean holds. pageBean and the list are only set up in
 * initViews, so onResume, the adapter and isAllDataLoaded rely on onViewCreated having run first.
 */
package com.welnotix.android.activity.user.wealth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.result.FragmentLogsResult
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

/**
 * 碎片记录界面
 */
class GameDebrisRecoderFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {

    private var mUltimateRecyclerView: UltimateRecyclerView? = null
    private lateinit var mAdapter: CostLogAdapter
    lateinit var pageBean: PageBean<FragmentLogsResult.LogsEntity>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game_debris_recoder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    private fun initViews() {
        pageBean = PageBean()
        pageBean.setSize(20)
        // view is non-null here because initViews runs from onViewCreated, after onCreateView has
        // returned the inflated layout.
        mUltimateRecyclerView = view!!.findViewById<View>(R.id.refresh_load_list_view) as UltimateRecyclerView
        mUltimateRecyclerView!!.setHasFixedSize(true)
        mUltimateRecyclerView!!.setRecylerViewBackgroundColor(resources.getColor(R.color.white))
        // One vertical column; gapStrategy 0 is GAP_HANDLING_NONE, so the manager does not move
        // items to close gaps.
        val layoutManager = NoScrollStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = 0
        mUltimateRecyclerView!!.layoutManager = layoutManager
        mUltimateRecyclerView!!.setEmptyView(R.layout.empty_noting, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        // Inflated with a null parent, so the footer gets no layout params from a container.
        mUltimateRecyclerView!!.setLoadMoreView(LayoutInflater.from(view!!.context).inflate(R.layout.layout_refresh_footer, null))
        mUltimateRecyclerView!!.setDefaultOnRefreshListener(this)
        mUltimateRecyclerView!!.setOnLoadMoreListener(this)
        mUltimateRecyclerView!!.reEnableLoadmore()
        mAdapter = CostLogAdapter()
        mUltimateRecyclerView!!.adapter = mAdapter
        mUltimateRecyclerView!!.refreshDelay(500)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, which follows the refreshDelay(500) in
        // initViews.
        mUltimateRecyclerView!!.refreshDelay()
    }

    /**
     * 请求此页面展示数据
     */
    private fun requestFragmentLog(isRefresh: Boolean) {
        //isRefresh为true时是下拉刷新，重新拉取第一页数据
        mUltimateRecyclerView?.setLoadingData(true)
        pageBean.refresh(isRefresh)
        // Only a refresh turns load-more back on; a load-more call leaves its state as it is.
        if (isRefresh) mUltimateRecyclerView!!.reEnableLoadmore()
    }


    val isAllDataLoaded: Boolean
        get() = pageBean!!.isAllDataLoaded

    override fun onRefresh() {
        requestFragmentLog(true)
    }

    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        requestFragmentLog(false)
    }

    private inner class CostLogAdapter : BaseRecyclerViewAdapter() {
        override fun getAdapterItemCount(): Int {
            // A null dataList counts as zero rows.
            return if (pageBean!!.dataList != null) pageBean!!.dataList.size else 0
        }

        override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.adapter_debris_recoder, parent, false)
            return ViewHolder(view)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as ViewHolder
            val item = pageBean!!.dataList[position]
            if (item != null) {
                val convertView = holder.convertView
                // Gift-sending entries show the gift name and quantity, with a plus sign before
                // the count. For example, type send_gift with gift_name Rose, gift_qty 3 and
                // fragment 10 gives "送出Rose x3" and "+10 碎片". Any other type shows its type_title
                // and the raw fragment value.
                if (item.type == "send_gift") {
                    (convertView.findViewById<View>(R.id.tvGift) as TextView).text = "送出" + item.gift_name + " x" + item.gift_qty
                    (convertView.findViewById<View>(R.id.tvFragment) as TextView).text = "+" + item.fragment + " 碎片"
                } else {
                    (convertView.findViewById<View>(R.id.tvGift) as TextView).text = item.type_title.toString()
                    (convertView.findViewById<View>(R.id.tvFragment) as TextView).text = item.fragment.toString() + " 碎片"
                }
                (convertView.findViewById<View>(R.id.tvDate) as TextView).text = TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS)
            }
        }

        override fun isFullItem(type: Int): Boolean {
            return true
        }

    }

    /**
     * Keeps only the row's root view; bind looks up its text views on every call.
     */
    private inner class ViewHolder(var convertView: View) : RecyclerView.ViewHolder(convertView)
}
