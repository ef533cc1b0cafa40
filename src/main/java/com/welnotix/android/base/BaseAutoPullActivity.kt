/*
 * Base activity that drives paged loading for a list adapter inside a SmartRefreshLayout. A
 * subclass sets adapter, calls initRefreshLayOut after the layout is inflated, and implements
 * pullData. Pull-to-refresh resets page to 0 and load-more increments it before calling pullData.
 * After each fetch the subclass must call chekNoMoreData with the returned items. That call ends
 * the refresh or load-more animation and, when the page is short, appends a cached no-more footer
 * and disables load-more.
 */
package com.welnotix.android.base

import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

abstract class BaseAutoPullActivity : BaseActivity() {

    open var adapter: BaseQuickAdapter<*,BaseViewHolder>? = null
    open var refreshLayout: SmartRefreshLayout? = null
    /**
     * Index of the last requested page. Refresh resets it to 0, load-more pre-increments it, and
     * chekEmptyData reads it to decide which animation to finish.
     */
    open var page :Int = 0   // 默认从0页开始拉取
    open var autoPull = true  // 启动时是否自动拉取数据
    open var pageSize = 30   // 每页加载数据
    open var needFotter = true
    open var noMoreViewId = R.layout.include_no_more //自定义滑动到底部没有更多
    open var enableLoadMore = true
    open var enableRefresh = true
    /**
     * Inflated once from noMoreViewId and reused, so the same view instance is added and removed
     * as the adapter footer.
     */
    private var footView:View? = null

    /**
     * 集成上下拉的使用方法

    adapter = object : BaseQuickAdapter<UserPacket,BaseViewHolder>(R.layout.item_user_pack,null) {
    override fun convert(holder: BaseViewHolder, item: UserPacket) {

    }
    }
    adapter?.setEmptyView(R.layout.view_no_data)
    recyclerView.adapter = adapter
    initRefreshLayOut()  初始化化下拉刷新，上拉加载。
    pullData(0) 从第0页开始拉取数据 拉取完数据后需调用
    chekNoMoreData(todayOfferGifts)。 todayOfferGifts 服务器返回数据集。
    用上面两个函数关联adapter ,如果有特殊的可以自定义设置。

     */


    fun initRefreshLayOut(){
        refreshLayout = findViewById(R.id.refresh_layout)
        LogUtils.i("BaseAutoPullActivity", "refreshLayout not found${refreshLayout == null}")
        setRefreshStyle()
        refreshLayout?.setOnRefreshListener {
            page = 0
            pullData(0)
        }
        refreshLayout?.setOnLoadMoreListener {
            // The pre-increment stores the new index before the fetch, so chekEmptyData later sees
            // a non-zero page and finishes load-more instead of refresh.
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
            adapter?.removeFooterView(getRvFootView()!!)
            refreshLayout?.setEnableLoadMore(true)
        }
    }

    fun chekEmptyData(){
        if (page == 0) {
            refreshLayout?.finishRefresh()
        }else {
            refreshLayout?.finishLoadMore()
        }
    }

    private fun addFotterView() {
        getRvFootView()?.apply {
            // A null parent means the footer is not attached yet, so several short pages in a row
            // add it only once.
            if (parent == null && needFotter) {
                adapter?.addFooterView(this)
            }
        }
    }

    private fun getRvFootView(): View? {
        if (footView == null) {
            footView = LayoutInflater.from(this)?.inflate(noMoreViewId, null)
        }
        return footView
    }

    abstract fun pullData(page:Int)

    fun setRefreshStyle(isDark:Boolean = true){
        refreshLayout?.setRefreshHeader(ClassicsHeader(this))
        if (isDark) {
            refreshLayout?.setPrimaryColorsId(R.color.transparent,android.R.color.white)
        }else {
            refreshLayout?.setPrimaryColorsId(R.color.white, android.R.color.black)
        }
        refreshLayout?.setRefreshFooter(ClassicsFooter(this).setDrawableSize(20F))
    }
}
