package com.welnotix.android.utils

import android.widget.ImageView

import com.welnotix.android.sdk.lib.util.LogUtils

import java.net.URLDecoder

/**
 * A null or empty url leaves the view untouched, so any earlier image stays.
 */
fun ImageView.loadUrl(url: String?, resDef: Int = -1) {
    if (url.isNullOrEmpty()) {
        return
    }
    try {
        // The url is decoded first; a malformed escape throws, and that is logged instead of
        // crashing.
        ImageUtils.requestImage(this, URLDecoder.decode(url), Int.MAX_VALUE, Int.MAX_VALUE, resDef, true)
    } catch (e: Exception) {
        LogUtils.e("loadUrl", e)
    }
}
fun ImageView.loadUrlFirst(url: String?, resDef: Int = -1) {
    if (url.isNullOrEmpty()) {
        return
    }
    ImageUtils.loadImageFirst(url, resDef,this)
}
fun ImageView.loadUrlCenterCrop(url: String?, resDef: Int = -1) {
    if (url.isNullOrEmpty()) {
        return
    }
    ImageUtils.loadImageCenterCrop(this, url, resDef)
}
fun ImageView.loadRes(resId: Int) {
    setImageResource(resId)
}
