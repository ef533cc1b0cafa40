/*
 * Base class for fragments that page a list through a SmartRefreshLayout and a quick adapter.
 * onViewCreated finds the layout, styles it and attaches two blocks that share the page counter
 * and call the subclass's pullData. The subclass then passes each fetched page to chekNoMoreData.
 * That method compares the page's size with pageSize and adds or removes one cached footer view.
 */
package com.welnotix.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * @className: BaseAutoPullFragment
 * @packageName: com.welnotix.android.fragment
 */
abstract class BaseAutoPullFragment : BaseFragment() {
    //是否自动拉取数据
    open var autoPull: Boolean = true

    //分页加载的页码
    open var page: Int = 1

    //是否需要显示footView
    open var needFotter: Boolean = true
    /**
     * A page with fewer items than this is treated as the last one by chekNoMoreData.
     */
    open var pageSize: Int = 30
    /**
     * Layout that getRvFootView inflates once and uses as the footer view.
     */
    open var noMoreViewId: Int = R.layout.include_no_more

    open var refreshLayout: SmartRefreshLayout? = null
    open var adapter: BaseQuickAdapter<Any, BaseViewHolder>? = null

    private var footView: View? = null

    /**
     * 初始化刷新布局
     */
    fun initRefreshLayOut() {
        // view!! needs the fragment's view to exist already, which is why onViewCreated calls this
        // only after super.
        refreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        setRefreshStyle()
        //下拉刷新
        refreshLayout?.K {
            // Resetting the shared counter here means the next page++ block asks for page 2.
            page = 1
            pullData(1)
        }
        //上拉加载
        refreshLayout?.I {
            // The counter is incremented before the fetch, so pullData always gets the page it is
            // about to load.
            page++
            pullData(page)
        }

        // With autoPull false, nothing is fetched until one of the blocks above fires or the
        // subclass calls pullData itself.
        if (autoPull) {
            refreshLayout?.j()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayOut()
    }

    abstract fun pullData(page: Int)


    /**
     * 统一处理无更多数据逻辑
     */
    fun chekNoMoreData(datas: MutableList<Any>) {
        // An empty page adds the footer and calls both E(false) and B(). With pageSize 30, a page
        // of 12 items goes to the next branch, and a page of 30 goes to the last branch, which
        // removes the footer through U and calls E(true).
        if (datas.size == 0) {
            addFotterView()
            refreshLayout?.E(false)
            refreshLayout?.B()
        } else {
            if (datas.size < pageSize) {
                addFotterView()
                refreshLayout?.E(false)
            } else {
                adapter?.U(getRvFootView())
                refreshLayout?.E(true)
            }
        }
    }

    private fun addFotterView() {
        val rvFootView = getRvFootView()
        // The footer is added only when it has no parent and needFotter is true.
        if (rvFootView != null && rvFootView.parent == null && needFotter) {
            adapter?.h(rvFootView)
        }
    }

    private fun getRvFootView(): View? {
        // The footer is inflated lazily with no parent and reused on every later call.
        if (footView == null) {
            footView = LayoutInflater.from(activity)?.inflate(noMoreViewId, null)
        }
        return footView
    }


    /**
     * 设置默认的 Header 和 Footer
     */
    fun setRefreshStyle(isDark: Boolean = true) {
        // Returns before touching the layout when there is no context; the context!! calls below
        // rely on this check.
        if (context == null) return
        //指定为经典Header，默认是 贝塞尔雷达Header
        refreshLayout?.let {
            it.P(ClassicsHeader(context!!))
        }
        // isDark selects transparent and white colour resources; otherwise white and black are
        // used.
        if (isDark) {
            refreshLayout?.M(R.color.transparent, android.R.color.white)
        } else {
            refreshLayout?.M(R.color.white, android.R.color.black)
        }

        //指定为经典Footer，默认是 BallPulseFooter
        refreshLayout?.let {
            val classicsFooter = ClassicsFooter(context!!)
            classicsFooter.t(20f)
            it.N(classicsFooter)
        }
    }

}
