/*
 * Holds per-call options for startPlayingStream: RTMP and FLV URL lists, an optional listener, a
 * params string and a server-switch flag. toString serializes the option object to JSON through
 * JSONUtils.
 */
package com.welnotix.android.utils.streamPlayer

import com.welnotix.android.sdk.lib.util.JSONUtils

class StreamOption {
    var rtmpUrls: Array<out String>? = null
    var flvUrls: Array<out String>? = null
    var streamListener: onStreamPlayListener? = null
    var params: String? = null
    var shouldSwitchServer = false

    override fun toString(): String {
        return JSONUtils.toJsonString(this)
    }
}
