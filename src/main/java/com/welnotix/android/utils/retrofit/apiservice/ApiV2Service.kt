package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.InviteGiftInfo
import com.welnotix.android.cloudapi.data.LianmaiInfo
import com.welnotix.android.cloudapi.data.ThreePkData
import com.welnotix.android.cloudapi.result.AccessTokenResult
import com.welnotix.android.cloudapi.result.ApplyStatusResult
import com.welnotix.android.cloudapi.result.CategorieContentResult
import com.welnotix.android.cloudapi.result.DataResult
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
import com.welnotix.android.cloudapi.result.ThreePkEntry
import com.welnotix.android.cloudapi.result.ThreePkRankResult
import com.welnotix.android.cloudapi.result.singlepk.SinglePkInfoResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RoomNewUserViewerResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import java.util.ArrayList
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds each path here relative to the base URL from APIConfig.getAPIHost_Cryolite_V2(),
 * so a leading slash on a path would drop any path part of that base. Default arguments such as
 * UserUtils.accessToken are evaluated on every call, not when the service is created, so a
 * login or logout takes effect on the next request. Two token styles are mixed. Where the
 * parameter is String? and the default can be null, Retrofit leaves access_token out of the URL
 * entirely. Where the default is getAccessToken() ?: "", the access_token key is always sent, with
 * an empty value when logged out. Keep each endpoint's style when editing a default, since
 * switching it changes the query the server receives. The JSON Content-Type headers sit on
 * endpoints that take a ready-made RequestBody; the caller serializes that body.
 */
interface ApiV2Service {

    /**
     * @desc 主播审核状态
     */
    /**
     * Whether the star must first take the live-rules quiz: data 0 when not, else the quiz's
     * status (2: the monthly one), which the exam page is opened with.
     */
    @GET("star/live-exam/status")
    fun starAnswer(@Query("access_token") token: String? = UserUtils.accessToken): RetrofitRequest<com.welnotix.android.cloudapi.result.DataResult<Int>>

    @GET("star/apply-status")
    fun applyStatus(@Query("access_token") token: String? = UserUtils.accessToken
    ): RetrofitRequest<ApplyStatusResult>

    /**
     * @desc 主播直播数据
     */
    @GET("stars/live-stat")
    fun getStarLiveData(@Query("access_token") token: String): RetrofitRequest<RoomStarLiveData>

    /**
     * @desc 验证码，POST json 请求体
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("verify_code")
    fun veriftCode(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * @desc 一键登錄
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("oauth2/quick_login")
    fun quickLogin(@Body jsonBody: RequestBody): RetrofitRequest<com.welnotix.android.sdk.lib.request.DataResult<AccessTokenResult>>

    /**
     * @desc 一键登錄
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("registers/onelogin")
    fun oneLogin(@Body jsonBody: RequestBody): RetrofitRequest<com.welnotix.android.sdk.lib.request.DataResult<AccessTokenResult>>

    /**
     * @desc 房间公告
     */
    @GET("informs")
    fun informs(
        @Query("room_id") roomId: Long,
        @Query("type") type: Int = 2
    ): RetrofitRequest<RoomAnnouncementResult>

    /**
     * @desc 获取房间内周星榜与送给房主礼物排行榜
     */
    @GET("room-rankings/{roomId}/top3")
    fun getRoomUserRank(@Path("roomId",encoded = false) type: String): RetrofitRequest<RoomRankResult>

    /**
     * v2/cats/gifts
     */
    @GET("cats/gifts")
    fun requestCatGifts(): RetrofitRequest<RoomGiftListResult>

