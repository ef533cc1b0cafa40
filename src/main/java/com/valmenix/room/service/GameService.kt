/*
 * Declares the Retrofit endpoints for games: one loads the game panel list for a scene, and one
 * logs in to a third-party game using a caller-built parameter map. Both return RetrofitRequest
 * objects that callers enqueue themselves.
 */
package com.valmenix.room.service

import com.valmenix.room.liveroom.data.ThirdGameInfo
import com.welnotix.android.router.service.result.GameInfoResultWrap
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GameService {

    /**
     * A caller that omits scene still sends scene=0 as a query parameter.
     */
    @GET("v1/game/panel")
    fun getGameList(@Query("scene") scene: Int = 0): RetrofitRequest<GameInfoResultWrap>

    @POST("v1/game/third-part/login")
    fun loginThirdGame(@Body params: HashMap<String, Any>): RetrofitRequest<DataResult<ThirdGameInfo>>

}
