/*
 * Shows one home-page tab as a two-column staggered grid of rooms, with an optional skin banner
 * header, live previews and an empty view with a retry button. Room data comes from setData or
 * from homesTabList. A successful response fills the adapter and restarts a timer. When the timer
 * fires, it only sets isTimeToRefresh. That flag is then acted on by loadData, onResume or a
 * load-more gesture. The banner video starts on skin callbacks and stops on onStop or when a
 * RESUMED lifecycle notification arrives.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ethanhua.skeleton.ViewSkeletonScreen
import com.valmenix.rtc.config.VideoType
import com.welnotix.android.R
import com.welnotix.android.base.BaseViewPager2Fragment
import com.welnotix.android.cloudapi.result.MainTabItem
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.ext.isNull
import com.welnotix.android.utils.ext.findViewGroupEnableClip
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.mainpage.MainHeadSkinBannerView
import com.welnotix.android.widget.mainpage.MainTypeAdapter
import com.welnotix.android.widget.mainpage.PreViewViewItemManager
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.util.ArrayList

private const val KEY_TYPE_ITEM = "type_item"

@NBSInstrumented
class MainTypeRecomFragment(
    item: MainTabItem? = null,
    rooms: List<RoomListResult.Data>? = null
) : BaseViewPager2Fragment(), OnSlidingUpListener, OnDataChangeObserver {
    init {
        // Kept in the arguments, so a fragment the system re-creates through the no-argument
        // constructor has the same tab item.
        if (item != null) {
            arguments = Bundle().apply { putSerializable(KEY_TYPE_ITEM, item) }
        }
    }
    val TAG = "MainTypeRecomFragment"
    /**
     * Read from the arguments on every access. requireArguments throws when the fragment was built
     * without an item, and the cast assumes the stored value is a MainTabItem.
     */
    val typeItem: MainTabItem get() = requireArguments().getSerializable(KEY_TYPE_ITEM) as MainTabItem
    /**
     * Constructor rooms are not stored in the arguments, so a re-created fragment starts with an
     * empty list, and loadData then requests a refresh.
     */
    var roomData: List<RoomListResult.Data> = rooms ?: ArrayList()
    var columns = 2
    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager
    lateinit var mAdapter: MainTypeAdapter
    var preViewViewItemManager: PreViewViewItemManager? = null
    lateinit var skinBannerHeadView: MainHeadSkinBannerView
    /**
     * Starts true, so the first loadData refreshes. The flag is set again by the timer, by a
     * failed or empty response, and when layout is busy. checkTimeToRefresh and loadData clear it.
     */
    var isTimeToRefresh = true
    /**
     * The cached value is multiplied by 1000 for postDelayed, so 180 gives a delay of 180000 ms.
     */
    var refreshTime = FlintCache.get("main_recom_autorefresh_time", 180) * 1000L
    var mHandler = Handler(Looper.getMainLooper())
    /**
     * Makes sure header clipping is turned off only once, after the first successful refresh.
     */
    private var isClipSetting = false
    private var currentTopStarId = 0L

    /**
     * 列表骨架屏
     */
    var viewSkeletonScreen: ViewSkeletonScreen? = null

    /**
     * Replaces the list and restarts the timer but does not touch the adapter. Data set before
     * initView is shown when initView passes roomData to the adapter.
     */
    fun setData(rooms: List<RoomListResult.Data>) {
        roomData = rooms
        checkTimeToRefresh()
    }

    /**
     * Lets requestRefresh start previews only while the fragment is resumed.
     */
    var isOnResume: Boolean = false

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        return inflater.inflate(R.layout.fragment_main_type_recom, container, attachToRoot)
    }

    /**
     * Registers the observer that onDestroyView removes, then builds the adapter with
     * typeItem.type!!, which throws when type is null. The banner header is created only when
     * topBanners is non-null, so skinBannerHeadView can stay uninitialized.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initNotify()
        mLayoutManager = NoScrollStaggeredGridLayoutManager(
            columns, StaggeredGridLayoutManager.VERTICAL
        )
        mLayoutManager.isItemPrefetchEnabled = false
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        val mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
        mUltimateRecyclerView?.run {
            closeDefaultAnimator()
            setLayoutManager(mLayoutManager)
            reEnableLoadmore()
            mAdapter = MainTypeAdapter(typeItem.type!!)
            recyclerView.adapter = mAdapter
            mAdapter.refreshData(roomData)

            val bannerMap = typeItem.topBanners
            if (bannerMap != null) {
                skinBannerHeadView = MainHeadSkinBannerView(context)
                skinBannerHeadView.bannerInfo = typeItem.bannerInfo
                skinBannerHeadView.topBannerInfo = bannerMap
                // A view that already has a parent cannot be added to another one, so this avoids
                // adding the header twice.
                if (skinBannerHeadView.parent == null) {
                    mAdapter.addHeaderView(skinBannerHeadView)
                }
                skinBannerHeadView.updateBannerData()

                // The cast assumes MarginLayoutParams, and the 8dp bottom margin spaces the banner
                // from the grid.
                val lp: ViewGroup.MarginLayoutParams = skinBannerHeadView.rootView.layoutParams as ViewGroup.MarginLayoutParams
                lp.bottomMargin = 8.dp
                skinBannerHeadView.rootView.layoutParams = lp
            }

            // One preview manager is shared by the RecyclerView and the adapter, so later reset,
            // start and stop calls act on both.
            preViewViewItemManager = PreViewViewItemManager(recyclerView, mAdapter)
            mAdapter.preViewManager = preViewViewItemManager

            //emptyView
            val emptyView =
                LayoutInflater.from(mAdapter.context).inflate(R.layout.network_error_view, null)
            mAdapter.setEmptyView(emptyView)
            emptyView.findViewById<TextView>(R.id.tvRefreshNow).setOnClickListener {
                requestRefresh()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // Keeps the banner header visible while the empty view is shown.
            mAdapter.headerWithEmptyEnable = true

            // load more
            restoreSaveStateIfPossible()
            setDefaultOnRefreshListener {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b034")
                requestRefresh()
            }
            // Load-more never appends a page. It only triggers a full refresh once the timer has
            // expired.
            setOnLoadMoreListener { _, _ ->
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b058")
                requestLoadMore()
            }

            //关闭过渡动画
            (this as ViewGroup).findViewGroupEnableClip(false, true)
        }
    }

    /**
     * Clears the flag before requesting. If the request fails or layout is busy, requestRefresh
     * sets it again.
     */
    override fun loadData() {
        super.loadData()
        if (isTimeToRefresh || roomData.isEmpty()) {
            isTimeToRefresh = false
            requestRefresh()
        }
    }

    private fun initNotify() {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_TRANSPART_ACTIVITY_LIFECYCLE, this)
    }

    private fun requestRefresh() {
        // Changing adapter data while RecyclerView computes a layout throws, so the refresh is
        // deferred. The flag makes the next onResume, loadData or load-more retry it.
        if (requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).recyclerView.isComputingLayout) {
            isTimeToRefresh = true
            return
        }
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.reEnableLoadmore()
        mAdapter.removeAllFooterView()
        // Tried up to three more times, and given the fragment's lifecycle.
        RetrofitManager.mainPageService().homesTabList(typeItem.type!!).setLifeCycle(lifecycle).retry(3)
            .enqueue({
                val data = it?.data
                // A null payload counts as a failure. Headers are dropped, the helper views are
                // updated, and the flag is set again.
                if (data == null) {
                    isTimeToRefresh = true
                    mAdapter.removeAllHeaderView()
                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                } else {
                    // Restarts the timer, then updates the streams, the list and the adapter.
                    // Previews are reset to their start position and resumed only if the fragment
                    // is visible.
                    checkTimeToRefresh()
                    getAgoraItems(data.recommendList, true)
                    roomData = data.recommendList
                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                    //刷新数据
                    mAdapter.refreshData(data.recommendList)
                    preViewViewItemManager?.resetPos()
                    if (isOnResume) {
                        preViewViewItemManager?.startPreView()
                    }
                    /**
                     * 优化免除过渡动画
                     */
                    if (!isClipSetting) {
                        mAdapter.headerLayout?.let {
                            (it as ViewGroup).findViewGroupEnableClip(false, true)
                        }
                        isClipSetting = true
                    }
                }
            }, {
                // Same recovery as a null payload, except that the headers stay.
                isTimeToRefresh = true
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
            })
    }

    private fun getAgoraItems(beans: List<RoomListResult.Data>? = null, isRefresh: Boolean = false) {

        // Keeps only Agora rooms with an id, and the set drops duplicates. Ids [5, 5, 7] become
        // {5, 7}. A null list gives an empty set.
        val rtcIds = beans?.filter { it.rtcType == VideoType.AGORA.type && !it.id.isNull() }?.map { it.id } ?: emptyList()
        StreamPlayerManager.StreamPlayerAgora.startHomeLogin(rtcIds.toMutableSet(), isRefresh)
    }

    /**
     * 上拉加载更多：到了刷新时间则整体刷新
     */
    private fun requestLoadMore() {
        // Before the timer expires, a load-more gesture does nothing.
        if (isTimeToRefresh) {
            requestRefresh()
        }
    }

    /**
     * A refresh deferred by the timer, a failure or a busy layout is run here through autoRefresh.
     */
    override fun onResume() {
        super.onResume()
        SensorsAutoTrackUtils.getInstance().appViewScreen("A170")
        isOnResume = true
        preViewViewItemManager?.checkoutHomeButton()
        preViewViewItemManager?.startPreView()
        if (isTimeToRefresh)
            requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.autoRefresh()
    }

    /**
     * Stops the manager's preview and every home preview stream.
     */
    override fun onPause() {
        super.onPause()
        isOnResume = false
        preViewViewItemManager?.stopPreview()
        StreamPlayerManager.stopAllHomePreview()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending timer so it cannot fire after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Passes a callback that starts a delayed pull-to-refresh on the list.
     */
    override fun slidingUp() {
        preViewViewItemManager?.performRefresh {
            requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.refreshDelay()
        }
    }

    /**
     * Only marks the data as stale. The actual request waits for the next onResume, loadData or
     * load-more.
     */
    private var recorderTimeRefreshRunnable: Runnable = Runnable {
        isTimeToRefresh = true
        LogUtils.d(TAG, "时间到，需要刷新")
    }

    /**
     * 记录什么时候刷新，以示区分
     */
    fun checkTimeToRefresh() {
        // Removing the old callback keeps only one timer pending. A refresh at 100 s moves expiry
        // from 180 s to 280 s.
        isTimeToRefresh = false
        mHandler.removeCallbacks(recorderTimeRefreshRunnable)
        mHandler.postDelayed(
            recorderTimeRefreshRunnable,
            refreshTime
        )
    }

    override fun onDataChanged(issueKey: IssueKey?, o: Any?) {
        if (issueKey === IssueKey.ISSUE_TRANSPART_ACTIVITY_LIFECYCLE) {
            // Stops the banner video only when the payload is the string "RESUMED" sent for this
            // issue key.
            if (o is String && o == Lifecycle.State.RESUMED.name) {
                stopPlaySkinbannerMp4()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        stopPlaySkinbannerMp4()
    }

    private fun stopPlaySkinbannerMp4() {
        // The banner exists only when the tab had topBanners, so both play and stop check
        // initialization first.
        if (::skinBannerHeadView.isInitialized) {
            skinBannerHeadView.stopPlaySkinbannerMp4()
        }
    }

    override fun islazyLoad(): Boolean {
        return false
    }

    override fun onSkinAnimStart() {
        super.onSkinAnimStart()
        // Both onSkinAnimStart and onSkinLoad start the banner video.
        playSkinBannerMp4()
    }

    override fun onSkinAnimStop() {
        super.onSkinAnimStop()
    }

    override fun onSkinLoad() {
        super.onSkinLoad()
        playSkinBannerMp4()
    }

    private fun playSkinBannerMp4() {
        if (::skinBannerHeadView.isInitialized) {
            skinBannerHeadView.playSkinBannerMp4()
        }
    }

    override fun enableSkinLoad(): Boolean {
        return true
    }
}
