/*
 * Shows a feed of recommended rooms in a three-column staggered grid, with header views above it
 * and an invite-code button beside it. loadData calls requestRefresh, which fetches 23 items,
 * keeps the first two out of the grid, passes the full response to the core header and the cache,
 * and resets paging. requestLoadMore appends further pages until pageBean reports that all data is
 * loaded. Both requests share the isLoading flag, which stops them from overlapping and is cleared
 * in every callback. A main-thread handler runs a delayed skeleton hide and a timer that marks the
 * feed stale, and onResume turns a stale feed into an automatic refresh.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import selreno.welnotix.android.dialog.InviteUserCodeDialog

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.rtc.config.VideoType
import com.welnotix.android.R
import com.welnotix.android.base.BaseViewPager2Fragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.result.MainPagingData
import com.welnotix.android.cloudapi.result.MainTabItem
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.ext.isNull
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.findViewGroupEnableClip
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.mainpage.MainHeadMultipleRoomView
import com.welnotix.android.widget.mainpage.MainHeadPartyRoomView
import com.welnotix.android.widget.mainpage.MainHeadRecomCoreView
import com.welnotix.android.widget.mainpage.MainHeadSkinBannerView
import com.welnotix.android.widget.mainpage.MainRecomAdapter
import com.welnotix.android.widget.mainpage.PreViewViewItemManager
import com.welnotix.android.widget.mainpage.TouchBanner
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * The optional tab passed to the constructor seeds typeItem, whose topBanners and bannerInfo drive
 * the skin banner header.
 */
@NBSInstrumented
class MainRecomFragment(tabItem: MainTabItem?= null) : BaseViewPager2Fragment(),OnSlidingUpListener, OnDataChangeObserver {
    val TAG = "MainRecomFragment"
    var typeItem: MainTabItem?= null
    /**
     * Column count passed to the staggered grid layout manager in initView.
     */
    var columns = 3
    lateinit var mAdapter: MainRecomAdapter
    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager

    /**
     * Paging state for the grid. 21 is also the number of items left after a refresh drops the
     * first two of 23.
     */
    var pageBean: PageBean<RoomListResult.Data> = PageBean(21)

    var preViewViewItemManager: PreViewViewItemManager? = null
    lateinit var skinBannerHeadView: MainHeadSkinBannerView
    lateinit  var recomCoreHeadView: MainHeadRecomCoreView
    lateinit var multipleRoomHeadView: MainHeadMultipleRoomView
    lateinit var partyRoomHeadView: MainHeadPartyRoomView

    /**
     * Set before any homes request and cleared in every success and failure callback, so a refresh
     * or load-more issued meanwhile is ignored.
     */
    private var isLoading = false

    /**
     * True between onResume and onPause. A finished refresh starts preview playback only while
     * this is set.
     */
    var isOnResume = false
    /**
     * Makes the clip settings after the first refresh with data run once per fragment instance.
     */
    private var isClipSetting = false

    var viewSkeletonScreen: ViewSkeletonScreen? = null

    /**
     * Set by recorderTimeRefreshRunnable once refreshTime has passed since the last successful
     * refresh, and read in onResume.
     */
    var isTimeToRefresh = false

    private var currentTopStarId = 0L
    init {
        this.typeItem = tabItem
    }
    /**
     * Delay in milliseconds. The fallback of 180 passed to FlintCache.get gives 180 * 1000 =
     * 180000 ms.
     */
    var refreshTime = FlintCache.get("main_recom_autorefresh_time", 180) * 1000L
    /**
     * Bound to the main looper, so the posted skeleton hide and the refresh-timer runnable touch
     * views on the UI thread.
     */
    var mHandler = Handler(Looper.getMainLooper())

    override fun getLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        return inflater.inflate(R.layout.fragment_main_recom, container, attachToRoot)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Observers are registered before anything else. onDestroyView removes this fragment from
        // DataChangeNotification again.
        initNotify()

