/*
 * Turns incoming socket messages about arena and lian_mai PK sessions into typed Message objects
 * and publishes them on the DataChangeNotification bus, each action under its own IssueKey.
 * SocketEventParserManager offers actions to this parser through eventParser, and the returned
 * flag tells it whether to stop looking. Arena and v2 branches deserialize the whole message, v3
 * branches unwrap a BaseMessage envelope and publish only its data, and the addition and emergency
 * branches read the "data" member directly. The start, stop, invite, cancel, agree and all_refuse
 * v2 branches also send the raw JSON to MemeReporter before parsing. The class keeps no state
 * between calls.
 */
package com.welnotix.android.utils.parse

import com.google.gson.reflect.TypeToken
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.PKAdditionData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.report.invite_pk_socket
import com.welnotix.android.utils.report.lianmai
import com.welnotix.android.utils.report.lianmai_agree_socket
import com.welnotix.android.utils.report.lianmai_cancel_socket
import com.welnotix.android.utils.report.lianmai_refuse_socket
import com.welnotix.android.utils.report.lianmai_start_socket
import com.welnotix.android.utils.report.lianmai_stop_socket
import com.welnotix.android.utils.report.MemeReporter
import org.json.JSONObject

/**
 * Stateless, so the manager can hold it as a single shared instance.
 */
class RoomPKParseHelper : SocketEventParser {

