/*
 * Runs the home screen: a ViewPager of child fragments linked to a scrollable tab bar. The first
 * page is a PlazaListFragment created in onCreate and kept through every rebuild. The other pages
 * are RoomListFragment pages built from category data, which is read from the plaza cache, then
 * the category cache, and otherwise fetched from the network; a successful fetch caches the data
 * and rebuilds the tabs. Tab clicks, observer events and swipes all end in onPageSelected, which
 * moves currentFragment and forwards refresh, icon and analytics work to it. The fragment also
 * resizes and recolours the top background as the sign-in view scrolls.
 */
package com.welnotix.android.fragment.main

import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.GlobalSearchctivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.adapter.FragmentViewPagerAdapter
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.PlazaData
import com.welnotix.android.cloudapi.result.CategorieResult
import com.welnotix.android.fragment.ParentVisibleCallback
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.rank.RoomListType
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.helper.RefreshDelayWithoutData
import com.welnotix.android.helper.Updatable
import com.welnotix.android.helper.UpdateHomeIcon
import com.welnotix.android.helper.UpdatePreView
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.HomeActEntryHelper
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.welnotix.android.widget.dialog.CatalogSelectDialog
import com.welnotix.android.widget.sign.OlderSignDailyView
import com.noober.background.drawable.DrawableCreator
import java.lang.reflect.Method
import kotlinx.android.synthetic.main.fragment_meme.*
import org.json.JSONException
import org.json.JSONObject

/**
 * 首页
 */
