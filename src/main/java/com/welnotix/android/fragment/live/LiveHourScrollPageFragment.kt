/*
 * Shows two hourly rank lists as swipeable pages under a tab strip and picks the starting page
 * from the viewer's star level. onViewCreated first fills three parallel lists through buildTab.
 * It passes the titles and fragments to the pager adapter, then builds the tab strip from the same
 * titles and ids, so index i in every list describes the same page. The starting page is chosen by
 * a Runnable posted 50 ms later on the pager. onDestroyView removes that Runnable and the pager's
 * page-change listeners.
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
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

@NBSInstrumented
class LiveHourScrollPageFragment : BaseFragment() {

    /**
     * Created in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewPagerAdapter: FragmentViewPagerAdapter

    /**
     * titles, ids and fragments are parallel lists where one index is one tab, so buildTab must
     * add to all three together or tabs and pages drift apart.
     */
    lateinit var titles: MutableList<String>
    lateinit var ids: MutableList<String>
    lateinit var fragments: MutableList<Fragment>

    /**
     * Kept as a field so onDestroyView can remove the exact instance that was posted.
     */
    private lateinit var selectDefaultPage: Runnable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_hour_scroll_page, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the adapter and indicator read the lateinit lists.
        buildTab()
        viewPagerAdapter = FragmentViewPagerAdapter(childFragmentManager, titles.toTypedArray(), fragments)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        // A limit equal to the page count (2 here) keeps both rank pages alive while switching.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        initMagicIndicator()

        // 星级小于20，默认选新星榜
        selectDefaultPage = Runnable {
            // Level 19 or below selects page 0 (新星榜) and level 20 or above selects page 1, so
            // level 19 gives 0 and level 20 gives 1; the nullable view makes this a no-op once the
            // view is gone.
            if (LiveCommonData.getStarLevel() <= 19) {
                view?.findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
            } else {
                view?.findViewById<ViewPager>(R.id.viewPager)?.currentItem = 1
            }
        }
        // Posting defers the selection until after onViewCreated returns, when the indicator below
        // has already been bound to the pager.
        requireView().findViewById<ViewPager>(R.id.viewPager).postDelayed(selectDefaultPage, 50)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes every page-change listener on the pager, not only ones this fragment added.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.clearOnPageChangeListeners()
        // Only the page selection posted by this fragment is removed from that handler.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.removeCallbacks(selectDefaultPage);
    }

    /**
     * 初始化 magic indicator
     */
    private fun initMagicIndicator() {
        // The navigator draws one title per entry of titles, with a line indicator behind the
        // selected one.
        val indicator = CommonNavigator(context)
        indicator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // This stays equal to the pager's page count only while buildTab keeps titles and
                // fragments the same length.
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = titles[index]
                // The padding is asymmetric: 16dp on the left and 26dp on the right.
                titleView.setPadding(DisplayUtils.dp2px(16), 0, DisplayUtils.dp2px(26), 0)
                titleView.textSize = 13f
                titleView.normalColor = Color.parseColor("#666666")
                titleView.selectedColor = Color.parseColor("#333333")
                // Tapping a tab moves the pager to the same index; the indicator then follows
                // through the binding below.
                titleView.setOnClickListener {
                    requireView().findViewById<ViewPager>(R.id.viewPager)?.currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicatorView = LinePagerIndicator(context)
                // A 15dp radius is half the 30dp height, so the white highlight has fully rounded
                // ends.
                indicatorView.lineHeight = DisplayUtils.dp2px(30f).toFloat()
                indicatorView.roundRadius = DisplayUtils.dp2px(15f).toFloat()
                indicatorView.setColors(Color.parseColor("#ffffffff"))
                return indicatorView
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.scrollableTabGroup)?.navigator = indicator
        // The ids are passed in the same order as titles, so each id matches the tab at its index.
        MagicIndicatorHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.scrollableTabGroup),
            requireView().findViewById<ViewPager>(R.id.viewPager),
            this.ids.toTypedArray())
    }

    fun buildTab() {
        titles = ArrayList()
        ids = ArrayList()
        fragments = ArrayList()

        // Insertion order fixes the indices: 新星榜 is 0 and 明星榜 is 1, which the star-level rule in
        // onViewCreated relies on.
        titles.add("新星榜")
        ids.add("A165b006")
        fragments.add(LiveHourRankFragment.newInstance(ExpenseType.HOUR_RANK_NEWSTAR))

        titles.add("明星榜")
        ids.add("A165b007")
        fragments.add(LiveHourRankFragment.newInstance(ExpenseType.HOUR_RANK))

    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onResume() {
        super.onResume()
    }
}
