/*
 * Gives RetrofitManager a roomService extension building the RoomService client on an
 * ApiConfig-formatted base path.
 */
@file:JvmName("RoomServiceKt")

package com.valmenix.room.service

import com.welnotix.android.utils.config.ApiConfig
import com.welnotix.android.utils.retrofit.RetrofitManager

fun RetrofitManager.roomService(): RoomService =
    getApiService(with(ApiConfig) { "service.example/api/".formatUrl() }, RoomService::class.java)
