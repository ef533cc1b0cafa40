/*
 * Shows a full-width sheet anchored to the bottom that holds two tabs in a ViewPager2, with a
 * MagicIndicator tab strip. onCreate first builds the settings fragment and then the gameplay
 * fragment, wiring each one's callback to dismiss this dialog. Only after that does it call
 * initView, because the pager adapter and the navigator both take their counts and items from
 * fragmentList. The titles list is read by the same index, so its order must match fragmentList.
 */
package com.valmenix.room.multiroom.dialog.partysetting

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valmenix.room.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.DisplayUtils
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

/**
 * The default context is the current activity from ActivityManager, force-unwrapped, so building
 * the dialog with no arguments requires that an activity is tracked at that moment.
 */
class PartySettingDialog(
    context: Context = ActivityManager.mCurrentActivity!!,
    layoutResID: Int = R.layout.party_dialg_setting
) : BaseDialog(context, layoutResID, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {
    override fun getContPaddingBottom(): View = findViewById<ViewPager2>(R.id.viewPager)
    /**
     * Filled in onCreate; entry i is both pager page i and tab i, labelled by titles[i].
     */
    val fragmentList = ArrayList<Fragment>()
    private var titles = arrayListOf("派对设置", "派对玩法")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each tab gets a callback object that just closes this dialog, so any action inside a tab
        // can end the whole sheet.
        PartySettingFragment().also { mFragment ->
            mFragment.callback = object : PartySettingFragment.Callback {
                override fun dismiss() {
                    this@PartySettingDialog.dismiss()
                }
            }
            fragmentList.add(mFragment)
        }
        PartyPlayWayFragment().also { mFragment ->
            mFragment.callback = object : PartySettingFragment.Callback {
                override fun dismiss() {
                    this@PartySettingDialog.dismiss()
                }
            }
            fragmentList.add(mFragment)
        }
        // Must run after fragmentList is filled, since both adapters read its size for their
        // counts.
        initView()
    }

    private fun initView() {
        // scanForActivity resolves the dialog's context to its activity, and the cast requires a
        // FragmentActivity for FragmentStateAdapter; any other activity type throws
        // ClassCastException here.
        val activity = ActivityManager.scanForActivity(context)
        findViewById<ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(activity as FragmentActivity) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the instances built in onCreate rather than new ones, so the callbacks
                // set there stay on the fragments the pager shows.
                return fragmentList[position]
            }
        }

        // With two pages and a limit of 1, the page beside the current one is kept alive as well,
        // so both tabs can stay created.
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setScrollPivotX(0.15f)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                // The count comes from fragmentList, so a third fragment without a matching title
                // would make titles[index] throw IndexOutOfBoundsException.
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setPadding(DisplayUtils.dp2px(16), 0,DisplayUtils.dp2px(26), 0)
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"))
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"))

                // Tapping a title moves the pager straight to that index.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager)?.currentItem = index
                }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = GradientLinePagerindicator(context)
                // MODE_EXACTLY draws the line at the fixed 12dp width set below rather than at the
                // title's width, offset 3dp, with a 24dp radius and a two-colour gradient fill.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                indicator.setYOffset(3f.dp)
                indicator.setLineWidth(12f.dp)
                indicator.setRoundRadius(24f.dp)
                indicator.setGradientColors("#C669FF".parseColor(), "#9C55F7".parseColor())
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // Called after the navigator is assigned, so the strip exists when it is bound to the
        // pager's page changes.
        MagicIndicatorHelper.bind(
            findViewById<MagicIndicator?>(R.id.magicIndicator),
            findViewById<ViewPager2>(R.id.viewPager)
        )

    }

}
