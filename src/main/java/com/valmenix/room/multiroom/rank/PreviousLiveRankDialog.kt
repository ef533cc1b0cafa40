/*
 * Builds a dialog with three ranking pages, each a LivePartyDetailRankFragment for the same
 * oneLevelCode and twoLevelCode but a different period code (HOUR, DAY, WEEK), shown in a
 * ViewPager2 under a MagicIndicator tab strip. The titles and fragments lists are filled in
 * parallel in onCreate, so titles[i] labels fragments[i], and the pager adapter and the tab
 * adapter both read them by position. The pager is hosted by the activity found from the dialog's
 * context, so its fragments are registered with that activity's fragment manager, and dismiss
 * removes them there.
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
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.dialog.BaseDialog

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 直播间上期榜单
 */
class PreviousLiveRankDialog(context: Context) :
        BaseDialog(context, R.layout.dialog_previous_live_rank, true) {

    var titles = mutableListOf<String>()
    /**
     * Holds the exact instances that createFragment hands out and that dismiss later removes;
     * nothing is rebuilt per position.
     */
    var fragments = mutableListOf<Fragment>()
    lateinit var viewPagerAdapter: FragmentStateAdapter
    /**
     * Both codes are public and are read when onCreate builds the fragments and when getIndicator
     * picks a color, so a caller must set them before the dialog is first shown; later changes do
     * not reach pages already created.
     */
    var oneLevelCode = RankType.LIVE.code
    var twoLevelCode = RankType.HERO.code

    /**
     * These lookups run in the constructor and use the result directly, so the layout passed to
     * BaseDialog must already be set here or the calls throw.
     */
    init {

        findViewById<ConstraintLayout>(R.id.parentView)
                .background = DrawableHelper.getDrawable(context, R.color.color_7834FF, 0f, 0f, 12f, 12f)

        findViewById<TextView>(R.id.textViewTitle).text = "直播英豪榜往期榜单"

        // Goes through the overridden dismiss, so closing from the back image also removes the
        // page fragments.
        findViewById<ImageView>(R.id.imageViewBack).clickDelay {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first label is derived from the current time through TimeUtils.msToH once per
        // onCreate, so it stays fixed while the dialog is open.
        val currentTimeMillis = System.currentTimeMillis()
        titles.add("${TimeUtils.msToH(currentTimeMillis)}")
        // All three pages get the same level codes and the same trailing flag; only the RankType
        // period code differs.
        fragments.add(
                LivePartyDetailRankFragment().newInstance(oneLevelCode, twoLevelCode, RankType.HOUR.code,true)
        )

        titles.add("昨日榜")
        fragments.add(
                LivePartyDetailRankFragment().newInstance(oneLevelCode, twoLevelCode, RankType.DAY.code,true)
        )
        titles.add("上周榜")
        fragments.add(
                LivePartyDetailRankFragment().newInstance(oneLevelCode, twoLevelCode, RankType.WEEK.code,true)
        )

        // Called after titles is filled, because the navigator attached inside reads getCount and
        // the titles from this list.
        initMagicIndicator()

        // The !! throws unless the context resolves to a FragmentActivity, so the dialog must be
        // created from such a context.
        viewPagerAdapter = object : FragmentStateAdapter(ActivityManager.scanForFragmentActivity(context)!!) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        findViewById<ViewPager2>(R.id.viewPager).adapter = viewPagerAdapter
        // With three pages, a limit of 3 keeps every page alive once loaded, so switching tabs
        // does not recreate them.
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = fragments.size
        findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            // Each tab click moves the pager to that index; the pager-to-tab link is set up
            // separately by MagicIndicatorHelper.bind.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)

                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setPadding(DisplayUtils.dp2px(22), 0, DisplayUtils.dp2px(22), 0)
                simplePagerTitleView.textSize = 12f
                simplePagerTitleView.normalColor = Color.parseColor("#80ffffff")
                simplePagerTitleView.selectedColor = Color.parseColor("#ffffff")

                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager)?.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // The indicator is a pill 30dp high with a 15dp radius, half its height, so its
                // ends are fully round.
                linePagerIndicator.lineHeight = DisplayUtils.dp2px(30f).toFloat()
                linePagerIndicator.roundRadius = DisplayUtils.dp2px(15f).toFloat()
                // Only the LIVE code gets the first color; any other oneLevelCode gets the second.
                if (oneLevelCode == RankType.LIVE.code) {
                    linePagerIndicator.colors = Color.parseColor("#9F78FF")
                } else {
                    linePagerIndicator.colors = Color.parseColor("#B95EFF")
                }
                return linePagerIndicator
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = commonNavigator
        MagicIndicatorHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager2>(R.id.viewPager))
    }

    override fun dismiss() {
        // The base dismiss runs first, then all pages are removed from the activity's fragment
        // manager in one transaction; if no FragmentActivity is found, the safe calls skip the
        // removal, and commitAllowingStateLoss lets the commit go through even after the activity
        // has saved its state.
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
