/*
 * Hosts five child list pages (follow, subscription, true love, guard, manage) in a ViewPager
 * under a scrollable tab bar, keeping both in step. initView builds the pages through
 * initFragment, attaches an adapter and registers for change notifications. A tab tap goes through
 * onTabChanged to setCurrentItem, and the pager reports back through onPageSelected, which updates
 * mCurrentFragment, selects the tab, refreshes the page and sends tracking. Host callbacks such as
 * update, refreshDelayWithoutData and slidingUp are passed to mCurrentFragment when it implements
 * the matching interface. Login notifications rebuild the pages and replace the adapter, and skin
 * callbacks restyle the status bar, background animation and tabs.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.R
import com.welnotix.android.base.BaseViewPager2Fragment
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.ParentVisibleCallback
import com.welnotix.android.helper.OnSlidingUpListener
import com.welnotix.android.helper.RefreshDelayWithoutData
import com.welnotix.android.helper.Updatable
import com.welnotix.android.optkit.asyncview.GlAsyncViewManager
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsConfig.FollowModuleType
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.skin.immersionBarApply
import com.welnotix.android.utils.skin.playSvga
import com.welnotix.android.utils.skin.SkinManager
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.CompatibleViewPager
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGAImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen
import org.json.JSONObject

/**
 * 我的关注Fragment
 */
@NBSInstrumented
@SensorsDataIgnoreTrackAppViewScreen
class FavFragment : BaseViewPager2Fragment(), ViewPager.OnPageChangeListener, Updatable, RefreshDelayWithoutData, OnSlidingUpListener, ScrollableTabGroup.OnTabChangeListener, View.OnClickListener,OnDataChangeObserver {
    private var mFavNavigation: ScrollableTabGroup? = null
    private var mView: View? = null
    val TAG = "FavFragment"
    /**
     * The page that autoRefresh and the forwarded host callbacks act on; initFragment sets it to
     * the follow page and onPageSelected replaces it.
     */
    private var mCurrentFragment: Fragment? = null
    /**
     * Parallel to titles: index i in both lists names the same page, and the pager position, the
     * tab index and the when cases in onPageSelected all depend on this order.
     */
    private val mFragmentList = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    private var mViewPager: CompatibleViewPager? = null
    var viewPagerAdapter: FragmentViewPagerAdapter? = null
    /**
     * These lateinit pages are assigned in initFragment, so onDataChanged's love-group branch
     * needs initView to have run first.
     */
    lateinit var mLoveGroupFragment: TrueLoveListFragment
    lateinit var mMyFavFragment: MyFavFragment
    lateinit var mMyGuardFragment: MyGuardFragment
    lateinit var mMyManageFragment: MyManageFragment
    private var title_layout: View? = null
    lateinit var mScribePartyFragment: ScribePartyFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Each call clears both lists and creates fresh page instances, so a later call from
     * onDataChanged drops the earlier page objects. mCurrentFragment is reset to the new follow
     * page whatever position the pager shows.
     */
    fun initFragment() {
        mFragmentList.clear();
        titles.clear()                     //清除之前的
        mMyFavFragment = MyFavFragment.newInstance()
        mCurrentFragment = mMyFavFragment
        mMyGuardFragment = MyGuardFragment.newInstance()
        mLoveGroupFragment = TrueLoveListFragment()
        mMyManageFragment = MyManageFragment.newInstance()
        mScribePartyFragment = ScribePartyFragment()

        titles.add("关注")
        mFragmentList.add(mMyFavFragment)
        titles.add("订阅")
        mFragmentList.add(mScribePartyFragment)
        titles.add("真爱")
        mFragmentList.add(mLoveGroupFragment)
        titles.add("守护")
        mFragmentList.add(mMyGuardFragment)
        titles.add("管理")
        mFragmentList.add(mMyManageFragment)
    }

