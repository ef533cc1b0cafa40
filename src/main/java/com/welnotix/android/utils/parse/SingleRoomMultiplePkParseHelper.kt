/*
 * Turns incoming action messages about multi-room, punish, race and mask PK sessions into shared
 * state, listener callbacks and app-wide DataChangeNotification broadcasts. eventParser matches
 * each action string and does one or more of three things: it writes currentPkMode and
 * currentPkStage, it notifies the registered listeners, or it starts a request. Join, exit and
 * some first and fourth-stage actions refetch the room star info and pass it through
 * handleFourPkStarJoin or handleLiveInfo, which update LiveCommonData and choose the screen
 * layout. The multiple, punish and race info requests overwrite the cached results, replace the
 * local stage with the server's stage and replay the matching stage, rank and value callbacks.
 */
package com.welnotix.android.utils.parse

import com.google.gson.reflect.TypeToken
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.cloudapi.result.DataResult
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.singlepk.MaskPkInfoResult
import com.welnotix.android.cloudapi.result.singlepk.PunishPkInfoResult
import com.welnotix.android.cloudapi.result.singlepk.RacePkInfoResult
import com.welnotix.android.cloudapi.result.singlepk.SinglePkInfoResult
import com.welnotix.android.cloudapi.result.singlepk.SinglePkInfoResult.ModeInfoDTO
import com.welnotix.android.cloudapi.result.singlepk.SinglePkInfoResult.ModeInfoDTO.MultiPkInfoDTO
import com.welnotix.android.cloudapi.result.singlepk.SinglePkRankInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.Screen
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.LiveToolRequestManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import org.json.JSONObject

/**
 * 先多淘汰赛 Pk 消息解析
 */

object SingleRoomMultiplePkParseHelper:SocketEventParser{

    /**
     * Used both as the log tag and as the request tag. cancelRequest cancels requests by this tag,
     * so it reaches only the calls that pass setTag(TAG): the roomStar refetches and
     * requestPkInfo.
     */
    val TAG: String = SingleRoomMultiplePkParseHelper::class.java.simpleName
    /**
     * 淘汰赛pk对手加入的监听器
     */
    private val starJoinListeners: MutableList<OnStarJoinListener> = ArrayList()

    /**
     * PK状态变化监听器
     */
    private val pkStatusChangeListeners: MutableList<OnPkStatusChangeListener> = ArrayList()

    // PK模式
    const val MODE_PK_FREEDOM = 1
    /**
     * Of these modes, only MODE_PK_MULTIPLE is compared with the server's getModeType(). The
     * punish and race modes are written locally, by their action handlers and by their info
     * requests, whatever the response says.
     */
    const val MODE_PK_MULTIPLE = 2
    const val MODE_PK_PUNISH = 3
    const val MODE_PK_MASK = 4
    const val MODE_PK_RACE = 5

    // PK阶段
    const val STAGE_PK_END = 0
    /**
     * Info responses report their stage in these numbers. requestMaskPkInfo switches on the
     * literals 0 to 3 instead of on these constants.
     */
    const val STAGE_PK_PREPARE = 1
    const val STAGE_PK_START = 2
    const val STAGE_PK_SHOWRESULT = 3

    // PK结果
    const val RESULT_PK_WIN = 1
    const val RESULT_PK_FAIL = 2
    const val RESULT_PK_DOGFALL = 3

    /**
     * Starts as freedom. It is written by the stage actions, by every successful multiple, punish
     * or race info response, and by resetPkStatus. Whichever of these runs last decides the value.
     */
    var currentPkMode = MODE_PK_FREEDOM  //当前PK的类型
    /**
     * The stage actions set it at once, and the info response that follows replaces it with the
     * server's getStage(), so the two can briefly disagree.
     */
    var currentPkStage = STAGE_PK_END
    /**
     * Cache for multiple mode. The join_line star_value_update handler patches the pk values of
     * its entries in place, so later reads see live scores without a new request. resetPkStatus
     * sets it to null.
     */
    var currentPkInfoResult: SinglePkInfoResult? = null
    var currentRacePkInfoResult: RacePkInfoResult? = null
    var currentPunishPkInfoResult: PunishPkInfoResult? = null
    /**
     * Written only by requestMaskPkInfo. resetPkStatus leaves it in place, so it keeps the last
     * mask response until the next one arrives.
     */
    var currentMaskPkInfoResult: MaskPkInfoResult? = null

    /**
     * Ignores a duplicate registration. The notify methods loop over the ArrayList directly, so
     * adding or removing a listener from inside a callback while the loop runs makes ArrayList
     * throw ConcurrentModificationException.
     */
    fun addStarJoinListener(listener: OnStarJoinListener) {
        if (!starJoinListeners.contains(listener)) {
            starJoinListeners.add(listener)
        }
    }

