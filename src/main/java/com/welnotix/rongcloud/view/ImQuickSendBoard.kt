/*
 * Hosts three `ImQuickSendFragment` pages in a `ViewPager2`, with a `MagicIndicator` tab strip
 * above them. After construction only the layout is inflated. Pages and tabs are built only when a
 * non-null `conversationFragment` is assigned: the setter first creates the adapter and pages,
 * then builds the navigator and binds it to the pager. `titles` and `fragments` run in parallel by
 * index, so tab i selects page `newInstance(i)`. Assigning another fragment rebuilds the adapter
 * and page list from scratch.
 */
package com.welnotix.rongcloud.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.valmenix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.ViewPager2FragmentAdapter
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.common.tabindicator.GradientLinePagerindicator
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.common.tabindicator.ScaleTransitionPagerTitleView
import com.welnotix.rongcloud.fragment.ImQuickSendFragment

import io.rong.imkit.fragment.ConversationFragment

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ImQuickSendBoard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Page list handed to the adapter. It is cleared before being refilled, so repeated setup does
     * not pile up duplicate pages.
     */
    val fragments = mutableListOf<BaseFragment>()
    /**
     * Tab labels; `getCount` returns this list's size, so it must stay the same length as
     * `fragments` or tabs and pages will no longer line up.
     */
    val titles = mutableListOf("文字", "语音", "图片")
    var adapter : ViewPager2FragmentAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_im_quick_send_board, this, true)
    }

    /**
     * Runs after `initViewPager2` in the setter, so the pager already has its adapter when
     * `MagicIndicatorHelper.bind` links the two.
     */
    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val roundPagerTitleView = ScaleTransitionPagerTitleView(context)
                roundPagerTitleView.text = titles[index]
                roundPagerTitleView.setTextSize(16f)
                roundPagerTitleView.setNormalColor("#666666".parseColor())
                roundPagerTitleView.setSelectedColor("#333333".parseColor())
                // Tapping a tab jumps the pager to the page with the same index.
                roundPagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager2).currentItem = index
                }
                return roundPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // `MODE_EXACTLY` draws a 12dp line under the selected tab regardless of the
                // title's width. The two gradient colours are identical, so the line is a solid
                // colour.
                return GradientLinePagerindicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    yOffset = 5f.dp
                    lineWidth = 12f.dp
                    lineHeight = 3f.dp
                    roundRadius = 2f.dp
                    setGradientColors("#8955F7".parseColor(),
                        "#8955F7".parseColor())
                }
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = commonNavigator
        MagicIndicatorHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager2>(R.id.viewPager2))
    }

    private fun initViewPager2(fragment: Fragment) {
        // The adapter is built on the passed fragment rather than on this view, and a new one
        // replaces any earlier adapter.
        adapter = ViewPager2FragmentAdapter(fragment)
        findViewById<ViewPager2>(R.id.viewPager2)?.adapter = adapter
        findViewById<ViewPager2>(R.id.viewPager2)?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        fragments.apply {
            clear()
            add(ImQuickSendFragment.newInstance(0))
            add(ImQuickSendFragment.newInstance(1))
            add(ImQuickSendFragment.newInstance(2))
        }
        // Data is pushed only after the list holds all three pages.
        adapter?.setData(fragments)
    }

    var conversationFragment: ConversationFragment? = null
        set(value) {
            field = value
            value?.let {
                initViewPager2(it)
                initMagicIndicator()
            }
        }

}
