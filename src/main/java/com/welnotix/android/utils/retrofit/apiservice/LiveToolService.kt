/*
 * Declares the Retrofit endpoints for punishment, race and mask PK matching and info, voice
 * switching, line-joining invitations, matching and lists, and oath status and red packets. Each
 * method only describes a request: its path, its fixed headers and where its parameters go. Two
 * token styles are used: the punishpk, racepk and maskpk calls and pkBlackInfo send it in an
 * authorion header, while the other join/line calls send it as an access_token query parameter.
 * The oath calls and joinLineConfigInfo take no token parameter at all.
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.MainTabPunishPkItem
import com.welnotix.android.cloudapi.result.OathRiteItemResult
import com.welnotix.android.cloudapi.result.OathStatusResult
import com.welnotix.android.cloudapi.result.singlepk.MaskPkInfoResult
import com.welnotix.android.cloudapi.result.singlepk.PKConfigInfoResult
import com.welnotix.android.cloudapi.result.singlepk.PkBlackInfo
import com.welnotix.android.cloudapi.result.singlepk.PkStarInviteListResult
import com.welnotix.android.cloudapi.result.singlepk.PunishListResult
import com.welnotix.android.cloudapi.result.singlepk.PunishPkInfoResult
import com.welnotix.android.cloudapi.result.singlepk.RacePkInfoResult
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
 * The same interface is served from two hosts, through liveToolService() and liveToolV1Service().
 * Token defaults are read from UserUtils.accessToken at each call, so the token current at
 * call time is sent. A null matchId is left out of the query string by Retrofit, so the cancel
 * goes out without match_id.
 */
interface LiveToolService {

    /**
     * 惩罚pk内容列表
     */
    @GET("punishpk/contents")
    fun punishPkContents(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
    ): RetrofitRequest<DataResult<PunishListResult>>

    /**
     * 惩罚pk列表
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET("punishpk/list")
    fun punishPkList(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
    ): RetrofitRequest<DataResult<List<MainTabPunishPkItem>>>

    /**
     * 加入pk
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("punishpk/match")
    fun joinPunishPkMatch(
        @Header("authorion")
        authorion: String = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>

    /**
     * 取消pk
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("punishpk/match/cancel")
    fun cancelPunishPkMatch(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
        @Query("match_id") matchId: String? = null
    ): RetrofitRequest<BaseResult>

    /**
     * PK设置惩罚内容
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * The caller builds the body; Retrofit sends the Content-Type declared above in place of the
     * body's own media type, so the request goes out labelled application/json;charset=UTF-8
     * whatever type the RequestBody was created with.
     */
    @POST("punishpk/set_content")
    fun punishPkSetContent(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
        @Body
        content: RequestBody
    ): RetrofitRequest<BaseResult>

    /**
     * 惩罚标准 pk
     */
    @GET("punishpk/info")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun punishPkInfo(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
        @Query("room_id")
        roomId: Long
    ): RetrofitRequest<DataResult<PunishPkInfoResult>>

    /**
     * 惩罚pk切换语音
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * Shares its JSON headers and authorion default with racePkVoice further down; the two differ
     * only in the punishpk or racepk path, so the PK mode is chosen by which method the caller
     * invokes.
     */
    @POST("punishpk/switch/voice")
    fun punishPkVoice(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
        @Body
        jsonBody: RequestBody
    ): RetrofitRequest<BaseResult>

