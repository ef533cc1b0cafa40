/*
 * Hosts the wallet screen: a UserPacketFragment inside a brand-coloured action bar with white
 * title, back button and a right-side link. ARouter injection runs first so the injected couponNum
 * can serve as the default coupon count passed to the fragment. The right link opens
 * BannerActivity on the H5 payment detail page, and each resume reports a screen view.
 */
package com.welnotix.android.activity.user.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.activity.user.my.fragment.UserPacketFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.setGone
import com.youngfeng.snake.annotations.EnableDragToClose

@EnableDragToClose()
class MyRecordActivity : ActionBarActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var mUserPacketFragment: UserPacketFragment
    /**
     * Filled by the generated injector from the "couponNum" extra; stays 0 when absent.
     */
    @Autowired
    @JvmField
    var couponNum = 0
    /**
     * Filled from the "extentions" extra, but onCreate gives the fragment the raw extra rather
     * than this field.
     */
    @Autowired
    @JvmField
    var extentions = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede the next read. Example: couponNum=3 and no "CouponNum" gives the fragment
        // 3; adding "CouponNum"=5 gives 5.
        ARouter.getInstance().inject(this)
        // The fragment's coupon count comes from the "CouponNum" extra and defaults to the injected couponNum.
        val couponNumExtra = intent.getIntExtra("CouponNum", couponNum)
        setContentView(R.layout.activity_my_record_layout)
        val fragment = findViewById<FrameLayout>(R.id.fragment)
        // Bottom padding becomes navBarHeight times 2.2, truncated: a height of 48 gives 105.6, so
        // 105.
        if (DisplayUtils.showNavLine) {
            fragment.setPadding(
                fragment.left, fragment.top, fragment.right,
                (DisplayUtils.navBarHeight * 2.2).toInt()
            )
        }
        // statusBarView resolves through getStatusBarView below, so the bar behind the status
        // icons gets the brand colour; the font stays light.
        immersionBar().statusBarView(statusBarView).statusBarDarkFont(false).init()
        title = "我的钱包"
        actionBarController.titleView.setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        actionBarController.setBackground(BrandColorManager.getBrandColor())
        actionBarController.setTitleRight("收支明细")
        actionBarController.titleRight.setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        actionBarController.actionBarBottomDivide.setGone(false)
        actionBarController.backImage.setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        actionBarController.backImage.setOnClickListener {
            SensorsAutoTrackUtils.getInstance()
                    .clickTrackKotlin("A056b009")
            finish()
        }

        actionBarController.titleRight.setOnClickListener(View.OnClickListener {
            SensorsAutoTrackUtils.getInstance()
                    .clickTrackKotlin("A056b010")
            // The target page hides its own action bar and loads the H5 host plus the data-detail
            // path opened on the pay tab.
            val intent = Intent(this, BannerActivity::class.java)
            intent.apply {
                putExtra("show_action_bar", false)
                putExtra(
                    "click_url",
                    APIConfig.getH5_2339() + "app/star/data-detail?tab=pay"
                )
            }
            startActivity(intent)
        })

        mUserPacketFragment = UserPacketFragment.newInstance(couponNumExtra)
        // commit is asynchronous, so the fragment is not yet attached when mExtentions is assigned
        // on the next line.
        supportFragmentManager.beginTransaction()
            .replace(fragment.id, mUserPacketFragment)
            .commit()
        // Uses the "extentions" extra, or an empty string when missing, independent of the
        // injected field.
        mUserPacketFragment.mExtentions = intent?.getStringExtra("extentions") ?: ""

        mRootView.findViewById<View>(R.id.action_bar_controller)
    }


    /**
     * Each call looks up the statusBar view and resets its background to the current brand colour
     * before returning it.
     */
    override fun getStatusBarView(): View {
        val statusBar = mRootView.findViewById<View>(R.id.statusBar)
        statusBar.background = BrandColorManager.getBrandColor()
        return statusBar
    }

    override fun onResume() {
        super.onResume()
        SensorsUtils.instance.reportAppViewScreen("A056")
    }

}
