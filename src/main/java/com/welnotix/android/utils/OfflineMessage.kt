/*
 * Holds three separate unread message counts and sums them into one total; EMPTY is the all-zero
 * instance.
 */
package com.welnotix.android.utils

data class OfflineMessage(val unreadMessageCount: Int,
                          val offlineMessageCount: Int,
                          val unAckMessageCount: Int) {

    val totalUnreadMessageCount: Int
        get() = unreadMessageCount + offlineMessageCount + unAckMessageCount

    companion object {
        val EMPTY = OfflineMessage(0, 0, 0)
    }
}
