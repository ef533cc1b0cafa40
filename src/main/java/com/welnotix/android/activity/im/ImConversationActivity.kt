/*
 * Hosts a CustomConversationFragment in a window whose enter and exit animations and status bar
 * handling follow a screen type read from the launching intent. Each time the window gains focus,
 * it checks UserUtils.n(). While that returns false, it shows a non-cancelable alert whose buttons
 * either open a VerifyMobileDialog or close the activity. The activity observes ISSUE_CLOSE_IMPAGE
 * from onCreate until onDestroy, so that notification closes it. Because finish() is overridden,
 * every close path plays the exit animation that matches the screen type.
 */
package com.welnotix.android.activity.im

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.R
import com.welnotix.android.activity.im.provider.ImProviderManager
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.VerifyMobileDialog

class ImConversationActivity : BaseActivity(), OnDataChangeObserver {
    var conversationFragment: CustomConversationFragment? = null
    /**
     * Defaults to the full-screen type, so finish() has a defined animation even before onCreate
     * reads the intent.
     */
    var imScreen = fullScreenType()
    var verifyMobileDialog: VerifyMobileDialog? = null
    var checkMobileDialog: UiAlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImHelper.a.a()
        // A missing extra or a null intent both fall back to the full-screen type.
        imScreen = intent?.getIntExtra(screenExtraKey(), fullScreenType())
            ?: fullScreenType()
        if (imScreen == fullScreenType()) {
            overridePendingTransition(R.anim.im_full_enter, 0)
        } else {
            overridePendingTransition(R.anim.im_enter, 0)
        }
        setContentView(R.layout.activity_im_conversation_activity)
        conversationFragment = CustomConversationFragment()
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        // Only the transparent type gets a transparent status bar. Every other type, full screen
        // included, uses stubView as the status bar view with dark font.
        if (imScreen == transparentType()) {
            ImmersionBar.with(this).transparentStatusBar().init()
        } else {
            ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.stubView))
                .statusBarDarkFont(true).init()
        }
        // The width change made above takes effect only once the attributes are assigned back
        // here.
        window.attributes = attributes
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, conversationFragment!!).commit()
        addDataNotify()
    }

    /**
     * The dialog and its listeners are built once and then reused. A failed bind closes the
     * activity, and so does a dismissal while UserUtils.n() is still false.
     */
    fun showVerifyMobileDialog() {
        if (verifyMobileDialog == null) {
            verifyMobileDialog = VerifyMobileDialog(this)
            verifyMobileDialog?.setType(SmsCodeType.BIND_MOBILE)
            verifyMobileDialog?.setBindHintText("验证手机号开启私聊功能")
            verifyMobileDialog?.setOnMobileBindListener(object : VerifyMobileDialog.OnMobileBindListener {
                override fun onBind(isSuccess: Boolean) {
                    if (!isSuccess) {
                        finish()
                    }
                }

                override fun toSms() {}
            })
            verifyMobileDialog?.setOnDismissListener {
                if (!UserUtils.n()) {
                    finish()
                }
            }
        }
        // The isShowing check stops a second show when this is called again while the dialog is
        // already visible.
        if (verifyMobileDialog != null && verifyMobileDialog!!.isShowing() == false) {
            verifyMobileDialog?.show()
        }
    }

    /**
     * This runs on every focus gain. The same alert is reused and shown again each time
     * UserUtils.n() is still false.
     */
    fun checkVerifyMobileDialog() {
        if (!UserUtils.n()) {
            if (checkMobileDialog == null) {
                checkMobileDialog = UiAlertDialog(this)
                checkMobileDialog?.setCancelable(false)
                checkMobileDialog?.a("请先验证手机号")
                checkMobileDialog?.a("立即验证") { di: DialogInterface, i: Int -> showVerifyMobileDialog() }
                checkMobileDialog?.b("暂不验证") { di: DialogInterface, i: Int -> finish() }
            }
            checkMobileDialog?.show()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus comes back after a dialog closes, so the check repeats until UserUtils.n() turns
        // true or the activity finishes.
        if (hasFocus) {
            checkVerifyMobileDialog()
        }
    }

    override fun onPause() {
        super.onPause()
        // ImProviderManager.a.c() runs only on the pause that is part of finishing, not when the
        // screen is merely backgrounded.
        if (isFinishing) {
            ImProviderManager.a.c()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun addDataNotify() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_IMPAGE, this)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_CLOSE_IMPAGE -> finish()
            else -> {}
        }
    }

    override fun finish() {
        super.finish()
        // The exit animation is set after super.finish() so it applies to this close, whether it
        // came from a dialog, a failed bind or the close notification.
        if (imScreen == fullScreenType()) {
            overridePendingTransition(0, R.anim.im_full_exit)
        } else {
            overridePendingTransition(0, R.anim.im_exit)
        }
    }
}
