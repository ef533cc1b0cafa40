/*
 * Shows a two-page ranking screen: a ViewPager with one LoveRankDetailFragment per expense period
 * (weekly, then total) under a MagicIndicator tab strip. onViewCreated calls buildTab first to
 * fill the titles and fragments lists, builds the pager adapter from them, and then wires the
 * indicator, which reads the same lists. A delayed runnable then selects the first page, and
 * onDestroyView cancels it if it is still pending and clears the adapter. The other lifecycle
 * overrides only wrap their superclass calls in NBS tracing hooks.
 */
package com.welnotix.android.fragment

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
class LoveRankFragment : BaseFragment() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Assigned only in buildTab, so reading this or the next three lists before onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fragments: MutableList<Fragment>
    lateinit var viewPagerAdapter: FragmentViewPagerAdapter
    lateinit var titles: MutableList<String>
    lateinit var ids: MutableList<String>
    /**
     * Keeps the posted runnable so that onDestroyView can remove it from the pager's message
     * queue.
     */
    private var selectFirstPageRunnable: Runnable? = null


    companion object {
        @JvmStatic
        fun newInstance(): LoveRankFragment {
            return LoveRankFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,
                "com.welnotix.android.fragment.LoveRankFragment", container)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_live_support, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,
                "com.welnotix.android.fragment.LoveRankFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        buildTab()

        // The child fragment manager nests the pages under this fragment; titles[i] labels
        // fragments[i], so both lists must keep the same order and length.
        viewPagerAdapter = FragmentViewPagerAdapter(childFragmentManager, titles.toTypedArray(), fragments)

        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        // With two pages, a limit of 2 keeps both detail fragments alive, so switching tabs does
        // not rebuild either page.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size

        // Runs after the adapter is set because the navigator's count and titles come from the
        // titles list.
        initMagicIndicator()

        // also() stores the runnable before it is posted, and the 50 ms delay means the selection
        // of page 0 happens no sooner than that after the view is set up.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.postDelayed(object : Runnable {
            @Transient
            var nbsHandler: NBSRunnableInspect? = NBSRunnableInspect()

            override fun run() {
                nbsHandler?.preRunMethod()
                requireView().findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
                nbsHandler?.sufRunMethod()
            }
        }.also { selectFirstPageRunnable = it }, 50L)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewPagerAdapter.clearData()
        // Removes every page-change listener registered on the pager, so none outlive this view.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.clearOnPageChangeListeners()
        // Drops the delayed page selection if still pending, whose body calls
        // requireView() and would throw once the view is gone.
        selectFirstPageRunnable?.let { requireView().findViewById<ViewPager>(R.id.viewPager)?.removeCallbacks(it) }
        // Cleared so that a later destroy does not try to remove a callback that has already run
        // or been removed.
        selectFirstPageRunnable = null
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The tab count follows titles.size, which matches the page count only while titles
            // and fragments stay in step.
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                // The Int overload of dp2px gives 22 dp of padding on both sides of each title;
                // the indicator below uses the Float overload.
                simplePagerTitleView.setPadding(DisplayUtils.dp2px(22), 0, DisplayUtils.dp2px(22), 0)
                simplePagerTitleView.textSize = 13f
                simplePagerTitleView.normalColor = Color.parseColor("#666666")
                simplePagerTitleView.selectedColor = Color.parseColor("#333333")
                // Tapping a tab moves the pager to that tab's index; the NBS enter and exit calls
                // wrap the whole handler.
                simplePagerTitleView.setOnClickListener { v ->
                    NBSActionInstrumentation.onClickEventEnter(v)
                    requireView().findViewById<ViewPager>(R.id.viewPager)?.currentItem = index
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val linePagerIndicator = LinePagerIndicator(context)
                // A 30 dp line height with a 15 dp radius (half the height) gives fully rounded
                // ends, a pill shape drawn behind the selected title.
                linePagerIndicator.setLineHeight(DisplayUtils.dp2px(30f).toFloat())
                linePagerIndicator.setRoundRadius(DisplayUtils.dp2px(15f).toFloat())
                linePagerIndicator.setColors(Color.parseColor("#ffffffff"))
                return linePagerIndicator
            }

        }
        // The navigator is set before bind so that the indicator already has its tabs when it is
        // linked to the pager.
        requireView().findViewById<MagicIndicator>(R.id.scrollableTabGroup)?.navigator = commonNavigator
        MagicIndicatorHelper.bind(requireView().findViewById<MagicIndicator>(R.id.scrollableTabGroup),
                requireView().findViewById<ViewPager>(R.id.viewPager), *ids.toTypedArray())
    }

    /**
     * Each call replaces all three lists with new ArrayLists, so a view created again after
     * onDestroyView gets new detail fragments instead of the old ones.
     */
    fun buildTab() {
        titles = ArrayList<String>()
        ids = ArrayList<String>()
        fragments = ArrayList<Fragment>()
        titles.add("本周")
        fragments.add(LoveRankDetailFragment.newInstance(ExpenseType.WEEK))

        titles.add("累计")
        fragments.add(LoveRankDetailFragment.newInstance(ExpenseType.TOTAL))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the trace covers the superclass's creation work.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name,
                "com.welnotix.android.fragment.LoveRankFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name,
                "com.welnotix.android.fragment.LoveRankFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(javaClass.name, "com.welnotix.android.fragment.LoveRankFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.welnotix.android.fragment.LoveRankFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
