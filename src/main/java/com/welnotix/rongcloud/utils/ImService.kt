/*
 * Implements HandleImsevice by forwarding most calls to ImHelper, so other modules can reach the
 * IM layer through the router service interface. Three methods do more than forward. isConnected
 * calls ImHelper.checkConnStatus(true) when disconnected. closeImActivity finishes the
 * conversation or conversation-list activity chosen by index. openImPrivate starts a private
 * RongIM conversation with display flags in a Bundle.
 */
package com.welnotix.rongcloud.utils

import android.content.Context
import android.os.Bundle

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.router.service.HandleImsevice
import com.welnotix.rongcloud.activity.ImConverActivity
import com.welnotix.rongcloud.activity.ImConverListActivity

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * im模块实现imsevice
 */
class ImService : HandleImsevice {
    override fun sendTextMessage(targetId: String, msg: String) {
        ImHelper.sendTextMessage(targetId, msg)
    }

    override fun sendCmdMessage(targetId: String, name: String, data: String, isSave: Boolean) {
        ImHelper.sendCmdMessage(targetId, name, data, isSave)
    }

    override fun logout() {
        ImHelper.logout()
    }

    /**
     * Does nothing; no setup is needed before the other methods.
     */
    override fun init(context: Context?) {
    }

    override fun connect(token: String) {
        ImHelper.connect(token)
    }

    override fun getConnectCount(): Int {
        return ImHelper.connectCount
    }

    override fun cacheUserSystem() {
        ImHelper.cacheUserSystem()
    }

    override fun insertIncomingMessage(senderUserId: String, message: String) {
        ImHelper.insertIncomingMessage(senderUserId, message)
    }

    override fun isConnected(): Boolean {
        // Returns the state read before checkConnStatus runs, so a connection restored by that
        // call shows only on the next query.
        val connected = ImHelper.isConnected()
        if (!connected) {
            ImHelper.checkConnStatus(true)
        }
        return connected
    }

    override fun closeImActivity(activityIndex: Int) {
        // 1: 关闭会话详情页, 0: 关闭会话列表页
        when (activityIndex) {
            // Finishes the activity found in ActivityManager history, if any; indexes other than 0
            // and 1 are ignored.
            1 -> ActivityManager.instance()
                .getActivityInHistory(ImConverActivity::class.java)?.let { activity -> activity.finish() }
            0 -> ActivityManager.instance()
                .getActivityInHistory(ImConverListActivity::class.java)?.let { activity -> activity.finish() }
        }
    }

    override fun clearMessagesUnreadStatus(targetId: String) {
        ImHelper.clearMessagesUnreadStatus(targetId)
    }

    override fun openImPrivate(tagetId: String, isFull: Boolean) {
        val mBundle = Bundle()
        // isFull maps to 1, otherwise 2.
        mBundle.putInt("Intent_imScreen", if (isFull) 1 else 2) //控制im页面的展示方式
        mBundle.putBoolean("Intent_showback", true) //是否展示back

        //内部使用
        mBundle.putInt("Intent_resumeFrom", 1)
        // Started from ActivityManager's current activity with an empty title and the bundle flags
        // above.
        RongIM.getInstance().startConversation(
            ActivityManager.instance().currentActivity,
            Conversation.ConversationType.PRIVATE,
            tagetId,
            "",
            mBundle
        )
    }
}