    /**
     * 请求连麦剩余次数
     */
    @GET("lian_mai/limit_info")
    fun requestLimitTimes(@Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<LimitInfo>

    /**
     * 请求连麦详情
     * {"created_at":1532677530, "ext_data":"", "lian_mai_id":100133997, "status":"lian_mai_begin", "type":1, "user_id_dir":true, "user_id_host":30015}
     */
    @GET("lian_mai/info_v2")
    fun requestLianMaiInfo(@Query("lian_mai_id") lianMai_id: String): RetrofitRequest<LianMaiInviteResult>

    /**
     * 请求连麦状态
     */
    @GET("lian_mai/status")
    fun requestLianMaiStatus(@Query("user_id") roomId: Long): RetrofitRequest<LianMaiStatusResult>

    /**
     * 上报单人流CDN地址，只能上报自己的流地址
     */
    @POST("lian_mai/single_stream")
    fun reportSingleStreamCdn(
        @Query("access_token") access_token: String = UserUtils.accessToken ?: "",
        @Body lianmaiInfo: LianmaiInfo
    ): RetrofitRequest<BaseResult>

    /**
     * 邀请好友送礼活动
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("agent/partner/invite")
    fun inviteUser(@Body jsonBody: RequestBody): RetrofitRequest<com.welnotix.android.sdk.lib.request.DataResult<ArrayList<InviteGiftInfo>>>

    /**
     * 获取所有入口配置
     */
    @GET("home/notice")
    fun getActEntryConfigure(@Query("uid") uid: Long): RetrofitRequest<QueryConfigureResult>

    /**
     * 踢人
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("privileges/kick")
    fun kickout(
        @Body jsonBody: RequestBody,
        @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>


    /**
     * 等级升级特权
     * oldUserLevel/newUserLevel
     */
    @GET("privileges/tips")
    fun getPrivileges(@Query("before") before: String, @Query("after") after: String): RetrofitRequest<LevelUpPrivilegeResult>

    /**
     * 禁言
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("privileges/shutup")
    fun shutup(
        @Body jsonBody: RequestBody,
        @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 获取新用户进房情况
     */
    @GET("newuser/enter_info_without_login")
    fun getNewUserEnterInfo(
        @Query("uid") uid: String,
        @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<NewUserEnterInfo>

    /**
     * 老用户领取奖励
     */
    @POST("newuser/draw/bind_mobile")
    fun getNewUserFreeGift(@Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<BaseResult>

    /**
     * 新用户闯关进度
     */
    @GET("newuser/room_viewer/{roomId}")
    fun getNewUserRoomViewerV3(
        @Path("roomId") roomId: String,
        @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<RoomNewUserViewerResult>

    /**
     * 新用户闯关进度
     */
    @GET("newuser/room_viewer")
    fun getNewUserRoomViewer(@Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<RoomNewUserViewerResult>

    /**
     * 新人礼物倒计时
     */
    @GET("newuser/gift_expire_countdown")
    fun getGiftCountDown(@Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<LoveGiftCountDownResult>

    /**
     * 用户风险监控
     * 必须要登录
     */
    @GET("newuser/trace_info")
    fun getUserRiskData(@Query("access_token") access_token: String): RetrofitRequest<NewUserTreasureResult>

    /**
     * 转发数加1
     */
    @POST("users/shares/{roomId}/notify")
    fun share(
        @Path("roomId") roomId: Long,
        @Query("access_token") token: String? = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>


    /***
     * 新用户观看追踪
     */
    @GET("newuser/trace_watch/{roomId}")
    fun newUserProgressTrace_(@Path("roomId") roomId: String, @Query("access_token") access_token: String): RetrofitRequest<BaseResult>

    /**
     * 查询三人斗地主状态
     */
    @GET("doudizhu/status")
    fun getThreePkInfo(@Query("room_id") roomId: Long): RetrofitRequest<ThreePkData>

    /**
     * 加入斗地主匹配队列
     */
    @POST("doudizhu/join-match")
    fun joinThreePk(@Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<BaseResult>

    /**
     * 取消斗地主匹配队列
     */
    @POST("doudizhu/cancel-match")
    fun cancleThreePk(@Query("access_token") access_token: String? = UserUtils.accessToken ?: ""): RetrofitRequest<BaseResult>

    /**
     * 获取斗地主榜单
     */
    @GET("doudizhu/support-rank")
    fun ddzRank(
            @Query("lian_mai_id") lian_mai_id: String,
            @Query("room_id") roomId: String
    ): RetrofitRequest<ThreePkRankResult>

    /**
     * No room id or token is sent here. This path is "doudizhu/state", not the per-room
     * "doudizhu/status" used by getThreePkInfo. The two return different result types, so they
     * cannot be swapped.
     */
    @GET("doudizhu/state")
    fun requestThreeEntry(): RetrofitRequest<ThreePkEntry>

    /**
     * 经纪人处理分成比例
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("broker-admin/handle-profit-ratio")
    fun handleProfitRatio(
        @Body jsonBody: RequestBody,
        @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 查询单人PK的信息：时间、邀请人
     */
    @GET("join/line/info")
    fun getSinglePkInfo(
        @Query("room_id") roomId: Long,
        @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<DataResult<SinglePkInfoResult>>

    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("join/line/switch/voice")
    fun handleVoice(
        @Query("target_room") targetRoom: Long,
        @Query("switch") switch: Boolean,
        @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * Called with no argument, this sends the current token, or an empty access_token when logged
     * out. Pass a token explicitly to override that default.
     */
    @GET("recomms/zero-distance")
    fun roomFullTabList(@Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<CategorieContentResult>

}

//v2统一管理
fun RetrofitManager.cryoliteV2Service(): ApiV2Service =
    RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java)
