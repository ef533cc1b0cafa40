/*
 * Bottom sheet dialog with four tabs: a start-crowdfunding page, then CollectGiftsFragment lists
 * for the CROWDING, WAIT_ACT and FINISH statuses. The tabs sit in a ViewPager2 tied to a
 * MagicIndicator tab bar. onCreate builds all four fragments into fragmentList before initView,
 * and both the pager adapter and the navigator read their counts from that list. The fragments
 * live in the host activity's fragment manager, which is why dismiss tears them down there
 * explicitly.
 */
package com.valmenix.room.multiroom.collectgifts

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valmenix.room.R
import com.valmenix.room.multiroom.dialog.roomLottery.LotteryTipsDialog
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.common.tabindicator.GradientLinePagerindicator
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.common.tabindicator.ScaleTransitionPagerTitleView
import com.welnotix.android.widget.dialog.BaseDialog

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class CollectGiftsSettingDialog(context: Context) : BaseDialog(
    context, R.layout.dialog_collect_gifts_setting,
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.BOTTOM, BaseDialog.getTheme(context)
) {
    /**
     * The order here must match the index order of fragmentList, because each title is looked up
     * by its tab index.
     */
    private var titles = arrayListOf("发起众筹", "众筹中", "待表演", "已完成")
    val fragmentList = ArrayList<Fragment>()
    override fun getContPaddingBottom(): View {
        return findViewById(R.id.bottom)
    }

    override fun needFixNavBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each index maps to one fragment. The first tab gets a callback that lets it close this
        // dialog, but only while the dialog is still showing.
        for(i in titles.indices){
            when(i){
                 0 -> {
                     var fragment = InitiateCrowdFragment().apply {
                         callback = object : InitiateCrowdFragment.Callback {
                             override fun dismiss() {
                                 if(this@CollectGiftsSettingDialog.isShowing){
                                     this@CollectGiftsSettingDialog.dismiss()
                                 }
                             }

                         }
                     }
                    fragmentList.add(fragment)
                }
                1 -> {
                    var fragment = CollectGiftsFragment().apply {
                        val bundle = Bundle().apply {
                            putInt(STATUS, CROWDING)
                        }
                        arguments = bundle
                    }
                    fragmentList.add(fragment)
                }
                2 -> {
                    var fragment = CollectGiftsFragment().apply {
                        val bundle = Bundle().apply {
                            putInt(STATUS, WAIT_ACT)
                        }
                        arguments = bundle
                    }
                    fragmentList.add(fragment)
                }
                3 -> {
                    var fragment = CollectGiftsFragment().apply {
                        val bundle = Bundle().apply {
                            putInt(STATUS, FINISH)
                        }
                        arguments = bundle
                    }
                    fragmentList.add(fragment)
                }
            }
        }
        initView()
        initListener()
    }


    private fun initView() {
        findViewById<ViewPager2>(R.id.viewPager).adapter = object :
            FragmentStateAdapter(ActivityManager.scanForActivity(context) as FragmentActivity) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                // Hands back the prebuilt instance rather than creating a new one, so the
                // arguments set in onCreate are used.
                return fragmentList[position]
            }

        }
        // Keeps one page on each side of the current tab alive.
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.15f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.color_999999)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.color_333333)
                // Tapping a title switches the pager to that tab's index.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(index)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val gradientLinePagerindicator = GradientLinePagerindicator(context)
                // The indicator uses a fixed 12dp line, a 3dp offset and a 24dp radius, in the
                // same purple gradient used for the send-gift button.
                gradientLinePagerindicator.mode = LinePagerIndicator.MODE_EXACTLY
                gradientLinePagerindicator.yOffset = 3f.dp
                gradientLinePagerindicator.lineWidth = 12f.dp
                gradientLinePagerindicator.roundRadius = 24f.dp
                gradientLinePagerindicator.setGradientColors("#C669FF".parseColor(), "#9C55F7".parseColor())
                return gradientLinePagerindicator
            }
        }

        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // Keeps the tab bar in step with the pager's page changes.
        MagicIndicatorHelper.bind(
            findViewById(R.id.magicIndicator),
            findViewById<ViewPager2>(R.id.viewPager)
        )
    }

    private fun initListener() {
        // The rule icon opens a LotteryTipsDialog set to show the crowdfunding text.
        findViewById<ImageView>(R.id.imageViewRule).clickDelay {
            LotteryTipsDialog(context).apply {
                showCollectGiftsText()
                show()
            }
        }

    }

    /**
     * After closing, this calls onDestroyView on each fragment, then removes the added ones in one
     * transaction. commitAllowingStateLoss lets the commit go through even after the activity has
     * saved its state.
     */
    override fun dismiss() {
        super.dismiss()
        fragmentList.forEach {
            it.onDestroyView()
        }
        val transaction = (ActivityManager.scanForActivity(context) as FragmentActivity)
            .supportFragmentManager.beginTransaction()
        fragmentList.forEach {
            if (it.isAdded) transaction.remove(it)
        }
        transaction.commitAllowingStateLoss()
    }
}
