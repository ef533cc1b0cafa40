/*
 * Gives RetrofitManager a shortcut that builds the MainPageService client against the base URL
 * from APIConfig.getBaseCryolite().
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

fun RetrofitManager.mainPageService(): MainPageService {
    return RetrofitManager.getApiService(APIConfig.getBaseCryolite(), MainPageService::class.java)
}
