/*
 * Fragment counterpart of the paged-loading base, which wires the SmartRefreshLayout itself in
 * onViewCreated. A subclass only sets adapter and implements pullData. Refresh resets page to
 * firstPage rather than 0, and load-more pre-increments page. The subclass reports each fetched
 * page through chekNoMoreData. That call finishes the matching animation and toggles the no-more
 * footer and load-more by comparing the item count with pageSize.
 */
package com.welnotix.android.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.framework.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

abstract class BaseAutoPullFragment : BaseFragment() {

    open var adapter: BaseQuickAdapter<*,BaseViewHolder>? = null
    open var refreshLayout: SmartRefreshLayout? = null
    open var page :Int = 0   // 默认从0页开始拉取
    /**
     * Index of the first page. With firstPage 1, refresh requests page 1 and the next load-more
     * requests page 2.
     */
    open var firstPage = 0   // 默认从0页开始拉取
    open var autoPull = true  // 启动时是否自动拉取数据
    open var pageSize = 30   // 每页加载数据
    open var needFotter = true
    open var noMoreViewId = R.layout.include_no_more //自定义滑动到底部没有更多
    open var enableLoadMore = true
    open var enableRefresh = true
    /**
     * When false, setRefreshStyle returns early, and this class sets no header, footer or colours.
     */
    open var needInitRefreshLayout = true // 是否需要初始化下拉刷新样式
    private var footView:View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         // Called after super so that requireView() inside initRefreshLayOut can return the
         // created view.
         initRefreshLayOut()
    }

    fun initRefreshLayOut(){
        refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        setRefreshStyle()
        refreshLayout?.setOnRefreshListener {
            page = firstPage
            pullData(firstPage)
        }
        refreshLayout?.setOnLoadMoreListener {
            pullData(++page)
        }
        if (autoPull) {
            refreshLayout?.autoRefresh()
        }
        refreshLayout?.setEnableAutoLoadMore(enableLoadMore)
        refreshLayout?.setEnableRefresh(enableRefresh)
    }


    /**
     * 每次拉完数据 需要调用改函数。实现没有更多数据也滑动的效果
     */
    fun chekNoMoreData(datas: List<*>?){
        chekEmptyData()
        if (datas == null || datas.size == 0) {
            // 没有更多数据
            addFotterView()
            refreshLayout?.setEnableLoadMore(false)
            refreshLayout?.resetNoMoreData()
        }else if (datas.size in 1..(pageSize - 1)) { // 不够pagesize 也意味着没有更多数据
            addFotterView()
            refreshLayout?.setEnableLoadMore(false)
        }else {
            // Guarded with let because getRvFootView returns null while the fragment has no
            // activity.
            getRvFootView()?.let { adapter?.removeFooterView(it) }
            refreshLayout?.setEnableLoadMore(true)
        }
    }

    fun chekEmptyData(){
        // Compares against firstPage, so a refresh result finishes the refresh animation and any
        // later page finishes load-more.
        if (page == firstPage) {
            refreshLayout?.finishRefresh()
        }else {
            refreshLayout?.finishLoadMore()
        }
    }

    private fun addFotterView() {
        getRvFootView()?.apply {
            if (parent == null && needFotter) {
                adapter?.addFooterView(this)
            }
        }
    }

    private fun getRvFootView(): View? {
        // Inflation waits until an activity is attached. Before that the method returns null and
        // no footer is added or removed.
        if (footView == null && activity != null) {
            footView = LayoutInflater.from(activity)?.inflate(noMoreViewId, null)
        }
        return footView
    }

    abstract fun pullData(page:Int)

    fun setRefreshStyle(isDark: Boolean = true) {
        if (context ==null || !needInitRefreshLayout) {
            return
        }
        refreshLayout?.setRefreshHeader(ClassicsHeader(requireContext()))
        if (isDark) {
            refreshLayout?.setPrimaryColorsId(R.color.transparent,android.R.color.white)
        }else {
            refreshLayout?.setPrimaryColorsId(R.color.white, android.R.color.black)
        }
        refreshLayout?.setRefreshFooter(ClassicsFooter(requireContext()).setDrawableSize(20F))
    }

}
