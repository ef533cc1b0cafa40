/*
 * Forwards IM message expansion updates to observers under ISSUE_IM_PRIVITE_TIPS after 500 ms,
 * adding the message id to the map, and logs each update in test mode; removals are ignored.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

class ImMessageExpansionListener : RongIMClient.MessageExpansionListener {
    override fun onMessageExpansionUpdate(data: MutableMap<String, String>?, msg: Message?) {
        if (data == null) return
        Manager.instance().handler.postDelayed({
            // Writes into the map the SDK passed in; a null msg stores the string "null".
            data["messageId"] = "${msg?.messageId}"
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_IM_PRIVITE_TIPS, data)
        }, 500)
        if (EnvironmentUtils.Config.isTestMode()) {
            LogUtils.i(
                ImHelper.TAG,
                (msg?.content as? TextMessage)?.content + "：收到私聊限制：" + msg?.expansion
            )
        }
    }

    override fun onMessageExpansionRemove(data: MutableList<String>?, msg: Message?) {

    }
}
