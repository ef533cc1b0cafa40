/*
 * Shows the viewer's recently watched rooms, read from LiveHistoryCache, in a two-column staggered
 * grid with pull-to-refresh and an empty view. Each refresh joins the cached ids into one request,
 * copies the cached timestamp, nickname and title onto the rooms that come back, writes them back
 * to the cache, and then shows the whole cache. A refresh starts when the view is created, on
 * resume, when the fragment becomes visible after its data is set up, on pull-down, and when a
 * login-finished notice arrives. A failed request or an empty cache shows the cache as it stands,
 * so the list never blanks because of the network.
 */
package com.welnotix.android.widget.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.Utils
import com.welnotix.android.utils.cache.LiveHistoryCache
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.widget.adapter.RecentlyStarListNewAdapter
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.HomeSpacesItemDecoration
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

/**
 * Acts as its own refresh listener and data-change observer, so every trigger, whether a gesture,
 * a lifecycle step or a notice, ends in onRefresh.
 */
@NBSInstrumented
class MyRecentlyStarsFragmentNew : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver {
    /**
     * Holds the trace unit that the tracing library's hooks in the lifecycle methods below work
     * with.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Set in onViewCreated; the methods below dereference it with !!, so they must not run before
     * the view exists.
     */
    private var mUltimateRecyclerView: UltimateRecyclerView? = null
    private var mAdapter: RecentlyStarListNewAdapter? = null
    /**
     * Only reset to false here; onResume refreshes while it is false.
     */
    private var isRefresh = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The begin and end trace calls bracket the inflate so the timing covers only the layout
        // inflation.
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,"com.welnotix.android.widget.main.MyRecentlyStarsFragmentNew",container)
        val view = inflater.inflate(R.layout.fragment_recent_star, null)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,"com.welnotix.android.widget.main.MyRecentlyStarsFragmentNew")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registration is paired with removeObserver in onDestroyView, so notices stop once the
        // view is gone.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN, this)

        mUltimateRecyclerView = view.findViewById<View>(com.welnotix.android.R.id.recycler_view) as UltimateRecyclerView
        mUltimateRecyclerView!!.setHasFixedSize(false)

        val horizontalColumnCount = 2
        // With two columns, items alternate between spans; the NoScroll manager comes from the
        // widget package.
        val layoutManager = NoScrollStaggeredGridLayoutManager(horizontalColumnCount, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the manager from moving items to fill gaps left by uneven item
        // heights.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mUltimateRecyclerView!!.setLayoutManager(layoutManager)

        //左右间隔
        val dp7 = DisplayUtils.dp2px(resources.getInteger(R.integer.recycle_view_margin_space))
        //上下间隔
        val dp6 = DisplayUtils.dp2px(resources.getInteger(R.integer.recycle_view_margin_interval))
        // The first value is the horizontal spacing and the second is the vertical spacing, both
        // turned from dp into pixels from integer resources.
        val decoration: RecyclerView.ItemDecoration = HomeSpacesItemDecoration(dp7, dp6)
        mUltimateRecyclerView?.addItemDecoration(decoration)

        mUltimateRecyclerView?.let {
            val recyclerView = it.recyclerView
            // The 6dp top padding goes on the inner RecyclerView, so the first row does not touch
            // the top edge.
            recyclerView?.setPadding(0,DisplayUtils.dp2px(6),0,0)
        }

        //adapter
        mAdapter = RecentlyStarListNewAdapter(requireContext())
        // Makes the adapter show each room's location.
        mAdapter?.setNeedShowLocation(true)
        mUltimateRecyclerView!!.setDefaultOnRefreshListener(this)
        // Load-more is off because the whole history comes in one request; onRefresh also checks
        // this flag.
        mUltimateRecyclerView!!.disableLoadmore()
        mUltimateRecyclerView?.setEmptyView(
            R.layout.empty_view_met,
            UltimateRecyclerView.EMPTY_CLEAR_ALL,
            UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
        )
        // The empty view starts hidden; updateHelperDisplays later decides whether it shows, based
        // on the adapter's list.
        mUltimateRecyclerView?.hideEmptyView()
        val emptyView = mUltimateRecyclerView!!.emptyView
        val backgroundColor = resources.getColor(R.color.white)
        mUltimateRecyclerView!!.setRecylerViewBackgroundColor(backgroundColor)
        // These view ids come from the com.valmenix.rtc R class, which is where the empty_view_met
        // layout defines them.
        val textView = emptyView.findViewById<TextView>(com.valmenix.rtc.R.id.nodata_text)
        textView.text = getString(R.string.history_record_empty)
        val emptyClick  = emptyView.findViewById<View>(com.valmenix.rtc.R.id.nodata_click_tv)
        emptyClick.gone()
        // Runs the first load as soon as the views are wired.
        onRefresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
        // Only refreshes when the fragment becomes visible and the base class reports that its
        // data is already set up.
        if (isVisibleToUser && isDataInitiated) {
            onRefresh()
        }
    }

    override fun onRefresh() {
        // Skips the sync while load-more is on or a load is still running, which stops overlapping
        // requests.
        if (!mUltimateRecyclerView!!.isAutomaticLoadMoreEnabled && !mUltimateRecyclerView!!.isLoadingData) {
            syncStarListInfo()
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name,"com.welnotix.android.widget.main.MyRecentlyStarsFragmentNew")
        super.onResume()
        // Triggers a refresh on every resume while isRefresh is false.
        if (!isRefresh) {
            onRefresh()
        }
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name,"com.welnotix.android.widget.main.MyRecentlyStarsFragmentNew")

    }


    /**
     * 同步显示在线主播
     */
    private fun syncStarListInfo() {
        // For cached ids 12 and 34, the loop builds "_12_34"; deleting index 0 leaves "12_34".
        val stringBuilder = StringBuilder()
        val localList = LiveHistoryCache.getAllData()
        // With no history, no request is sent and the empty state is shown.
        if (localList.isEmpty()) {
            showEmpty()
            return
        }
        for (data in localList) {
            stringBuilder.append("_").append(data.id)
        }
        // drop the leading separator
        stringBuilder.delete(0, 1)
        // 加载历史记录
        PublicAPI.requestUsersResult(stringBuilder.toString()).execute(object : RequestCallback<RoomListResult> {
            override fun onRequestSuccess(dataResult: RoomListResult) {

                // Only rooms already in the cache get updated; the locally kept timestamp,
                // nickname and title replace the server values before the room is written back.
                for (data in dataResult.dataList) {
                    val item = LiveHistoryCache.get(data.id.toString(), RoomListResult.Data::class.java)
                    if (item != null) {
                        data.timestamp = item.timestamp
                        data.nickName = item.nickName
                        data.title = item.title
                        LiveHistoryCache.put(data.id.toString(), data)
                    }
                }
                if (mAdapter != null) {
                    // The adapter gets the whole cache, not just the server list, so cached rooms
                    // missing from the reply still appear.
                    mAdapter!!.recentlyList = LiveHistoryCache.getAllData()
                }
                // 同步最近观看的列表
                LiveHistoryCache.addAllData(mAdapter!!.recentlyList!!)
                setListResult(mAdapter!!.recentlyList)
                // Refreshes the empty view against the new list.
                mUltimateRecyclerView!!.updateHelperDisplays()
                isRefresh = false
            }

            // On failure, the cached entries are still shown.
            override fun onRequestFailure(dataResult: RoomListResult) {
                showEmpty()
            }
        })
    }

    private fun showEmpty() {
        setListResult(LiveHistoryCache.getAllData())
        mUltimateRecyclerView!!.updateHelperDisplays()
        // Setting the adapter again is followed by an explicit change notice, passed through the
        // Utils helper.
        Utils.adapterBynotifyDataSetChanged(mAdapter)
        isRefresh = false
    }

    private fun setListResult(listResult: List<RoomListResult.Data>?) {
        mAdapter!!.recentlyList = listResult
        // The adapter is set again on every update, not just notified.
        mUltimateRecyclerView!!.setAdapter(mAdapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the root layout before the view is torn down.
        view?.findViewById<RelativeLayout>(R.id.root)?.gone()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Wipes the stored history, then empties the grid so the empty view appears.
     */
    fun clearHistoryData() {
        LiveHistoryCache.clear()
        setListResult(null)
        mUltimateRecyclerView!!.updateHelperDisplays()
    }

    /**
     * This fragment only registers for the login-finished key, so any notice leads to a full
     * refresh.
     */
    override fun onDataChanged(issue: IssueKey, data: Any?) {
        onRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Starts fragment tracing before super.onCreate runs.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onStart() {
        // The start and end hooks wrap super.onStart.
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name,"com.welnotix.android.widget.main.MyRecentlyStarsFragmentNew", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name,"com.welnotix.android.widget.main.MyRecentlyStarsFragmentNew")
    }

}
