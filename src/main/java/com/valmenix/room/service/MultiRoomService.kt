/*
 * Declares the party room HTTP endpoints as Retrofit methods, each returning a RetrofitRequest
 * that a caller enqueues, as ConnectSettingDialog does with the sibling RoomService. GET methods
 * carry their parameters as query strings. POST methods take a prebuilt RequestBody, so the field
 * names of those bodies live with the callers, not here. Every response wraps its payload in
 * DataResult, with String used where only success matters, except getTodayAudience, which returns
 * its result type unwrapped.
 */
package com.valmenix.room.service

import com.valmenix.live.base.BackgroundResult
import com.valmenix.live.base.HostResult
import com.valmenix.live.base.LiveRoomDataResult
import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.live.base.MultiTag
import com.valmenix.live.data.AudienceRanks
import com.valmenix.room.multiroom.data.ChatTemplateResult
import com.valmenix.room.multiroom.data.JoinRoomData
import com.valmenix.room.multiroom.data.MinuteListData
import com.valmenix.room.multiroom.data.MultiRoomTopRankData
import com.valmenix.room.multiroom.data.ProgrammeInfo
import com.valmenix.room.multiroom.data.RankDurationResult
import com.valmenix.room.multiroom.data.RoomRankResult
import com.valmenix.room.multiroom.data.SearchResult
import com.valmenix.room.multiroom.data.SeatApplyListResult
import com.valmenix.room.multiroom.data.StatisticResult
import com.valmenix.room.multiroom.data.TodayAudienceResult
import com.valmenix.room.multiroom.data.WarGuildRoomsResult
import com.valmenix.room.multiroom.data.WarInfoData
import com.valmenix.room.permissions.data.RoomUser
import com.valmenix.room.permissions.data.RoomUserLimit
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.retrofit.RetrofitRequest
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 多人派对房接口：房间信息、麦位、主持、房间设置、PK 和厅战。Resolved against the host given in
 * RetrofitManager.multiRoomService() (hotSpotsRoomService() for the rank calls). POST bodies are the
 * JSON that PostJsonHelper builds.
 */
interface MultiRoomService {

