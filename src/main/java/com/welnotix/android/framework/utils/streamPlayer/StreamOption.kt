/*
 * Holds pull parameters. Only the two URL arrays are writable from outside, and toString renders
 * the whole object as JSON.
 */
package com.welnotix.android.framework.utils.streamPlayer

import com.welnotix.android.sdk.lib.util.JSONUtils

/**
 * 拉流参数
 */
class StreamOption {
    var streamName: String? = null
        private set
    var urls: Array<String>? = null
    var fallbackUrls: Array<String>? = null
    var isAutoSwitch: Boolean = false
        private set

    override fun toString(): String {
        return JSONUtils.toJsonString(this)
    }
}
