/*
 * Grid of four entry tiles on the personal info screen, each opening a different page from a click
 * handler set in init. Every handler first calls UserUtils.checkLogin and stops there when it
 * returns false.
 */
package com.welnotix.android.myinfo.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.MysticSettingActivity
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.UserUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.view_myinfo_grid_tab.view.*

@NBSInstrumented
class MyInfoGridTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_myinfo_grid_tab,this,true)
        // Opens the decorate_center_url page in BannerActivity with a fixed title and no action
        // bar.
        rlZHangBan.setOnClickListener {
            if(!UserUtils.checkLogin()) return@setOnClickListener
            val zhuangbanUrl = PropertiesUtils.getH5_2339().decorate_center_url
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("title", "装扮中心")
            intent.putExtra("show_action_bar", false)
            intent.putExtra("click_url", zhuangbanUrl)
            context.startActivity(intent)
            // The tracking event fires only after a logged-in user has launched the page.
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b051")
        }
        // Opens the same BannerActivity with the myGoodNumber URL, but it sets no title extra and
        // sends no tracking event.
        rlLiangHao.setOnClickListener {
            if(!UserUtils.checkLogin()) return@setOnClickListener
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("click_url", PropertiesUtils.getH5_2339().myGoodNumber)
            intent.putExtra("show_action_bar", false)
            context.startActivity(intent)
        }
        rlSxbb.setOnClickListener {
            if(!UserUtils.checkLogin()) return@setOnClickListener
            // Starts MysticSettingActivity directly by class, with no extras.
            context.startActivity(Intent(context, MysticSettingActivity::class.java))
        }
        rlXcnc.setOnClickListener {
            if(!UserUtils.checkLogin()) return@setOnClickListener
            // Navigates by ARouter path instead of an explicit Intent.
            ARouter.getInstance().build("/meme/ModifyNameActivity").navigation()
        }
    }
}
