/*
 * Declares one Retrofit interface of live-room endpoints, each given as a path relative to the
 * service's base URL and returning a RetrofitRequest typed by its response class. Many methods
 * default their access_token query to UserUtils.getCachedAccessToken(). Kotlin evaluates that
 * default on each call, so the token read at that moment is sent. Others, such as
 * newUserProgressTrace_, getUserRiskData and getStarLiveData, need the caller to pass the token.
 * The shutup, kickout and handleProfitRatio calls take a JSON RequestBody that the caller builds,
 * sent with fixed content-type and accept headers.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.data.LianmaiInfo
import com.welnotix.android.cloudapi.data.ShenhaoRequestInfo
import com.welnotix.android.cloudapi.result.ApplyStatusResult
import com.welnotix.android.cloudapi.result.LevelUpPrivilegeResult
import com.welnotix.android.cloudapi.result.LianMaiInviteResult
import com.welnotix.android.cloudapi.result.LianMaiStatusResult
import com.welnotix.android.cloudapi.result.LimitInfo
import com.welnotix.android.cloudapi.result.LoveGiftCountDownResult
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.cloudapi.result.NewUserTreasureResult
import com.welnotix.android.cloudapi.result.QueryConfigureResult
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.cloudapi.result.RoomStarLiveData
import com.welnotix.android.cloudapi.result.ShenHaoMessageResult
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.GiftTokenResult
import com.welnotix.android.sdk.lib.request.RoomNewUserViewerResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiV2Service {

    @GET("cats/gift-token")
    fun requestCatGiftToken(): RetrofitRequest<GiftTokenResult>

    @GET("cats/gifts")
    fun requestCatGifts(): RetrofitRequest<RoomGiftListResult>

    @GET("newuser/room_viewer")
    fun getNewUserRoomViewer(
        @Query("access_token")
        access_token: String = UserUtils.getCachedAccessToken() ?: "",
    ): RetrofitRequest<RoomNewUserViewerResult>

    /**
     * Both values go into the query string. For example, getNewUserEnterInfo("7") requests
     * newuser/enter_info_without_login?uid=7&access_token= followed by the cached token.
     */
    @GET("newuser/enter_info_without_login")
    fun getNewUserEnterInfo(
        @Query("uid")
        uid: String,
        @Query("access_token")
        access_token: String = UserUtils.getCachedAccessToken() ?: "",
    ): RetrofitRequest<NewUserEnterInfo>

    @POST("newuser/draw/bind_mobile")
    fun getNewUserFreeGift(
        @Query("access_token")
        access_token: String = UserUtils.getCachedAccessToken() ?: "",
    ): RetrofitRequest<BaseResult>

    @GET("newuser/gift_expire_countdown")
    fun getGiftCountDown(
        @Query("access_token")
        access_token: String = UserUtils.getCachedAccessToken() ?: "",
    ): RetrofitRequest<LoveGiftCountDownResult>

    @GET("activityConfigure/queryConfigure")
    fun getActEntryConfigure(): RetrofitRequest<QueryConfigureResult>

    /**
     * The LianmaiInfo object is turned into the request body by the Retrofit converter, while the
     * token stays in the URL query.
     */
    @POST("lian_mai/single_stream")
    fun reportSingleStreamCdn(
            @Query("access_token")
            access_token: String = UserUtils.getCachedAccessToken() ?: "",
            @Body
            lianmaiInfo: LianmaiInfo,
    ): RetrofitRequest<BaseResult>

    /**
     * When type is omitted it is 2. For example, informs(5) requests informs?room_id=5&type=2.
     */
    @GET("informs")
    fun informs(
        @Query("room_id")
        roomId: Long, @Query(
            value = "type"
        )
        type: Int = 2
    ): RetrofitRequest<RoomAnnouncementResult>

    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("privileges/shutup")
    fun shutup(@Body jsonBody: RequestBody,
               @Query("access_token")
               access_token: String = UserUtils.getCachedAccessToken() ?: "",
    ): RetrofitRequest<BaseResult>

    /**
     * This has the same body and header contract as shutup and differs only in the privileges/kick
     * path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("privileges/kick")
    fun kickout(@Body jsonBody: RequestBody,
                @Query("access_token")
                access_token: String = UserUtils.getCachedAccessToken() ?: "",
    ): RetrofitRequest<BaseResult>

    /**
     * roomId fills the {roomId} segment, so "12" gives newuser/trace_watch/12. There is no default
     * for the token, so the caller must supply it.
     */
    @GET("newuser/trace_watch/{roomId}")
    fun newUserProgressTrace_(
        @Path("roomId") roomId: String,
        @Query("access_token") access_token: String
    ): RetrofitRequest<BaseResult>

    @GET("newuser/trace_info")
    fun getUserRiskData(
            @Query("access_token")
            access_token: String
    ): RetrofitRequest<NewUserTreasureResult>

    /**
     * The Kotlin parameter is named token but goes out under the access_token query key, with the
     * ShenhaoRequestInfo converted into the body.
     */
    @POST("tuhao-recoms")
    fun startShenhaoRecommend(
            @Body info : ShenhaoRequestInfo,
            @Query("access_token") token: String
    ): RetrofitRequest<BaseResult>

    /**
     * The argument named roomId is sent under the user_id query key.
     */
    @GET("lian_mai/status")
    fun requestLianMaiStatus(@Query(value = "user_id") roomId : Long
    ): RetrofitRequest<LianMaiStatusResult>

    @GET("lian_mai/limit_info")
    fun requestLimitTimes(
            @Query("access_token")
            access_token: String = UserUtils.getCachedAccessToken() ?: "",
    ): RetrofitRequest<LimitInfo>

    @GET("lian_mai/info_v2")
    fun requestLianMaiInfo(@Query(value = "lian_mai_id") lianMai_id : String
    ): RetrofitRequest<LianMaiInviteResult>

    @GET("tuhao-recoms/info")
    fun requestShenhaoInfo(): RetrofitRequest<ShenHaoMessageResult>

    @GET("star/apply-status")
    fun applyStatus(@Query(value = "access_token") token: String = UserUtils.getCachedAccessToken()): RetrofitRequest<ApplyStatusResult>

    @GET("stars/live-stat")
    fun getStarLiveData(@Query(value = "access_token") token: String): RetrofitRequest<RoomStarLiveData>

    /**
     * Both before and after are passed through as plain strings in the query.
     */
    @GET("privileges/tips")
    fun getPrivileges(@Query(value = "before") before : String,
                      @Query(value = "after") after: String) : RetrofitRequest<LevelUpPrivilegeResult>

    /**
     * The parameter named type fills the {roomId} path segment, so "9" gives room-rankings/9/top3.
     */
    @GET("room-rankings/{roomId}/top3")
    fun getRoomUserRank(@Path(value = "roomId") type: String,
    ): RetrofitRequest<RoomRankResult>

    /**
     * The room id is placed into the path, and the POST carries no body apart from the token
     * query.
     */
    @POST("users/shares/{roomId}/notify")
    fun share(@Path(value = "roomId") roomId: Long,
              @Query(value = "access_token") token: String = UserUtils.getCachedAccessToken()): RetrofitRequest<BaseResult>

    /**
     * This follows the same JSON-body contract as shutup, with the caller building jsonBody.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("broker-admin/handle-profit-ratio")
    fun handleProfitRatio(@Body jsonBody: RequestBody,@Query("access_token")
    access_token: String = UserUtils.getCachedAccessToken() ?: ""): RetrofitRequest<BaseResult>

}
