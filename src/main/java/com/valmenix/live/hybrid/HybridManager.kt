/*
 * Holds process-wide references to a root view group and a hybrid container, and listens on two
 * event-bus channels for window-level and open requests. register stores the context and attaches
 * both observers with observeForever, so they stay attached until unregister removes them and
 * clears the held views, context and index. setHybridControl records where the hybrid container
 * sits inside the root. Open requests that arrive as strings are treated as JSON text and handed
 * to openHybridDialog.
 */
package com.valmenix.live.hybrid

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import org.json.JSONObject

object HybridManager {
    val TAG = "HybridManager"
    var rootLayout: ViewGroup? = null
    var hybridLayout: ViewGroup? = null
    var originWebViewIndex = 0
    var context: Context? = null
    fun register(context: Context) {
        HybridManager.context = context
        LiveEventBus.get<Any>("ADJUST_HIBRID_WINDOW_LEVEL").observeForever(hybridLevelObserver)
        LiveEventBus.get<Any>("OPEN_HIBRID_WINDOW").observeForever(openHybridObserver)
    }

    fun setHybridControl(rootLayout: ViewGroup?, hybridLayout: ViewGroup?) {
        HybridManager.rootLayout = rootLayout
        HybridManager.hybridLayout = hybridLayout
        rootLayout?.let {
            // indexOfChild returns -1 when hybridLayout is null or is not a direct child of
            // rootLayout, so originWebViewIndex can be -1.
            originWebViewIndex = rootLayout.indexOfChild(hybridLayout as View?)
            LogUtils.i(TAG, "webIndex:$originWebViewIndex")
        }
    }

    private val hybridLevelObserver = Observer<Any> {}
    fun reloadHybridView() {

    }

    fun unregister() {
        context = null
        rootLayout = null
        hybridLayout = null
        originWebViewIndex = 0
        LiveEventBus.get<Any>("ADJUST_HIBRID_WINDOW_LEVEL").removeObserver(hybridLevelObserver)
        LiveEventBus.get<Any>("OPEN_HIBRID_WINDOW").removeObserver(openHybridObserver)
    }

    private val openHybridObserver = Observer<Any> {
        // Payloads that are not strings are dropped without any handling.
        it.takeIf { it is String }?.let {
            openHybridDialog(it as String)
        }
    }

    /**
     * 打开弹框
     */
    fun openHybridDialog(source: String) {
        // A malformed string makes the JSONObject constructor throw JSONException, and nothing in
        // this method catches it.
        val json = JSONObject(source)
        val url = json.optString("url")
        // optString yields an empty string for a missing key, so a missing or empty url ends
        // handling here.
        if (url.isNullOrEmpty()) return
        val screenWidth = DisplayUtils.widthPixels
        var dialogHeight: Double
        // optDouble yields NaN when "height" is absent or not numeric.
        dialogHeight = json.optDouble("height")
        val screenHeight = DisplayUtils.heightPixels
    }

}
