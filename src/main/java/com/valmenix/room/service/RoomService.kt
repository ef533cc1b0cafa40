/*
 * Declares the solo live room HTTP endpoints as Retrofit methods, each returning a RetrofitRequest
 * that a caller enqueues, as ConnectSettingDialog does with getGiftList. GET methods put their
 * parameters in the query string. POST methods take a prebuilt RequestBody, so body field names
 * live with the callers. Calls that only report success return BaseResult. The rest wrap a payload
 * in DataResult, except getAudience, which returns AudienceResult unwrapped.
 */
package com.valmenix.room.service

import com.valmenix.live.base.RoomCommonDataResult
import com.valmenix.live.data.AudienceResult
import com.valmenix.live.data.LotteryDataList
import com.valmenix.live.data.LotteryState
import com.valmenix.live.data.RankData
import com.valmenix.room.av.data.RoomJoinData
import com.valmenix.room.av.data.StarSkillData
import com.valmenix.room.av.data.WaiterRoomInfo
import com.valmenix.room.liveroom.data.ClubResult
import com.valmenix.room.liveroom.data.FollowResult
import com.valmenix.room.liveroom.data.NoteBookRecord
import com.valmenix.room.liveroom.data.RoomChannelData
import com.valmenix.room.liveroom.data.RoomCloseInfoResult
import com.valmenix.room.liveroom.pk.data.InviteStarData
import com.valmenix.room.liveroom.pk.data.PKContributionData
import com.valmenix.room.liveroom.pk.data.PKInfoData
import com.valmenix.room.liveroom.pk.data.PKStatusData
import com.valmenix.room.multiroom.collectgifts.CollectGiftListData
import com.valmenix.room.multiroom.collectgifts.CollectGiftListResult
import com.valmenix.room.multiroom.hat.HatResultWrap
import com.valmenix.room.permissions.data.NoticeBaseData
import com.valmenix.room.permissions.data.PunishPropData
import com.valmenix.room.permissions.data.RoomPunishListData
import com.valmenix.rtc.config.ChannelData
import com.welnotix.android.router.service.result.MakeOrderResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.retrofit.RetrofitRequest
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 单人直播间接口：开关播、心跳、频道、榜单、关注、处罚、众筹、福袋、帽子和陪玩下单。Resolved against
 * the host given in RetrofitManager.roomService(). POST bodies are the JSON that PostJsonHelper builds.
 */
interface RoomService {

