package com.welnotix.android.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import cn.xiaoneng.uiapi.Ntalker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 客服未读数计算
 *
 */
internal fun Int?.orZero(): Int = this ?: 0

/**
 * Numbers are truncated, so 2.9 becomes 2; non-numeric strings and other types give null.
 */
internal fun Any?.toUnreadCountOrNull(): Int? = when (this) {
    is Number -> this.toInt()
    is String -> this.toIntOrNull()
    else -> null
}

/**
 * The customer-service unread state that the "my" tab, the my-info grid and the conversation list
 * show: the unread count as a badge, the latest message and its time on the list's service row.
 */
data class UnreadMessageNotification(
    val totalUnreadMessageCount: Int,
    val latestMessageText: String? = null,
    val latestMessageTimeMillis: Long = 0L
)

/**
 * The customer-service (Xiaoneng) entry: opens a chat with a service group, and keeps the unread
 * count that the chat service reports by broadcast, for the badges. The chat service itself is the
 * Ntalker stand-in.
 */
object KefuUtil {
    /** Sent by the chat service with the unread count, the latest message and its time. */
    const val ACTION_UNREAD_MESSAGE = "com.welnotix.android.action.KEFU_UNREAD_MESSAGE"
    const val EXTRA_UNREAD_COUNT = "unread_count"
    const val EXTRA_LATEST_MESSAGE = "latest_message"
    const val EXTRA_LATEST_TIME = "latest_time"

    private val unreadState = MutableStateFlow<UnreadMessageNotification?>(null)
    val unreadMessageNotificationStateFlow: StateFlow<UnreadMessageNotification?> = unreadState

    private var initialized = false
    private var receiver: BroadcastReceiver? = null

    fun inited() = initialized

    fun resetInitFlag() {
        initialized = false
    }

    fun registerUnreadMessageBroadcast(context: Context?) {
        if (context == null || receiver != null) return
        val r = object : BroadcastReceiver() {
            override fun onReceive(c: Context?, intent: Intent?) {
                val extras = intent?.extras
                unreadState.value = UnreadMessageNotification(
                    extras?.get(EXTRA_UNREAD_COUNT).toUnreadCountOrNull().orZero(),
                    extras?.getString(EXTRA_LATEST_MESSAGE),
                    extras?.getLong(EXTRA_LATEST_TIME) ?: 0L
                )
            }
        }
        context.applicationContext.registerReceiver(r, IntentFilter(ACTION_UNREAD_MESSAGE))
        receiver = r
    }

    fun unregisterUnreadMessageBroadcast(context: Context?) {
        val r = receiver ?: return
        receiver = null
        context?.applicationContext?.unregisterReceiver(r)
    }

    /** Hands the last reported state on again to the badges, a count of 0 when none was reported. */
    fun refreshUnreadMessageNotification(context: Context?) {
        unreadState.value = unreadState.value ?: UnreadMessageNotification(0)
    }

    fun clearUnreadMessageCount(context: Context?) {
        unreadState.value = unreadState.value?.copy(totalUnreadMessageCount = 0) ?: UnreadMessageNotification(0)
    }

    /** Opens the chat with a service group; a toast says so when the service cannot open it. */
    @JvmStatic
    fun enterKefuPage(context: Context?, groupId: String) {
        if (context == null) return
        initialized = true
        if (Ntalker.getBaseInstance().startChat(context, groupId) != 0) {
            PromptUtils.showToast("客服暂时无法接通，请稍后再试")
        }
    }

    fun logout() {
        Ntalker.getBaseInstance().logout()
        initialized = false
        unreadState.value = null
    }
}
