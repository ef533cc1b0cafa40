/*
 * Shows in-app pop-ups for incoming IM messages, drawn over the decor view of the activity
 * currently in front. init and unInit register and remove this object as a receive listener, and
 * onReceived filters each message by the current activity's simple class name. A "ReyunRecommend"
 * command message leads to showStarInviteView, and a text message leads to addMessage. Both run
 * their view work through executeMain and keep at most one view of each kind per decor view, found
 * again through view tags keyed by string resource IDs. IsMessageTabShowing and delMsgs are state
 * that onReceived only reads.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valmenix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.cloudapi.data.RecommendStarInfo
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.MessageUtils
import com.welnotix.android.framework.support.im.OnImReceiveMessageListener
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.rongcloud.view.AppIdleStarNotificationView
import com.welnotix.rongcloud.view.AppNotificationView
import com.welnotix.rongcloud.view.StarInvitNotificationView
import io.rong.imlib.model.Message
import io.rong.message.CommandMessage
import io.rong.message.TextMessage
import kotlin.jvm.JvmStatic

/**
 * ImAppNotificationManager-应用级别的Im消息通知
 */
object ImAppNotificationManager : OnImReceiveMessageListener {
    /**
     * When this is true and the current activity is MainActivity, onReceived shows no text pop-up.
     */
    var IsMessageTabShowing = false

    /**
     * Maps a target ID to a cutoff time, and onReceived drops messages from that target sent
     * before the cutoff.
     */
    var delMsgs: MutableMap<String, Long> = LinkedHashMap()

    @JvmStatic
    fun init() {
        ImHelper.addOnReceiveMessageListener(ImAppNotificationManager)
    }

    @JvmStatic
    fun unInit() {
        ImHelper.removeOnReceiveMessageListener(ImAppNotificationManager)
    }

    fun addMessage(message: Message) {
        // Nothing is shown when the private push setting is off or MessageUtils marks the message
        // as hidden.
        if (!ShowConfig.isPrivatePushNotifyOpen() || MessageUtils.checkMsgIsHide(message)) {
            return
        }
        // The activity and decor view are read inside the main-thread block, so the pop-up lands
        // on whichever activity is in front when the block runs.
        Manager.instance().executeMain {
            val currentActivity = ActivityManager.instance().currentActivity
            if (currentActivity?.window == null || currentActivity.window.decorView == null) {
                return@executeMain
            }
            val decorView = currentActivity.window.decorView
            val messageContent = message.content

            val className = ActivityManager.instance().currentActivity!!.javaClass.simpleName
            //创建免费播放的主播
            if (messageContent is TextMessage) {
                val msg = messageContent.extra
                // Only on MainActivity: a text message whose non-empty extra JSON parses to an
                // ImExtraData that reports a free user gets the idle-star view at the top, not the
                // normal pop-up.
                if (msg != null && msg.isNotEmpty() && className == "MainActivity") {
                    val extraData = JSONUtils.fromJsonString(messageContent.extra, ImExtraData::class.java)
                    if (extraData != null && extraData.isFreeUser()) {
                        showIdleView(decorView.context, decorView, message)
                        return@executeMain
                    }
                }
            }

            // The decor view's tag under R.string.no_data holds the one AppNotificationView. If
            // one exists it is cleared and shown again instead of adding a second view.
            val appNotificationViewTag = decorView.getTag(R.string.no_data)
            if (appNotificationViewTag != null && appNotificationViewTag is AppNotificationView) {
                appNotificationViewTag.clear()
                appNotificationViewTag.show(message)
                return@executeMain
            }
            val view = AppNotificationView(decorView.context)
            // A new view starts INVISIBLE before show is called on it.
            view.visibility = View.INVISIBLE
            decorView.setTag(R.string.no_data, view)
            (decorView as ViewGroup).addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
                bottomMargin = DisplayUtils.dp2px( 150)
            })
            view.show(message)
        }
    }

    /**
     * 播放创建房间主播的免费提醒
     */
    private fun showIdleView(context: Context, root: View, message: Message) {
        // This uses the same reuse-by-tag pattern under R.string.app_name, so the idle-star view
        // and the normal pop-up can both sit on one decor view.
        val idleViewTag = root.getTag(R.string.app_name)
        if (idleViewTag != null && idleViewTag is AppIdleStarNotificationView) {
            idleViewTag.clear()
            idleViewTag.show(message)
            return
        }
        val view = AppIdleStarNotificationView(context)
        root.setTag(R.string.app_name, view)
        (root as ViewGroup).addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP
        })
        view.show(message)
    }

    private fun showStarInviteView(data: RecommendStarInfo) {
        Manager.instance().executeMain {
            val currentActivity = ActivityManager.instance().currentActivity
            if (currentActivity?.window == null || currentActivity.window.decorView == null) {
                return@executeMain
            }
            val decorView = currentActivity.window.decorView
            // The tag key here differs from the other two, so the invite view has its own single
            // instance per decor view.
            val viewTag = decorView.getTag(R.string.app_name_yhxfpay)
            if (viewTag != null && viewTag is StarInvitNotificationView) {
                viewTag.clear()
                viewTag.show(data)
                return@executeMain
            }
            val view = StarInvitNotificationView(decorView.context)
            decorView.setTag(R.string.app_name_yhxfpay, view)
            (decorView as ViewGroup).addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.TOP
            })
            view.show(data)
        }
    }

    /**
     * Every path returns false.
     */
    override fun onReceived(message: Message, nLeft: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        val activity = ActivityManager.instance().currentActivity
        if (activity != null) {
            val className = activity.javaClass.simpleName
            // Outside BroadCastRoomActivity, a "ReyunRecommend" command's data is parsed into
            // RecommendStarInfo and shown only if parsing gives a result. The method then returns
            // either way, so the command never reaches the text path.
            if (className != "BroadCastRoomActivity" && message.content is CommandMessage) {
                if ((message.content as CommandMessage).name == "ReyunRecommend") {
                    val data = JSONUtils.fromJsonString(
                        (message.content as? CommandMessage)?.data,
                        RecommendStarInfo::class.java
                    )
                    if (data != null) {
                        showStarInviteView(data)
                    }
                    return false
                }
            }

            // Text pop-ups are suppressed on the room and conversation screens, and on
            // MainActivity while the message tab is showing.
            if (className != "MultiPlayerRoomActivity"
                && className != "BroadCastRoomActivity"
                && className != "ImConverActivity"
                && className != "ImConverListActivity"
                && (className != "MainActivity" || !IsMessageTabShowing)
            ) {
                val delTime: Long? = delMsgs[message.targetId]
                // For example, with delMsgs["42"] = 1000, a message from 42 sent at 900 is dropped
                // and one sent at 1000 passes.
                if (delTime != null && message.sentTime < delTime) return false
                // The user's own messages are skipped by comparing the sender ID with
                // UserUtils.userId as a string.
                if (message.senderUserId == UserUtils.userId.toString()) return false
                if (message.content is TextMessage) {
                    addMessage(message)
                }
            }
        }
        return false
    }

}
