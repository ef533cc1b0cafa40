/*
 * Shows a PK contribution ranking dialog with two tabs, one per side, paged in a ViewPager2 under
 * a MagicIndicator tab strip. The pages are built in show, not init: show appends two
 * RoomWarRankFragment pages, builds the tab navigator, binds it to the pager, and subscribes to
 * ISSUE_DIALOG_DISMISS notifications. Either a close click or that notification calls dismiss.
 * dismiss unsubscribes and removes the page fragments from the host activity's fragment manager.
 * The constructor's index chooses which tab opens first.
 */
package com.valmenix.room.multiroom.roomswar

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valmenix.room.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_rooms_war_rank.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class RoomsWarRankDialog(context: Context, var index: Int) : BaseDialog(context, R.layout.dialog_rooms_war_rank, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), OnDataChangeObserver {

    /**
     * Tab i is paired with fragments[i], so the order of this list must match the order in which
     * show adds the pages.
     */
    var titles: List<String> = mutableListOf("我方榜单", "对方榜单")
    /**
     * Filled in show, served by position to the pager adapter, and removed from the fragment
     * manager in dismiss.
     */
    var fragments: MutableList<Fragment> = mutableListOf()
    private lateinit var viewPagerAdapter: FragmentStateAdapter

    init {
        textViewTitle.text = "PK贡献榜"

        imageViewClose.clickDelay {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // Pages are added before initViewPager runs, so getItemCount already reports two when the
        // adapter is attached.
        fragments.add(RoomWarRankFragment().newInstance(0))
        fragments.add(RoomWarRankFragment().newInstance(1))
        initMagicIndicator()
        initViewPager()
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_DIALOG_DISMISS, this)
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView: SimplePagerTitleView = SimplePagerTitleView(context)
                titleView.text = titles[index]
                titleView.setPadding(22.dp, 0, 22.dp, 0)
                titleView.textSize = 12f
                titleView.normalColor = Color.parseColor("#80ffffff")
                titleView.selectedColor = Color.parseColor("#ffffff")
                // A tab click looks the pager up by id and moves it to that tab's position; the
                // safe call skips the move if the view is not found.
                titleView.setOnClickListener(View.OnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager)?.currentItem = index
                })
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // Draws the selection as a 26dp tall translucent white shape with a 15dp corner
                // radius behind the chosen title.
                indicator.lineHeight = DisplayUtils.dp2px(26f).toFloat()
                indicator.roundRadius = DisplayUtils.dp2px(15f).toFloat()
                indicator.setColors(Color.parseColor("#33FFFFFF"))
                return indicator
            }
        }
        magicIndicator?.navigator = commonNavigator
        // Runs after the navigator is assigned, so the helper links the pager to a fully set up
        // indicator.
        MagicIndicatorHelper.bind(magicIndicator, viewPager)
    }

    private fun initViewPager() {
        // The !! throws if no FragmentActivity is found for this dialog's context, and
        // FragmentStateAdapter needs that activity to host the pages.
        val activity: FragmentActivity = ActivityManager.scanForFragmentActivity(context)!!
        viewPagerAdapter = object : FragmentStateAdapter(activity) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the instance already held in the list, so the fragment that dismiss
                // later removes is the same object the pager shows.
                return fragments[position]
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
        viewPager.adapter = viewPagerAdapter
        // With only two pages, a limit of 1 keeps the other page created while one is shown.
        viewPager.offscreenPageLimit = 1
        // Set after the adapter is attached; 0 opens the first title's page and 1 the second.
        viewPager.currentItem = index
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // IssueKey constants are compared by identity; any other key is ignored.
        if (key === IssueKey.ISSUE_DIALOG_DISMISS) {
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The observer is removed here, so it lives exactly from show to dismiss.
        DataChangeNotification.getInstance()
                .removeObserver(this)
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state; if no activity is found, the ?.let skips removal entirely.
        ActivityManager.scanForFragmentActivity(context)?.supportFragmentManager?.beginTransaction()?.let {
            for (fragment in fragments) {
                it.remove(fragment)
            }
            it.commitAllowingStateLoss()
        }
    }
}
