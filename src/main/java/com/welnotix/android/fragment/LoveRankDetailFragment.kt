/*
 * Shows a paged ranking list for one ExpenseType in the current room, fetched through
 * LiveAPI.loveGroupRank, with a bottom bar holding the current user's own value and rank. The type
 * comes from the argument bundle built by newInstance and is read in onCreate. The loadData
 * override applies it through initWithType, which resets the list's decoration and empty view and
 * calls refreshDelay; onRefresh, registered as the list's refresh listener, requests the first
 * page. Refresh and load-more share requestRank, which moves pageBean forward, replaces or appends
 * adapter data, and disables load-more once pageBean reports all data loaded. An adapter observer,
 * registered in onViewCreated and removed in onDestroyView, fills the bottom bar on each full data
 * change.
 */
package com.welnotix.android.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RankBottomView
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.getRankFootText
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.adapter.LoveGroupRankAdapter
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.headers.StickyRecyclerHeadersDecoration
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

import kotlin.jvm.JvmStatic

/**
 * Acts as the list's refresh and load-more listener, so both paging paths end in requestRank.
 */
@NBSInstrumented
class LoveRankDetailFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Recreated in onViewCreated, so it must exist before any requestRank call. Its size and
     * offset go into each request, and its dataList and isAllDataLoaded decide whether load-more
     * stops and a footer is added.
     */
    lateinit var pageBean: PageBean<Any>
    private lateinit var adapter: LoveGroupRankAdapter
    private var headersDecoration: StickyRecyclerHeadersDecoration? = null
    /**
     * Stays LIVE when the fragment has no arguments; otherwise onCreate overwrites it, and
     * initWithType sets it again.
     */
    private var type: ExpenseType = ExpenseType.LIVE

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.fragment.LoveRankDetailFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.fragment.LoveRankDetailFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // The bundle has to carry an ExpenseType under "type", as newInstance puts it; without
            // that entry the cast to the non-null type fails.
            type = args.getSerializable("type") as ExpenseType
        }
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.fragment.LoveRankDetailFragment", container)
        val onCreateView = inflater.inflate(R.layout.fragment_live_support_detail, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.fragment.LoveRankDetailFragment")
        return onCreateView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A recreated view gets a fresh PageBean, so paging starts again from the first page.
        this.pageBean = PageBean()

        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        // initWithType later sets the text and image inside this empty view, so it has to be
        // installed first.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEmptyView(R.layout.empty_rank_img_page, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
        adapter = LoveGroupRankAdapter()
        // Built on the adapter; initWithType adds it to the list and the observer invalidates it
        // on range changes.
        headersDecoration = StickyRecyclerHeadersDecoration(adapter)
        // The observer's onChanged reads adapter.mData and the bottom bar, so registration waits
        // until the view exists, and onDestroyView removes it.
        adapter.registerAdapterDataObserver(mAdapterDataObserver)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).closeDefaultAnimator()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).adapter = adapter
        // Pull-to-refresh is off for the user, but this fragment is still the refresh listener
        // that loads pages.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEnableRefresh(false)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setDefaultOnRefreshListener(this)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setOnLoadMoreListener(this)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).reEnableLoadmore()
    }

    override fun loadData() {
        super.loadData()
        initWithType(type)
    }

    private fun initWithType(type: ExpenseType) {
        this.type = type
        adapter.type = type
        requireView().findViewById<RankBottomView>(R.id.layoutBottom).type = type
        // Removing before adding keeps repeated initWithType calls from stacking the same
        // decoration twice.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).removeItemDecoration(headersDecoration)
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).addItemDecoration(headersDecoration)
        // Empty-state text shown while the list has no items.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).emptyView.findViewById<TextView>(R.id.tvEmpty).text = "快给喜爱的主播增加亲密度吧～"
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).emptyView.findViewById<ImageView>(R.id.imgEmpty).setImageResource(R.drawable.img_empty_truelove)
        // The last-rank block is hidden for every type here.
        requireView().findViewById<LinearLayout>(R.id.layoutLastRank).visibility = View.GONE
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).refreshDelay()
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).scrollVerticallyToPosition(0)
        // CanShowBottomLayout decides this: the bar is hidden for the two history types and shown
        // for all others.
        if (CanShowBottomLayout()) {
            requireView().findViewById<RankBottomView>(R.id.layoutBottom).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RankBottomView>(R.id.layoutBottom).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the observer can no longer call requireView on a destroyed view through later
        // adapter notifications.
        adapter.unregisterAdapterDataObserver(mAdapterDataObserver)
    }

    fun CanShowBottomLayout(): Boolean {
        // Example: HISTORY_LASTMONTH gives false, while WEEK or LIVE gives true.
        return type != ExpenseType.HISTORY_LASTWEEK && type != ExpenseType.HISTORY_LASTMONTH
    }

    override fun onRefresh() {
        requestRank(true)
    }

    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        // Skips the request while isLoadingData is set, a flag requestRank raises before each
        // request, so one scroll does not start overlapping page loads.
        if (requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView) != null && requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).isLoadingData) {
            return
        }
        requestRank(false)
    }

    private fun requestRank(isRefresh: Boolean) {
        if (requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView) != null) {
            requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).isLoadingData = true
        }
        // Runs before size and offset are read, so the request asks for the page that matches this
        // refresh or load-more.
        pageBean.refresh(isRefresh)

        val request = LiveAPI.loveGroupRank(type, LiveCommonData.getRoomId(), pageBean.size, pageBean.offset)
        // The request stays in requestList while it runs; both callbacks remove it.
        requestList.add(request)
        request.execute(object : RequestCallback<RoomRankResult> {
            override fun onRequestSuccess(result: RoomRankResult?) {
                requestList.remove(request)
                if (result != null) {
                    // Load-more appends the result to the adapter; refresh replaces mData
                    // entirely.
                    if (!isRefresh)
                        adapter.addData(result)
                    else
                        adapter.mData = result
                    // result.items must be non-null here; pageBean records the page, which updates
                    // dataList and isAllDataLoaded.
                    pageBean.refreshSuccess(isRefresh, result.items!! as List<Any>)
                    val mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                    mUltimateRecyclerView?.updateHelperDisplays()

                    // After the last page, load-more is turned off and a footer is added only if
                    // the list is non-empty and getRankFootText returns non-empty text; with 0
                    // items, no footer appears.
                    if (pageBean.isAllDataLoaded) {
                        mUltimateRecyclerView?.disableLoadmore()

                        if (pageBean.dataList.size > 0) {
                            val footText = getRankFootText(ExpenseType.LIVEAUDIENCE_RANK, pageBean.dataList.size)
                            if (!TextUtils.isEmpty(footText)) {
                                FooterItem().footerText = footText
                                adapter.addFooter(footText)
                            }
                        }
                    }
                    // This full-change notification reaches mAdapterDataObserver.onChanged, which
                    // refreshes the bottom bar from the new mData, so the result also has to carry
                    // a non-null me.
                    adapter.notifyDataSetChanged()
                }
            }

            // On failure, adapter data and pageBean stay as they were; only the helper displays
            // are refreshed.
            override fun onRequestFailure(result: RoomRankResult?) {
                requestList.remove(request)
                val mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
                mUltimateRecyclerView?.updateHelperDisplays()
            }
        })
    }

    /**
     * onChanged rebuilds the bottom bar from the user's own entry and cached profile;
     * onItemRangeChanged only refreshes the sticky headers.
     */
    private val mAdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            //底部：我的亲密度与排名
            val me = adapter.mData!!.me!!
            // UserCache.userInfo must be set; the dress-up lookup may return null, and then an
            // empty picture string is passed.
            val avatar = CacheDataHelper.getDressUpById(UserCache.userInfo!!.decorator.headSvga)
            requireView().findViewById<RankBottomView>(R.id.layoutBottom).setPicUrl(me.guardType, UserCache.userInfo!!.picUrl, avatar?.picture ?: "", UserCache.userInfo!!.decorator.ornaments_guard_first)
            // WEEK gets the weekly label; every other type gets the cumulative label.
            requireView().findViewById<RankBottomView>(R.id.layoutBottom).setLoveValue(me.trueLoveValue, if (type == ExpenseType.WEEK) "我的本周亲密度" else "我的累计亲密度")
            requireView().findViewById<RankBottomView>(R.id.layoutBottom).setRank(me.rank)
            requireView().findViewById<RankBottomView>(R.id.layoutBottom).trueLoveDisance = me.trueLoveDisance
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            // Sticky headers cache their views, so a range change makes them rebuild and match the
            // changed rows.
            headersDecoration?.invalidateHeaders()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.fragment.LoveRankDetailFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.fragment.LoveRankDetailFragment")
    }

    companion object {
        /**
         * Puts the type into the arguments under "type", the key that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(type: ExpenseType): LoveRankDetailFragment {
            val fragment = LoveRankDetailFragment()
            val args = Bundle()
            args.putSerializable("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
