/*
 * Shows a tab's list of MainTabPunishPkItem entries in a single-column staggered grid, with an
 * optional skin banner header, and keeps the list fresh with a timed refresh flag. The constructor
 * stores the tab item in the arguments, and initView builds the layout manager, adapter, header,
 * empty view and pull-to-refresh handlers. loadData and onResume call requestRefresh when
 * isTimeToRefresh is set. A successful load clears the flag and restarts a main-thread countdown
 * that sets it again after refreshTime, while a failed load sets it at once. Banner video starts
 * on skin load or skin animation start, and stops on onStop or on a RESUMED notification.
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
import com.welnotix.android.cloudapi.result.MainTabPunishPkItem
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.findViewGroupEnableClip
import com.welnotix.android.utils.ext.isNull
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.mainpage.MainHeadSkinBannerView
import com.welnotix.android.widget.mainpage.MainPunishPkAdapter
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * Bundle key that holds the serialized tab item, read back by typeItem.
 */
private const val KEY_TYPE_ITEM = "type_item"

@NBSInstrumented
class MainPunishPkFragment(item: MainTabItem? = null, rooms: List<MainTabPunishPkItem>? = null) : BaseViewPager2Fragment(), OnSlidingUpListener, OnDataChangeObserver {
    init {
        // Kept in the arguments, so a fragment the system re-creates through the no-argument
        // constructor has the same tab item.
        if (item != null) {
            arguments = Bundle().apply { putSerializable(KEY_TYPE_ITEM, item) }
        }
    }
    val TAG = "MainPunishPkFragment"
    /**
     * Requires that the fragment was built with a non-null item; otherwise requireArguments throws
     * because init never set any arguments.
     */
    val typeItem: MainTabItem get() = requireArguments().getSerializable(KEY_TYPE_ITEM) as MainTabItem
    var roomData: List<MainTabPunishPkItem> = rooms ?: arrayListOf<MainTabPunishPkItem>()
    lateinit var mAdapter: MainPunishPkAdapter
    var columns = 1
    private var isClipSetting = false
    lateinit var mLayoutManager: StaggeredGridLayoutManager
    var isOnResume = false
    var isTimeToRefresh = true  //是否需要刷新
    /**
     * The cached value is in seconds, so the default 180 gives 180 * 1000 = 180000 ms between
     * refreshes.
     */
    var refreshTime: Long = FlintCache.get("main_recom_autorefresh_time", 180) * 1000L //秒转成毫秒
    private var currentTopStarId: Long = 0
    /**
     * Posts to the main looper, so the timer runnable changes isTimeToRefresh on the UI thread;
     * its pending posts are cleared in onDestroyView.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())
    var viewSkeletonScreen: ViewSkeletonScreen? = null
    /**
     * Only raises the flag and does not fetch; the actual reload happens on the next loadData or
     * onResume.
     */
    private var recorderTimeRefreshRunnable = Runnable { //计时器实现类
        isTimeToRefresh = true
        LogUtils.d(TAG, "时间到，需要刷新")
    }
    lateinit var skinBannerHeadView: MainHeadSkinBannerView

