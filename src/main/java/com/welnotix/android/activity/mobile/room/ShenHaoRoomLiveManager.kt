package com.welnotix.android.activity.mobile.room

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.BigrRoomItemResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import com.welnotix.android.framework.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * posNone marks no mic position. The three state values are 0, 1 and 2.
 */
val posNone = -1
val stateIdle = 0
val stateActive = 1
val stateLinking = 2
val micSeatLimit = 7
/**
 * These four strings are the values roomMicOps sends as "type".
 */
val closeVideoType = "close_video"
val openVideoType = "open_video"
val closeVoiceType = "close_voice"
val openVoiceType = "open_voice"
/**
 * Appended to a user id to make a stream id, for example 12345 becomes "12345_bigr".
 */
val bigrSuffix = "_bigr"
val flagOne = 1
val flagZero = 0
val promptTextOne = "抱下麦位"
val promptTextTwo = "断开连接"
val codeZero = 0
val codeOne = 1
val codeTwo = 2
/**
 * Every function here only builds the request. Nothing is sent until the caller enqueues it. The
 * room id is read from LiveCommonData when the request is built.
 */
fun stopRoomLive(): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).bigrRoomLiveOff(
        UserUtils.getCachedAccessToken(), PostJsonHelper().put("room_id", LiveCommonData.getRoomId())
            .put("room_id", LiveCommonData.getRoomId()).create()
    ).setClass(BaseResult::class.java)
}

fun Long.toStreamId():String{
    return this.toString() + bigrSuffix
}
/**
 * live_type is always 2. The stream id always belongs to the current user.
 */
fun startRoomLive(video: Boolean, voice: Boolean): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java).bigrRoomLiveOn(
        UserUtils.getCachedAccessToken(),
        PostJsonHelper().put("room_id", LiveCommonData.getRoomId())
            .put("stream_id", UserUtils.getUserId().toStreamId()).put("live_type", 2)
            .put("voice", voice).put("video", video).create()
    ).setClass(BaseResult::class.java)
}

fun getRoomInfo(): RetrofitRequest<BigrRoomItemResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        .getBigrRoomInfo(LiveCommonData.getRoomId())
        .setClass(BigrRoomItemResult::class.java)
}


fun cancelInviteUser(userId: Long, pos: Int): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        .bigrCancelInviteUser(
            UserUtils.getCachedAccessToken(), PostJsonHelper()
                .put("room_id", LiveCommonData.getRoomId())
                .put("room_id", LiveCommonData.getRoomId())
                .put("user_id", userId).put("pos", pos)
                .create()
        ).setClass(BaseResult::class.java)
}

fun roomMicOps(type: String, userId: Long): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        .bigrRoomMicops(
            UserUtils.getCachedAccessToken(), PostJsonHelper()
                .put("room_id", LiveCommonData.getRoomId())
                .put("user_id", userId).put("type", type)
                .create()
        ).setClass(BaseResult::class.java)
}

/**
 * userId defaults to the current user, so leaving it out disconnects the caller from pos.
 */
fun breakRoomUser(pos: Int, userId: Long = UserUtils.getUserId()): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        .bigrRoomUserBreak(
            UserUtils.getCachedAccessToken(), PostJsonHelper()
                .put("room_id", LiveCommonData.getRoomId())
                .put("room_id", LiveCommonData.getRoomId())
                .put("user_id", userId).put("pos", pos)
                .create()
        ).setClass(BaseResult::class.java)
}

/**
 * Builds the same "<userId>_bigr" stream id as toStreamId, written inline here. Keep the two in
 * step.
 */
fun startUserLive(video: Boolean, voice: Boolean, pos: Int): RetrofitRequest<BaseResult> {
    return RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
        .bigrRoomUserLiveOn(
            UserUtils.getCachedAccessToken(),
            PostJsonHelper().put("room_id", LiveCommonData.getRoomId())
                .put("stream_id", "${UserUtils.getUserId()}$bigrSuffix").put("live_type", 2)
                .put("voice", voice).put("video", video).put("pos", pos)
                .create()
        ).setClass(BaseResult::class.java)
}