    fun removeStarJoinListener(listener: OnStarJoinListener) {
        starJoinListeners.remove(listener)
    }

    fun addPkStatusChangeListener(listener: OnPkStatusChangeListener) {
        if (!pkStatusChangeListeners.contains(listener)) {
            pkStatusChangeListeners.add(listener)
        }
    }

    fun removePkStatusChangeListener(listener: OnPkStatusChangeListener) {
        pkStatusChangeListeners.remove(listener)
    }

    /**
     * Requests made through liveToolV1Service (punish, race and mask info) carry no tag, so this
     * call leaves them running.
     */
    fun cancelRequest() {
        RetrofitManager.cancelWithTag(TAG)
    }

    /**
     * Every branch falls through to return false, whether or not the action matched. Actions that
     * match no branch are ignored.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        LogUtils.i(TAG, "cation = $action, msg = $msgObject")
        when (action) {
            "join_line.join_chatting" -> { // 有人加入
                //加入连麦后开启心跳
                var msgData: JSONObject? = msgObject.optJSONObject("data")
                // Starts the heartbeat only when the id parsed from data.from equals the current
                // user. The roomStar refetch below runs in every case, even when data or from is
                // missing.
                if (msgData != null) {
                    val FromObj = msgData.optJSONObject("from")
                    if (FromObj != null) {
                        if (JSONUtils.fromJsonString(FromObj.toString(),From::class.java).id == UserUtils.userId) {
                            LiveToolRequestManager.startHeart()
                        }
                    }
                }
                // On response, rtcType is copied into the cached star info first. Then the router
                // mode is set, and only after that does handleFourPkStarJoin replace the cached
                // result and call onStarJoin, so listeners already see the new pk mode.
                RetrofitManager.getApiService(APIConfig.getAPIHost(),ApiHostService::class.java)
                    .roomStar(LiveCommonData.getStarId())
                    .retry(3)
                    .setTag(TAG)
                    .enqueue({ starInfo ->
                        if (starInfo != null) {
                            LiveCommonData.getStarInfoResult().data.room.rtcType = starInfo.data.room.rtcType
                            LogUtils.i("LiveStarManager", "rtcType = "+starInfo.data.room.rtcType + "  PKMode = "+ starInfo.data.room.pkMode)
                            RoomPkRouter.setPkMode(starInfo.data.room.pkMode)
                            handleFourPkStarJoin(starInfo)
                        }
                    })
            }
            "join_line.exit_chatting" -> { // 有人退出聊天队列
                //退出连麦停止心跳
                var msgData: JSONObject? = msgObject.optJSONObject("data")
                if (msgData != null) {
                    val FromObj = msgData.optJSONObject("from")
                    if (FromObj != null) {
                        if (JSONUtils.fromJsonString(FromObj.toString(),From::class.java).id == UserUtils.userId) {
                            LiveToolRequestManager.stopHeart()
                        }
                    }
                }
                // The order differs from the join branch. handleLiveInfo runs first and onStarExit
                // next, and RoomPkRouter.setPkMode comes last, so exit listeners still see the
                // router's previous pk mode.
                RetrofitManager.getApiService(APIConfig.getAPIHost(),ApiHostService::class.java)
                    .roomStar(LiveCommonData.getStarId())
                    .retry(3)
                    .setTag(TAG)
                    .enqueue({ starInfo ->
                        if (starInfo != null) {
                            LiveCommonData.getStarInfoResult().data.room.rtcType = starInfo.data.room.rtcType
                            handleLiveInfo(starInfo)
                            for (listener in starJoinListeners) {
                                listener.onStarExit(starInfo)
                            }
                            RoomPkRouter.setPkMode(starInfo.data.room.pkMode)
                        }
                    })
            }
            "join_line.voice_switch" -> { // 四阶段禁言通知
                // A missing or zero target ends the handling here. A missing voice flag counts as
                // true. The target id is passed as the first argument of onVoiceChanged.
                val data = msgObject.optJSONObject("data")
                if (data != null) {
                    val userId  = data.optLong("target", 0)
                    val voice = data.optBoolean("voice", true)
                    if (userId != 0L) {
                        notifyVoiceChanged(userId, voice)
                    }
                }
            }
            "join_line.end_residue_second" -> { // 结束多少秒后连麦结束
                // Builds the countdown text from residue_second. For example, 30 produces
                // "30秒后连麦结束", and a missing field gives optInt's default of 0.
                PromptUtils.showToast(msgObject.optJSONObject("data").optInt("residue_second").toString() + "秒后连麦结束")
            }
            "join_line.pk.first" -> { // PK进入准备状态
                // Only the pushed duration goes to onPkPrepare. No info request is made at this
                // stage.
                val data = msgObject.optJSONObject("data")
                val preTime = data.optLong("duration")
                currentPkMode = MODE_PK_MULTIPLE
                currentPkStage = STAGE_PK_PREPARE
                notifyPkPrepare(preTime)
            }
            "join_line.pk.second" -> { // PK进入开始后
                // Mode and stage are set right away. requestPkInfo then replaces them with the
                // server's values and replays the start callbacks.
                currentPkMode = MODE_PK_MULTIPLE
                currentPkStage = STAGE_PK_START
                requestPkInfo()
            }
            "join_line.pk.third" -> { // PK进入结果状态后
                currentPkMode = MODE_PK_MULTIPLE
                currentPkStage = STAGE_PK_SHOWRESULT
                requestPkInfo()
            }
            "join_line.pk.fourth" -> { // PK结束后
                // Returns to freedom mode and notifies onPkEnd, but the cached info results stay
                // in place.
                currentPkMode = MODE_PK_FREEDOM
                currentPkStage = STAGE_PK_END
                notifyPkEnd()
            }
            "join_line.pk.star_value_update" -> { // 更新连麦主播PK值
                // Missing fields read as 0. For example, room_id 1001 with pk_value 500 sets the
                // cached entry for room 1001 to 500. Listeners then get onPkValueChanged(1001,
                // 500), followed by onCurrentTopPkRoom(top_room).
                val data = msgObject.optJSONObject("data")
                val roomId = data.optLong("room_id")
                val pkValue = data.optLong("pk_value")
                val topRoomId = data.optLong("top_room")
                //同步最新数据
                if (currentPkInfoResult != null) {
                    val modeInfo: ModeInfoDTO? = currentPkInfoResult?.getModeInfo()
                    if (modeInfo != null) {
                        val infoList = modeInfo.getMultiPkInfo()
                        if (infoList != null) {
                            for (pkInfo in infoList) {
                                if (pkInfo.getRoomId() == roomId) {
                                    pkInfo.setPkValue(pkValue)
                                }
                            }
                        }
                    }
                }
                notifyPkValueChanged(roomId, pkValue)
                notifyCurrentTopPkRoom(topRoomId)
            }
            "join_line.pk.user_rank_update" -> {
                val data = msgObject.optJSONObject("data")
                val roomId = data.optLong("room_id")
                // top_user is read as a string and parsed by Gson into a list of SinglePkRankInfo
                // through the TypeToken. The result is then cast, unchecked, to the list type.
                val topUsers = JSONUtils.fromJsonString(data.optString("top_user"), object : TypeToken<List<SinglePkRankInfo>>() {}.type) as List<SinglePkRankInfo>
                notifyPkRankChanged(roomId, topUsers)
            }
            "punish.pk.match_tips" -> { // 心跳匹配提示广播
                // Carries no payload. Subscribers react to the issue key alone.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISH_MATCH_TIP)
            }
            "punish.pk.match_cancel" -> { // 心跳匹配结束
                // Shows the server's msg text, then broadcasts the cancel issue.
                PromptUtils.showToast(msgObject.optJSONObject("data").optString("msg"))
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISHPK_MATCH_CANCEL)
            }
            "punish.pk.content_set" -> {
                val data = msgObject.optJSONObject("data")
                if (data != null) {
                    // Passes the raw data object on to subscribers unchanged.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISH_SET_CONTENT, data)
                }
            }
            "punish.pk.first" -> { // 心跳PK进入准备状态
                // Clears the punish-matching flag first. The roomStar refetch and
                // requestPunishPkInfo then start in parallel, while mode and stage are set
                // synchronously below. Listeners therefore get onPkPrepare from the pushed
                // duration before any response, and get it again with getRemainTime if the info
                // response reports the prepare stage.
                PromptUtils.showToast("心跳PK匹配成功，PK准备中")
                RoomPkRouter.currentInPunishMatching = false
                RetrofitManager.getApiService(APIConfig.getAPIHost(),ApiHostService::class.java)
                    .roomStar(LiveCommonData.getStarId())
                    .retry(3)
                    .setTag(TAG)
                    .enqueue({ starInfo ->
                        if (starInfo != null) {
                            LiveCommonData.getStarInfoResult().data.room.rtcType = starInfo.data.room.rtcType
                            LogUtils.i("LiveStarManager", "rtcType = "+starInfo.data.room.rtcType + "  PKMode = "+ starInfo.data.room.pkMode)
                            RoomPkRouter.setPkMode(starInfo.data.room.pkMode)
                            handleFourPkStarJoin(starInfo)
                        }
                    })
                requestPunishPkInfo()
                val preTime = msgObject.optJSONObject("data").optLong("duration")
                currentPkMode = MODE_PK_PUNISH
                currentPkStage = STAGE_PK_PREPARE
                notifyPkPrepare(preTime)
            }
            "punish.pk.second" -> {
                // Same pattern as the multiple second stage, but requestPunishPkInfo forces the
                // mode to punish.
                currentPkMode = MODE_PK_PUNISH
                currentPkStage = STAGE_PK_START
                requestPunishPkInfo()
            }
            "punish.pk.third" -> { // 心跳PK进入结果状态后
                currentPkMode = MODE_PK_PUNISH
                currentPkStage = STAGE_PK_SHOWRESULT
                requestPunishPkInfo()
            }
            "punish.pk.fourth" -> {
                // The end issue and onPkEnd go out before the roomStar refetch. The refetch then
                // follows the exit path: handleLiveInfo, then onStarExit, then setPkMode.
                currentPkMode = MODE_PK_FREEDOM
                currentPkStage = STAGE_PK_END
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISHPK_END)
                notifyPkEnd()
                RetrofitManager.getApiService(APIConfig.getAPIHost(),ApiHostService::class.java)
                    .roomStar(LiveCommonData.getStarId())
                    .retry(3)
                    .setTag(TAG)
                    .enqueue({ starInfo ->
                        if (starInfo != null) {
                            LiveCommonData.getStarInfoResult().data.room.rtcType = starInfo.data.room.rtcType
                            handleLiveInfo(starInfo)
                            for (listener in starJoinListeners) {
                                listener.onStarExit(starInfo)
                            }
                            RoomPkRouter.setPkMode(starInfo.data.room.pkMode)
                        }
                    })
            }
            "punish.pk.star_value_update" -> { // 更新连麦主播PK值
                // Works like the multiple-mode value update but against the punish cache, and
                // sends no top-room callback.
                val data = msgObject.optJSONObject("data")
                val roomId = data.optLong("room_id")
                val pkValue = data.optLong("pk_value")
                //同步最新的PK值
                if (currentPunishPkInfoResult != null) {
                    val modeInfo: ModeInfoDTO? = currentPunishPkInfoResult?.getModeInfo()
                    if (modeInfo != null) {
                        val infoList = modeInfo.getMultiPkInfo()
                        if (infoList != null) {
                            for (pkInfo in infoList) {
                                if (pkInfo.getRoomId() == roomId) {
                                    pkInfo.setPkValue(pkValue)
                                }
                            }
                        }
                    }
                }
                notifyPkValueChanged(roomId, pkValue)
            }
            "punish.pk.user_rank_update" -> {
                val data = msgObject.optJSONObject("data")
                val roomId = data.optLong("room_id")
                val topUsers = JSONUtils.fromJsonString(data.optString("top_user"), object : TypeToken<List<SinglePkRankInfo>>() {}.type) as List<SinglePkRankInfo>
                notifyPkRankChanged(roomId, topUsers)
            }
            "punish.voice_switch" -> { // 心跳PK禁言通知
                // Handled the same way as the join_line voice switch: a zero target is ignored and
                // voice defaults to true.
                val data = msgObject.optJSONObject("data")
                if (data != null) {
                    val userId = data.optLong("target", 0)
                    val voice = data.optBoolean("voice", true)
                    if (userId != 0L) {
                        notifyVoiceChanged(userId, voice)
                    }
                }
            }
            "racepk.voice_switch" -> {
                // Same handling as the other voice switch actions.
                val data = msgObject.optJSONObject("data")
                if (data != null) {
                    val userId = data.optLong("target", 0)
                    val voice  = data.optBoolean("voice", true)
                    if (userId != 0L) {
                        notifyVoiceChanged(userId, voice)
                    }
                }
            }
            "race.pk.first" -> {
                // Clears the race-matching flag, then refetches the star info and the race info in
                // parallel, the same way as punish.first.
                PromptUtils.showToast("PK大乱斗匹配成功，PK准备中")
                RoomPkRouter.currentInRaceMatching = false
                RetrofitManager.getApiService(APIConfig.getAPIHost(),ApiHostService::class.java)
                    .roomStar(LiveCommonData.getStarId())
                    .retry(3)
                    .setTag(TAG)
                    .enqueue({starInfo ->
                        if (starInfo != null) {
                            LiveCommonData.getStarInfoResult().data.room.rtcType = starInfo.data.room.rtcType
                            LogUtils.i("LiveStarManager", "rtcType = "+starInfo.data.room.rtcType + "  PKMode = "+ starInfo.data.room.pkMode)
                            // Sets TYPE_RACE_PK directly instead of the pkMode returned by the
                            // server, so handleFourPkStarJoin below then takes its race branch
                            // only if the response's own pkMode also equals TYPE_RACE_PK.
                            RoomPkRouter.setPkMode(RoomPkRouter.TYPE_RACE_PK)
                            handleFourPkStarJoin(starInfo)
                        }
                    })
                requestRacePkInfo()
                val preTime = msgObject.optJSONObject("data").optLong("duration")
                currentPkMode = MODE_PK_RACE
                currentPkStage = STAGE_PK_PREPARE
                notifyPkPrepare(preTime)
            }
            "race.pk.second" -> {
                currentPkMode = MODE_PK_RACE
                currentPkStage = STAGE_PK_START
                requestRacePkInfo()
            }
            "race.pk.star_value_update" -> {
                // Here pk_value is an object keyed by room id strings. Given
                // {"1001":300,"1002":120}, cached entries 1001 and 1002 become 300 and 120, and
                // any other cached room becomes 0 through optLong's default. Missing data gives
                // roomId 0.
                val data = msgObject.optJSONObject("data")
                val roomId = data?.optLong("room_id") ?: 0L
                val pkValues = data?.optJSONObject("pk_value")
                //同步最新的PK值
                if (currentRacePkInfoResult != null) {
                    val modeInfo: ModeInfoDTO? = currentRacePkInfoResult?.getModeInfo()
                    if (modeInfo != null) {
                        val infoList = modeInfo.getMultiPkInfo()
                        if (infoList != null) {
                            for (pkInfo in infoList) {
                                if (pkValues != null) {
                                    pkInfo.setPkValue(pkValues.optLong(pkInfo.getRoomId().toString()))
                                }
                            }
                        }
                    }
                }
                // Only the value of the message's own room_id is sent to listeners. The other
                // rooms are updated only in the cache.
                notifyPkValueChanged(roomId,if (pkValues != null) pkValues.optLong(roomId.toString()) else 0)
            }
            "race.pk.user_rank_update" -> {
                val data = msgObject.optJSONObject("data")
                val roomId = data.optLong("room_id")
                val topUsers = JSONUtils.fromJsonString(data.optString("top_user"), object : TypeToken<List<SinglePkRankInfo>>() {}.type) as List<SinglePkRankInfo>
                notifyPkRankChanged(roomId, topUsers)
            }
            "race.pk.third" -> {
                // Stage is set optimistically, then corrected by the race info response.
                currentPkMode = MODE_PK_RACE
                currentPkStage = STAGE_PK_SHOWRESULT
                requestRacePkInfo()
            }
            "race.pk.fourth" -> {
                // Same end sequence as punish.pk.fourth, but with the race end issue.
                currentPkMode = MODE_PK_FREEDOM
                currentPkStage = STAGE_PK_END
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RACEPK_END)
                notifyPkEnd()
                RetrofitManager.getApiService(APIConfig.getAPIHost(),ApiHostService::class.java)
                    .roomStar(LiveCommonData.getStarId())
                    .retry(3)
                    .setTag(TAG)
                    .enqueue({ starInfo ->
                        if (starInfo != null) {
                            LiveCommonData.getStarInfoResult().data.room.rtcType = starInfo.data.room.rtcType
                            handleLiveInfo(starInfo)
                            for (listener in starJoinListeners) {
                                listener.onStarExit(starInfo)
                            }
                            RoomPkRouter.setPkMode(starInfo.data.room.pkMode)
                        }
                    })
            }
            "race.pk.match_cancel" -> {
                // Shows the server's msg text, then broadcasts the race cancel issue.
                PromptUtils.showToast(msgObject.optJSONObject("data").optString("msg"))
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RACEPK_MATCH_CANCEL)
            }
            "mask.pk.first" -> {
                // Mask PK never touches currentPkMode, currentPkStage or the PK listeners. Its
                // whole state flows through the DataChangeNotification issues that
                // requestMaskPkInfo picks by stage.
                PromptUtils.showToast("蒙面 PK 匹配成功，击败本次蒙面对手后可获得直播间热度奖励！")
                requestMaskPkInfo()
                msgObject.optJSONObject("data").optLong("duration")
            }
            "mask.pk.second" -> {
                // Every mask stage action just refetches. The stage in the response, not the
                // action, picks which issue is broadcast.
                requestMaskPkInfo()
            }
            "mask.pk.third" -> {
                requestMaskPkInfo()
            }
            "mask.pk.star_value_update" -> {
                // Unlike the other value updates, data is read as a JSONArray. It is forwarded as
                // is, and may be null.
                val data = msgObject.optJSONArray("data")
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MASK_PK_VALUE_UPDATE, data)
            }
            "year25_mask_pk_props" -> {
                // Forwards the props object unchanged. It may be null.
                val data = msgObject.optJSONObject("data")
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MASK_PK_PROPS, data)
            }
            "mask.pk.crit.start" -> {
                // Missing data or a missing remain_time sends 0.
                val data = msgObject.optJSONObject("data")
                val time = data?.optLong("remain_time") ?: 0L
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MASK_PK_CRIT_START, time)
            }
            "mask.pk.crit.end" -> {
                // Same as crit start: missing data or remain_time sends 0.
                val data = msgObject.optJSONObject("data")
                val time = data?.optLong("remain_time") ?: 0L
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MASK_PK_CRIT_END, time)
            }
            "mask.pk.fourth" -> {
                // The mask end is also resolved by refetching. A response at stage 0 broadcasts
                // ISSUE_MASK_PK_HIDE_RESULT.
                requestMaskPkInfo()
            }
            else -> {
            }
        }
        return false
    }

    /**
     * Updates LiveCommonData and the screen through handleLiveInfo, then calls onStarJoin, then
     * requests the info matching the room's pk mode. The three checks compare one value, so at
     * most one request starts. Any other mode, mask included, starts none.
     */
    fun handleFourPkStarJoin(result: RoomStarResult) {
        handleLiveInfo(result)
        for (listener in starJoinListeners) {
            listener.onStarJoin(result)
        }
        if (result.getData().getRoom().getPkMode() == RoomPkRouter.TYPE_FOUR_PK)
            requestPkInfo()
        if (result.getData().getRoom().getPkMode() == RoomPkRouter.TYPE_PUNISH_PK)
            requestPunishPkInfo()
        if (result.getData().getRoom().getPkMode() == RoomPkRouter.TYPE_RACE_PK) {
            requestRacePkInfo()
        }
    }

