/*
 * Adds the customer-service unread count to the total from RongIMClient and publishes the sum. A
 * failed query is only logged.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.LogUtils
import io.rong.imlib.RongIMClient

/**
 * 融云总未读数回调：加上客服未读数后以 [IssueKey.ISSUE_CHAT_UNREADCOUNT] 通知（消息 tab 角标）。
 */
internal class TotalUnReadCountCallback : RongIMClient.ResultCallback<Int>() {

    override fun onSuccess(count: Int?) {
        // A null count counts as 0. For example, 5 IM unread plus 2 customer-service unread
        // publishes 7.
        val total = (count ?: 0) + ImHelper.getCustomerServiceUnreadCount()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CHAT_UNREADCOUNT, total)
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        // No notification is sent on error.
        LogUtils.d(ImHelper.TAG, "getTotalUnreadCount onError $errorCode")
    }
}
