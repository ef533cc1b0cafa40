/*
 * Groups one stream's RTMP, HLS and FLV addresses as a Java-serializable value.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class LianMaiUrl(
        var rtmp_url: String,
        var hls_url: String,
        var flv_url: String) : Serializable
