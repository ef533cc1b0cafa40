/*
 * Declares endpoints for a room's plan and for guild recommendations, each returning a typed
 * RetrofitRequest.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.BrokerStarListResult
import com.welnotix.android.cloudapi.result.GMPlanResult
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiV4Service {
    /**
     * Here the room id is a Long. requestGmRoomPlan reaches the same path with a String, so 42 and
     * "42" both request gm_room_plan/42.
     */
    @GET("gm_room_plan/{roomId}")
    fun getGmRoomPlan(
            @Path(value = "roomId") roomId: Long): RetrofitRequest<GMPlanResult>

    @GET("gm_room_plan/{roomId}")
    fun requestGmRoomPlan(
            @Path(value = "roomId") roomId: String
    ): RetrofitRequest<GMPlanResult>

    /**
     * starId fills the path, and browseStarIds goes into the query unchanged as one string.
     */
    @GET("rooms/guild_recomm_new/{starId}")
    fun requestGuildRecomm(@Path(value = "starId") starId: Long,
                           @Query(value = "browseStarIds") browseStarIds: String
    ): RetrofitRequest<BrokerStarListResult>

}
