/*
 * Shows a society ranking list for the current room with pull-to-refresh. onRefresh calls
 * updateList, which requests ranks for rankType. handleRankResult then reorders the items around
 * the user's own society before the adapter shows them. Both success and failure end the refresh
 * animation. mActivityName is set in onViewCreated and used as the request tag, so requests are
 * only valid after the view exists.
 */
package com.welnotix.android.fragment.live.mobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.adapter.SocietyRankRecyclerAdapter
import com.welnotix.android.cloudapi.PlayGameAPI
import com.welnotix.android.cloudapi.result.SocietyRoomRankResult
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.refresh.UltimateRecyclerView

@Instrumented
class LiveSocietyRankDetailFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    // 请求类型
    var rankType = "first-week"
    lateinit var mAdapter: SocietyRankRecyclerAdapter

    /**
     * Renumbers items 1..n in list order. If the user's own rank is in 1..10 and their society is
     * in the list, that entry moves to the front and keeps its new number. Example: items [A,B,C]
     * with B the user's society and rank 2 gives ranks A1,B2,C3, returned as [B,A,C]. Otherwise an
     * entry built from the user's own data is added at the end.
     */
    private fun handleRankResult(result: SocietyRoomRankResult): List<SocietyRoomRankResult.ItemsBean> {
        val societyData = Cache.getUserProfile().getmSocietyData()
        val currentSocietyId = societyData.id
        val items = result.items
        val my = result.my

        val mine = my.rank

        // A rank of 0 or anything above 10, such as 15, skips the search, so the else branch
        // handles it.
        val first10 = IntRange(1, 10).contains(mine)

        var replaceItem: SocietyRoomRankResult.ItemsBean? = null
        var sort = 0
        items.forEach { ranking ->
            ranking.rank = ++sort
            if (first10 && currentSocietyId == ranking.gonghui_id) {
                replaceItem = ranking
            }
        }
        if (replaceItem != null) {
            // 在榜单排中进行替换
            items.remove(replaceItem)
            items.add(0, replaceItem!!)
        } else {
            // 前10名中没有我的公会时，在末尾追加一条我的公会排名
            if (currentSocietyId > 0 && my.rank > 0) {
                val ranking = SocietyRoomRankResult.ItemsBean()
                ranking.gonghui_id = currentSocietyId
                ranking.gonghui_name = societyData.name
                ranking.score = my.score
                ranking.rank = my.rank
                ranking.master = my.master
                items.add(ranking)
            }
        }

        return items
    }


    private fun requestWeekList() {
        val roomRanks = PlayGameAPI.getRoomRanks(LiveCommonData.getRoomId(), rankType)
        // Tags the request with the activity name, which must already be set in onViewCreated.
        roomRanks.setTag(mActivityName)
        roomRanks.execute(object : RequestCallback<SocietyRoomRankResult> {

            public override fun onRequestSuccess(result: SocietyRoomRankResult?) {
                result?.let {
                    val data = handleRankResult(it)
                    mAdapter.setData(data)
                    // view may be null if the fragment was destroyed before the reply, so the
                    // lookup is null-safe.
                    view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.finishRefresh()
                }
            }

            public override fun onRequestFailure(result: SocietyRoomRankResult?) {
                view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.finishRefresh()
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return XMLParseInstrumentation.inflate(inflater, R.layout.fragment_live_society_rank_detail, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to a fixed name when no activity is attached.
        mActivityName = activity?.javaClass?.simpleName ?: "LiveRankActivity"
        view.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).run {
            setRecylerViewBackgroundColor(this@LiveSocietyRankDetailFragment.resources.getColor(R.color.transparent))
            setHasFixedSize(false)
            setRefreshBackground(R.color.transparent)
            val linearLayoutManager = LinearLayoutManager(
                    this@LiveSocietyRankDetailFragment.context, RecyclerView.VERTICAL, false)
            setLayoutManager(linearLayoutManager)
            setEmptyView(R.layout.live_rank_empty_view,
                    UltimateRecyclerView.EMPTY_CLEAR_ALL,
                    UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
            // Forces the no-data layout visible inside the empty view, so an empty list shows it.
            emptyView.findViewById<RelativeLayout>(R.id.no_data_view).visibility = View.VISIBLE
            mAdapter = SocietyRankRecyclerAdapter(view.context)
            setAdapter(mAdapter)
            // Sends pull-to-refresh gestures to this fragment's onRefresh.
            setDefaultOnRefreshListener(this@LiveSocietyRankDetailFragment)
            setEnableRefresh(true)
            refreshDelay(400L)
        }
    }

    override fun onRefresh() {
        view?.findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.run {
            // Skips the request while a refresh or load-more is running, so requests do not
            // overlap.
            if (isRefreshing() || isLoadingMore()) {
                return
            }

            // Scrolls to the top before reloading, so the new list is viewed from rank 1.
            scrollToPosition(0)

            updateList()
        }
    }


    fun updateList() {
        // Both known types use the same request; any other rankType leaves the list unchanged.
        if ("first-week" == rankType) {
            requestWeekList()
        } else if ("last-week" == rankType) {
            requestWeekList()
        }
    }

    /**
     * Set in onViewCreated and read as the request tag; reading it before then throws.
     */
    lateinit var mActivityName: String

    companion object {
        fun newInstance() = LiveSocietyRankDetailFragment()
    }
}
