/*
 * Wraps a pull-to-refresh layout around a RecyclerView and drives paged loading through one
 * callback that takes an isRefresh flag. setAutoPull wires in an adapter, a vertical linear layout
 * manager and the callback, then fires the first refresh. The caller answers each call with
 * checkLoadEnd on success or setLoadFailed on error. mPageBean holds the paging state shared by
 * refreshes and load-more, and canLoadMore must be set before setAutoPull, because only then is
 * the load-more listener installed.
 */
package com.welnotix.android.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.framework.R
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.recyclerview.CustomLoadMoreView
import com.welnotix.android.widget.recyclerview.PageBean
import kotlinx.android.synthetic.main.layout_common_list.view.*

class RefreshCommonList(context: Context, attr:AttributeSet): RelativeLayout(context, attr) {
    // Only setAutoPull stores this; after setAdapter alone it stays null, and checkLoadEnd and
    // setLoadFailed skip every adapter step.
    var adapter:BaseQuickAdapter<out Any, out BaseHolder>? = null
    var mRefreshCommonList: RefreshCommonList? = null
    var canLoadMore: Boolean = false
    var mPageBean: PageBean<Any> = PageBean()
    // -1 means no empty view is shown.
    var emptyLayoutResId = -1
    // Called with true for a refresh and with false for the next page; does nothing until
    // setAutoPull replaces it.
    var  mPullData: (Boolean) -> Unit = {
    }
    var mRecyclerView: RecyclerView? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_common_list, this)
        refreshLayout.setRefreshHeader(YRefreshHeader(context))
        // Footer load-more stays off until setAutoPull enables it according to canLoadMore.
        refreshLayout.setEnableLoadMore(false)
        this.mRecyclerView = recyclerView
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun setAdapter(adapter: RecyclerView.Adapter<BaseHolder>) {
        recyclerView.adapter = adapter
    }

    fun refreshData() {
        // Resets the page state before asking for data, in the same order the pull gesture uses.
        mPageBean.refresh(true)
        mPullData(true)
    }

    fun setAutoPull(adapter: BaseQuickAdapter<out Any, out BaseHolder>, emptyLayoutResId: Int = -1, pullData: (isRefresh: Boolean) -> Unit) {
        recyclerView.adapter = adapter
        this.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        this.emptyLayoutResId = emptyLayoutResId
        this.mPullData = pullData
        // Lets load-more trigger even when the first page doesn't fill the screen; each trigger
        // asks for the next page with false.
        if (canLoadMore){
            adapter.loadMoreModule.apply {
                isEnableLoadMoreIfNotFullPage = true
                setOnLoadMoreListener {
                    pullData(false)
                }
                loadMoreView = CustomLoadMoreView()
            }
        }
        // Goes through this class's own setOnRefreshListener, which registers on the refresh
        // layout; a pull also turns load-more off so that it can't run while the first page
        // reloads.
        setOnRefreshListener {
            adapter.loadMoreModule.isEnableLoadMore = false
            mPageBean.refresh(true)
            pullData(true)
        }
        // Starts the first load at once; load-more is then held off until checkLoadEnd answers a
        // refresh.
        pullData(true)
        adapter.loadMoreModule.isEnableLoadMore = false
        refreshLayout.setEnableLoadMore(canLoadMore)
    }

    fun <T> checkLoadEnd(isRefresh: Boolean, result: List<T>?) {
        // An empty or null first page shows the empty layout, if one was given; an empty load-more
        // page never does.
        if (isRefresh && result.isNullOrEmpty() && emptyLayoutResId != -1) {
            adapter?.setEmptyView(emptyLayoutResId)
        }
        // Unchecked cast, because the page state stores items as Any.
        mPageBean.refreshSuccess(isRefresh, result as List<Any>?)
        if (isRefresh) {
            if (canLoadMore) {
                adapter?.loadMoreModule?.isEnableLoadMore = true
            }
            refreshLayout.finishRefresh()
            adapter?.loadMoreModule?.checkDisableLoadMoreIfNotFullPage()
        }
        // Example: after a refresh, load-more is enabled if canLoadMore is set and the header
        // finishes; then either loadMoreEnd marks that no pages remain or loadMoreComplete readies
        // the next load.
        if (mPageBean.isAllDataLoaded) {
            adapter?.loadMoreModule?.loadMoreEnd()
        } else {
            if (canLoadMore) {
                adapter?.loadMoreModule?.isEnableLoadMore = true
            }
            adapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    fun setLoadFailed() {
        adapter?.loadMoreModule?.loadMoreFail()
        setRefreshing(false)
    }

    fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(decoration)
    }

    fun setEnable(enable: Boolean) {
        refreshLayout.isEnabled = enable
    }

    fun setEnableRefresh(enableRefresh: Boolean) {
        refreshLayout.setEnableRefresh(enableRefresh)
    }

    fun setEnableLoadMore(enable: Boolean) {
        refreshLayout.setEnableLoadMore(enable)
    }

    // The listener is wrapped, so passing null still installs a handler that does nothing.
    fun setOnRefreshListener(listener: androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener?) {
        refreshLayout.setOnRefreshListener {
            listener?.onRefresh()
        }
    }

    fun setRefreshing(isRefreshing: Boolean) {
        // Only false has an effect, finishing the refresh; true is ignored.
        if (!isRefreshing) {
            refreshLayout.finishRefresh()
        }
    }

}
