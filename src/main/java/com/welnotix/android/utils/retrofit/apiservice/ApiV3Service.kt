package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.DataResult
import com.welnotix.android.cloudapi.result.LeaveRoomStarWrap
import com.welnotix.android.cloudapi.result.PublicConfig
import com.welnotix.android.cloudapi.result.RoomItemListResult
import com.welnotix.android.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Query

/********
 ** 获取请求
 */
interface ApiV3Service {

    /**
     * 获取热门直播间列表
     * @param filter 过滤类型
     * @param offset 起始位置
     * @param limit 每页条数
     * @param uid 用户ID
     * @param live 是否直播
     */
    @GET("hot/room_list")
    fun getHotRoomList(
        @Query("filter") filter: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("live_type") live_type: Int,
        @Query("uid") uid: Long,
        @Query("live") live: Boolean
    ): RetrofitRequest<RoomItemListResult>

    /**
     * 暂离房间列表
     */
    @GET("detainment/list")
    fun getLeaveRoomList(@Query("access_token") access_token: String): RetrofitRequest<LeaveRoomStarWrap>

    /**
     * 获取公共配置
     */
    @GET("public/info")
    fun getPublicInfo(@Query("access_token") access_token: String): RetrofitRequest<DataResult<PublicConfig>>
}
