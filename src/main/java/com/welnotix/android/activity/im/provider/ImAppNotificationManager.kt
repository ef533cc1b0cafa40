/*
 * Watches incoming IM messages and shows a pop-up notification for private text messages over the
 * current activity. register adds this object as a receive listener and unregister removes it.
 * onReceived filters each message by current screen, a per-target sent-time cutoff and sender.
 * handleNotification then checks the push switch and the message filter and posts
 * showNotificationView, which reuses or creates one AppNotificationView per window. The suppress
 * flag and the cutoff map are shared state that other callers change through the accessors.
 */
package com.welnotix.android.activity.im.provider

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.rongcloud.activity.ImConverActivity
import com.welnotix.rongcloud.activity.ImConverListActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.MessageUtils
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.widget.AppNotificationView
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

object ImAppNotificationManager : OnImReceiveMessageListener {

    /**
     * When true, no notifications appear while MainActivity is the current activity.
     */
    private var suppressInMain = false

    /**
     * Maps a target id to a sent time, and messages from that target sent earlier than it are not
     * shown. The getter returns this map itself, so callers add and change entries directly.
     */
    private val sentTimeByTarget = mutableMapOf<String, Long>()

    @JvmStatic
    fun register() {
        ImHelper.instance.addOnReceiveMessageListener(this)
    }

    @JvmStatic
    fun unregister() {
        ImHelper.instance.removeOnReceiveMessageListener(this)
    }

    /**
     * 在当前页面显示消息通知
     */
    private fun showNotificationView(message: Message) {
        ActivityManager.instance().currentActivity?.window?.apply {
            val dv = decorView
            // The decor view's tag under R.string.no_data holds the window's notification view, so
            // later messages reuse it after hiding the current one instead of adding another view.
            val notificationView = dv.getTag(R.string.no_data)
            if (notificationView != null && notificationView is AppNotificationView) {
                notificationView.hide()
                notificationView.showMessage(message)
            } else {
                // A new view starts invisible and is anchored bottom-right, 150dp above the bottom
                // edge.
                val view = AppNotificationView(dv.context!!)
                view.visibility = View.INVISIBLE
                decorView.setTag(R.string.no_data, view)
                (dv as ViewGroup).addView(view, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.RIGHT or Gravity.BOTTOM
                    bottomMargin = DisplayUtils.dp2px(150)
                }
                )
                view.showMessage(message)
            }
        }
    }

    fun handleNotification(message: Message) {
        // 私信
        if (ShowConfig.isPrivatePushOpen && !MessageUtils.instance.isFiltered(message)) {
            // The view work is posted through Manager rather than run inside the receive callback.
            val runnable = { showNotificationView(message) }
            Manager.instance().post(runnable)
        }
    }

    fun getSentTimeByTarget(): MutableMap<String, Long> {
        return sentTimeByTarget

    }

    fun setSuppressInMain(suppress: Boolean) {
        suppressInMain = suppress

    }

    fun isSuppressInMain(): Boolean {
        return suppressInMain

    }

    override fun onReceived(
        message: Message,
        left: Int,
        hasPackage: Boolean,
        offline: Boolean
    ): Boolean {
        val activity = ActivityManager.instance().currentActivity
        // No notification when there is no current activity, in the broadcast room, in either
        // conversation screen, or in MainActivity while suppression is on.
        var show = activity != null
                && activity !is BroadCastRoomActivity
                && activity !is ImConverActivity
                && activity !is ImConverListActivity
                && !(activity is MainActivity && isSuppressInMain()
                )
        val time: Long? = getSentTimeByTarget()[message.targetId]
        // The comparison is strict: with a stored time of 1000, a message sent at 900 is hidden
        // and one sent at 1000 still shows.
        if (time != null && message.sentTime < time) {
            show = false
        }
        if (message.senderUserId == UserUtils.userId.toString()) {
            show = false
        }

        // Only text messages that passed every check reach handleNotification.
        if (message.content is TextMessage && show) {
            handleNotification(message)
        }
        // Returns false whether or not a notification was shown.
        return false
    }
}
