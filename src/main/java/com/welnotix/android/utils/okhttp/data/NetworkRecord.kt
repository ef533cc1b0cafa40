/*
 * Serializable record of one HTTP exchange's URL, method, id, lengths and start/end times, with
 * helpers that match the URL against search text and classify the method.
 */
package com.welnotix.android.utils.okhttp.data

import android.text.TextUtils

import java.io.Serializable
import java.util.Locale

class NetworkRecord : Serializable {
    var url: String? = null
    var method: String? = null
    var requestId: String? = null
    var requestLength: Long = 0
    var responseLength: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0

    fun filter(text: String?): Boolean {
        return if (url == null || TextUtils.isEmpty(url)) {
            false
        } else url!!.contains(text!!)
    }

    /**
     * Lowercases with the default locale before comparing, so "GET" and "Get" both count; a null
     * method gives false.
     */
    val isGetRecord: Boolean
        get() = if (method != null) {
            TextUtils.equals(METHOD_GET, method!!.lowercase(Locale.getDefault()))
        } else false

    val isPostRecord: Boolean
        get() = if (method != null) {
            TextUtils.equals(METHOD_POST, method!!.lowercase(Locale.getDefault()))
        } else false

    companion object {
        private const val METHOD_GET = "get"
        private const val METHOD_POST = "post"
    }
}
