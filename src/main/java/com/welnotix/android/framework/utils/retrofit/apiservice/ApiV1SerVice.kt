/*
 * Declares the Retrofit endpoint contract for the app's v1 HTTP API. It covers live-room
 * audiences, star applications and bank cards, app updates, IM tokens, the bigr-room endpoints,
 * game gifts, stage-room rankings, favourites, the baseball game and love groups. Retrofit turns
 * each annotated method into a request: relative paths are appended to the base URL of the
 * Retrofit instance that creates this interface, while paths starting with "/" replace that base
 * URL's path. Most methods send the access token as a query or form parameter, and many default it
 * to UserUtils.accessToken, which Kotlin evaluates on every call so the token current at that
 * moment is used. The interface keeps no state; each method only builds a RetrofitRequest for the
 * caller to run.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.data.AnchorExanInfoResult
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.cloudapi.data.CollectStageRoom
import com.welnotix.android.cloudapi.result.AgeValidResult
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.cloudapi.result.BaseBallInfo
import com.welnotix.android.cloudapi.result.BaseBallResult
import com.welnotix.android.cloudapi.result.BigrGiftUserResult
import com.welnotix.android.cloudapi.result.BigrMyRoomResult
import com.welnotix.android.cloudapi.result.BigrOnlineUserResult
import com.welnotix.android.cloudapi.result.BigrRoomItemResult
import com.welnotix.android.cloudapi.result.CollectStageResult
import com.welnotix.android.cloudapi.result.HeatRoomData
import com.welnotix.android.cloudapi.result.ImTokenResult
import com.welnotix.android.cloudapi.result.LoveGroupInfoResult
import com.welnotix.android.cloudapi.result.LoveGuardResult
import com.welnotix.android.cloudapi.result.NobleDetailResult
import com.welnotix.android.cloudapi.result.SmsCodeResult
import com.welnotix.android.cloudapi.result.StageGiftUserResult
import com.welnotix.android.cloudapi.result.StageInfoNoticeWrap
import com.welnotix.android.cloudapi.result.StageInfoStarWrap
import com.welnotix.android.cloudapi.result.StageInfoUserWrap
import com.welnotix.android.cloudapi.result.StarApplyResult
import com.welnotix.android.cloudapi.result.TaskCanReceiveResult
import com.welnotix.android.cloudapi.result.TrueLoveGroupInfoResult
import com.welnotix.android.cloudapi.result.UpdateAppResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.GameBuyValidateResult
import com.welnotix.android.sdk.lib.request.GameGiftCountResult
import com.welnotix.android.sdk.lib.request.GameGiftInfoResult
import com.welnotix.android.sdk.lib.request.GameGiftShowResult
import okhttp3.RequestBody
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
 * Every method returns a RetrofitRequest typed with its response model, so the Retrofit instance
 * must have a call adapter that yields RetrofitRequest and a converter for those models; calling a
 * method here does not by itself send anything.
 */
