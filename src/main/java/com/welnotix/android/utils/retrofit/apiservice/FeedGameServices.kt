package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

/**
 * Binds FeedGameServices to the host returned by APIConfig.getGameApiHost().
 */
fun RetrofitManager.feedGameServices(): FeedGameServices{
    return RetrofitManager.getApiService(APIConfig.getGameApiHost(),FeedGameServices::class.java)}
