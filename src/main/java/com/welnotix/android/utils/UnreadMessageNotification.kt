package com.welnotix.android.utils

/**
 * The customer-service channel's unread state, shown by the conversation list as one entry:
 * how many messages wait, and the latest one's text and time.
 */
data class UnreadMessageNotification(
    var totalUnreadMessageCount: Int = 0,
    var latestMessageText: String? = null,
    var latestMessageTimeMillis: Long = 0L
)
