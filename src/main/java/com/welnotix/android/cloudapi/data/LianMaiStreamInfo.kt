/*
 * Exposes one stream's id and its RTMP, HLS and FLV addresses, and is Serializable.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

interface LianMaiStreamInfo : Serializable {
    fun get_stream_id(): String
    fun get_rtmp_url(): String
    fun get_hls_url(): String
    fun get_flv_url(): String
}
