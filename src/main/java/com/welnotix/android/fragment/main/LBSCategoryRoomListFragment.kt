/*
 * Shows a two-column staggered grid of live rooms for either the nearby area or a chosen province,
 * fetched from PublicAPI and held in mRoomList, which the adapter reads directly. Location arrives
 * through the command center: getLocation issues a LOCATION command, and onLocationSuccess or
 * onLocationFail are bound back by name in onLoadCommandMap. requestRoomList chooses between
 * recommended, nearby and province requests, and each success path refills mRoomList, notifies the
 * adapter and then calls setDisplayState. When a province returns no rooms, the empty state
 * switches to recommended rooms. Scroll position decides the home-button state, which other
 * screens learn about through DataChangeNotification.
 */
package com.welnotix.android.fragment.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.baidu.location.BDLocation
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.CityRoomResult
import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.helper.Updatable
import com.welnotix.android.helper.UpdateHomeIcon
import com.welnotix.android.helper.UpdatePreView
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.SecretFileUtil
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.CityUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.adapter.SearchCategoryRoomListAdapter
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.lang.reflect.Method
import java.util.Random

/**
 * Fragment whose list, empty states and preview playback all depend on userVisibleHint, so most
 * refreshes and notifications are skipped while it is hidden.
 */
@NBSInstrumented
@Suppress("DEPRECATION")
class LBSCategoryRoomListFragment : BaseFragment(), OnDataChangeObserver, SwipeRefreshLayout.OnRefreshListener, OnSlidingUpListener, UpdateHomeIcon, UpdatePreView, Updatable, View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Kept across view recreation so onCreateView can hand back the same inflated tree instead of
     * building it again.
     */
    private var rootView: View? = null
    private var mUltimateRecyclerView: UltimateRecyclerView? = null
    private var mNoDataStatelayout: LinearLayout? = null
    private var mTopTitle: TextView? = null
    /**
     * True once the last visible item reaches position 30; it is sent with
     * ISSUE_UPDATE_HOME_BUTTON, and slidingUp clears it.
     */
    private var isRefreshState = false
    private var mLayoutManager: NoScrollStaggeredGridLayoutManager? = null
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and never
     * replaced, and each change must be followed by notifyDataSetChanged.
     */
    private val mRoomList = ArrayList<RoomListResult.Data>()
    private var mAdapter : SearchCategoryRoomListAdapter? = null
    /**
     * Set after the first successful load; until then requestRoomList shows a progress dialog, and
     * preview playback is not started.
     */
    private var mAdapaterIsLoaded = false
    /**
     * When true, requestRoomList fetches recommended rooms instead of province rooms, and the
     * success path skips setDisplayState, so an empty recommendation cannot trigger another
     * request.
     */
    private var mShowRandomRooms = false
    /**
     * Either a province name from arguments or the city picker, or NEARBY when none was given; it
     * also serves as the title text.
     */
    private var mCurrentProvince: String? = null
    private val columns = 2


    /**
     * Highest adapter position seen as visible when scrolling last stopped, or -1 before any
     * scroll has settled.
     */
    internal var lastPosition = -1
    /**
     * The first call inflates and initialises the view. Later calls reuse rootView, put a new
     * staggered layout manager of the same shape on the existing list and try to restore its saved
     * scroll state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.fragment.main.LBSCategoryRoomListFragment",container);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lbs_room_list_fragment_layout, null)
            initView(rootView!!, inflater)
        } else {
            mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
            mLayoutManager?.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            mUltimateRecyclerView?.setLayoutManager(mLayoutManager)
            mUltimateRecyclerView?.restoreSaveStateIfPossible()
        }

        setAutoTrack()
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.fragment.main.LBSCategoryRoomListFragment");
        return rootView
    }

    /**
     * Reads the city and header flag from the arguments set by newInstance, before initView uses
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        arguments?.let {
            mCurrentProvince = it.getString(INTENT_CITY)
            isAddHeader = it.getBoolean(IS_ADD_HEADER, true)
        }
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    /**
     * Builds the list, its decoration, the empty views and the click targets, then chooses between
     * nearby mode and province mode.
     */
    private fun initView(rootView: View, inflater: LayoutInflater) {
        mShowRandomRooms = false

        // Without a header, the top bar and big title are hidden; setUserVisibleHint then loads
        // data itself when the list is empty.
        if (!isAddHeader) {
            rootView.findViewById<View>(R.id.top_layout)?.visibility = View.GONE
            rootView.findViewById<View>(R.id.big_title)?.visibility = View.GONE
        }
        mNoDataStatelayout = rootView.findViewById(R.id.id_no_data_state) as LinearLayout
        mUltimateRecyclerView = rootView.findViewById(R.id.id_lbs_room_recycler_view) as UltimateRecyclerView
        mUltimateRecyclerView?.setHasFixedSize(false)
        mUltimateRecyclerView?.setRecylerViewBackgroundColor(resources.getColor(R.color.white))
        mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        mLayoutManager?.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mUltimateRecyclerView?.setLayoutManager(mLayoutManager)
        mUltimateRecyclerView?.addItemDecoration(SpacesItemDecoration(
                DisplayUtils.dp2px(resources.getInteger(R.integer.recycle_view_margin_space)),
                DisplayUtils.dp2px(resources.getInteger(R.integer.recycle_view_margin_interval))))

        mAdapter = SearchCategoryRoomListAdapter(activity, mRoomList
                , true)
        mUltimateRecyclerView?.setAdapter(mAdapter)
        mUltimateRecyclerView?.setEmptyView(R.layout.network_error_view,
                UltimateRecyclerView.EMPTY_CLEAR_ALL,
                UltimateRecyclerView.STARTWITH_ONLINE_ITEMS)
        // tvRefreshNow lives inside the empty view just set, so it can only be found after
        // setEmptyView has inflated it.
        mUltimateRecyclerView?.findViewById<View>(R.id.tvRefreshNow)?.setOnClickListener(this)
        LogUtils.d("PreView", "LBS Fragment bindPreViewVideo")
        mAdapter?.bindPreViewVideo(mUltimateRecyclerView?.mRecyclerView);

        mUltimateRecyclerView?.setDefaultOnRefreshListener(this)
        rootView.findViewById<View>(R.id.A018b001).setOnClickListener(this)
        rootView.findViewById<View>(R.id.A018b002).setOnClickListener(this)
        mTopTitle = rootView.findViewById(R.id.top_title) as TextView

        // An empty city means nearby mode: no request is started here, because nearby rooms need
        // coordinates that only onLocationSuccess supplies. A named province starts a refresh at
        // once.
        if (StringUtils.isEmpty(mCurrentProvince)) {
            mCurrentProvince = NEARBY
            mAdapter?.setShowNearby(true)
            mAdapter?.setShowCorner(true)
        } else {
            mAdapter?.setShowNearby(false)
            mUltimateRecyclerView?.refreshDelay()
        }
        mAdapter?.setNeedShowLocation(true)
        mTopTitle?.text = mCurrentProvince


        // On each settle, works out the last visible position for whichever layout manager is
        // attached. A staggered grid reports one last position per span, and the largest is used.
        mUltimateRecyclerView?.mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {//newState 滚动状态

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is GridLayoutManager) {
                        //通过LayoutManager找到当前显示的最后的item的position
                        lastPosition = layoutManager.findLastVisibleItemPosition()
                    } else if (layoutManager is LinearLayoutManager) {
                        lastPosition = layoutManager.findLastVisibleItemPosition()
                    } else if (layoutManager is StaggeredGridLayoutManager) {
                        val staggeredGridLayoutManager = layoutManager as StaggeredGridLayoutManager?;
                        // One slot per span; with columns = 2 the array has two entries.
                        val into = IntArray(staggeredGridLayoutManager!!.spanCount)
                        staggeredGridLayoutManager.findLastVisibleItemPositions(into)
                        lastPosition = findMax(into)
                    }

                    //根据最后可见的位置更新首页按钮状态
                    checkoutHomeButton()
                }
            }

        })
    }

    /**
     * Returns the largest entry, for example [7, 8] gives 8. An empty array returns Int.MIN_VALUE,
     * and RecyclerView fills a span with no visible item with NO_POSITION (-1).
     */
    private fun findMax(lastPositions: IntArray): Int {
        var max = Int.MIN_VALUE
        for (it in lastPositions) {
            if (it > max) {
                max = it
            }
        }

        return max
    }

    /**
     * Doubles as the title text and as the sentinel compared in requestRoomList; mCurrentProvince
     * is set to it when no city is given.
     */
    private val NEARBY = "附近"

    /**
     * Replaces the network error view with the location error view and wires its retry and
     * settings buttons again, since these are new views.
     */
    private fun showNoLocationView() {
        mUltimateRecyclerView?.setEmptyView(R.layout.location_error_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_ONLINE_ITEMS)
        mUltimateRecyclerView?.findViewById<View>(R.id.tvRefreshNow)?.setOnClickListener(this)
        mUltimateRecyclerView?.findViewById<View>(R.id.tvGo)?.setOnClickListener(this)
        mUltimateRecyclerView?.showEmptyView()
    }

    /**
     * Notifies only when the state crosses the threshold. For example, lastPosition 35 with
     * isRefreshState false sets it true and notifies once; a later 40 sends nothing, and a drop to
     * 12 sets it false and notifies again.
     */
    private fun checkoutHomeButton() {
        if (lastPosition < 30) {
            if (isRefreshState) {
                isRefreshState = false
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
            }
        } else {
            if (!isRefreshState) {
                isRefreshState = true
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
            }
        }
    }

    /**
     * Re-sends the current state without changing it, so the home button can be synced on demand.
     */
    override fun updateHomeIcon() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
    }

    /**
     * The result comes back asynchronously through onLocationSuccess or onLocationFail, bound in
     * onLoadCommandMap.
     */
    fun getLocation() {
        CommandCenter.instance().exeCommand(Command(CommandID.LOCATION, arrayOfNulls<Any>(1)))
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.fragment.main.LBSCategoryRoomListFragment");

        super.onResume()
        // The channel is set only while this page is the visible one, so a hidden neighbour page
        // does not overwrite it.
        if (userVisibleHint) {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.NEARBY.value
        }
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.fragment.main.LBSCategoryRoomListFragment");

    }

    /**
     * super must run first, because onRefresh and the preview checks below read userVisibleHint
     * and would see the old value.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name);
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.NEARBY.value
            // Only the headerless variant loads on first view; the header variant starts its load
            // in initView or after location.
            if (!isAddHeader && mRoomList.size <= 0) {
                onRefresh()
            }
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.NEARBY.value
            // Preview starts only once data has loaded and the list is not empty.
            if (mRoomList != null && mRoomList.size > 0 && mAdapaterIsLoaded) {
                mAdapter?.startPreView()
            }
        }
    }

    /**
     * Preview playback stops whenever the fragment pauses, and it restarts through
     * setUserVisibleHint, updatePreView or update.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this);
        super.onPause()
        mAdapter?.stopPreview()
    }

    override fun updatePreView() {
        if (userVisibleHint) {
            if (mRoomList != null && mRoomList.size > 0 && mAdapaterIsLoaded) {
                mAdapter?.startPreView();
            }
        }
    }

    override fun update() {
        if (userVisibleHint) {
            if (mRoomList != null && mRoomList.size > 0 && mAdapaterIsLoaded) {
                mAdapter?.startPreView();
            }
        }
    }

    /**
     * Triggers a delayed refresh and clears the home-button flag without notifying listeners.
     */
    override fun slidingUp() {
        mUltimateRecyclerView?.let {
            mUltimateRecyclerView?.refreshDelay()
            isRefreshState = false
        }
    }

    /**
     * onLocationSuccess and onLocationFail are looked up by name here, so renaming either one
     * breaks this binding.
     */
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: Map<CommandID, Method>) {
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOCATION_SUCCESS, "onLocationSuccess").build(CommandID.LOCATION_FAIL, "onLocationFail")
    }

    /**
     * Coordinates are stored as strings, and requestRoomList uses nearby mode only after both are
     * set.
     */
    private var mLongitude: String? = null
    private var mLatitude: String? = null
    /**
     * Saves the coordinates and then refreshes, which lets the nearby request go ahead.
     */
    fun onLocationSuccess(bdLocation: BDLocation) {
        mLongitude = "" + bdLocation.longitude
        mLatitude = "" + bdLocation.latitude
        mUltimateRecyclerView?.refreshDelay()
    }

    /**
     * State 1 swaps in the location error view.
     */
    fun onLocationFail() {
        setDisplayState(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        CommandCenter.instance().unRegisterCommandMap(this)
    }

    /**
     * Refreshes only while visible and when neither load-more nor a load is in progress. It
     * scrolls to the top first so the new first page is what the user sees.
     */
    override fun onRefresh() {
        if (userVisibleHint) {
            if (!mUltimateRecyclerView!!.isAutomaticLoadMoreEnabled
                    && !mUltimateRecyclerView!!.isLoadingData) {
                mUltimateRecyclerView?.scrollVerticallyToPosition(0)
                requestRoomList(true)
            }
        }

    }


    /**
     * Codes: 1 means location failed, 2 means the province has no rooms, 3 means rooms were found.
     * The no-data layout is shown and helper displays updated before the guard, so these happen
     * even when the method returns early.
     */
    internal fun setDisplayState(type: Int) {
        mNoDataStatelayout?.visibility = View.VISIBLE
        mUltimateRecyclerView?.updateHelperDisplays()
        if (!userVisibleHint
                || mUltimateRecyclerView!!.isAutomaticLoadMoreEnabled
                || mUltimateRecyclerView!!.isLoadingData) {
            return
        }

        // Case 2 changes the message and, with mShowRandomRooms now true, fetches recommended
        // rooms to show under it. Case 3 hides the message, and other codes only keep the earlier
        // changes.
        when (type) {
            1 -> {
                mNoDataStatelayout?.visibility = View.GONE
                showNoLocationView()
            }
            2 -> {
                mNoDataStatelayout?.findViewById<TextView>(R.id.id_desc_info)!!.text = "抱歉，该城市当前无主播在线！" + "\n可以观看以下主播哦！"
                mShowRandomRooms = true
                requestRoomList(true)
            }
            3 -> mNoDataStatelayout?.visibility = View.GONE
            else -> {
            }
        }
    }

    /**
     * Calls getLocation only after the location permissions are granted.
     */
    fun requestLocationPermission() {
        PermissionUtils.checkAndRequestMorePermissions(context, PermissionUtils.LOCATION_PERMISSIONS, 3) { getLocation() }
    }


    /**
     * 请求直播间列表
     */
    private fun requestRoomList(isRefresh: Boolean) {
        val request: Request<RoomListResult>
        // The progress dialog shows only until the first successful load; every exit path below
        // dismisses it.
        if (!mAdapaterIsLoaded) {
            PromptUtils.showProgressDialogWithTransparent(context, R.string.doing_loading)
        }
        // The recommended-rooms request needs a cache id that stays stable across launches; it is
        // created once and kept in SecretFileUtil.
        if (mShowRandomRooms) {

            val tempId = SecretFileUtil.getInstance().getLong("first_user_no_login_cid", 0)
            // -1 stands in when no user is logged in.
            var userId : Long= -1
            if (UserUtils.isAlreadyLogin){
                userId = UserUtils.userId
            }
            // Current time plus 0 to 9999. It is written only when nothing positive is stored yet;
            // otherwise the stored value replaces it.
            var cacheId = ((System.currentTimeMillis() + Random().nextInt(10000)))
            if (tempId <= 0) {
                SecretFileUtil.getInstance().putLong("first_user_no_login_cid", cacheId)
            } else {
                cacheId = tempId
            }
            request = PublicAPI.recommendRoomList(userId, cacheId, 1,6)
        } else {
            // Nearby mode without both coordinates sends no request: it only refreshes the helper
            // displays and closes the dialog, waiting for onLocationSuccess.
            if (NEARBY == mCurrentProvince) {
                mAdapter?.setShowNearby(true)
                if (null != mLongitude && null != mLatitude) {
                    requestNearbyRooms()
                    return
                }
                mUltimateRecyclerView?.updateHelperDisplays();
                PromptUtils.dismissProgressDialog()
                return
            }

            mAdapter?.setShowNearby(false)
            // Any other value of mCurrentProvince is sent as a province name.
            request = PublicAPI.provinceRoomList(mCurrentProvince, 1, 600)
        }
        // Shared callback for the recommended and province requests. A null result is ignored
        // apart from nothing being dismissed.
        request.execute(object : RequestCallback<RoomListResult> {
            override fun onRequestSuccess(roomListResult: RoomListResult?) {
                roomListResult?.let {
                    it.page = 1
                    mRoomList.clear()
                    mRoomList.addAll(roomListResult.dataList)
                    mUltimateRecyclerView?.updateHelperDisplays()
                    // The data is already in mRoomList, so when the page is hidden only the
                    // adapter notification and state updates are deferred to a later load.
                    if (!userVisibleHint) {
                        return
                    }
                    // While the list scrolls or lays out the notification is posted to run after
                    // that step, because RecyclerView throws if notified during a layout pass.
                    if (mUltimateRecyclerView!!.mRecyclerView!!.scrollState == RecyclerView.SCROLL_STATE_IDLE
                            && !mUltimateRecyclerView!!.mRecyclerView!!.isComputingLayout) {
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        mUltimateRecyclerView?.mRecyclerView?.post { mAdapter?.notifyDataSetChanged() }
                    }

                    // Marks loaded before setDisplayState, so a follow-up request from state 2
                    // does not show the progress dialog again.
                    mAdapaterIsLoaded = true
                    if (!mShowRandomRooms) {
                        if (mRoomList.size == 0) {
                            setDisplayState(2)
                        } else {
                            setDisplayState(3)
                        }
                    }

                    // Passes the fresh list to the followed-star helper.
                    FollowedStarUtils.updateFavStarList(roomListResult)
                    // The preview position is reset only on refresh, and every caller here passes
                    // true.
                    if (isRefresh) {
                        mAdapter?.resetPreViewItemPosition()
                    }
                    PromptUtils.dismissProgressDialog()
                }

            }

            // The error code is checked only while attached, visible and given a result; the
            // dialog is always dismissed.
            override fun onRequestFailure(roomListResult: RoomListResult?) {
                if (!isDetached && roomListResult != null && userVisibleHint) {
                    AppUtils.checkErrorCode(roomListResult.code)
                }
                mUltimateRecyclerView?.updateHelperDisplays();
                PromptUtils.dismissProgressDialog()
            }
        })
    }

    /**
     * Fetches rooms around the stored coordinates and fills mRoomList the same way as
     * requestRoomList, but resets the preview position every time.
     */
    private fun requestNearbyRooms() {
        PublicAPI.requestNearbyRooms(mLongitude, mLatitude, 0, 600).execute(object : RequestCallback<RoomItemListResult> {
            override fun onRequestSuccess(roomListResult: RoomItemListResult?) {
                roomListResult?.let {
                    mRoomList.clear()
                    mRoomList.addAll(roomListResult.dataList)
                    mUltimateRecyclerView?.updateHelperDisplays();
                    if (!userVisibleHint) {
                        return
                    }
                    if (mUltimateRecyclerView!!.mRecyclerView!!.scrollState == RecyclerView.SCROLL_STATE_IDLE
                            && !mUltimateRecyclerView!!.mRecyclerView!!.isComputingLayout) {
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        mUltimateRecyclerView?.mRecyclerView?.post { mAdapter?.notifyDataSetChanged() }
                    }

                    mAdapaterIsLoaded = true
                    if (!mShowRandomRooms) {
                        if (mRoomList.size == 0) {
                            setDisplayState(2)
                        } else {
                            setDisplayState(3)
                        }
                    }
                    mAdapter?.resetPreViewItemPosition()
                    PromptUtils.dismissProgressDialog()
                }

            }

            override fun onRequestFailure(roomListResult: RoomItemListResult?) {
                if (!isDetached && roomListResult != null && userVisibleHint) {
                    AppUtils.checkErrorCode(roomListResult.code)
                }
                mUltimateRecyclerView?.updateHelperDisplays();
                PromptUtils.dismissProgressDialog()
            }
        })
    }

    /**
     * 切换地区
     */
    fun onClickSwitchCity() {
        // Failures are ignored, so the city picker simply does not open.
        PublicAPI.requestRoomCities().execute(object : RequestCallback<CityRoomResult> {
            override fun onRequestSuccess(cityRoomResult: CityRoomResult) {
                val mData = ArrayList<CityRoomResult.City>()
                // Cities with an empty id are dropped before they are offered.
                for (city in cityRoomResult.data!!) {
                    if (!StringUtils.isEmpty(city.id))
                        mData.add(city)
                }
                showSelectCity(mData)
            }

            override fun onRequestFailure(cityRoomResult: CityRoomResult) {

            }
        })
    }

    /**
     * 显示选择城市
     */
    private fun showSelectCity(mData: List<CityRoomResult.City>) {
        // An empty selection leaves the current city unchanged; any other choice leaves nearby and
        // recommended mode and reloads as a province.
        CityUtils.getInstance().getLbsCity(activity, mData) { province ->
            if (!TextUtils.isEmpty(province)) {
                mCurrentProvince = province
                mTopTitle?.text = province
                mShowRandomRooms = false
                requestRoomList(true)
            }
        }
    }


    override fun onDataChanged(key: IssueKey?, result: Any?) {

    }

    companion object {

        /**
         * Lives in the companion, so one value is shared by every instance: newInstance writes it,
         * and onCreate overwrites it from each fragment's own arguments.
         */
        private var isAddHeader: Boolean= true
        val IS_ADD_HEADER = "is_add_header"
        private val INTENT_CITY = "intent_city"

        /**
         * The header flag and city travel in the arguments so that onCreate can read them back
         * after the fragment is recreated.
         */
        fun newInstance(addHeader: Boolean, city: String): LBSCategoryRoomListFragment {
            isAddHeader = addHeader
            val bundle = Bundle()
            bundle.putString(INTENT_CITY, city)
            bundle.putBoolean(IS_ADD_HEADER, isAddHeader)
            val fragment = LBSCategoryRoomListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Covers the back and switch-city buttons in the header and the buttons inside the empty
     * views.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            R.id.A018b001 -> activity?.finish()
            R.id.A018b002 -> onClickSwitchCity()
            R.id.tvGo -> {
                val `in` = Intent()
                // Opens this app's system details screen, where location permission can be granted
                // from the location error view.
                `in`.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                `in`.data = Uri.fromParts("package", activity?.packageName, null)
                startActivity(`in`)
            }
            R.id.tvRefreshNow -> {
                // Both empty views use tvRefreshNow to request a new location rather than reload
                // the list directly.
                getLocation()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * The instrumentation calls surround super.onStart, matching the begin and end pairs in the
     * other lifecycle methods.
     */
    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name,
                "com.welnotix.android.fragment.main.LBSCategoryRoomListFragment",
                this);
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name,
                "com.welnotix.android.fragment.main.LBSCategoryRoomListFragment");

    }
}
