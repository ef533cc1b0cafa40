/*
 * Keeps a shared map of timestamped JS log entries grouped by key and sends publish messages to a
 * web view. addJsLog appends entries, getJsLog copies them into a new list, and clearJSLog empties
 * and removes them.
 */
package com.welnotix.android.hybrid.api

import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.data.SimplePublishData

@JvmField
val jsLog: MutableMap<String,MutableList<JsLog>> = mutableMapOf()

fun callJs(webview: DX5WebView?, o: Any) {
    val simplePublishData = SimplePublishData()
    simplePublishData.action = "lib.message.publish"
    // Only a String payload is set as data; any other object sends the action without data.
    if (o is String) {
        simplePublishData.data = o
    }
    webview?.callHandler("nativeCallJs", arrayOf(simplePublishData.toString()))

}

fun addJsLog(key: String, value: String) {
    if (jsLog.containsKey(key)) {
        jsLog[key]?.add(JsLog(key, value, System.currentTimeMillis()))
    } else {
        jsLog[key] = mutableListOf(JsLog(key, value, System.currentTimeMillis()))
    }

}

fun clearJSLog(keys: List<String>?) {
    // Null or empty keys clear every entry in the map.
    if ((keys?.size?:0) > 0) {
        keys?.forEach { key ->
            jsLog[key]?.clear()
            jsLog.remove(key)
        }
    } else {
        jsLog.entries.forEach { item ->
            item.value.clear()
        }
        jsLog.clear()
    }
}

fun getJsLog(keys: List<String>): MutableList<JsLog> {
    val list = mutableListOf<JsLog>()
    // Empty keys return all entries.
    if (keys.isNotEmpty()) {
        keys.forEach { key ->
            if (jsLog.containsKey(key)) {
                jsLog[key]?.let {
                    list.addAll(it)
                }

            }
        }
    } else {
        jsLog.entries.forEach { item ->
            item.value.forEach {
                list.add(it)
            }
        }
    }
    return list
}
