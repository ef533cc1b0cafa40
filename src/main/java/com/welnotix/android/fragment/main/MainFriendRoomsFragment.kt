/*
 * Shows a paged single-column list of party rooms, with pull-to-refresh and load-more. initView
 * builds the layout manager and adapter, wires refresh to requestFriendInfo(true) and load-more to
 * requestFriendInfo(false), and loadData starts the first load with autoRefresh. pageBean holds
 * the paging state shared by all requests. Each response either replaces or appends the adapter's
 * rooms, and afterwards an empty view is attached if the adapter lacks one.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welnotix.android.R
import com.welnotix.android.base.BaseViewPager2Fragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.result.MainFriendData
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.widget.mainpage.MainPartyRoomAdapter
import com.welnotix.android.widget.recyclerview.EmptyView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

class MainFriendRoomsFragment : BaseViewPager2Fragment() {
    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        return inflater.inflate(R.layout.fragment_main_friend_rooms, container, attachToRoot)
    }

    /**
     * With a single column, the staggered grid lays items out as a plain vertical list.
     */
    var columns: Int = 1
    lateinit var mAdapter: MainPartyRoomAdapter
    lateinit var  mLayoutManager: NoScrollStaggeredGridLayoutManager
    /**
     * Page size 20 is sent as the size argument of every room request.
     */
    var pageBean: PageBean<RoomListResult.Data> = PageBean(20)
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mLayoutManager = NoScrollStaggeredGridLayoutManager(
            columns,
            StaggeredGridLayoutManager.VERTICAL
        )
        // GAP_HANDLING_NONE stops the layout manager from moving items around to fill gaps.
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        val ultimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
        ultimateRecyclerView?.run {
            layoutManager = mLayoutManager
            reEnableLoadmore()
            mAdapter = MainPartyRoomAdapter().apply {
                useFullSpan = true
                headType = LiveCommonData.MAKE_FRIEND_PARTY
                itemMarginBottom = 12.dp
            }
            recyclerView.adapter = mAdapter
            restoreSaveStateIfPossible()
            setDefaultOnRefreshListener {
                requestFriendInfo(true)

            }
            setOnLoadMoreListener(
                object : UltimateRecyclerView.OnLoadMoreListener {
                    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
                        requestFriendInfo(false)
                    }
                }
            )
        }
    }

    override fun loadData() {
        super.loadData()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.autoRefresh()
    }


    private fun requestFriendInfo(isRefresh: Boolean) {
        // pageBean is updated before the request is built because the call reads its currentPage
        // and size as paging arguments.
        pageBean.refresh(isRefresh)
        if(isRefresh){
            // A refresh turns load-more back on, since it may have been disabled after an earlier
            // request loaded the last page.
            requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.reEnableLoadmore()
        }
        RetrofitManager.mainPageService()
            .friendRoomsInfo(
                UserUtils.accessToken,
                pageBean.currentPage,
                pageBean.size
            )
            .retry(3)
            .setLifeCycle(lifecycle)
            .enqueue(
                onSuccess = fun(data: DataResult<MainFriendData>?) {
                    // Helper displays are updated after every response, whether it succeeded or
                    // failed.
                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                    data?.let {
                        // If the result or its payload is null, the list and paging are left as
                        // they were, but the empty-view check still runs.
                        it.data?.let { friendData ->
                            pageBean.refreshSuccess(isRefresh, friendData.rooms)
                            // Once pageBean reports all data loaded, load-more is disabled so
                            // reaching the end of the list no longer asks for more pages.
                            if (pageBean.isAllDataLoaded)
                                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.disableLoadmore()
                            // A refresh replaces the adapter's items with the first page;
                            // load-more appends the new page to the existing items.
                            if (isRefresh) {
                                mAdapter.setNewInstance(friendData.rooms)
                            } else {
                                mAdapter.addData(friendData.rooms)
                            }
                        }
                    }
                    checkSetEmptyView()
                },
                onFailed = {
                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                    checkSetEmptyView()
                }
            )

    }

    private fun checkSetEmptyView() {
        // The hasEmptyView guard means the empty view is created only once, not again after every
        // response.
        if (mAdapter.hasEmptyView().not()) {
            val emptyView = EmptyView(mAdapter.context)
            emptyView.setEmptyText("暂无数据哦～")
            mAdapter.setEmptyView(emptyView)
        }
    }

}
