package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.FeedGameGiftWrap
import com.welnotix.android.sdk.lib.request.FeedGameRoomInfo
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The room's barrage game (the game server): its state and gift list for a room, joining a team
 * and sending likes. The bodies carry uid and roomId as PostJsonHelper builds them.
 */
interface FeedGameServices {

    @GET("barrage-game/state")
    fun getFeedGameState(@Query("roomId") roomId: String): RetrofitRequest<DataResult<FeedGameRoomInfo>>

    @GET("barrage-game/gifts")
    fun getFeedGifts(@Query("roomId") roomId: String): RetrofitRequest<DataResult<FeedGameGiftWrap>>

    @POST("barrage-game/join")
    fun joinTeam(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("barrage-game/like")
    fun likeStar(@Body body: RequestBody): RetrofitRequest<BaseResult>
}

/**
 * Binds FeedGameServices to the host returned by APIConfig.getGameApiHost().
 */
fun RetrofitManager.feedGameServices(): FeedGameServices{
    return RetrofitManager.getApiService(APIConfig.getGameApiHost(),FeedGameServices::class.java)}
