/*
 * Shows the home screen as horizontally paged tabs, with search, history and sign-in buttons in
 * its header. Tab definitions are fetched from the server. initTabs maps each tab type to a page
 * that is created once and then reused, and notifyTab pushes pages and titles into the ViewPager2
 * adapter and the ScrollableTabGroup, keeping mTitles and mFragments index-aligned. Each
 * successful fetch restarts a timer; once it fires, the next onResume fetches the tabs again.
 * Other screens can switch the page or force a refetch through the two observer keys registered in
 * onViewCreated, and skin callbacks restyle the icons, the indicator and the animated header
 * background.
 */
package com.welnotix.android.fragment.main

import com.welnotix.android.base.ViewPager2FragmentAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.welnotix.android.R
import com.welnotix.android.activity.GlobalSearchctivity
import com.welnotix.android.activity.HistoryActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.BaseSkinFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.MainTabItem
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.openStarMemberToSign
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV6Service
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.utils.skin.immersionBarApply
import com.welnotix.android.utils.skin.playSvga
import com.welnotix.android.utils.skin.SkinManager
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.opensource.svgaplayer.SVGAImageView

/**
 * Forwards slidingUp to the current page and reacts to the two tab issues in onDataChanged.
 */
class MainPageFragment : BaseSkinFragment(), OnSlidingUpListener, OnDataChangeObserver {
    /**
     * Assigned in onViewCreated before initScrollTabLayout attaches it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMainPageAdapter: ViewPager2FragmentAdapter
    var mTabsSize = 0
    /**
     * Titles for the tab bar; entry i names the page at mFragments[i].
     */
    var mTitles = mutableListOf<String>()
    /**
     * Updated by the page-change callback and by notifyTab; slidingUp is forwarded to it.
     */
    var mCurrentFragment: BaseFragment? = null
    /**
     * initTabs replaces this list instead of clearing it, so the previous list can be put back
     * when a rebuild yields no pages.
     */
    var mFragments = mutableListOf<BaseFragment>()
    /**
     * Last tab definitions received. They are cleared and refilled only when a response carries a
     * data list.
     */
    val mTabs = mutableListOf<MainTabItem>()
    var checkcount = 0
    var hideLimit = 6
    /**
     * Each per-type page is built from the first tab item of its type and reused by later
     * rebuilds, so its state survives a refresh. Later items for that type are not passed to it.
     */
    var mAppearanceFragment: MainTypeRecomFragment? = null
    var mDancerFragment: MainTypeRecomFragment? = null
    var mNewStarFragment: MainTypeRecomFragment? = null
    var mPunishPkFragment: MainPunishPkFragment? = null
    var mVoiceFragment: MainTypeRecomFragment? = null
    /**
     * The one recommend page, used by the RECOMMEND tab and by the fallback tab shown when the
     * first fetch fails.
     */
    val mMainRecomFragment by lazy { MainRecomFragment() }
    /**
     * Cached value in seconds, default 180, converted to milliseconds (180 × 1000 = 180000 ms). It
     * is read once, when the fragment is constructed.
     */
    var refreshTime: Long = FlintCache.get("main_recom_autorefresh_time", 180) * 1000L
    /**
     * Uses the main looper, so the refresh runnable sets isTimeToRefresh on the UI thread.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set true by recorderTimeRefreshRunnable and false by checkTimeToRefresh. onResume reads it.
     */
    var isTimeToRefresh = false

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both keys are delivered to onDataChanged; removeObserver in onDestroyView undoes the
        // registration.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_MAINPAGE_TAB_SWITCH, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_NOTIFY_REFRESH_MAIN_TAB, this)
        // Must exist before initScrollTabLayout sets it as the pager's adapter. Its pages arrive
        // later, from the network callback started by initFragment.
        mMainPageAdapter = ViewPager2FragmentAdapter(this)
        initScrollTabLayout()
        initFragment()
        initClick()
    }

    private fun initScrollTabLayout() {
        view?.findViewById<ViewPager2>(R.id.viewPager2)?.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = mMainPageAdapter
            // Keeps mCurrentFragment in step with swipes and programmatic page changes.
            registerOnPageChangeCallback(viewpager2CallBack)

        }
        view?.findViewById<ScrollableTabGroup>(R.id.mPlazaNavigation)?.apply {
            setEnablePivotScroll(true)
            // Binds the tab bar to the same pager, so tapping a tab and swiping select the same
            // index.
            setupWithViewPager2(
                view?.findViewById<ViewPager2>(R.id.viewPager2),
                true
            )
        }

    }

    private fun initFragment() {
        requestCategoryTabs()
    }

    private fun requestCategoryTabs() {
        // On success the refresh timer restarts even when the response has no tabs.
        RetrofitManager.mainPageService().homesTabs().retry(3).enqueue({
            checkTimeToRefresh()
            // A null data list keeps the previous mTabs. If those are non-empty, the tabs are
            // rebuilt from the old definitions.
            it?.data?.let { list ->
                mTabs.clear()
                mTabs.addAll(list)
                mTabsSize = mTabs.size
            }
            // An empty tab list leaves the current pages untouched.
            if (mTabs.size > 0) {
                initTabs()
            }
        }, {
            // On failure, one fallback tab with the recommend page is shown, but only if no tab
            // exists yet. The timer is not restarted, so a pending refresh flag stays set and the
            // next onResume tries again.
            if (mTitles.size == 0) {
                mTitles.add("推荐")
                mFragments.add(mMainRecomFragment)
                notifyTab()
            }
            LogUtils.d("MainPageFragment", "获取首页Tab数据失败:code=${it?.code},msg=${it?.message}")
        })
    }

    private fun initTabs() {
        // A copy of the titles, because mTitles is cleared in place. oldFragments keeps the old
        // list itself, since mFragments gets a new list.
        val oldTitles = mTitles.toList()
        mTitles.clear()
        val oldFragments = mFragments

        mFragments = ArrayList<BaseFragment>()
        for (item in mTabs) {
            // The title is added before the type is checked. A null text throws
            // NullPointerException.
            mTitles.add(item.text!!)
            // Example: types [RECOMMEND, FOO, SINGER] produce two titles and two pages (the
            // recommend page and mVoiceFragment), because FOO's title is added and then removed.
            when (item.type) {
                "APPEARANCE" -> {
                    if (mAppearanceFragment == null) {
                        mAppearanceFragment = MainTypeRecomFragment(item)
                    }
                    mFragments.add(mAppearanceFragment!!)

                }
                "DANCER" -> {
                    if (mDancerFragment == null) {
                        mDancerFragment = MainTypeRecomFragment(item)
                    }
                    mFragments.add(mDancerFragment!!)
                }
                "NEW_STAR" -> {
                    if (mNewStarFragment == null) {
                        mNewStarFragment = MainTypeRecomFragment(item)
                    }
                    mFragments.add(mNewStarFragment!!)
                }
                "PUNISH_PK" -> {
                    if (mPunishPkFragment == null) {
                        mPunishPkFragment = MainPunishPkFragment(item)
                    }
                    mFragments.add(mPunishPkFragment!!)
                }
                "RECOMMEND" -> {
                    // Unlike the other types, the shared recommend page receives each new item
                    // through updateBanner.
                    mMainRecomFragment.updateBanner(item)
                    mFragments.add(mMainRecomFragment)
                }
                "SINGER" -> {
                    if (mVoiceFragment == null) {
                        mVoiceFragment = MainTypeRecomFragment(item)
                    }
                    mFragments.add(mVoiceFragment!!)
                }
                else -> {
                    // A type this version has no page for gets no tab, so titles stay in step with pages.
                    mTitles.removeAt(mTitles.size - 1)
                }

            }
        }
        // With no tab this version shows, the pages already shown stay (as for an empty list).
        if (mFragments.isNotEmpty()) {
            notifyTab()
        } else {
            // Restores both lists together, so titles and pages stay aligned.
            mTitles.addAll(oldTitles)
            mFragments = oldFragments
        }
    }

    private fun notifyTab() {
        view?.findViewById<ViewPager2>(R.id.viewPager2)?.apply {
            // Sets the offscreen limit to the page count, so every page stays created while
            // swiping. Both callers pass a non-empty mFragments.
            offscreenPageLimit = mFragments.size
        }
        // Keep the punish-PK tab selected when the tabs are rebuilt
        if (mCurrentFragment is MainPunishPkFragment) {
            // If the punish-PK page is on screen, selection moves to the first punish-PK page in
            // the new list. If the new list has none, the first tab is selected.
            for (i in mFragments.withIndex()) {
                if (i.value is MainPunishPkFragment) {
                    mCurrentFragment = mFragments[i.index]
                    configIndicator()
                    mMainPageAdapter.setData(mFragments)
                    view?.findViewById<ViewPager2>(R.id.viewPager2)?.setCurrentItem(
                        i.index,
                        true
                    )
                    view?.findViewById<ScrollableTabGroup>(R.id.mPlazaNavigation)?.selectTab(i.index)
                    return
                }

            }
        }
        // mFragments must be non-empty here, or this throws IndexOutOfBoundsException. Both
        // callers ensure it.
        mCurrentFragment = mFragments[0]
        configIndicator()
        mMainPageAdapter.setData(mFragments)
        view?.findViewById<ViewPager2>(R.id.viewPager2)?.setCurrentItem(0, true)
    }

    private fun configIndicator() {
        // With a single tab a transparent indicator is used. Otherwise the skin's SVGA indicator
        // is used when its file exists, and a bundled drawable when it does not.
        if (mTitles.size == 1) {
            view?.findViewById<ScrollableTabGroup>(R.id.mPlazaNavigation)?.apply {
                setTabIndicator(ContextCompat.getDrawable(this@MainPageFragment.requireContext(), R.drawable.transparent))
            }
        } else {
            val focusTabIndicatorSelectedSvga =
                SkinManager.skinJsonData.focus.focusTabIndicatorSelectedSvga

            if (with(SkinManager) { focusTabIndicatorSelectedSvga.checkSkinFileExit() }) {
                view?.findViewById<ScrollableTabGroup>(R.id.mPlazaNavigation)?.apply {
                    setTabIndicatorSvgaPath(with(SkinManager) { focusTabIndicatorSelectedSvga.getSkinPath() })
                }
            } else {
                view?.findViewById<ScrollableTabGroup>(R.id.mPlazaNavigation)?.apply {
                    setTabIndicator(this@MainPageFragment.requireContext().getDrawable(R.drawable.icon_home_fav_tab))
                }
            }
        }

        // Titles are applied after the indicator. notifyTab calls this before setData; onSkinLoad
        // calls it with the current titles.
        view?.findViewById<ScrollableTabGroup>(R.id.mPlazaNavigation)?.updateTable(mTitles.toTypedArray())
    }

    private fun requestSignIconShow() {
        // The query goes to the V6 host and is tied to this fragment's lifecycle. A null result,
        // or a failure (there is no error callback), leaves the icon's visibility unchanged.
        val apiHost_cryolite_v6 = APIConfig.getAPIHost_Cryolite_V6()
        RetrofitManager.getApiService(apiHost_cryolite_v6, ApiV6Service::class.java)
            .starVipHasExpireTime()?.setLifeCycle(this.lifecycle)?.enqueue({
                it?.data?.apply {
                    if (this.isResult) {
                        view?.findViewById<ImageView>(R.id.ivSign)?.setVisible()
                    } else {
                        view?.findViewById<ImageView>(R.id.ivSign)?.setGone()
                    }
                }
            })
    }

    private fun initClick() {
        view?.findViewById<ImageView>(R.id.ivSearch)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b047")
            startActivity(Intent(activity, GlobalSearchctivity::class.java))
        }
        view?.findViewById<ImageView>(R.id.ivWatch)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b048")
            val intent = Intent(activity, HistoryActivity::class.java)
            activity?.startActivity(intent)
        }
        view?.findViewById<ImageView>(R.id.ivSign)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A012b049")
            // Users who are not logged in are still tracked, but the sign-in page is not opened.
            if (!UserUtils.checkLogin()) {
                return@setOnClickListener
            }
            openStarMemberToSign(requireContext())
        }
    }

    private val viewpager2CallBack = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // The position indexes the adapter's current list, which notifyTab replaces through
            // setData.
            mCurrentFragment = mMainPageAdapter.mDatas[position]
        }
    }

    override fun onResume() {
        super.onResume()
        // Tabs are refetched only after the timer has fired, while the sign icon is checked on
        // every resume.
        if(isTimeToRefresh){
            initFragment()
        }
        requestSignIconShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view?.findViewById<ViewPager2>(R.id.viewPager2)
            ?.unregisterOnPageChangeCallback(viewpager2CallBack)
        // A single call with this fragment removes its observer registration.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Called after each successful fetch. removeCallbacks first means only one runnable is ever
     * pending. Example: a fetch at t=0 with the default interval sets the flag at 180 s, and the
     * first resume after that refetches the tabs.
     */
    fun checkTimeToRefresh() {
        isTimeToRefresh = false
        mHandler.removeCallbacks(recorderTimeRefreshRunnable)
        mHandler.postDelayed(recorderTimeRefreshRunnable, refreshTime)

    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // The status-bar styling runs only in layouts that contain statusBarView.
        if (view?.findViewById<View>(R.id.statusBarView) != null) {
            immersionBarApply(view?.findViewById(R.id.statusBarView), !SkinManager.skinJsonData.statusbarLightStyle)
        }
    }

    override fun onSkinLoad() {
        super.onSkinLoad()
        // Restyles the header background, icons, indicator and tab text colors from the current
        // skin. Each icon falls back to its bundled drawable.
        playBg()
        ImageUtils.loadFileImage(view?.findViewById(R.id.ivSearch),
            with(SkinManager) { SkinManager.skinJsonData.index.indexNavSearchIcon.getSkinPath() }, R.drawable.main_search)
        ImageUtils.loadFileImage(view?.findViewById(R.id.ivWatch),
            with(SkinManager) { SkinManager.skinJsonData.index.indexNavHistoryIcon.getSkinPath() }, R.drawable.main_watch)
        ImageUtils.loadFileImage(view?.findViewById(R.id.ivSign),
            with(SkinManager) { SkinManager.skinJsonData.index.indexNavGiftPackageIcon.getSkinPath() }, R.drawable.main_sign)
        configIndicator()
        view?.findViewById<ScrollableTabGroup>(R.id.mPlazaNavigation)?.setTextColor(with(SkinManager) { SkinManager.skinJsonData.index.navTabNormalColor.getSkinColor() },with(SkinManager) { SkinManager.skinJsonData.index.navTabSelectedColor.getSkinColor() })

    }
    override fun onSkinAnimStart() {
        super.onSkinAnimStart()
        view?.findViewById<SVGAImageView>(R.id.navBgSvgaView)?.startAnimation()
    }

    override fun onSkinAnimStop() {
        super.onSkinAnimStop()
        view?.findViewById<SVGAImageView>(R.id.navBgSvgaView)?.pauseAnimation()
    }

    private fun playBg() {
        // post defers playback until the view has been attached. Both clear flags are set before
        // play is called.
        view?.findViewById<SVGAImageView>(R.id.navBgSvgaView)?.post {
            view?.findViewById<SVGAImageView>(R.id.navBgSvgaView)?.clearsAfterDetached = false
            view?.findViewById<SVGAImageView>(R.id.navBgSvgaView)?.clearsAfterStop = false
            SkinManager.skinJsonData.index.navBgAnimate.playSvga(
                view?.findViewById(R.id.navBgSvgaView),SkinManager.skinJsonData.index.navBgPlayMode)
        }
    }

    override fun slidingUp() {
        // Pages that do not implement OnSlidingUpListener ignore the gesture.
        if (mCurrentFragment is OnSlidingUpListener) {
            (mCurrentFragment as OnSlidingUpListener).slidingUp()

        }
    }

    override fun onStop() {
        super.onStop()
    }

    // Marks the tabs as stale once the refresh interval has passed
    private var recorderTimeRefreshRunnable: Runnable = Runnable {
        isTimeToRefresh = true
        LogUtils.d("MainPageFragment","时间到，需要刷新")
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            IssueKey.ISSUE_MAINPAGE_TAB_SWITCH -> {
                // The SWITCH payload must be an Int page index; any other payload is ignored.
                if (o is Int) {
                    view?.findViewById<ViewPager2>(R.id.viewPager2)?.currentItem = o
                }
            }
            IssueKey.ISSUE_NOTIFY_REFRESH_MAIN_TAB -> {
                // Refetches immediately, whatever the state of the refresh timer.
                initFragment()
            }
            else -> {}
        }
    }

}
