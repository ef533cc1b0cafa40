/*
 * Shows a single-column list of a live room's new-user viewers, fetched from the V2 API and
 * collected in a PageBean that also tracks paging state. onViewCreated sets up the
 * UltimateRecyclerView with pull-to-refresh off, load-more on, empty-view text and a footer view,
 * and registers this fragment as its refresh and load-more listener. loadData asks the list to
 * refresh, and scrolling near the end calls loadMore. Both paths lead to requestAudience, whose
 * callback merges results into pageBean.dataList, may append a footer row, and hands that list to
 * the adapter. Requests carry TAG so onDestroyView can unregister them.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.RoomNewUserViewerResult
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.getRankEmptyText
import com.welnotix.android.utils.getRankFootText
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.adapter.LiveNewUserAudienceAdapter
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class LiveNewUserAudienceFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {

    /**
     * Attached to every request and passed to RetrofitManager.unregister in onDestroyView.
     */
    val TAG = "LiveNewUserAudienceFragment"
    lateinit var adapter: LiveNewUserAudienceAdapter
    /**
     * Holds the collected rows and paging state; it is rebuilt in onViewCreated so a new view
     * starts empty.
     */
    lateinit var pageBean: PageBean<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_new_user_audience, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageBean = PageBean()

        // A staggered grid with one vertical span behaves as a plain vertical list.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
            .setLayoutManager(NoScrollStaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL))
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setDefaultOnRefreshListener(this)
        // The refresh gesture is off, but the listener set above still lets loadData trigger a
        // refresh from code.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEnableRefresh(false)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).reEnableLoadmore()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEmptyView(
            R.layout.empty_rank_text,
            UltimateRecyclerView.EMPTY_CLEAR_ALL,
            UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        // The empty-state text comes from getRankEmptyText for LIVEAUDIENCE_RANK.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).emptyView
            .findViewById<TextView>(R.id.tvEmptyText).text = getRankEmptyText(ExpenseType.LIVEAUDIENCE_RANK)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setLoadMoreView(
            LayoutInflater.from(view.context).inflate(R.layout.layout_refresh_footer, null))
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setOnLoadMoreListener(this)
        adapter = LiveNewUserAudienceAdapter()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setAdapter(adapter)

    }

    /**
     * Starts the first load through the list's refreshDelay rather than calling requestAudience
     * directly.
     */
    override fun loadData() {
        super.loadData()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).refreshDelay()
    }

    override fun onRefresh() {
        requestAudience(true)
    }

    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        // While a request is in flight, further load-more events are ignored, so requests never
        // overlap from this path.
        if (requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.isLoadingData == true) {
            return
        }
        requestAudience(false)
    }

    /**
     * 请求用户信息
     *
     * @param isRefresh 是否为刷新（重新加载第一页）
     */
    fun requestAudience(isRefresh: Boolean) {
        // Set before sending so the guard in loadMore sees the request as running.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.isLoadingData = true
        // Lets pageBean prepare for either a first-page reload (true) or the next page (false)
        // before results arrive.
        pageBean.refresh(isRefresh)

        val host = APIConfig.getAPIHost_Cryolite_V2()
        val apiService = RetrofitManager.getApiService(host, ApiV2Service::class.java)
        // The call takes no page argument; whether more rows remain is read afterwards from
        // pageBean.isAllDataLoaded.
        val call = apiService.getNewUserRoomViewer().setTag(TAG)
        call.retry(3).enqueue(object : RequestCallback<RoomNewUserViewerResult> {

            override fun onRequestSuccess(result: RoomNewUserViewerResult?) {
                // A null result changes nothing, and neither the helper displays nor the adapter
                // data are updated.
                if (result != null) {
                    pageBean.refreshSuccess(isRefresh, result.items as List<Any>)
                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                    // Once everything is loaded, load-more is switched off, and with at least one
                    // row a footer is built. For example, 12 rows give
                    // getRankFootText(LIVEAUDIENCE_RANK, 12); empty text adds no footer. The
                    // footer is added to dataList itself, so it counts in that list's size
                    // afterwards.
                    if (pageBean.isAllDataLoaded) {
                        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.disableLoadmore()
                        if (pageBean.dataList.size > 0) {
                            val footText = getRankFootText(ExpenseType.LIVEAUDIENCE_RANK, pageBean.dataList.size)
                            if (!TextUtils.isEmpty(footText)) {
                                val footerItem = FooterItem()
                                footerItem.footerText = footText
                                pageBean.dataList.add(footerItem)
                            }
                        }
                    }
                    // The adapter receives pageBean's own list instance, footer row included.
                    adapter.mData = pageBean.dataList
                }
            }

            // On failure, the rows already in pageBean are kept and only the helper displays are
            // refreshed.
            override fun onRequestFailure(result: RoomNewUserViewerResult?) {
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the requests tagged with TAG.
        RetrofitManager.unregister(TAG)
    }
}
