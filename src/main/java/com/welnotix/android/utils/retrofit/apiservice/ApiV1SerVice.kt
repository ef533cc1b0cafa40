/*
 * Declares the HTTP endpoints the app calls for live rooms, payments, invitations, profiles and
 * similar features, each as one Retrofit method whose annotations set the verb, the path, any
 * fixed headers, and where each argument goes: query string, path segment, form field, header or
 * raw body. A Retrofit instance generates the implementation. Because RetrofitRequest is not a
 * built-in Retrofit return type, that instance needs a call adapter that produces it. The
 * configured converter turns each reply into the declared type, usually BaseResult for status-only
 * answers or DataResult wrapping a payload. Callers build JSON bodies themselves as RequestBody.
 * Identity travels in access_token arguments, many of them defaulted to UserUtils.accessToken, or
 * in values such as LiveCommonData.getRoomId().
 */
package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.data.AppSkinConfig
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.cloudapi.data.BannerActivityResult
import com.welnotix.android.cloudapi.data.CardResult
import com.welnotix.android.cloudapi.data.CollectStageRoom
import com.welnotix.android.cloudapi.data.CrmActData
import com.welnotix.android.cloudapi.data.DiamondRetain
import com.welnotix.android.cloudapi.data.FreezeStatusData
import com.welnotix.android.cloudapi.data.HeatInfoData
import com.welnotix.android.cloudapi.data.IdleUserData
import com.welnotix.android.cloudapi.data.ImQuickSendMsgData
import com.welnotix.android.cloudapi.data.InfoCodeUserInfo
import com.welnotix.android.cloudapi.data.LevelUserEquitysInfo
import com.welnotix.android.cloudapi.data.LocationSimple
import com.welnotix.android.cloudapi.data.MagicGiftInfo
import com.welnotix.android.cloudapi.data.PerformingInfo
import com.welnotix.android.cloudapi.data.RecommendStarInfo
import com.welnotix.android.cloudapi.data.RoomChannel
import com.welnotix.android.cloudapi.data.RoomTokenMap
import com.welnotix.android.cloudapi.data.ScribeRoomWrap
import com.welnotix.android.cloudapi.data.ShareRoom
import com.welnotix.android.cloudapi.data.StarCreditScoreData
import com.welnotix.android.cloudapi.data.StarPerformingCountInfo
import com.welnotix.android.cloudapi.data.StarPerformingInfo
import com.welnotix.android.cloudapi.data.UserImStatus
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.AccessTokenResult
import com.welnotix.android.cloudapi.result.AgeValidResult
import com.welnotix.android.cloudapi.result.BankCardResult
import com.welnotix.android.cloudapi.result.BaseBallInfo
import com.welnotix.android.cloudapi.result.BaseBallResult
import com.welnotix.android.cloudapi.result.BigrOnlineUserResult
import com.welnotix.android.cloudapi.result.BigrRoomItemResult
import com.welnotix.android.cloudapi.result.CollectStageResult
import com.welnotix.android.cloudapi.result.CouponOrderResult
import com.welnotix.android.cloudapi.result.DataStringResult
import com.welnotix.android.cloudapi.result.GiftBookResult
import com.welnotix.android.cloudapi.result.HeatRoomData
import com.welnotix.android.cloudapi.result.HonerUserData
import com.welnotix.android.cloudapi.result.ImTokenResult
import com.welnotix.android.cloudapi.result.LiveUserProfileInfoResult
import com.welnotix.android.cloudapi.result.LoginDeviceInfo
import com.welnotix.android.cloudapi.result.LoveGroupInfoResult
import com.welnotix.android.cloudapi.result.LoveGuardResult
import com.welnotix.android.cloudapi.result.MedalShareInfo
import com.welnotix.android.cloudapi.result.NobleDetailResult
import com.welnotix.android.cloudapi.result.OrderCheckResult
import com.welnotix.android.cloudapi.result.RegistInfoResult
import com.welnotix.android.cloudapi.result.SmsCodeResult
import com.welnotix.android.cloudapi.result.StageGiftUserResult
import com.welnotix.android.cloudapi.result.StageInfoNoticeWrap
import com.welnotix.android.cloudapi.result.StageInfoStarWrap
import com.welnotix.android.cloudapi.result.StageInfoUserWrap
import com.welnotix.android.cloudapi.result.StarApplyResult
import com.welnotix.android.cloudapi.result.StarEvaluate
import com.welnotix.android.cloudapi.result.TaskCanReceiveResult
import com.welnotix.android.cloudapi.result.TrueLoveGroupInfoResult
import com.welnotix.android.cloudapi.result.TrueLoveListInfoResult
import com.welnotix.android.cloudapi.result.UnliveRoom
import com.welnotix.android.cloudapi.result.UpdateAppResult
import com.welnotix.android.cloudapi.result.UserProfileInfoResult
import com.welnotix.android.cloudapi.result.VipRewardInfo
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.BlindBoxNewUserResult
import com.welnotix.android.sdk.lib.request.ColorNameInfo
import com.welnotix.android.sdk.lib.request.CommonEnterKeyResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.GameBuyValidateResult
import com.welnotix.android.sdk.lib.request.GameGiftCountResult
import com.welnotix.android.sdk.lib.request.GameGiftInfoResult
import com.welnotix.android.sdk.lib.request.GameGiftShowResult
import com.welnotix.android.sdk.lib.request.LklPayMentResult
import com.welnotix.android.sdk.lib.request.LklPayProductResult
import com.welnotix.android.sdk.lib.request.MewoTaskShowInfo
import com.welnotix.android.sdk.lib.request.MySticInfoResult
import com.welnotix.android.sdk.lib.request.PayLevelDialogInfo
import com.welnotix.android.sdk.lib.request.PaySignInfoResult
import com.welnotix.android.sdk.lib.request.RecallInfoResult
import com.welnotix.android.sdk.lib.request.ReportComplainEntry
import com.welnotix.android.sdk.lib.request.RewardBtoomResult
import com.welnotix.android.sdk.lib.request.RightList
import com.welnotix.android.utils.FileTokenResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitRequest

