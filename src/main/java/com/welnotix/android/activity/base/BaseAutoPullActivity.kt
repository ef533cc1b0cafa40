/*
 * Runs a paged list screen. On create it finds the refresh layout, styles it and registers two
 * callbacks: the first sets page back to 1 and calls pullData(1), the second adds one to page and
 * calls pullData(page). Subclasses implement pullData, supply the adapter, and pass each page they
 * receive to chekNoMoreData. That method compares the page size with pageSize to decide whether
 * the "no more" footer view is attached to the adapter.
 */
package com.welnotix.android.activity.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * 基类的文件
 **/
abstract class BaseAutoPullActivity : BaseActivity() {

    //是否自动下拉
    open var autoPull = true
    //默认为从第一页
    open var page = 1
    //límite
    open var pageSize = 30
    /**
     * When false, the "no more" footer view is never attached.
     */
    open var needFotter : Boolean = true
    private var footView: View? = null
    open var refreshLayout: SmartRefreshLayout? = null
    //没有更多数据的布局文件
    open var noMoreViewId = R.layout.include_no_more
    open var adapter:BaseQuickAdapter<Any,BaseViewHolder>? = null

    /**
     * 拉取数据
     */
    abstract fun pullData(page:Int)

    /**
     * 检查没有更多数据
     */
    fun chekNoMoreData(datas:List<Any>){
        if(datas.size == 0){
            addFotterView()
            refreshLayout?.E(false)
            refreshLayout?.B()
            return
        }
        // With pageSize 30, a page of 12 items counts as the last one and gets the footer. A page
        // of 30 passes the footer view to U and true to E instead.
        if(datas.size < pageSize){
            addFotterView()
            refreshLayout?.E(false)
        }else{
            adapter?.U(getRvFootView())
            refreshLayout?.E(true)
        }
    }

    private fun addFotterView() {
        val rvFootView = getRvFootView()
        // One cached view is reused, so a parent check keeps it from being added twice. Android
        // refuses to give a View a second parent.
        if (rvFootView != null && rvFootView.parent == null && needFotter) {
            adapter?.h(rvFootView)
        }
    }

    private fun getRvFootView(): View? {
        // The footer is inflated lazily, only once per activity, with no root, so its XML root
        // layout params are dropped.
        if (footView == null) {
            footView = LayoutInflater.from(this).inflate(noMoreViewId,null)
        }
        return footView
    }

    /**
     * Called from initRefreshLayOut with the default isDark = true.
     */
    fun setRefreshStyle(isDark:Boolean = true){
        refreshLayout?.setRefreshHeader(ClassicsHeader(this))

        if(isDark){
            refreshLayout?.M(R.color.transparent,android.R.color.white)
        }else{
            refreshLayout?.M(R.color.white, android.R.color.black)
        }

        refreshLayout?.let {
            val classicsFooter = ClassicsFooter(this)
            classicsFooter.t(20F)
            it.setRefreshFooter(classicsFooter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            initRefreshLayOut()
    }

    private fun initRefreshLayOut(){
        // This finds the view only if the content view holding R.id.refreshLayout is already set
        // when super.onCreate returns. Otherwise every refreshLayout call is skipped.
        refreshLayout = findViewById(R.id.refreshLayout)
        setRefreshStyle()
        refreshLayout?.K {
            // Resetting page here makes the next increment request page 2.
            page = 1
            pullData(1)
        }

        refreshLayout?.I {
            // The counter advances before the pull, and nothing here rolls it back.
            page += 1
            pullData(page)
        }
        // Subclasses override autoPull to false to skip the call to j.
        if(autoPull){
            refreshLayout?.j()
        }

    }
}
