/*
 * Shows a search landing screen: a header with a back button, a search field that opens a search
 * dialog, and recommended trend categories, above a list of search rankings. onCreateView inflates
 * the layout once and keeps it in rootView, so later calls reuse the same views. Each call runs
 * loadData, which fetches trend categories from PublicAPI asynchronously and reads stored rankings
 * from PropertiesUtils synchronously. Trend results fill mTagList and the category view, while
 * ranking entries are filtered for Android and handed to SearchRankListAdapter. Lifecycle
 * overrides wrap the base calls with NBSFragmentSession reporting.
 */
package com.welnotix.android.fragment.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnotix.android.R
import com.welnotix.android.activity.HomePublicActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.SearchRankResult
import com.welnotix.android.cloudapi.result.TrendResult
import com.welnotix.android.fragment.ParentVisibleCallback
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.widget.SearchDialogFragment
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.search.SearchRecommendCategoryView
import com.welnotix.android.widget.search.SearchRecommendCategoryView.CategoryItem
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Implements ParentVisibleCallback so a containing parent can pass its visibility down to this
 * fragment.
 */
@NBSInstrumented
class SearchFragment : BaseFragment(), ParentVisibleCallback {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Kept across view re-creation; once non-null, initView has already run and the view fields
     * below are all set.
     */
    private var rootView: View? = null
    /**
     * Holds the categories built from the latest trend response; cleared at the start of each
     * fetch and passed whole to the category view.
     */
    private val mTagList = ArrayList<CategoryItem>()
    /**
     * Created on first use and reused for every later open.
     */
    private var mSearchPopupWindow: SearchDialogFragment? = null
    private var mUltimateRecyclerView: UltimateRecyclerView? = null
    private var mHeaderView: View? = null
    private var mAdapter: SearchRankListAdapter? = null
    private var mRankResult: SearchRankResult? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mSearchRecommendCategoryView: SearchRecommendCategoryView? = null

