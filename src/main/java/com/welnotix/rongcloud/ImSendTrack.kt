package com.welnotix.rongcloud

import com.welnotix.android.support.sensors.SensorsReportHelper
import io.rong.imlib.model.Message

/**
 * Tracks one step of sending an IM message (attached, sent, failed) with the message's id, its
 * conversation target and its type, and the IM error code when sending failed.
 */
fun SensorsReportHelper.track(
    eventName: String,
    message: Message? = null,
    messageId: Int? = null,
    errorCode: Int? = null
) {
    val id = messageId ?: message?.messageId
    if (id != null) put("message_id", id)
    message?.let {
        put("target_id", it.targetId)
        put("message_type", it.objectName)
    }
    errorCode?.let { put("error_code", it) }
    track(eventName)
}
