/*
 * Runs a small draggable overlay window in test builds that opens a debug screen when tapped, and
 * toggles a hybrid web debug window when asked through a data-change notification. Registering as
 * an observer happens in init, the first time the object is accessed. showFloatDebugView checks
 * the overlay permission and then either asks for it or calls showSideWindow. showSideWindow
 * creates the overlay view once; after that it and hideSideWindow only switch its visibility. The
 * overlay's position is saved to Preferences during each drag and read back when the view is next
 * created.
 */
package com.welnotix.android.widget.window

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager

import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.OpenUrlData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.debug.DebugActivity
import com.welnotix.android.widget.HybridWindow
import com.welnotix.android.widget.common.H5JsActivityComWindow
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.scwang.smartrefresh.layout.util.DensityUtil

import kotlin.jvm.JvmStatic

@NBSInstrumented
object FloatWindowManager : OnDataChangeObserver {
    /**
     * Non-null once the overlay has been added to the window manager; hiding sets it to GONE but
     * leaves it attached.
     */
    var contentView: View? = null
    /**
     * Preference keys for the saved overlay x and y.
     */
    var FLOAT_X = "fx"
    var FLOAT_Y = "fy"

    /**
     * Subscribes to the debug-window issue, so onDataChanged can open the web window.
     */
    init {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_H5_DEBUG_WINDOW, this)
    }

    @JvmStatic
    fun showSideWindow() {
        // Outside test mode nothing is shown.
        if (!EnvironmentUtils.Config.isTestMode()) {
            return
        }
        // A view that already exists is just made visible again, so the window is never added
        // twice.
        if (contentView != null) {
            contentView!!.visibility = View.VISIBLE
            return
        }

        val windowManager = BaseApplication.mApplication.getSystemService(
            Context.WINDOW_SERVICE) as WindowManager

        val params = WindowManager.LayoutParams()
        params.width = DensityUtil.dp2px(50f)
        params.height = DensityUtil.dp2px(50f)
        // With LEFT or TOP gravity, x and y are offsets from the top-left corner; 100 and 50 apply
        // only when no position has been saved.
        params.x = Preferences.getInt(FLOAT_X, 100)
        params.y = Preferences.getInt(FLOAT_Y, 50)

        params.format = PixelFormat.TRANSPARENT
        params.gravity = Gravity.LEFT or Gravity.TOP
        // Because the window is not focusable, key input goes to the window behind the overlay.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        // 8.0新特性
        if(Build.VERSION. SDK_INT>= Build. VERSION_CODES.O){
            // From API 26 apps must use TYPE_APPLICATION_OVERLAY for overlays; older releases use
            // TYPE_SYSTEM_ALERT.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }else{
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }

        contentView = LayoutInflater.from(BaseApplication.mApplication).inflate(R.layout.layout_float_window, null) // 固定悬浮框内容

        // Captured by the touch listener and shared across events, since only one view is ever
        // created.
        var lastX = 0
        var lastY = 0
        var downX = 0
        var downY = 0
        var moved = false
        contentView?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    //记录按下时的位置，移动时用当前位置减去上次位置
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    downX = lastX
                    downY = lastY
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()

                    // 计算手指移动了多少
                    val dx = x - lastX
                    val dy = y - lastY
                    // 当前位置为x+移动距离
                    lastX = x
                    lastY = y
                    // Moves the window by the finger's step; params.x 100 with the finger going
                    // from 300 to 320 gives 120.
                    params.x += dx
                    params.y += dy
                    // A tap's small jitter within the touch slop still counts as a click.
                    val slop = ViewConfiguration.get(v.context).scaledTouchSlop
                    // Compared with the down point rather than the last point, so a slow drag made
                    // of tiny steps still counts as moved.
                    if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                        moved = true
                    }

                    // The position is saved on every move, so the last spot persists even if no UP
                    // arrives.
                    saveLocation(params.x, params.y)
                    windowManager.updateViewLayout(contentView, params)
                }
            }
            // A release after a drag is consumed so the click listener does not run; other events
            // stay unconsumed.
            event.action == MotionEvent.ACTION_UP && moved
        }
        contentView?.setOnClickListener { v ->
            LogUtils.d("tools_", " 点击了")
            // The view was inflated with the application context, and starting an activity from a
            // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            val intent = Intent(v.context, DebugActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            v.context.startActivity(intent)
        }
        windowManager.addView(contentView, params)

        DevicesCache.showFloatingWindow = true
    }

    /**
     * Works as a toggle: when pop is set, this call releases the web view and returns. The warning
     * toasts don't stop the call; with no current activity, the let block below does nothing.
     */
    fun showWebView(url: String = PropertiesUtils.getHybridLink()) {
        if (pop != null) {
            HybridWindow.releaseWebView()
            pop = null
            return
        }
        if (ActivityManager.instance().currentActivity == null) {
            PromptUtils.showToast("当前页面不支持，请还APP内页面再次点击~")
        }
        LogUtils.d("tools_", url)
        if (TextUtils.isEmpty(url)) {
            PromptUtils.showToast("调试链接没有配置，请配置后重启APP再次重试~")
        }
        val currentActivity = ActivityManager.instance().currentActivity
        currentActivity?.let {
            val openUrl = OpenUrlData(url, 1)
            // Shown over the current activity's decor view, with the URL wrapped in OpenUrlData
            // and serialized to JSON.
            pop = HybridWindow.showActivityView(currentActivity, currentActivity.window.decorView, JSONUtils.toJsonString(openUrl), 220) as H5JsActivityComWindow
        }
    }

    /**
     * Set while the web debug window is open; showWebView clears it when it closes the window.
     */
    var pop: H5JsActivityComWindow? = null

    @JvmStatic
    fun showFloatDebugView(context: Activity?) {
        // sdk>=23 permission check
        if (context == null) {
            return
        }

        // From API 23 the overlay permission has to be granted at runtime. Without it the settings
        // screen opens with request code 1004, and the caller's activity gets the result; this
        // method does not show the window then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(context)) {
                context.startActivityForResult(
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 1004)
            } else {
                showSideWindow()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) { // SYSTEM_ALERT_WINDOW
                // permission granted
                // or not
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                // Only this branch gives the package URI, so settings opens on this app's own
                // entry.
                intent.data = Uri.parse("package:" + context.packageName)
                context.startActivityForResult(intent, 1004)
            } else {
                showSideWindow()
            }
        } else {
            // Below API 23 the permission is not checked at runtime.
            showSideWindow()
        }
    }

    @JvmStatic
    fun hideSideWindow() {
        // The flag is cleared even when no view was ever created.
        if (contentView != null) {
            contentView!!.visibility = View.GONE
        }
        DevicesCache.showFloatingWindow = false
        DevicesCache.showFloatingWindow = false
    }

    fun saveLocation(x: Int, y: Int) {
        // apply writes asynchronously, so calling this on each move does not block the touch
        // thread.
        Preferences.edit().putInt(FLOAT_X, x).putInt(FLOAT_Y, y).apply()
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        // A String value is used as the URL; any other value falls back to the default hybrid
        // link.
        if (IssueKey.ISSUE_OPEN_H5_DEBUG_WINDOW == issue) {
            if (value is String) {
                showWebView(value)
            } else {
                showWebView()
            }
        }
    }
}
