/*
 * Serializable bundle of name, video and picture string lists, plus a nullable banner list.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class YoungthModeWrap(
        var namelist: List<String>,
        var videolist: List<String>,
        var piclist: List<String>,
        var bannerlist: List<Banner>?
): Serializable
