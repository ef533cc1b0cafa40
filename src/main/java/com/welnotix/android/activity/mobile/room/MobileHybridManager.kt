/*
 * Singleton that holds one room screen's control layout, web container and hybrid web view, and
 * reacts to notifications from the shared data-change hub. registWebView must run first: it stores
 * the views, records the container's starting child index in originWebViewIndex and subscribes to
 * four issue keys. onDataChanged then either moves the container to the top or back to that index,
 * opens a game view offset by the navigation bar height, or clears the game-playing flag.
 * onDestory unsubscribes and drops every held reference.
 */
package com.welnotix.android.activity.mobile.room

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.activity.mobile.room.view.originWebViewIndex
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.dialog.GameListDialog
import com.welnotix.android.widget.live.MobileHybridActivityView

object MobileHybridManager : OnDataChangeObserver {

    val TAG = "MobileHybridManager"

    /**
     * These fields live in a process-wide object, so they keep the views reachable until onDestory
     * nulls them.
     */
    var context: Context? = null
    var layoutControl: ViewGroup? = null
    var layoutWebContainer: ViewGroup? = null
    var hybird_webview: MobileHybridActivityView? = null

    //注册观察者
    fun registWebView(context: Context, layoutControl: ViewGroup, hybird_webview: MobileHybridActivityView, layoutWebContainer: ViewGroup? = null) {
        this.context = context
        this.layoutControl = layoutControl
        this.layoutWebContainer = layoutWebContainer
        this.hybird_webview = hybird_webview
        // The index is captured before subscribing, so a later "bottom" message has a position to
        // restore.
        getWebViewIndex()
        addObserver()
    }

    fun addObserver() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ADJUST_HIBRID_WINDOW_LEVEL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_TASK_SHOW_FREE_GIFT_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_GANME_PAGE, this)
    }

    //获取WebViewIndex
    fun getWebViewIndex() {
        layoutControl?.let {
            // indexOfChild gives the container's position, for example 2 when it is the third
            // child, or -1 when it is absent or null.
            originWebViewIndex = layoutControl!!.indexOfChild(layoutWebContainer)
            LogUtils.i(TAG, "webIndex:$originWebViewIndex")
        }
    }

    //销毁
    fun onDestory() {
        // References are cleared after unsubscribing so the singleton does not outlive the
        // screen's views.
        DataChangeNotification.getInstance().removeObserver(this)
        hybird_webview?.onDestory()
        hybird_webview = null
        this.context = null
        this.layoutControl = null
        this.layoutWebContainer = null
    }

    //调整webview层级
    private fun adjustWebViewLevel(message: String?) {
        layoutControl?.let {
            layoutWebContainer?.let {
                val currentIndex = layoutControl!!.indexOfChild(layoutWebContainer)
                LogUtils.i(TAG, "currentIndex:$currentIndex  message:$message")
                // "top" makes the container the last child, drawn above its siblings; with 5
                // children and index 4 nothing moves.
                if (message == "top" && currentIndex != layoutControl!!.childCount - 1) {
                    LogUtils.i(TAG, "Top移动到顶层webContainer.bringToFront()")
                    layoutWebContainer!!.bringToFront()
                }
                // A view that still has a parent cannot be added again, so it is removed first and
                // then reinserted at the recorded index; any other message string changes nothing.
                if (message == "bottom" && currentIndex != originWebViewIndex) {
                    layoutControl!!.removeView(layoutWebContainer)
                    layoutControl!!.addView(layoutWebContainer, originWebViewIndex)
                    //刷新一次礼物数
                    RoomBottomManager.getInstance().refreshBagGiftCount()
                    RoomUnitManager.notifyWebClose()
                    LogUtils.i(TAG, "bottom移动到原始位置：$originWebViewIndex")
                }
            }
        }
    }

    //底边距
    private fun getBottomMargin(): Int {
        // Returns the system navigation bar height in pixels, or 0 without a context or when no
        // bar is shown.
        context?.let {
            val activity: Activity? = ActivityManager.scanForActivity(context!!)
            if (KeyboardHeightProvider.hasNavigationBar(context!!, activity!!.window)) {
                return context!!.resources.getDimensionPixelSize(
                        context!!.resources.getIdentifier("navigation_bar_height", "dimen", "android"))
            } else return 0
        }
        return 0
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_ADJUST_HIBRID_WINDOW_LEVEL -> {
                // A non-String value casts to null, which matches neither "top" nor "bottom".
                adjustWebViewLevel(value as? String)
            }

            IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB -> GameUtils.showGameView(context, layoutControl, value, true, getBottomMargin())

            // Closing the game page only resets the shared playing flag; no views are touched.
            IssueKey.ISSUE_CLOSE_GANME_PAGE -> GameListDialog.isGameing = false
            else -> Unit
        }
    }
}
