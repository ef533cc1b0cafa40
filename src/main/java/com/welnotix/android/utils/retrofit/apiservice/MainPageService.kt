/*
 * Declares the Retrofit endpoints behind the home page and make-friends screens: tabs,
 * recommendation and follow feeds, paged lists, scroll data, matching and greetings. Each method
 * only describes an HTTP call. Retrofit builds the implementation, and every call comes back
 * wrapped in RetrofitRequest, mostly around DataResult or BaseResult. The v10 and v11 home paths
 * and the v1 makeFriends paths all resolve under one base URL, the one the mainPageService
 * extension passes in. Token parameters default to UserUtils.accessToken, which Kotlin reads anew
 * at each call rather than when the service is created.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.FollowListData
import com.welnotix.android.cloudapi.result.MainFriendData
import com.welnotix.android.cloudapi.result.MainFriendTabShow
import com.welnotix.android.cloudapi.result.MainPagingData
import com.welnotix.android.cloudapi.result.MainRecomData
import com.welnotix.android.cloudapi.result.MainRecomMoreData
import com.welnotix.android.cloudapi.result.MainRecomPlazzData
import com.welnotix.android.cloudapi.result.MainTabItem
import com.welnotix.android.cloudapi.result.RecommendRoomData
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitRequest
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Methods that send the token twice, as the "authorion" header and as the access_token query
 * parameter, default both to the same UserUtils.accessToken value. Others send only the query
 * parameter, and datingSayHello, homesTabs, recommend and friendSayHi declare no token parameter
 * at all.
 */
interface MainPageService {
    /**
     * 首页数据
     */
    @GET("v10/homes/info")
    fun homesInfo(@Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<DataResult<MainRecomPlazzData>>

    /**
     * 关注列表
     */
    @GET("v11/homes/follow/list")
    fun followList(@Header("authorion") authorion: String = UserUtils.accessToken, @Query("access_token") access_token: String = UserUtils.accessToken)
            : RetrofitRequest<DataResult<FollowListData>>
    /**
     * 推荐
     */
    @GET("v11/homes/recommend")
    fun recommendList(@Header("authorion") authorion: String = UserUtils.accessToken, @Query("access_token") access_token: String = UserUtils.accessToken)
    : RetrofitRequest<DataResult<MainRecomData>>
    /**
     * page and size have no defaults but come after the defaulted access_token, so Kotlin callers
     * pass them by name. For example, homesPage(page = 1, size = 20) yields
     * v11/homes/paging?access_token=…&page=1&size=20 plus the authorion header.
     */
    @GET("v11/homes/paging")
    fun homesPage(@Query("access_token") access_token: String = UserUtils.accessToken, @Query("page") page: Int, @Query("size") size: Int, @Header("authorion") authorion: String = UserUtils.accessToken): RetrofitRequest<DataResult<MainPagingData>>

    /**
     * 首页推荐数据
     */
    @GET("v10/homes/recommend/paging")
    fun homesRecom(@Query("access_token") access_token: String = UserUtils.accessToken, @Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<DataResult<MainRecomMoreData>>

    /**
     * 关注的人
     */
    @POST("v10/homes/recommend/following")
    fun followingData(@Query("access_token") access_token: String = UserUtils.accessToken, @Body body: MainRecomMoreData.PostBody = MainRecomMoreData.PostBody()): RetrofitRequest<DataResult<MainRecomMoreData>>

    /**
     * 首页推荐数据更新
     */
    @POST("v10/homes/recommend/update")
    fun homesRecomUpdate(@Query("access_token") access_token: String = UserUtils.accessToken, @Body body: MainRecomMoreData.PostBody): RetrofitRequest<DataResult<MainRecomMoreData>>

    /**
     * 滚动条数据
     */
    @GET("v11/homes/scroll")
    fun scrollList(@Query("access_token") access_token: String = UserUtils.accessToken, @Query("roomId") roomId: String, @Query("type") type: String, @Header("authorion") authorion: String = UserUtils.accessToken):
            RetrofitRequest<DataResult<List<RoomListResult.Data>>>
    
    /**
     * 打招呼
     */
    @GET("v10/homes/dating/say-hello")
     fun datingSayHello(@Query("time") time:Long) :RetrofitRequest<BaseResult>

    /**
     * 首页tab
     */
    @GET("v11/homes/tabs")
    fun homesTabs() : RetrofitRequest<DataResult<List<MainTabItem>>>

    /**
     * 首页tab show 对应的 list
     */
    @GET("v11/homes/tab/list")
    fun homesTabList(@Query("type") type: String, @Header("authorion") authorion: String = UserUtils.accessToken, @Query("access_token") access_token: String = UserUtils.accessToken) : RetrofitRequest<DataResult<MainRecomMoreData>>

    /**
     * MakeFriends
     */
    @GET("v1/makeFriends/recommend")
    fun recommend(@Query("room_id") roomId: Long): RetrofitRequest<DataResult<RecommendRoomData>>

    /**
     * Like the other makeFriends list calls below it, this one needs page and size named at the
     * call site because access_token before them has a default. All five return
     * DataResult<MainFriendData>, so callers can handle their results the same way.
     */
    @GET("v1/makeFriends/data")
    fun friendsInfo(@Query("access_token") access_token: String = UserUtils.accessToken,
                    @Query("page") page: Int,
                    @Query("size") size: Int): RetrofitRequest<DataResult<MainFriendData>>

    /**
     * Same query shape as friendsInfo; only the path differs.
     */
    @GET("v1/makeFriends/stars")
    fun friendStarsInfo(@Query("access_token") access_token: String = UserUtils.accessToken,
                        @Query("page") page: Int,
                        @Query("size") size: Int): RetrofitRequest<DataResult<MainFriendData>>

    @GET("v1/makeFriends/rooms")
    fun friendRoomsInfo(@Query("access_token") access_token: String = UserUtils.accessToken,
                        @Query("page") page: Int,
                        @Query("size") size: Int): RetrofitRequest<DataResult<MainFriendData>>

    @GET("v1/makeFriends/funnyRooms")
    fun funnyRooms(@Query("access_token") access_token: String = UserUtils.accessToken,
                   @Query("page") page: Int,
                   @Query("size") size: Int ): RetrofitRequest<DataResult<MainFriendData>>

    @GET("v1/makeFriends/starList")
    fun makeFriendStarList(@Query("access_token") access_token: String = UserUtils.accessToken,
                           @Query("page") page: Int,
                           @Query("size") size: Int): RetrofitRequest<DataResult<MainFriendData>>

    /**
     * Takes only the token and no paging, and returns MainFriendTabShow rather than a list.
     */
    @GET("v1/makeFriends/tab")
    fun makeFriendsTab(@Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<DataResult<MainFriendTabShow>>

    //匹配
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("v1/makeFriends/match")
    fun matchFriend(@Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<DataResult<RoomListResult.Data>>

    //打招呼
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("v1/makeFriends/sayHi")
    fun friendSayHi(@Body jsonBody: RequestBody): RetrofitRequest<BaseResult>
}
