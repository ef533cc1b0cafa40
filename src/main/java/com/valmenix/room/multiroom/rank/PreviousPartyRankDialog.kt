/*
 * Builds a dialog with three ranking tabs, each a LivePartyChildRankFragment for the constructor's
 * code and one rank type (FUNNY, HERO, GLAMOUR), shown in a ViewPager2 under a MagicIndicator tab
 * strip. Unlike the live variant, titles and fragments are filled in the constructor, while the
 * pager adapter and tab navigator are attached in onCreate, so both lists are complete before any
 * adapter reads them. Both adapters look entries up by position, so titles[i] must label
 * fragments[i]. The fragments are hosted by the context's activity and are removed from its
 * fragment manager on dismiss.
 */
package com.valmenix.room.multiroom.rank

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valmenix.room.R
import com.valmenix.room.multiroom.data.RankType
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.common.tabindicator.FixSizePagerTitleView
import com.welnotix.android.widget.common.tabindicator.GradientLinePagerindicator
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.dialog.BaseDialog

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 派对上期榜单
 */
class PreviousPartyRankDialog(code: Int, context: Context) : BaseDialog(context, R.layout.dialog_previous_party_rank, true) {

    var titles = mutableListOf<String>()
    /**
     * Holds the instances createFragment returns and the list dismiss walks to remove them, so any
     * page added here needs a matching title.
     */
    var fragments = mutableListOf<Fragment>()
    lateinit var viewPagerAdapter: FragmentStateAdapter

    /**
     * Fragments are made here rather than in onCreate, so code is fixed at construction and shared
     * by all three tabs, which differ only in rank type.
     */
    init {

        findViewById<ConstraintLayout>(R.id.parentView)
                .background = DrawableHelper.getDrawable(context, R.color.color_A635FF, 0f, 0f, 12f, 12f)

        findViewById<TextView>(R.id.textViewTitle).text = "派对榜往期榜单"

        titles.add("厅排名")
        fragments.add(
                LivePartyChildRankFragment().newInstance(code, RankType.FUNNY.code,true)
        )

        titles.add("英豪榜")
        fragments.add(
                LivePartyChildRankFragment().newInstance(code, RankType.HERO.code,true)
        )


        titles.add("小时榜")
        fragments.add(
                LivePartyChildRankFragment().newInstance(code, RankType.GLAMOUR.code,true)
        )

        // Goes through the overridden dismiss, so closing also removes the page fragments.
        findViewById<ImageView>(R.id.imageViewBack).clickDelay {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the constructor has filled titles, so the navigator sees all three tabs when
        // it is attached.
        initMagicIndicator()

        // The !! throws unless the context resolves to a FragmentActivity; the pages are then
        // registered with that activity's fragment manager.
        viewPagerAdapter = object : FragmentStateAdapter(ActivityManager.scanForFragmentActivity(context)!!) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        findViewById<ViewPager2>(R.id.viewPager).adapter = viewPagerAdapter
        // With three pages, a limit of 3 keeps all of them alive after first load.
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = fragments.size
        findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
    }


    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Titles switch between the normal size 14f and the selected size 16f as the
                // selected tab changes.
                val simplePagerTitleView = FixSizePagerTitleView(context)

                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.normalTextSize = 14f
                simplePagerTitleView.selectTextSize = 16f
                simplePagerTitleView.normalColor = Color.parseColor("#80ffffff")
                simplePagerTitleView.selectedColor = Color.parseColor("#ffffff")


                // Tab clicks drive the pager; the reverse link from pager to tabs comes from
                // MagicIndicatorHelper.bind.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager)?.currentItem = index
                }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val pagerindicator = GradientLinePagerindicator(context)
                // MODE_EXACTLY makes the line use lineWidth, so the indicator is a fixed 12dp bar
                // rather than matching the tab width.
                pagerindicator.mode = LinePagerIndicator.MODE_EXACTLY
                pagerindicator.lineHeight = DisplayUtils.dp2px(3f).toFloat()//线高
                pagerindicator.lineWidth = DisplayUtils.dp2px(12f).toFloat()//线宽
                pagerindicator.roundRadius = DisplayUtils.dp2px(2f).toFloat()//线圆角
                // Both gradient stops are the same value, so the line has one uniform color.
                pagerindicator.setGradientColors("#FFFFFF".parseColor(), "#FFFFFF".parseColor())//线颜色
                return pagerindicator

            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = commonNavigator
        MagicIndicatorHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager2>(R.id.viewPager))
    }

    override fun dismiss() {
        // Base dismiss first, then one transaction removes every page from the activity's fragment
        // manager; with no FragmentActivity the safe calls skip it, and commitAllowingStateLoss
        // lets the commit pass after the activity has saved its state.
        super.dismiss()
        val beginTransaction = ActivityManager.scanForFragmentActivity(context)?.supportFragmentManager?.beginTransaction()
        for (item in fragments) {
            beginTransaction?.remove(item)
        }
        beginTransaction?.commitAllowingStateLoss()
    }

    override fun needFixNavBar(): Boolean {
        return true
    }
}
