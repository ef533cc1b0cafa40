/*
 * Supplies LiveToolService for two API hosts through RetrofitManager, the V2 host and the V1 host;
 * @file:JvmName names the class LiveToolServiceKt, so Java code reaches both extensions there.
 */
@file:JvmName("LiveToolServiceKt")

package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

fun RetrofitManager.liveToolService(): LiveToolService {
    return RetrofitManager.getApiService(
        APIConfig.getAPIHost_Cryolite_V2(),
        LiveToolService::class.java
    )
}

fun RetrofitManager.liveToolV1Service(): LiveToolService {
    return RetrofitManager.getApiService(
        APIConfig.getAPIHost_Cryolite_V1(),
        LiveToolService::class.java
    )
}
