/*
 * Shows a dialog with two swipeable contribution-list pages: page 0 is built for uid and page 1
 * for otherUid. showUserContribution picks the starting page, wires the ViewPager2, the tab
 * navigator and the background, then shows the dialog. The page list and the page-change callback
 * are created once and reused. The adapter, the navigator and the starting page are set again on
 * every call. Selecting a page, by swiping or by tapping its title, changes the background image
 * through the registered callback.
 */
package com.valmenix.room.liveroom.pk

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.donkingliang.consecutivescroller.ConsecutiveViewPager2
import com.valmenix.room.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.putLong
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
 * Description : PK双方贡献榜弹窗
 */

class PKUserDialog(context: Context) : BaseDialog(context, R.layout.dialog_pk_user, true) {

    /**
     * Filled only when empty, so later calls keep the first two fragments. Index 0 holds the uid
     * list and index 1 the otherUid list. The adapter and the navigator both read their counts
     * from this list.
     */
    val fragmentList = mutableListOf<Fragment>()

    /**
     * Tab titles are indexed by page position, so this array must have one entry per entry in
     * fragmentList.
     */
    private val titles = arrayOf("\u6211\u65b9\u8d21\u732e\u699c", "\u5bf9\u65b9\u8d21\u732e\u699c")
    /**
     * This is the page shown when the dialog opens. showUserContribution sets it to 1 when isMy is
     * false and to 0 otherwise.
     */
    var curr = 0

    /**
     * initViewpager runs on every showUserContribution. This flag keeps the page-change callback
     * from being added again each time.
     */
    private var pageCallbackRegistered = false

    /**
     * curr must be set before initViewpager, because initViewpager ends by moving the pager to
     * curr. show() comes last, so the pages are ready when the dialog appears.
     */
    fun showUserContribution(uid: Long, otherUid: Long, isMy: Boolean = true) {
        curr = if (isMy) 0 else 1
        initViewpager(uid, otherUid)
        show()
    }

    private fun initViewpager(uid: Long, otherUid: Long) {
        if (fragmentList.size == 0) {
            fragmentList.add(PKContributionListFragment().putLong(PK_STAR_ID, uid))
            fragmentList.add(PKContributionListFragment().putLong(PK_STAR_ID, otherUid))
        }

        // The callback captures this variable and overwrites it on every page selection.
        var res = R.drawable.bg_room_pk_user_rank
        if (!pageCallbackRegistered) {
            pageCallbackRegistered = true
            findViewById<ConsecutiveViewPager2>(R.id.viewPager).registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    // Position 1 selects the other side's background and any other position
                    // selects the default one. For example, swiping to page 1 sets
                    // bg_room_pk_user_rank_other.
                    override fun onPageSelected(position: Int) {
                        res = R.drawable.bg_room_pk_user_rank
                        if (position == 1) {
                            res = R.drawable.bg_room_pk_user_rank_other
                        }
                        findViewById<ImageView>(R.id.imgBg).setBackgroundResource(res)
                    }
                }
            )
        }

        // The host activity comes from scanForActivity. The `as` cast throws if the context does
        // not resolve to a FragmentActivity.
        findViewById<ConsecutiveViewPager2>(R.id.viewPager).setAdapter(object :
            FragmentStateAdapter(ActivityManager.scanForActivity(context) as FragmentActivity) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }
        })
        // With a limit of 1 and only two pages, both pages stay created while the user switches
        // between them.
        findViewById<ConsecutiveViewPager2>(R.id.viewPager).offscreenPageLimit = 1
        // Asks the parent views not to intercept touch events, so the pager keeps the swipe
        // gesture.
        findViewById<ConsecutiveViewPager2>(R.id.viewPager).requestDisallowInterceptTouchEvent(
            true
        )
        val navigator = CommonNavigator(context)
        navigator.scrollPivotX = 0.15f //定义切换时的偏移量
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fragmentList.size
            }

            // The index ranges over 0 until fragmentList.size, so it lines up with both titles and
            // pages.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView =
                    ScaleTransitionPagerTitleView(context as Context?)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 22f
                simplePagerTitleView.normalColor = Color.GRAY
                simplePagerTitleView.selectedColor = Color.BLACK
                // Tapping a title moves the pager to that page, which then fires the background
                // callback.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ConsecutiveViewPager2>(R.id.viewPager).setCurrentItem(
                        index
                    )
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator =
                    GradientLinePagerindicator(context as Context?)
                //设置渲染样式 固定线宽
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY

                //线的y轴占指示器下方距离（其实就是坐标）也可理解为margenBottom
                linePagerIndicator.yOffset = 3f.dp.toFloat()

                //线条的宽
                linePagerIndicator.lineWidth = 18f.dp.toFloat()

                // Rounds the ends of the indicator line.
                linePagerIndicator.roundRadius = 24f.dp.toFloat()

                //为了实现颜色渐变效果，加上该行代码
                linePagerIndicator.setGradientColors(
                    "#C669FF".parseColor(),
                    "#9C55F7".parseColor()
                )

                return linePagerIndicator
            }
        }
        // The navigator is attached first, then its title container is centred.
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = navigator
        navigator.titleContainer.gravity = Gravity.CENTER
        // Keeps the indicator's selected tab and the inner ViewPager2's current page in step in
        // both directions.
        MagicIndicatorHelper.bind(
            findViewById<MagicIndicator>(R.id.magicIndicator),
            findViewById<ConsecutiveViewPager2>(R.id.viewPager).viewPager2
        )

        // Jumps to the starting page without a scroll animation.
        findViewById<ConsecutiveViewPager2>(R.id.viewPager).setCurrentItem(curr, false)


    }

}
