/*
 * Drives paged list loading for a SmartRefreshLayout and a BaseQuickAdapter. initRefreshLayOut
 * stores the layout, adapter, context and fetcher. It wires pull-to-refresh to reset page to
 * firstPage and load-more to advance it, then, if autoPull is set, fetches the first page at once.
 * When a page of results arrives, the caller passes it to chekNoMoreData, which ends the running
 * animation and decides whether to allow more loading and show a no-more footer. canRefresh,
 * canLoadmore, autoPull and firstPage must be set before initRefreshLayOut, which reads them only
 * once.
 */
package com.welnotix.android.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

open class AutoPullHelper {
    var refreshLayout: SmartRefreshLayout? = null
    var baseQuickAdapter: BaseQuickAdapter<*, BaseViewHolder>? = null
    var mContext: Context? = null
    open var dataFetch: DataFetch? = null
    open var autoPull = true //是否自动拉列表
    /**
     * The page last requested; chekEmptyData compares it with firstPage to tell a refresh from a
     * load-more.
     */
    open var page = 1
    /**
     * A result shorter than this is taken as the last page.
     */
    var pageSize = 30
    var needFotter = true //如果没有数据了 是否添加 没有更多内容 尾巴
    /**
     * Inflated once into footView and cached, so changing it after the first footer is shown has
     * no effect.
     */
    var noMoreViewId: Int = R.layout.include_no_more

    //自动配置刷新和加载更多
    var canRefresh = true
    var canLoadmore = true
    /**
     * The page number sent on refresh and on the automatic first pull.
     */
    var firstPage = 1

    /*
        刷新控件的配置
    */
    fun initRefreshLayOut(refreshLayout: SmartRefreshLayout, context: Context?, adapter: BaseQuickAdapter<*, BaseViewHolder>, dataFetch: DataFetch) {
        this.refreshLayout = refreshLayout
        baseQuickAdapter = adapter
        mContext = context
        this.dataFetch = dataFetch
        refreshLayout.setOnRefreshListener {
            // A refresh restarts paging, so the next load-more after it asks for firstPage + 1.
            page = firstPage
            dataFetch.pullData(page)
        }
        refreshLayout.setOnLoadMoreListener {
            // page advances before the fetch and nothing here moves it back, so the next load-more
            // continues from the new value.
            page++
            dataFetch.pullData(page)
        }
        //根据需求 看是否限制刷新和加载更多
        refreshLayout.setEnableRefresh(canRefresh)
        // chekNoMoreData may switch load-more on or off later, depending on how many items each
        // page returns.
        refreshLayout.setEnableLoadMore(canLoadmore)
        if (autoPull) {
            // The automatic first pull starts from firstPage.
            page = firstPage
            dataFetch.pullData(firstPage)
        }
    }


    /**
     * 检测是否有数据，没有数据，显示没数据的view
     */
    fun chekNoMoreData(datas: List<*>?) {
        // Called first so the refresh or load-more animation ends whatever the data holds.
        chekEmptyData()
        // Null or empty: show the footer, turn load-more off and clear the layout's no-more-data
        // state.
        if (datas == null || datas.size == 0) {
            addFotterView()
            refreshLayout?.setEnableLoadMore(false)
            refreshLayout?.resetNoMoreData()
        } else if (datas.size == 0) {
            addFotterView()
            refreshLayout?.setEnableLoadMore(false)
            refreshLayout?.resetNoMoreData()
        } else if (datas.size < pageSize) {
            addFotterView()
            refreshLayout?.setEnableLoadMore(false)
        } else {
            // A full page means more may follow, so any footer left from an earlier short page is
            // removed and load-more is turned back on.
            footView?.let { baseQuickAdapter?.removeFooterView(it) }
            refreshLayout?.setEnableLoadMore(true)
        }
    }

    /**
     * 检测刷新加载状态
     */
    fun chekEmptyData() {
        // Relies on page alone: after a refresh it equals firstPage, so the refresh finishes;
        // after a load-more it is larger, so the load-more finishes.
        if (page == firstPage) {
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore()
        }
    }


    /**
     * 添加footview
     */
    private fun addFotterView() {
        // The footer is built only when one is already cached or the context resolves to an
        // Activity through ActivityManager.scanForActivity.
        val rvFootView = if (footView != null || mContext?.let { ActivityManager.scanForActivity(it) } != null) getRvFootView() else null
        if (rvFootView != null) {
            val parent = rvFootView.parent
            // A null parent means the view is not yet attached, which keeps the same footer from
            // being added twice; needFotter can suppress it.
            if (parent == null && needFotter) {
                baseQuickAdapter?.addFooterView(rvFootView)
            }
        }
    }

    /**
     * 获取footview
     */
    private var footView: View? = null
    private fun getRvFootView(): View {
        // Inflates from the Activity found for mContext only on the first call; later calls return
        // the cached view.
        if (footView == null && mContext != null) {
            val scanForActivity = ActivityManager.scanForActivity(mContext!!)
            if (scanForActivity != null) {
                val inflater = LayoutInflater.from(scanForActivity)
                // Inflating with a null parent leaves the view unattached, so addFotterView can
                // add it to the adapter.
                footView = inflater?.inflate(noMoreViewId, null)
            }
        }
        return footView!!
    }

    /**
     * 控件样式 默认为暗色
     */
    fun setRefreshStyle(isDark: Boolean = true) {
        // Returns early, because the header and footer both need a context to be built.
        if (mContext == null) return
        //样式
        refreshLayout?.setRefreshHeader(ClassicsHeader(mContext!!))
        // The first colour is the background and the second the foreground: transparent with white
        // when dark, white with black otherwise.
        if (isDark) {
            refreshLayout?.setPrimaryColorsId(R.color.transparent, android.R.color.white)
        } else {
            refreshLayout?.setPrimaryColorsId(R.color.white, android.R.color.black)
        }
        refreshLayout?.setRefreshFooter(ClassicsFooter(mContext!!).setDrawableSize(20f))
    }

    /**
     * Implemented by the caller to load one page; it receives the page number, and the results are
     * then handed back through chekNoMoreData.
     */
    interface DataFetch {
        fun pullData(page: Int)
    }
}
