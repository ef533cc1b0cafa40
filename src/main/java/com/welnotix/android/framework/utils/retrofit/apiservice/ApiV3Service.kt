/*
 * Declares three GET endpoints, each returning a RetrofitRequest typed by its response class and
 * relative to the service's base URL.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.LeaveRoomStarWrap
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiV3Service {

    /**
     * When interact is not given it defaults to "hd1", so a plain call requests
     * cats/gifts?interact=hd1.
     */
    @GET("cats/gifts")
    fun requestCatGifts(@Query("interact") interact: String = "hd1"): RetrofitRequest<RoomGiftListResult>

    /**
     * All six parameters are required and are sent as query values. offset and limit go to the
     * server as given.
     */
    @GET("hot/room_list")
    fun getHotRoomList(
            @Query("filter") filter: Int,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("live_type") live_type: Int,
            @Query("uid") uid: Long,
            @Query("live") live: Boolean): RetrofitRequest<RoomItemListResult>

    @GET("detainment/list")
    fun getLeaveRoomList(@Query(value = "access_token") access_token: String): RetrofitRequest<LeaveRoomStarWrap>
}
