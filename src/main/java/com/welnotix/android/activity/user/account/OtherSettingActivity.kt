/*
 * Shows a settings screen on the activity_delete_account layout with one row, titled for account
 * cancellation. Tapping the row opens BannerActivity with a title and a URL made by appending a
 * fixed path to APIConfig.getH5_2339(), then records a click event.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.common.DinNumTextView

class OtherSettingActivity : BaseTitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)
        backBtnId = "A157b002"
        val deleteAccount = findViewById<View>(R.id.deleteAccount)
        // The shared row layout has a content field, which is hidden so only the title shows.
        deleteAccount.findViewById<DinNumTextView>(R.id.tvContent).setVisibility(View.GONE)
        deleteAccount.findViewById<TextView>(R.id.tvTitle).setText("注销账号")
        deleteAccount.setOnClickListener { view ->
            val intent = Intent(this, BannerActivity::class.java)
            intent.putExtra("title", "注销账号")
            // BannerActivity reads the page from the "click_url" extra, and the "title" extra
            // gives the header text.
            intent.putExtra("click_url", APIConfig.getH5_2339() + "app/agreement-cancellation")
            startActivity(intent)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A157b001")
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