    // ---- 房间与开播
    @GET("v1/live-room/info")
    fun getLiveRoomData(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<RoomCommonDataResult>>

    /**
     * Returns RoomChannelData, as liveOff and roomToken also do, so going live, going off and
     * refreshing a token share one channel payload type.
     */
    @POST("v1/live-room/on")
    fun liveOn(@Body body: RequestBody): RetrofitRequest<DataResult<RoomChannelData>>

    /**
     * Takes no body or query, so the request names no room.
     */
    @POST("v1/live-room/off")
    fun liveOff(): RetrofitRequest<DataResult<RoomChannelData>>

    @GET("v1/live-room/last-live")
    fun lastRoomLiveInfo(): RetrofitRequest<DataResult<RoomCloseInfoResult>>

    @POST("v1/live-room/heartbeat")
    fun heartbeat(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("v1/live-room/heartbeat/confirm")
    fun heartbeatConfirm(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("v1/live-room/token")
    fun roomToken(@Body body: RequestBody): RetrofitRequest<DataResult<RoomChannelData>>

    /**
     * Takes no parameters and returns ChannelData from the rtc config package rather than
     * RoomChannelData.
     */
    @GET("v1/live-room/channel")
    fun getChannelInfo(): RetrofitRequest<DataResult<ChannelData>>

    @GET("v1/live-room/screen-share/pause")
    fun sharePause(@Query("pause") pause: Int): RetrofitRequest<BaseResult>

    /**
     * setBackgroundPic and setCoverPic both carry their picture in a RequestBody and return only
     * BaseResult.
     */
    @POST("v1/live-room/background")
    fun setBackgroundPic(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("v1/live-room/cover")
    fun setCoverPic(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * The notebook records come back as one NoteBookRecord; readNoteBook reports them as read
     * through its own POST.
     */
    @GET("v1/live-room/note-book")
    fun getNoteBookRecords(): RetrofitRequest<DataResult<NoteBookRecord>>

    @POST("v1/live-room/note-book/read")
    fun readNoteBook(@Body body: RequestBody): RetrofitRequest<BaseResult>

    // ---- 观众与榜单（type 0 贡献榜，1 魅力榜）
    @GET("v1/live-room/audience")
    fun getAudience(@Query("roomId") roomId: Long, @Query("seat") seat: Int): RetrofitRequest<AudienceResult>

    @GET("v1/live-room/rank")
    fun getRoomRank(
        @Query("roomId") roomId: Long,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): RetrofitRequest<DataResult<RankData>>

    /**
     * Takes only type, with no room id.
     */
    @GET("v1/live-room/hat/rank")
    fun getHatRank(@Query("type") type: Int): RetrofitRequest<DataResult<HatResultWrap>>

    /**
     * Carries the switch choice in a body; getHatRank above reads the rank by type.
     */
    @POST("v1/live-room/hat/switch")
    fun hatSwitch(@Body body: RequestBody): RetrofitRequest<BaseResult>

    // ---- 关注、艺人团
    @POST("v1/live-room/follow")
    fun addFollow(@Body body: RequestBody): RetrofitRequest<DataResult<FollowResult>>

    /**
     * Returns DataResult<String>, while addFollow returns FollowResult, so only following hands
     * back a payload.
     */
    @POST("v1/live-room/follow/cancel")
    fun cancelFollow(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @GET("v1/live-room/clubs")
    fun getArtistClubs(): RetrofitRequest<DataResult<List<ClubResult>>>

    @POST("v1/live-room/clubs/share")
    fun shareTeam(@Body body: RequestBody): RetrofitRequest<BaseResult>

    // ---- 处罚（禁言、踢出）
    @POST("v1/live-room/punish")
    fun punish(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * Returns the punishment props for one type as a list of PunishPropData.
     */
    @GET("v1/live-room/punish/props")
    fun punishProp(@Query("type") type: Int): RetrofitRequest<DataResult<List<PunishPropData>>>

    /**
     * Pages one room's punishment list: type picks which list, and page and size pick the slice.
     */
    @GET("v1/live-room/punish/list")
    fun punishList(
        @Query("roomId") roomId: Long,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): RetrofitRequest<DataResult<RoomPunishListData>>

    @GET("v1/live-room/punish/info")
    fun punishInfo(): RetrofitRequest<DataResult<NoticeBaseData>>

    // ---- 礼物众筹
    @GET("v1/crowd-fund/gifts")
    fun getGiftList(@Query("anchorId") anchorId: String, @Query("roomId") roomId: Long): RetrofitRequest<DataResult<ArrayList<CollectGiftListData>>>

    @POST("v1/crowd-fund/create")
    fun crowdFundCreate(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * status, page and size are required Ints; only scene may be omitted.
     */
    @GET("v1/crowd-fund/record")
    fun getCrowdFundRecord(
        @Query("roomId") roomId: Long,
        @Query("status") status: Int,
        @Query("page") page: Int,
        @Query("size") size: Int,
        // Left out of the query when a caller gives none.
        @Query("scene") scene: Int? = null
    ): RetrofitRequest<DataResult<CollectGiftListResult>>

    /**
     * Returns LotteryDataList, the same type as getLotteryRecord, so crowdfund status and lottery
     * history share one list model.
     */
    @GET("v1/crowd-fund/status")
    fun getCrowdFundStatus(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<LotteryDataList>>

    @POST("v1/crowd-fund/move")
    fun move(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * Finish and cancel close a crowdfund through separate POST paths, each answering with only
     * BaseResult.
     */
    @POST("v1/crowd-fund/finish")
    fun crowdFundFinish(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("v1/crowd-fund/cancel")
    fun crowdFundCancel(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("v1/crowd-fund/remind")
    fun remindStarPerform(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("v1/crowd-fund/feedback")
    fun feedbackPerform(@Body body: RequestBody): RetrofitRequest<BaseResult>

    // ---- 福袋
    @GET("v1/lottery/state")
    fun getRoomLotteryState(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<LotteryState>>

    /** Starts a room lottery with the settings LotterySettingDialog collects. */
    @POST("v1/lottery/publish")
    fun publishLottery(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * Pages one room's lottery history by page and size.
     */
    @GET("v1/lottery/record")
    fun getLotteryRecord(
        @Query("roomId") roomId: Long,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): RetrofitRequest<DataResult<LotteryDataList>>

    // ---- 主播连麦 PK
    @GET("v1/connect-mic/find-anchor")
    fun findAnchor(@Query("id") id: String): RetrofitRequest<DataResult<InviteStarData>>

    /**
     * The invite itself returns only BaseResult; PKStatusData comes from dealInvite, the answering
     * side's call.
     */
    @POST("v1/connect-mic/invite")
    fun connectMicInvite(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("v1/connect-mic/deal-invite")
    fun dealInvite(@Body body: RequestBody): RetrofitRequest<DataResult<PKStatusData>>

    /** connectId and channel, sent each time a user joins the linked channel. */
    @POST("v1/connect-mic/status-report")
    fun statusReport(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * Returns the same PKInfoData as getPKInfo, but from the status path rather than pk-info.
     */
    @GET("v1/connect-mic/status")
    fun connectMicStatus(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<PKInfoData>>

    @GET("v1/connect-mic/pk-info")
    fun getPKInfo(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<PKInfoData>>

    @POST("v1/connect-mic/pk-start")
    fun startPK(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /** connectId and reason. */
    @POST("v1/connect-mic/pk-stop")
    fun stopPK(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /** One side's contributors in the current PK, highest first. */
    @GET("v1/connect-mic/pk-contribution")
    fun getPKContribution(@Query("uid") uid: Long): RetrofitRequest<DataResult<List<PKContributionData>>>

    // ---- 陪玩下单与语音/视频通话
    @POST("v1/skill/make-order")
    fun makeOrder(@Body body: RequestBody): RetrofitRequest<DataResult<MakeOrderResult>>

    @POST("v1/skill/publish")
    fun skillPublish(@Body body: RequestBody): RetrofitRequest<DataResult<MakeOrderResult>>

    @POST("v1/skill/publish/comment")
    fun skillPublishComment(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("v1/skill/publish/cancel")
    fun cancelPublish(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("v1/skill/publish/handle")
    fun handleAnchorPublish(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("v1/skill/order-setting")
    fun waiterOrderSetting(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * code is passed unchanged as a query value, and the response turns it into WaiterRoomInfo;
     * the client does no decoding itself.
     */
    @GET("v1/skill/waiter/decode")
    fun waiterDecode(@Query("code") code: String): RetrofitRequest<DataResult<WaiterRoomInfo>>

    /**
     * Returns RoomJoinData for the waiter room, while waiterRoomOff and waiterRoomOperate below
     * return only BaseResult.
     */
    @POST("v1/skill/waiter/join")
    fun waiterRoomJoin(@Body body: RequestBody): RetrofitRequest<DataResult<RoomJoinData>>

    @POST("v1/skill/waiter/off")
    fun waiterRoomOff(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /** The skills a star offers, by star uid. */
    @GET("v1/skill/props")
    fun skillProps(@Query("uid") uid: String): RetrofitRequest<DataResult<List<StarSkillData>>>

    /** A star's answer (handleType) to a boss's order publish, by its id. */
    @POST("v1/skill/publish/star-handle")
    fun handleSkillPublish(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /** A star publishes to a boss (bossId, showType); the order info opens the AV room. */
    @POST("v1/skill/anchor-publish")
    fun anchorPublish(@Body body: RequestBody): RetrofitRequest<DataResult<MakeOrderResult>>

    @POST("v1/skill/waiter/operate")
    fun waiterRoomOperate(@Body body: RequestBody): RetrofitRequest<BaseResult>
}
