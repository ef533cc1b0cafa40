/*
 * Builds a two-tab page: a tab title strip over a ViewPager2, both driven by the same titles and
 * fragments lists. onViewCreated fills those lists first, then builds the strip, then the pager,
 * because both adapters read the lists by index and size. Tapping a title moves the pager to that
 * index, and MagicIndicatorHelper.bind is given both views so the strip and the pager are tied
 * together.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.dp
import com.welnotix.android.widget.common.tabindicator.GradientLinePagerindicator
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_live_tool_invite_page.view.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

@NBSInstrumented
class LiveToolInvitePageFragment : BaseFragment() {

    /**
     * Parallel to fragments: the title at index i labels the page at index i, and the strip's
     * count comes from this list's size.
     */
    var titles: MutableList<String> = arrayListOf()
    /**
     * Pages in tab order; the pager's item count is this list's size, so it must stay the same
     * length as titles.
     */
    var fragments: MutableList<Fragment> = arrayListOf()

    companion object {
        @JvmStatic
        fun newInstance(): LiveToolInvitePageFragment {
            return LiveToolInvitePageFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_live_tool_invite_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the other two init calls, since their adapters read titles and
        // fragments.
        initData()
        initMagicIndicator()
        initViewPager()
    }

    private fun initData() {
        // Clearing first means a recreated view on the same fragment instance rebuilds exactly two
        // tabs instead of appending duplicates.
        titles.clear()
        fragments.clear()

        /**
         * 0 = 近期的主播  1= 关注的主播
         */
        titles.add("近期的主播")
        // The argument is the tab's list type, matching its position here: 0 for the first tab, 1
        // for the second.
        fragments.add(LiveToolInviteListFragment.newInstance(0))

        titles.add("关注的主播")
        fragments.add(LiveToolInviteListFragment.newInstance(1))
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return SimplePagerTitleView(context).apply {
                    // index comes from the navigator and is below titles.size, since getCount
                    // returns that size.
                    val title = titles[index]
                    height = 27.dp
                    gravity = Gravity.CENTER
                    text = title
                    setPadding(16.dp, 0, 16.dp, 0)
                    textSize = 13f
                    normalColor = Color.parseColor("#80ffffff")
                    selectedColor = Color.parseColor("#ffffff")
                    // The view is looked up when the title is clicked, not when the title is
                    // built, and the pager jumps straight to the tab with the same index.
                    setOnClickListener {
                        requireView().viewPager?.apply {
                            currentItem = index
                        }
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return GradientLinePagerindicator(context).apply {
                    // The 27dp line height equals the 27dp title height set above.
                    setLineHeight(DisplayUtils.dp2px(27f).toFloat())
                    roundRadius = DisplayUtils.dp2px(47f).toFloat()
                    setGradientColors("#C669FF".parseColor(), "#9C55F7".parseColor())
                }
            }
        }

        // The navigator is attached before bind is called with the strip and the pager.
        requireView().magicIndicator?.navigator = commonNavigator
        MagicIndicatorHelper.bind(requireView().magicIndicator, requireView().viewPager)
    }

    lateinit var viewPagerAdapter: FragmentStateAdapter

    private fun initViewPager() {
        // Pages are served from the prebuilt fragments list by position rather than created inside
        // createFragment.
        viewPagerAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        requireView().viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
        requireView().viewPager.adapter = viewPagerAdapter
        // Keeps one page on each side of the current one, so with two tabs both pages stay
        // created.
        requireView().viewPager.offscreenPageLimit = 1
    }

}
