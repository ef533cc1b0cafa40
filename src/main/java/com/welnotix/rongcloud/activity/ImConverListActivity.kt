/*
 * Shows the IM conversation list either full screen or as a bottom-anchored half-height sheet,
 * based on intent extras read in onCreate. onCreate sizes the window, picks the enter animation,
 * and puts a MemeConversationListFragment into the container. It also wires back and clear-unread
 * actions and registers this activity for the close-IM notification. finish plays the exit
 * animation that matches the enter animation. onDestroy unregisters the observer, so every
 * addDataNotify call needs a matching removal.
 */
package com.welnotix.rongcloud.activity

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.halfCornerRadius
import com.welnotix.android.utils.halfHeight
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.activity.im.MemeConversationListFragment
import com.welnotix.rongcloud.provider.ImProviderManager

class ImConverListActivity : BaseActivity(), OnDataChangeObserver {

    /**
     * Kept so showVerifyMobileDialog can dismiss a dialog that is already showing before it
     * creates the next one.
     */
    var verifyMobileDialog: Dialog? = null

    /**
     * 1 全屏
     * 2 半屏
     */
    var imScreen = 1

    /**
     * Passed unchanged to the fragment along with imScreen and hideStar; 3 is the default when no
     * extra is given.
     */
    var imResumeFrom = 3

    /**
     * 隐藏星标
     */
    var hideStar = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImHelper.checkReConnect()
        // A null intent or a missing extra gives the defaults: full screen, resume source 3, star
        // shown.
        imScreen = intent?.getIntExtra("Intent_imScreen", 1) ?: 1
        imResumeFrom = intent?.getIntExtra("Intent_resumeFrom", 3) ?: 3
        hideStar = intent?.getBooleanExtra("Intent_hideStar", false) ?: false

        // Only the value 1 picks the full-screen enter animation, and finish makes the same check
        // to pick the exit animation.
        if (imScreen == 1) {
            // 窗口打开动画
            overridePendingTransition(R.anim.im_full_enter, 0)
        } else {
            overridePendingTransition(R.anim.im_enter, 0)
        }
        setContentView(R.layout.activity_im_conversion_list)

        val fragment = MemeConversationListFragment.newInstance(imScreen, imResumeFrom,hideStar)

        // 设置窗口的高度和显示方式
        val attr = window.attributes
        attr.gravity = Gravity.BOTTOM
        // Only the value 2 gives the half-height sheet with rounded top corners and no title bar;
        // any other value, including 1, takes the full-screen branch.
        if (imScreen == 2) {
            findViewById<ConstraintLayout>(R.id.layoutTitle).visibility = View.GONE
            findViewById<RoundRelativeLayout>(R.id.container).delegate.setTopLeftRadius(halfCornerRadius)
            findViewById<RoundRelativeLayout>(R.id.container).delegate.setTopRightRadius(halfCornerRadius)
            attr.height = halfHeight
            attr.width = WindowManager.LayoutParams.MATCH_PARENT
        } else {
            findViewById<ConstraintLayout>(R.id.layoutTitle).visibility = View.VISIBLE
            ImmersionBar.with(this)
                .titleBar(findViewById<ConstraintLayout>(R.id.layoutTitle))
                .statusBarDarkFont(true)
                .init()
            findViewById<RoundRelativeLayout>(R.id.container).delegate.setTopLeftRadius(0)
            findViewById<RoundRelativeLayout>(R.id.container).delegate.setTopRightRadius(0)
            attr.height = WindowManager.LayoutParams.MATCH_PARENT
            attr.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        // The attributes object is assigned back so the window applies the new gravity and size.
        window.attributes = attr

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        if (UserUtils.is72NewUserWhileDay()) {
            findViewById<TextView>(R.id.tvClearUnRead).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvClearUnRead).visibility = View.VISIBLE
        }
        // The listener holds the same fragment instance that is committed below, so clearing acts
        // on the list the user sees.
        findViewById<TextView>(R.id.tvClearUnRead).setOnClickListener {
            fragment.clearAllReadStatus()
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()

        // Paired with removeObserver in onDestroy.
        addDataNotify()
        SensorsUtils.reportAppViewScreen("Atc062")
    }

    /**
     * The onBind callback closes the page only when binding succeeds. The trailing callback closes
     * it if the account still has no bound mobile, so the list stays open only for a verified
     * user.
     */
    fun showVerifyMobileDialog() {
        verifyMobileDialog?.dismiss()
        verifyMobileDialog = RouterServiceManager.handleMessageService!!.showVerifyMobileDialog(
            context = this,
            type = SmsCodeType.BIND_MOBILE,
            hintText = "验证手机号开启私聊功能",
            onBind = { error ->
                if (!error) finish()
            }, toSms = {

            }) {
            if (!UserUtils.isBindMobile) finish()
        }
        verifyMobileDialog?.show()
    }

    override fun onPause() {
        super.onPause()
        // isFinishing is true only when the activity is really leaving, not when it goes to the
        // background, so the unread total is fetched once on exit.
        if (isFinishing) {
            // 退出后重新获取未读消息
            ImProviderManager.getTotalUnReadCount()
        }
    }

    /**
     * The exit animation is set after super.finish so it replaces the default close transition,
     * matching the enter animation chosen in onCreate.
     */
    override fun finish() {
        super.finish()
        if (imScreen == 1) {
            overridePendingTransition(0, R.anim.im_full_exit)
        } else {
            overridePendingTransition(0, R.anim.im_exit)
        }
        //关闭私信页面
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b002")
    }

    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc127b001", "1")
    }


    fun addDataNotify() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_IMPAGE, this)
    }

    /**
     * Any other issue key is ignored.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_CLOSE_IMPAGE -> {
                // 关闭IM页
                finish()
            }
            else -> {}
        }
    }

}
