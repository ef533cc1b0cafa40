/*
 * Builds the ApiHostService proxy by giving the APIConfig.getAPIHost host to
 * RetrofitManager.getApiService on each call.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

fun RetrofitManager.apiHostService(): ApiHostService {
    val apiUrl = APIConfig.getAPIHost()
    return getApiService(apiUrl, ApiHostService::class.java)
}