    /**
     * Picks a branch by exact action string, deserializes the payload, and returns true for every
     * matched action except lian_mai_v2.start, and false for anything unknown.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        // Starts true, so a matched branch counts as handled even when parsing yields nothing and
        // no notification is sent.
        var isHandled = true
        // The whole message re-serialized; most branches parse this, while the addition and
        // emergency branches parse only the "data" member.
        val jsonData = msgObject.toString()
        when (action) {
            "arena.agree" -> {
                // Uses the same payload class and the same IssueKey as lian_mai_v2.agree, so
                // listeners get both actions under one key.
                val lianMaiAgree = JSONUtils.fromJsonString(jsonData, Message.LianMaiAgree::class.java)
                if (lianMaiAgree != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_AGREE, lianMaiAgree)
                }
            }
            "arena.invite" -> {
                val lianMaiInvite = JSONUtils.fromJsonString(jsonData, Message.LianMaiInvite::class.java)
                if (lianMaiInvite != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_ARENA_INVITE, lianMaiInvite)
                }
            }
            "arena.refuse", "arena.all_refuse" -> {
                val lianMaiInvite = JSONUtils.fromJsonString(jsonData, Message.LianMaiRefuse::class.java)
                if (lianMaiInvite != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_ARENA_REFUSE, lianMaiInvite)
                }
            }
            "arena.score" -> {
                val lianMaiScore = JSONUtils.fromJsonString(jsonData, Message.ArenaScore::class.java)
                if (lianMaiScore != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_ARENA_SCORE, lianMaiScore)
                }
            }
            "lian_mai_v3.star_agree" -> {
                // The anonymous TypeToken subclass keeps the generic argument, so the envelope's
                // data is built as LianMaiResultV3; a plain Class literal would lose that
                // argument.
                val type = object : TypeToken<BaseMessage<Message.LianMaiResultV3>>() {}.type
                val baseData = JSONUtils.fromJsonString<BaseMessage<Message.LianMaiResultV3>>(jsonData, type)
                // Only the inner payload is published, not the envelope, unlike the arena
                // branches, which publish the whole parsed message.
                val data = baseData.data
                //同意连麦
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_AGREE_V3, data)
            }
            "lian_mai_v3.star_refuse" -> {
                val type = object : TypeToken<BaseMessage<Message.LianMaiResultV3>>() {}.type
                val baseData = JSONUtils.fromJsonString<BaseMessage<Message.LianMaiResultV3>>(jsonData, type)
                val data = baseData.data
                //拒绝连麦
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_DISAGREE_V3, data)
            }
            "lian_mai_v3.mixed_flow" -> {
                // The mixed_flow and end actions share the LianMaiMixFlowV3 payload but publish
                // under different keys.
                val type = object : TypeToken<BaseMessage<Message.LianMaiMixFlowV3>>() {}.type
                val baseData = JSONUtils.fromJsonString<BaseMessage<Message.LianMaiMixFlowV3>>(jsonData, type)
                val data = baseData.data
                //获取混流信息
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_MIXFlow_V3, data)
            }
            "lian_mai_v3.end" -> {
                val type = object : TypeToken<BaseMessage<Message.LianMaiMixFlowV3>>() {}.type
                val baseData = JSONUtils.fromJsonString<BaseMessage<Message.LianMaiMixFlowV3>>(jsonData, type)
                val data = baseData.data
                // 结束连麦
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_END_V3, data)
            }
            "lian_mai_v3.broke_wheat" -> {
                // broke_wheat, mic_mute and invite all parse LianMaiInviteV3 and differ only in
                // the IssueKey they publish under.
                val type = object : TypeToken<BaseMessage<Message.LianMaiInviteV3>>() {}.type
                val baseData = JSONUtils.fromJsonString<BaseMessage<Message.LianMaiInviteV3>>(jsonData, type)
                val data = baseData.data
                // 中断连麦
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_BROKE_V3, data)
            }
            "lian_mai_v3.mic_mute" -> {
                val type = object : TypeToken<BaseMessage<Message.LianMaiInviteV3>>() {}.type
                val baseData = JSONUtils.fromJsonString<BaseMessage<Message.LianMaiInviteV3>>(jsonData, type)
                val data = baseData.data
                //麦位禁麦
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_MIC_MUTE_V3, data)
            }
            "lian_mai_v3.invite" -> {
                val type = object : TypeToken<BaseMessage<Message.LianMaiInviteV3>>() {}.type
                val baseData = JSONUtils.fromJsonString<BaseMessage<Message.LianMaiInviteV3>>(jsonData, type)
                val data = baseData.data
                //邀请连麦
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_INVITE_V3, data)
            }
            "lian_mai_v2.start" -> {//开始连麦 声音/视频连麦通话中
                // Returning false lets the manager pass this action on to the parsers that come
                // after this one in its set, even after this branch has reported and published it.
                isHandled = false
                val eventParam = EventParam()
                // The report is sent before parsing, so the raw JSON is logged even when it cannot
                // be parsed into LianMaiStart.
                eventParam.event = lianmai
                eventParam.event_type = lianmai_start_socket
                eventParam.content = jsonData
                MemeReporter.instance.i(eventParam)

                val lianMaiStart = JSONUtils.fromJsonString(jsonData, Message.LianMaiStart::class.java)
                // Publishes only when both the inner data and its lian_mai_id are present; a start
                // message without an id is reported but not announced.
                if (lianMaiStart?.getmData() != null && lianMaiStart.getmData().lian_mai_id != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, lianMaiStart)
                }
            }
            "lian_mai_v2.stop" -> {//终止连麦
                // Same pattern as the other v2 session branches: report the raw JSON under lianmai
                // with a branch-specific event_type, then parse and publish.
                val eventParam = EventParam()
                eventParam.event = lianmai
                eventParam.event_type = lianmai_stop_socket
                eventParam.content = jsonData
                MemeReporter.instance.i(eventParam)

                val lianMaiStop = JSONUtils.fromJsonString(jsonData, Message.LianMaiStop::class.java)
                if (lianMaiStop != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, lianMaiStop)
                }
            }
            "lian_mai_v2.invite" -> {//邀请连麦
                val eventParam = EventParam()
                eventParam.event = lianmai
                // This branch reports with invite_pk_socket as its event_type.
                eventParam.event_type = invite_pk_socket
                eventParam.content = jsonData
                MemeReporter.instance.i(eventParam)
                // Shares the LianMaiInvite class with arena.invite but publishes under a different
                // IssueKey.
                val lianMaiInvite = JSONUtils.fromJsonString(jsonData, Message.LianMaiInvite::class.java)
                if (lianMaiInvite != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_INVITE, lianMaiInvite)
                }
            }
            "lian_mai_v2.cancel" -> {//取消连麦
                val eventParam = EventParam()
                eventParam.event = lianmai
                eventParam.event_type = lianmai_cancel_socket
                eventParam.content = jsonData
                MemeReporter.instance.i(eventParam)

                val lianMaiCancel = JSONUtils.fromJsonString(jsonData, Message.LianMaiCancel::class.java)
                if (lianMaiCancel != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_CANCEL, lianMaiCancel)
                }
            }
            "lian_mai_v2.agree" -> {//同意连麦请求
                val eventParam = EventParam()
                eventParam.event = lianmai
                eventParam.event_type = lianmai_agree_socket
                eventParam.content = jsonData
                MemeReporter.instance.i(eventParam)

                val lianMaiAgree = JSONUtils.fromJsonString(jsonData, Message.LianMaiAgree::class.java)
                if (lianMaiAgree != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_AGREE, lianMaiAgree)
                }
            }
            "lian_mai_v2.all_refuse" -> {//拒绝连麦请求
                val eventParam = EventParam()
                eventParam.event = lianmai
                eventParam.event_type = lianmai_refuse_socket
                eventParam.content = jsonData
                MemeReporter.instance.i(eventParam)

                val lianMaiRefuse = JSONUtils.fromJsonString(jsonData, Message.LianMaiRefuse::class.java)
                if (lianMaiRefuse != null) {
                    // Uses a different IssueKey from the arena refuse actions, although both parse
                    // LianMaiRefuse.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_REFUSE, lianMaiRefuse)
                }
            }
            "lian_mai_v2.timing_pk_rank.pking" -> {
                // The timing-PK branches do not report to MemeReporter; they only parse and
                // publish.
                val lianMaiRank = JSONUtils.fromJsonString(jsonData, Message.LianMaiPkRank::class.java)
                if (lianMaiRank != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_TIMEPK_PK_RANK_NOTIFY, lianMaiRank)
                }
            }
            "lian_mai_v2.timing_pk.pking" -> {
                val lianMaiScore = JSONUtils.fromJsonString(jsonData, Message.LianMaiTimePkSndGift::class.java)
                if (lianMaiScore != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_TIMEPK_NUMBER_NOTIFY, lianMaiScore)
                }
            }
            "arena.stage_change", "lian_mai_v2.timing_pk.stage_change" -> {
                // The arena and timing-PK stage changes share one payload class and one IssueKey.
                val lianMaiStage = JSONUtils.fromJsonString(jsonData, Message.LianMaiTimePkStage::class.java)
                if (lianMaiStage != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_TIMEING_PK_STAGE, lianMaiStage)
                }
            }
            "lian_mai_v2.timing_pk.addition" -> {
                // This shadows the outer jsonData: the payload here is the "data" member read as a
                // string, not the whole message.
                val jsonData = msgObject.optString("data")
                jsonData?.let {
                    val pkAdditionData = JSONUtils.fromJsonString(it, PKAdditionData::class.java)
                    pkAdditionData?.let { data ->
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PK_ADDITION, data)
                    }
                }
            }
            "lian_mai_v2.timing_pk_emergency.success" -> {
                // The same "data" object is parsed twice: once into the typed DeHead that gets
                // published, and once into a raw map so that every entry can be scanned, including
                // ones DeHead does not declare.
                val dehead = msgObject.optJSONObject("data").toString()
                val deHead = JSONUtils.fromJsonString(dehead, Message.DeHead::class.java)
                val hashMap = JSONUtils.fromJsonString(dehead, HashMap::class.java)
                if (hashMap != null) {
                    // An entry whose value is a number of zero or less marks its key as fall_behind.
                    // A key that is not numeric gives 0. If several entries match, the last one in
                    // the map's iteration order wins.
                    for ((key, value) in hashMap) {
                        // For example, data {"1001": 0, "1002": 5} leaves fall_behind at 1001,
                        // because only the first value is at most zero.
                        if (value is Number) {
                            if (value.toDouble() <= 0) {
                                deHead.fall_behind = (key as? String)?.toLongOrNull() ?: 0L
                            }
                        }
                    }
                }
                // Published whether or not the map scan set fall_behind.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PK_DEHEAD_SUCCESS, deHead)
            }
            "lian_mai_v2.timing_pk.crit_monment" -> {
                // Defaults to 30 when "data" is missing or has no usable "time"; for example,
                // {"data":{"time":15}} publishes 15 and {"data":{}} publishes 30.
                val anchor_time = msgObject.optJSONObject("data")?.optLong("time", 30L) ?: 30L
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CRIT_MONMENT, anchor_time)
            }
            "lian_mai_v2.timing_pk_emergency.start" -> {
                val dehead = msgObject.optJSONObject("data").toString()
                // The start and end branches publish the parsed DeHead as is, with no fall_behind
                // scan.
                val data = JSONUtils.fromJsonString(dehead, Message.DeHead::class.java)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PK_DEHEAD_START, data)
            }
            "lian_mai_v2.timing_pk_emergency.end" -> {
                val dehead = msgObject.optJSONObject("data").toString()
                val data = JSONUtils.fromJsonString(dehead, Message.DeHead::class.java)
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PK_DEHEAD_END, data)
            }
            else -> isHandled = false
        }
        // The manager stops offering the action to its other parsers only when this is true.
        return isHandled
    }

}
