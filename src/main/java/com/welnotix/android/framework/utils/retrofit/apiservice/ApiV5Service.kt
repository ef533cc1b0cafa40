/*
 * Declares the Retrofit endpoints for charge-box gifts, stage-room mic control, multi-host PK
 * matching and invites, youth mode, chat switches, star notifications, partner binding, and rank
 * and recommendation lookups. Each method only describes an HTTP request; Retrofit builds the
 * implementation. Every method except requestPlazaData returns a RetrofitRequest wrapper. Most
 * authenticated calls default access_token to UserUtils.accessToken, read again on every call, so
 * callers pick up the current token without passing it. JSON POSTs take a prebuilt RequestBody,
 * and three of them also take their URL path from the caller.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.data.PlazaData
import com.welnotix.android.cloudapi.result.ChargeBoxGiftEnterInfo
import com.welnotix.android.cloudapi.result.ChargeBoxGiftInfo
import com.welnotix.android.cloudapi.result.ChatDayCountResult
import com.welnotix.android.cloudapi.result.ChatSwtichResult
import com.welnotix.android.cloudapi.result.InviteInfo
import com.welnotix.android.cloudapi.result.InviteValidateResult
import com.welnotix.android.cloudapi.result.LableListResult
import com.welnotix.android.cloudapi.result.MutiPkInfo
import com.welnotix.android.cloudapi.result.PKWaitResult
import com.welnotix.android.cloudapi.result.RecommendRoom
import com.welnotix.android.cloudapi.result.RoomIndexAvailableResult
import com.welnotix.android.cloudapi.result.ShortestLineInfoResult
import com.welnotix.android.cloudapi.result.StageInfoUserWrap
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.cloudapi.result.StreamRequireInfosResult
import com.welnotix.android.cloudapi.result.UserContributeInfoResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.DressBean
import com.welnotix.android.sdk.lib.request.GamePermissionResult
import com.welnotix.android.sdk.lib.request.HourRankInfoResult
import com.welnotix.android.sdk.lib.request.HourRankResult
import com.welnotix.android.sdk.lib.request.InviteCodeResult
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult
import com.welnotix.android.sdk.lib.request.OldUserSignInfoResult
import com.welnotix.android.sdk.lib.request.StarNotifyTaskResult

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit.create turns this interface into a proxy. Relative paths here resolve against that
 * Retrofit instance's base URL, and return types other than Call need a call adapter registered on
 * it.
 */
