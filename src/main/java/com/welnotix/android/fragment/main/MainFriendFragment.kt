/*
 * Shows a two-column staggered grid of friend entries, loaded page by page from one of two
 * endpoints picked by the type argument. Pull-to-refresh and load-more both call
 * requestFriendInfo, which moves pageBean to the right page, sends the request and then replaces
 * or appends the adapter data. For the merge type, a refresh also adds, fills or removes a
 * party-room header. initView must run before any request, because mAdapter and partyRoomHeadView
 * are lateinit and are read in the response callbacks.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welnotix.android.R
import com.welnotix.android.base.BaseViewPager2Fragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.widget.mainpage.MainFriendAdapter
import com.welnotix.android.widget.mainpage.MainHeadPartyRoomView
import com.welnotix.android.widget.recyclerview.EmptyView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

/**
 * Bundle key that newInstance writes the type to and onCreate reads it from.
 */
private const val KEY = "key"

/**
 * Merge type selects the friendsInfo endpoint and the party-room header; any other value selects
 * friendStarsInfo.
 */
const val MAIN_FRIEND_MERGE = 0
/**
 * Stats type also drops the list's top margin in initView.
 */
const val MAIN_FRIEND_STATS = 1

class MainFriendFragment : BaseViewPager2Fragment() {

    lateinit var mAdapter: MainFriendAdapter

    lateinit var partyRoomHeadView: MainHeadPartyRoomView

    /**
     * Stays 0, the merge type, when the fragment has no arguments.
     */
    var type: Int = 0

    var columns = 2
    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager

    /**
     * Pages of 20; refresh(isRefresh) sets the page before each request, and refreshSuccess
     * records each result so isAllDataLoaded can end paging.
     */
    var pageBean: PageBean<RoomListResult.Data> = PageBean(20)

    companion object {
        fun newInstance(type: Int): MainFriendFragment {
            val fragment = MainFriendFragment()
            val args = Bundle()
            args.putInt(KEY, type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 for a missing key, so a bundle without it also gives the merge
            // type.
            type = it.getInt(KEY)
        }
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
        mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the manager does not shift items between spans to close gaps.
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        var ultimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
        if (ultimateRecyclerView != null) {
            if (type == MAIN_FRIEND_STATS) {
                // This cast requires the list's parent in the layout to be a FrameLayout.
                val params = ultimateRecyclerView.layoutParams as FrameLayout.LayoutParams
                params.topMargin = 0
                ultimateRecyclerView.layoutParams = params
            }
            ultimateRecyclerView.layoutManager = mLayoutManager
            ultimateRecyclerView.reEnableLoadmore()
            partyRoomHeadView = MainHeadPartyRoomView(ultimateRecyclerView.context)
            // The header spans both columns instead of taking one cell.
            partyRoomHeadView.adapter.useFullSpan = true
            partyRoomHeadView.adapter.headType = LiveCommonData.MAKE_FRIEND_PARTY
            partyRoomHeadView.adapter.itemMarginBottom = 12.dp
            mAdapter = MainFriendAdapter()
            ultimateRecyclerView.recyclerView.adapter = mAdapter
            ultimateRecyclerView.restoreSaveStateIfPossible()
            // Refresh asks for the first page; load-more at 87 asks for the next one.
            ultimateRecyclerView.setDefaultOnRefreshListener {
                requestFriendInfo(true)
            }

            ultimateRecyclerView.setOnLoadMoreListener { _, _ ->
                requestFriendInfo(false)
            }

        }
    }

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        val view = inflater.inflate(R.layout.fragment_main_friend, container, attachToRoot)
        return view
    }

    private fun checkSetEmptyView() {
        // The check keeps one empty view across many responses instead of setting a new one each
        // time.
        if (!mAdapter.hasEmptyView()) {
            val emptyView = EmptyView(mAdapter.context)
            emptyView.setEmptyText("暂无数据哦～")
            mAdapter.setEmptyView(emptyView)
        }
    }

    override fun loadData() {
        super.loadData()
        var mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
        mUltimateRecyclerView?.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        SensorsAutoTrackUtils.getInstance().appViewScreen("A171")
    }

    fun requestFriendInfo(isRefresh: Boolean = true) {
        // Must run before currentPage is read for the call below.
        pageBean.refresh(isRefresh)
        if (isRefresh) {
            var mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            // Undoes a disableLoadmore from an earlier response that had loaded all data.
            mUltimateRecyclerView?.reEnableLoadmore()
        }

        val call = if (type == MAIN_FRIEND_MERGE)
            RetrofitManager.mainPageService().friendsInfo(UserUtils.accessToken, pageBean.currentPage, pageBean.size)
        else RetrofitManager.mainPageService().friendStarsInfo(UserUtils.accessToken, pageBean.currentPage, pageBean.size)
        // The call is retried up to 3 times and is bound to this fragment's lifecycle.
        call.retry(3)
            .setLifeCycle(lifecycle)
            .enqueue({
                var mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                mUltimateRecyclerView?.updateHelperDisplays()
                it?.data?.let {
                    // The stars list is passed so pageBean can judge whether this was the last
                    // page.
                    pageBean.refreshSuccess(isRefresh, it.stars)

                    if (pageBean.isAllDataLoaded()) {
                        var mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                        mUltimateRecyclerView?.disableLoadmore()
                    }
                    if (isRefresh) {
                        if (type == MAIN_FRIEND_MERGE) {
                            val rooms = it.rooms
                            if (rooms != null && rooms.isNotEmpty()) {
                                // A parent check avoids adding the header a second time on later
                                // refreshes.
                                if (partyRoomHeadView.parent == null) {
                                    /** 主题房间 **/
                                    mAdapter.addHeaderView(partyRoomHeadView)
                                }
                                // The full room list is kept in wholeList, while the shown list
                                // may be shorter.
                                partyRoomHeadView.adapter.wholeList = rooms
                                // the header shows at most top_room_count rooms
                                if (rooms.size >= it.top_room_count) {
                                    partyRoomHeadView.adapter.setNewInstance(rooms.subList(0, it.top_room_count))
                                } else {
                                    partyRoomHeadView.adapter.setNewInstance(rooms)
                                }
                            } else {
                                // A refresh with no rooms takes the header away.
                                mAdapter.removeHeaderView(partyRoomHeadView)
                            }
                        }
                        // An empty stars list replaces the items shown too, so the empty view can show.
                        it.stars?.let {
                            mAdapter.setNewInstance(it)
                        }

                    } else {
                        // Load-more appends the page after the existing items.
                        mAdapter.addData(it.stars)
                    }

                }
                // Runs whether or not the response carried data.
                checkSetEmptyView()
            }, {
                // On failure the list keeps its current items and only updates its helper displays
                // and empty view.
                var mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                mUltimateRecyclerView?.updateHelperDisplays()
                checkSetEmptyView()
            })
    }

}
