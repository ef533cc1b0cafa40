/*
 * Shows live rooms in a two-column staggered list for one room list type, fetching pages from an
 * endpoint chosen by that type and drawing them through RoomListNewAdapter inside an
 * UltimateRecyclerView. Pull-to-refresh, sliding up and the first visible update call onRefresh,
 * which calls requestStarList(true). Reaching the list end calls loadMore, which calls
 * requestStarList(false). Every route merges its page into mResult and finishes in updateItem,
 * which redraws only while isViewVisible is true and otherwise stores the refresh flag for
 * setUserVisibleHint to replay. The room type, label id and page id are read by initView and
 * showSkeleton, so they must be set before the view is created.
 */
package com.welnotix.android.fragment.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.BannerType
import com.welnotix.android.cloudapi.result.BannerResult
import com.welnotix.android.cloudapi.result.CategorieContentResult
import com.welnotix.android.cloudapi.result.LableListResult
import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.TrendStarListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.helper.Updatable
import com.welnotix.android.helper.UpdateHomeIcon
import com.welnotix.android.helper.UpdatePreView
import com.welnotix.android.modules.rank.RoomListType
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.HomeActEntryHelper
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ResultUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.adapter.RoomListNewAdapter
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.HomeSpacesItemDecoration
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * The fragment itself is the refresh, load-more, sliding-up, home-icon, preview and click
 * listener, so every listener registration in initView passes this.
 */
