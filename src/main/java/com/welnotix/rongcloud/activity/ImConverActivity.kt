/*
 * Hosts a CustomConversationFragment in a window stretched to full width and height, with the
 * enter and exit animations and the status bar layout chosen by the Intent_imScreen extra.
 * onCreate reads the extras, sets up the window and bars, attaches the fragment and registers for
 * ISSUE_CLOSE_IMPAGE through DataChangeNotification. onDestroy unregisters, so the activity is not
 * notified after it is gone. When that key arrives, the activity finishes. A pause while finishing
 * also refreshes the total unread count.
 */
package com.welnotix.rongcloud.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.rongcloud.CustomConversationFragment
import com.welnotix.rongcloud.provider.ImProviderManager

class ImConverActivity :
    BaseActivity(), OnDataChangeObserver {
    var conversationFragment: CustomConversationFragment? = null
    /**
     * A value of 1 selects the full-screen animations; any other value selects the regular ones,
     * and 2 also skips the status bar title spacing.
     */
    var imScreen = 1
    /**
     * Read from Intent_resumeFrom, defaulting to 1.
     */
    var imResumeFrom = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checks the IM connection before building the screen.
        ImHelper.checkReConnect()
        // Falls back to 1 when there is no intent or no extra.
        imScreen =
            if (intent == null) 1 else intent.getIntExtra(
                "Intent_imScreen",
                1
            )
        imResumeFrom =
            if (intent == null) 1 else intent.getIntExtra(
                "Intent_resumeFrom",
                1
            )
        if (imScreen == 1) {
            // Called before the content is set so the enter animation matches the screen mode.
            overridePendingTransition(com.valmenix.android.R.anim.im_full_enter, 0)
        } else {
            overridePendingTransition(com.valmenix.android.R.anim.im_enter, 0)
        }
        setContentView(com.valmenix.android.R.layout.activity_im_conversation_activity)
        conversationFragment = CustomConversationFragment()
        val window = window
        val winLayoutParams = window.attributes
        winLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        winLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // Uses dark status bar icons; unless imScreen is 2, stubView is set as the title bar to
        // reserve room for the status bar.
        val viewBar = ImmersionBar.with(this).statusBarDarkFont(true)
        if (imScreen != 2) {
            viewBar.titleBar(findViewById<View>(com.valmenix.android.R.id.stubView))
        }
        if (DisplayUtils.showNavLine) {
            viewBar.fullScreen(true).navigationBarColor(R.color.transparent)
        }
        viewBar.init()
        // Writes the changed attributes back so the window applies the MATCH_PARENT size.
        window.attributes = winLayoutParams
        supportFragmentManager.beginTransaction().replace(
            com.valmenix.android.R.id.container,
            (conversationFragment)!!
        ).commit()
        addDataNotify()
    }

    override fun onPause() {
        super.onPause()
        // Only when the activity is really closing, not on a temporary pause.
        if (isFinishing) {
            ImProviderManager.getTotalUnReadCount()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addDataNotify so the observer does not outlive the activity.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun addDataNotify() {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_CLOSE_IMPAGE, this)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        if (key === IssueKey.ISSUE_CLOSE_IMPAGE) {
            finish()
        }
    }

    /**
     * Plays the exit animation that matches the screen mode.
     */
    override fun finish() {
        super.finish()
        // Uses the same imScreen test as onCreate: 1 gets the full exit animation, any other value
        // the regular one.
        if (imScreen == 1) {
            overridePendingTransition(0, com.valmenix.android.R.anim.im_full_exit)
        } else {
            overridePendingTransition(0, com.valmenix.android.R.anim.im_exit)
        }
    }
}
