/*
 * Listens for incoming IM messages and moves each one onto Manager's handler. There it turns
 * system-conversation command notifications into master invite, accept or recommend objects and
 * broadcasts them through DataChangeNotification. Work starts only after
 * addOnReceiveMessageListener has registered this singleton with ImHelper. onReceived then hands
 * each message to handleDoParseInMainThread, which posts doParse. The object keeps no state of its
 * own beyond that registration.
 */
package com.welnotix.android.framework.utils

import com.google.gson.reflect.TypeToken
import com.welnotix.android.cloudapi.data.Message.MasterAccept
import com.welnotix.android.cloudapi.data.Message.MasterInvite
import com.welnotix.android.cloudapi.data.Message.MasterRecommend
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.im.ChatInfoManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.CommandNotificationMessage

object RcMessageUtil : OnImReceiveMessageListener {

    val TAG = "RcMessageUtil"

    fun addOnReceiveMessageListener() {
        ImHelper.addOnReceiveMessageListener(this)
    }

    fun removeOnReceiveMessageListener() {
        ImHelper.removeOnReceiveMessageListener(this)
    }

    override fun onReceived(
        message: Message,
        left: Int,
        hasPackage: Boolean,
        offline: Boolean
    ): Boolean {
        handleDoParseInMainThread(message, left, hasPackage, offline)
        // The parse runs later on the handler, so this returns before any notification has been
        // sent.
        return false
    }

    fun handleDoParseInMainThread(
        message: Message,
        left: Int,
        hasPackage: Boolean,
        offline: Boolean
    ) {
        // Posting defers doParse to the handler's thread instead of running it on the caller's
        // thread.
        Manager.instance().handler.post(Runnable {
            doParse(
                message,
                left,
                hasPackage,
                offline
            )
        })
    }

    fun doParse(
        message: Message,
        left: Int,
        hasPackage: Boolean,
        offline: Boolean
    ) {
        LogUtils.i(TAG, "融云消息：$message")

        val mc: MessageContent? = message.content
        val conversationType: Conversation.ConversationType? = message.conversationType

        // Only SYSTEM conversations set mId to 1. Any other type leaves action empty, so the
        // dispatch below matches nothing and the message is only logged.
        var mId = -1
        if (conversationType == Conversation.ConversationType.SYSTEM){
            mId = 1
        }

        var action = ""
        var jsonData = ""

        when (mId) {
            1 -> {
                // A SYSTEM message whose content is not a CommandNotificationMessage, including
                // null content, also leaves action and jsonData empty.
                if (mc is CommandNotificationMessage) {
                    action = mc.name
                    jsonData = mc.data
                }
            }
        }
        LogUtils.i(TAG, "action:$action    融云json：$jsonData")
        // Logs the send-to-receive delay in the message's own time units, for example 1500 when
        // receivedTime exceeds sentTime by 1500.
        LogUtils.i(TAG, "融云消息时间差：${message.receivedTime - message.sentTime}")

        when (action) {
            "master_invite" -> {
                // The TypeToken gives JSONUtils the concrete MasterInvite type to build from
                // jsonData.
                val masterInvite: MasterInvite = JSONUtils.fromJsonString<MasterInvite>(
                    jsonData,
                    object : TypeToken<MasterInvite>() {}.type
                )
                ChatInfoManager.getUserInfo(
                    masterInvite.inviter_id.toString(),
                    masterInvite.inviter_name
                )
                // Invites delivered offline still look up the inviter through ChatInfoManager, but
                // they are not broadcast.
                if (!offline) {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_MASTER_INVITE, masterInvite)
                }
            }
            "master_accept" -> {
                val masterAccept: MasterAccept = JSONUtils.fromJsonString<MasterAccept>(
                    jsonData,
                    object : TypeToken<MasterAccept>() {}.type
                )
                // Unlike an invite, an accept passes the looked-up user info to addChatInfo and
                // notifies observers whether or not the message came offline.
                ChatInfoManager.addChatInfo(
                    ChatInfoManager.getUserInfo(masterAccept.invitee_id.toString(),
                        masterAccept.invitee_name)
                )
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_MASTER_ACCEPT, masterAccept)
            }
            "master_recommend" -> {
                val masterRecommend: MasterRecommend = JSONUtils.fromJsonString<MasterRecommend>(
                    jsonData,
                    object : TypeToken<MasterRecommend>() {}.type
                )
                // Recommendations received offline lead to no further work, since this
                // notification is the only thing done with them.
                if (!offline) {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_MASTER_RECOMMEND, masterRecommend)
                }
            }
        }
    }
}
