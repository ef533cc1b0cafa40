/*
 * Contract for building a room View, either from an integer extension type or from one room-list
 * entry.
 */
package com.welnotix.android.room.interface_

import android.content.Context
import android.view.View

import com.welnotix.android.cloudapi.result.RoomListResult

interface RoomCacheHelper {
    fun createRoomView(extensionType: Int, context: Context): View
    fun getViewAndCache(roomData: RoomListResult.Data, context: Context): View
}
