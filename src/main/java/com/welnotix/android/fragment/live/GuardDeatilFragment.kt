/*
 * Pages the current room's guard ranking into a single-column list. onRefresh asks for a first
 * page and loadMore asks for the next one. pageBean tracks the offset, the page size and whether
 * every row has arrived, and the adapter holds the rows. A response replaces the adapter's data on
 * refresh and is appended on load-more. Once pageBean reports that all data is loaded, load-more
 * is turned off and a count footer may be added. An empty result shows the guard empty page
 * instead.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.getRankFootText
import com.welnotix.android.widget.adapter.GuardRankAdapter
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class GuardDeatilFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {

    /**
     * Created in onViewCreated. requestData reads it, so no request may start before the view
     * exists.
     */
    lateinit var pageBean: PageBean<Any>
    lateinit var adapter: GuardRankAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_live_audience, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageBean = PageBean()
        // One span in a vertical staggered grid, so rows stack as a plain list.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).layoutManager = NoScrollStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setDefaultOnRefreshListener(this)
        // The swipe gesture is turned off, while the refresh listener set above stays in place.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEnableRefresh(false)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).reEnableLoadmore()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEmptyView(R.layout.empty_rank_img_page, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        // emptyView is read only after setEmptyView, which supplies the layout that holds tvEmpty
        // and imgEmpty.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).emptyView.findViewById<TextView>(R.id.tvEmpty).text = "主播还没有人守护哦～"
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).emptyView.findViewById<ImageView>(R.id.imgEmpty).setImageResource(R.drawable.img_empty_guard)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setLoadMoreView(LayoutInflater.from(view.context).inflate(R.layout.layout_refresh_footer, null))
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setOnLoadMoreListener(this)
        adapter = GuardRankAdapter()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).adapter = adapter
    }


    override fun loadData() {
        super.loadData()
        // The first load goes through the list's delayed refresh rather than calling requestData
        // directly.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).refreshDelay()
    }

    override fun onRefresh() {
        requestData(true)
    }

    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        // If the loading flag is set, the call returns so that scrolling cannot stack page
        // requests. A null result falls through to a new request.
        val loadMore = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.isLoadingData()
        if (loadMore != null && loadMore) {
            return
        }
        requestData(false)
    }

    fun requestData(isRefresh: Boolean) {
        // Set before the request so that loadMore returns early while it is true.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.isLoadingData = true
        // Moves the paging state to the first page or the next page before offset and size are
        // read for the request.
        pageBean.refresh(isRefresh)
        val request = LiveAPI.guardRank(LiveCommonData.getRoomId(), pageBean.offset, pageBean.size)
        // The request stays in requestList until one of the callbacks removes it, on success or on
        // failure.
        requestList.add(request)

        request.setTag(activityName).execute(object : RequestCallback<RoomRankResult> {
            override fun onRequestSuccess(result: RoomRankResult?) {
                requestList.remove(request)

                if (result != null) {
                    // Load-more appends the page to the adapter, while refresh replaces the
                    // adapter's data with it.
                    if (!isRefresh) {
                        adapter.addNormal(result)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.mData = result
                        adapter.notifyDataSetChanged()
                    }
                    // dataList and isAllDataLoaded, which are read just below, include this page
                    // only after this call.
                    pageBean.refreshSuccess(isRefresh, result.items as List<Any>)

                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                    // With all pages loaded, no further loadMore requests are made. A footer
                    // follows only when rows exist, so an empty list shows only the empty view.
                    // For example, 25 rows give getRankFootText(LIVEAUDIENCE_RANK, 25), and an
                    // empty text adds no footer.
                    if (pageBean.isAllDataLoaded) {
                        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.disableLoadmore()
                        if (pageBean.dataList.size > 0) {
                            val footText = getRankFootText(ExpenseType.LIVEAUDIENCE_RANK, pageBean.dataList.size)
                            if (!TextUtils.isEmpty(footText)) {
                                val footerItem = FooterItem()
                                footerItem.footerText = footText
                                adapter.addFooter(footText)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            // On failure, only the helper displays are refreshed; the adapter data and pageBean
            // stay as they were.
            override fun onRequestFailure(result: RoomRankResult?) {
                requestList.remove(request)
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): GuardDeatilFragment {
            return GuardDeatilFragment()
        }
    }
}
