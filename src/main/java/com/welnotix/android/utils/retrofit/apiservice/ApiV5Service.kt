package com.welnotix.android.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.data.PlazaData
import com.welnotix.android.cloudapi.result.ChargeBoxGiftEnterInfo
import com.welnotix.android.cloudapi.result.ChargeBoxGiftInfo
import com.welnotix.android.cloudapi.result.ChatDayCountResult
import com.welnotix.android.cloudapi.result.ChatSwtichResult
import com.welnotix.android.cloudapi.result.GameInfoListResult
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
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.BrokerEnterInfo
import com.welnotix.android.sdk.lib.request.DressBean
import com.welnotix.android.sdk.lib.request.GamePermissionResult
import com.welnotix.android.sdk.lib.request.GiftTokenResult
import com.welnotix.android.sdk.lib.request.HourRankInfoResult
import com.welnotix.android.sdk.lib.request.HourRankResult
import com.welnotix.android.sdk.lib.request.InviteCodeResult
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult
import com.welnotix.android.sdk.lib.request.MySticMoodInfoResult
import com.welnotix.android.sdk.lib.request.OldUserSignInfoResult
import com.welnotix.android.sdk.lib.request.StarNotifyTaskResult
import com.welnotix.android.sdk.lib.request.StarPrivateImResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitRequest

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
 * API V5服务接口
 */
interface ApiV5Service {

    /**
     * 获取房间信息
     *
     * @param room_id 房间ID
     * @return RetrofitRequest<StageRoomInfoResult>
     */
    @GET("stage-room/room-info")
    fun getRoomInfo(@Query("room_id") room_id: Long): RetrofitRequest<StageRoomInfoResult>

    /**
     * 获取房间成员
     *
     * @param room_id 房间ID
     * @return RetrofitRequest<StageRoomInfoResult>
     */
    @GET("stage-room/members")
    fun getRoomMembers(@Query("room_id") room_id: Long): RetrofitRequest<StageRoomInfoResult>

    /**
     * 获取推流地址
     *
     * @param access_token 访问令牌
     * @param stream_id 流ID
     * @return RetrofitRequest<StreamRequireInfosResult>
     */
    @GET("zego/push-key")
    fun getStreamRequireInfos(
            @Query("access_token") access_token: String,
            @Query("stream_id") stream_id: String
    ): RetrofitRequest<StreamRequireInfosResult>

