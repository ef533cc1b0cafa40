package com.welnotix.android.hybrid.api

/**
 * 保存JS日志
 */
data class JsLog(
    var key: String,
    var data: String,
    var timestamp: Long
)
