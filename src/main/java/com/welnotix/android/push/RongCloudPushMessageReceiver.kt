/*
 * Receives clicks and arrivals of push notifications delivered through the RongCloud push SDK. On
 * a click, the pushData JSON is parsed into a PushMessage and passed with the raw text to
 * JpushMessageReceiver.execute; an arrival is only logged.
 */
package com.welnotix.android.push

import android.content.Context
import android.util.Log
import com.welnotix.android.cloudapi.data.PushMessage
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import io.rong.push.PushType
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

class RongCloudPushMessageReceiver : PushMessageReceiver() {

    val TAG = "RongCloudPushReceiver"

    override fun onNotificationMessageClicked(
        context: Context?,
        pushType: PushType?,
        notificationMessage: PushNotificationMessage?
    ): Boolean {

        if (notificationMessage != null) {
            val msg = JSONUtils.fromJsonString(
                notificationMessage.pushData,
                PushMessage::class.java
            )
            Log.i(
                TAG,
                "data:${notificationMessage.pushData},pushType:${pushType?.name ?: ""}"
            )
            // A payload that fails to parse is replaced by an empty PushMessage, so execute is
            // still called with a non-null message.
            JpushMessageReceiver.execute(msg ?: PushMessage(), notificationMessage.pushData)
        }else{
            // A click without a message only logs the push type, when there is one.
            pushType?.let { LogUtils.i(TAG, "onNotificationMessageClicked ,pushType:${it.name}") }
        }

        return true
    }

    override fun onNotificationMessageArrived(
        context: Context?,
        pushType: PushType?,
        notificationMessage: PushNotificationMessage?
    ): Boolean {
        LogUtils.i(TAG, "onNotificationMessageArrived ${notificationMessage?.pushContent}")
        return false
    }
}
