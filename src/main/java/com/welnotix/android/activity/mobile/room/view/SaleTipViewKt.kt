/*
 * Builds the pay-sign sale info request on the V1 API host without sending it. The caller enqueues
 * it, and the tag lets RetrofitManager.unregister(tag) cancel it later.
 */
@file:JvmName("SaleTipViewKt")

package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.request.PaySignInfoResult
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice

/**
 * setClass names the result type PaySignInfoResult for the callbacks that SaleTipView passes to
 * enqueue.
 */
fun getPaySignSaleBagInfo(tag : String): RetrofitRequest<PaySignInfoResult> {
    val apiHost = APIConfig.getAPIHost_Cryolite_V1()
    return RetrofitManager.getApiService(apiHost, ApiV1SerVice::class.java)
        .paySignInfo()
        .setClass(PaySignInfoResult::class.java)
        .setTag(tag)
}
