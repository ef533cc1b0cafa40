/*
 * Provides two factories for the same MultiRoomService interface, differing only in base host.
 * This means any endpoint can be called on either server.
 */
package com.valmenix.room.service

import com.welnotix.android.utils.config.ApiConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

fun RetrofitManager.multiRoomService(): MultiRoomService {

    return getApiService(
        with(ApiConfig) { "api-one.example/api/".formatUrl() },
        MultiRoomService::class.java
    )
}

/**
 * Returns the same interface as multiRoomService but on a second host, so calls made through this
 * instance go to a different server.
 */
fun RetrofitManager.hotSpotsRoomService(): MultiRoomService {

    return getApiService(
        with(ApiConfig) { "api-two.example/api/".formatUrl() },
        MultiRoomService::class.java
    )
}