    override fun getLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attach: Boolean
    ): View {
        return inflater.inflate(
            R.layout.fragment_main_punishpk, container, attach
        )
    }

    /**
     * Restarts the refresh countdown; the list reaches the adapter in initView, so this seeds the
     * first display when called before the view exists.
     */
    fun setData(rooms: List<MainTabPunishPkItem>) {
        roomData = rooms
        checkTimeToRefresh()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initNotify()
        mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        mLayoutManager.isItemPrefetchEnabled = false   //关闭预加载
        // 不处理item之间的空缺
        mLayoutManager.gapStrategy =
            StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mLayoutManager.isItemPrefetchEnabled = false
        (requireView().findViewById<View>(R.id.mUltimateRecyclerView) as UltimateRecyclerView?)?.apply {
            closeDefaultAnimator()
            setLayoutManager(mLayoutManager)
            reEnableLoadmore()
            // typeItem.type must be non-null here, or the !! throws while the view is being built.
            mAdapter = MainPunishPkAdapter(this@MainPunishPkFragment.typeItem.type!!)
            recyclerView.adapter = mAdapter
            mAdapter.refreshData(roomData)
            // The header is created only when topBanners is present; otherwise skinBannerHeadView
            // stays uninitialized, which is why the play and stop helpers check isInitialized.
            this@MainPunishPkFragment.typeItem.topBanners?.let {
                skinBannerHeadView = MainHeadSkinBannerView(this.context)
                skinBannerHeadView.bannerInfo = this@MainPunishPkFragment.typeItem.bannerInfo
                skinBannerHeadView.topBannerInfo = it
                // Skips the add when the view already has a parent, so the same header is never
                // inserted twice.
                if (skinBannerHeadView.parent == null)
                    mAdapter.addHeaderView(skinBannerHeadView)
                skinBannerHeadView.updateBannerData()
                (skinBannerHeadView.rootView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = 8.dp

                    skinBannerHeadView.rootView.layoutParams = this
                }
            }
            val emptyView = LayoutInflater.from(mAdapter.context)
                .inflate(R.layout.punishpk_frag_empty_view, null)
            mAdapter.setEmptyView(emptyView)
            emptyView.findViewById<TextView>(R.id.tvRefreshNow).setOnClickListener {
                requestRefresh()
            }
            // Lets the banner header stay visible while the empty view is showing.
            mAdapter.headerWithEmptyEnable = true
            //恢复RecyclerView离开时保存的位置
            restoreSaveStateIfPossible()
            setDefaultOnRefreshListener {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b034")
                requestRefresh()
            }
            setOnLoadMoreListener { _, _ ->
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b058")
            }
            (this as ViewGroup).findViewGroupEnableClip(false, true)
        }
    }

    override fun loadData() {
        super.loadData()
        // Also refreshes when the list is short; for example, 5 items passed to setData trigger a
        // request even though the timer has not expired.
        if (isTimeToRefresh || roomData.isEmpty() || roomData.size < 6)//小于6个，就尝试再请求一下
        {
            isTimeToRefresh = false
            requestRefresh()
        }
    }

    private fun initNotify() {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_TRANSPART_ACTIVITY_LIFECYCLE, this)
    }

    private fun requestRefresh() {
        // A refresh during layout computation is deferred by raising the flag, so the next
        // onResume retries through autoRefresh.
        if ((requireView().findViewById<View?>(R.id.mUltimateRecyclerView) as UltimateRecyclerView).recyclerView.isComputingLayout) {  //正在计算布局时不刷新
            isTimeToRefresh = true
            return
        }
        requireView().findViewById<UltimateRecyclerView?>(R.id.mUltimateRecyclerView)?.reEnableLoadmore()
        mAdapter.removeAllFooterView()
        // The call is tied to the fragment's lifecycle and retried up to 3 times before the
        // failure callback runs.
        RetrofitManager.liveToolV1Service().punishPkList(UserUtils.accessToken)
            .setLifeCycle(lifecycle)
            .retry(3)
            .enqueue({
                // On success the countdown restarts first, then the new list is stored and pushed
                // to the adapter.
                if (it?.data != null) {
                    it.data?.let { result ->
                        checkTimeToRefresh()
                        roomData = result
                        requireView().findViewById<View?>(R.id.mUltimateRecyclerView)
                            ?.let { (it as UltimateRecyclerView).updateHelperDisplays() }
                        mAdapter.refreshData(result)
                        // Clipping on the header layout is turned off only after the first
                        // successful load, because the same header layout is kept afterwards.
                        if (!isClipSetting) {
                            mAdapter.headerLayout?.let { (it as ViewGroup).findViewGroupEnableClip(false, true) }
                            isClipSetting = true
                        }
                    }
                } else {
                    // With no data, the flag is raised for a retry and the headers are removed, so
                    // only the empty view with its refresh button remains.
                    isTimeToRefresh = true
                    mAdapter.removeAllHeaderView()
                    requireView().findViewById<View?>(R.id.mUltimateRecyclerView)
                        ?.let { (it as UltimateRecyclerView).updateHelperDisplays() }
                }
            },
                {
                    // On failure the list is left as it was, and the flag ensures the next resume
                    // tries again.
                    isTimeToRefresh = true
                    it?.errorMsg?.let { it1 -> it1.debugToast() }
                    requireView().findViewById<View?>(R.id.mUltimateRecyclerView)
                        ?.let { (it as UltimateRecyclerView).updateHelperDisplays() }
                })
    }

    private fun requestLoadMore() {

    }

    /**
     * Collects the distinct roomIds (a set drops duplicates) from the first two rooms of each item
     * whose rtcType equals the AGORA type, then passes them to the Agora player with the append
     * flag.
     */
    private fun getAgoraItems(data: List<MainTabPunishPkItem>? = null, append: Boolean = false) {
        val list = mutableSetOf<Long>()
        if (!data.isNullOrEmpty()) {
            data.forEachIndexed { index, background ->
                val room1 = background.rooms?.get(0)
                // A non-null rooms list must hold at least two entries, or get(1) throws.
                val room2 = background.rooms?.get(1)
                if (room1?.rtcType?.let { rtcType -> rtcType == VideoType.AGORA.type } == true
                    && !isNull(room1?.roomId)
                ) {
                    list.add(room1?.roomId!!)
                }
                if (room2?.rtcType?.let { rtcType -> rtcType == VideoType.AGORA.type } == true
                    && !isNull(room2?.roomId)
                ) {
                    list.add(room2?.roomId!!)
                }
            }
        }
        // Called even when nothing matched, in which case an empty set is passed.
        StreamPlayerManager.StreamPlayerAgora.startHomeLogin(
            list,
            append
        )
    }

    override fun onResume() {
        super.onResume()
        SensorsAutoTrackUtils.getInstance().appViewScreen("A170")
        isOnResume = true
        // Only when the timer has expired or a previous load failed or was deferred does returning
        // to the page start a visible refresh.
        if (isTimeToRefresh) {
            requireView().findViewById<View?>(R.id.mUltimateRecyclerView)
                ?.let { (it as UltimateRecyclerView).autoRefresh() }
        }
    }

    override fun onPause() {
        super.onPause()
        isOnResume = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending timer post so it cannot run after the view is gone, and unregisters
        // the observer added in initView.
        mHandler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun slidingUp() {
    }

    fun checkTimeToRefresh() {
        //计时刷新
        isTimeToRefresh = false
        // Removing the pending post first keeps a single countdown; repeated calls restart it
        // instead of stacking several runnables.
        mHandler.removeCallbacks(recorderTimeRefreshRunnable)
        mHandler.postDelayed(recorderTimeRefreshRunnable, refreshTime)
    }

    override fun onDataChanged(key: IssueKey?, data: Any?) {
        when (key) {
            IssueKey.ISSUE_TRANSPART_ACTIVITY_LIFECYCLE -> {
                // The notification carries a lifecycle state name as a String; the banner video
                // stops only when that name is RESUMED.
                if (data is String) {
                    if (data == Lifecycle.State.RESUMED.name) {
                        stopPlaySkinbannerMp4()

                    }
                }
            }
            else -> {}
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the banner video whenever the fragment is no longer visible.
        stopPlaySkinbannerMp4()
    }

    override fun enableSkinLoad() = true

    override fun islazyLoad() = false

    private fun stopPlaySkinbannerMp4() {
        // 没有顶部banner时头部视图不会创建
        if (!::skinBannerHeadView.isInitialized) return
        skinBannerHeadView.stopPlaySkinbannerMp4()
    }

    override fun onSkinAnimStart() {
        super.onSkinAnimStart()
        // Starts banner playback when the skin animation begins, as onSkinLoad does once a skin
        // loads.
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
        // Returns without doing anything when no banner header was created.
        if (!::skinBannerHeadView.isInitialized) return
        skinBannerHeadView.playSkinBannerMp4()
    }

}
