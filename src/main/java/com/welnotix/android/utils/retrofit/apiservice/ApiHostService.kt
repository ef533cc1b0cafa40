/*
 * Declares the Retrofit endpoints for the main API host. Each method maps one HTTP GET or POST to
 * a path, and Retrofit turns its parameters into query strings, form fields, path segments or a
 * raw RequestBody. The implementation is the proxy that apiHostService builds against
 * APIConfig.getAPIHost. Most methods return RetrofitRequest wrappers, but malog,
 * multipleAudicelistShare and geetestApi return plain Retrofit Call objects that the caller
 * executes or enqueues itself. Many methods give the access token a default read from UserUtils,
 * so callers may leave it out.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.data.ChargeWarningData
import com.welnotix.android.cloudapi.data.SupportRecomendResult
import com.welnotix.android.cloudapi.result.AccessTokenResult
import com.welnotix.android.cloudapi.result.ArenaListResult
import com.welnotix.android.cloudapi.result.AudienceListResult
import com.welnotix.android.cloudapi.result.AudioUserChatListResult
import com.welnotix.android.cloudapi.result.BannerResult
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.cloudapi.result.DataMapResult
import com.welnotix.android.cloudapi.result.DataResult
import com.welnotix.android.cloudapi.result.FavorCategoryResult
import com.welnotix.android.cloudapi.result.GameFighterResult
import com.welnotix.android.cloudapi.result.LianMaiInviteResult
import com.welnotix.android.cloudapi.result.LianMaiLoadStarResult
import com.welnotix.android.cloudapi.result.LianMaiRankResult
import com.welnotix.android.cloudapi.result.LiveCacheInfoResult
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult
import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.cloudapi.result.ModifyNameData
import com.welnotix.android.cloudapi.result.RankSpendResult
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult
import com.welnotix.android.cloudapi.result.RenameInfo
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.SpoofInfoResult
import com.welnotix.android.cloudapi.result.StarMicAllowResult
import com.welnotix.android.cloudapi.result.TimeStampResult
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RedPacketStarLiveListResult
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitRequest
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiHostService {

    /** 练麦邀请请求 */
    @POST("lian_mai/invite")
    fun lianmaiPkInvite(@Query("access_token") access_token: String?, @Body jsonBody: RequestBody?): RetrofitRequest<LianMaiInviteResult>

    /** 练麦 明星同意 */
    @GET("lian_mai/agree")
    fun lianmaiAgree(@Query("access_token") access_token: String?, @Query("lian_mai_id") lian_mai_id: String?): RetrofitRequest<BaseResult>

    /** 练麦 明星拒绝 */
    @GET("lian_mai/refuse")
    fun lianmaiRefuse(@Query("access_token") access_token: String?, @Query("lian_mai_id") lian_mai_id: String?): RetrofitRequest<BaseResult>

    /** 练麦 明星取消 */
    @GET("lian_mai/cancel")
    fun lianmaiCancel(@Query("access_token") access_token: String?, @Query("lian_mai_id") lian_mai_id: String?): RetrofitRequest<BaseResult>

    /** 主播信息 */
    @GET("lian-mai-v3/setting")
    fun getLianmaiSetting(@Query("access_token") access_token: String?): RetrofitRequest<StarMicAllowResult>

    /** 设置麦克风 */
    @FormUrlEncoded
    @POST("lian-mai-v3/setting")
    fun setLianmaiSetting(@Field("access_token") access_token: String?, @FieldMap map: MutableMap<String?, Boolean?>?): RetrofitRequest<BaseResult>

    /** 练麦 麦状态 */
    @GET("lian_mai/load_star")
    fun lianmaiLoadStar(@Query("star_id") star_id: Long): RetrofitRequest<LianMaiLoadStarResult>

    /** 放上麦获取申请列表 */
    @GET("lian-mai-v3/invite_list")
    fun getMicRequestList(@Query("room_id") roomId: String?): RetrofitRequest<MicRequestResult>

    /** 放上麦获取连麦列表 */
    @GET("lian-mai-v3/connected_list")
    fun getMicingList(@Query("room_id") roomId: String?): RetrofitRequest<MicRequestResult>

    /** 放上麦主播操作 */
    @FormUrlEncoded
    @POST("lian-mai-v3/star-action")
    fun lianmaiStarAction(@Field("access_token") access_token: String?, @Field("user_id") user_id: String?, @Field("type") type: String?
    ): RetrofitRequest<BaseResult>

    /** 放上麦你的请求状态 */
    @FormUrlEncoded
    @POST("lian-mai-v3/status")
    fun lianmaiStatus(@Field("user_id") user_id: Long, @Field("room_id") room_id: Long): RetrofitRequest<BaseResult>

    /** 放上麦你的连麦时请求加麦 */
    @FormUrlEncoded
    @POST("lian-mai-v3/star-change-flow")
    fun lianmaiStarChangeFlow(@Field("room_id") room_id: Long): RetrofitRequest<BaseResult>

    /** 放上麦你的邀请 */
    @FormUrlEncoded
    @POST("lian-mai-v3/invite")
    fun lianmaiInvite(@Field("access_token") access_token: String?, @Field("room_id") room_id: String?, @Field("type") type: String?
    ): RetrofitRequest<BaseResult>

    /** 放上麦断麦 */
    @FormUrlEncoded
    @POST("lian-mai-v3/broke-wheat")
    fun lianmaiBrokeWheat(@Field("access_token") access_token: String?, @FieldMap map: MutableMap<String?, String?>?
    ): RetrofitRequest<BaseResult>

    /** 放上麦禁麦 */
    @FormUrlEncoded
    @POST("lian-mai-v3/mic-mute")
    fun lianmaiMicMute(@Field("access_token") access_token: String?, @Field("type") type: String?, @Field("room_id") room_id: Long
    ): RetrofitRequest<BaseResult>

    /** 魔豆墙列表 */
    @GET("arena/list")
    fun getArenaList(@Query("access_token") access_token: String? = UserUtils.accessToken): RetrofitRequest<ArenaListResult>

    /**
     * Sends the caller's JSON body unchanged, with the token in the query string; arenaPraise and
     * arenaBadReview below take the same shape.
     */
    @POST("arena")
    fun makeArena(@Query("access_token") access_token: String? = UserUtils.accessToken, @Body jsonBody: RequestBody?): RetrofitRequest<BaseResult>

    @POST("arena/praise")
    fun arenaPraise(@Query("access_token") access_token: String? = UserUtils.accessToken, @Body jsonBody: RequestBody?): RetrofitRequest<BaseResult>

    @POST("arena/badReview")
    fun arenaBadReview(@Query("access_token") access_token: String? = UserUtils.accessToken, @Body jsonBody: RequestBody?): RetrofitRequest<BaseResult>

    /**
     * The room id fills the path segment, so roomStar(42) requests public/room_star/42.
     */
    @GET("public/room_star/{roomId}")
    fun roomStar(@Path("roomId") roomid: Long): RetrofitRequest<RoomStarResult>

    /**
     * The token goes in the path, not the query, so a null token makes Retrofit throw instead of
     * dropping the parameter.
     */
    @GET("lovegroupfans/user_task/{token}")
    fun loveGroupfans(@Path("token") token: String?, @Query("room_id") roomId: Long): RetrofitRequest<LoveGroupTaskInfoResult>

    /**
     * The elvis turns a missing token into an empty string, so access_token is still sent, with an
     * empty value, rather than left out.
     */
    @GET("user/favor_category")
    fun getFavorCategory(@Query("access_token") token: String? = UserUtils.accessToken ?: ""): RetrofitRequest<FavorCategoryResult>

    /**
     * With no arguments, the current user id is sent as room_id next to the current token.
     */
    @GET("live/heartbeat")
    fun heartbeat(
        @Query("access_token") token: String? = UserUtils.accessToken,
        @Query("room_id") roomId: Long = UserUtils.userId
    ): RetrofitRequest<BaseResult>

    /**
     * The map entries are sent as form-encoded body fields, and no access token parameter is
     * attached.
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    fun refreshToken(@FieldMap map: MutableMap<String, String>): RetrofitRequest<AccessTokenResult>

    /**
     * Reads renaming details; the modify_nick_count call below uses the same token default but
     * returns ModifyNameData.
     */
    @GET("user/renaming_info")
    fun getRenameInfo(@Query("access_token") access_token: String? = UserUtils.accessToken): RetrofitRequest<RenameInfo>

    @GET("user/modify_nick_count")
    fun getModifyNameCount(@Query("access_token") access_token: String? = UserUtils.accessToken): RetrofitRequest<ModifyNameData>

    /**
     * The leading slash resolves against the host root, dropping any path in the base URL. The
     * Content-Type header here replaces the media type carried by jsonBody.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("/")
    fun malog(@Body jsonBody: RequestBody): Call<BaseResult>

    /**
     * Both the login request and its token are passed as a query parameter on a GET.
     */
    @GET("thunderfighter/login")
    fun getFighter(@Query("access_token") access_token: String? = UserUtils.accessToken): RetrofitRequest<GameFighterResult>

    /**
     * Parameter order differs from path order: topRank("123") builds
     * rank/room_user_<ExpenseType.LIVE.typeValue>/123?size=10.
     */
    @GET("rank/{type}/{roomId}")
    fun topRank(
        @Path("roomId") roomId: String?, @Path("type") type: String? = "room_user_" + ExpenseType.LIVE.typeValue, @Query("size") size: Long = 10L,
    ): RetrofitRequest<RankSpendResult>

    /**
     * 魔豆作战连麦排行
     */
    @GET("lian_mai/rank")
    fun getLianMaiRank(@Query("lian_mai_id") lian_mai_id: String?, @Query("size") size: Int): RetrofitRequest<DataMapResult<String, ArrayList<LianMaiRankResult.User>>>

    /**
     * Pages through the viewers of a room, with page and size sent as query values.
     */
    @GET("public/room_viewer/{roomId}")
    fun multipleAudicelist(@Path("roomId") roomId: Long, @Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<AudienceListResult>

    /**
     * Same endpoint as multipleAudicelist, but it returns a plain Call, which the caller must
     * execute or enqueue.
     */
    @GET("public/room_viewer/{roomId}")
    fun multipleAudicelistShare(@Path("roomId") roomId: Long, @Query("page") page: Int, @Query("size") size: Int): Call<AudienceListResult?>?

    @POST("room/edit_title/{token}/{room_id}")
    fun editTitle(@Path("token") token: String?, @Path("room_id") room_id: String?, @Query("title") title: String?): RetrofitRequest<BaseResult>

    /**
     * The title argument is sent as the message query value. Token and room_id are path segments,
     * so neither may be null.
     */
    @POST("room/edit_message/{token}/{room_id}")
    fun editMessage(@Path("token") token: String?, @Path("room_id") room_id: String?, @Query("message") title: String?): RetrofitRequest<BaseResult>

    /**
     * chargeWarning and getCostdailyLimit both decode their response into
     * DataResult<ChargeWarningData>.
     */
    @GET("user/charge_warning")
    fun chargeWarning(@Query("access_token") access_token: String? = UserUtils.accessToken): RetrofitRequest<DataResult<ChargeWarningData>>

    /**
     * A POST with no body; card_type and count travel in the query string.
     */
    @POST("user/level_accelerator_use")
    fun useLevelAccelerator(
        @Query("access_token") access_token: String? = UserUtils.accessToken,
        @Query("card_type") card_type: Int, @Query("count") count: Int
    ): RetrofitRequest<BaseResult>

    /**
     * Form fields are sent in the request body. A null token becomes an empty access_token field
     * instead of being left out.
     */
    @FormUrlEncoded
    @POST("user/upload_assistant_weixin")
    fun uploadAssistantWeixin(@Field("birthday") birthday: String?, @Field("account") account: String?, @Field("access_token") access_token: String? = UserUtils.accessToken ?: ""): RetrofitRequest<BaseResult>

    /**
     * The leading slash makes this path absolute, so it replaces any path in the base URL. The new
     * limit is set through a GET with num in the query.
     */
    @GET("/user/set_cost_daily_limit")
    fun setCostDailyLimit(@Query("num") num: Int, @Query("access_token") access_token: String? = UserUtils.accessToken): RetrofitRequest<BaseResult>

    /**
     * With only an id, this sends place=1 and the current user id as uid.
     */
    @GET("public/poster/{id}")
    fun bannerPoster(@Path("id") id: Int, @Query("place") place: Int = 1, @Query("uid") uid: Long = UserUtils.userId): RetrofitRequest<BannerResult>

    @GET("user/get_cost_daily_limit")
    fun getCostdailyLimit(@Query("access_token") access_token: String? = UserUtils.accessToken): RetrofitRequest<DataResult<ChargeWarningData>>

    /**
     * platform defaults to 2. Leaving qd out reads entry f from
     * EnvironmentUtils.GeneralParameters.parameters(), and the !! throws if that call returns
     * null.
     */
    @POST("user/accuse")
    fun userAccuse(@Query("id1") starId: Long, @Query("type") type: String, @Query("report_scene") report_scene: Int, @Query("desc") desc: String, @Query("pics") pics: String, @Query("platform") platform: Int? = 2, @Query("access_token") access_token: String? = UserUtils.accessToken, @Query("qd") qd: Any? = EnvironmentUtils.GeneralParameters.parameters()!!["f"]): RetrofitRequest<BaseResult>

    /**
     * Needs only a room id and no token.
     */
    @GET("public/cszs_spoof")
    fun requestSpoofRoom(@Query("room_id") roomId: Long): RetrofitRequest<SpoofInfoResult>

    /**
     * cuteNum fills the path segment after zone/user_info.
     */
    @GET("zone/user_info/{cute_num}")
    fun zoneUserInfo(@Path("cute_num") cuteNum: Long): RetrofitRequest<ZoneUserInfoResult>

    /**
     * The JSON body is passed through unchanged, with the token sent as a query parameter.
     */
    @POST("cash/profit-activity")
    fun cashProfitActtivity(@Query("access_token") access_token: String? = UserUtils.accessToken, @Body jsobBody: RequestBody?): RetrofitRequest<BaseResult>

    /**
     * qd has no default here. A null qd is left out, and any other value is sent as its toString
     * form.
     */
    @GET("activity/room_packet")
    fun getRedPacketGiftInfo(@Query("room_id") roomId: Long, @Query("qd") qd: Any?): RetrofitRequest<RedPacketGiftInfoResult>

    /**
     * Lists the red-packet data for a room given by its path id.
     */
    @GET("red-packet/rooms/{roomId}")
    fun getRedPacketStar(@Path("roomId") roomId: Long): RetrofitRequest<RedPacketStarLiveListResult>

    @GET("live/recommend")
    fun liveRecommend(): RetrofitRequest<SupportRecomendResult>

    /**
     * Both parameters are non-null String, so the caller must supply the token itself.
     */
    @GET("live/cashInfo")
    fun getLiveCashInfo(@Query("bank_data_id") bank_data_id: String, @Query("access_token") access_token: String): RetrofitRequest<LiveCacheInfoResult>

    /**
     * starId is sent as a string query value with no token.
     */
    @GET("many_chat/status")
    fun requestAudioChatStatus(@Query("star_id") starId: String): RetrofitRequest<AudioUserChatListResult>

    /**
     * The .json suffix is part of the requested path.
     */
    @GET("user/finish_notice.json")
    fun userFinishNotice(@Query("access_token") access_token: String? = UserUtils.accessToken): RetrofitRequest<BaseResult>

    /**
     * page_no selects the page, and the token must be non-null because this method has no default
     * for it.
     */
    @GET("coupon/query_user_coupon")
    fun getCoupon(@Query("access_token") access_token: String, @Query("page_no") page_no: Int): RetrofitRequest<CouponListResult>

    /**
     * Takes no parameters and needs no authentication.
     */
    @GET("public/t_hex")
    fun timeStamp(): RetrofitRequest<TimeStampResult>

    /**
     * The url value replaces {url} and is URL-encoded as one path segment relative to the base
     * URL. The response is read as a String Call.
     */
    @GET("{url}")
    fun geetestApi(@Path("url") url: String): Call<String>?
}
