/*
 * Builds a GameService on the base URL that ApiConfig.formatUrl produces from the shared API host.
 */
package com.valmenix.room.service

import com.welnotix.android.utils.config.ApiConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

fun RetrofitManager.gameService(): GameService {

    return getApiService(
        with(ApiConfig) { "api-one.example/api/".formatUrl() },
        GameService::class.java
    )
}
