/*
 * Keeps JavaScript log entries in memory, grouped by key and timestamped when added, and sends
 * messages to the H5 page through the WebView bridge. addJsLog fills the shared top-level map,
 * getJsLog reads it and clearJSLog empties it.
 */
package com.welnotix.android.hybrid.dsbridge.api

import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.api.JsLog
import com.welnotix.android.hybrid.data.SimplePublishData

@JvmField
val jsLog = mutableMapOf<String, MutableList<JsLog>>()

fun addJsLog(key: String, value: String) {
    if (jsLog.containsKey(key)) {
        jsLog[key]?.add(JsLog(key, value, System.currentTimeMillis()))

    } else {
        jsLog[key] = mutableListOf(JsLog(key, value, System.currentTimeMillis()))

    }

}

/**
 * 用于与前端H5页面通信
 */
fun callJs(webView: DX5WebView?, data: Any) {
    val simplePublishData = SimplePublishData()
    simplePublishData.action = "lib.message.publish"
    // Only String data is copied into the message; other values leave its data unset.
    if (data is String) {
        simplePublishData.data = data
    }
    webView?.callHandler("nativeCallJs", arrayOf(simplePublishData.toString()))
}

//清除js-log
fun clearJSLog(type: List<String>?) {
    // A null or empty list clears every key; otherwise only the listed keys are removed.
    if ((type?.size ?: 0) > 0) {
        type?.forEach {
            jsLog[it]?.clear()
            jsLog.remove(it)
        }
    } else {
        for ((key, value) in jsLog.entries) {
            jsLog[key]?.clear()
        }
        jsLog.clear()
    }
}

//获取JS LOG-
fun getJsLog(keys: List<String>): List<JsLog>? {
    val jsLogList = mutableListOf<JsLog>()
    // An empty key list returns all entries, grouped by key in insertion order; unknown keys are
    // skipped.
    if (keys.size > 0) {
        keys.forEach {
            if (jsLog.containsKey(it)) jsLog[it]?.run { jsLogList.addAll(this) }
        }
    } else {
        jsLog.forEach { (_, value) ->
            jsLogList.addAll(value)
        }
    }

    return jsLogList
}