    private var mSearchEditText: TextView? = null
    private var trend_title: TextView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.fragment.main.SearchFragment", container)
        // The first call inflates with no parent and wires everything in initView; later calls
        // return the same cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_fragment, null).apply {
                initView(this, inflater)
            }
        } else {
            // On reuse the recycler view keeps its adapter and header but is given a fresh
            // LinearLayoutManager, then asked to restore its saved scroll state.
            mLayoutManager = LinearLayoutManager(context)
            mUltimateRecyclerView!!.layoutManager = mLayoutManager
            mUltimateRecyclerView!!.restoreSaveStateIfPossible()
        }
        // Runs on every view creation, whether the view was just inflated or reused, so both data
        // sources are fetched again each time.
        setAutoTrack()
        loadData()
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.fragment.main.SearchFragment")
        return rootView
    }

    override fun loadData() {
        // 加载分类数据
        getSearchCategoryConfig()
        getRankList()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.fragment.main.SearchFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.fragment.main.SearchFragment")
    }

    private fun initView(mView: View, inflater: LayoutInflater) {
        // Row layout may vary in size, so fixed sizing is turned off.
        mUltimateRecyclerView = mView.findViewById<View>(R.id.recycler_view) as UltimateRecyclerView
        mUltimateRecyclerView!!.setHasFixedSize(false)
        mUltimateRecyclerView!!.setRecylerViewBackgroundColor(resources.getColor(R.color.white))
        mLayoutManager = LinearLayoutManager(context)
        mUltimateRecyclerView!!.layoutManager = mLayoutManager

        //header
        mHeaderView = inflater.inflate(R.layout.search_fragment_header, null)
        //搜索相关初始化
        mSearchEditText = mHeaderView!!.findViewById<View>(R.id.A014t01b001) as TextView
        // Back finishes the hosting activity; the activity!! call throws if the fragment is no
        // longer attached.
        mHeaderView!!.findViewById<View>(com.valmenix.rtc.R.id.imgBack).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            activity!!.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        // Both the search button and the search text open the same dialog through
        // showSearchPopWindow.
        mHeaderView!!.findViewById<View>(R.id.tvSearch).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            showSearchPopWindow()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }

        trend_title = mHeaderView!!.findViewById<View>(R.id.trend_title) as TextView

        mSearchEditText!!.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            showSearchPopWindow()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        //推荐分类
        mSearchRecommendCategoryView = mHeaderView!!.findViewById<View>(R.id.id_recomm_category_view) as SearchRecommendCategoryView
        if (mSearchRecommendCategoryView != null) {
            mSearchRecommendCategoryView!!.setOnItemClickListener { item ->
                val intent = Intent(context,
                        HomePublicActivity::class.java)
                // A tapped category opens HomePublicActivity with intent_id 8 plus the category's
                // name and tag id as trend_title and trend_id.
                intent.putExtra("intent_id", 8)
                intent.putExtra("trend_title", item.getmItemName())
                intent.putExtra("trend_id", item.getmTagID())
                startActivity(intent)
            }
        }
        mAdapter = SearchRankListAdapter(context)
        // Refresh and load-more are turned off, so the list changes only when getRankList runs
        // again.
        mUltimateRecyclerView!!.setNormalHeader(mHeaderView)
        mUltimateRecyclerView!!.setEnableRefresh(false)
        mUltimateRecyclerView!!.disableLoadmore()
        mUltimateRecyclerView!!.setAdapter(mAdapter)
    }

    private fun showSearchPopWindow() {
        if (mSearchPopupWindow == null) {
            this.mSearchPopupWindow = SearchDialogFragment()
        }
        // Acts as a toggle: if the dialog is already showing it is closed, otherwise it is opened.
        if (mSearchPopupWindow!!.dialog != null && mSearchPopupWindow!!.dialog!!.isShowing) {
            mSearchPopupWindow!!.dialog!!.dismiss()
        } else {
            mSearchPopupWindow!!.setListener(object : SearchDialogFragment.OnWindowDismissListener {
                override fun onWindowDismiss(isDismiss: Boolean) {
                    // Hides the soft keyboard whenever the dialog reports it was dismissed.
                    InputMethodUtils.hideSoftInput(activity)
                }
            })
            // Showing only when not already added keeps a second tap from adding the same fragment
            // twice to childFragmentManager.
            if (!mSearchPopupWindow!!.isAdded) {
                mSearchPopupWindow!!.dismiss()
                mSearchPopupWindow!!.show(childFragmentManager, "SearchDialogFragment")
            }
        }
    }

    private fun getSearchCategoryConfig() {
        // Cleared before the request, so the list holds only items from this response once the
        // callback runs.
        mTagList.clear()
        PublicAPI.getTrend().execute(object : RequestCallback<TrendResult> {
            override fun onRequestSuccess(result: TrendResult?) {
                // A null result, a null list or an empty list all hide both the category view and
                // its title, just as a failed request does.
                if (result?.list == null || result.list.isEmpty()) {
                    mSearchRecommendCategoryView!!.visibility = View.GONE
                    trend_title!!.visibility = View.GONE
                } else {
                    // Each trend becomes one CategoryItem with its id and name; for example three
                    // trends give three items shown together.
                    for (info in result.list) {
                        val item = CategoryItem()
                        item.setmTagID(info.id)
                        item.setmItemName(info.name)
                        mTagList.add(item)
                    }
                    mSearchRecommendCategoryView!!.addCategoryListItem(mTagList)
                    // The categories start collapsed.
                    mSearchRecommendCategoryView!!.setCategoryCollapsed(true)
                }
            }

            override fun onRequestFailure(result: TrendResult) {
                mSearchRecommendCategoryView!!.visibility = View.GONE
                trend_title!!.visibility = View.GONE
            }
        })
    }

    private fun getRankList() {
        // Read synchronously from stored properties, not from the network.
        mRankResult = PropertiesUtils.getSearchRank()
        if (mRankResult != null) {
            // With no result or no entries the method returns early, leaving whatever the adapter
            // already holds.
            if (mRankResult!!.lists == null || mRankResult!!.lists.isEmpty()) {
                return
            }
            //筛选Android的Rank
            val android: ArrayList<SearchRankResult.RankInfo> = ArrayList()
            for (rankInfo in mRankResult!!.lists) {
                val platform = rankInfo.platform
                // An entry is kept when platform is exactly "all" or contains "android":
                // "ios,android" is kept, "ios" is dropped, and a null or empty platform is dropped
                // because the isEmpty check runs before contains. The match is case-sensitive, so
                // "Android" is dropped.
                if ("all" == platform || (!TextUtils.isEmpty(platform) && platform.contains("android"))) {
                    android.add(rankInfo)
                }
            }
            // The filtered list replaces the adapter data and the whole list is redrawn.
            mAdapter!!.setResult(android)
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onParentVisible(isVisibile: Boolean) {
        // Only a change to visible is forwarded; becoming hidden leaves userVisibleHint unchanged.
        if (isVisibile) {
            userVisibleHint = isVisibile
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate, so the base class's creation work falls inside the
        // trace.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(bundle)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.fragment.main.SearchFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.fragment.main.SearchFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Visibility is reported to NBSFragmentSession before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {
        /**
         * Takes no arguments, so the fragment has no state to restore from a bundle.
         */
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
