/*
 * Declares home-page recommendation and heat-rank endpoints, each returning a typed
 * RetrofitRequest relative to the service's base URL.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.HomeRecomResult
import com.welnotix.android.sdk.lib.request.StarHeatRankResult
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiV6Service {
    @GET("home-page-recommend")
    fun getHomePageRecommend(): RetrofitRequest<HomeRecomResult>

    /**
     * This POST sends no body. The room id and the token are both query values, and the token
     * defaults to the cached one read at call time.
     */
    @POST("home-page-recommend/add")
    fun addHomePageRecommend(
            @Query(value = "room_id") roomId: Long,
            @Query(value = "access_token") access_token: String = UserUtils.getCachedAccessToken()
    ): RetrofitRequest<BaseResult>

    /**
     * star_id fills the {star_id} segment, so 3 gives heats/rank-details/3.
     */
    @GET("heats/rank-details/{star_id}")
    fun heatsRankDetails(
            @Path("star_id")
            star_id: Long
    ): RetrofitRequest<StarHeatRankResult>
}