        // The skeleton stays until hideSkeleton runs after a refresh succeeds, returns no data, or
        // fails.
        showSkeleton()

        mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, RecyclerView.VERTICAL)
        // With GAP_HANDLING_NONE the manager does not move items to close gaps that appear while
        // scrolling, and item prefetching is switched off.
        mLayoutManager.isItemPrefetchEnabled = false
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        val mUltimateRecyclerView = requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
        mUltimateRecyclerView?.apply {
            closeDefaultAnimator()
            layoutManager = mLayoutManager
            reEnableLoadmore()

            // The lateinit header views are assigned here. onResume, onPause and the refresh
            // callbacks therefore rely on initView having run first.
            skinBannerHeadView = MainHeadSkinBannerView(context)
            recomCoreHeadView = MainHeadRecomCoreView(context)
            multipleRoomHeadView = MainHeadMultipleRoomView(context).apply {
                this.addLifeCycle(this@MainRecomFragment)
            }
            partyRoomHeadView =  MainHeadPartyRoomView(context).apply {
                this.updateRootMargin(0,16.dp)
            }
            mAdapter = MainRecomAdapter()
            recyclerView.setAdapter(mAdapter)

            // The skin banner header appears only when the tab carries topBanners. The parent
            // check keeps the view from being added twice, because updateBanner repeats this block
            // after every refresh.
            typeItem?.let {
                val topBanner = it.topBanners
                if (topBanner != null) {
                    skinBannerHeadView.bannerInfo = typeItem?.bannerInfo
                    skinBannerHeadView.topBannerInfo = topBanner
                    if (skinBannerHeadView.parent == null) {
                        mAdapter.addHeaderView(skinBannerHeadView)
                    }
                    skinBannerHeadView.updateBannerData()
                }
            }

            // The preview manager shares the recycler view and adapter. Its reset, start and stop
            // calls follow refreshes and the resume and pause callbacks.
            preViewViewItemManager = PreViewViewItemManager(recyclerView, mAdapter)
            mAdapter.preViewManager = preViewViewItemManager
            // Inflated without a parent and installed as the adapter's empty view. Its refresh
            // button runs the same request as pull-to-refresh.
            val errorView = LayoutInflater.from(mAdapter.context).inflate(R.layout.network_error_view, null)
            mAdapter.setEmptyView(errorView)
            errorView.findViewById<TextView>(R.id.tvRefreshNow).setOnClickListener {
                requestRefresh()
            }
            this.restoreSaveStateIfPossible()
            // Pull-to-refresh records a tracking event and notifies ISSUE_NOTIFY_REFRESH_MAIN_TAB
            // observers before the request. Those observers are notified even when isLoading makes
            // requestRefresh return early.
            setDefaultOnRefreshListener {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b034")
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_REFRESH_MAIN_TAB)
                requestRefresh()
            }
            setOnLoadMoreListener { _, _ ->
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b058")
                requestLoadMore()
            }
            this.findViewGroupEnableClip(false, true)
        }

        // 是否显示邀请码
        val imgInvite = requireView().findViewById<ImageView>(R.id.imgCode)

        imgInvite.clickDelay {
            InviteUserCodeDialog(context!!).show()
        }

        // Observed with the fragment as lifecycle owner, so each login-success event re-runs the
        // invite check.
        LiveEventBus.get<Any>("login_success").observe(
            this
        ) {
            checkShowInvite()
        }

        // Also checked once at setup, without waiting for a login event.
        checkShowInvite()
    }

    override fun loadData() {
        super.loadData()
        // Every loadData call goes through requestRefresh and is subject to its isLoading guard.
        requestRefresh()
    }

    private fun initNotify(){
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_GOOUTROOM,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_TRANSPART_ACTIVITY_LIFECYCLE,this)
    }

    private fun requestRefresh(){

        if (isLoading) {
            return
        }
        isLoading = true
        // The page index is reset before the layout check below, and the request sends the value
        // read here.
        pageBean.pullRefreshPageIndex()
        val currentPage = pageBean.currentPage

        // RecyclerView rejects adapter changes while it computes a layout. In that case the
        // refresh is abandoned and isLoading is released, so a later pull or resume can try again.
        if(requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).recyclerView.isComputingLayout) {
            isLoading = false
            return
        }

        // Re-enabling load-more and removing footers undoes what requestLoadMore does once all
        // data is loaded.
        requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.reEnableLoadmore()

        mAdapter.removeAllFooterView()

        RetrofitManager.mainPageService().homesPage(
            page = currentPage,
            size = 23, // 刷新数据后从index2开始显示
        ).setLifeCycle(lifecycle).retry(3).enqueue(onSuccess = { r ->
            isLoading = false
            if (r?.data != null) {

                // Worked case: a response of 23 items gives subList(2, 23), which is 21 items for
                // both the grid and pageBean. The core header still receives the whole response
                // through bindInfo.
                if(r.data!!.list.size >= 3){
                    val dataList = r.data!!.list.subList(2, r.data!!.list.size)
                    pageBean.refreshSuccess(true, dataList)
                    // Each successful refresh restarts the stale timer.
                    checkTimeToRefresh()
                    getAgoraItems(r?.data)

                    //缓存保留前23个
                    DevicesCache.mainRecomData = r?.data
                    // Re-adds the skin banner when the stored tab has top banners, and does
                    // nothing when it has none.
                    updateBanner(null)

                    if (recomCoreHeadView.parent == null) {
                        mAdapter.addHeaderView(recomCoreHeadView)
                    }
                    recomCoreHeadView.bindInfo(r?.data!!)

                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                    mAdapter.refreshData(dataList)

                }else{
                    // With fewer than three items the list is shown whole. For example, a response
                    // of two items keeps both in the grid.
                    val dataList = r.data!!.list.toMutableList()

                    pageBean.refreshSuccess(true, dataList)
                    checkTimeToRefresh()
                    getAgoraItems(r?.data)

                    //缓存保留前23个
                    DevicesCache.mainRecomData = r?.data

                    // The core header's preview is stopped and every header removed.
                    // updateBanner(null) then puts the skin banner back, so only it can remain
                    // above the grid in this case.
                    recomCoreHeadView.stopPreview()
                    mAdapter.removeAllHeaderView()
                    updateBanner(null)

                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                    mAdapter.refreshData(dataList)
                }
                preViewViewItemManager?.resetPos()

                // Preview restarts right away only if the fragment is resumed. Otherwise onResume
                // starts it.
                if (isOnResume) {
                    preViewViewItemManager?.startPreView()
                }

                // Clip settings on the header layout and on the multiple-room header are applied
                // once, guarded by isClipSetting.
                if (!isClipSetting) {
                    mAdapter.headerLayout?.let { it.findViewGroupEnableClip(false, true) }
                    multipleRoomHeadView.findViewGroupEnableClip(true, false)
                    isClipSetting = true
                }
                hideSkeleton()
            } else {
                // A response without data removes every header, including the skin banner, and
                // leaves the grid's items unchanged.
                mAdapter.removeAllHeaderView()
                hideSkeleton()
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
            }
        }, onFailed = {
            isLoading = false
            hideSkeleton()
            requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
      }
        )
    }

    /**
     * Passing a tab only stores it. Passing null re-applies the stored tab's banners to the skin
     * header, so a new tab's banners show only after a later call with null, such as the one each
     * refresh makes.
     */
    fun updateBanner(itemTab: MainTabItem?) {
        if (itemTab!=null){
            this.typeItem = itemTab
        }else {
            typeItem?.let {
                val topBanner = it.topBanners
                if (topBanner != null) {
                    skinBannerHeadView.bannerInfo = typeItem?.bannerInfo
                    skinBannerHeadView.topBannerInfo = topBanner
                    if (skinBannerHeadView.parent == null) {
                        mAdapter.addHeaderView(skinBannerHeadView)
                    }
                    skinBannerHeadView.updateBannerData()
                }
            }
        }

    }

    /**
     * Collects ids of rooms whose rtcType equals VideoType.AGORA.type, from a refreshed response,
     * a load-more page, or both, and the set drops duplicates. Refresh passes the full response,
     * including the two items kept out of the grid, with isMore false. Load-more passes its page
     * with isMore true.
     */
    private fun getAgoraItems(data: MainPagingData?, more: List<RoomListResult.Data>? = null, isMore:Boolean = false) {
        val agoraRooms = mutableSetOf<Long>()
        data?.list?.let { realList ->
            for (realData in realList) {
                if (realData.rtcType == VideoType.AGORA.type && !realData.id.isNull()) {
                    agoraRooms.add(realData.id)
                }
            }
        }
        more?.let { realList ->
            for (realData in realList) {
                if (realData.rtcType == VideoType.AGORA.type && !realData.id.isNull()) {
                    agoraRooms.add(realData.id)
                }
            }
        }
        StreamPlayerManager.StreamPlayerAgora.startHomeLogin(agoraRooms, isMore)
    }

    /**
     * Requests pageBean.currentPage with the access token and pageBean.size, and appends the
     * result to the adapter.
     */
    private fun requestLoadMore() {

        if (isLoading) {
            return
        }
        isLoading = true

        val currentPage = pageBean.currentPage

        // When the current page is 1 or lower, the index is reset first, but the request still
        // sends the value read above.
        if (currentPage <= 1) {
            pageBean.pullRefreshPageIndex()
        }

        RetrofitManager.mainPageService().homesPage(
            access_token = UserUtils.accessToken,
            page = currentPage,
            size = pageBean.size
            ).setLifeCycle(lifecycle).retry(3).enqueue(onSuccess = { r ->
            isLoading = false
            if (r?.data != null) {
                pageBean.refreshSuccess(true, r.data!!.list)

                getAgoraItems(null, r.data!!.list,true)

                mAdapter.addData(r?.data!!.list)
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()

                // Once all data is loaded, an end footer is added and load-more is disabled.
                // requestRefresh reverses both.
                if (pageBean.isAllDataLoaded()) {
                    val footer = LayoutInflater.from(context).inflate(R.layout.item_home_footer_title, null)
                    mAdapter.addFooterView(footer)
                    requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.disableLoadmore()
                }

            } else {
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
            }
        },

            onFailed = {
                isLoading = false
                requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
            }
        )
    }

    /**
     * Binds a static skeleton layout (no shimmer, zero duration) over the skeletonView container,
     * when the layout has one.
     */
    private fun showSkeleton(){
        if (requireView().findViewById<RelativeLayout>(R.id.skeletonView) != null) {
            requireView().findViewById<RelativeLayout>(R.id.skeletonView)?.setVisible()
            this.viewSkeletonScreen = Skeleton.bind(requireView().findViewById<RelativeLayout>(R.id.skeletonView))
                .load(R.layout.fragment_skeleton_main_recom)
                .shimmer(false)
                .duration(0)
                .color(R.color.color_FFEBEBEB)
                .angle(0)
                .show()
        }
    }

    private fun hideSkeleton(){
        // Runs 400 ms later on the main handler. onDestroyView clears pending callbacks so that
        // requireView, which throws once the view is gone, is not reached afterwards.
        mHandler.postDelayed({
            if (requireView().findViewById<RelativeLayout>(R.id.skeletonView) != null) {
                requireView().findViewById<RelativeLayout>(R.id.skeletonView)?.setGone()
                viewSkeletonScreen?.apply {
                    hide()
                }
            }
        }, 400)
    }

    override fun onResume() {
        super.onResume()
        SensorsAutoTrackUtils.getInstance().appViewScreen("A170")
        isOnResume = true
        preViewViewItemManager?.checkoutHomeButton()
        preViewViewItemManager?.startPreView()

        // The banner inside the multiple-room header and the core header's GIF run only between
        // onResume and onPause.
        val bannerView = multipleRoomHeadView.findViewById<TouchBanner<*, *>>(R.id.banner)
        bannerView?.start()

        recomCoreHeadView.loadGif(true)
        // A stale feed refreshes only on resume, not at the moment the timer fires.
        if (isTimeToRefresh) {
            requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.autoRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        isOnResume = false
        preViewViewItemManager?.stopPreview()
        // Previews are stopped both through the manager and through StreamPlayerManager's global
        // home-preview stop.
        StreamPlayerManager.stopAllHomePreview()
         val bannerView = multipleRoomHeadView.findViewById<TouchBanner<*, *>>(R.id.banner)
        bannerView?.stop()

        recomCoreHeadView.loadGif(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending skeleton hide and the stale timer along with the observer
        // registration.
        mHandler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun slidingUp() {
        // The slide-up gesture hands the refresh to the preview manager, which receives
        // refreshDelay as the action to run.
        preViewViewItemManager?.performRefresh(refreshAction = {
            requireView().findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.refreshDelay()
        })
    }

    /**
     * Only raises the flag. The refresh itself waits for the next onResume.
     */
    private val recorderTimeRefreshRunnable = Runnable {
        isTimeToRefresh = true
        LogUtils.d(TAG,"时间到，需要刷新")
    }

    /**
     * Removing the runnable before posting keeps at most one timer pending. With 180000 ms, a
     * refresh marks the feed stale three minutes later.
     */
    fun checkTimeToRefresh() {
        isTimeToRefresh = false
        mHandler.removeCallbacks(recorderTimeRefreshRunnable)
        mHandler.postDelayed(recorderTimeRefreshRunnable, refreshTime)
    }

    override fun onDataChanged(key: IssueKey?, data: Any?) {
        when (key) {
            IssueKey.ISSUE_USER_GOOUTROOM -> {
                // A non-empty String payload rebinds the core header from the cached refresh
                // response, without a network call.
                if (data is String && data.isNotEmpty()) {
                    val mainRecomData = DevicesCache.mainRecomData
                    mainRecomData?.let {
                        recomCoreHeadView.bindInfo(it)
                    }
                }
            }
            IssueKey.ISSUE_TRANSPART_ACTIVITY_LIFECYCLE -> {
                // When the payload equals the name of Lifecycle.State.RESUMED, the skin-banner
                // video is stopped.
                if (data is String && data == Lifecycle.State.RESUMED.name) {
                    stopPlaySkinbannerMp4()
                }
            }
            else -> {}
        }

    }

    /**
     * The skin video starts on both skin-animation start and skin load. It stops in onStop and on
     * the RESUMED lifecycle event.
     */
    override fun onSkinAnimStart() {
        super.onSkinAnimStart()
        playSkinBannerMp4()
    }

    override fun onSkinAnimStop() {
        super.onSkinAnimStop()
    }

    override fun onStop() {
        super.onStop()
        stopPlaySkinbannerMp4()
    }

    override fun enableSkinLoad(): Boolean {
        return true
    }

    override fun islazyLoad(): Boolean {
        return false
    }

    private fun checkShowInvite() {
        RetrofitManager.cryoliteV1Service().userIncShow().setLifeCycle(lifecycle).enqueue(
            onSuccess = { r ->

                requireView().findViewById<ImageView>(R.id.imgCode)?.let {
                    // A null response or null data counts as false and hides the button, and a
                    // failed call hides it too.
                    it.setVisible(r?.data ?: false)
                }
            }, onFailed = {
                requireView().findViewById<ImageView>(R.id.imgCode)?.let {
                    it.gone()
                }
            }
        )
    }

    private fun stopPlaySkinbannerMp4() {
        skinBannerHeadView.stopPlaySkinbannerMp4()
    }

    override fun onSkinLoad() {
        super.onSkinLoad()
        playSkinBannerMp4()
    }

    private fun playSkinBannerMp4() {
        skinBannerHeadView.playSkinBannerMp4()
    }
}
