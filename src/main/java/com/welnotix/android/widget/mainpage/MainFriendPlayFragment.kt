/*
 * Shows a paged, single-column list of star entries with a header, filled from
 * mainPageService.makeFriendStarList. Pull-to-refresh, autoRefresh through loadData, and load-more
 * all end in requestData. requestData advances or resets pageBean, fetches one page and then
 * either replaces or appends the adapter data. When pageBean reports that all data is loaded,
 * load-more is turned off and an end footer is added. A later refresh removes that footer and
 * turns load-more back on. slidingUp hands loadData to preVievItemManager.performRefresh.
 */
package com.welnotix.android.widget.mainpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welnotix.android.R
import com.welnotix.android.base.BaseViewPager2Fragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

class MainFriendPlayFragment : BaseViewPager2Fragment(), OnSlidingUpListener {

    lateinit var mAdapter: MainFriendAdapter2
    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager
    var preVievItemManager: PreViewViewItemManager? = null
    var columns = 1
    /**
     * A page size of 20 is sent as pageBean.size with each request.
     */
    var pageBean = PageBean<RoomListResult.Data>(20)

    companion object {

        @JvmStatic
        fun newInstance(): MainFriendPlayFragment {
            return MainFriendPlayFragment()
        }
    }

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        return inflater.inflate(R.layout.fragment_main_friend_play, container, attachToRoot)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL).also {
            // The value 0 equals StaggeredGridLayoutManager.GAP_HANDLING_NONE, so the layout
            // manager does no gap re-layout.
            it.gapStrategy = 0
        }
        val mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
        mUltimateRecyclerView?.let {
            it.setLayoutManager(mLayoutManager)
            it.reEnableLoadmore()
            mAdapter = MainFriendAdapter2()
            // Built with the recycler and adapter before the adapter is attached; onResume and
            // slidingUp use it later.
            preVievItemManager = PreViewViewItemManager(it.recyclerView, mAdapter, false)
            mAdapter.addHeaderView(MainFriendHeadView(it.context))
            it.recyclerView.adapter = mAdapter
            it.restoreSaveStateIfPossible()
            // 下拉刷新
            it.setDefaultOnRefreshListener {
                requestData()
            }
            // 上拉加载
            it.setOnLoadMoreListener { itemCount: Int, lastPosition: Int ->
                requestData(false)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        preVievItemManager?.checkoutHomeButton()
    }

    override fun loadData() {
        super.loadData()
        // 刷新数据
        val mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
        mUltimateRecyclerView?.autoRefresh()
    }

    fun requestData(isRefresh: Boolean = true) {
        // Called before the request is built, so the currentPage read below already reflects this
        // refresh or next-page step.
        pageBean.refresh(isRefresh)
        // 重置加载控件为可用
        if (isRefresh) {
            val mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            mUltimateRecyclerView?.reEnableLoadmore()
            // 移除结束页标志
            mAdapter.removeAllFooterView()
        }

        // The call retries up to 3 times and is bound to this fragment's lifecycle through
        // setLifeCycle.
        val ret = RetrofitManager.mainPageService().makeFriendStarList(UserUtils.accessToken, pageBean.currentPage, pageBean.size).retry(3)
        ret.setLifeCycle(lifecycle).enqueue({
            val mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            mUltimateRecyclerView?.updateHelperDisplays()
            // A response with null data only updates the helper displays, leaving the list and
            // empty view unchanged.
            if (it?.data != null) {
                it.data?.let { receiveData ->
                    pageBean.refreshSuccess(isRefresh, receiveData.stars)

                    // 刷新成功后首页判断一下是不是最后一页
                    if (pageBean.isAllDataLoaded()) {
                        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.disableLoadmore()
                        val footerView = LayoutInflater.from(context).inflate(R.layout.item_home_footer_title, null)
                        mAdapter.addFooterView(footerView)
                    }

                    val myId = UserUtils.userId
                    // Drops the current user's own entry; for example, ids [5, 7, 9] with userId 7
                    // leave 5 and 9.
                    val data = receiveData.stars.filter { it1 -> it1.id != myId }
                    if (isRefresh) {
                        // This tests the unfiltered list, so a page holding only the user's own
                        // entry takes the else branch with an empty list; both branches then
                        // ensure the empty view exists.
                        if (receiveData.stars.isNullOrEmpty()) {
                            mAdapter.setNewInstance(mutableListOf())
                            checkEmptyView()
                        } else {
                            mAdapter.setNewInstance(data.toMutableList())
                            checkEmptyView()
                        }
                    } else {
                        // Appending skips checkEmptyView, since it only adds to rows already
                        // shown.
                        mAdapter.addData(data)
                    }
                }
            }
        }) {
            // On failure the current rows are kept, and an empty view is set in case nothing is
            // shown.
            checkEmptyView()
            val mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            mUltimateRecyclerView?.updateHelperDisplays()
        }
    }

    private fun checkEmptyView() {
        // The empty view is inflated only once; later calls keep the existing one.
        if (!mAdapter.hasEmptyView()) mAdapter.setEmptyView(LayoutInflater.from(mAdapter.context).inflate(R.layout.empty_view, null))
    }

    override fun slidingUp() {
        preVievItemManager?.performRefresh {
            loadData()
        }
    }

    override fun enableSkinLoad(): Boolean {
        return true
    }

}
