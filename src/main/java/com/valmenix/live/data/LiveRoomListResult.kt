/*
 * Holds one page of RoomData results with its total, pages and pageSize counts.
 */
package com.valmenix.live.data

import com.valmenix.live.base.RoomData

import java.io.Serializable

data class LiveRoomListResult(
    var total: Int? = null,
    var pages: Int? = null,
    var pageSize: Int? = null,
    var list: ArrayList<RoomData>? = null
) : Serializable
