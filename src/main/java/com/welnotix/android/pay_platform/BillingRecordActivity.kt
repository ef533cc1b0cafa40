/*
 * Shows the billing record screen as a ViewPager of five record fragments with a tab strip above
 * it, opening on the page index passed in the PAGE_NUM extra. In onCreate the titles, tracking ids
 * and fragments are built as three lists kept in the same order and handed to the tab group and
 * the adapter. The pager is then linked to the tabs and moved to the requested page. The back
 * button and onResume send tracking events, and the companion constants give each fragment's page
 * index for callers building the intent.
 */
package com.welnotix.android.pay_platform

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.activity.mobile.show.CashRecordFragment
import com.welnotix.android.activity.user.wealth.GameDebrisRecoderFragment
import com.welnotix.android.activity.user.wealth.ReceiveGiftRecordFragment
import com.welnotix.android.activity.user.wealth.RechargeListFragment
import com.welnotix.android.activity.user.wealth.SendGiftRecordFragment
import com.welnotix.android.adapter.FragmentViewPagerAdapter
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.common.NestedViewPager
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.youngfeng.snake.annotations.EnableDragToClose

@EnableDragToClose
class BillingRecordActivity : ActionBarActivity() {

    lateinit var mFragmentViewPageAdapter: FragmentViewPagerAdapter
    lateinit var titles: Array<String>
    lateinit var ids: Array<String>// 各标签的埋点id

    lateinit var fragments: ArrayList<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing_record)
        // Defaults to page 0, the recharge list, when the extra is absent; it is applied only at
        // the end of onCreate, after the adapter is attached.
        val mCurPos = intent.getIntExtra(PAGE_NUM, 0)
        title = "明细"
        // Replaces the back button's click so a tracking click is sent before the activity
        // finishes.
        actionBarController.backImage.setOnClickListener { v->
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A143b001")
            finish()
        }
        // The resource array must hold at least four titles, since index 3 is overwritten below.
        titles = resources.getStringArray(R.array.billing_record_titles)
        ids = arrayOf("A143b002", "A143b004", "A143b005", "", "A143b007")
        // Tab 3 switches both its title and its tracking id on UserUtils.isStar, so titles and ids
        // stay paired by index.
        if (UserUtils.isStar) {
            titles[3] = "提现"
            ids[3] = "A143b008"
        } else {
            titles[3] = "兑换"
            ids[3] = "A143b006"
        }
        // Added in the same order as titles, ids and the companion page constants, e.g.
        // CashRecord_Page = 3 selects CashRecordFragment under the tab-3 title.
        fragments = ArrayList()
        fragments.add(RechargeListFragment())
        fragments.add(SendGiftRecordFragment())
        fragments.add(ReceiveGiftRecordFragment())
        fragments.add(CashRecordFragment())
        fragments.add(GameDebrisRecoderFragment())
        val scrollableTabGroup = findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup)
        scrollableTabGroup.updateTable(titles, ids)
        mFragmentViewPageAdapter = FragmentViewPagerAdapter(supportFragmentManager, titles, fragments)
        val viewPager = findViewById<NestedViewPager>(R.id.viewPager)
        viewPager.adapter = mFragmentViewPageAdapter
        val tabGroup = findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup)
        tabGroup.setupWithViewPager(findViewById<NestedViewPager>(R.id.viewPager))
        val pager = findViewById<NestedViewPager>(R.id.viewPager)
        pager.currentItem = mCurPos
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen view each time the activity comes back to the foreground, not only on
        // first creation.
        SensorsUtils.instance.reportAppViewScreen("A143")
    }

    companion object {

        /**
         * These indexes must stay in step with the order of the fragments.add calls in onCreate.
         */
        val Recharge_Page = 0
        var PAGE_NUM = "page_num"
        var SendGift_Page = 1
        var ReceiveGift_Page = 2
        var CashRecord_Page = 3
        var GameDebrisRecoder_Page = 4


    }
}
