package com.welnotix.android.framework.utils.okhttp.utils

/**
 * 请求结束后，对http返回数据的处理接口。
 */
interface ResponseHandler