interface ApiV1SerVice {
    //获取主播认证信息
    @GET("anchor-exam/info")
    fun anchorExamInfo(@Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<AnchorExanInfoResult>

    /*
    官方live房
     */
    //房间成员变化通知： /api/v1/room/viewers/{roomId}
    @GET("/api/v1/room/viewers/{roomId}")
    fun normalRoomLiveAudice(@Path("roomId") roomId: Long = LiveCommonData.getRoomId()): RetrofitRequest<Audience>

    /*
    huaweimarket
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("ads/huawei/market-info")
    fun marketHwInfo(@Query("access_token") access_token: String, @Body jsonBody: RequestBody): RetrofitRequest<BaseResult>

    /*
     提交成为星主的申请
    */
    @FormUrlEncoded
    @POST("star/apply")
    fun starApply(@Field("access_token") token: String,
                  @Field("tel") tel: String,
                  @Field("favor_category") category: String,
                  @Field("broker") broker: Long): RetrofitRequest<StarApplyResult>
    /*
    获取当前主播星主允许绑定的银行卡信息
    */
    @GET("bank-cards/starv2")
    fun requestStarBankCard(@Query("access_token") access_token: String? =UserUtils.accessToken ?: ""): RetrofitRequest<BankCardResult>

    /*
   删除一张银行卡的信息
   */
    @DELETE("bank-cards/{dataId}")
    fun delBankCards(@Path("dataId") dataId: String, @Query("access_token") access_token: String? =UserUtils.accessToken ?: ""): RetrofitRequest<BaseResult>

    //查询用户可领取的任务礼包
    @GET("user-task/can_receive")
    fun requestGiftReceive(@Query("access_token") access_token: String): RetrofitRequest<TaskCanReceiveResult>

    //用户sync定位信息
    @FormUrlEncoded
    @POST("position/sync")
    fun syncPosition(@Field("province") province: String,
                     @Field("city") city: String,
                     @Field("coordinate_x") coordinate_x: Double,
                     @Field("coordinate_y") coordinate_y: Double,
                     @Field("access_token") token: String = UserUtils.accessToken ?: ""): RetrofitRequest<BaseResult>

    @FormUrlEncoded
    @POST("/api/v1/star/age-valid")
    fun getIsUpTo18(@Field("access_token") tocken:String):RetrofitRequest<AgeValidResult>
    /*
     检测是否升级
    */
    @GET("app-update/version")
    fun updateApp(@Query("access_token") access_token: String,
                  @Query("version_code") version_code: Long,
                  @Query("channel") channel: String,
                  @Query("system_version") system_version: String,
                  @Query("device_brand") device_brand: String,
                  @Query("device_id") device_id: String): RetrofitRequest<UpdateAppResult>

    /*
     用户拒绝升级，上报用户不再升级号
    */
    @GET("app-update/user-refuse")
    fun updateAppRefuse(@Query("access_token") access_token: String,
                        @Query("version_code") version_code: Long,
                        @Query("channel") channel: String,
                        @Query("device_id") device_id: String): RetrofitRequest<UpdateAppResult>

    //一键绑定
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("registers/onebind")
    fun oneBind(@Query("access_token") access_token: String? = "",
                @Query("token") token: String? = "",
                @Query("process_id") process_id: String? = "",
                @Query("authcode") authcode: String? = "",
                @Query("geetest_id") geetest_id: String? = ""): RetrofitRequest<SmsCodeResult>

    //IM聊天相关------------------------------------------------
    /**
     * 获取用户的融云连接Token
     */
    @GET("rongcloud/token")
    fun getImToken(@Query("access_token") access_token: String = UserUtils.accessToken):
            RetrofitRequest<ImTokenResult>

    /**
     * 加入贵族房间调用接口
     */
    @GET("noble/notice")
    fun nobleNotice(@Query("room_id") room_id: Long,
                    @Query("access_token") access_token: String = UserUtils.accessToken):
            RetrofitRequest<BaseResult>

    //大R房
    @GET("bigr-room/room-info")
    fun getBigrRoomInfo(@Query("room_id") roomId: Long): RetrofitRequest<BigrRoomItemResult>

    /**
     * Sends no access token, only room_id as a query parameter.
     */
    @GET("bigr-room/gift-user-list")
    fun getBigrGiftUserList(@Query("room_id") roomId: Long): RetrofitRequest<BigrGiftUserResult>

    /**
     * The token has no default here, so the caller must always pass it, and no room id is sent
     * alongside it.
     */
    @GET("bigr-room/my-room")
    fun getBigrMyRoom(@Query("access_token") access_token: String): RetrofitRequest<BigrMyRoomResult>

    /**
     * Paged listing with page before size and no defaults, so the caller decides where page
     * numbering starts and how many users come back per page.
     */
    @GET("bigr-room/users-in-room")
    fun getShenHaoUsersInRoom(@Query("room_id") roomId: Long,
                               @Query("page") page: Int,
                               @Query("size") size: Int): RetrofitRequest<BigrOnlineUserResult>

    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/modify-info")
    fun setBigrRoomModifyInfo(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Form post whose only field is the token; no other value goes with this request.
     */
    @FormUrlEncoded
    @POST("bigr-room/modify-name-deal")
    fun bigrModifyName(
        @Field("access_token") token: String
    ):RetrofitRequest<BaseResult>

    /**
     * Same token-in-query, JSON-body shape as modify-info; the path alone tells the endpoints
     * apart, so the caller must build a body that fits this endpoint.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/live-on")
    fun bigrRoomLiveOn(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Counterpart to live-on with an identical signature, so the compiler cannot catch a caller
     * that picks the wrong one of the two.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/live-off")
    fun bigrRoomLiveOff(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Differs from bigrRoomLiveOn only in its path, on-live versus live-on; swapping the methods
     * would send the same body type to the other endpoint.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/on-live")
    fun bigrRoomUserLiveOn(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Token in the query, caller-built JSON body, as with the other bigr-room posts.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/mic-ops")
    fun bigrRoomMicops(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Same shape as mic-ops; only the path break-wheat differs.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/break-wheat")
    fun bigrRoomUserBreak(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Same token-plus-JSON shape; this method only builds the request, and nothing in this
     * interface schedules or repeats it.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/heart-beat")
    fun bigrRoomHeartBeat(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Pairs with bigrRoomInviteRefuse below; the two share one signature and differ only in path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/user-agree")
    fun bigrRoomInviteAgree(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Refusal counterpart of user-agree with the same token-plus-JSON shape.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/user-refuse")
    fun bigrRoomInviteRefuse(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Pairs with bigrCancelInviteUser; both take the token and a caller-built JSON body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/invite-user")
    fun bigrInviteUser(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Same signature as invite-user, so which endpoint is hit depends only on which method the
     * caller picks.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/cancel-invite")
    fun bigrCancelInviteUser(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * The default token is nullable with no fallback, so when UserUtils.accessToken is null
     * Retrofit leaves access_token out of the URL entirely instead of sending an empty value.
     */
    @GET("game-gift/gift-count")
    fun gameGiftCount (@Query("access_token") access_token: String? =UserUtils.accessToken):
            RetrofitRequest<GameGiftCountResult>

    /**
     * Takes only the token, with the same nullable default as gift-count.
     */
    @GET("game-gift/info ")
    fun gameGiftInfo (@Query("access_token") access_token: String? =UserUtils.accessToken):
            RetrofitRequest<GameGiftInfoResult>

    /**
     * Same nullable token default; a null token means the query string carries no access_token at
     * all.
     */
    @GET("game-gift/show")
    fun gameGiftShow(@Query("access_token") access_token: String? =UserUtils.accessToken):
            RetrofitRequest<GameGiftShowResult>

    /**
     * id is required and comes before the defaulted token, so a caller can pass just the id, e.g.
     * gameValidate("5") sends id=5 plus the token read at call time.
     */
    @GET("game-gift/draw-validate")
    fun gameValidate(@Query("id") id: String,
                      @Query("access_token") access_token: String? =UserUtils.accessToken):
            RetrofitRequest<GameBuyValidateResult>

    //星档房和普通房 名人堂

    /**
     * 星档房 星主信息
     */
    @GET("/api/v1/stage-backend/list-star")
    fun getStageStarInfo(@Query("id") id: String):
            RetrofitRequest<StageInfoStarWrap>

    /**
     * No token is sent; size precedes page here while getShenHaoUsersInRoom takes page before
     * size, so positional arguments must follow each method's own order.
     */
    @GET("stage-backend/following-rank")
    fun getStageFollowRank(@Query("id") id: String,
                           @Query("size") size: Int,
                           @Query("page") page: Int):
            RetrofitRequest<StageInfoUserWrap>

    /**
     * 星档房
     * @param id 房间ID
     * @param starId 为主播星球ID
     */
    @GET("stage-backend/gift-receive-rank")
    fun getStagePayRank(@Query("id") id: String,
                        @Query("star_id") starId: String,
                        @Query("size") size: Int,
                        @Query("page") page: Int): RetrofitRequest<StageInfoUserWrap>

    /**
     * Overload of getStagePayRank without starId: calls with id, size and page resolve here and
     * hit the top3 path, while calls that also pass starId go to gift-receive-rank.
     */
    @GET("stage-backend/gift-receive-rank-top3")
    fun getStagePayRank(@Query("id") id: String,
                        @Query("size") size: Int,
                        @Query("page") page: Int): RetrofitRequest<StageInfoUserWrap>

    /**
     * The Kotlin parameter is named id but is sent under the query key room_id.
     */
    @GET("stage-backend/list-show")
    fun getStageRoomShowInfo(@Query("room_id") id: String): RetrofitRequest<StageInfoNoticeWrap>

    /**
     * Sends id rather than room_id, yet parses into the same StageInfoNoticeWrap model as
     * list-show.
     */
    @GET("stage-backend/list-notice")
    fun getStageRoomNotice(@Query("id") id: String): RetrofitRequest<StageInfoNoticeWrap>

    /**
     * 星档房 用户送礼列表
     */
    @GET("stage-backend/user-gift-list")
    fun getStageUserGift(@Query("room_id") room_id: Long): RetrofitRequest<StageGiftUserResult>

    /**
     * room_id is a String here while getStageUserGift takes it as Long; either way Retrofit writes
     * it as text in the query.
     */
    @GET("multi-room/is-favorite")
    fun isCollectStageRoom(@Query("access_token") token: String,
                           @Query("room_id") room_id: String): RetrofitRequest<CollectStageResult>

    /**
     * Uses HeatRoomData.ItemsBeanX directly as the response model rather than a dedicated result
     * class.
     */
    @GET("multi-room/favorite-list")
    fun collectStageRoomList(@Query("access_token") token: String): RetrofitRequest<HeatRoomData.ItemsBeanX>

    @POST("multi-room/favorite")
    fun collectStageRoom(@Query("access_token") token: String,
                         @Body collectStageRoom: CollectStageRoom): RetrofitRequest<BaseResult>

    //获取房间共有的游戏数据
    @GET("baseball/info")
    fun baseballInfo(@Query("access_token") access_token: String? = UserUtils.accessToken ?: ""): RetrofitRequest<BaseBallInfo>

    //获取用户当前是否触发游戏条件 以及游戏是否开始 是否收集齐
    @GET("baseball/param")
    fun baseballParam(@Query("access_token") access_token: String? = UserUtils.accessToken ?: ""): RetrofitRequest<BaseBallInfo>

    //获取游戏结果
    @GET("baseball/result")
    fun baseballResult(@Query("skey") skey: String,
                       @Query("timestamp") timestamp: String,
                       @Query("coefficient") coefficient: Float,
                       @Query("score") score: String,
                       @Query("access_token") access_token: String? = UserUtils.accessToken ?: ""): RetrofitRequest<BaseBallResult>

    //贵族详情
    @GET("noble/detail")
    fun nobleDetail(@Query("access_token") access_token: String):
            RetrofitRequest<NobleDetailResult>

    //真爱团申请加入房间
    @GET("true-love-group/join-multi-room")
    fun getJoinMultiRroom(@Query("access_token") token: String,
                          @Query("room_id") room_id: String,
                          @Query("multi_type") multi_type: Int): RetrofitRequest<LoveGroupInfoResult>
    /**
     * Identifies the pair by star and uid alone and sends no access token; both Long values are
     * written as decimal text in the query.
     */
    @GET("guard/info_renew")
    fun loveGroupGuardInfo(@Query("star") star: Long,@Query("uid") uid: Long): RetrofitRequest<LoveGuardResult>
    /**
     * Falls back to an empty string when UserUtils.accessToken is null, so access_token is always
     * present in the query, unlike the nullable defaults of the game-gift calls, which drop it.
     */
    @GET("true-love-group/my-group-info")
    fun loveGroupInfo(@Query("access_token") access_token: String= UserUtils.accessToken ?: ""): RetrofitRequest<TrueLoveGroupInfoResult>
}
