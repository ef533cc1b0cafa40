/*
 * Declares the Retrofit endpoints for a live-room backend: room text edits, co-hosting
 * ("lian-mai") invites, settings and status, red packets, rankings, audience lists, token refresh,
 * heartbeat and a JSON log upload. Each method turns its annotations into URL path segments, a
 * query string or a form-encoded body, and returns a RetrofitRequest typed with the expected
 * result model. The access token travels differently per endpoint, as a path segment, a query
 * parameter or a form field. Several Kotlin default arguments read UserUtils at each call, so they
 * reflect the signed-in user at that moment.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.data.SupportRecomendResult
import com.welnotix.android.cloudapi.result.AccessTokenResult
import com.welnotix.android.cloudapi.result.AudienceListResult
import com.welnotix.android.cloudapi.result.AudioUserChatListResult
import com.welnotix.android.cloudapi.result.DataMapResult
import com.welnotix.android.cloudapi.result.FavorCategoryResult
import com.welnotix.android.cloudapi.result.LianMaiRankResult
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult
import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.cloudapi.result.RankSpendResult
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.SpoofInfoResult
import com.welnotix.android.cloudapi.result.StarMicAllowResult
import com.welnotix.android.cloudapi.result.TimeStampResult
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RedPacketStarLiveListResult

import java.util.ArrayList

import okhttp3.RequestBody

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

    /**
     * Although this is a POST, the text goes in the query string as "message", not in a body. The
     * Kotlin parameter is named title.
     */
    @POST("room/edit_message/{token}/{room_id}")
    fun editMessage(
        @Path(value = "token") token: String,
        @Path(value = "room_id") room_id: String,
        @Query(value = "message") title: String
    ): RetrofitRequest<BaseResult>

    @POST("room/edit_title/{token}/{room_id}")
    fun editTitle(
        @Path(value = "token") token: String,
        @Path(value = "room_id") room_id: String,
        @Query(value = "title") title: String
    ): RetrofitRequest<BaseResult>

    /**
     * The default is evaluated on every call. When no token is stored, an empty access_token value
     * is still sent.
     */
    @GET("user/favor_category")
    fun getFavorCategory(
        @Query(value = "access_token") token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<FavorCategoryResult>

    /**
     * The response is a map from String keys to lists of ranked users; size is passed through as a
     * plain query value.
     */
    @GET("lian_mai/rank")
    fun getLianMaiRank(
        @Query(value = "lian_mai_id") lian_mai_id: String,
        @Query(value = "size") size: Int
    ): RetrofitRequest<DataMapResult<String, ArrayList<LianMaiRankResult.User>>>

    @GET("lian-mai-v3/setting")
    fun getLianmaiSetting(@Query(value = "access_token") access_token: String): RetrofitRequest<StarMicAllowResult>

    @GET("lian-mai-v3/invite_list")
    fun getMicRequestList(@Query(value = "room_id") room_id: String): RetrofitRequest<MicRequestResult>

    @GET("lian-mai-v3/connected_list")
    fun getMicingList(@Query(value = "room_id") room_id: String): RetrofitRequest<MicRequestResult>

    /**
     * qd is untyped: Retrofit drops a null query argument from the URL and otherwise sends its
     * toString() form.
     */
    @GET("activity/room_packet")
    fun getRedPacketGiftInfo(
        @Query(value = "room_id") roomId: Long,
        @Query(value = "qd") qd: Any?
    ): RetrofitRequest<RedPacketGiftInfoResult>

    @GET("red-packet/rooms/{roomId}")
    fun getRedPacketStar(
        @Path(value = "roomId") roomId: Long
    ): RetrofitRequest<RedPacketStarLiveListResult>

    /**
     * With both defaults, the current user's id is sent as room_id together with the stored access
     * token.
     */
    @GET("live/heartbeat")
    fun heartbeat(
        @Query(value = "access_token") token: String = UserUtils.accessToken,
        @Query(value = "room_id") roomId: Long = UserUtils.getUserId()
    ): RetrofitRequest<BaseResult>

    /**
     * Each map entry becomes its own form field beside access_token. Retrofit throws if any key or
     * value in a FieldMap is null.
     */
    @POST("lian-mai-v3/broke-wheat")
    @FormUrlEncoded
    fun lianmaiBrokeWheat(
        @Field(value = "access_token") access_token: String,
        @FieldMap map: Map<String, String>
    ): RetrofitRequest<BaseResult>

    @POST("lian-mai-v3/invite")
    @FormUrlEncoded
    fun lianmaiInvite(
        @Field(value = "access_token") access_token: String,
        @Field(value = "room_id") room_id: String,
        @Field(value = "type") type: String
    ): RetrofitRequest<BaseResult>

    @POST("lian-mai-v3/mic-mute")
    @FormUrlEncoded
    fun lianmaiMicMute(
        @Field(value = "access_token") access_token: String,
        @Field(value = "type") type: String,
        @Field(value = "room_id") room_id: Long
    ): RetrofitRequest<BaseResult>

    @POST("lian-mai-v3/star-action")
    @FormUrlEncoded
    fun lianmaiStarAction(
        @Field(value = "access_token") access_token: String,
        @Field(value = "user_id") user_id: String,
        @Field(value = "type") type: String
    ): RetrofitRequest<BaseResult>

    /**
     * This form body carries only room_id, with no access_token field.
     */
    @POST("lian-mai-v3/star-change-flow")
    @FormUrlEncoded
    fun lianmaiStarChangeFlow(@Field(value = "room_id") room_id: Long): RetrofitRequest<BaseResult>

    @POST("lian-mai-v3/status")
    @FormUrlEncoded
    fun lianmaiStatus(
        @Field(value = "user_id") user_id: Long,
        @Field(value = "room_id") room_id: Long
    ): RetrofitRequest<BaseResult>

    @GET("live/recommend")
    fun liveRecommend(): RetrofitRequest<SupportRecomendResult>

    @GET("lovegroupfans/user_task/{token}")
    fun loveGroupfans(
        @Path(value = "token") token: String,
        @Query(value = "room_id") roomId: Long
    ): RetrofitRequest<LoveGroupTaskInfoResult>

    /**
     * The leading slash resolves against the host root of the base URL, dropping any base path.
     * The fixed headers declare the prebuilt RequestBody as UTF-8 JSON.
     */
    @POST(value = "/")
    @Headers(value = ["Content-Type: application/json;charset=UTF-8", "Accept: application/json"])
    fun malog(@Body jsonBody: RequestBody): RetrofitRequest<BaseResult>

    /**
     * Audience lists are paged by page and size query values, with the room id in the path.
     */
    @GET("public/room_viewer/{roomId}")
    fun multipleAudicelist(
        @Path(value = "roomId") roomId: Long,
        @Query(value = "page") page: Int,
        @Query(value = "size") size: Int
    ): RetrofitRequest<AudienceListResult>

    /**
     * Every OAuth form field, including grant and refresh details, must be supplied through the
     * map because no field is fixed here.
     */
    @POST("oauth2/token")
    @FormUrlEncoded
    fun refreshToken(
        @FieldMap map: Map<String, String>
    ): RetrofitRequest<AccessTokenResult>

    @GET("many_chat/status")
    fun requestAudioChatStatus(
        @Query(value = "star_id") starId: String
    ): RetrofitRequest<AudioUserChatListResult>

    /**
     * The room id goes in the query string here, while roomStar below places it in the path.
     */
    @GET("public/cszs_spoof")
    fun requestSpoofRoom(@Query(value = "room_id") roomId: Long): RetrofitRequest<SpoofInfoResult>

    @GET("public/room_star/{roomId}")
    fun roomStar(@Path(value = "roomId") roomid: Long): RetrofitRequest<RoomStarResult>

    /**
     * Boolean map values are sent via toString(), so each becomes "true" or "false" in the form
     * body.
     */
    @POST("lian-mai-v3/setting")
    @FormUrlEncoded
    fun setLianmaiSetting(
        @Field(value = "access_token") access_token: String,
        @FieldMap map: Map<String, Boolean>
    ): RetrofitRequest<BaseResult>

    @GET("public/t_hex")
    fun timeStamp(): RetrofitRequest<TimeStampResult>

    /**
     * The URL orders type before roomId, even though the parameters are declared the other way
     * round. The default type is "room_user_" followed by ExpenseType.LIVE.getTypeValue(), and
     * size defaults to 10.
     */
    @GET("rank/{type}/{roomId}")
    fun topRank(
        @Path(value = "roomId") roomId: String,
        @Path(value = "type") type: String = "room_user_${ExpenseType.LIVE.getTypeValue()}",
        @Query(value = "size") size: Long = 10
    ): RetrofitRequest<RankSpendResult>

    /**
     * The numeric cuteNum is written straight into the path.
     */
    @GET("zone/user_info/{cute_num}")
    fun zoneUserInfo(@Path(value = "cute_num") cuteNum: Long): RetrofitRequest<ZoneUserInfoResult>

    /**
     * A null birthday is omitted from the form body by Retrofit. The token default falls back to
     * an empty string, as in getFavorCategory.
     */
    @POST("user/upload_assistant_weixin")
    @FormUrlEncoded
    fun uploadAssistantWeixin(
        @Field(value = "birthday") birthday: String?,
        @Field(value = "account") account: String,
        @Field(value = "access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>


}