interface ApiV5Service {
    /**
     * When UserUtils.accessToken is null, the elvis sends an empty access_token= instead of
     * dropping the parameter, because Retrofit omits a query only for a null value.
     */
    @GET("charge-box-gift/enter-info")
    fun chargeBoxGiftEnterInfo(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<ChargeBoxGiftEnterInfo>

    /**
     * Uses the same token-only request shape as chargeBoxGiftEnterInfo, with a different result
     * type.
     */
    @GET("charge-box-gift/info")
    fun chargeBoxGiftInfo(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<ChargeBoxGiftInfo>

    /**
     * boxId is URL-encoded into the path because encoded defaults to false, so an id containing a
     * slash becomes %2F and stays one segment. BaseResult is written fully qualified, but it is
     * the same class that is imported.
     */
    @POST("charge-box-gift/buy/{boxId}")
    fun chargeBoxGiftBuy(@Path("boxId")boxId:String, @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<com.welnotix.android.sdk.lib.request.BaseResult>

    /**
     * Sends only room_id, with no token. The response type is shared with getRoomMembers, so both
     * can be parsed the same way.
     */
    @GET("multi-pk/room-info")
    fun getPkRoomInfo(@Query("room_id")room_id: Long): RetrofitRequest<StageRoomInfoResult>

    /**
     * 用户上下麦
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * The whole endpoint path comes from the caller. With encoded = true, "a/b" is inserted as two
     * path segments rather than a%2Fb. The Content-Type header above overrides whatever media type
     * jsonBody was built with.
     */
    @POST("{path}")
    fun userMicOp(@Body jsonBody: RequestBody,
                  @Path(value = "path", encoded = true) path:String,
                  @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>
    /**
     * 发送心跳
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * Has the same shape as userMicOp, so the caller decides which path receives the heartbeat. A
     * repeating caller gets a fresh default token on each call.
     */
    @POST("{path}")
    fun heartBeat(@Body jsonBody: RequestBody,
                  @Path(value = "path", encoded = true) path:String,
                  @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>

    /**
     * Returns the same StageRoomInfoResult as getPkRoomInfo but takes the stage-room members path,
     * and also sends no token.
     */
    @GET("stage-room/members")
    fun getRoomMembers(@Query("room_id") room_id: Long): RetrofitRequest<StageRoomInfoResult>

    /**
     * 上报用户推流信息
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * Uses the same caller-supplied, unencoded path as userMicOp, so the stream-info target
     * endpoint is chosen outside this interface.
     */
    @POST("{path}")
    fun postUserStreamInfo(@Body jsonBody: RequestBody,
                           @Path(value = "path", encoded = true) path:String,
                           @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>

    /**
     * 判断索引是否可用
     */
    @GET("stage-room/index-available")
    fun getIndexAvailable(@Query("room_id") room_id: Long,
                          @Query("index") index: Int,
                          @Query("access_token") access_token: String = UserUtils.accessToken?:""):RetrofitRequest<RoomIndexAvailableResult>

    /**
     * 上麦申请
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * The whole apply payload is in jsonBody; only the token goes in the query string.
     */
    @POST("stage-room/user-apply")
    fun userApply(@Body jsonBody: RequestBody,
                  @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>

    /**
     * 同意/拒绝上麦邀请
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * Accept or reject is carried inside jsonBody, not chosen by separate endpoints.
     */
    @POST("stage-room/handle-invite")
    fun handleInvite(@Body jsonBody:RequestBody,
                     @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>

    /**
     * 取消PK房间内的当前匹配
     */
    @POST("multi-pk/host/cancel-match")
    fun cancelMatch(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>

    /**
     * 取消PK邀请
     */
    @Headers(
            "Content-Type: application/json;charset=UTF-8",
            "Accept: application/json"
    )
    /**
     * Uses the non-host path under multi-pk/. cancelMutiPkInvite below takes identical parameters
     * but posts to multi-pk/host/cancel-invite.
     */
    @POST("multi-pk/cancel-invite")
    fun cancelInvite(@Body jsonBody:RequestBody,
                      @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>

    /**
     * 主播取消多人PK邀请
     */
    @Headers(
            "Content-Type: application/json;charset=UTF-8",
            "Accept: application/json"
    )
    /**
     * Host-side counterpart of cancelInvite; only the path differs.
     */
    @POST("multi-pk/host/cancel-invite")
    fun cancelMutiPkInvite(@Body jsonBody:RequestBody,
                      @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>

    /**
     * 主播处理多人PK邀请
     */
    @Headers(
            "Content-Type: application/json;charset=UTF-8",
            "Accept: application/json"
    )
    /**
     * Host-path counterpart of handlePKInvite, with the decision carried in jsonBody.
     */
    @POST("multi-pk/host/handle-invite")
    fun handleMutiPkInvite(@Body jsonBody:RequestBody,
                      @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>

    /**
     * 参与多人PK，返回等待时间，线路等信息数据
     */
    @GET("multi-pk/shortest-line-info")
    fun getShortestLineInfo(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<ShortestLineInfoResult>

    /*
      多人PK贡献榜
      */
    @GET("multi-pk/contribute-rank")
    fun getStagePayRank(@Query("room_id") id: String,
                        @Query("size") size: Int,
                        @Query("page") page: Int): RetrofitRequest<StageInfoUserWrap?>

    /**
     * Overloads the contribute-rank call above by adding a uid query. Kotlin selects it by
     * argument count, and its result is non-null where the other allows null.
     */
    @GET("multi-pk/contribute-rank")
    fun getStagePayRank(@Query("room_id") id: String,
                        @Query("uid") starId: String,
                        @Query("size") size: Int,
                        @Query("page") page: Int): RetrofitRequest<StageInfoUserWrap>

    /*
    * 礼物贡献Top3榜单接口
    */
    @GET("multi-pk/contribute-rank-top3")
    fun getStagePayRankTop(@Query("room_id") id: String,
                        @Query("size") size: Int,
                        @Query("page") page: Int): RetrofitRequest<StageInfoUserWrap?>

    /**
     * Sends only room_id, with no token.
     */
    @GET("multi-pk/invite-info")
    fun getInviteInfo(@Query("room_id") room_id: Long): RetrofitRequest<InviteInfo>

    /**
     * The default here is UserUtils.accessToken directly, without the empty-string fallback that
     * most methods in this interface use.
     */
    @GET("multi-pk/user-contribute-info")
    fun getUserContributeInfo(@Query("room_id") room_id: Long,
         @Query("access_token") access_token: String= UserUtils.accessToken): RetrofitRequest<UserContributeInfoResult>

    /**
     * room_id defaults to LiveCommonData.getRoomId(), evaluated at call time, so
     * getParticipateInfo() with no arguments queries the current room.
     */
    @GET("multi-pk/participate-info")
    fun getParticipateInfo(@Query("room_id") room_id: Long= LiveCommonData.getRoomId()): RetrofitRequest<MutiPkInfo>

    /**
     * 参与多人PK，返回等待时间，线路等信息数据
     */
    @GET("multi-pk/shortest-line-info")
    fun getWaitTime(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<PKWaitResult>

    /**
     * 主播发起PK邀请
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * The invite target and options travel in jsonBody. The result is only a BaseResult, so any
     * details of the invite must come from other calls such as getInviteInfo.
     */
    @POST("multi-pk/invite")
    fun invite(@Body jsonBody:RequestBody,
               @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>

    /**
     * 加入匹配
     */
    @POST("multi-pk/host/join-match")
    fun joinMatch(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>
    /**
     * 受邀方收到邀请的时候，接受还是拒绝
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * Invitee-side decision on a PK invite. handleMutiPkInvite is the host-path counterpart.
     */
    @POST("multi-pk/handle-invite")
    fun handlePKInvite(@Body jsonBody: RequestBody,
                     @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult>

    /**
     * Passes the uid as a String and sends no token.
     */
    @GET("multi-pk/invite-validate")
    fun inviteValidate(@Query("uid") uid: String): RetrofitRequest<InviteValidateResult>

    @FormUrlEncoded
    @POST("youth/status")
    fun changeYouthMode(@Field("access_token") access_token: String, @Field("status") status: Int): RetrofitRequest<BaseResult?>


    /**
     * The password is sent in the form body, not in the URL query string.
     */
    @FormUrlEncoded
    @POST("youth/password")
    fun setYouthModePassWord(@Field("access_token") access_token: String, @Field("password") password: String): RetrofitRequest<BaseResult?>

    /**
     * DELETE on the same path that the POST above sets. Retrofit sends no body here, so the token
     * is a query parameter.
     */
    @DELETE("youth/password")
    fun clearYouthModePassWord(@Query("access_token") access_token: String): RetrofitRequest<BaseResult?>

    /**
     * Reads the chat switch state using only the token.
     */
    @GET("chat/switch-info")
    fun getSwitchInfo(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<ChatSwtichResult?>

    /**
     * Posts only the token, with no switch value, and returns the same ChatSwtichResult as
     * getSwitchInfo.
     */
    @POST("chat/switch")
    fun potSwitch(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<ChatSwtichResult?>

    //发送提醒
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * The defaulted token comes first, so a Kotlin caller keeping the default must name the rest,
     * for example starNotifySend(uid = 5L, type = t). All three values go in the query string.
     */
    @POST("star-notify/send")
    fun starNotifySend(@Query("access_token") access_token: String = UserUtils.accessToken?:"", @Query("uid") uid:Long, @Query("type") type:String): RetrofitRequest<BaseResult?>

    //查询信息
    @GET("star-notify/user-task-info")
    fun starNotifyTask(@Query("uid") uid:Long, @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<StarNotifyTaskResult?>

    /*装扮预览接口 */
    @GET("decorator/all")
    fun getAllDress(): RetrofitRequest<DressBean>

    //老用户签到
    @GET("old-user-sign/info")
    fun oldUserSignInfo(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<OldUserSignInfoResult>

    /**
     * 主播推荐
     */
    @GET("follow/recommend_without_login")
    fun getRecommendRooms(@Query("access_token") token: String = UserUtils.accessToken): RetrofitRequest<RecommendRoom>

    /**
     * --------------------------导流----------------------------------------------
     */
    //导流渠道验证
    @GET("partner/invite-code-verify")
    fun inviteCodeVerify(@Query("access_token") access_token: String = UserUtils.accessToken?:"", @Query("invite_code") invite_code:String): RetrofitRequest<InviteCodeResult?>

    //导流绑定状态
    @GET("partner/bind-status")
    fun partnerBindStatus(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<InviteCodeResult?>

    //导流绑定
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json"
    )
    /**
     * Because the token is the first parameter, partnerBind(jsonBody = body) keeps the default
     * token, while positional calls must pass the token first.
     */
    @POST("partner/bind")
    fun partnerBind(@Query("access_token") access_token: String = UserUtils.accessToken?:"", @Body jsonBody: RequestBody): RetrofitRequest<InviteCodeResult?>

    /******************************游戏接口************************************/
    @GET("game-permission/get")
    fun gamePermission(@Query("access_token") access_token: String): RetrofitRequest<GamePermissionResult?>


    /*******************************推流数据接口******************************/
    @GET("zego/push-key")
    fun getStreamRequireInfos(@Query("access_token") access_token: String, @Query("stream_id") stream_id: String): RetrofitRequest<StreamRequireInfosResult?>


    //***********************************房间成员/关注/推荐******************************

    @GET("guess-likes")
    fun guessLikes(@Query("offset") offset: Int, @Query("uid") uid: Long, @Query("limit") limit: Int): RetrofitRequest<LableListResult?>

    /**
     * Sends no query parameters at all, not even a token.
     */
    @GET("multi-lucky-gift/crit-info")
    fun luckyGiftCritInfo(): RetrofitRequest<LuckyCritInfoResult?>


    /**
     * Returns a plain Retrofit Call, so the caller runs it with execute or enqueue instead of
     * going through RetrofitRequest.
     */
    @GET("homes")
    fun requestPlazaData(@Query("uid") uid: Long): Call<PlazaData?>


    /**
     * roomId is a String here, while most stage and PK calls send room_id as a Long; both
     * serialize the same way in the query.
     */
    @GET("hour-rank/rank")
    fun hourRank(@Query("room_id") roomId: String, @Query("type") type: String): RetrofitRequest<HourRankResult?>

    /**
     * The token precedes roomId, so keeping the default requires a named argument, for example
     * hourRankInfo(roomId = id).
     */
    @GET("hour-rank/info")
    fun hourRankInfo(@Query("access_token") access_token: String = UserUtils.accessToken?:"", @Query("room_id") roomId: String): RetrofitRequest<HourRankInfoResult?>

    /**
     * POST with no body; room_id and token are both query parameters.
     */
    @POST("hour-rank/draw")
    fun hourRankDraw(@Query("room_id") room_id: String, @Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<BaseResult?>


    /**
     * Token-only read; a null token is sent as an empty access_token value.
     */
    @GET("chat/day-count")
    fun getChatDayCount(@Query("access_token") access_token: String = UserUtils.accessToken?:""): RetrofitRequest<ChatDayCountResult?>

}
