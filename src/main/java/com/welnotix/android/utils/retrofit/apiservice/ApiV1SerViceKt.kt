/*
 * Builds the ApiV1SerVice proxy from the APIConfig.getAPIHost_Cryolite_V1 host through
 * RetrofitManager.getApiService.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

fun RetrofitManager.cryoliteV1Service(): ApiV1SerVice {
    val apiUrl = APIConfig.getAPIHost_Cryolite_V1()
    return getApiService(apiUrl, ApiV1SerVice::class.java)
}
