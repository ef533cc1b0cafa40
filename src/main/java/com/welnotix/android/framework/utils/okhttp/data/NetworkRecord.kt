/*
 * Holds one network request's id, URL, method, start and end times, and request and response sizes
 * as a Serializable record; every field is private and starts as null or zero.
 */
package com.welnotix.android.framework.utils.okhttp.data

import java.io.Serializable

/**
 * 数据层
 */
class NetworkRecord : Serializable {

    /**
     * 请求id
     */
    private var requestId: String? = null

    /**
     * 请求url
     */
    private var url: String? = null

    /**
     * 请求方法
     */
    private var method: String? = null

    /**
     * 请求发起时间
     */
    private var startTime: Long = 0

    /**
     * 请求结束时间
     */
    private var endTime: Long = 0

    /**
     * 请求大小
     */
    private var requestLength: Long = 0

    /**
     * 响应大小
     */
    private var responseLength: Long = 0

    companion object {}
}