    /**
     * 获取房间麦位可用状态
     *
     * @param room_id 房间ID
     * @param index 麦位索引
     * @param access_token 访问令牌
     * @return RetrofitRequest<RoomIndexAvailableResult>
     */
    @GET("stage-room/index-available")
    fun getIndexAvailable(
            @Query("room_id") room_id: Long,
            @Query("index") index: Int,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<RoomIndexAvailableResult>

    /**
     * 用户申请上麦/下麦
     *
     * @param jsonBody 请求体
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("stage-room/user-apply")
    fun userApply(
            @Body jsonBody: RequestBody,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 同意/拒绝上麦申请（明星）
     *
     * @param jsonBody 请求体
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("stage-room/handle-invite")
    fun handleInvite(
            @Body jsonBody: RequestBody,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 用户麦位操作（禁麦/解禁、禁言/解禁等）
     *
     * @param jsonBody 请求体
     * @param path 请求路径
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("{path}")
    fun userMicOp(
            @Body jsonBody: RequestBody,
            @Path(value = "path", encoded = true) path: String,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 更新用户推流信息
     *
     * @param jsonBody 请求体
     * @param path 请求路径
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("{path}")
    fun postUserStreamInfo(
            @Body jsonBody: RequestBody,
            @Path(value = "path", encoded = true) path: String,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 发送心跳消息
     *
     * @param jsonBody 请求体
     * @param path 请求路径
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("{path}")
    fun heartBeat(
            @Body jsonBody: RequestBody,
            @Path(value = "path", encoded = true) path: String,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 获取游戏权限
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<GamePermissionResult>
     */
    @GET("game-permission/get")
    fun gamePermission(@Query("access_token") access_token: String): RetrofitRequest<GamePermissionResult>

    /**
     * 获取游戏配置
     *
     * @param roomId 房间号
     * @param uid 用户UID
     * @return RetrofitRequest<GameInfoListResult>
     */
    @GET("game-permission/get/v2")
    fun getGamePermission(
            @Query("room_id") roomId: Long = LiveCommonData.getRoomId(),
            @Query("uid") uid: Long = UserUtils.userId
    ): RetrofitRequest<GameInfoListResult>

    /**
     * 获取多人PK最短排队信息
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<ShortestLineInfoResult>
     */
    @GET("multi-pk/shortest-line-info")
    fun getShortestLineInfo(
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<ShortestLineInfoResult>

    /**
     * 加入多人PK匹配队列
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @POST("multi-pk/host/join-match")
    fun joinMatch(@Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<BaseResult>

    /**
     * 取消多人PK匹配队列
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @POST("multi-pk/host/cancel-match")
    fun cancelMatch(@Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<BaseResult>

    /**
     * 获取幸运礼物暴击信息
     *
     * @return RetrofitRequest<LuckyCritInfoResult>
     */
    @GET("multi-lucky-gift/crit-info")
    fun luckyGiftCritInfo(): RetrofitRequest<LuckyCritInfoResult>

    /**
     * 获取用户贡献信息
     *
     * @param room_id 房间ID
     * @param access_token 访问令牌
     * @return RetrofitRequest<UserContributeInfoResult>
     */
    @GET("multi-pk/user-contribute-info")
    fun getUserContributeInfo(
            @Query("room_id") room_id: Long,
            @Query("access_token") access_token: String = UserUtils.accessToken
    ): RetrofitRequest<UserContributeInfoResult>

    /**
     * 获取Pk房间信息
     *
     * @param room_id 房间ID
     * @return RetrofitRequest<StageRoomInfoResult>
     */
    @GET("multi-pk/room-info")
    fun getPkRoomInfo(@Query("room_id") room_id: Long): RetrofitRequest<StageRoomInfoResult>

    /**
     * 处理PK邀请
     *
     * @param jsonBody 请求体
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("multi-pk/handle-invite")
    fun handlePKInvite(
            @Body jsonBody: RequestBody,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 用户是否参加PK
     *
     * @param room_id 房间ID
     * @return RetrofitRequest<MutiPkInfo>
     */
    @GET("multi-pk/participate-info")
    fun getParticipateInfo(@Query("room_id") room_id: Long = LiveCommonData.getRoomId()): RetrofitRequest<MutiPkInfo>

    /**
     * 等待时间信息
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<PKWaitResult>
     */
    @GET("multi-pk/shortest-line-info")
    fun getWaitTime(@Query("access_token") access_token: String = UserUtils.accessToken ?: ""): RetrofitRequest<PKWaitResult>

    /**
     * 发起PK邀请
     *
     * @param jsonBody 请求体
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("multi-pk/invite")
    fun invite(
            @Body jsonBody: RequestBody,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 取消邀请
     *
     * @param jsonBody 请求体
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("multi-pk/cancel-invite")
    fun cancelInvite(
            @Body jsonBody: RequestBody,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 校验邀请
     *
     * @param uid 用户ID
     * @return RetrofitRequest<InviteValidateResult>
     */
    @GET("multi-pk/invite-validate")
    fun inviteValidate(@Query("uid") uid: String): RetrofitRequest<InviteValidateResult>

    /**
     * 邀请信息
     *
     * @param room_id 房间号
     * @return RetrofitRequest<InviteInfo>
     */
    @GET("multi-pk/invite-info")
    fun getInviteInfo(@Query("room_id") room_id: Long): RetrofitRequest<InviteInfo>

    /**
     * 处理多人Pk邀请
     *
     * @param jsonBody 请求体
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("multi-pk/host/handle-invite")
    fun handleMutiPkInvite(
            @Body jsonBody: RequestBody,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 取消多人Pk邀请
     *
     * @param jsonBody 请求体
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("multi-pk/host/cancel-invite")
    fun cancelMutiPkInvite(
            @Body jsonBody: RequestBody,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>

    /**
     * 获取PK贡献榜
     *
     * @param id 房间ID
     * @param size 每页大小
     * @param page 页码
     * @return RetrofitRequest<StageInfoUserWrap>
     */
    @GET("multi-pk/contribute-rank")
    fun getStagePayRank(
            @Query("room_id") id: String,
            @Query("size") size: Int,
            @Query("page") page: Int
    ): RetrofitRequest<StageInfoUserWrap>

    /**
     * 获取PK贡献榜
     *
     * @param id 房间ID
     * @param starId 明星ID
     * @param size 每页大小
     * @param page 页码
     * @return RetrofitRequest<StageInfoUserWrap>
     */
    @GET("multi-pk/contribute-rank")
    fun getStagePayRank(
            @Query("room_id") id: String,
            @Query("uid") starId: String,
            @Query("size") size: Int,
            @Query("page") page: Int
    ): RetrofitRequest<StageInfoUserWrap>

    /**
     * 获取top3
     *
     * @param id 房间ID
     * @param size 每页大小
     * @param page 页码
     * @return RetrofitRequest<StageInfoUserWrap>
     */
    @GET("multi-pk/contribute-rank-top3")
    fun getStagePayRankTop(
            @Query("room_id") id: String,
            @Query("size") size: Int,
            @Query("page") page: Int
    ): RetrofitRequest<StageInfoUserWrap>

    /**
     * 获取礼物token
     *
     * @param roomId 房间号
     * @return RetrofitRequest<GiftTokenResult>
     */
    @GET("cats/gift-token")
    fun requestCatGiftToken(@Query("room_id") roomId: Long = LiveCommonData.getRoomId()): RetrofitRequest<GiftTokenResult>

    /**
     * 获取未登录推荐房间
     *
     * @return RetrofitRequest<RecommendRoom>
     */
    @GET("follow/recommend_without_login")
    fun getRecommendRooms(@Query("access_token") token: String = UserUtils.accessToken): RetrofitRequest<RecommendRoom>

    /**
     * 查询老用户签到信息
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<OldUserSignInfoResult>
     */
    @GET("old-user-sign/info")
    fun oldUserSignInfo(@Query("access_token") access_token: String = UserUtils.accessToken
            ?: ""): RetrofitRequest<OldUserSignInfoResult>

    /**
     * 查询合伙人绑定状态
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<InviteCodeResult>
     */
    @GET("partner/bind-status")
    fun partnerBindStatus(@Query("access_token") access_token: String = UserUtils.accessToken
            ?: ""): RetrofitRequest<InviteCodeResult>

    /**
     * 获取mystic心情配置
     *
     * @return RetrofitRequest<MySticMoodInfoResult>
     */
    @GET("nacos/config?dataId=mystic.yaml&group=cryolite")
    fun getMySticMoodList(): RetrofitRequest<MySticMoodInfoResult>

    /**
     * 查询该邀请码信息
     *
     * @param invite_code 邀请码
     * @return RetrofitRequest<InviteCodeResult>
     */
    @GET("partner/invite-code-verify")
    fun inviteCodeVerify(
            @Query("access_token") access_token: String = UserUtils.accessToken
                    ?: "", @Query("invite_code") invite_code: String
    ): RetrofitRequest<InviteCodeResult>

    /**
     * 提交邀请码
     *
     * @param body 请求体
     * @param token 访问令牌
     * @return RetrofitRequest<InviteCodeResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("partner/bind")
    fun partnerBind(
            @Query("access_token") token: String = UserUtils.accessToken
                    ?: "", @Body body: RequestBody
    ): RetrofitRequest<InviteCodeResult>

    /**
     * 获取明星私有群聊信息
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<StarPrivateImResult>
     */
    @GET("star-private-chat/info")
    fun starPrivchatInfo(@Query("access_token") access_token: String = UserUtils.accessToken
            ?: ""): RetrofitRequest<StarPrivateImResult>

    /**
     * 获取用户提醒任务信息
     *
     * @param uid 用户id
     * @param access_token 访问令牌
     * @return RetrofitRequest<StarNotifyTaskResult>
     */
    @GET("star-notify/user-task-info")
    fun starNotifyTask(
            @Query("uid") uid: Long,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<StarNotifyTaskResult>

    /**
     * 礼盒入口信息接口
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<ChargeBoxGiftEnterInfo>
     */
    @GET("charge-box-gift/enter-info")
    fun chargeBoxGiftEnterInfo(@Query("access_token") access_token: String = UserUtils.accessToken
            ?: ""): RetrofitRequest<ChargeBoxGiftEnterInfo>

    /**
     * 获取礼盒信息接口
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<ChargeBoxGiftInfo>
     */
    @GET("charge-box-gift/info")
    fun chargeBoxGiftInfo(@Query("access_token") access_token: String = UserUtils.accessToken
            ?: ""): RetrofitRequest<ChargeBoxGiftInfo>

    /**
     * 购买礼盒接口
     *
     * @param boxId 购买礼盒id
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @POST("charge-box-gift/buy/{boxId}")
    fun chargeBoxGiftBuy(
            @Path("boxId") boxId: String,
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<BaseResult>


    /**
     * 发送明星提醒
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("star-notify/send")
    fun starNotifySend(
            @Query("access_token") access_token: String = UserUtils.accessToken ?: "",
            @Query("uid") uid: Long,
            @Query("type") type: String
    ): RetrofitRequest<BaseResult>

    /**
     * 查询经纪人入驻信息
     *
     * @return RetrofitRequest<BrokerEnterInfo>
     */
    @GET("broker-admin/enter-info")
    fun brokerEnterInfo(

    ): RetrofitRequest<BrokerEnterInfo>

    /**
     * 查询所有装扮
     *
     * @return RetrofitRequest<DressBean>
     */
    @GET("decorator/all")
    fun getAllDress(

    ): RetrofitRequest<DressBean>

    /**
     * 查询基于uid推荐的房间
     *
     * @return RetrofitRequest<LableListResult>
     */
    @GET("guess-likes")
    fun guessLikes(
            @Query("offset") offset: Int,
            @Query("uid") uid: Long,
            @Query("limit") limit: Int): RetrofitRequest<LableListResult>

    /**
     * 查询私聊开关信息
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<ChatSwtichResult>
     */
    @GET("chat/switch-info")
    fun getSwitchInfo(@Query("access_token") access_token: String = UserUtils.accessToken
            ?: ""): RetrofitRequest<ChatSwtichResult>

    /**
     * 切换私聊开关
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<ChatSwtichResult>
     */
    @POST("chat/switch")
    fun potSwitch(@Query("access_token") access_token: String = UserUtils.accessToken
            ?: ""): RetrofitRequest<ChatSwtichResult>

    /**
     * 设置青少年模式密码
     *
     * @param password 青少年模式密码
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @FormUrlEncoded
    @POST("youth/password")
    fun setYouthModePassWord(
            @Field("access_token") access_token: String,
            @Field("password") password: String
    ): RetrofitRequest<BaseResult>

    /**
     * 返回给App首页已定义的数据模型
     *
     * @param uid 用户ID
     * @return Call<PlazaData>
     */
    @GET("homes")
    fun requestPlazaData(@Query("uid") uid: Long): Call<PlazaData>

    /**
     * 清除青少年模式密码
     *
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @DELETE("youth/password")
    fun clearYouthModePassWord(@Query("access_token") access_token: String): RetrofitRequest<BaseResult>

    /**
     * 更改青少年模式状态
     *
     * @param access_token 访问令牌
     * @param status 青少年模式状态
     * @return RetrofitRequest<BaseResult>
     */
    @FormUrlEncoded
    @POST("youth/status")
    fun changeYouthMode(
            @Field("access_token") access_token: String,
            @Field("status") status: Int
    ): RetrofitRequest<BaseResult>

    /**
     * 获取小时榜
     *
     * @param roomId 房间ID
     * @param type 榜单类型
     * @return RetrofitRequest<HourRankResult>
     */
    @GET("hour-rank/rank")
    fun hourRank(
            @Query("room_id") roomId: String,
            @Query("type") type: String
    ): RetrofitRequest<HourRankResult>

    /**
     * 获取小时榜信息
     *
     * @param access_token 访问令牌
     * @param roomId 房间ID
     * @return RetrofitRequest<HourRankInfoResult>
     */
    @GET("hour-rank/info")
    fun hourRankInfo(
            @Query("access_token") access_token: String = UserUtils.accessToken
                    ?: "", @Query("room_id") roomId: String
    ): RetrofitRequest<HourRankInfoResult>

    /**
     * 小时榜领取奖励
     *
     * @param room_id 房间ID
     * @param access_token 访问令牌
     * @return RetrofitRequest<BaseResult>
     */
    @POST("hour-rank/draw")
    fun hourRankDraw(
            @Query("room_id") room_id: String,
            @Query("access_token") access_token: String = UserUtils.accessToken
                    ?: "",
    ): RetrofitRequest<BaseResult>

    /** The private-chat limit levels and the recharge each one needs (ImPayChatDialog). */
    @GET("chat/day-count")
    fun getChatDayCount(
            @Query("access_token") access_token: String = UserUtils.accessToken ?: ""
    ): RetrofitRequest<ChatDayCountResult>
}
