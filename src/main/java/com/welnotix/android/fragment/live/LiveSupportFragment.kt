/*
 * Shows a pager of support-detail lists, one per time span, with a MagicIndicator tab strip.
 * onViewCreated calls buildTab to fill parallel titles, ids and fragments lists, then sets a
 * FragmentViewPagerAdapter on the ViewPager and builds the indicator in initMagicIndicator. It
 * also posts a Runnable that moves the pager to page 0 after 50 ms and keeps that Runnable in
 * selectFirstPage. onDestroyView clears the adapter and pager listeners and removes that Runnable.
 * Three tabs are always built, and a fourth is added only when the room checks in buildTab pass.
 */
package com.welnotix.android.fragment.live

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.fragment.LiveSupportDetailFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

@NBSInstrumented
class LiveSupportFragment : BaseFragment() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    lateinit var viewPagerAdapter: FragmentViewPagerAdapter
    lateinit var ids: MutableList<String>
    lateinit var fragments: MutableList<Fragment>
    lateinit var titles: MutableList<String>
    /**
     * Holds the Runnable posted in onViewCreated so onDestroyView can remove that exact instance.
     * It is null before the post and after removal.
     */
    private var selectFirstPage: Runnable? = null

    companion object {
        /**
         * Takes no arguments; the set of tabs is chosen from LiveCommonData only when the view is
         * created, not at construction.
         */
        @JvmStatic
        fun newInstance(): LiveSupportFragment = LiveSupportFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveSupportFragment",
            container
        )
        val onCreateView = inflater.inflate(R.layout.fragment_live_support, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveSupportFragment"
        )
        return onCreateView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the adapter and the indicator, since both read the lists this call
        // assigns.
        buildTab()
        viewPagerAdapter = FragmentViewPagerAdapter(
            childFragmentManager,
            titles.toTypedArray(),
            fragments
        )
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        // Runs after the adapter is set; the navigator and the binding read the titles and ids
        // built above.
        initMagicIndicator()
        // View.postDelayed queues the task even while the pager is not yet attached to a window,
        // and runs it after the 50 ms delay once the pager is attached.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.postDelayed(object : Runnable {
            @Transient
            var nbsHandler: NBSRunnableInspect? = NBSRunnableInspect()

            override fun run() {
                nbsHandler?.preRunMethod()
                // Looks the pager up again when it runs, so it acts on the current view; page 0 is
                // the LIVE tab.
                requireView().findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
                nbsHandler?.sufRunMethod()
            }
        }.also { selectFirstPage = it }, 50)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewPagerAdapter.clearData()
        requireView().findViewById<ViewPager>(R.id.viewPager)?.clearOnPageChangeListeners()
        // Removes only the delayed page selection posted by this fragment.
        selectFirstPage?.let { requireView().findViewById<ViewPager>(R.id.viewPager)?.removeCallbacks(it) }
        // Reset so a later view starts with no leftover reference; the next onViewCreated sets it
        // again.
        selectFirstPage = null
    }

    /**
     * The navigator adapter reads titles each time it is asked, so titles must already be filled.
     * For example, four tabs from buildTab give getCount 4 and four title views.
     */
    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return SimplePagerTitleView(context).apply {
                    // index comes from the navigator and runs from 0 until titles.size, so
                    // titles[index] stays in bounds as long as the list is not changed.
                    text = titles[index]
                    setPadding(DisplayUtils.dp2px(22), 0, DisplayUtils.dp2px(22), 0)
                    textSize = 13f
                    normalColor = Color.parseColor("#666666")
                    selectedColor = Color.parseColor("#333333")
                    // Tapping a title moves the pager to that title's index. The NBS enter/exit
                    // calls and the click-tracking call surround this jump to record the click.
                    setOnClickListener { clicked ->
                        NBSActionInstrumentation.onClickEventEnter(clicked)
                        requireView().findViewById<ViewPager>(R.id.viewPager)?.currentItem = index
                        SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                        NBSActionInstrumentation.onClickEventExit()
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // The line is 30 dp tall with a 15 dp corner radius, which is half the height
                    // and so rounds the ends fully. Both values are converted to pixels, and the
                    // colour is opaque white.
                    lineHeight = DisplayUtils.dp2px(30f).toFloat()
                    roundRadius = DisplayUtils.dp2px(15f).toFloat()
                    setColors(Color.parseColor("#ffffffff"))
                }
            }
        }
        // The MagicIndicator sits under the id scrollableTabGroup; if that lookup returns null,
        // the ?. call sets no navigator.
        requireView().findViewById<MagicIndicator>(R.id.scrollableTabGroup)?.navigator = commonNavigator
        // ids is passed in tab order with the same length as titles, so each tab index has exactly
        // one id.
        MagicIndicatorHelper.bind(
            requireView().findViewById(R.id.scrollableTabGroup),
            requireView().findViewById(R.id.viewPager),
            ids.toTypedArray()
        )
    }

    /**
     * The three fixed tabs use ExpenseType LIVE, WEEK and MONTH, in that order, and their ids and
     * titles share the same indexes.
     */
    fun buildTab() {
        titles = mutableListOf()
        ids = mutableListOf()
        fragments = mutableListOf()

        titles.add("本场")
        ids.add("A149t01b001")
        fragments.add(LiveSupportDetailFragment.newInstance(ExpenseType.LIVE))

        titles.add("本周")
        ids.add("A149t02b001")
        fragments.add(LiveSupportDetailFragment.newInstance(ExpenseType.WEEK))

        titles.add("本月")
        ids.add("A149t03b001")
        fragments.add(LiveSupportDetailFragment.newInstance(ExpenseType.MONTH))

        // Adds the TOTAL tab only when all three checks hold. For example, isGMRoom false,
        // isTotalRankSwitch true and isInMultiRoom false gives three tabs; with isInMultiRoom true
        // it gives four, and the indicator count becomes 4.
        if (!LiveCommonData.isGMRoom() && LiveCommonData.isTotalRankSwitch() && LiveCommonData.isInMultiRoom()) {
            titles.add("总榜")
            ids.add("A149t04b001")
            fragments.add(LiveSupportDetailFragment.newInstance(ExpenseType.TOTAL))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // NBS calls sit on either side of the superclass call here and in the overrides below, and
        // they change no state of this fragment.
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveSupportFragment"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveSupportFragment"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveSupportFragment",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveSupportFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Sends the visibility flag to the NBS session before the superclass handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
