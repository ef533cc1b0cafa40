/*
 * Holds one H5 activity popup as process-wide state and shows it at the bottom of a root view.
 * showActivityView reads a page url and a height fraction from JSON, reuses or replaces the held
 * window, then sizes and shows it on the activity's UI thread. The other methods act on that same
 * window, and releaseWebView clears both the window and the no-reload list.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.PublishData
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.common.H5JsActivityComWindow

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * h5 活动弹窗
 * 根据传进来的参数生成不同的弹窗
 */
object HybridWindow {

    /**
     * 活动
     */
    private var mActivityH5Windows: PopupWindow? = null

    /**
     * 上次加载的url
     */
    private var mLastUrl: String? = null

    /**
     * 不重新加载的url
     */
    private val notNeedReloadUrls: MutableList<String> = ArrayList() // 不需要重新加载的链接

    /**
     * Entries are matched against mLastUrl, which holds the url after
     * UrlUtils.replaceUrlWithParams, so only entries in that form match.
     */
    fun addNotNeedReloadUrl(url: String) {
        if (!notNeedReloadUrls.contains(url)) notNeedReloadUrls.add(url)
    }

    fun checkNotNeedReloadUrl(): Boolean {
        return notNeedReloadUrls.contains(mLastUrl)
    }

    /**
     * 显示高度占比的h5弹窗
     */
    @JvmStatic
    fun showActivityView(
        context: Context?,
        mRootView: View,
        source: Any?,
        bottomMargin: Int
    ): PopupWindow? {
        try {
            // Any parse or later failure is caught below, and whatever window is held, possibly
            // null, is returned.
            val json = JSONObject(source.toString())
            //判断Web链接不能为空
            val s = json.optString("url")
            // A held window is reused when no last url is recorded or the url matches it: it gets
            // the new context and a resume message. Otherwise the old web view is released and
            // dismissed before a new window loads s.
            if (!StringUtils.isEmpty(s)) {
                //如果窗口不为null则不重新创建
                if (mActivityH5Windows != null && (TextUtils.isEmpty(mLastUrl) || mLastUrl == UrlUtils.replaceUrlWithParams(s))) {
                    (mActivityH5Windows as H5JsActivityComWindow).setmContext(context)
                    //刷新一下页面
                    notifyWebRefreshData()
                } else {
                    (mActivityH5Windows as? H5JsActivityComWindow)?.releaseWebView()
                    mActivityH5Windows?.dismiss()
                    mActivityH5Windows = H5JsActivityComWindow(context, s)
                }
                //链接加上参数
                mLastUrl = UrlUtils.replaceUrlWithParams(s)
                val screenWidth = DisplayUtils.widthPixels
                //获取URL链接的高度参数设置给弹窗
                val optDouble = json.optDouble("height")
                // Example: root 2000 px, bottomMargin 200 and height 0.6 give 1800*0.6 = 1080 px;
                // a missing height yields NaN, which toInt turns into 0, so it becomes
                // MATCH_PARENT like any value at or below 0.
                var radarHeigh = ((mRootView.height - bottomMargin) * optDouble).toInt()
                if (radarHeigh <= 0) radarHeigh = ViewGroup.LayoutParams.MATCH_PARENT
                (mActivityH5Windows as? H5JsActivityComWindow)?.apply {
                    setTransparentWeb()
                    height = radarHeigh
                    inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                    softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    width = screenWidth
                    setBackgroundDrawable(ColorDrawable(0))
                }?.let { window ->
                    //将弹窗展示在跟布局上
                    val atActivity = ActivityManager.scanForActivity(context)
                    // Showing is skipped when no activity is found or it's finishing, though the
                    // window stays stored and is returned.
                    if (atActivity != null && !atActivity.isFinishing) {
                        atActivity.runOnUiThread {
                            window.showAtLocation(
                                mRootView,
                                Gravity.BOTTOM, 0, bottomMargin
                            )

                            LiveCommonData.setH5Open(true)

                            val data = PublishData<Any>()
                            data.action = "lib.message.publish"
                            val message = BaseMessage<Any>()
                            message.action = "bridge.webView.show"
                            data.data = message
                            window.publishData(data)
                        }
                    }
                }
            }
            // These run on every call, even with an empty url; each call replaces the dismiss
            // listener, which captures the current s.
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc090")
            mActivityH5Windows!!.setOnDismissListener {
                // The task-dialog notification is sent only when s equals the configured new-task
                // url and UserUtils.isNewUserPassWhileDay(2) holds.
                LiveCommonData.setH5Open(false)
                //数据监测的逻辑
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc090b001")
                //如果是每日新手任务 记录记录改变了
                if (PropertiesUtils.getH5_2339().newTask == s) {
                    //如果是新手活动的H5活动
                    if (UserUtils.isNewUserPassWhileDay(2)) {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_TASK_DIALOG_DISMISS)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mActivityH5Windows
    }

    /**
     * 判断h5弹窗是否打开
     */
    @JvmStatic
    fun showActivityView(): Boolean {
        return if (mActivityH5Windows != null) {
            mActivityH5Windows!!.isShowing
        } else false
    }

    @JvmStatic
    fun notifyWebRefreshData() {
        if (mActivityH5Windows != null) {
            val data = PublishData<Any>()
            data.action = "lib.message.publish"
            val message = BaseMessage<Any>()
            message.action = "webwindow.onresume"
            data.data = message
            (mActivityH5Windows as? H5JsActivityComWindow)?.publishData(data)
        }
    }

    /**
     * 释放h5弹窗
     */
    @JvmStatic
    fun releaseWebView() {
        // mLastUrl is kept, but the next showActivityView builds a fresh window because the field
        // is null.
        if (mActivityH5Windows != null) {
            (mActivityH5Windows as? H5JsActivityComWindow)?.releaseWebView()
            if (mActivityH5Windows!!.isShowing) {
                mActivityH5Windows!!.dismiss()
            }
        }
        notNeedReloadUrls.clear()
        mActivityH5Windows = null
    }

    /**
     * 刷新h5弹窗
     */
    @JvmStatic
    fun reloadWebView() {
        // Skips the refresh when the last url was registered through addNotNeedReloadUrl.
        if (checkNotNeedReloadUrl()) return
        if (mActivityH5Windows != null) {
            (mActivityH5Windows as? H5JsActivityComWindow)?.refresh()
        }
    }

    /**
     * 获得DX5webView
     */
    @JvmStatic
    fun getWebView(): DX5WebView? {
        return if (mActivityH5Windows != null) {
            (mActivityH5Windows as? H5JsActivityComWindow)?.getWebView()
        } else null
    }

    fun addAction(action: BaseAction) {
        // Does nothing when no window is held; the action isn't kept for a later window.
        if (mActivityH5Windows != null) {
            (mActivityH5Windows as? H5JsActivityComWindow)?.addAction(action)
        }
    }

}
