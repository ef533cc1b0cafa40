package com.welnotix.android.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.welnotix.android.cloudapi.data.PushMessage
import com.welnotix.android.push.PushMessageReceiver
import com.welnotix.android.sdk.lib.util.JSONUtils

/**
 * Notifications of pushes that arrive while the app runs (a star going live). init sets up the
 * channel, with the device's default notification sound, once at start. Tapping a notification
 * hands the push to PushMessageReceiver as an opened notification, which routes it by its event.
 */
object MessageNotifyUtils {
    private const val CHANNEL_ID = "message_notify"

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun init(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java) ?: return
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.packageManager.getApplicationLabel(context.applicationInfo),
                    NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }

    fun showStartLiveNotification(msg: PushMessage, context: Context) {
        val open = Intent(context, PushMessageReceiver::class.java)
            .setAction("cn.jpush.android.intent.NOTIFICATION_OPENED")
            .putExtra("cn.jpush.android.EXTRA", JSONUtils.toJsonString(msg))
        val id = msg.hashCode()
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_chat)
            .setContentTitle(context.packageManager.getApplicationLabel(context.applicationInfo))
            .setContentText(msg.title)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setContentIntent(PendingIntent.getBroadcast(context, id, open, flags))
            .build()
        NotificationManagerCompat.from(context).notify(id, notification)
    }
}