import java.util.ArrayList
import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit service for these endpoints. Paths without a leading slash resolve against the client's
 * base URL, and paths starting with "/" resolve against the host root. Default arguments such as
 * UserUtils.accessToken are evaluated by the caller on every call, so a token or user id that
 * changes after login is picked up. Nothing is cached here.
 */
interface ApiV1SerVice {

    @POST("liveRoom/start")
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    fun roomStartEnter():RetrofitRequest<DataResult<RoomChannel>>


    @POST("liveRoom/enter")
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    fun roomEnter(@Body jsonBody: RequestBody):RetrofitRequest<DataResult<RoomTokenMap>>

    /**
     * Handles the body the same way as roomEnter, but the reply is a bare BaseResult, so the
     * caller only gets the status fields.
     */
    @POST("liveRoom/edit-rtc")
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    fun roomTypeEdit(@Body jsonBody: RequestBody):RetrofitRequest<BaseResult>

    /**
     * 密码接口
     */
    @POST("common/enter/key")
    fun commitEnterKey(@Query("key") key:String,@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<CommonEnterKeyResult>

    /**
     * 密码接口
     */
    @GET("common/enter/key")
    fun commonEnterKey(@Query("key") key:String,@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<CommonEnterKeyResult>

    /**
     *特殊节日礼物领取记录
     */
    @GET("special/dates/gift/award/info")
    fun specialRewardInfo(@Query("id") id:String ,@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<DataResult<VipRewardInfo>>

    /**
     * 领取特殊节点礼物
     */
    @GET("special/dates/gift/award")
    fun specialRewardGet(@Query("id") id:String ,@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<BaseResult>

    /**
     * Unlike most token-taking methods here, access_token has no default, so every caller must
     * pass the token explicitly.
     */
    @GET("user-task/can_receive")
    fun requestGiftReceive( @Query("access_token")access_token:String):RetrofitRequest<TaskCanReceiveResult>


    /**
     * uid and platform have no defaults and come before the defaulted token. A positional call
     * such as rewardBottomPacket(uid, platform) therefore still picks up UserUtils.accessToken.
     */
    @GET("game-second/new_user_welfare")
    fun rewardBottomPacket( @Query("uid") uid:Long,@Query("platform") platform:String,@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<RewardBtoomResult>

    /**
     * Takes only the token. The count arrives in GameGiftCountResult rather than in a DataResult
     * wrapper.
     */
    @GET("game-gift/gift-count")
    fun gameGiftCount(@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<GameGiftCountResult>

    /**
     * Sends only the current token, and the payload is parsed into GameGiftInfoResult, a different
     * type from the count and show calls.
     */
    @GET("game-gift/info ")
    fun gameGiftInfo(@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<GameGiftInfoResult>

    /**
     * The v2 segment is part of the relative path. The reply is GameGiftShowResult, again without
     * a DataResult wrapper.
     */
    @GET("game-gift/show/v2")
    fun gameGiftShow(@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<GameGiftShowResult>

    /**
     * The id is required and goes into the query ahead of the token. The server's verdict comes
     * back as GameBuyValidateResult.
     */
    @GET("game-gift/draw-validate")
    fun gameValidate(@Query("id") id:String,@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<GameBuyValidateResult>


    /**
     * 单笔限额
     */
    @GET("user/close-consume/single")
    fun closeConsumeSingle( @Query("type") type:Int,@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<BaseResult>

    /**
     * 每日限额
     */
    @GET("user/close-consume/day")
    fun closeConsumeDay( @Query("type") type:Int,@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<BaseResult>

    /**
     * 邀约印象房用房间列表
     */
    @GET("share/funny/rooms/list")
    fun getShareRoomList():RetrofitRequest<DataResult<ArrayList<ShareRoom>>>

    /**
     * 邀约印象房用获取用户信息
     */
    @GET("user/list")
    fun getUserInfoList( @Query("ids")ids:String,@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<DataResult<ArrayList<ZoneUserInfoResult.DataBean>>>


    /**
     * DELETE with the id as a path segment. Retrofit percent-encodes the value, slashes included,
     * so "a/b" becomes bank-cards/a%2Fb, a single segment rather than an extra path level.
     * Retrofit also rejects "." or ".." as a path value.
     */
    @DELETE("bank-cards/{dataId}")
    fun delBankCards(@Path("dataId") dataId: String,@Query("access_token") access_token: String= UserUtils.accessToken ?: ""): RetrofitRequest<BaseResult>

    /**
     * Sends only the token. The card data is returned as BankCardResult, not inside DataResult.
     */
    @GET("bank-cards/starv2")
    fun requestStarBankCard(@Query("access_token") access_token: String = UserUtils.accessToken
        ?: ""): RetrofitRequest<BankCardResult>

    /**
     * A GET carrying just the token. The outcome is conveyed only by BaseResult's status fields.
     */
    @GET("rongcloud/star/chatCondition")
    fun chatConDition(@Query("access_token") access_token: String=UserUtils.accessToken) :RetrofitRequest<BaseResult>

    /**
     * Takes no token parameter. The subscribed-room list comes back wrapped as
     * DataResult<ScribeRoomWrap>.
     */
    @GET("funnyRoomSubscribe/list")
    fun funnyRoomSubscribe() :RetrofitRequest<DataResult<ScribeRoomWrap>>

    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    @POST("funnyRoomSubscribe/subscribe")
    fun subscribe(@Query("funny_room_id") roomId:Long):RetrofitRequest<BaseResult>

    /**
     * Mirror of subscribe, with the same empty-body and query handling. Only the path differs, so
     * a change to one usually needs the same change in the other.
     */
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    @POST("funnyRoomSubscribe/unsubscribe")
    fun unSubscribe(@Query("funny_room_id") roomId:Long):RetrofitRequest<BaseResult>

    /**
     * Retrofit percent-encodes keyword before adding it to the query string, so spaces and
     * non-ASCII text are escaped. No token is sent, and the match comes back as a single UserInfo
     * in DataResult.
     */
    @GET("user/search")
    fun searchUser(@Query("keyword")keyword:String) :RetrofitRequest<DataResult<UserInfo>>

    /**
     * Sends only the current token. The dialog data comes back as DataResult<PayLevelDialogInfo>.
     */
    @GET("payLevel/levelUpdateDiaglog")
    fun checkShowLevelChangeDialog( @Query("access_token")access_token:String=UserUtils.accessToken) :RetrofitRequest<DataResult<PayLevelDialogInfo>>
    /**
     * The Kotlin parameter roomId is sent under the query name room, next to to_id. Both are
     * required strings, and no token is attached.
     */
    @GET("share/funny/rooms/share")
    fun sharePartyRoom( @Query("room")roomId:String, @Query("to_id")to_id:String) :RetrofitRequest<BaseResult>

    /**
     * A parameterless GET. The score limits come back in DataResult<StarCreditScoreData>.
     */
    @GET("star/credit/limit")
    fun starCreditScore():RetrofitRequest<DataResult<StarCreditScoreData>>

    /**
     * The payload is declared as a read-only List, unlike the ArrayList of getShareRoomList, so
     * callers should not rely on a mutable concrete type.
     */
    @GET("free-user/list")
    fun getIdeleUserList():RetrofitRequest<DataResult<List<IdleUserData>>>

    /**
     * The Kotlin name uid is sent as the query key id. The reply only reports status.
     */
    @GET("free-user/click")
    fun ideleUserReport(@Query("id") uid:String):RetrofitRequest<BaseResult>

    /**
     * Every argument has a default, so payMentCashiers() sends browser_type=Other, platform=APP,
     * the current token and rid=UserUtils.userId, in that parameter order. The Long rid is written
     * as its decimal text.
     */
    @GET("payment/cashiers")
    fun payMentCashiers(@Query("browser_type")browser_type:String="Other",@Query("platform")platform:String="APP",@Query("access_token")access_token:String=UserUtils.accessToken,@Query("rid")rid:Long=UserUtils.userId):RetrofitRequest<LklPayProductResult>

    @POST("payment/pay")
    fun payMentPay(@Query("access_token")access_token:String=UserUtils.accessToken,@Body jsonBody: RequestBody):RetrofitRequest<LklPayMentResult>

    /**
     * Sends only the token. The entry info comes back as MewoTaskShowInfo, without a DataResult
     * wrapper.
     */
    @GET("meow/task/enter_info")
    fun meowTaskInfo(@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<MewoTaskShowInfo>

    /**
     * 钱包充值豪礼
     */
    @GET("game-second/welfare-info")
    fun giftBagEntranceInfo(@Query("access_token") access_token:String=UserUtils.accessToken,@Query("platform")platform:String="Android"):RetrofitRequest<PaySignInfoResult>

    /**
     * 钱包-签到
     */
    @GET("pay-sign/info")
    fun paySignInfo(@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<PaySignInfoResult>

    /**
     * Uses an absolute path, sends a token and returns a bare PerformingInfo. performingInfo uses
     * the relative performing/info, sends no token and parses into DataResult<StarPerformingInfo>,
     * so the two are not interchangeable.
     */
    @GET("/api/v1/performing/info")
    fun getPerformingInfo(@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<PerformingInfo>

    /**
     * 点击开关，设置展示/不展示表演中标志
     */
    @POST("/api/v1/performing/set")
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    fun performingSet(@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<BaseResult>


    /**
     * type replaces {type} in the path and is percent-encoded, while id and the token go to the
     * query. For example, type "t" and id "5" produce
     * /api/v1/starInfoRecommend/t?id=5&access_token=….
     */
    @GET("/api/v1/starInfoRecommend/{type}")
    fun readStarRecommend(@Path("type") type:String,@Query("id")id:String,@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<BaseResult>


    @POST("performing/set")
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    fun setPerforming():RetrofitRequest<BaseResult>


    @POST("mystic/status")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun changeMysticOnlinStatus(@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<BaseResult>

    @PUT("mystic")
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    fun editMysticInfo(@Query("access_token")access_token:String,@Body jsonBody: RequestBody):RetrofitRequest<MySticInfoResult>

    /**
     * The read counterpart of editMysticInfo, with the token defaulted. Its result type matches,
     * so callers can share handling.
     */
    @GET("mystic")
    fun getMysticInfo(@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<MySticInfoResult>


    /**
     * 点击购买按钮
     */
    @POST("mystic/buy")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun buyMystic(@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<BaseResult>

    /**
     * 美多津卡兑换
     */
    @GET("/api/v1/meow/mall/exchange")
    fun exchangeCard(@Query("type") type:String ,@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<BaseResult>

    /**
     * 美多津卡等级
     */
    @GET("/api/v1/meow/mall/info")
    fun getCardPrice(@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<DataResult<CardResult>>

    /**
     * 棒球
     */
    @GET("baseball/info")
    fun baseballInfo( @Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<BaseBallInfo>

    /**
     * 棒球
     * 倍率
     */
    @GET("baseball/param")
    fun baseballParam( @Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<BaseBallInfo>

    /**
     * 棒球
     * 结果
     */
    @GET("baseball/result")
    fun baseballResult(@Query("skey") skey:String,
                                 @Query("timestamp") timestamp:String,
                                 @Query("coefficient") coefficient:Float,
                                 @Query("score") score:String,
                                 @Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<BaseBallResult>


    /**
     * Takes star and uid as Long query values and no token. The guard data comes back as
     * LoveGuardResult.
     */
    @GET("guard/info_renew")
    fun loveGroupGuardInfo(@Query("star") star: Long, @Query("uid") uid: Long): RetrofitRequest<LoveGuardResult>

    /**
     * 请求粉丝团房间列表
     */
    @GET("true-love-group/join-multi-room")
    fun getJoinMultiRroom(@Query("access_token") token: String,
                          @Query("room_id") room_id: String,
                          @Query("multi_type") multi_type: Int): RetrofitRequest<LoveGroupInfoResult>

    /**
     * 请求粉丝团信息
     */
    @GET("true-love-group/my-group-info")
    fun loveGroupInfo(@Query("access_token") access_token: String = UserUtils.accessToken
        ?: ""): RetrofitRequest<TrueLoveGroupInfoResult>

    /**
     * 新人引导标记已看
     */
    @POST("blind-box-guide/mark")
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    fun markblindBoxGuide(@Query("type") type:Int):RetrofitRequest<BaseResult>

    /**
     * 新人引导标记状态
     */
    @GET("blind-box-guide/status")
    fun blindBoxGuideStatus():RetrofitRequest<DataResult<BlindBoxNewUserResult>>

    /**
     * 活动宫格入口
     */
    @GET("activity/special/list")
    fun getTopBanners(@Query("access_token") access_token:String=UserUtils.accessToken): RetrofitRequest<DataResult<BannerActivityResult>>

    /**
     * Returns the IM token for the current access token. The result type ImTokenResult is not
     * wrapped in DataResult.
     */
    @GET("rongcloud/token")
    fun getImToken(@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<ImTokenResult>

    @FormUrlEncoded
    @POST("/api/v1/star/age-valid")
    fun getIsUpTo18( @Field("access_token") tocken: String): RetrofitRequest<AgeValidResult>

    /**
     * 弹窗提示
     */
    @GET("diamond/activity/dialog")
    fun actDialog():RetrofitRequest<DataResult<CrmActData>>

    /**
     * Differs from actDialog both in path and in payload shape: a List of CrmActData instead of a
     * single item, so the two replies need separate handling.
     */
    @GET("diamond/activity/dialogV2")
    fun actV2Dialog():RetrofitRequest<DataResult<List<CrmActData>>>

    /**
     * 礼物簿
     */
    @GET("gift-handbook/current-list")
    fun getGiftBook(@Query("star_id") room_id: Long = LiveCommonData.getStarId(),
                    @Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<GiftBookResult>

    /**
     * 魔法礼物
     */
    @GET("activity/magic-gift/user-info")
    fun magicGiftInfo(@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<DataResult<MagicGiftInfo>>


    /**
     * 获取分享勋章信息
     */
    @GET("public-welfare/detail/{medal_id}")
    fun medalInfo( @Path("medal_id") medal_id:  String,   @Query("access_token")access_token: String = UserUtils.accessToken):RetrofitRequest<DataResult<MedalShareInfo>>


    /**
     * 登录设备信息
     */
    @GET("oauth2/device/info")
    fun getAuthDeviceInfo(@Query("uid") uid:Long):RetrofitRequest<DataResult<LoginDeviceInfo>>

    /**
     * 观众统计-非包厢房，播端
     */
    @GET("/api/v1/room/viewers/{roomId}")
    fun normalRoomLiveAudice(@Path("roomId")roomId:Long=LiveCommonData.getRoomId()):RetrofitRequest<Audience>

    /**
     * 观众统计-包厢房，播端
     */
    @GET("/api/v1/stage-backend/list-star")
    fun getStageStarInfo(@Query("id") id:String):RetrofitRequest<StageInfoStarWrap>

    /**
     * 观众统计-包厢房，播端
     */
    @GET("stage-backend/list-show")
    fun getStageRoomShowInfo(@Query("room_id") id:String):RetrofitRequest<StageInfoNoticeWrap>

    /**
     * 观众统计-包厢房，播端
     */
    @GET("stage-backend/list-notice")
    fun getStageRoomNotice(@Query("id") id:String):RetrofitRequest<StageInfoNoticeWrap>

    /**
     * A paged rank read: size and page go to the query alongside id. This overload and the next
     * share the same path. Kotlin picks between them by argument count, and Retrofit treats each
     * method separately.
     */
    @GET("stage-backend/gift-receive-rank")
    fun getStagePayRank( @Query("id") id:String,@Query("size") size:Int,@Query("page") page:Int):RetrofitRequest<StageInfoUserWrap>

    /**
     * Same endpoint as the previous overload, with an added star_id that sits between id and size
     * in the query string.
     */
    @GET("stage-backend/gift-receive-rank")
    fun getStagePayRank( @Query("id") id:String,@Query("star_id") starId: String,@Query("size") size:Int,@Query("page") page:Int):RetrofitRequest<StageInfoUserWrap>

    /**
     * Same id, size and page shape as getStagePayRank, but on a separate top-three path.
     */
    @GET("stage-backend/gift-receive-rank-top3")
    fun getStagePayRankTop3( @Query("id") id:String,@Query("size") size:Int,@Query("page") page:Int):RetrofitRequest<StageInfoUserWrap>

    /**
     * Paged like the gift-receive ranks and returning the same StageInfoUserWrap, so one parsing
     * path serves all these rank lists.
     */
    @GET("stage-backend/following-rank")
    fun getStageFollowRank( @Query("id") id:String,@Query("size") size:Int,@Query("page") page:Int):RetrofitRequest<StageInfoUserWrap>

    /**
     * 请求熟人房表情ID
     */
    @GET("stage-backend/user-gift-list")
    fun getStageUserGift( @Query("room_id") room_id:Long):RetrofitRequest<StageGiftUserResult>

    /**
     * uid and type are required and come before the defaulted token. The single addOrDel path
     * covers both operations, so type is what tells them apart. The resulting HonerUserData comes
     * back in DataResult.
     */
    @GET("honorUser/addOrDel")
    fun operateHonerUser(@Query("uid") uid: Long,@Query("type") type:Int,@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<DataResult<HonerUserData>>

    /**
     * 收藏多人房收藏状态
     */
    @GET("multi-room/is-favorite")
    fun isCollectStageRoom( @Query("access_token") token:String,@Query("room_id")room_id:String):RetrofitRequest<CollectStageResult>

    /**
     * 房间收藏
     */
    @POST("multi-room/favorite")
    fun collectStageRoom(@Query("access_token") token:String,@Body collectStageRoom:CollectStageRoom):RetrofitRequest<BaseResult>

    /**
     * 获取收藏列表
     */

    @GET("multi-room/favorite-list")
    fun collectStageRoomList(@Query("access_token") token:String):RetrofitRequest<HeatRoomData.ItemsBeanX>

    /**
     * 热房入口信息
     */
    @GET("user/privilege/heat/info")
    fun getHeatInfo(@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<DataResult<HeatInfoData>>

    /**
     * roomId is a String here, unlike the Long room ids elsewhere in this interface, so callers
     * convert it before calling. The token is defaulted.
     */
    @GET("user/privilege/heat/up")
    fun heatUp(@Query("room_id") roomId:String,@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<BaseResult>

    /**
     * 冻结状态查询
     */
    @GET("freeze-appeal/status")
    fun freezeStatus():RetrofitRequest<DataResult<FreezeStatusData>>


    /**
     * Looks up the user behind an invite code, sent as the inviteCode query value, with no token
     * argument.
     */
    @GET("user-inc/info-code")
    fun infoCode(@Query("inviteCode") inviteCode: String): RetrofitRequest<DataResult<InfoCodeUserInfo>>

    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("user-inc/bind")
    fun userIncBind(@Query("inviteCode") inviteCode: String): RetrofitRequest<BaseResult>


    /**
     * Takes no arguments or token. The answer is a Boolean wrapped in DataResult.
     */
    @GET("user-inc/show")
    fun userIncShow(): RetrofitRequest<DataResult<Boolean>>

    /**
     * tradeId fills the path segment and is percent-encoded, slashes included. No token is sent,
     * and the status comes back as OrderCheckResult.
     */
    @GET("orders/{tradeId}")
    fun orderCheck(@Path("tradeId") tradeId: String): RetrofitRequest<OrderCheckResult>


    /**
     * 请求用户三端状态
     */
    @GET("rongcloud/user/status")
    fun userStatus(@Query("uids") uids: String): RetrofitRequest<DataResult<List<UserImStatus>>>


    /**
     * 真爱团列表
     */
    @GET("true-love-group/joins")
    fun trueLoveGroups(@Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<TrueLoveListInfoResult>

    /**
     * 观众邀请引导
     */
    @GET("user-rise/show-anchor")
    fun showInvitePrize(@Header("authorion")authorion: String = UserUtils.accessToken, @Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<DataResult<Boolean>>

    /**
     * 主播邀请引导
     */
    @GET("user-inc/show-star")
    fun showStar(): RetrofitRequest<DataResult<Boolean>>

    /**
     * 主播邀请P1还是P2引导
     */
    @GET("star-inc/show")
    fun showStarInc(): RetrofitRequest<DataResult<Boolean>>

    /**
     * 邀请广告
     */
    @GET("user-rise/show")
    fun callInvitePrize(@Header("authorion")authorion: String = UserUtils.accessToken,@Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<DataResult<Boolean>>

    /**
     * The defaulted token comes before the required suffix, so callers pass the suffix by name, as
     * in getQiniuToken(suffix = key). The suffix is then sent under the query name file_key.
     */
    @GET("/qiniu/token.json")
    fun getQiniuToken(@Query("access_token") access_token: String = UserUtils.accessToken, @Query(
        "file_key") suffix: String): RetrofitRequest<FileTokenResult>

    /**
     * 同步地址
     */
    @FormUrlEncoded
    @POST("position/sync")
    fun syncPosition(
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("coordinate_x") coordinate_x: Double,
        @Field("coordinate_y") coordinate_y: Double,
        @Field("access_token") token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 获取当前地址信息
     */
    @GET("ip/location")
    fun getLocation(
            @Header("authorion")authorion: String = UserUtils.accessToken,
            @Query("access_token") access_token: String = UserUtils.accessToken,): RetrofitRequest<LocationSimple>


    /**
     * 上报渠道日志
     */
    @GET("ads/common/index-report")
    fun reportMemeChannelLink(@Query("link_url") link_url: String): RetrofitRequest<BaseResult>

    /**
     * 退出星队
     */
    @GET("true-love-group/exit")
    fun trueLoveExit(@Query("access_token") access_token: String = UserUtils.accessToken, @Query("anchor_id") anchor_id: Long): RetrofitRequest<BaseResult>

    /**
     * 幸运彩名
     * 限定主播ID，查询购买状态，需主播ID，查询实时上线状态以及绑定主播昵称，头像
     */
    @GET("colourful/name/info")
    fun getColorNameInfo(@Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<DataResult<ColorNameInfo>>

    /**
     * 幸运彩名
     * 购买时候的限定参数
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("colourful/name/buy")
    fun buyColorName(@Body jsonBody: RequestBody, @Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<BaseResult>

    /**
     * 幸运彩名
     * 开关限定主播ID，需限定ID
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("colourful/name/change/status")
    fun changeColorNameStatus(@Query("access_token") access_token: String = UserUtils.accessToken): RetrofitRequest<BaseResult>

    /**
     * The token has no default and must be supplied. The registration info is returned as
     * RegistInfoResult.
     */
    @GET("reyun/regist-info")
    fun registInfo(@Query("access_token") access_token:String): RetrofitRequest<RegistInfoResult>

    /**
     * Each map entry becomes one query parameter, and Retrofit encodes both key and value. HashMap
     * order is unspecified, so parameter order can vary between calls. A null key or value makes
     * Retrofit throw.
     */
    @GET("reyun/tkio")
    fun reyunTkio(@QueryMap data: HashMap<String, String>): RetrofitRequest<BaseResult>

    /**
     * 评价初始化数据
     */
    @GET("starLevel/evaluateDiaglog")
    fun starEvaluateDiaglog(@Query("id") uid:String,@Query("access_token") access_token:String=UserUtils.accessToken):RetrofitRequest<DataResult<StarEvaluate>>


    /**
     *评价星级
     */
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    @POST("starLevel/evaluate")
    fun userEvaluate(@Body jsonBody: RequestBody,@Query("access_token") access_token:String=UserUtils.accessToken ?: ""):RetrofitRequest<BaseResult>

    /**
     *
     * 上报imei
     */
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    @POST("ads/huawei/market-info")
    fun marketHwInfo(@Query("access_token") access_token:String,@Body jsonBody: RequestBody):RetrofitRequest<BaseResult>

    /**
     * A login call with no token argument. The caller builds the JSON body, and the resulting
     * token comes back in DataResult<AccessTokenResult>.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("oauth2/account_login")
    fun accountLogin(@Body jsonBody: RequestBody): RetrofitRequest<DataResult<AccessTokenResult>>

    /**
     * 发送短信
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("registers/onebind")
    fun oneBind(@Query("access_token") access_token:String="",
                @Query("token") token:String="",
                @Query("process_id") process_id:String="",
                @Query("authcode") authcode:String="",
                @Query("geetest_id") geetest_id:String=""
    ): RetrofitRequest<SmsCodeResult>

    /**
     * A parameterless GET. The skin configuration comes back in DataResult<AppSkinConfig>.
     */
    @GET("app/skin/info")
    fun appSkinInfo():RetrofitRequest<DataResult<AppSkinConfig>>

    /**
     * 房间观众人数
     */
    @GET("room/viewer/number")
    fun getRoomViewerNumber(@Query("room_id")roomId:Long):RetrofitRequest<DataStringResult>

    /**
     * Looks up by anchorId alone and parses into LiveUserProfileInfoResult. getUserProfile adds
     * userId and uses a different path.
     */
    @GET("data/card/star")
    fun getLiveUserProfile(@Query("anchorId") anchorId:Long):RetrofitRequest<LiveUserProfileInfoResult>

    /**
     * Both ids are Long query values. anchorId keeps the same query name as in getLiveUserProfile.
     */
    @GET("data/card/user")
    fun getUserProfile(@Query("anchorId") anchorId:Long, @Query("userId") userId:Long):RetrofitRequest<UserProfileInfoResult>

    /**
     * 检查版本更新
     */
    @GET("app-update/version")
    fun updateApp(@Query("access_token") access_token:String,@Query("version_code") version_code:Long, @Query("channel") channel:String, @Query("system_version") system_version:String,@Query("device_brand")  device_brand:String, @Query("device_id") device_id:String): RetrofitRequest<UpdateAppResult>

    /**
     * 忽略掉升级
     */
    @GET("app-update/user-refuse")
    fun updateAppRefuse(@Query("access_token") access_token: String,@Query("version_code") version_code: Long, @Query("channel") channel: String, @Query("device_id") device_id: String): RetrofitRequest<UpdateAppResult>

    /**
     * 主播申请
     */
    @FormUrlEncoded
    @POST("star/apply")
    fun starApply( @Field("access_token") token:String, @Field("tel") tel:String, @Field("favor_category") category:String, @Field("broker") broker:Long):RetrofitRequest<StarApplyResult>

    /**
     * 一键回游
     */
    @GET("recall2024/info")
    fun recallInfo():RetrofitRequest<DataResult<RecallInfoResult>>

    /**
     * 贵族通知
     */
    @GET("noble/notice")
    fun nobleNotice(@Query("room_id")room_id:Long,@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<BaseResult>

    /**
     * Unlike nobleNotice above, the token here has no default and must be passed. The details
     * return as NobleDetailResult.
     */
    @GET("noble/detail")
    fun nobleDetail(@Query("access_token")access_token:String):RetrofitRequest<NobleDetailResult>

    /**
     * 获取举报入口
     */
    @GET("report-complaint/entry")
    fun checkReportComplaintEntry(@Header("authorization") authorization:String = UserUtils.accessToken,@Query("access_token") accessToken:String = UserUtils.accessToken):RetrofitRequest<DataResult<ReportComplainEntry>>


    /**
     * 我的等级特权查询
     */
    @GET("payLevel/levelEquities")
    fun getLevelRights(@Query("level")level:Int,@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<DataResult<RightList>>

    /**
     * 新版我的等级特权查询
     */
    @GET("payLevel/userEquitys")
    fun userLevelEquitys(@Query("access_token")access_token:String=UserUtils.accessToken):RetrofitRequest<DataResult<LevelUserEquitysInfo>>

    /**
     * 频道推荐主播
     */
    @GET("channel-recommend/info")
    fun channelRecommend():RetrofitRequest<DataResult<RecommendStarInfo>>

    /**
     * With encoded = true, Retrofit inserts ids exactly as given, without percent-encoding, so the
     * caller must escape it. For example, "1,2" goes out as ids=1,2 with the comma unchanged.
     */
    @GET("star/lives")
    fun stripUnlive(@Query(value = "ids",encoded = true)ids:String):RetrofitRequest<UnliveRoom>

    /**
     * A relative path with no token, parsed into DataResult<StarPerformingInfo>. getPerformingInfo
     * is the absolute-path variant with a different result type.
     */
    @GET("performing/info")
    fun performingInfo():RetrofitRequest<DataResult<StarPerformingInfo>>

    /**
     * Takes no parameters. StarPerformingCountInfo is the declared type itself, with no DataResult
     * wrapper.
     */
    @GET("performing/count/info")
    fun performingCountInfo():RetrofitRequest<StarPerformingCountInfo>

    /**
     * 提交订单
     */
    @POST("orders/commit")
    fun orderCommit(@Query("access_token")access_token:String=UserUtils.accessToken,@Body jsonBody: RequestBody):RetrofitRequest<CouponOrderResult>

    /**
     * 订单微信服务器check
     */
    @POST("orders/orderCheck")
    fun weixinOrderCheck(@Query("access_token")access_token:String=UserUtils.accessToken,@Body jsonBody: RequestBody):RetrofitRequest<CouponOrderResult>

    /**
     * 钻石挽留弹窗
     */
    @GET("diamond-retain/popup")
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    fun diamondRetainPopup(@Header("authorion")authorion: String = UserUtils.accessToken,@Query("access_token")access_token: String = UserUtils.accessToken):RetrofitRequest<DataResult<DiamondRetain>>

    /**
     * 快捷回复列表
     */
    @GET("shortcut-msg/list")
    fun imShortCutMsgList(@Query("access_token") access_token: String = UserUtils.accessToken, @Query("type") type: Int, @Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<DataResult<List<ImQuickSendMsgData>>>

    /**
     * 快捷回复删除
     */
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    @POST("shortcut-msg/del")
    fun imShortCutMsgDel(@Query("access_token") access_token: String = UserUtils.accessToken, @Query("id") id: String): RetrofitRequest<BaseResult>


    /**
     * 快捷回复保存
     */
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    @POST("shortcut-msg/add")
    fun imShortCutMsgAdd(@Query("access_token") access_token: String = UserUtils.accessToken, @Body jsonBody: RequestBody): RetrofitRequest<BaseResult>

    /**
     * 快捷回复发送
     */
    @Headers("Content-Type: application/json;charset=UTF-8","Accept: application/json")
    @POST("shortcut-msg/publish")
    fun imShortCutMsgSend(@Query("access_token") access_token: String = UserUtils.accessToken, @Body jsonBody: RequestBody): RetrofitRequest<BaseResult>

    //大R房
    @GET("bigr-room/room-info")
    fun getBigrRoomInfo(@Query("room_id") roomId: Long): RetrofitRequest<BigrRoomItemResult>

    /**
     * room_id, page and size have no defaults, so every call states the page and size. The online
     * users come back as BigrOnlineUserResult.
     */
    @GET("bigr-room/users-in-room")
    fun getShenHaoUsersInRoom(@Query("room_id") roomId: Long,
                               @Query("page") page: Int,
                               @Query("size") size: Int): RetrofitRequest<BigrOnlineUserResult>

    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/modify-info")
    fun setBigrRoomModifyInfo(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    @FormUrlEncoded
    @POST("bigr-room/modify-name-deal")
    fun bigrModifyName(
        @Field("access_token") token: String
    ):RetrofitRequest<BaseResult>

    /**
     * Uses the live-on path with the same token-plus-JSON parameters as modify-info. Only the path
     * changes.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/live-on")
    fun bigrRoomLiveOn(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * The live-off counterpart of bigrRoomLiveOn, with the same parameter shape.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/live-off")
    fun bigrRoomLiveOff(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Posts to on-live, a separate path from the live-on used by bigrRoomLiveOn, despite the
     * similar names.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/on-live")
    fun bigrRoomUserLiveOn(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Uses the mic-ops path. Apart from the token, every detail of the call travels in the
     * caller's JSON body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/mic-ops")
    fun bigrRoomMicops(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Uses the break-wheat path. The body and token are handled as in the other bigr-room POSTs.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/break-wheat")
    fun bigrRoomUserBreak(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Uses the heart-beat path. Each call is a separate POST that needs the token and a body from
     * the caller.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/heart-beat")
    fun bigrRoomHeartBeat(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Uses the user-agree path. It pairs with bigrRoomInviteRefuse, and both share the same
     * parameter shape.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/user-agree")
    fun bigrRoomInviteAgree(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * The user-refuse counterpart of bigrRoomInviteAgree, with an identical signature apart from
     * the path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/user-refuse")
    fun bigrRoomInviteRefuse(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * Uses the invite-user path. The content of the request is defined entirely by the caller's
     * JSON body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/invite-user")
    fun bigrInviteUser(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>

    /**
     * The cancel-invite path, counterpart to bigrInviteUser, with the same token-and-body shape.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("bigr-room/cancel-invite")
    fun bigrCancelInviteUser(@Query("access_token") access_token: String, @Body jsonBody: RequestBody):
            RetrofitRequest<BaseResult>
}
