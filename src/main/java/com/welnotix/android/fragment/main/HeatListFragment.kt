/*
 * Shows a two-column, paged list of popular rooms loaded through PublicAPI.requestReduRooms, with
 * pull-to-refresh and load-more both feeding loadHotList. loadHotList advances a PageBean and
 * copies its accumulated list into the inner HeatAdapter. When scrolling stops, the last visible
 * position decides whether ISSUE_UPDATE_HOME_BUTTON is broadcast through DataChangeNotification,
 * and isRefreshState remembers the last value sent. The adapter's previews start when the page
 * becomes visible or an update hook fires, and stop in onPause. pageBean and the recycler view
 * both depend on onViewCreated having run, so loading only works after the view exists.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.HeatRoomData
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.helper.Updatable
import com.welnotix.android.helper.UpdateHomeIcon
import com.welnotix.android.helper.UpdatePreView
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.adapter.BaseRoomAdapter
import com.welnotix.android.widget.adapter.multiple_view.RoomViewAction
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class HeatListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    UltimateRecyclerView.OnLoadMoreListener, OnSlidingUpListener, UpdateHomeIcon,
    UpdatePreView, Updatable {

    /**
     * Set to true once the list has been scrolled to position 30 or beyond and false when back
     * under it; slidingUp also clears it but sends no notification.
     */
    private var isRefreshState = false
    private var mAdapter: HeatAdapter? = null
    /**
     * Holds the page index, page size and the rows accumulated across pages; assigned in
     * onViewCreated.
     */
    private lateinit var pageBean: PageBean<RoomListResult.Data>
    /**
     * Highest last-visible adapter position seen at the most recent idle scroll; stays -1 until
     * the first idle.
     */
    internal var lastPosition = -1

    companion object {
        fun newInstance(): HeatListFragment = HeatListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_heat_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAutoTrack()
        pageBean = PageBean()
        mAdapter = HeatAdapter().apply {
            setNeedShowLocation(true)
        }

        // If the layout has no mUltimateRecyclerView, setup stops here, with the adapter and
        // pageBean already created.
        val ultimate = mUltimateRecyclerView ?: return

        ultimate.layoutManager = NoScrollStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        ultimate.setDefaultOnRefreshListener(this)
        ultimate.setOnLoadMoreListener(this)
        ultimate.reEnableLoadmore()
        // The tvRefreshNow button inside this error view reloads through autoRefresh.
        ultimate.setEmptyView(
            R.layout.network_error_view,
            UltimateRecyclerView.EMPTY_CLEAR_ALL,
            UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS
        )
        ultimate.findViewById<View>(R.id.tvRefreshNow)?.setOnClickListener {
            ultimate.autoRefresh()
        }
        ultimate.addItemDecoration(
            SpacesItemDecoration(
                DisplayUtils.dp2px(ultimate.resources.getInteger(R.integer.recycle_view_margin_space)),
                DisplayUtils.dp2px(ultimate.resources.getInteger(R.integer.recycle_view_margin_interval))
            )
        )
        ultimate.setAdapter(mAdapter)
        ultimate.refreshDelay()

        // 监听recyclerView的滑动状态变化
        ultimate.mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                /*SCROLL_STATE_IDLE闲置状态
                SCROLL_STATE_DRAGGING拖动状态
                SCROLL_STATE_SETTLING就是手指放开后，屏幕自己滑动的状态
                */
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//相当于onScrollStateChanged(AbsListView view, int scrollState)中的SCROLL_STATE_IDLE
                    //移动完成

                    //获取最后一个可见的ItemPosition
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is GridLayoutManager) {
                        lastPosition = layoutManager.findLastVisibleItemPosition()
                    } else if (layoutManager is LinearLayoutManager) {
                        lastPosition = layoutManager.findLastVisibleItemPosition()
                    } else if (layoutManager is StaggeredGridLayoutManager) {
                        // A staggered grid reports one last-visible position per span, for example
                        // 41 and 40 for two spans, and findMax keeps 41.
                        val lastPositions = IntArray(layoutManager.spanCount)
                        layoutManager.findLastVisibleItemPositions(lastPositions)

                        lastPosition = findMax(lastPositions)
                    }
                    // Runs on every idle state, but checkoutHomeButton only sends a notification
                    // when the threshold side changes.
                    checkoutHomeButton()

                }
            }
        })
    }

    /**
     * Positions 0 to 29 map to false and 30 or more to true. For example, scrolling 25→35 sends
     * true once, 35→50 sends nothing, and 50→10 sends false.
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
     * Returns Integer.MIN_VALUE for an empty array; -1 entries for spans with no visible item lose
     * to any real position.
     */
    private fun findMax(lastPositions: IntArray): Int {
        var max = Integer.MIN_VALUE
        for (value in lastPositions) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    /**
     * Looked up on every access, so it is null whenever the fragment has no view.
     */
    private val mUltimateRecyclerView: UltimateRecyclerView?
        get() = view?.findViewById(R.id.mUltimateRecyclerView)

    /**
     * Marks the list as loading, lets pageBean prepare either a fresh first page or the next page,
     * then requests currentPage with pageBean.size.
     */
    private fun loadHotList(isRefresh: Boolean) {
        mUltimateRecyclerView?.setLoadingData(true)
        pageBean.refresh(isRefresh)
        if (isRefresh) {
            // A previous load may have disabled load-more after all data arrived, so a refresh
            // turns it back on.
            mUltimateRecyclerView?.reEnableLoadmore()
        }
        val pageIndex = pageBean.currentPage
        PublicAPI.requestReduRooms(pageIndex, pageBean.size, "")
            .execute(object : RequestCallback<HeatRoomData> {
                override fun onRequestSuccess(dataResult: HeatRoomData) {
                    // pageBean merges the new items; once it reports that everything is loaded,
                    // further load-more calls are blocked.
                    pageBean.refreshSuccess(isRefresh, dataResult.items.items)
                    if (pageBean.isAllDataLoaded) {
                        mUltimateRecyclerView?.disableLoadmore()
                    }
                    mAdapter?.setData(pageBean.dataList)

                    // 两列展示，保持偶数个
                    val size = mAdapter?.mRoomList?.size ?: 0
                    if (size % 2 != 0) {
                        mAdapter?.mRoomList?.removeAt(size - 1)
                    }

                    mUltimateRecyclerView?.updateHelperDisplays()
                    mAdapter?.notifyDataSetChanged()
                }

                // On failure the data and page state are left as they were; only the empty/error
                // helper views are updated.
                override fun onRequestFailure(result: HeatRoomData) {
                    mUltimateRecyclerView?.updateHelperDisplays()
                }
            })
    }

    /**
     * Reloads from the top only when no load is in progress and isAutomaticLoadMoreEnabled is
     * false; it scrolls to position 0 before requesting.
     */
    override fun onRefresh() {
        if (mUltimateRecyclerView == null) return
        if (!mUltimateRecyclerView!!.isAutomaticLoadMoreEnabled &&
            mUltimateRecyclerView?.isLoadingData == false
        ) {
            mUltimateRecyclerView?.scrollVerticallyToPosition(0)
            loadHotList(true)
        }
    }

    /**
     * Uses the same guard as onRefresh, but asks loadHotList for the next page instead of a reset.
     */
    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        if (mUltimateRecyclerView == null) return
        if (!mUltimateRecyclerView!!.isAutomaticLoadMoreEnabled &&
            mUltimateRecyclerView?.isLoadingData == false
        ) {
            loadHotList(false)
        }
    }

    /**
     * Triggers the recycler's delayed refresh and clears the flag without a broadcast, so the next
     * updateHomeIcon sends false.
     */
    override fun slidingUp() {
        mUltimateRecyclerView?.refreshDelay()
        isRefreshState = false
    }

    /**
     * Re-sends the current flag without comparing it to the previous value, unlike
     * checkoutHomeButton.
     */
    override fun updateHomeIcon() {
        DataChangeNotification.getInstance()
            .notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState)
    }

    /**
     * Starts previews only while the fragment is marked visible and the adapter has at least one
     * item; update() behaves identically.
     */
    override fun updatePreView() {
        if (userVisibleHint) {
            if ((mAdapter?.itemCount ?: 0) > 0) {
                mAdapter?.startPreView()
            }
        }
    }

    override fun update() {
        if (userVisibleHint) {
            if ((mAdapter?.itemCount ?: 0) > 0) {
                mAdapter?.startPreView()
            }
        }
    }

    /**
     * Only a change to visible acts here; becoming hidden does nothing, and previews are stopped
     * in onPause instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            updatePreView()
        }
    }

    override fun onPause() {
        super.onPause()
        mAdapter?.stopPreview()
    }

    /**
     * Keeps its own copy of the rooms, reports a single item type 6, never uses full-span items
     * and creates no extra view types.
     */
    @NBSInstrumented
    inner class HeatAdapter : BaseRoomAdapter() {

        var mRoomList: MutableList<RoomListResult.Data> = mutableListOf()

        /**
         * Replaces the contents in place, so mRoomList stays the same object and the caller's list
         * is not kept.
         */
        fun setData(list: List<RoomListResult.Data>) {
            this.mRoomList.clear()
            this.mRoomList.addAll(list)
        }

        override fun getAdapterItemCount(): Int = mRoomList.size

        override fun onGetItemType(position: Int): Int = 6

        override fun isFullItem(itemType: Int): Boolean = false

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? = null

        override fun onExtendBindView(holder: RecyclerView.ViewHolder?, viewType: Int, position: Int) {
            val holderStyle1 = holder as RoomViewHolderStyle1
            // The adapter position is converted with getDataPosition before it is used to index
            // mRoomList.
            val datePosition = getDataPosition(position)
            val roomView: RoomViewAction = holderStyle1.roomView
            fillRoom(roomView, datePosition)
        }

        /**
         * Only installs the click handler. The click sets the tracking channel, sends a click
         * event built from roomIndex formatted with the pattern "000", passes the whole list to
         * LiveUtils, then opens the room at roomIndex as it stands at click time.
         */
        protected fun fillRoom(subView: RoomViewAction, roomIndex: Int) {
            if (mRoomList == null) return
            val room: RoomListResult.Data = mRoomList[roomIndex]
            subView.getRootLayout().setOnClickListener {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.STAR_LIST.value
                val listPosition = StringUtils.formatNumber("000", roomIndex.toLong())
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(it, "A013t01l+$listPosition")
                LiveUtils.setScroolDataOutSide(room.isLive, room.id, mRoomList)
                ShowUtils.autoEnterLiveOrZone(context, mRoomList[roomIndex], "正在热播")
            }
        }

        /**
         * Converts the position and returns null for any index outside mRoomList instead of
         * throwing.
         */
        override fun onGetRoomData(dataPosition: Int): RoomListResult.Data? {
            val position = getDataPosition(dataPosition)
            if (position >= 0 && position < mRoomList.size) {
                val value = mRoomList[position]
                if (value is RoomListResult.Data) {
                    return value
                }
            }
            return null
        }
    }
}
