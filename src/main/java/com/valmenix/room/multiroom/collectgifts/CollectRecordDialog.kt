/*
 * A bottom-anchored, full-screen dialog that shows gift-collection records across three ViewPager2
 * pages. onCreate builds one CollectGiftFragment per entry in titles. Each fragment gets a
 * "status" argument of 100, 110 or 200 and a dismissDialog callback that closes this dialog.
 * initView then sets the pager's adapter over fragmentList and builds a MagicIndicator tab strip
 * whose labels come from titles by the same index. dismiss moves the pager's adapter into
 * pagerAdapter, and a later show puts it back, so the same fragment instances are reused between
 * showings.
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

/**
 * 礼物收集记录
 */
class CollectRecordDialog(context: Context) : BaseDialog(
    context, R.layout.dialog_collect_gifts_record,
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
    Gravity.BOTTOM, getTheme(context)
) {

    /**
     * The order of titles fixes both the tab text and, through the index in onCreate, which status
     * each page gets. getTitleView indexes titles using fragmentList's size, so titles must be at
     * least as long as fragmentList.
     */
    private var titles = arrayListOf("众筹中", "待表演", "表演完成")
    /**
     * Filled in onCreate and never cleared, so the pager adapter keeps returning these same
     * instances after dismiss and show.
     */
    val fragmentList: ArrayList<Fragment> = arrayListOf()
    /**
     * Null until the first dismiss, where it receives the detached adapter so that show can
     * restore it.
     */
    private var pagerAdapter: FragmentStateAdapter? = null
    override fun getContPaddingBottom(): View? {
        return findViewById(R.id.bottom)
    }

    /**
     * On the first call, super.show runs onCreate, which already sets an adapter, so the restore
     * below is skipped. On later calls, the adapter saved by dismiss is reattached only if the
     * pager has none and one was saved.
     */
    override fun show() {
        super.show()
        val viewPager: ViewPager2? = findViewById(R.id.viewPager)
        if (viewPager != null && viewPager.adapter == null && pagerAdapter != null) {
            viewPager.adapter = pagerAdapter
        }
        // The close listener is set again on each show; tapping tvSpace goes through this class's
        // dismiss, which also detaches the pager adapter.
        val tvSpace = findViewById<ImageView>(R.id.tvSpace)
        tvSpace.clickDelay{
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the index is used: 0, 1 and 2 map to status 100, 110 and 200, and a title at any
        // further index would get no fragment.
        titles.forEachIndexed { index, _ ->
            when (index) {
                0 -> {
                    val fragment = CollectGiftFragment()
                    // Lets the page close the whole dialog through this class's dismiss.
                    fragment.dismissDialog = {
                        dismiss()
                    }
                    fragmentList.add(fragment)
                    // 可以给 Fragment 传递参数
                    val args = Bundle()
                    // The same codes 100, 110 and 200 are the branches
                    // GiftCollectRecordAdapter.convert switches on.
                    args.putInt("status", 100)
                    fragment.arguments = args
                }

                1 -> {
                    val fragment = CollectGiftFragment()
                    fragment.dismissDialog = {
                        dismiss()
                    }
                    fragmentList.add(fragment)
                    // 可以给 Fragment 传递参数
                    val args = Bundle()
                    args.putInt("status", 110)
                    fragment.arguments = args
                }

                2 -> {
                    val fragment = CollectGiftFragment()
                    fragment.dismissDialog = {
                        dismiss()
                    }
                    fragmentList.add(fragment)
                    // 可以给 Fragment 传递参数
                    val args = Bundle()
                    args.putInt("status", 200)
                    fragment.arguments = args
                }
            }
        }
        // Must run after fragmentList is filled, because both the pager adapter and the navigator
        // adapter take their counts from it.
        initView()
    }

    private fun initView() {
        val  viewPager = findViewById<ViewPager2>(R.id.viewPager)
        // The adapter is bound to the Activity found from the dialog's context, which must be a
        // FragmentActivity for the cast to succeed. createFragment hands back the stored instances
        // rather than creating new ones.
        viewPager.adapter = object : FragmentStateAdapter(ActivityManager.scanForActivity(context) as FragmentActivity) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }

        }
       // Keeps one page on each side of the current one alive.
       findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1

        val commonNavigator = CommonNavigator(context)
        // Places the selected title at 15 percent of the strip's width when the navigator scrolls.
        commonNavigator.scrollPivotX = 0.15f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = fragmentList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)
                titleView.text = titles[index]
                titleView.textSize = 16f
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.color_999999))
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.color_333333))
                // Tapping a tab only sets the pager's current item to that tab's index.
                titleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager).currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = GradientLinePagerindicator(context)
                // With MODE_EXACTLY, the line is exactly lineWidth (12dp) wide under every tab
                // instead of following each title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                indicator.yOffset = 3f.dp
                indicator.lineWidth = 12f.dp
                indicator.roundRadius = 24f.dp
                indicator.setGradientColors("#C669FF".parseColor(), "#9C55F7".parseColor())
                return indicator
            }
        }

        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        MagicIndicatorHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager2>(R.id.viewPager))

    }


    override fun dismiss() {
        super.dismiss()
        val viewPager: ViewPager2? = findViewById(R.id.viewPager)
        if (viewPager != null && viewPager.adapter != null) {
            // The safe cast yields null if the adapter is not a FragmentStateAdapter, which leaves
            // show nothing to restore.
            pagerAdapter = viewPager.adapter as? FragmentStateAdapter
            viewPager.adapter = null
        }
        fragmentList.forEach {
            it.onDestroyView()
        }
    }
}
