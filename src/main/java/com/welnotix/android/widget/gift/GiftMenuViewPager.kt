/*
 * Shows a two-page swipeable gift menu: page 0 is the main panel and page 1 is the right panel.
 * Both panels are created once in the constructor, given a back reference to this pager and handed
 * out by the adapter. A page-change listener keeps isMenuOpen in step with the visible page and
 * logs a tracking event when page 1 opens. The right panel reports red counts through a callback
 * that shows or hides a red tip on the main panel. onDestory releases both panels and drops all
 * page listeners.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.R
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BaseOnPageChangeListener
import com.welnotix.android.widget.common.RoundView.RoundTextView

class GiftMenuViewPager : ViewPager {

    /**
     * 是否打开了第二页 礼物盒子列表
     */
    var isMenuOpen: Boolean = false

    /**
     * 菜单栏的数量，默认两个
     */
    val menuSize = 2

    var giftSelectListener: OnGiftSelectListener? = null

    /**
     * Each constructor builds this once, and the adapter returns it for position 0 every time it
     * is asked.
     */
    var mainMenuView: GiftMainMenuContentView

    var rightMenuView: GiftRightMenuContentView

    /**
     * The panels must exist before the adapter is set, because instantiateItem reads them. The red
     * tip uses the sum of both counts, so bag 0 and prop 3 give 3 > 0 and show it, while 0 and 0
     * hide it.
     */
    constructor(context: Context) : super(context) {
        mainMenuView = GiftMainMenuContentView(getContext())
        rightMenuView = GiftRightMenuContentView(getContext())
        adapter = MenuAdapter()
        offscreenPageLimit = menuSize
        addOnPageChangeListener(object : BaseOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                isMenuOpen = position != 0
                if (isMenuOpen) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc022b004", "滑动")
                }
            }
        })
        closeMenu()
        mainMenuView.giftMenuViewpager = this
        rightMenuView.giftMenuViewpager = this
        rightMenuView.redCountListener = object : GiftRightMenuContentView.OnRedCountListener {
            override fun updateRedCount(bagRedCount: Long, propRedCount: Long) {
                if (bagRedCount + propRedCount > 0) {
                    (mainMenuView?.findViewById(R.id.tvBagNumRedTip) as? RoundTextView)?.visibility = View.VISIBLE
                } else {
                    (mainMenuView?.findViewById(R.id.tvBagNumRedTip) as? RoundTextView)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Same setup as the single-argument constructor, used when the pager is inflated with
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mainMenuView = GiftMainMenuContentView(getContext())
        rightMenuView = GiftRightMenuContentView(getContext())
        adapter = MenuAdapter()
        offscreenPageLimit = menuSize
        addOnPageChangeListener(object : BaseOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                isMenuOpen = position != 0
                if (isMenuOpen) {
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc022b004", "滑动")
                }
            }
        })
        closeMenu()
        mainMenuView.giftMenuViewpager = this
        rightMenuView.giftMenuViewpager = this
        rightMenuView.redCountListener = object : GiftRightMenuContentView.OnRedCountListener {
            override fun updateRedCount(bagRedCount: Long, propRedCount: Long) {
                if (bagRedCount + propRedCount > 0) {
                    (mainMenuView?.findViewById(R.id.tvBagNumRedTip) as? RoundTextView)?.visibility = View.VISIBLE
                } else {
                    (mainMenuView?.findViewById(R.id.tvBagNumRedTip) as? RoundTextView)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Index 1 is the right panel, and selecting it makes the listener set isMenuOpen to true and
     * send the tracking event.
     */
    fun openMenu(smoothScroll: Boolean = true) {
        setCurrentItem(1, smoothScroll)
    }

    fun closeMenu(smoothScroll: Boolean = true) {
        setCurrentItem(0, smoothScroll)
    }

    /**
     * After this call isMenuOpen no longer follows page changes, because the listeners are
     * cleared.
     */
    fun onDestory() {
        mainMenuView.onDestroy()
        rightMenuView.onDestroy()
        clearOnPageChangeListeners()
    }

    /**
     * Both panels get the same value so they stay consistent.
     */
    fun setShowActivityType(showActivityType: Int) {
        mainMenuView.showActivityType = showActivityType
        rightMenuView.showActivityType = showActivityType
    }

    fun setUnSelectGift() {
        mainMenuView.setUnSelectGift()
        rightMenuView.setUnSelectGift()
    }

    inner class MenuAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return menuSize
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Identity comparison works because instantiateItem returns the panel itself as the
            // page key.
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Every position other than 0 maps to the right panel.
            val view: BaseGiftMenuPanelView = if (position == 0) {
                mainMenuView
            } else {
                rightMenuView
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Only detaches the panel from the container; the instance and its state are kept and
            // re-added the next time the page is instantiated.
            container.removeView(obj as View)
        }
    }

    interface OnGiftSelectListener {
        fun onGiftSelect(selectGift: GiftListResult.Gift)

        fun onGiftUnSelect()
    }
}
