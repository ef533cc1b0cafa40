/*
 * Shows a bottom-anchored dialog fragment that pages through live-room ranking lists in a
 * ViewPager, with a MagicIndicator tab bar above it. When the view is created, buildMainTab fills
 * three parallel lists (tab titles, tracking ids and fragments) from LiveCommonData. It then hands
 * those lists to the pager adapter and to the indicator. Each index must mean the same tab in all
 * three lists. The dialog can be closed by tapping the empty area, dragging it far enough down, or
 * touching outside it, and onDestroyView empties the lists and adapter again. The NBS calls wrap
 * the lifecycle methods around their super calls.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.R
import com.welnotix.android.fragment.LoveRankFragment
import com.welnotix.android.fragment.live.GuardDeatilFragment
import com.welnotix.android.fragment.live.LiveAudienceFragment
import com.welnotix.android.fragment.live.LiveStarAudienceFragment
import com.welnotix.android.fragment.live.LiveSupportFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.tabindicator.FixSizePagerTitleView
import com.welnotix.android.widget.common.tabindicator.GradientLinePagerindicator
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

@NBSInstrumented
class LiveRankDialog : BaseDialogFragment() {
    /**
     * Built in onViewCreated before buildMainTab runs, because buildMainTab adds it as the first
     * page.
     */
    lateinit var liveSupportFragment: LiveSupportFragment
    /**
     * Both of these are assigned only when the love group exists, so reading them otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loveRankFragment: LoveRankFragment
    lateinit var guardDeatilFragment: GuardDeatilFragment
    /**
     * Only one of the two audience fragments is assigned, chosen by isSelfRoomLive; the other
     * stays uninitialized.
     */
    lateinit var liveAudienceFragment: LiveAudienceFragment
    lateinit var liveStarAudienceFragment: LiveStarAudienceFragment
    /**
     * Kept index-aligned with mTabIds and fragments: the titles feed the adapter and tab views,
     * and the ids are bound to the indicator.
     */
    private val mTabTitles: ArrayList<String> = arrayListOf()
    private val mTabIds: ArrayList<String> = arrayListOf()
    /**
     * Created in buildMainTab; onDestroyView assumes it has already been set.
     */
    lateinit var mFragmentViewPageAdapter: FragmentViewPagerAdapter
    var fragments: ArrayList<Fragment> = arrayListOf()


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Makes the window full-screen, transparent and undimmed, so only the dialog layout's own
        // drag panel appears, sliding in from the bottom.
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.AnimationDialog)
            it.setDimAmount(0f)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // Reports the screen view each time the dialog is shown, not when it is created.
        dialog?.setOnShowListener {
            SensorsUtils.instance.reportAppViewScreen("A149")
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.welnotix.android.widget.dialog.LiveRankDialog", container)
        val view = inflater.inflate(R.layout.dialog_live_rank, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.welnotix.android.widget.dialog.LiveRankDialog")
        return view

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var params = requireView().findViewById<BottomDragLayout>(R.id.layoutDrag).layoutParams
        // Sets the drag panel height from the screen width, e.g. 1080 px wide gives 1080 / 0.75 =
        // 1440 px tall.
        params.height = (DisplayUtils.widthPixels / 0.75f).toInt()
        requireView().findViewById<BottomDragLayout>(R.id.layoutDrag).layoutParams = params
        setCanNotifyClose(true)
        liveSupportFragment = LiveSupportFragment.newInstance()
        buildMainTab()
        // Tapping the empty area outside the panel dismisses the dialog, which also fires the
        // dismiss tracking event.
        requireView().findViewById<View>(R.id.view_stub).setOnClickListener(
            (OnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }))
        requireView().findViewById<BottomDragLayout>(R.id.layoutDrag)?.slideListener = object : BottomDragLayout.OnSlideListener {
            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {

            }

            override fun onSlideState(state: Int) {

            }

            // Only a release past the drag threshold closes the dialog; a shorter drag leaves it
            // open.
            override fun onSlideRelease(overSlop: Boolean) {
                if (overSlop)
                    dismiss()
            }

        }
    }


    /**
     * The close event is reported after the dialog has been dismissed, for every path that calls
     * this override.
     */
    override fun dismiss() {
        super.dismiss()
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A149b004")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the tab data so that a rebuilt view starts from empty lists, and removes the
        // pager listeners added in buildMainTab.
        mTabTitles.clear()
        mTabIds.clear()
        fragments.clear()
        mFragmentViewPageAdapter.clearData()
        requireView().findViewById<ViewPager>(R.id.viewPager).clearOnPageChangeListeners()
    }

    /**
     * Produces either two tabs, or four when a love group exists. The support tab is always first
     * and the audience tab always last, e.g. with a love group the tracking ids are A149b001,
     * A149b002, A149b005, A149b003.
     */
    fun buildMainTab() {
        // Clearing first keeps a repeated call from adding duplicate tabs.
        mTabTitles.let {
            it.clear()
        }
        mTabIds.let {
            it.clear()
        }
        fragments.clear()
        mTabTitles.add("支持榜")
        mTabIds.add("A149b001")//点击支持榜
        fragments.add(liveSupportFragment)

        // Titles, ids and fragments are added together here so that their indices stay aligned.
        if (LiveCommonData.getmLoveGuardResult().exist_love_group) {
            mTabTitles.add("真爱榜")
            mTabIds.add("A149b002")//点击真爱榜
            loveRankFragment = LoveRankFragment()
            fragments.add(loveRankFragment)
            mTabTitles.add("守护团")
            mTabIds.add("A149b005")//点击守护团
            guardDeatilFragment = GuardDeatilFragment()
            fragments.add(guardDeatilFragment)
        }
        // The audience tab keeps one title and id; only the fragment behind it changes between the
        // streamer's own room and another room.
        mTabTitles.add("在线观众")
        mTabIds.add("A149b003")
        if (LiveCommonData.isSelfRoomLive()) {
            liveStarAudienceFragment = LiveStarAudienceFragment()
            fragments.add(liveStarAudienceFragment)
        } else {
            liveAudienceFragment = LiveAudienceFragment.newInstance()
            fragments.add(liveAudienceFragment)
        }


        mFragmentViewPageAdapter = FragmentViewPagerAdapter(childFragmentManager, mTabTitles.toTypedArray(), fragments)
        requireView().findViewById<ViewPager>(R.id.viewPager).run {
            // Keeps every page alive at once, e.g. four tabs give a limit of four, so switching
            // tabs does not recreate the fragments.
            offscreenPageLimit = fragments.size
            adapter = mFragmentViewPageAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Position 0 reports the support id; every other position reports the audience id,
                // whatever tab sits there.
                override fun onPageSelected(position: Int) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(if (position == 0) "A149b001" else "A149b003")
                    NBSActionInstrumentation.onPageSelectedExit()

                }

            })
        }
        // Runs after the adapter is set, so the indicator is bound to a pager that already has its
        // pages.
        initMagicIndicator()


    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context);
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Counts from mTabTitles, so the tab bar always shows as many tabs as buildMainTab
                // created.
                return mTabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = FixSizePagerTitleView(context)
                simplePagerTitleView.text = mTabTitles[index]
                // A tab's text is 14 when unselected and 16 when selected, and its colour shifts
                // from grey to a darker grey.
                simplePagerTitleView.setNormalTextSize(14f)
                simplePagerTitleView.setSelectTextSize(16f)

                simplePagerTitleView.normalColor = Color.parseColor("#ff666666")
                simplePagerTitleView.selectedColor = Color.parseColor("#ff333333")
                // Clicking a title moves the pager to that title's index; the page change listener
                // then reports the tracking event.
                simplePagerTitleView.setOnClickListener {
                    NBSActionInstrumentation.onClickEventEnter(it)
                    requireView().findViewById<ViewPager>(R.id.viewPager)?.setCurrentItem(index)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    NBSActionInstrumentation.onClickEventExit()

                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // Draws a short rounded line under the selected tab, 12 dp wide and 3 dp high,
                // filled with a gradient between two purple tones.
                val indicator = GradientLinePagerindicator(context)
                indicator.mode = 2
                indicator.lineHeight = DisplayUtils.dp2px(3f)
                indicator.lineWidth = DisplayUtils.dp2px(12f)
                indicator.roundRadius = DisplayUtils.dp2px(2f)
                indicator.setGradientColors("#C669FF".parseColor(), "#9C55F7".parseColor())
                return indicator
            }

        })
        requireView().findViewById<MagicIndicator?>(R.id.scrollableTabGroup)?.setNavigator(commonNavigator)
        // Passes the ids array in the same order as the titles, so MagicIndicatorHelper can match
        // each tab index to its id.
        MagicIndicatorHelper.bind(requireView().findViewById(R.id.scrollableTabGroup), requireView().findViewById(R.id.viewPager), mTabIds.toTypedArray())


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and its end is recorded after it, so the
        // measurement covers the whole creation.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.welnotix.android.widget.dialog.LiveRankDialog")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.welnotix.android.widget.dialog.LiveRankDialog")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.welnotix.android.widget.dialog.LiveRankDialog", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.widget.dialog.LiveRankDialog")
    }

    /**
     * Reports the visibility change before the base class handles it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * A bottom dialog that fills the width and wraps its content height, inflated from the help
     * layout. Because it is an inner class, creating it requires a LiveRankDialog instance.
     */
    @NBSInstrumented
    inner class HelpDialog(context: Context?) : BaseDialog(context, R.layout.dialog_sociaty_help, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {


        init {
            // Gives the window the same slide animation, no dim and a transparent background as
            // the main dialog.
            window?.let {
                it.setWindowAnimations(R.style.AnimationDialog)
                it.setDimAmount(0f)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            setCancelable(true)
            // The close icon is looked up with a safe call, so if the layout has no such icon,
            // nothing gets a listener; when it does exist, tapping it dismisses only this help
            // dialog.
            findViewById<ImageView>(R.id.iv_close_x)?.setOnClickListener((OnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }))


        }

    }


}