    /**
     * The light-style flag passed to the status bar is the inverse of the skin's
     * statusbarLightStyle, for example false gives true; with no skin data loaded, true is passed.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        val statusBar = view!!.findViewById<View>(R.id.viewBg)
        immersionBarApply(
            statusBar,
            SkinManager.skinJsonData?.let {
                !it.statusbarLightStyle
            } ?: true
        )
    }

    /**
     * Uses the preloaded fragment_fav view and keeps it in mView, which initView searches later;
     * it is added to the container only when attachToRoot is set and a container exists.
     */
    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View? {
        mView = GlAsyncViewManager.getPreLoadView(context, container, R.layout.fragment_fav)
        if (attachToRoot && null != container) {
            container.addView(mView)
        }
        return mView
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initFragment();
        title_layout = mView?.findViewById(R.id.title_layout)
        // This is not a safe cast, so a missing content_viewpager ends initView with an exception
        // instead of leaving mViewPager null.
        mViewPager = mView?.findViewById<View>(R.id.content_viewpager) as CompatibleViewPager
        mViewPager?.let {
            it.disableChildViewPager(true)
        }
        viewPagerAdapter =
            FragmentViewPagerAdapter(childFragmentManager, titles.toTypedArray(), mFragmentList)
        mViewPager?.let {
            it.adapter = viewPagerAdapter
            // With the five pages of initFragment the limit is 5.
            it.setOffscreenPageLimit(mFragmentList.size)//设置缓存的页面数量，以避免销毁其他的Fragment。
            it.addOnPageChangeListener(this)//ViewPager滚动监听
        }


        //菜单栏
        mFavNavigation = mView?.findViewById<View>(R.id.action_bar_fav_navigation) as ScrollableTabGroup
        mFavNavigation?.let {
            mFavNavigation?.setOnTabChangeListener(this)
            // Tapping the tab group as a whole refreshes the current page through autoRefresh.
            mFavNavigation?.setOnClickListener{
                autoRefresh()
            }
            configIndicator()
        }
        // All three registrations are removed together in onDestroyView.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_LOVEGROUP_JOIN, this)//加入真爱团刷新
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGIN_VISITOR,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGINDFAILED_DIALOG_CLOSE,this)
    }

    override fun onResume() {
        super.onResume()
        // Posted to the view's message queue, so it runs after the current frame work. Every page
        // is marked for refresh, then only the current one refreshes and clears its flag; the
        // other pages keep needAutoRefresh set.
        mView?.let { it.post {
            setAllNeedRefresh()
            autoRefresh()
        } }
    }

    private fun setAllNeedRefresh() {
        mFragmentList.forEach {
            if (it is BaseFavFragment) {
                it.needAutoRefresh = true
            }
        }
    }

    /**
     * With a single title the indicator is hidden by a transparent drawable and an empty SVGA
     * path. Otherwise the skin's selected-tab SVGA is used when its file exists, and a static
     * drawable when it does not. Finally the tab table is rebuilt from titles and the fav_tab_id
     * ids. With five titles the else branch runs.
     */
    private fun configIndicator() {
        if (titles.size == 1) {
            mFavNavigation?.let {
                //只剩一个，不要显示下划线指示
                mFavNavigation?.setTabIndicator(context.getDrawable(R.drawable.transparent))
                mFavNavigation?.setTabIndicatorSvgaPath("")

            }
        } else {
            SkinManager.skinJsonData.focus.focusTabIndicatorSelectedSvga.let {
                if (with(SkinManager) { it.checkSkinFileExit() }) {
                    mFavNavigation?.setTabIndicatorSvgaPath(with(SkinManager) { it.getSkinPath() })
                } else {
                    mFavNavigation?.setTabIndicator(context.getDrawable(R.drawable.icon_home_fav_tab))

                }
            }
        }

        mFavNavigation?.updateTable(
            titles.toTypedArray(),
            resources.getStringArray(R.array.fav_tab_id)
        )
    }

    /**
     * Acts only on BaseFavFragment pages and clears needAutoRefresh after refreshing, so
     * setAllNeedRefresh must run again before the flag is set.
     */
    private fun autoRefresh() {
        val fragment = mCurrentFragment
        if (fragment != null && fragment is BaseFavFragment) {
            fragment.autoRefresh()          //刷新
            fragment.needAutoRefresh = false
        }

    }

    /**
     * For example, i = 3 makes the guard page current, selects tab 3 and refreshes it. Only the
     * tracking block is inside the try, so a tracking error cannot stop the page switch.
     */
    override fun onPageSelected(i: Int) {
        mCurrentFragment = mFragmentList[i]
        mFavNavigation?.selectTab(i)
        autoRefresh()
        try {
            // Tracking runs only while this screen is recorded as current. The cases follow the
            // page order of initFragment. Pages 0 and 1 leave sensor_event_id empty, yet it is
            // still passed to clickTrackKotlin; the subscription page has no module type.
            if(SensorsConfig.TEMP_CURFRAGMENT == "FavFragment"){
                var jsonObjectType = JSONObject()
                var sensor_event_id = ""
                when (i) {
                    0 -> {
                        //我的关注页的"关注"页面
                        jsonObjectType.put("type", FollowModuleType.STAR.value)
                    }
                    3 -> {
                        sensor_event_id = "A045b025"
                        jsonObjectType.put("type", FollowModuleType.GUARD.value)
                    }

                    4 -> {
                        sensor_event_id = "A045b027"
                        jsonObjectType.put("type", FollowModuleType.MANAGE.value)
                    }

                    2 -> {
                        sensor_event_id = "A045b026"
                        jsonObjectType.put("type", FollowModuleType.LOVEGROUP.value)
                    }
                }
                SensorsUtils.track("follow_module", jsonObjectType)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(sensor_event_id)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
    override fun onPageScrollStateChanged(arg0: Int) {}

    /**
     * The two checks are independent: a page implementing both interfaces gets update() followed
     * by onParentVisible(true).
     */
    override fun update() {
        mCurrentFragment?.let {
            if (it is Updatable) {
                it.update()
            }

            if (it is ParentVisibleCallback) {
                it.onParentVisible(true)
            }
        }
    }

    override fun refreshDelayWithoutData() {
        val fragment = mCurrentFragment
        if (fragment is RefreshDelayWithoutData) {
            fragment.refreshDelayWithoutData()
        }
    }

    /**
     * The refresh click is tracked only when the current page handles slidingUp; errors while
     * building or sending the event are ignored.
     */
    override fun slidingUp() {
        val fragment = mCurrentFragment
        if (fragment is OnSlidingUpListener) {
            fragment.slidingUp()
            var jSONObject = JSONObject()
            try {
                jSONObject.put("\$element_id", "A012b006")
                jSONObject.put("display_contents_concretely", "刷新")
                jSONObject.put("\$element_content", "关注")
                SensorsAutoTrackUtils.getInstance().clickTrack3(null, jSONObject);
            } catch (e: Exception) {

            }

        }
    }

    /**
     * ViewPager calls onPageSelected when the position actually changes, and that path syncs the
     * tab and refreshes the page.
     */
    fun selectTabItem(index: Int) {
        mViewPager?.setCurrentItem(index)
    }

    override fun onClick(v: View) {
    }

    override fun onTabChanged(tabGroup: ScrollableTabGroup, selectedTab: View, index: Int) {
        selectTabItem(index)
    }

    /**
     * Removes every pager listener and unregisters this observer from all its keys.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mViewPager?.clearOnPageChangeListeners()
        DataChangeNotification.getInstance().removeObserver(this@FavFragment)
    }

    /**
     * The login branch builds a new page list, sets the offscreen limit, notifies the old adapter
     * and then installs a new one. configIndicator then redraws the tabs. The pager position is
     * not reset here, while mCurrentFragment now points to the new follow page.
     */
    override fun onDataChanged(issueKey: IssueKey?, data: Any?) {
        when (issueKey) {
            IssueKey.ISSUE_REFRESH_LOVEGROUP_JOIN -> { //刷新真爱团
                mLoveGroupFragment.refresh()
            }
            IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN,  //登录成功、界面初始化完毕
            IssueKey.ISSUE_LOGIN_VISITOR, //游客登录
            IssueKey.ISSUE_LOGINDFAILED_DIALOG_CLOSE -> { //登录失败框关闭，走游客
                initFragment()
                mViewPager?.let {
                    it.setOffscreenPageLimit(mFragmentList.size)//设置缓存的页面数量，以避免销毁其他的Fragment。
                    it.adapter?.notifyDataSetChanged()
                    it.adapter =
                        FragmentViewPagerAdapter(
                            childFragmentManager,
                            titles.toTypedArray(),
                            mFragmentList
                        )
                }
                configIndicator()
            }
            else -> {

            }

        }
    }


    /**
     * Reapplies the status bar style, plays the focus background SVGA in the skin's play mode,
     * rebuilds the indicator and sets the normal and selected tab text colours from the skin.
     */
    override fun onSkinLoad() {
        immersionBarApply(
            view!!.findViewById<View>(R.id.viewBg), !SkinManager.skinJsonData.statusbarLightStyle
        )
        SkinManager.skinJsonData.focus.focusBgAnimateSvga.playSvga(
            view!!.findViewById<SVGAImageView>(R.id.svgaView),
            SkinManager.skinJsonData.focus.focusBgPlayMode
        )
        configIndicator()
        mFavNavigation?.setTextColor(
            with(SkinManager) { SkinManager.skinJsonData.focus.focusTabNormalColor.getSkinColor() },
            with(SkinManager) { SkinManager.skinJsonData.focus.focusTabSelectedColor.getSkinColor() }
        )

    }

    /**
     * The animation callbacks look up svgaView through view!!, so they need the fragment's view to
     * exist.
     */
    override fun onSkinAnimStart() {
        val svgaView = view!!.findViewById<SVGAImageView>(R.id.svgaView)
        svgaView?.startAnimation()
    }

    override fun onSkinAnimStop() {
        val svgaView = view!!.findViewById<SVGAImageView>(R.id.svgaView)
        svgaView?.pauseAnimation()
    }

    override fun onSKinRelease() {
        val svgaView = view!!.findViewById<SVGAImageView>(R.id.svgaView)
        svgaView?.stopAnimation()
    }


    override fun immersionBarEnabled(): Boolean {
        return true
    }
//皮肤开关
    override fun enableSkinLoad(): Boolean {
        return true
    }

    companion object {
        private const val OFF_SCREEN_PAGE = 1            // 左右滑动的offscreen 页面数

    }

}
