/*
 * Shows the room plaza as a two-column staggered grid with pull-to-refresh and paging of hot
 * rooms, fed by RecyclerViewComponent and saved through Cache. loadData builds the views and
 * renders cached plaza data if it is under 15 minutes old; otherwise it shows the refresh spinner
 * and a skeleton placeholder until a load finishes. requestPlazaData sends banner and category
 * requests, then loads plaza data. On success, notifyDataSetChanged merges the latest banner and
 * categories into that data, redraws the adapter and fetches the first hot-room page through
 * loadMoreHotList. The scroll position sets a home-button state that DataChangeNotification
 * broadcasts, visibility flags decide when refreshes and video previews run, and checkChannelJump
 * may open a room once per user.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.welnotix.android.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.adapter.RoomPlazaAdapter
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.config.BannerType
import com.welnotix.android.cloudapi.data.PlazaData
import com.welnotix.android.cloudapi.result.BannerResult
import com.welnotix.android.cloudapi.result.CategorieResult
import com.welnotix.android.cloudapi.result.HeatRoomData
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.component.plaza.RecyclerViewComponent
import com.welnotix.android.fragment.ParentVisibleCallback
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.requestNewUserEnterInfo
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.helper.RefreshDelayWithoutData
import com.welnotix.android.helper.Updatable
import com.welnotix.android.helper.UpdateHomeIcon
import com.welnotix.android.helper.UpdatePreView
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.HomeActEntryHelper
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.ViewShowFindUtils
import com.welnotix.android.widget.HomeRecommendMarqueeView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.HomeSpacesItemDecoration
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.concurrent.TimeUnit

import kotlin.random.Random

@Instrumented
class PlazaListFragment : BaseFragment(), RefreshDelayWithoutData, Updatable, View.OnClickListener, OnDataChangeObserver,
    OnSlidingUpListener, SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener, UpdateHomeIcon, UpdatePreView,
    ParentVisibleCallback {

    /**
     * Stays null until initView runs from loadData, which is why most calls use safe calls and a
     * few use !! only on paths reached after loading.
     */
    private var mUltimateRecyclerView: UltimateRecyclerView? = null
    /**
     * Inflated once and kept across view recreation; onCreateView returns this same view on later
     * calls instead of inflating again.
     */
    private var rootView: View? = null
    private var mAdapter: RoomPlazaAdapter? = null
    /**
     * Current plaza payload; null means nothing is shown yet, and update and
     * refreshDelayWithoutData then refresh while visible. Hot-room pages are written into its
     * hotRoomList.
     */
    private var mPlazaData: PlazaData? = null
    /**
     * Called after each successful category request; only one listener is held, and onDestroyView
     * clears it.
     */
    var mListener: SwipeRefreshLayout.OnRefreshListener? = null
    /**
     * Set only when requestPlazaData actually starts a plaza load; update and
     * refreshDelayWithoutData refresh once it is more than 10 minutes old.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Mirrors setUserVisibleHint; while false, requestPlazaData skips the plaza load, and previews
     * and LOAD_IMAGE redraws do not run.
     */
    private var isViewVisible: Boolean = false
    private var skeletonScreen: ViewSkeletonScreen? = null
    private var mLayoutManager: NoScrollStaggeredGridLayoutManager? = null
    private var mHomeRecommendLayout: RelativeLayout? = null
    private var mHomeRecommendView: HomeRecommendMarqueeView? = null
    private var mHomeRecommendInterval: Int = 0
    private var categorieResult: CategorieResult? = null
    private var bannerResult: BannerResult? = null
    /**
     * True while the last visible position after a scroll is 30 or more; checkoutHomeButton
     * broadcasts only when it changes, and performRefresh resets it without a broadcast.
     */
    private var isRefreshState: Boolean = false
    /**
     * Set by initView when a network load is needed; showSkeleton shows the placeholder only when
     * it is true.
     */
    private var showLoding: Boolean = false
    private val mHandler = Handler()
    /**
     * Span count used both in initView and when onCreateView builds a new layout manager for a
     * reused root view.
     */
    private val columns = 2
    /**
     * Highest adapter position visible when scrolling last stopped; stays -1 until the first
     * scroll settles.
     */
    internal var lastPosition = -1
    /**
     * Paging state for hot rooms, created in initView; loadMoreHotList and requestPlazaData read
     * it, so they must not run before loadData.
     */
    private lateinit var pageBean: PageBean<RoomListResult.Data>

    /**
     * The recommended room ids joined by commas, passed as the filter on each hot-room page
     * request. Example: ids 5, 9 and 12 give "5,9,12", while missing plaza data or a null or empty
     * list gives "".
     */
    val filterIds: String
        get() {
            val plazaData = mPlazaData ?: return ""
            val recommandRoomList = plazaData.recommandRoomList
            if (recommandRoomList?.isNotEmpty() == true) {
                val sb = StringBuilder()
                for (i in recommandRoomList.indices) {
                    val id = recommandRoomList[i].id
                    sb.append(id)
                    // A comma goes only between ids, so no trailing separator is added.
                    if (i != recommandRoomList.size - 1) {
                        sb.append(",")
                    }
                }
                return sb.toString()
            }
            return ""
        }

    /**
     * Depends on rootView from onCreateView, and initView must run first because it decides
     * showLoding, which showSkeleton reads.
     */
    override fun loadData() {
        super.loadData()
        val view = rootView!!
        initView(view, LayoutInflater.from(context))
        showSkeleton()
    }

    /**
     * Wires the list, layout manager, spacing, adapter and listeners, then picks a data source. If
     * the component has no plaza data, or the cached timestamp is older than 15 minutes, it shows
     * the refresh spinner and sets showLoding. Otherwise it renders the cached data with the
     * cached banner.
     */
    private fun initView(view: View, inflater: LayoutInflater) {
        pageBean = PageBean()
        mHomeRecommendLayout = view.findViewById<View>(R.id.home_recommend_layout) as RelativeLayout
        mHomeRecommendView = view.findViewById<View>(R.id.home_recommend_marquee_view) as HomeRecommendMarqueeView
        mUltimateRecyclerView = view.findViewById<View>(R.id.recycler_view) as UltimateRecyclerView
        mUltimateRecyclerView?.setHasFixedSize(true)
        mUltimateRecyclerView?.setRecylerViewBackgroundColor(resources.getColor(R.color.white))
        // Vertical staggered grid with gap handling off, so the manager does not move items around
        // to fill gaps during scrolling.
        mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, OrientationHelper.VERTICAL)
        mLayoutManager?.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        mUltimateRecyclerView?.mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Positions are read only once scrolling stops, so the home-button check runs once
                // per scroll rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    // GridLayoutManager is tested before LinearLayoutManager because it extends
                    // it.
                    if (layoutManager is GridLayoutManager) {
                        lastPosition = layoutManager.findLastVisibleItemPosition()
                    } else if (layoutManager is LinearLayoutManager) {
                        lastPosition = layoutManager.findLastVisibleItemPosition()
                    } else if (layoutManager is StaggeredGridLayoutManager) {
                        val staggeredGridLayoutManager = layoutManager
                        // A staggered grid reports one last position per span, and the largest is
                        // kept. Example: spans reporting 17 and 18 give lastPosition 18.
                        val into = IntArray(staggeredGridLayoutManager.spanCount)
                        staggeredGridLayoutManager.findLastVisibleItemPositions(into)
                        lastPosition = findMax(into)
                    }
                    checkoutHomeButton()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        mUltimateRecyclerView?.setLayoutManager(mLayoutManager)

        // Spacing and interval come from integer resources in dp and are converted to pixels.
        val decoration = HomeSpacesItemDecoration(
            DisplayUtils.dp2px(
                resources.getInteger(R.integer.recycle_view_margin_space)
                    .toFloat()
            ), DisplayUtils.dp2px(
                resources.getInteger(R.integer.recycle_view_margin_interval).toFloat()
            )
        )
        mUltimateRecyclerView?.addItemDecoration(decoration)
        mAdapter = RecyclerViewComponent.getInstance().createPlazaAdapter(context)
        mAdapter?.bindPreViewVideo(mUltimateRecyclerView?.mRecyclerView)
        mAdapter?.setNeedShowLocation(true)
        mUltimateRecyclerView?.setAdapter(mAdapter)
        // Pull-to-refresh calls onRefresh, and reaching the end calls loadMore on this fragment.
        mUltimateRecyclerView?.setDefaultOnRefreshListener(this)
        mUltimateRecyclerView?.setOnLoadMoreListener(this)

        mUltimateRecyclerView?.showLoading()
        categorieResult = Cache.getPlazaListCategorie()
        mPlazaData = RecyclerViewComponent.getInstance().plazaData
        when {
            mPlazaData == null -> {
                mUltimateRecyclerView?.showRefreshing()
                showLoding = true
            }
            // Example: a cached timestamp 16 minutes old gives a difference above 900000 ms, so a
            // refresh is shown instead of the cached data.
            System.currentTimeMillis() - Cache.getLongValue(ObjectCacheID.PLAZA_DATA) > TimeUnit.MILLISECONDS.convert(
                15,
                TimeUnit.MINUTES
            ) -> {
                mUltimateRecyclerView?.showRefreshing()
                showLoding = true
            }
            else -> {
                // Only the cached path attaches the cached banner; network loads take bannerResult
                // in notifyDataSetChanged.
                bannerResult = Cache.getBanner()
                if (mPlazaData != null) {
                    mPlazaData!!.bannerResult = bannerResult
                }
                notifyPlazzData()
            }
        }
        // Shows the network-error layout when the list is empty; its error_button is routed to
        // onClick, which retries.
        mUltimateRecyclerView?.setEmptyView(
            R.layout.network_error_view,
            UltimateRecyclerView.EMPTY_CLEAR_ALL,
            UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
        )
        mUltimateRecyclerView?.findViewById<View>(R.id.error_button)?.setOnClickListener(this)

        mHomeRecommendInterval = PropertiesUtils.getRecommendInterval()
        trackViewScreen()
        mUltimateRecyclerView?.addHelper(HomeActEntryHelper)
        ViewShowFindUtils.trackRecyclerView(mUltimateRecyclerView!!.recyclerView)
        // Runs on every initView, but checkChannelJump opens a room at most once per user because
        // of its preference flag.
        checkChannelJump()
    }

    /**
     * Reads the fragment's view, so it needs onCreateView to have returned. The placeholder stays
     * until hide runs from a load result.
     */
    private fun showSkeleton() {
        if (showLoding) {
            val root = view!!.findViewById<RelativeLayout>(R.id.skeletonView)
            root.visibility = View.VISIBLE
            skeletonScreen = Skeleton.bind(view?.findViewById<View>(R.id.skeletonView))
                .j(R.layout.activity_main_skeleton)
                .shimmer(false)
                .i(0)
                .h(R.color.color_FFEBEBEB)
                .g(0)
                .show()
        }
    }

    /**
     * Called from every load outcome. With no skeleton bound, it only hides the container.
     */
    private fun hide() {
        skeletonScreen?.c()
        val root = view?.findViewById<RelativeLayout>(R.id.skeletonView)
        root?.visibility = View.GONE
    }

    /**
     * Requests the page held by pageBean, excluding the recommended ids. On success the page is
     * appended, the accumulated list replaces hotRoomList, and the adapter and cache are updated.
     * The optional callBack is notified first in both outcomes.
     */
    private fun loadMoreHotList(callBack: RequestCallback<HeatRoomData>? = null) {
        val recyclerViewComponent = RecyclerViewComponent.getInstance()
        recyclerViewComponent.getHeatRoomRequest(
            pageBean.pageNumber,
            pageBean.pageSize,
            filterIds
        ).execute(object : RequestCallback<HeatRoomData> {

            override fun onRequestFailure(result: HeatRoomData) {
                callBack?.onRequestFailure(result)
                mUltimateRecyclerView?.finishLoading()
            }

            override fun onRequestSuccess(dataResult: HeatRoomData) {
                callBack?.onRequestSuccess(dataResult)
                mPlazaData?.run {
                    // Tells pageBean to drop duplicate rooms while appending this page.
                    pageBean.removeDuplicates = true
                    pageBean.appendData(false, dataResult.items.items)
                    // When pageBean reports the last page, the footer switches to the no-more
                    // state.
                    if (pageBean.isNoMoreData) {
                        mUltimateRecyclerView?.showNoMore()
                    }
                    hotRoomList = pageBean.items

                    // keep only the first room for each id
                    hotRoomList?.let { list ->
                        hotRoomList = list.distinctBy { it.id }
                    }

                    var size = hotRoomList?.size ?: 0

                    // An odd count drops the last room so whole pairs remain. Example: 15 rooms
                    // after removing duplicates become 14.
                    if (size % 2 != 0) {
                        hotRoomList?.removeAt(size - 1)
                    }
                    mUltimateRecyclerView?.finishLoading()
                    mAdapter?.refresh(this)
                    mAdapter?.notifyDataSetChanged()
                    // The merged plaza data, including the hot rooms so far, is written to the
                    // cache.
                    Cache.setPlazaData(this)
                }
            }
        })
    }

    /**
     * Ignores both arguments and loads the next page only when neither a page load nor a full
     * plaza load is running, so refresh and paging do not overlap.
     */
    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        mUltimateRecyclerView?.run {
            if (!isLoadingMore && !isLoadingData) {
                loadMoreHotList()
            }
        }
    }

    /**
     * Broadcasts ISSUE_UPDATE_HOME_BUTTON only when crossing position 30. Example: stopping at 35
     * sends true once, a later stop at 40 sends nothing, and a stop at 10 sends false.
     */
    private fun checkoutHomeButton() {
        if (lastPosition < 30) {
            if (isRefreshState) {
                isRefreshState = false
                DataChangeNotification.getInstance()
                    .dispatchDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
            }
        } else {
            if (!isRefreshState) {
                isRefreshState = true
                DataChangeNotification.getInstance()
                    .dispatchDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
            }
        }
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array.
     */
    private fun findMax(into: IntArray): Int {
        var max: Int = Integer.MIN_VALUE
        for (value in into) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // The enter and end calls wrap the handler for click instrumentation and must stay paired
        // around any new branch.
        MethodInfo.onClickEventEnter(view, PlazaListFragment::class.java)
        if (view.id == R.id.error_button) {
            mUltimateRecyclerView?.retryLoad()
        }
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * On later calls the kept root view is returned with a new staggered layout manager and
     * restored list state instead of being inflated again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setAutoTrack()
        if (rootView == null) {
            rootView = XMLParseInstrumentation.inflate(inflater, R.layout.plaza_list_view, null)
        } else {
            mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, OrientationHelper.VERTICAL)
            mLayoutManager?.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
            mUltimateRecyclerView?.setLayoutManager(mLayoutManager)
            mUltimateRecyclerView?.restoreState()
        }
        return rootView
    }

    /**
     * LOAD_IMAGE redraws only while visible, and the new-user role notice reloads the whole plaza.
     * CLEAR_IMAGE is registered in onViewCreated but has no branch, so nothing happens for it.
     */
    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        if (IssueKey.LOAD_IMAGE == issue) {
            if (isViewVisible) {
                mAdapter?.notifyDataSetChanged()
            }
        } else if (IssueKey.ISSUE_NEWUSER_ROLE_REFRESHMAIN == issue) {
            requestPlazaData()
        }
    }


    /**
     * Unregisters from notifications and drops pending handler callbacks; rootView and the adapter
     * stay for reuse when the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mListener = null
        mUltimateRecyclerView?.removeHelper(HomeActEntryHelper)
        mHandler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Only a true value is passed on, so this callback never clears visibility.
     */
    override fun onParentVisible(isVisible: Boolean) {
        if (isVisible) {
            userVisibleHint = isVisible
        }
    }

    /**
     * Stops the loading indicator and preview playback before the base pause runs.
     */
    override fun onPause() {
        mUltimateRecyclerView?.finishLoading()
        mAdapter?.stopPreview()
        super.onPause()
    }

    /**
     * Ignored while a plaza load is running. Otherwise it scrolls to the top, broadcasts
     * PLAZA_TAB_REFRESH and reloads.
     */
    override fun onRefresh() {
        if (mUltimateRecyclerView?.isLoadingData == false) {
            mUltimateRecyclerView?.scrollToPosition(0)
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.PLAZA_TAB_REFRESH)
            requestPlazaData()
        }
    }

    override fun onResume() {
        mUltimateRecyclerView?.run {
            // Scrolling stays locked while a plaza load is running, matching the lock set in
            // requestPlazaData.
            mLayoutManager?.setScrollEnabled(!isLoadingData)
        }
        super.onResume()

        // Previews restart only when the main activity is current on page 0 and the adapter's
        // canPreview is false.
        if ((ActivityManager.instance().currentActivity is MainActivity) && MainActivity.PageSelected == 0) {
            if (mAdapter != null && !mAdapter!!.canPreview) {
                mAdapter?.startPreView()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        mHomeRecommendView?.stopMarquee()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered each time the view is created and removed in onDestroyView, so the two calls
        // stay balanced.
        DataChangeNotification.getInstance().addObserver(IssueKey.CLEAR_IMAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.LOAD_IMAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NEWUSER_ROLE_REFRESHMAIN, this)
    }

    /**
     * Because && binds tighter than ||, this refreshes when visible with no data, or when the last
     * load is over 10 minutes old regardless of visibility. Example: lastUpdateTime starts at 0,
     * so the first call always refreshes, though requestPlazaData then skips the plaza load if
     * hidden.
     */
    override fun refreshDelayWithoutData() {
        if (mUltimateRecyclerView == null) {
            return
        }
        if (isViewVisible && mPlazaData == null
            || System.currentTimeMillis() - lastUpdateTime > TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES)
        ) {
            onRefresh()
        }
    }

    /**
     * Previews start only when the page becomes visible with plaza data already loaded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isViewVisible = isVisibleToUser
        if (isVisibleToUser && mPlazaData != null) {
            mAdapter?.startPreView()
        }
    }

    override fun slidingUp() {
        if (mUltimateRecyclerView != null && isViewVisible) {
            performRefresh()
        }
    }

    /**
     * Resets isRefreshState without broadcasting it, then shows the refresh indicator at the top.
     */
    private fun performRefresh() {
        if (isViewVisible) {
            if (mUltimateRecyclerView != null) {
                mUltimateRecyclerView!!.scrollToPosition(0)
                isRefreshState = false
                mUltimateRecyclerView!!.showRefreshing()
            }
        }
    }

    var start = System.currentTimeMillis()
    /**
     * Banner and category requests go out on every call, even when the plaza load is then skipped
     * because the page is hidden or a load is running. notifyDataSetChanged uses whatever banner
     * and category results are held when plaza data arrives.
     */
    private fun requestPlazaData() {
        start = System.currentTimeMillis()
        requestBanner()
        requestCategoriesData()

        // mUltimateRecyclerView is dereferenced with !!, so initView must have run.
        if (!isViewVisible || mUltimateRecyclerView!!.isLoadingData) {
            hide()
            return
        }

        lastUpdateTime = System.currentTimeMillis()
        // Marks a load in progress and locks scrolling; both outcomes below finish loading and
        // unlock scrolling.
        mUltimateRecyclerView?.setLoadingData(true)
        mLayoutManager?.setScrollEnabled(false)
        pageBean.refreshOrLoadMore(true)

        mUltimateRecyclerView?.showLoading()

        // Users who are not logged in are requested with user id 0.
        val userId = if (UserUtils.isAlreadyLogin) UserUtils.userId else 0L

        val recyclerViewComponent = RecyclerViewComponent.getInstance()
        recyclerViewComponent.loadPlazaData(userId, object : RequestCallback<PlazaData> {

            override fun onRequestFailure(dataResult: PlazaData) {
                PromptUtils.dismissProgressDialog()
                mUltimateRecyclerView?.finishLoading()
                mLayoutManager?.setScrollEnabled(true)
                hide()
            }

            override fun onRequestSuccess(dataResult: PlazaData) {
                notifyDataSetChanged(dataResult)
                hide()
            }
        })
    }

    /**
     * On success the categories are cached and mListener is notified; failure keeps the previous
     * value.
     */
    private fun requestCategoriesData() {
        // 请求推荐分类和所有分类
        PublicAPI.requestCategoriesData()
            .execute(object : RequestCallback<CategorieResult> {

                override fun onRequestSuccess(result: CategorieResult) {
                    categorieResult = result
                    Cache.setPlazaListCategorie(categorieResult)
                    mListener?.onRefresh()
                }

                override fun onRequestFailure(result: CategorieResult) {}
            })
    }

    /**
     * Requests the STAR banner; failure leaves bannerResult unchanged.
     */
    private fun requestBanner() {
        PublicAPI.getBanner(BannerType.STAR)
            .execute(object : RequestCallback<BannerResult> {
                override fun onRequestSuccess(result: BannerResult?) {
                    bannerResult = result
                }

                override fun onRequestFailure(result: BannerResult?) {
                }
            })
    }

    /**
     * mPlazaData must be set before loadMoreHotList runs, because that method builds filterIds
     * from it and writes hot rooms back into it.
     */
    private fun notifyDataSetChanged(dataResult: PlazaData) {
        dataResult.categorieResult = categorieResult
        dataResult.bannerResult = bannerResult
        mPlazaData = dataResult
        if (isViewVisible) {
            mAdapter?.resetPreViewItemPosition()
        }
        mUltimateRecyclerView?.finishLoading()
        notifyPlazzData()
        mLayoutManager?.setScrollEnabled(true)
        loadMoreHotList()
        Cache.setPlazaData(dataResult)
        PromptUtils.dismissProgressDialog()
        // Uses !! on the list, which this path reaches only after initView.
        ViewShowFindUtils.setRecyclerViewVisible(mUltimateRecyclerView!!.recyclerView, true)
    }

    /**
     * Without cached new-user info, the info is fetched first. Rendering and hiding the skeleton
     * then happen on both success and failure, so that fetch never blocks the list.
     */
    private fun notifyPlazzData() {
        if (Cache.getNewUserEnterInfo() == null) {
            requestNewUserEnterInfo("", 0, object : RequestCallback<NewUserEnterInfo?> {
                override fun onRequestSuccess(info: NewUserEnterInfo?) {
                    mAdapter?.refresh(mPlazaData)
                    mAdapter?.notifyDataSetChanged()
                    hide()
                }

                override fun onRequestFailure(info: NewUserEnterInfo?) {
                    mAdapter?.refresh(mPlazaData)
                    mAdapter?.notifyDataSetChanged()
                    hide()
                }

            })
        } else {
            mAdapter?.refresh(mPlazaData)
            mAdapter?.notifyDataSetChanged()
            hide()
        }

    }

    /**
     * Applies the same refresh rule as refreshDelayWithoutData, but also returns early when the
     * list has no footer view.
     */
    override fun update() {
        if (mUltimateRecyclerView == null) {
            return
        }
        if (mUltimateRecyclerView!!.footerView == null) {
            return
        }
        if (isViewVisible && mPlazaData == null
            || System.currentTimeMillis() - lastUpdateTime > TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES)
        ) {
            onRefresh()
        }

    }

    /**
     * Re-sends the current state even when it has not changed, unlike checkoutHomeButton.
     */
    override fun updateHomeIcon() {
        DataChangeNotification.getInstance()
            .dispatchDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
    }

    /**
     * Replaces any earlier listener.
     */
    fun addOnRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener) {
        mListener = listener
    }

    companion object {

        fun create(): PlazaListFragment {
            return PlazaListFragment()
        }
    }

    override fun updatePreView() {
        if (isViewVisible && mPlazaData != null) {
            mAdapter?.startPreView()
        }
    }

    /**
     * Runs only when this user's flag is unset, the user info is within a day and the channel has
     * a jump entry. It loads plaza data and the first 30 hot rooms, then merges stage, recommended
     * and hot rooms in that order. Config 1 picks a random stage room, or else a random room from
     * the first 20. Config 2 picks only a stage room, and any other value does nothing.
     */
    fun checkChannelJump() {
        if (!Preferences.getBoolean("HAS_CHANNEL_TOROOM" + UserUtils.userId, false)
            && UserUtils.isUserInfoWithinDay()
        ) {
            val map = PropertiesUtils.getChannelJumpMap()
            val key = EnvironmentUtils.getChannelName()
            val channelConfig = map.map[key] ?: return
            RecyclerViewComponent.getInstance()
                .loadPlazaData(UserUtils.userId, object : RequestCallback<PlazaData> {
                    override fun onRequestSuccess(dataResult: PlazaData) {
                        RecyclerViewComponent.getInstance().getHeatRoomRequest(1, 30, "")
                            .enqueue(object : RequestCallback<HeatRoomData> {

                                override fun onRequestSuccess(data: HeatRoomData?) {
                                    // Hot rooms are written into the fetched plaza data, not into
                                    // mPlazaData.
                                    dataResult.hotRoomList = data?.items?.items
                                    val list = arrayListOf<RoomListResult.Data>()
                                    list.addAll(dataResult.roomStageList)
                                    list.addAll(dataResult.recommandRoomList)
                                    list.addAll(dataResult.hotRoomList)

                                    if (channelConfig.config == 1) {
                                        val stageRoomList = findStageRoom(list)
                                        if (stageRoomList.isNotEmpty()) {
                                            toRoom(stageRoomList[Random.nextInt(stageRoomList.size)])
                                        } else if (list.isNotEmpty()) {
                                            toTop20(list)
                                        }
                                    } else if (channelConfig.config == 2) {
                                        val stageRoomList = findStageRoom(list)
                                        if (stageRoomList.isNotEmpty()) {
                                            toRoom(stageRoomList[Random.nextInt(stageRoomList.size)])
                                        }
                                    }
                                }

                                override fun onRequestFailure(data: HeatRoomData?) {

                                }

                            })
                    }

                    override fun onRequestFailure(dataResult: PlazaData) {

                    }
                })
        }

    }

    /**
     * Keeps the input order and returns a new list, so the caller can pick from it freely.
     */
    private fun findStageRoom(roomList: List<RoomListResult.Data>): MutableList<RoomListResult.Data> {
        val list = arrayListOf<RoomListResult.Data>()
        roomList.forEach {
            // Keeps only rooms whose extension_type equals LiveCommonData.MULTIPLE_ROOM_TYPE.
            if (it.extension_type == LiveCommonData.MULTIPLE_ROOM_TYPE) {
                list.add(it)
            }
        }

        return list
    }

    /**
     * Random.nextInt's upper bound is exclusive, so an index is drawn from the first 20 rooms or
     * fewer. Example: 35 rooms give 0 to 19, and 7 rooms give 0 to 6. The caller only passes a
     * non-empty list.
     */
    private fun toTop20(roomlist: MutableList<RoomListResult.Data>) {
        val range = roomlist.size
        val finalRange = if (range > 20) 20 else range
        val seed = Random.nextInt(0, finalRange)
        LogUtils.i("channel", "随机：$seed")
        toRoom(roomlist[seed])
    }

    /**
     * Puts the room id in two positions along with the cover and extension type; the other fields
     * are zero, empty or null.
     */
    private fun toRoom(roomData: RoomListResult.Data) {
        val starRoomInfo = StarRoomInfo(
            true,
            roomData.id,
            roomData.id,
            null,
            roomData.coverUrl,
            null,
            0,
            0,
            "",
            0,
            0,
            0,
            0,
            0,
            null,
            roomData.extension_type
        )
        ShowUtils.enterRoom(context, starRoomInfo, BroadCastRoomActivity::class.java)
        // Setting the per-user flag stops checkChannelJump from opening a room again for this
        // user.
        Preferences.edit()
            .putBoolean("HAS_CHANNEL_TOROOM" + UserUtils.userId, true)
            .commit()

    }
}
