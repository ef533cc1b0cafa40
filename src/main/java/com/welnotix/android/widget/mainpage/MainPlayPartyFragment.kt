/*
 * Shows a paged, staggered grid of party rooms, two columns by default, as a ViewPager2 page.
 * initView must run first, because it builds the layout manager, adapter and preview manager that
 * the later calls use. Pull-to-refresh and load-more both go through requestPartyRooms, which
 * updates pageBean and fetches one page from mainPageService. Each page either replaces or extends
 * the adapter data. Once pageBean reports all data loaded, load-more is turned off and an end
 * footer is added.
 */
package com.welnotix.android.widget.mainpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.OrientationHelper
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

class MainPlayPartyFragment : BaseViewPager2Fragment(), OnSlidingUpListener {
    /**
     * Assigned only in initView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager
    lateinit var mAdapter: MainPlayPartyAdapter
    var preViewItemManager: PreViewViewItemManager? = null

    /**
     * 瀑布流列数
     */
    var columns = 2

    /**
     * Asks for 20 rooms per request, and its currentPage and size are sent with each request.
     */
    var pageBean = PageBean<RoomListResult.Data>(20)

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean) =
        inflater.inflate(R.layout.fragment_main_party_play, container, attachToRoot)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, OrientationHelper.VERTICAL).apply {
            // With gap handling off, the layout manager does not move items between columns to
            // fill gaps left by uneven heights.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.apply {
            setLayoutManager(mLayoutManager)
            reEnableLoadmore()
            mAdapter = MainPlayPartyAdapter()
            // Built on the same recyclerView and adapter just before the adapter is attached.
            preViewItemManager =
                PreViewViewItemManager(recyclerView, mAdapter, false)
            recyclerView.adapter = mAdapter
            restoreSaveStateIfPossible()
            setDefaultOnRefreshListener {
                requestPartyRooms()
            }
            // Passing false makes pageBean move on to a further page instead of starting over.
            setOnLoadMoreListener { _, _ ->
                requestPartyRooms(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        preViewItemManager?.checkoutHomeButton()
    }

    override fun loadData() {
        super.loadData()
        // Calls requireView, so it must only run while the fragment's view exists.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).autoRefresh()
    }


    private fun requestPartyRooms(isRefresh: Boolean = true) {
        // Updates pageBean before its currentPage is read for the request below.
        pageBean.refresh(isRefresh)
        if (isRefresh) {
            // A refresh turns load-more back on, because reaching the end of the data turns it
            // off.
            requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                ?.reEnableLoadmore()
        }
        RetrofitManager.mainPageService().funnyRooms(UserUtils.accessToken, pageBean.currentPage, pageBean.size)
            .retry(3)
            .setLifeCycle(lifecycle)
            .enqueue({
                // Both callbacks make this call, so the list's helper displays update whether the
                // request succeeds or fails.
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                // When the response or its data is null, nothing else changes.
                it?.data?.let { data ->
                    val refresh = isRefresh
                    pageBean.refreshSuccess(refresh, data.rooms)
                    if (refresh) {
                        // Removes the end-of-list footer left by an earlier load, because a
                        // refresh starts over.
                        mAdapter.removeAllFooterView()
                        // Only a non-empty list replaces the adapter data.
                        if (!data.rooms.isNullOrEmpty()) {
                            mAdapter.setNewInstance(data.rooms)
                        }
                        // The empty view is inflated once, and later refreshes keep the existing
                        // one.
                        if (!mAdapter.hasEmptyView()) {
                            val emptyView =
                                LayoutInflater.from(context)
                                    .inflate(R.layout.empty_view, null as ViewGroup?)
                            mAdapter.setEmptyView(emptyView)
                        }
                    } else {
                        // A load-more page is appended after the rooms already shown.
                        mAdapter.addData(data.rooms)
                    }
                    // Checked after both refresh and append. When it holds, no further pages are
                    // requested through load-more and the end footer is shown.
                    if (pageBean.isAllDataLoaded) {
                        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                            ?.disableLoadmore()
                        val footView =
                            LayoutInflater.from(context)
                                .inflate(R.layout.item_home_footer_title, null as ViewGroup?)
                        mAdapter.setFooterView(footView)
                    }
                }
            }, {
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
            })
    }

    override fun slidingUp() {
        // Hands loadData to the preview manager as the action for its refresh.
        preViewItemManager?.performRefresh { loadData() }
    }

    override fun enableSkinLoad(): Boolean = true

    companion object {

        @JvmStatic
        fun newInstance() = MainPlayPartyFragment()
    }
}
