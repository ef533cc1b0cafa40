package com.valmenix.room.service

import com.welnotix.android.utils.config.ApiConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

/**
 * Shares its base host with the game and multi-room services.
 */
fun RetrofitManager.giftService(): GiftService {

    return getApiService(
        ApiConfig.formatUrl("api-one.example/api/"),
        GiftService::class.java
    )
}
