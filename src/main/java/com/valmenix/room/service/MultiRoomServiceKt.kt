package com.valmenix.room.service

import com.welnotix.android.utils.config.ApiConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

fun RetrofitManager.multiRoomService(): MultiRoomService {

    return getApiService(
        ApiConfig.formatUrl("api-one.example/api/"),
        MultiRoomService::class.java
    )
}

/**
 * Same interface as multiRoomService() but a different host. The two are not interchangeable for a
 * given call.
 */
fun RetrofitManager.hotSpotsRoomService(): MultiRoomService {

    return getApiService(
        ApiConfig.formatUrl("api-two.example/api/"),
        MultiRoomService::class.java
    )
}
