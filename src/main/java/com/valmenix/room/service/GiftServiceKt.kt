/*
 * Builds a GiftService on the same formatted API host that the game and multi-room services use.
 */
package com.valmenix.room.service

import com.welnotix.android.utils.config.ApiConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

fun RetrofitManager.giftService(): GiftService {

    return getApiService(
        with(ApiConfig) { "api-one.example/api/".formatUrl() },
        GiftService::class.java
    )
}