    // ---- 房间信息
    @GET("v1/funny-room/info")
    fun getMultiRoomData(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<MultiRoomDataResult>>

    /**
     * Fetches the card for targetId within roomId; the payload reuses the live room's
     * LiveRoomDataResult type rather than a party room type.
     */
    @GET("v1/funny-room/user-card")
    fun getUserDataCard(@Query("roomId") roomId: Long, @Query("targetId") targetId: Long): RetrofitRequest<DataResult<LiveRoomDataResult>>

    /**
     * Takes only roomId, with no period or paging, unlike the rank calls further down.
     */
    @GET("v1/funny-room/rank/top")
    fun getMultiRoomRank(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<MultiRoomTopRankData>>

    @GET("v1/funny-room/audience/today")
    fun getTodayAudience(@Query("roomId") roomId: Long): RetrofitRequest<TodayAudienceResult>

    /**
     * Sends no parameters at all, so nothing in the request ties the returned RankDurationResult
     * to one room.
     */
    @GET("v1/funny-room/rank/duration")
    fun getDuration(): RetrofitRequest<DataResult<RankDurationResult>>

    /**
     * Takes the same five query values, in the same order, as the three rank calls after it, and
     * all four return RoomRankResult, so a caller can swap the endpoint without changing its
     * arguments.
     */
    @GET("v1/funny-room/rank/profit")
    fun funnyProfit(
        @Query("roomId") roomId: Long,
        @Query("type") type: String,
        @Query("last") last: Boolean,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): RetrofitRequest<DataResult<RoomRankResult>>

    /** The party room's contribution (wealth) ranking for a period, the viewer's own place in me. */
    @GET("v1/funny-room/rank/hero")
    fun funnyRichHero(
        @Query("roomId") roomId: Long,
        @Query("type") type: String,
        @Query("last") last: Boolean,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): RetrofitRequest<DataResult<RoomRankResult>>

    /** The party room's charm ranking for a period. */
    @GET("v1/funny-room/rank/glamour")
    fun funnyGlamour(
        @Query("roomId") roomId: Long,
        @Query("type") type: String,
        @Query("last") last: Boolean,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): RetrofitRequest<DataResult<RoomRankResult>>

    /** A live room's contribution (wealth) ranking for a period. */
    @GET("v1/live-room/rank/hero")
    fun liveRichHero(
        @Query("roomId") roomId: Long,
        @Query("type") type: String,
        @Query("last") last: Boolean,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): RetrofitRequest<DataResult<RoomRankResult>>

    /**
     * Returns JoinRoomData, the same type userJoinSeat returns, so entering the room and taking a
     * seat both hand back join data.
     */
    @POST("v1/funny-room/token")
    fun getRoomToken(@Body body: RequestBody): RetrofitRequest<DataResult<JoinRoomData>>

    @POST("v1/funny-room/exit")
    fun exitRoom(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @GET("v1/funny-room/last-statistic")
    fun lastStatistic(): RetrofitRequest<DataResult<StatisticResult>>

    @GET("v1/funny-room/chat-template")
    fun roomChatTemplate(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<ChatTemplateResult>>

    /**
     * condition goes out as a single query value; an empty string is still sent, as condition=
     * with no text.
     */
    @GET("v1/funny-room/search-user")
    fun search(@Query("condition") condition: String): RetrofitRequest<DataResult<SearchResult>>

    @POST("v1/funny-room/score/submit")
    fun submit(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    // ---- 房间设置
    @POST("v1/funny-room/layout")
    fun layout(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    /**
     * Uses a separate path from layout above, though both take an opaque RequestBody.
     */
    @POST("v1/funny-room/layout-type")
    fun layoutType(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/title")
    fun setTitle(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/name")
    fun setRoomName(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/backdrop")
    fun setBackdrop(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    /**
     * Lists the backgrounds to choose from; the choice is sent back through
     * setMultiRoomBackground, which has a different path from setBackdrop.
     */
    @GET("v1/funny-room/background/list")
    fun multiRoomBack(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<List<BackgroundResult>>>

    @POST("v1/funny-room/background")
    fun setMultiRoomBackground(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @GET("v1/funny-room/tags")
    fun multiRoomTags(): RetrofitRequest<DataResult<ArrayList<MultiTag>>>

    @POST("v1/funny-room/tag")
    fun setRoomTag(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    /**
     * Shares its path with setProgramme below; only the HTTP method separates reading the
     * programme from writing it.
     */
    @GET("v1/funny-room/programme")
    fun getProgramme(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<ProgrammeInfo>>

    @POST("v1/funny-room/programme")
    fun setProgramme(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/boss-seat")
    fun bossSeat(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    // ---- 主持
    @GET("v1/funny-room/hosts")
    fun getMultiRoomHosts(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<ArrayList<HostResult>>>

    /**
     * This is a GET, so roomId and id travel in the query string, not in a body as with the host
     * switch and master calls.
     */
    @GET("v1/funny-room/host-label")
    fun setHostLabel(@Query("roomId") roomId: Long, @Query("id") id: Long): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/host/switch")
    fun hostSwitch(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/host/master-accept")
    fun masterAccept(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/host/master-reject")
    fun masterReject(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    // ---- 麦位
    @POST("v1/funny-room/seat/apply")
    fun applyJoinSeat(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    /**
     * Withdraws an apply made through applyJoinSeat. Accepting and rejecting an apply use the two
     * paths after seatApplyList.
     */
    @POST("v1/funny-room/seat/apply-cancel")
    fun cancelJoinSeat(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @GET("v1/funny-room/seat/apply-list")
    fun seatApplyList(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<SeatApplyListResult>>

    @POST("v1/funny-room/seat/apply-accept")
    fun seatApplyAccept(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/apply-reject")
    fun seatApplyReject(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    /**
     * Starts an invite that the invitee answers with acceptJoinSeat or rejectJoinSeat, on the
     * invite-accept and invite-reject paths.
     */
    @POST("v1/funny-room/seat/invite")
    fun seatInvite(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/invite-accept")
    fun acceptJoinSeat(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/invite-reject")
    fun rejectJoinSeat(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    /**
     * targetId is nullable, and Retrofit leaves a null query value out, so a call without a target
     * sends roomId alone.
     */
    @GET("v1/funny-room/seat/invite-check")
    fun inviteCheck(@Query("roomId") roomId: Long, @Query("targetId") targetId: Long?): RetrofitRequest<DataResult<Boolean>>

    @POST("v1/funny-room/seat/join")
    fun userJoinSeat(@Body body: RequestBody): RetrofitRequest<DataResult<JoinRoomData>>

    @POST("v1/funny-room/seat/leave")
    fun userLeaveSeat(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/close")
    fun seatClose(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/name")
    fun seatName(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/type")
    fun seatType(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/turn")
    fun seatTurn(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/turn-on-invite")
    fun seatTurnOnInvite(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/replace")
    fun seatReplace(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/order")
    fun seatOrder(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    /**
     * Pairs with cancelSeatMaster below on the seat master-invite and master-cancel paths;
     * masterAccept and masterReject in the host group use separate host paths.
     */
    @POST("v1/funny-room/seat/master-invite")
    fun seatMasterInvite(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/seat/master-cancel")
    fun cancelSeatMaster(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    /**
     * Returns the same RoomUserLimit type as userLimit in the room management group, but from its
     * own path.
     */
    @GET("v1/funny-room/seat/limit")
    fun seatLimit(): RetrofitRequest<DataResult<RoomUserLimit>>

    @POST("v1/funny-room/star-score/clear")
    fun clearStarScore(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    // ---- 房管：踢出、拉黑、禁言（operator 见 RoomUserOperatorType）
    @GET("v1/funny-room/secure/operate")
    fun hostOperator(@Query("uid") uid: Long, @Query("operator") operator: String): RetrofitRequest<DataResult<String>>

    /**
     * Lists the users under one operation, for example operator=2 for those blacklisted from the
     * room.
     */
    @GET("v1/funny-room/secure/list")
    fun getOperatorList(@Query("operator") operator: String): RetrofitRequest<DataResult<ArrayList<RoomUser>>>

    /**
     * id is nullable and is dropped from the query when null, leaving uid alone.
     */
    @GET("v1/funny-room/secure/cancel")
    fun secureOperator(@Query("uid") uid: Long, @Query("id") id: String?): RetrofitRequest<DataResult<String>>

    @GET("v1/funny-room/secure/user-limit")
    fun userLimit(): RetrofitRequest<DataResult<RoomUserLimit>>

    // ---- PK
    @GET("v1/funny-room/pk/minutes")
    fun getMinuteList(): RetrofitRequest<DataResult<ArrayList<MinuteListData>>>

    /**
     * setPKType, startPK and endPK each take a RequestBody; the PK type is set through its own
     * call, separate from starting.
     */
    @POST("v1/funny-room/pk/type")
    fun setPKType(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/pk/start")
    fun startPK(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/pk/end")
    fun endPK(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    // ---- 厅战
    @GET("v1/funny-room/war/info")
    fun getWarData(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<WarInfoData>>

    @GET("v1/funny-room/war/minutes")
    fun getWarMinuteList(): RetrofitRequest<DataResult<ArrayList<MinuteListData>>>

    @GET("v1/funny-room/war/rooms")
    fun getWarGuildRooms(@Query("roomId") roomId: Long): RetrofitRequest<DataResult<ArrayList<WarGuildRoomsResult>>>

    /**
     * Returns the same WarGuildRoomsResult rows as getWarGuildRooms, so search hits and the guild
     * room list share one row type.
     */
    @GET("v1/funny-room/war/search")
    fun searchLiveRoom(@Query("keyword") keyword: String): RetrofitRequest<DataResult<ArrayList<WarGuildRoomsResult>>>

    /**
     * type is an Int here, while the party rank calls above send type as a String.
     */
    @GET("v1/funny-room/war/rank")
    fun getWarRank(@Query("roomId") roomId: Long, @Query("type") type: Int): RetrofitRequest<DataResult<ArrayList<AudienceRanks>>>

    /**
     * The invited side answers through warHandleInvite below.
     */
    @POST("v1/funny-room/war/invite")
    fun warInvite(@Body body: RequestBody): RetrofitRequest<DataResult<String>>

    @POST("v1/funny-room/war/handle-invite")
    fun warHandleInvite(@Body body: RequestBody): RetrofitRequest<DataResult<String>>
}