@NBSInstrumented
class RoomListFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    Updatable,
    UltimateRecyclerView.OnLoadMoreListener,
    OnSlidingUpListener,
    UpdateHomeIcon,
    UpdatePreView,
    View.OnClickListener {
    /**
     * Created again on each initView. All list data reaches the screen through setResult,
     * updateItemData and notifyDataSetChanged on this adapter.
     */
    private var mAdapter: RoomListNewAdapter? = null
    /**
     * Kept as a field so the scroll listener can call invalidateSpanAssignments on the same
     * manager the recycler uses.
     */
    private var mLayoutManager: NoScrollStaggeredGridLayoutManager? = null
    /**
     * Built only once. initView removes it before adding it, so a rebuilt view never carries the
     * spacing twice.
     */
    private var mDecoration: HomeSpacesItemDecoration? = null
    /**
     * Picks the request route in requestStarList and several adapter flags in initView. A null
     * type takes the generic branch, which finds no request and returns early.
     */
    private var mRoomListType: RoomListType? = null
    /**
     * Copied from each successful response. False lets updateItem re-enable load more. True leaves
     * load more disabled and, for the category types, adds a footer.
     */
    var mIsAllDataLoaded = false
    /**
     * Holds the list accumulated across pages. Null means nothing has been requested since
     * onCreateView, and update uses that as its trigger. Each request route sets it to an empty
     * result before sending, so a pending request does not start another.
     */
    var mResult: RoomListResult? = null
    /**
     * Set in initView. onRefresh, update and setUserVisibleHint skip their work while it is still
     * null.
     */
    var mUltimateRecyclerView: UltimateRecyclerView? = null
    private var mCustomTitle: RelativeLayout? = null
    private var mBigSubTitle: TextView? = null
    private var mId: Long = 0
    private val columns = 2
    private var mLableName: String? = null
    /**
     * True once the last visible position reaches 30. It is the payload of the home-button
     * notification, and onRefresh resets it to false.
     */
    private var isRefreshState = false
    /**
     * Used only by the MOBILE_STAR, LATEST and NEW_STAR_RECOMMEND route. That route pages through
     * this result and mirrors its list, page and size into mResult.
     */
    var mItemResult: RoomItemListResult? = null
    private var isShowLoadFirst = false
    private var lastUpdateTime: Long = 0 //记录最近更新状态的时间
    /**
     * Seeded from userVisibleHint in initView and updated by setUserVisibleHint. It gates refresh,
     * load more, previews and whether updateItem redraws the list.
     */
    private var isViewVisible = false // fragment是否可见
    private var skeletonView: View? = null
    private var skeletonScreen: ViewSkeletonScreen? = null

    //适配器是否已加载过数据
    private var mAdapaterIsLoaded = false
    // Set when a response arrived while hidden; holds whether it was a refresh.
    private var mPendingRefresh: Boolean? = null
    /**
     * Passed to the adapter in initView only when non-empty. For HOME_CATEGORY and
     * HOME_FULL_CATEGORY, setVideoChannel runs afterwards and calls setPageId again with its own
     * value.
     */
    private var mPageId: String? = null
    /**
     * Inflated once and returned again on later onCreateView calls. Adapter, listeners and header
     * are rebuilt on the same tree by initView.
     */
    private var rootView: View? = null
    /**
     * Header text for the big title. The title is shown only for the three types accepted by
     * needShowBigSubTitle, so the final branch is only reached for types that never display it.
     */
    private val subTitle: String
        get() = if (mRoomListType === RoomListType.MOBILE_STAR) {
            "手机开播"
        } else if (mRoomListType === RoomListType.LATEST) {
            "刚刚开播"
        } else if (mRoomListType === RoomListType.NEW_STAR_RECOMMEND) {
            "最新入驻"
        } else {
            "热门开播"
        }

    /**
     * Call before the view is created, because initView and requestStarList branch on the type.
     */
    fun setRoomType(type: RoomListType) {
        mRoomListType = type
    }

    /**
     * An id of 27 is stored as 28, and any other id is kept. For example, setLableId(27) makes
     * getLableId return 28 and makes showSkeleton load the pk skeleton layout.
     */
    fun setLableId(id: Long) {
        mId = id
        if (id == 27L) {
            mId = 28L
        }
    }

    /**
     * Narrows the Long id to Int.
     */
    fun getLableId(): Int {
        return mId.toInt()
    }

    fun setPageId(id: String) {
        mPageId = id
    }

    fun setLableName(name: String) {
        mLableName = name
    }

    fun getLableName() = mLableName

    override fun loadData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name, RoomListFragment::class.java.name, container)
        // Inflated with a null parent, so no layout params from the container are applied. Later
        // calls skip this and reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.room_list_with_big_sub_title, null)
        }
        // Clearing the cached list here makes the next visible update() start a fresh refresh from
        // the first page.
        mResult = null
        skeletonView = rootView?.findViewById(com.valmenix.rtc.R.id.skeletonView)
        // The skeleton stays on screen until hide runs, either at the end of updateItem or in a
        // failure callback.
        showSkeleton()
        saveTagName(container)
        rootView?.let { initView(it, inflater) }
        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name, RoomListFragment::class.java.name)
        return rootView
    }

    /**
     * Wires the adapter, header, layout manager, decoration and scroll listeners. The layout
     * manager and decoration are set before setAdapter, and bindPreViewVideo receives the recycler
     * after the adapter is attached. Ends by syncing visibility and video channel, which both
     * depend on the adapter built here.
     */
    private fun initView(view: View, inflater: LayoutInflater) {
        val context: Context = requireContext()
        mAdapter = RoomListNewAdapter(context)
        mAdapter?.setHasStableIds(false)
        if (needShowLocation()) {
            mAdapter?.setNeedShowLocation(true)
        }
        mAdapter?.setStyle(6)
        view.findViewById<View>(R.id.close_btn).setOnClickListener(this)
        mCustomTitle = view.findViewById<View>(R.id.top_layout) as RelativeLayout
        mBigSubTitle = view.findViewById<View>(R.id.big_title) as TextView
        // The header and title are only switched to visible here. For other types they keep their
        // visibility from the layout.
        if (needShowBigSubTitle()) {
            mCustomTitle?.setVisibility(View.VISIBLE)
            mBigSubTitle?.setVisibility(View.VISIBLE)
            mBigSubTitle?.setText(subTitle)
        }
        if (mDecoration == null) {
            val spaceSize: Int =
                DisplayUtils.dp2px(resources.getInteger(R.integer.recycle_view_margin_space))
            val interval: Int =
                DisplayUtils.dp2px(resources.getInteger(R.integer.recycle_view_margin_interval))
            mDecoration = HomeSpacesItemDecoration(spaceSize, interval)
        }
        mUltimateRecyclerView = view.findViewById<View>(R.id.recycler_view) as UltimateRecyclerView
        mUltimateRecyclerView?.setNormalHeader(
            LayoutInflater.from(this.context).inflate(R.layout.layout_header_room, null)
        )
        mUltimateRecyclerView?.setHasFixedSize(true)
        mUltimateRecyclerView?.setRecylerViewBackgroundColor(
            resources.getColor(R.color.transparent)
        )
        mUltimateRecyclerView?.setDefaultOnRefreshListener(this)
        mUltimateRecyclerView?.setOnLoadMoreListener(this)
        mUltimateRecyclerView?.reEnableLoadmore()
        // GAP_HANDLING_NONE stops the staggered manager from moving items between spans by itself.
        // The listener below calls invalidateSpanAssignments on every scroll state change so spans
        // are recomputed instead.
        mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        mLayoutManager!!.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mUltimateRecyclerView?.mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                mLayoutManager?.invalidateSpanAssignments()
            }
        })
        val recyclerView: RecyclerView? = mUltimateRecyclerView?.getRecyclerView()
        // A negative top padding of 18dp pulls the list content up by that amount.
        recyclerView?.setPadding(0,
                -DisplayUtils.dp2px(18), 0, 0)
        mUltimateRecyclerView?.setLayoutManager(mLayoutManager)
        // Removing before adding keeps a single copy of the decoration when initView runs again on
        // the reused root view.
        mUltimateRecyclerView?.removeItemDecoration(mDecoration)
        mUltimateRecyclerView?.addItemDecoration(mDecoration)
        mUltimateRecyclerView?.addOnScrollListener(HomeActEntryHelper)
        if (mRoomListType === RoomListType.ALL) {
            mAdapter?.setShowRecommendBanner(true)
        }
        if (!StringUtils.isEmpty(mPageId)) {
            mAdapter?.setPageId(mPageId!!)
        }
        // When scrolling stops, records the furthest visible adapter position and updates the
        // home-button state. Grid, linear and staggered managers are all handled, although this
        // file always installs a staggered one.
        mUltimateRecyclerView?.mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManger: RecyclerView.LayoutManager? = recyclerView.getLayoutManager()
                    if (layoutManger is GridLayoutManager) {
                        lastPosition = layoutManger.findLastVisibleItemPosition()
                    } else if (layoutManger is LinearLayoutManager) {
                        lastPosition = layoutManger.findLastVisibleItemPosition()
                    } else if (layoutManger is StaggeredGridLayoutManager) {
                        // Holds one slot per span. With two columns, last visible positions [40,
                        // 41] give lastPosition 41.
                        val last: IntArray = IntArray(layoutManger.spanCount)
                        layoutManger.findLastVisibleItemPositions(last)
                        lastPosition = findMax(last)
                    }
                    checkoutHomeButton()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        mUltimateRecyclerView?.setAdapter(mAdapter)
        // The empty view keeps the header on screen, per EMPTY_KEEP_HEADER.
        mUltimateRecyclerView?.setEmptyView(
            R.layout.empty_view, UltimateRecyclerView.EMPTY_KEEP_HEADER,
            UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
        )
        mAdapter?.bindPreViewVideo(mUltimateRecyclerView?.mRecyclerView)
        if (mRoomListType === RoomListType.HOME_LABLE
            || mRoomListType === RoomListType.MOBILE_STAR
            || mRoomListType === RoomListType.LATEST
            || mRoomListType === RoomListType.NEW_STAR_RECOMMEND
            || mRoomListType === RoomListType.TREND_LABLE
        ) {
            mAdapter?.setShowCorner(true)
        }
        // setUserVisibleHint can run before the view exists, so the current hint is copied here.
        isViewVisible = userVisibleHint
        // Must come after the adapter is created, because setVideoChannel does nothing while
        // mAdapter is null.
        setVideoChannel()
    }

    /**
     * Types whose items show a location.
     */
    private fun needShowLocation(): Boolean {
        return mRoomListType === RoomListType.MOBILE_STAR || mRoomListType === RoomListType.LATEST || mRoomListType === RoomListType.NEW_STAR_RECOMMEND || mRoomListType === RoomListType.HOME_CATEGORY || mRoomListType === RoomListType.HOME_FULL_CATEGORY
    }

    private fun needShowBigSubTitle(): Boolean {
        return mRoomListType === RoomListType.MOBILE_STAR || mRoomListType === RoomListType.LATEST || mRoomListType === RoomListType.NEW_STAR_RECOMMEND
    }

    /**
     * Last visible adapter position, recorded when scrolling stops. It stays -1 until the first
     * idle event.
     */
    internal var lastPosition = -1
    /**
     * Returns the largest value, for example [12, 15] gives 15. An empty array returns
     * Int.MIN_VALUE.
     */
    private fun findMax(last: IntArray): Int {
        var max = Int.MIN_VALUE
        for (value in last) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    /**
     * Flips isRefreshState when lastPosition crosses 30 and notifies only on a change. Stopping at
     * 29 then at 30 sends true once. Stopping later at 50 sends nothing. Coming back to 10 sends
     * false.
     */
    private fun checkoutHomeButton() {
        if (lastPosition < 30) {
            if (isRefreshState) {
                isRefreshState = false
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
            }
        } else {
            if (!isRefreshState) {
                isRefreshState = true
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
            }
        }
    }

    /**
     * Re-sends the current state without checking for a change, so a listener can resync on
     * demand.
     */
    override fun updateHomeIcon() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
    }

    /**
     * Behaves exactly like pull-to-refresh, including its guards.
     */
    override fun slidingUp() {
        onRefresh()
    }

    /**
     * Ignored while hidden, before initView or while a load is running. Otherwise it scrolls to
     * the top, re-enables load more and requests page one. The old list is replaced only when the
     * response arrives, since getmResult(true) returns null for the merge.
     */
    override fun onRefresh() {
        if (isViewVisible && mUltimateRecyclerView != null && mUltimateRecyclerView?.isLoadingData == false) {
            isRefreshState = false
            mIsAllDataLoaded = false
            mUltimateRecyclerView?.scrollVerticallyToPosition(0)
            mUltimateRecyclerView?.reEnableLoadmore()
            requestStarList(true)
            // The tracking event fires only for refreshes the view does not mark as automatic, and
            // carries mId as its value.
            if (mUltimateRecyclerView != null && mUltimateRecyclerView?.isAutoRefresh == false) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlinValue(
                    "A012b034",
                    "display_contents_concretely",
                    mId.toString()
                )
            }
        }
    }

    /**
     * Requests the next page only when visible and the view reports neither automatic load-more
     * nor a load in progress. Every other case just refreshes the helper displays.
     */
    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        if (isViewVisible && (mUltimateRecyclerView!!.isAutomaticLoadMoreEnabled || mUltimateRecyclerView!!.isLoadingData)) {
            mUltimateRecyclerView?.updateHelperDisplays()
        } else if (isViewVisible) {
            requestStarList(false)
        } else {
            mUltimateRecyclerView?.updateHelperDisplays()
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name, RoomListFragment::class.java.name)
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name, RoomListFragment::class.java.name)
    }

    /**
     * 请求
     */
    private fun requestStarList(isRefresh: Boolean) {
        if (!isShowLoadFirst) {
            isShowLoadFirst = true
        }
        // 记录此次更新状态的时间
        lastUpdateTime = System.currentTimeMillis()
        // The label, category, full-category and trend types each have their own request. The
        // three hot types share requestHotRoomList. Every other type, including ALL and null, uses
        // ShowUtils.getRoomListRequest.
        if (mRoomListType === RoomListType.HOME_LABLE) {
            requestLableStarList(isRefresh)
        } else if (mRoomListType === RoomListType.HOME_CATEGORY) {
            requestCategoriesStarList(isRefresh)
        } else if (mRoomListType === RoomListType.HOME_FULL_CATEGORY) {
            requestFullTabRoomList(isRefresh)
        } else if (mRoomListType === RoomListType.TREND_LABLE) {
            requestTrendStarList(isRefresh)
        } else if (mRoomListType === RoomListType.MOBILE_STAR || mRoomListType === RoomListType.LATEST || mRoomListType === RoomListType.NEW_STAR_RECOMMEND) {
            requestHotRoomList(isRefresh)
        } else {
            // On refresh the cache passed in is null, so getCurPage works from no previous result.
            // On load more it works from the cached result and the page size of 30.
            val page: Int = ResultUtils.getCurPage(getmResult(isRefresh), FETCH_DATA_SIZE_L)
            var request: Request<RoomListResult>? = null
            if (mRoomListType != null) {
                request = ShowUtils.getRoomListRequest(mRoomListType!!, page, FETCH_DATA_SIZE_L)
            }
            // Making mResult non-null before sending keeps update() from starting a second refresh
            // while this one is pending.
            if (mResult == null) {
                mResult = RoomListResult()
            }
            if (request == null) {
                mUltimateRecyclerView?.updateHelperDisplays()
                return
            }
            request.setTag(activityName)
                .execute(object : RequestCallback<RoomListResult> {
                    // Page and size are stamped on the response before combineResult merges it
                    // with the cache, or with null on refresh.
                    override fun onRequestSuccess(dataResult: RoomListResult) {
                        dataResult.setPage(page)
                        dataResult.setSize(FETCH_DATA_SIZE_L)
                        mIsAllDataLoaded = dataResult.isAllDataLoaded
                        mResult = ResultUtils.combineResult(getmResult(isRefresh), dataResult) as RoomListResult
                        updateItem(isRefresh)
                    }

                    // On failure the cached list is left unchanged. Only the helper displays are
                    // reset and the skeleton removed.
                    override fun onRequestFailure(result: RoomListResult) {
                        mUltimateRecyclerView?.updateHelperDisplays()
                        hide()
                    }
                })
        }
    }

    /**
     * Returns null on refresh so merges start from scratch, and the cached result otherwise.
     */
    private fun getmResult(isRefresh: Boolean): RoomListResult? {
        return (if (isRefresh) null else mResult)
    }

    /**
     * A single request with no paging. mIsAllDataLoaded is forced to true, so updateItem leaves
     * load more disabled and adds the category footer. The response is cast to LableListResult
     * before merging.
     */
    private fun requestFullTabRoomList(isRefresh: Boolean) {
        lastUpdateTime = System.currentTimeMillis()
        if (mResult == null) {
            mResult = RoomListResult()
        }
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java)
            .roomFullTabList()
            .setTag(activityName)
            .enqueue(object : RequestCallback<CategorieContentResult> {
                override fun onRequestSuccess(dataResult: CategorieContentResult) {
                    mIsAllDataLoaded = true
                    mResult = combineLableResult(getmResult(isRefresh), dataResult as LableListResult)
                    updateItem(isRefresh)
                }

                override fun onRequestFailure(result: CategorieContentResult) {
                    PromptUtils.dismissProgressDialog()
                    mUltimateRecyclerView?.updateHelperDisplays()
                    hide()
                }
            })
    }

    /**
     * Pages through mItemResult rather than mResult. The offset is (page - 1) * 30, so page 3
     * gives 60. The first two integers passed to getHotRoomList are chosen by room type.
     */
    private fun requestHotRoomList(isRefresh: Boolean) {
        if (mItemResult == null) {
            mItemResult = RoomItemListResult()
        }
        if (mResult == null) {
            mResult = RoomListResult()
        }
        val page: Int = ResultUtils.getCurPage(if (isRefresh) null else mItemResult, FETCH_DATA_SIZE_L)
        val offect: Int = (page - 1) * FETCH_DATA_SIZE_L
        val request: Request<RoomItemListResult> = if (mRoomListType === RoomListType.MOBILE_STAR) {
            PublicAPI.getHotRoomList(2, 0, offect, FETCH_DATA_SIZE_L)
        } else if (mRoomListType === RoomListType.LATEST) {
            PublicAPI.getHotRoomList(0, 2, offect, FETCH_DATA_SIZE_L)
        } else if (mRoomListType === RoomListType.NEW_STAR_RECOMMEND) {
            PublicAPI.getHotRoomList(0, 3, offect, FETCH_DATA_SIZE_L)
        } else {
            PublicAPI.getHotRoomList(0, 0, offect, FETCH_DATA_SIZE_L)
        }
        request.setTag(activityName)
            .execute(object : RequestCallback<RoomItemListResult> {
                override fun onRequestSuccess(dataResult: RoomItemListResult) {
                    dataResult.page = page
                    dataResult.size = FETCH_DATA_SIZE_L
                    mIsAllDataLoaded = dataResult.isAllDataLoaded
                    // After merging, mResult copies the list, page and size, because updateItem
                    // and updatePreView read only mResult.
                    mItemResult = ResultUtils.combineResult(if (isRefresh) null else mItemResult, dataResult) as RoomItemListResult
                    if (mResult != null) {
                        mResult!!.setDataList(mItemResult?.dataList)
                    }
                    if (mResult != null) {
                        mResult!!.page = mItemResult!!.page
                    }
                    if (mResult != null) {
                        mResult!!.size = mItemResult!!.size
                    }
                    updateItem(isRefresh)
                }

                override fun onRequestFailure(result: RoomItemListResult) {
                    mUltimateRecyclerView?.updateHelperDisplays()
                    hide()
                }
            })
    }

    /**
     * The offset is derived like the hot route: page 2 gives 30. On refresh, the banner is fetched
     * in parallel and does not depend on the list response.
     */
    private fun requestCategoriesStarList(isRefresh: Boolean) {
        // 记录此次更新状态的时间
        lastUpdateTime = System.currentTimeMillis()
        val page: Int = ResultUtils.getCurPage(getmResult(isRefresh), FETCH_DATA_SIZE_L)
        val offect: Int = (page - 1) * FETCH_DATA_SIZE_L
        val request: Request<CategorieContentResult> = PublicAPI.requestNewCategoriesContentData(
                mId, 
                offect, 
                FETCH_DATA_SIZE_L
        )
        if (mResult == null) {
            mResult = RoomListResult()
        }

        // 请求banner
        if (isRefresh) {
            requestBanner()
        }

        request.setTag(activityName)
            .execute(object : RequestCallback<CategorieContentResult> {
                override fun onRequestSuccess(dataResult: CategorieContentResult) {
                    dataResult.page = page
                    dataResult.setSize(FETCH_DATA_SIZE_L)
                    mIsAllDataLoaded = dataResult.isAllDataLoaded
                    mResult = combineLableResult(getmResult(isRefresh), dataResult as LableListResult)
                    updateItem(isRefresh)
                }

                override fun onRequestFailure(result: CategorieContentResult) {
                    PromptUtils.dismissProgressDialog()
                    mUltimateRecyclerView?.updateHelperDisplays()
                    hide()
                }
            })
    }

    /**
     * Tags a non-null banner with mId, stores the result on the adapter (null included) and
     * redraws the whole list. Failures are ignored.
     */
    private fun requestBanner() {
        PublicAPI.getBanner(BannerType.HOME_CATEGOR, mId.toString())
            .setTag(activityName)
            .execute(object : RequestCallback<BannerResult?> {
                override fun onRequestSuccess(result: BannerResult?) {
                    if (result != null) {
                        result.categoryId = mId
                    }
                    if (mAdapter != null) {
                        mAdapter?.mBannerResult = result
                    }
                    if (mAdapter != null) {
                        mAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onRequestFailure(result: BannerResult?) {}
            })
    }

    /**
     * Sends an offset, for example page 2 with size 30 sends offset 30. The merge drops items
     * whose id is already cached.
     */
    private fun requestLableStarList(isRefresh: Boolean) {
        // 记录此次更新状态的时间
        lastUpdateTime = System.currentTimeMillis()
        val page: Int = ResultUtils.getCurPage(getmResult(isRefresh), FETCH_DATA_SIZE_L)
        val offect: Int = (page - 1) * FETCH_DATA_SIZE_L
        val request: Request<LableListResult> = PublicAPI.getLableRoomList(mId, offect, FETCH_DATA_SIZE_L)
        if (mResult == null) {
            mResult = RoomListResult()
        }
        request.setTag(activityName)
            .execute(object : RequestCallback<LableListResult> {
                override fun onRequestSuccess(dataResult: LableListResult) {
                    dataResult.page = page
                    dataResult.setSize(FETCH_DATA_SIZE_L)
                    mIsAllDataLoaded = dataResult.isAllDataLoaded
                    mResult = combineLableResult(getmResult(isRefresh), dataResult)
                    updateItem(isRefresh)
                }

                override fun onRequestFailure(result: LableListResult) {
                    PromptUtils.dismissProgressDialog()
                    mUltimateRecyclerView?.updateHelperDisplays()
                    hide()
                }
            })
    }

    /**
     * Unlike the other label routes, this sends the page number rather than an offset. Only the
     * inner list of the response is stamped and merged.
     */
    private fun requestTrendStarList(isRefresh: Boolean) {
        // 记录此次更新状态的时间
        lastUpdateTime = System.currentTimeMillis()
        val page: Int = ResultUtils.getCurPage(getmResult(isRefresh), FETCH_DATA_SIZE_L)
        //接口的页数从1开始
        val request: Request<TrendStarListResult> = PublicAPI.getTrendStarList(mId, page, FETCH_DATA_SIZE_L)
        if (mResult == null) {
            mResult = RoomListResult()
        }
        request.setTag(activityName)
            .execute(object : RequestCallback<TrendStarListResult> {
                override fun onRequestSuccess(result: TrendStarListResult) {
                    val dataResult: LableListResult = result.list
                    dataResult.page = page
                    dataResult.setSize(FETCH_DATA_SIZE_L)
                    mIsAllDataLoaded = dataResult.isAllDataLoaded
                    mResult = combineLableResult(getmResult(isRefresh), dataResult)
                    updateItem(isRefresh)
                }

                override fun onRequestFailure(result: TrendStarListResult) {
                    PromptUtils.dismissProgressDialog()
                    mUltimateRecyclerView?.updateHelperDisplays()
                    hide()
                }
            })
    }

    /**
     * Common end of every successful request. The footer is removed first, and the adapter
     * receives mResult only when its list is non-empty, so an empty page leaves the adapter's data
     * as it was. Load more is disabled, then re-enabled only while visible with data remaining.
     * The progress dialog and skeleton are dismissed in every case.
     */
    fun updateItem(isRefresh: Boolean) {
        if (mAdapter != null) {
            mAdapter?.removeFooter()
        }
        if (mResult != null && !mResult!!.dataList.isEmpty() && mAdapter != null) {
            mAdapter?.setResult(mResult)
        }

        // Visible: cleared to null. Hidden: a refresh stores true, and a later hidden load more
        // keeps it true. A hidden load more with nothing pending stores false. setUserVisibleHint
        // replays updateItem with this value.
        mPendingRefresh = if (isViewVisible) null else (isRefresh || mPendingRefresh == true)
        mUltimateRecyclerView?.disableLoadmore()
        if (isViewVisible) {
            if (!mIsAllDataLoaded) {
                mUltimateRecyclerView?.reEnableLoadmore()
            } else {
                // The footer is added only for the category types, and only once all data is
                // loaded.
                if (mRoomListType === RoomListType.HOME_CATEGORY || mRoomListType === RoomListType.HOME_FULL_CATEGORY) {
                    if (mAdapter != null) {
                        mAdapter?.addFooter(FooterItem())
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter?.updateItemData()
            }
            mUltimateRecyclerView?.updateHelperDisplays()
            val recyclerView: RecyclerView? = mUltimateRecyclerView!!.mRecyclerView
            // 列表滚动或计算布局时不刷新
            if (recyclerView!!.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                if (!recyclerView.isComputingLayout()) {
                    if (mAdapter != null) {
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }

            // On refresh, the preview position is reset before updatePreView starts previews on
            // the new list.
            if (isRefresh) {
                mAdapter?.resetPreViewItemPosition()
            }
            // First successful visible update. From here on updatePreView may start previews.
            mAdapaterIsLoaded = true
            updatePreView()
        }
        PromptUtils.dismissProgressDialog()
        hide()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(this.javaClass.name, RoomListFragment::class.java.name, this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.name, RoomListFragment::class.java.name)
    }

    /**
     * On becoming visible, replays any deferred updateItem with its stored refresh flag, then lets
     * update start a first load if nothing was requested, then starts previews. Becoming hidden
     * only clears the flag here. Previews are stopped in onPause.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
        isViewVisible = isVisibleToUser
        if (isViewVisible) {
            if (mUltimateRecyclerView != null) mPendingRefresh?.let { updateItem(it) }
            update()
            updatePreView()
        }
    }

    private fun showSkeleton() {
        skeletonView?.visibility = View.VISIBLE
        // With mId 28, including an id set as 27, the pk skeleton layout is used. Any other id
        // uses the default layout.
        skeletonScreen = Skeleton.bind(skeletonView)
                .load(if (mId == 28L) R.layout.activity_main_skeleton_pk else R.layout.activity_main_skeleton)
                .shimmer(false)
                .duration(0)
                .color(R.color.color_FFEBEBEB)
                .angle(0)
                .show()
    }

    /**
     * Hides the skeleton screen and collapses its container to GONE.
     */
    fun hide() {
        skeletonScreen?.hide()
        skeletonView?.visibility = View.GONE
    }

    /**
     * 更新预览
     */
    override fun updatePreView() {
        // Starts previews only when visible, when the result's size field is above zero, and when
        // the adapter has been loaded once by updateItem.
        if (isViewVisible) {
            if (mResult != null && mResult!!.size > 0 && mAdapaterIsLoaded) {
                mAdapter?.startPreView()
            }
        }
    }

    /**
     * Starts the first load only when visible, when the view is built and when mResult is null,
     * which holds only after onCreateView and before any request.
     */
    override fun update() {
        if (isViewVisible && mUltimateRecyclerView != null && mResult == null) {
            onRefresh()
        }
    }

    /**
     * Merges a newly fetched page into the cached list, keeping cached order and appending only
     * items whose id is not already cached. For example, cached ids [1,2,3] plus new ids [3,4]
     * give [1,2,3,4]. The cached result is changed in place and takes the new page and size.
     * Duplicates inside the new page itself are not removed. When only one side is null, that side
     * is returned unchanged; a lone newResult comes back as a RoomListResult holding its list, page
     * and size.
     */
    fun combineLableResult(cacheResult: RoomListResult?, newResult: LableListResult?): RoomListResult {
        return if (cacheResult == null && newResult == null) {
            //当两个结果都为空时
            RoomListResult()
        } else if (newResult == null || cacheResult == null) {
            if (newResult == null) {
                cacheResult!!
            } else RoomListResult().apply { setDataList(newResult.dataList); page = newResult.page; size = newResult.size }
        } else {
            // This is the cache's own list object, so addAll below changes cacheResult's list
            // before setDataList stores it back.
            val cacheDataList: MutableList<RoomListResult.Data> = cacheResult.dataList
            val newDataList: MutableList<RoomListResult.Data> = newResult.dataList
            val newData: MutableList<RoomListResult.Data> = ArrayList()
            // Each new item is checked against every cached id, so cost grows with both sizes. For
            // example, 30 new items against 300 cached ones take up to 9000 comparisons.
            for (i in newDataList.indices) {
                var flag = false
                for (j in cacheDataList.indices) {
                    if (newDataList[i].id == cacheDataList[j].id) {
                        flag = true
                        break
                    }
                }
                if (!flag) {
                    newData.add(newDataList[i])
                }
            }
            cacheDataList.addAll(newData)
            cacheResult.page = newResult.page
            cacheResult.size = newResult.size
            cacheResult.setDataList(cacheDataList)
            cacheResult
        }
    }

    /**
     * The close button finishes the host activity, and any exception from that is swallowed. The
     * tracking calls run for every click.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        if (v.id == R.id.close_btn) {
            try {
                if (activity != null) {
                    activity!!.finish()
                }
            } catch (ignored: Exception) {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Previews stop on pause. onResume does not restart them. They start again through
     * updatePreView.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        if (mAdapter != null) {
            mAdapter?.stopPreview()
        }
        super.onPause()
    }

    /**
     * Does nothing for HOME_LABLE or before the adapter exists. TREND_LABLE maps ids 5, 6, 1 and 2
     * to channel types. HOME_CATEGORY builds the page id from mId, so mId 7 gives "A012b7", and
     * maps ids 3, 4, 5, 7 and 9. HOME_FULL_CATEGORY sets a fixed page id. Any other id gets no
     * channel type.
     */
    fun setVideoChannel() {
        if (mAdapter != null && mRoomListType !== RoomListType.HOME_LABLE) {
            if (mRoomListType === RoomListType.TREND_LABLE) {
                if (mId == 5L) {
                    mAdapter?.setVideoChannelType(SensorsConfig.VideoChannelType.SEARCH_RECOMMEND_WORD)
                } else if (mId == 6L) {
                    mAdapter?.setVideoChannelType(SensorsConfig.VideoChannelType.SEARCH_RECOMMEND_MALA)
                } else if (mId == 1L) {
                    mAdapter?.setVideoChannelType(SensorsConfig.VideoChannelType.SEARCH_RECOMMEND_GUIBING)
                } else if (mId == 2L) {
                    mAdapter?.setVideoChannelType(SensorsConfig.VideoChannelType.SEARCH_RECOMMEND_ZHOUXING)
                }
            } else if (mRoomListType === RoomListType.HOME_CATEGORY) {
                mAdapter?.setPageId("A012b$mId")
                if (mId == 3L) {
                    // 好声音
                    mAdapter?.setVideoChannelType(SensorsConfig.VideoChannelType.PICK_HAOSHENGYIN)
                } else if (mId == 4L) {
                    // 女神
                    mAdapter?.setVideoChannelType(SensorsConfig.VideoChannelType.PICK_NVSHEN)
                } else if (mId == 5L) {
                    // 热舞
                    mAdapter?.setVideoChannelType(SensorsConfig.VideoChannelType.PICK_REWU)
                } else if (mId == 7L) {
                    mAdapter?.setVideoChannelType(SensorsConfig.VideoChannelType.CATEGORY_TALKSHOW)
                } else if (mId == 9L) {
                    mAdapter?.setVideoChannelType(SensorsConfig.VideoChannelType.CATEGORY_NEWPEOPLE)
                }
            } else if (mRoomListType === RoomListType.HOME_FULL_CATEGORY) {
                mAdapter?.setPageId("A012b046") // 分类-全部
            }
        }
    }

    /**
     * Unregisters the requests tagged with activityName in RetrofitManager and removes the shared
     * HomeActEntryHelper listener added in initView, so a rebuilt view adds it only once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        RetrofitManager.unregister(activityName)
        mUltimateRecyclerView?.removeOnScrollListener(HomeActEntryHelper)
    }

    /**
     * The page size of 30 is shared by every paged route, both as request size and as offset step.
     */
    companion object {
        // 每页请求的条数
        private const val FETCH_DATA_SIZE_L = 30

        /**
         * Returns an unconfigured fragment, so the caller must set the type and any ids before it
         * is shown.
         */
        fun newInstance(): RoomListFragment {
            return RoomListFragment()
        }
    }
}