class PlazaFragment : BaseFragment(), ViewPager.OnPageChangeListener, Updatable, RefreshDelayWithoutData,
    OnDataChangeObserver, ScrollableTabGroup.onTabChangeBefore,
    OnSlidingUpListener, ScrollableTabGroup.OnTabChangeListener, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    // 当前整个Fragment的容器布局
    private var mView: View? = null

    // TAB栏
    private var mPlazaNavigation: ScrollableTabGroup? = null

    private var mPlazaData: PlazaData? = null

    // TAB Fragment容器
    private var mViewPager: ViewPager? = null

    // Fragment队列
    var currentFragment: Fragment? = null
        /**
         * Set only here: to the plaza list in onCreate, then to mFragmentList[pageIndex] in
         * onPageSelected, so it always names the page the pager last reported.
         */
        private set
    /**
     * Pages in pager order; index 0 is the plaza list and later indices follow the category order
     * of the last successful rebuild.
     */
    private val mFragmentList: ArrayList<Fragment> = ArrayList()

    private var mAdapter: FragmentViewPagerAdapter? = null

    /**
     * Both lists stay empty in this class, so updateTable always receives empty icon arrays.
     */
    private var selectDrawableArray: List<Int>? = null
    private var unSelectDrawableArray: List<Int>? = null
    /**
     * Kept parallel to mFragmentList: entry i labels page i, and each id doubles as the analytics
     * element id reported for that page.
     */
    private var titles: ArrayList<String>? = null
    private var ids: ArrayList<String> ? = null

    /**
     * Last page reported by onPageSelected; compared with the new position there to tell a real
     * page change from a repeat.
     */
    var pageIndex = 0
    /**
     * Never changed in this class, so every rebuild returns the pager and the tab bar to the first
     * page.
     */
    private var selectIndex = 0


    override fun initImmersionBar() {
        super.initImmersionBar()
        // titleBar pads the top image view below the status bar, and dark font keeps the status
        // bar icons readable on the light header.
        ImmersionBar.with(this).titleBar(img_plaza_action_top).statusBarDarkFont(true).init()
    }

    /**
     * 初始化界面上所有View
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_meme, null)
        saveTagName(container)
        // Default titles and ids from resources; addNewTab replaces them whenever category data is
        // found.
        titles = ArrayList(resources.getStringArray(R.array.plaza_tab_text).toList())
        ids = ArrayList(resources.getStringArray(R.array.plaza_tab_id).toList())
        mPlazaData = Cache.getPlazaData()
        selectDrawableArray = ArrayList()
        unSelectDrawableArray = ArrayList()
        // Non-null casts: a layout without these ids throws here rather than failing later.
        mViewPager = mView?.findViewById<View>(R.id.plaza_view_pager) as ViewPager
        mViewPager?.addOnPageChangeListener(this)
        mPlazaNavigation = mView?.findViewById<View>(R.id.action_bar_plaza_navigation) as ScrollableTabGroup
        mAdapter = FragmentViewPagerAdapter(childFragmentManager, titles?.toTypedArray(), mFragmentList)
        // Builds the tabs before the listeners are attached, so the initial selectTab call does
        // not come back through onTabChanged.
        addNewFragmentInTab()
        mPlazaNavigation?.setOnTabChangeListener(this)
        mPlazaNavigation?.setmOnTabChangeBefore(this)
        return mView
    }

    /**
     * 刷新tab的数据，ui等
     */

    private fun addNewFragmentInTab() {
        // May return early and start a network request; the adapter below is then built from
        // whatever pages already exist, usually just the plaza list.
        addNewTab()
        mAdapter =
            FragmentViewPagerAdapter(if (context == null) fragmentManager else childFragmentManager,
                titles?.toTypedArray(), mFragmentList)
        mAdapter?.updateData(titles?.toTypedArray(), mFragmentList)
        mPlazaNavigation?.updateTable(titles?.toTypedArray(),
            ids?.toTypedArray(),
            unSelectDrawableArray?.toIntArray(),
            selectDrawableArray?.toIntArray())
        mViewPager?.adapter = mAdapter
        // Keeps every page alive instead of recreating it on swipe; with the plaza page and six
        // categories the limit is 7.
        mViewPager?.offscreenPageLimit = mFragmentList.size
        mPlazaNavigation?.selectTab(selectIndex)
        mViewPager?.currentItem = selectIndex
    }

    /**
     * 添加新的tab
     */
    private fun addNewTab() {
        var fragment: Fragment? = null
        val plazaData = Cache.getPlazaData()
        var categorieResult = plazaData?.categorieResult

        // Fallback order: categories carried in the cached plaza data, then the separately cached
        // category list, then a network request.
        if (categorieResult==null){
            categorieResult = Cache.getPlazaListCategorie()
            LogUtils.i("addNewTab","没有缓存重新本地获取")
        }
        if (categorieResult == null) {
            LogUtils.i("addNewTab","没有缓存重新网络获取")
            requestCategoriesData()
            return
        }
        LogUtils.i("addNewTab","缓存获取成功")
        //记录下之前的Fragment
        if (mFragmentList.size >= 1)
            fragment = mFragmentList[0]
        mFragmentList.clear()
        titles?.clear()
        ids?.clear()
        if (fragment != null) {
            mFragmentList.add(fragment)
            // Resource defaults are reloaded only when a first page was kept, so their entries
            // come before the category names and line up with that page.
            titles = ArrayList(resources.getStringArray(R.array.plaza_tab_text).toList())
            ids = ArrayList(resources.getStringArray(R.array.plaza_tab_id).toList())
        }
            val categories = categorieResult.data
            if (categories != null) {
                var i = 0
                val j = categories.size
                // The j > 0 guard keeps the do-while from reading categories[0] on an empty list.
                if (j > 0)
                    do {
                        titles?.add(categories[i].name)
                        ids?.add("A012b" + categories[i].id)
                        val roomListFragment =
                            RoomListFragment.newInstance()
                        roomListFragment.roomType = RoomListType.HOME_CATEGORY
                        roomListFragment.setLableId(categories[i].id)
                        roomListFragment.lableName = categories[i].name
                        // Inserted at i + 1 to sit after the kept first page. Example: categories
                        // A (id 3) and B (id 7) add ids "A012b3" and "A012b7" and pages at indices
                        // 1 and 2.
                        mFragmentList.add(i + 1, roomListFragment)
                        i++
                    } while (i < j)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        val plazaListFragment = PlazaListFragment.newInstance()
        // The plaza list calls onRefresh back here, which lets the tabs be rebuilt once categories
        // arrive later.
        plazaListFragment.addOnRefreshListener(this)
        currentFragment = plazaListFragment
        mFragmentList.add(plazaListFragment)

        // Observers are registered once per instance here and removed together in onDestroy.
        val mDataChangeNotification = DataChangeNotification.getInstance()
        mDataChangeNotification.addObserver(IssueKey.ISSUE_MOBILE_LIVE_DOT_NOTICE, this)
        mDataChangeNotification.addObserver(IssueKey.ISSUE_PREVIEW_SWITCH, this)
        mDataChangeNotification.addObserver(IssueKey.ISSUE_PLAZA_ALL, this)
        mDataChangeNotification.addObserver(IssueKey.ISSUE_REQUEST_MAIN_TAGS, this)
        mDataChangeNotification.addObserver(IssueKey.ISSUE_SELECT_TAGS, this)
        mDataChangeNotification.addObserver(IssueKey.ISSUE_FLINT_APP_PUBLIC_SUCCESS, this)
        // Reports the home page view with the HOT page type; a tracking failure is only printed.
        try {
            val p = JSONObject()
            p.put("type", SensorsConfig.HomePageType.HOT.value)
            SensorsUtils.track("home_page", p)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestCategoriesData() {
        val request = PublicAPI.requestCategoriesData()
        // The request is tracked in requestList while in flight and removed in both callbacks.
        requestList.add(request)
        request.execute(object : RequestCallback<CategorieResult> {

            override fun onRequestFailure(result: CategorieResult) {
                requestList.remove(request)
                // Listeners get false on failure and true on success under the same key.
                DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_REQUEST_MAIN_TAGS_SUCCESS, false)

            }

            override fun onRequestSuccess(data: CategorieResult) {
                requestList.remove(request)
                // Cached before rebuilding, because addNewTab reads categories from the cache and
                // not from this callback's argument.
                Cache.setPlazaListCategorie(data)
                addNewFragmentInTab()
                DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_REQUEST_MAIN_TAGS_SUCCESS, true)
            }

        })
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        val builder = CommandMapBuilder.from(this, commandMap)
        // Binds LOGIN_FINISHED to onLoginFinish by name through reflection, so renaming that
        // method makes this lookup throw NoSuchMethodException.
        builder.build(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    fun onLoginFinish(result: CommonResult<*, *>) {
        // Any result other than SUCCESS leaves the sign-in state unchanged.
        if (result.resultCode !== ResultCode.SUCCESS) {
            return
        }
        // Restores the header to full height before the sign view reloads its data.
        resetOldSignParams() //重置已经签到状态
        olderSignDailyView?.loadSignInfo()
    }

    /**
     * 窗口销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        olderSignDailyView?.release()
        HomeActEntryHelper.setEntryView(null)
        // Stops all six observer subscriptions taken in onCreate.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDestroyView() {
        olderSignDailyView?.release()
        super.onDestroyView()
        // Removes the runnables posted in onViewCreated and changeScrollTabColors so they cannot
        // run against a view that is gone.
        olderSignDailyView?.removeCallbacks(resetSignRunnable)
        img_plaza_action_top?.removeCallbacks(topBackgroundRunnable)
    }

    /**
     * 数据变更
     *
     * @param key  需要侦听的key
     * @param data 事件发生之后的数据。
     */
    override fun onDataChanged(key: IssueKey?, data: Any?) {
        if (key == IssueKey.ISSUE_PREVIEW_SWITCH) {
            // For this key, data must be a Boolean: true refreshes the current page's preview, and
            // false stops any playing stream.
            if (data as Boolean) {
                if (currentFragment is UpdatePreView)
                    (currentFragment as UpdatePreView).updatePreView()
            } else {
                if (ZegoApiManager.getInstance().isPlaying) {
                    StreamPlayerManager.stopPlay()
                }
            }
        } else if (key == IssueKey.ISSUE_PLAZA_ALL) {
            // Page 1 is the first category page, right after the plaza list.
            selectTabItem(1)
        } else if (key == IssueKey.ISSUE_REQUEST_MAIN_TAGS) {
            requestCategoriesData()
        } else if (key == IssueKey.ISSUE_SELECT_TAGS) {
            // Anything but an Int index is ignored, as is an index past the last page.
            val index = if (data is Int) (data as Int?) else null
            if (index != null) {
                if (index < mFragmentList.size) {
                    mViewPager?.currentItem = index
                }
            }
        } else if (key == IssueKey.ISSUE_FLINT_APP_PUBLIC_SUCCESS) {
            // Recolours the header after a public app event.
            changeScrollTabColors()
        }
    }

    fun changeScrollTabColors() {
        val startColor: String
        val middleColor: String?
        val endColor: String?
        val drawableBuilder: Drawable
        // The number of configured colours picks the style: 0 uses a built-in two-colour gradient,
        // 1 a solid fill, 2 a two-stop gradient, and 3 or more a three-stop gradient from the
        // first three. Example: ["#112233", "#445566"] gives a 180-degree gradient between the
        // two. Color.parseColor throws IllegalArgumentException on a malformed entry.
        val colorList: List<String> = PropertiesUtils.getTopBarColors()
        when (colorList.size) {
            0 -> {
                startColor = "#FF5D7E"
                endColor = "#FF504D"
                drawableBuilder = DrawableCreator.Builder().setGradientColor(Color.parseColor(startColor),
                    Color.parseColor(endColor))
                    .setGradientAngle(180)
                    .build()
            }
            1 -> {
                middleColor = colorList.get(0)
                drawableBuilder = DrawableCreator.Builder().setSolidColor(Color.parseColor(middleColor))
                    .build()
            }
            2 -> {
                startColor=colorList.get(0)
                endColor = colorList.get(1)
                drawableBuilder = DrawableCreator.Builder().setGradientColor(Color.parseColor(startColor),
                    Color.parseColor(endColor))
                    .setGradientAngle(180)
                    .build()
            }
            else -> {
                startColor=colorList.get(0)
                middleColor = colorList.get(1)
                endColor = colorList.get(2)
                drawableBuilder = DrawableCreator.Builder().setGradientColor(Color.parseColor(startColor),
                    Color.parseColor(middleColor),
                    Color.parseColor(endColor))
                    .setGradientAngle(180)
                    .build()
            }
        }
        // Posting defers the swap until the view's message queue runs it. onDestroyView removes
        // that post.
        val swap = Runnable { img_plaza_action_top?.background = drawableBuilder }
        // Only the latest post is kept, so onDestroyView can cancel only that one.
        topBackgroundRunnable = swap
        img_plaza_action_top?.post(swap)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the sign-in state whenever the screen comes back.
        olderSignDailyView?.refreshSignState()
    }
    override fun onPause() {
        super.onPause()
    }

    /**
     * 更新当前页数据
     */
    override fun update() {
        // Forwards the update to the current page and tells it the parent is visible.
        if (currentFragment is Updatable)
            (currentFragment as Updatable).update()
        if (currentFragment is ParentVisibleCallback)
            (currentFragment as ParentVisibleCallback).onParentVisible(true)
    }

    override fun refreshDelayWithoutData() {
        if (currentFragment is RefreshDelayWithoutData)
            (currentFragment as RefreshDelayWithoutData).refreshDelayWithoutData()
    }

    /**
     * 首页切换Tab
     */
    override fun onTabChanged(tabGroup: ScrollableTabGroup, selectedTab: View, index: Int) {
        // Tab clicks only move the pager; onPageSelected then does the real page-change work.
        selectTabItem(index)
    }

    fun selectTabItem(index: Int) {
        mViewPager?.currentItem = index
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        if (position != pageIndex) {
            val activity = ActivityManager.instance().currentActivity
            //首页点击tab需要停止正在播放的预览视频
            if (activity == null || activity is BroadCastRoomActivity) {

            } else {
                StreamPlayerManager.stopPlay()
            }
        }
        pageIndex = position
        // Must run before the forwarding calls below so they reach the newly shown page.
        currentFragment = mFragmentList[pageIndex]
        refreshDelayWithoutData()
        // Keeps the tab bar in step when the page changed by swiping.
        mPlazaNavigation?.selectTab(pageIndex)
        if (currentFragment is UpdateHomeIcon) {
            (currentFragment as UpdateHomeIcon).updateHomeIcon()
        }
        //滑动Tab上报
        reportCatgesSelected(pageIndex)
    }

    /**
     * 页面可见性变化时同步子页面
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (currentFragment is ParentVisibleCallback) {
            (currentFragment as ParentVisibleCallback).onParentVisible(isVisibleToUser)
        }
        // Only currentFragment keeps a true hint; every other page is reset to false.
        for (fragment in mFragmentList) {
            fragment.userVisibleHint = false
        }
        currentFragment?.userVisibleHint = true
        if (isVisibleToUser) {
            olderSignDailyView?.refreshSignState()
        }
    }

    /**
     * 向上滑动时通知当前页
     */
    override fun slidingUp() {
        // Pages that do not handle sliding up get neither the call nor the tracking event.
        if (currentFragment is OnSlidingUpListener) {
            (currentFragment as OnSlidingUpListener).slidingUp()

            val properties = JSONObject()
            //点击刷新
            try {
                properties.put("\$element_id", "A012b005")
                properties.put("display_contents_concretely", "刷新")
                properties.put("\$element_content", "首页")
                SensorsAutoTrackUtils.getInstance().trackAppClick(null, properties)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onTabChangedBefore() {
        // Timestamp read by reportCatgesSelected so tab-click page changes are not reported as
        // swipes.
        lastClickScrollableTabTime = System.currentTimeMillis()
    }


    var lastClickScrollableTabTime: Long = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HomeActEntryHelper.setEntryView(actEntry)
        llSearch.setOnClickListener(this)
        val imCatalog = requireView().findViewById<View>(R.id.imCatalog)
        imCatalog.clickDelay {
            val dialog = CatalogSelectDialog()
            // The dialog opens on the page now shown, or 0 if the pager is not ready.
            dialog.setCurrentIndex(mViewPager?.currentItem ?: 0)
            dialog.show(childFragmentManager, "CatalogSelectDialog")
            SensorsUtils.reportAppViewScreen("Atc129")
        }
        // Lets the outline set in scrollChangeTopLayoutParams clip the header's corners.
        img_plaza_action_top?.clipToOutline = true
        statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        topHeight = resources.getDimension(R.dimen.scrollable_main_height)
        // Largest corner radius in pixels; it also sets how far the header shifts up when fully
        // collapsed.
        animRadius = DisplayUtils.dp2px(8)  //最大为8dp
        // Posted so the reset runs after the view is laid out; onDestroyView removes it if it is
        // still waiting.
        olderSignDailyView?.post(resetSignRunnable)
        olderSignDailyView.setScrollListener(object : OlderSignDailyView.ScrollChangeListener {
            override fun onScrollProgress(progress: Float) {
                // Each scroll step reshapes the header using the sizes measured above.
                scrollChangeTopLayoutParams(animRadius, progress, statusBarHeight, topHeight)
            }

            override fun onAction(action: Int) {}
            override fun onHintChanged(showHint: Boolean, isHide: Boolean) {}
            override fun onSignStateChanged(hasSign: Boolean, showView: Boolean) {
                // The signed badge shows only when the user has signed and the sign view asks to
                // be shown.
                if (hasSign && showView) {
                    ivSigned?.visibility = View.VISIBLE
                } else {
                    ivSigned?.visibility = View.GONE
                }
            }
        })

        ivSigned.setOnClickListener {
            olderSignDailyView?.onSignedClick()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlinValue("A012b032", "act_display_type", "已签到")
        }
        // Applies the configured colours once when the view is created.
        changeScrollTabColors()
    }

    /**
     * All three are zero until onViewCreated fills them in.
     */
    var animRadius = 0
    var statusBarHeight = 0
    var topHeight = 0f
    private val resetSignRunnable = Runnable { olderSignDailyView?.resetState() }
    private var topBackgroundRunnable: Runnable? = null


    fun resetOldSignParams() {
        // Progress 1.0 is the fully expanded state: no shift, no rounding, full status bar
        // padding.
        scrollChangeTopLayoutParams(animRadius, 1.0f, statusBarHeight, topHeight)
        olderSignDailyView?.resetState()
    }
    /**
     * Maps progress 0..1 to the header shape. With animRadius 24, statusBarHeight 72, topHeight
     * 150 and progress 0.5: topMargin -12, height 186, top padding 36, corner radius 12. The
     * outline is animRadius taller than the view, so its bottom corners fall outside it.
     */
    fun scrollChangeTopLayoutParams(
        animRadius: Int,
        progress: Float,
        statusBarHeight: Int,
        topHeight: Float
    ) {
        var layoutParams = img_plaza_action_top?.layoutParams as? RelativeLayout.LayoutParams
     layoutParams?.topMargin = (-animRadius * (1 - progress)).toInt()
        val currentHeight = statusBarHeight * progress
     layoutParams?.height = (topHeight + currentHeight).toInt()
        img_plaza_action_top?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(
                    0, 0, img_plaza_action_top.width,
                    img_plaza_action_top.height + animRadius
                    , animRadius * (1 - progress)
                )
            }
        }
        // Reassigning layoutParams is what makes the view lay out again with the new margin and
        // height.
        if (layoutParams != null) img_plaza_action_top?.layoutParams = layoutParams
        img_plaza_action_top?.setPadding(0, currentHeight.toInt(), 0, 0)
    }

    override fun onClick(v: View) {
        // No click is handled when the login check fails.
        if (!UserUtils.checkLogin()) {
            return
        }
        val id = v.id
        if (id == R.id.llSearch) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, "A012b003")
            startActivity(Intent(activity, GlobalSearchctivity::class.java))
        } else if (id == R.id.tvLocation) {
            (currentFragment as LBSCategoryRoomListFragment).onClickSwitchCity()
        }
    }

        private fun reportCatgesSelected(index: Int) {
            //点击不上报
            if ((System.currentTimeMillis() - lastClickScrollableTabTime) < 300) {
                lastClickScrollableTabTime = 0
                return
            }
            // Local copies keep the lists fixed for the report even if a rebuild swaps them.
            val ids = this.ids  ?: return
            val titles = this.titles  ?: return
            val obj = JSONObject()
            val report = Runnable {
                // Indices outside the current titles or ids are skipped silently.
                if (titles.size > index && ids.size > index) {
                    try {
                        obj.put("\$element_content", "滑动")
                        obj.put("display_contents_concretely", titles.get(index))
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(ids.get(index), obj)
                    } catch (ignored: JSONException) {
                        ignored.printStackTrace()
                    }
                }
            }
            report.run()
        }

    override fun immersionBarEnabled(): Boolean {
        return  true
    }

    override fun onRefresh() {
        // Rebuilds only when the plaza list is the sole page, meaning category data was missing at
        // the last build.
        if(mFragmentList.size>1){
            return
        }
        LogUtils.i("addNewTab","品类信息延迟获取到，重新设置品类页")
        addNewFragmentInTab()

    }
}
