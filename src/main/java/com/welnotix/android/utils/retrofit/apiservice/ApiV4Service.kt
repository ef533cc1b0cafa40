/*
 * Declares Retrofit GET endpoints for the gift list, GM room plans and star-based room
 * recommendations, each returning a RetrofitRequest. Paths have no leading slash, so they resolve
 * against the base URL this service is built with. requestCatGifts fills every query from
 * defaults, and room_id is read from LiveCommonData.getRoomId() on each call, so it targets the
 * current room unless the caller passes another.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.BrokerStarListResult
import com.welnotix.android.cloudapi.result.GMPlanResult
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/********
 ** 获取请求
 */
interface ApiV4Service {

    /**
     * v4/cats/gifts 获取礼物列表
     * @param party onType  1 对应 cats/gifts 0 对应 party
     */
    @GET("cats/gifts")
    fun requestCatGifts(
            @Query("interact") interact: String = "hd2",
            @Query("live_stream_type") live_stream_type: Int = 2,
            @Query("party") party: Int = 1,
            @Query("magic_gift") magicGift: Boolean = true,
            @Query("room_id") roomId: Long = LiveCommonData.getRoomId()
    ): RetrofitRequest<RoomGiftListResult>

    /**
     *  获取gm房间方案
     */
    @GET("gm_room_plan/{roomId}")
    fun getGmRoomPlan(@Path("roomId") roomId: Long): RetrofitRequest<GMPlanResult>

    /**
     * Same path as getGmRoomPlan, but the room id is a String; Retrofit URL-encodes it into the
     * segment, so a slash becomes %2F rather than a new path level.
     */
    @GET("gm_room_plan/{roomId}")
    fun requestGmRoomPlan(@Path("roomId") roomId: String): RetrofitRequest<GMPlanResult>

    /**
     * 请求推荐直播间(经济人)
     *
     * @param starId    主播id
     * @param browseStarIds 浏览过的id，用于去重
     */
    @GET("rooms/guild_recomm_new/{starId}")
    fun requestGuildRecomm(
            @Path("starId") starId: Long,
            @Query("browseStarIds") browseStarIds: String
    ): RetrofitRequest<BrokerStarListResult>
}