    /**
     * 接受邀请
     */
    @Headers(
        "Content-Type: application/x-www-form-urlencoded"
    )
    /**
     * Accepts an invitation with nothing but the token in the query string: no invitation id or
     * room is passed, and the body is empty despite the form Content-Type.
     */
    @POST("join/line/invite/agree")
    fun joinLineInviteAgree(
        @Query("access_token")
        access_token: String = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>

    /**
     * 拒绝邀请
     */
    @Headers(
        "Content-Type: application/x-www-form-urlencoded"
    )
    /**
     * The refusing counterpart of joinLineInviteAgree, with the same lone access_token query and
     * form header.
     */
    @POST("join/line/invite/refuse")
    fun joinLineInviteRefuse(
        @Query("access_token")
        access_token: String = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>

    /**
     * target_room is a required Long, so both values ride in the query string in parameter order,
     * for example access_token first and then target_room=123.
     */
    @GET("join/line/invite/anchor")
    fun joinLineInviteAnchor(
        @Query("access_token")
        access_token: String = UserUtils.accessToken,
        @Query("target_room")
        target_room: Long
    ): RetrofitRequest<BaseResult>

    /**
     * Besides the token, the room id is the only key this call sends, so it must be the same
     * target_room that was passed to joinLineInviteAnchor.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("join/line/invite/cancel")
    fun joinLineInviteCancel(
        @Query("access_token")
        access_token: String = UserUtils.accessToken,
        @Query("target_room")
        target_room: Long
    ): RetrofitRequest<BaseResult>

    /**
     * Leaves line matching; it pairs with joinLineMatchJoin below, and both send only the token.
     */
    @Headers(
        "Content-Type: application/x-www-form-urlencoded"
    )
    @POST("join/line/match/cancel")
    fun joinLineMatchCancel(
        @Query("access_token")
        access_token: String = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>

    @Headers(
        "Content-Type: application/x-www-form-urlencoded"
    )
    @POST("join/line/match/join")
    fun joinLineMatchJoin(
        @Query("access_token")
        access_token: String = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>

    /**
     * The follow list, search and history calls all decode into PkStarInviteListResult, so one
     * list model serves all three.
     */
    @GET("join/line/follow/list")
    fun joinLineFollowList(
        @Query("access_token")
        access_token: String = UserUtils.accessToken
    ): RetrofitRequest<DataResult<PkStarInviteListResult>>

    /**
     * query is required and non-null; Retrofit URL-encodes the value, so spaces or an ampersand in
     * the search text stay inside the query parameter.
     */
    @GET("join/line/search/v2")
    fun joinLineSearch(
        @Query("access_token")
        access_token: String = UserUtils.accessToken,
        @Query("query")
        query: String
    ): RetrofitRequest<DataResult<PkStarInviteListResult>>

    /**
     * Like the follow list, this sends only the token and returns the shared list model.
     */
    @GET("join/line/history")
    fun joinLineHistory(
        @Query("access_token")
        access_token: String = UserUtils.accessToken
    ): RetrofitRequest<DataResult<PkStarInviteListResult>>

    /**
     * Carries no room or target, only the token, and returns a bare BaseResult with no data; how
     * often it is sent is left to the caller.
     */
    @GET("join/line/heart")
    fun joinLineHeart(
        @Query("access_token")
        access_token: String = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>

    /**
     * Unlike the other join/line POSTs, which have no body, this one posts a caller-built JSON
     * body, while the token still goes in the query string rather than a header.
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    @POST("join/line/open")
    fun joinLineOpen(
        @Query("access_token")
        access_token: String = UserUtils.accessToken,
        @Body
        jsonBody: RequestBody
    ): RetrofitRequest<BaseResult>

    /**
     * Like the match join and cancel calls, this exit sends only the token with a form
     * Content-Type and no body.
     */
    @Headers(
        "Content-Type: application/x-www-form-urlencoded"
    )
    @POST("join/line/exit")
    fun joinLineExit(
        @Query("access_token")
        access_token: String = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>

    /**
     * Sends neither access_token nor authorion, and has no parameters at all.
     */
    @GET("join/line/mode/config/info")
    fun joinLineConfigInfo():RetrofitRequest<DataResult<PKConfigInfoResult>>

    /**
     * pk切换语音
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * The race PK counterpart of punishPkVoice, with the same JSON headers and authorion default.
     */
    @POST("racepk/switch/voice")
    fun racePkVoice(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
        @Body
        jsonBody: RequestBody
    ): RetrofitRequest<BaseResult>

    /**
     * pk 信息
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET("racepk/info")
    fun racePkInfo(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
        @Query("room_id")
        roomId: Long
    ): RetrofitRequest<DataResult<RacePkInfoResult>>

    /**
     * 加入pk
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("racepk/match")
    fun joinRacePkMatch(
        @Header("authorion")
        authorion: String = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>

    /**
     * 取消pk
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("racepk/match/cancel")
    fun cancelRacePkMatch(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
        @Query("match_id") matchId:String? = null
    ): RetrofitRequest<BaseResult>

    /**
     * Although its path is under join/line, it authenticates with the authorion header rather than
     * access_token, and since a GET has no body, Retrofit sends the declared Content-Type and
     * Accept as ordinary request headers.
     */
    @GET("join/line/black/info")
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    fun pkBlackInfo(
        @Header("authorion")
        authorion: String = UserUtils.accessToken
    ): RetrofitRequest<DataResult<PkBlackInfo>>

    /**
     * 加入面具pk
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("maskpk/match")
    fun joinMaskPkMatch(
        @Header("authorion")
        authorion: String = UserUtils.accessToken
    ): RetrofitRequest<BaseResult>

    /**
     * 取消面具pk
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("maskpk/match/cancel")
    fun cancelMaskPkMatch(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
        @Query("match_id") matchId: String? = null
    ): RetrofitRequest<BaseResult>

    /**
     * 面具pk 信息
     */
    @GET("maskpk/info")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun maskPkInfo(
        @Header("authorion")
        authorion: String = UserUtils.accessToken,
        @Query("room_id")
        roomId: Long
    ): RetrofitRequest<DataResult<MaskPkInfoResult>>

    /**
     * The oath calls spell the query as roomId instead of room_id, and they have no token
     * parameter, so the room id is the only value this declaration adds.
     */
    @GET("oath/rite-list")
    fun oathRiteList(
        @Query("roomId")
        roomId: Long,
    ): RetrofitRequest<DataResult<List<OathRiteItemResult>>>

    @GET("oath/status")
    fun oathStatus(
        @Query("roomId")
        roomId: Long,
    ): RetrofitRequest<DataResult<OathStatusResult>>

    /**
     * Posts a caller-built JSON body and decodes the data field as a bare Long rather than a
     * model, so a data value of 500 arrives as 500L.
     */
    @POST("oath/get-red-packet")
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    fun getOathRedBag(
        @Body
        content: RequestBody
    ): RetrofitRequest<DataResult<Long>>


}