    /**
     * The optional callback is called after this method's own handling, with the same result
     * object. It is public so callers can refresh on demand. It retries up to 3 times with a 1000
     * delay argument and is tagged, so cancelRequest can drop it.
     */
    fun requestPkInfo(callBack: RequestCallback<DataResult<SinglePkInfoResult>>?=null){
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java)
            .getSinglePkInfo(LiveCommonData.getRoomId())
            .retry(3,1000)
            .setTag(TAG)
            .enqueue(object : RequestCallback<DataResult<SinglePkInfoResult>> {
                override fun onRequestSuccess(result: DataResult<SinglePkInfoResult>?) {
                    val data = result?.getData()
                    if (data != null){
                        currentPkInfoResult = data
                        // The server mode overwrites the local mode even when it is not multiple.
                        // In that case onPkModeRequest still fires, but no stage callbacks follow.
                        currentPkMode = data.getModeType()
                        notifyPkModeRequest(currentPkMode)
                        if (data.getModeType() == MODE_PK_MULTIPLE) {
                            val infoDto = data.getModeInfo()
                            if (infoDto != null) {
                                // A listener that registers mid-PK can rebuild its view from this
                                // replay. The start stage sends the top room plus each room's rank
                                // and value, and the result stage sends the result list plus each
                                // room's rank and value.
                                currentPkStage = infoDto.getStage()
                                when (currentPkStage) {
                                    STAGE_PK_PREPARE -> { notifyPkPrepare(infoDto.getRemainTime())
                                    }
                                    STAGE_PK_START -> { notifyPkStart(infoDto.getRemainTime())
                                        notifyCurrentTopPkRoom(infoDto.getTopRoom())
                                        for (dto in infoDto.getMultiPkInfo()) {
                                            notifyPkRankChanged(dto.getRoomId(), dto.getTopUser())
                                            notifyPkValueChanged(dto.getRoomId(), dto.getPkValue())
                                        }
                                    }

                                    STAGE_PK_SHOWRESULT ->
                                    { notifyPkShowResult(infoDto.getRemainTime(), infoDto.getMultiPkInfo())
                                        for (dto in infoDto.getMultiPkInfo()) {
                                            notifyPkRankChanged(dto.getRoomId(), dto.getTopUser())
                                            notifyPkValueChanged(dto.getRoomId(), dto.getPkValue())
                                        }
                                    }

                                    // An end stage and any unknown stage number are both treated
                                    // as the end of the PK.
                                    STAGE_PK_END -> {
                                        notifyPkEnd()
                                    }

                                    else -> {
                                        notifyPkEnd()
                                    }
                                }
                            }
                        }
                    }
                    // The callback is called even when data is null, so callers must check the
                    // result themselves.
                    if (callBack != null) {
                        callBack.onRequestSuccess(result)
                    }
                }

                override fun onRequestFailure(result: DataResult<SinglePkInfoResult>?) {
                    // Resets with the default MODE_PK_MULTIPLE and clears the cached results
                    // before the caller's failure callback runs.
                    resetPkStatus()
                    if (callBack != null){
                        callBack.onRequestFailure(result)
                    }
                }

            })
    }

    /**
     * Authenticates with the user's access token and is not tagged. Once a response has data, the
     * mode becomes punish whatever the server reports.
     */
    private fun requestPunishPkInfo(){
        RetrofitManager.liveToolV1Service()
            .punishPkInfo(UserUtils.accessToken, LiveCommonData.getRoomId())
            .retry(3)
            .enqueue({result ->
                val data = result?.getData()
                if (data != null) {
                    currentPunishPkInfoResult = data

                        currentPkMode = MODE_PK_PUNISH
                        notifyPkModeRequest(currentPkMode)
                        val infoDto = data.getModeInfo()
                        if (infoDto != null) {
                            currentPkStage = infoDto.getStage()
                            when (currentPkStage) {
                                STAGE_PK_PREPARE -> {
                                    notifyPkPrepare(infoDto.getRemainTime())
                                    // At the prepare stage, subscribers get both the match-success
                                    // and show-content issues, each with the cached punish result.
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISHPK_MATCH_SUCCESS, currentPunishPkInfoResult)
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISH_SHOW_CONTENT_VIEW, currentPunishPkInfoResult)
                                }
                                STAGE_PK_START -> {
                                    notifyPkStart(infoDto.getRemainTime())
                                    for (dto in infoDto.getMultiPkInfo()) {
                                        notifyPkRankChanged(dto.getRoomId(), dto.getTopUser())
                                        notifyPkValueChanged(dto.getRoomId(), dto.getPkValue())
                                    }
                                    // After the per-room rank and value replay, the content view
                                    // issue goes out with the same cached result.
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISH_SHOW_CONTENT_VIEW, currentPunishPkInfoResult)
                                }
                                // The result stage sends no per-room rank or value replay, unlike
                                // the multiple-mode request.
                                STAGE_PK_SHOWRESULT -> {
                                    notifyPkShowResult(infoDto.getRemainTime(), infoDto.getMultiPkInfo())
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PUNISH_SHOW_CONTENT_VIEW, currentPunishPkInfoResult)
                                }
                                STAGE_PK_END -> notifyPkEnd()
                                else -> notifyPkEnd()
                            }
                        }
                }
            },{ it ->
                if (it != null) {
                    // When the failed result carries an error message, it is shown as a toast. The
                    // state is then reset with MODE_PK_PUNISH, so the mode stays punish while the
                    // stage ends and the caches are cleared.
                    if (it.getErrorMsg() != null){
                        toast(it.getErrorMsg()!!)
                    }
                }
                resetPkStatus(MODE_PK_PUNISH)
            })
    }

    /**
     * Same structure as requestPunishPkInfo, with race issue keys and the race result cache.
     */
    private fun requestRacePkInfo(){
        RetrofitManager.liveToolV1Service()
            .racePkInfo(UserUtils.accessToken, LiveCommonData.getRoomId())
            .retry(3)
            .enqueue({result ->
                val data = result?.getData()
                if (data != null){
                    currentRacePkInfoResult = data

                    currentPkMode = MODE_PK_RACE
                    notifyPkModeRequest(currentPkMode)
                    val infoDto = data.getModeInfo()
                    if (infoDto != null) {
                        currentPkStage = infoDto.getStage()
                        when (currentPkStage) {
                            STAGE_PK_PREPARE -> {
                                notifyPkPrepare(infoDto.getRemainTime())
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RACEPK_MATCH_SUCCESS, currentRacePkInfoResult)
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RACEPK_SHOW_CONTENT_VIEW, currentRacePkInfoResult)
                            }
                            STAGE_PK_START -> {
                                notifyPkStart(infoDto.getRemainTime())
                                for (dto in infoDto.getMultiPkInfo()) {
                                    notifyPkRankChanged(dto.getRoomId(), dto.getTopUser())
                                    notifyPkValueChanged(dto.getRoomId(), dto.getPkValue())
                                }
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RACEPK_SHOW_CONTENT_VIEW, currentRacePkInfoResult)
                            }
                            STAGE_PK_SHOWRESULT -> {
                                notifyPkShowResult(infoDto.getRemainTime(), infoDto.getMultiPkInfo())
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RACEPK_SHOW_CONTENT_VIEW, currentRacePkInfoResult)
                            }
                            STAGE_PK_END -> notifyPkEnd()
                            else -> notifyPkEnd()
                        }
                    }
                }
            },{
                if (it != null){
                    if (it.getErrorMsg() != null) {
                        toast(it.getErrorMsg()!!)
                    }
                }
                // Keeps the mode as race while it ends the stage and clears the caches.
                resetPkStatus(MODE_PK_RACE)
            })
    }

    /**
     * Only updates the mask cache and broadcasts one issue chosen by stage. A stage outside 0 to 3
     * broadcasts nothing. On failure it only shows a toast, so the previous mask cache stays.
     */
    private fun requestMaskPkInfo(){
        RetrofitManager.liveToolV1Service()
            .maskPkInfo(UserUtils.accessToken, LiveCommonData.getRoomId())
            .retry(3)
            .enqueue({ result ->
                val data = result?.getData()
                if (data != null){
                    currentMaskPkInfoResult = data
                    val infoDto = data.getModeInfo()
                    if (infoDto != null) {
                        when (infoDto.getStage()) {
                            0 -> {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MASK_PK_HIDE_RESULT, currentMaskPkInfoResult)
                            }
                            1 -> {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MASK_PK_MATCH_SUCCESS, currentMaskPkInfoResult)
                            }
                            2 -> {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MASK_PK_SHOW_CONTENT, currentMaskPkInfoResult)
                            }
                            3 -> {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MASK_PK_SHOW_RESULT, currentMaskPkInfoResult)
                            }
                        }
                    }
                }
            },{
                if (it != null){
                    if (it.getErrorMsg() != null) {
                        toast(it.getErrorMsg()!!)
                    }
                }
            })
    }

    /**
     * The mode argument lets the punish and race failure paths keep their own mode. The multiple,
     * punish and race caches are cleared, and the mask cache is not.
     */
    fun resetPkStatus(mode: Int = MODE_PK_MULTIPLE) {
        currentPkMode = mode
        currentPkStage = STAGE_PK_END
        currentPkInfoResult = null
        currentPunishPkInfoResult = null
        currentRacePkInfoResult = null
    }

    /**
     * Replaces the cached star info and room type. Four, punish and race pk modes force SCREEN_PK.
     * Any other mode falls back to the screen type already stored in LiveCommonData.
     */
    private fun handleLiveInfo(starInfoResult: RoomStarResult) {
        LiveCommonData.setStarInfoResult(starInfoResult)
        LiveCommonData.setRoomType(starInfoResult.getData().getRoom().getLiveType())
        if (starInfoResult.getData().getRoom().getPkMode() == RoomPkRouter.TYPE_FOUR_PK ||
                starInfoResult.getData().getRoom().getPkMode() == RoomPkRouter.TYPE_PUNISH_PK ||
                starInfoResult.getData().getRoom().getPkMode() == RoomPkRouter.TYPE_RACE_PK) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, Screen.SCREEN_PK)
        } else {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, LiveCommonData.getScreenType())
        }
    }

    /**
     * 淘汰赛对手加入的监听器
     */
    interface OnStarJoinListener {
        /**
         * Called after handleLiveInfo has stored the new star info, and before the mode-specific
         * info request starts.
         */
        fun onStarJoin(result: RoomStarResult)
        /**
         * Called after handleLiveInfo and before RoomPkRouter.setPkMode, so the router still holds
         * the previous mode.
         */
        fun onStarExit(result: RoomStarResult)
    }

    /**
     * Pk状态变化监听器
     */
    interface OnPkStatusChangeListener {
        /**
         * Fires on every multiple, punish or race info response that has data, before that
         * response's stage callbacks.
         */
        fun onPkModeRequest(pkMode: Int)
        /**
         * duration is either the pushed "duration" field or the server's remaining time from an
         * info response.
         */
        fun onPkPrepare(duration: Long)
        fun onPkStart(duration: Long)
        fun onPkShowResult(duration: Long, pkResults: List<MultiPkInfoDTO>)
        fun onPkEnd()
        fun onPkValueChanged(roomId: Long, pkValue: Long)
        /**
         * The first argument carries the target user id from the voice switch messages.
         */
        fun onVoiceChanged(roomId: Long, voice: Boolean)
        fun onPkRankChanged(roomId: Long, topUsers: List<SinglePkRankInfo>)
        /**
         * Sent only by the multiple-mode flows: the join_line value update and the start stage of
         * requestPkInfo.
         */
        fun onCurrentTopPkRoom(roomId: Long)
    }

    /**
     * Each notify helper calls the listeners in registration order on the calling thread, and
     * iterates the live list.
     */
    private fun notifyPkModeRequest(pkMode: Int) {
        for (l in pkStatusChangeListeners) {
            l.onPkModeRequest(pkMode)
        }
    }

    private fun notifyPkPrepare(duration: Long) {
        for (l in pkStatusChangeListeners) {
            l.onPkPrepare(duration)
        }
    }

    private fun notifyPkStart(duration: Long) {
        for (l in pkStatusChangeListeners) {
            l.onPkStart(duration)
        }
    }

    private fun notifyPkShowResult(duration: Long, pkResults: List<MultiPkInfoDTO>) {
        for (l in pkStatusChangeListeners) {
            l.onPkShowResult(duration, pkResults)
        }
    }

    private fun notifyPkEnd() {
        for (l in pkStatusChangeListeners) {
            l.onPkEnd()
        }
    }

    private fun notifyPkValueChanged(roomId: Long, pkValue: Long) {
        for (l in pkStatusChangeListeners) {
            l.onPkValueChanged(roomId, pkValue)
        }
    }

    private fun notifyVoiceChanged(roomId: Long, voice: Boolean) {
        for (l in pkStatusChangeListeners) {
            l.onVoiceChanged(roomId, voice)
        }
    }
    private fun notifyPkRankChanged(roomId: Long, topUsers: List<SinglePkRankInfo>) {
        for (l in pkStatusChangeListeners) {
            l.onPkRankChanged(roomId, topUsers)
        }
    }
    private fun notifyCurrentTopPkRoom(roomId: Long) {
        for (l in pkStatusChangeListeners) {
            l.onCurrentTopPkRoom(roomId)
        }
    }
}
