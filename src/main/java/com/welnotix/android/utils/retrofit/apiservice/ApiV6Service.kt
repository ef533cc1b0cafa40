package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.StarVipExpireRemindResult
import com.welnotix.android.cloudapi.result.StarVipSignInfoResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.GameGiftShowResult
import com.welnotix.android.sdk.lib.request.HomeRecomResult
import com.welnotix.android.sdk.lib.request.StarHeatRankResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

//v6统一管理
interface ApiV6Service {

    /**
     * 添加首页推荐
     */
    @POST("home-page-recommend/add")
    fun addHomePageRecommend(
        @Query("room_id") roomId: Long,
        @Query("access_token") access_token: String? = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>

    /**
     * 新人大礼包是否展示/礼包信息
     */
    @GET("newuser-gift/show")
    fun firstGiftShow(
        @Query("access_token") token: String? = UserUtils.accessToken
    ): RetrofitRequest<GameGiftShowResult>

    /**
     * 获取首页推荐,无需登录
     */
    @GET("home-page-recommend")
    fun getHomePageRecommend(): RetrofitRequest<HomeRecomResult>

    /**
     * 星月评定-购买详情页数据
     */
    @GET("star-vip/top-info")
    fun starVipSignInfo(
        @Query("access_token") token: String? = UserUtils.accessToken
    ): RetrofitRequest<StarVipSignInfoResult>

    /**
     * 评定过期提示
     */
    @GET("star-vip/expire-remind")
    fun starVipExpireRemind(
        @Query("access_token") token: String? = UserUtils.accessToken
    ): RetrofitRequest<DataResult<StarVipExpireRemindResult>>

    /**
     * 星月评定有没有过期时间
     * count: 距离到期时间
     */
    @GET("star-vip/has-expire-time")
    fun starVipHasExpireTime(
        @Query("access_token") token: String? = UserUtils.accessToken
    ): RetrofitRequest<DataResult<StarVipExpireRemindResult>>

    /**
     * 查询主播热度排行详情
     */
    @GET("heats/rank-details/{star_id}")
    fun heatsRankDetails(
        @Path("star_id") star_id: Long
    ): RetrofitRequest<StarHeatRankResult>
}
