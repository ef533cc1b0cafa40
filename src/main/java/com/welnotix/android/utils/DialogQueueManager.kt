/*
 * Keeps, per screen name, a queue of dialogs ordered by integer level and shows them one at a time
 * on the main thread. A screen must call register first, which creates both its TreeMap of queued
 * dialogs and its list of pending handler messages; addQueue stores entries only for registered
 * screens. execute schedules a SHOW message for the lowest level after that entry's duration,
 * unless a queued dialog is already showing. When a dialog closes, the dismiss listeners post a
 * DISMISS message whose handling drops that level and calls execute again, so the next level
 * follows.
 */
package com.welnotix.android.utils

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.PopupWindow
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.TreeMap
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * @Description 添加到队列的弹框优先级管理类
 */

class DialogQueueManager private constructor() : Handler.Callback {
    companion object {
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // Created once on first access; the synchronized lazy guards only this creation, not
            // the maps below.
            DialogQueueManager()
        }
    }

    /**
     * Message what codes; handleMessage tells SHOW from DISMISS by them, and execute cancels only
     * SHOW messages.
     */
    val SHOW = 1
    val DISMISS = 2

    val TAG = "DialogQueueManager"

    /**
     * 每个界面的弹框队列管理类，按弹框等级保存
     */
    private val activityMap: MutableMap<String, TreeMap<Int, DialogSub>> = mutableMapOf()
    /**
     * Messages sent but not yet handled, per screen, kept so clearQueue and unregister can cancel
     * them by their obj; handleMessage takes each one out when it runs.
     */
    private val messageMap: MutableMap<String, MutableList<Message>> = mutableMapOf()

    /**
     * Bound to the main looper, so doShowAction and the dismiss chain run on the main thread
     * whichever thread posts.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper(), this)

    /**
     * 弹框入队列
     * @param dialogController 弹框控制
     * @param dialogLevelConfig 弹框管理队列配置
     */
    fun addQueue(dialogController: DialogController, dialogLevelConfig: DialogLevelConfig) {
        LogUtils.e(TAG, "addQueue  ${dialogLevelConfig.level}")
        if (dialogLevelConfig.activityName.isEmpty()) {
            return
        }
        // A second entry with the same level for the same screen is ignored, so the first
        // controller stays queued.
        if (activityMap[dialogLevelConfig.activityName]?.containsKey(dialogLevelConfig.level) == true) {
            LogUtils.e(TAG, "addQueue  包含${dialogLevelConfig.level}：不再加入")
            return
        }

        val dialogCon = DialogSub()
        dialogCon.dialogController = dialogController
        dialogCon.config = dialogLevelConfig

        // For a screen never passed to register the lookup is null, so nothing is stored and the
        // execute call below finds no queue.
        activityMap[dialogLevelConfig.activityName]?.put(dialogLevelConfig.level, dialogCon)
        execute(dialogLevelConfig.activityName)
    }

    private fun findDialogController(activityName: String, level: Int): DialogSub? {
        return activityMap[activityName]?.get(level)
    }

    fun hasAddInQueue(activityName: String, level: Int): Boolean {
        return findDialogController(activityName, level) != null
    }

    /**
     * 执行弹框队列的第一个弹框的显示
     */
    fun execute(activityName: String) {
        // While any queued dialog of this screen reports it is showing, nothing is scheduled; the
        // next dismiss runs execute again.
        activityMap[activityName]?.let {
            it.forEach { entry ->
                if (entry.value.dialogController.checkIsShowing()) {
                    return
                }
            }

            // Cancels pending SHOW messages so at most one waits at a time; a newly added lower
            // level thus replaces a delayed higher one. DISMISS messages stay.
            messageMap[activityName]?.removeAll { m ->
                if (m.what == SHOW && m.obj != null) {
                    mHandler.removeMessages(SHOW, m.obj)
                    true
                } else false
            }

            if (!it.isEmpty()) {
                // TreeMap keys ascend, so the smallest level wins: with levels 1 and 3 queued,
                // level 1 shows first and 3 only after 1 is dismissed.
                val first: DialogSub? = it[it.firstKey()]
                val msg = Message.obtain()
                msg.what = SHOW
                msg.obj = first

                addToMessageList(activityName, msg)

                // Delay in milliseconds comes from the chosen entry's config.
                val duration = if (first != null) first.config.duration else 0L

                //使用handler来管理弹框显示，如果 duration 为0，那么就立即显示
                mHandler.sendMessageDelayed(msg, duration)
            }
        }

    }

    private fun addToMessageList(activityName: String, msg: Message) {
        messageMap[activityName]?.add(msg)
    }

    private fun removeToMessageList(activityName: String, msg: Message) {
        messageMap[activityName]?.remove(msg)
    }

    /**
     * Only drops the entry; no message is cancelled and execute is not called.
     */
    fun removeQueue(activityName: String, level: Int) {
        activityMap[activityName]?.remove(level)
    }

    /**
     * 注册管理界面id，这里是界面名称
     * @param activityName 界面名称
     */
    fun register(activityName: String) {
        LogUtils.i(TAG, "register  界面${activityName}")
        // Registering twice keeps the existing queue and message list.
        if (!activityMap.containsKey(activityName)) {
            val dialogControlTreeMap: TreeMap<Int, DialogSub> = TreeMap()
            activityMap[activityName] = dialogControlTreeMap
        }
        if (!messageMap.containsKey(activityName)) {
            val messageList: MutableList<Message> = mutableListOf()
            messageMap[activityName] = messageList
        }
    }

    /**
     * 取消注册管理界面id，这里是界面名称
     * @param activityName 界面名称
     */
    fun unregister(activityName: String) {
        LogUtils.i(TAG, "unregister  界面${activityName}")

        if (messageMap.containsKey(activityName)) {
            messageMap[activityName]?.forEach {
                // Removes every handler message whose obj is that DialogSub, SHOW and DISMISS
                // alike.
                mHandler.removeCallbacksAndMessages(it.obj)
            }
            messageMap.remove(activityName)
        }
        if (activityMap.containsKey(activityName)) {
            activityMap[activityName]?.let {
                activityMap.remove(activityName)
            }

        }
    }

    /**
     * 清空管理界面对应的队列
     * @param activityName 界面名称
     */
    fun clearQueue(activityName: String) {
        LogUtils.i(TAG, "clearQueue  界面${activityName}")

        if (messageMap.containsKey(activityName)) {
            messageMap[activityName]?.forEach {
                mHandler.removeCallbacksAndMessages(it.obj)
            }
            messageMap[activityName]?.clear()
        }

        if (activityMap.containsKey(activityName)) {
            activityMap[activityName]?.let {
                it.forEach {
                    if (it.value.dialogController.checkIsShowing()) {
                        //关闭当前弹框
                        it.value.dialogController.doDismissAction()
                    }

                }
                // Showing dialogs get doDismissAction first; once the queue is emptied, any
                // DISMISS later handled for these entries finds nothing and schedules no new
                // dialog.
                it.clear()
            }
        }
    }

    /**
     * 弹框关闭后处理
     * @param activityName 界面名称
     * @param level  弹框显示级别
     */
    fun onQueueDismissAction(activityName: String, level: Int) {
        // Removal comes first so execute no longer sees the closed dialog and picks the next
        // lowest level.
        removeQueue(activityName, level)
        //对弹框队列进行处理
        execute(activityName)
    }

    /**
     * 弹框关闭
     *
     * @param activityName 界面名称
     * @param level 弹框显示级别
     */
    fun postDismissMessage(activityName: String, level: Int) {
        val dialogController: DialogSub? = findDialogController(activityName, level)
        val msg = Message.obtain()
        msg.obj = dialogController
        msg.what = DISMISS
        // With no queued entry the message carries a null obj; it is not tracked, and
        // handleMessage ignores it.
        if (dialogController != null) {
            addToMessageList(activityName, msg)
        }
        // Posted rather than handled inline, so the dismiss is processed later in the main
        // looper's order.
        mHandler.sendMessage(msg)
    }

    /**
     * 弹框关闭
     *
     * @param config
     */
    fun postDismissMessage(config: DialogLevelConfig) {
        val activityName = config.activityName
        postDismissMessage(activityName, config.level)
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == SHOW) {
            if (msg.obj != null) {
                val dialogSub = msg.obj as DialogSub
                if (!dialogSub.dialogController.checkIsShowing()) {
                    dialogSub.dialogController.doShowAction(dialogSub.config)
                }
                removeToMessageList(dialogSub.config.activityName, msg)
                LogUtils.e(TAG, "SHOW  ${dialogSub.config.activityName}  ${dialogSub.config.level}")


            }
        } else if (msg.what == DISMISS) {
            if (msg.obj != null) {
                val dialogSub = msg.obj as DialogSub
                // This may already schedule the next SHOW before the DISMISS message is dropped
                // from the tracked list below.
                onQueueDismissAction(dialogSub.config.activityName, dialogSub.config.level)
                removeToMessageList(dialogSub.config.activityName, msg)
                LogUtils.e(TAG, "DISMISS  ${dialogSub.config.activityName}  ${dialogSub.config.level}")

            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false
    }

    /**
     * Pairs a controller with its config; private, so only addQueue creates it.
     */
    private inner class DialogSub {
        lateinit var dialogController: DialogController
        lateinit var config: DialogLevelConfig
    }

    interface DialogController {

        /**
         * 弹框显示时候的处理，例如：动画等
         *
         * @param config 弹框配置
         */
        fun doShowAction(config: DialogLevelConfig)

        /**
         * 弹框关闭时的处理
         */
        fun doDismissAction()

        /**
         * Checked by execute, clearQueue and handleMessage; while any queued entry returns true,
         * the queue holds back.
         */
        fun checkIsShowing(): Boolean
    }

    /**
     * Runs the caller's listener first, then posts DISMISS for config, which advances the queue.
     */
    internal inner class PopupWindowDismissListener(var config: DialogLevelConfig, var dismissListener: PopupWindow.OnDismissListener?) : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            dismissListener?.onDismiss()
            postDismissMessage(config)
        }

    }

    /**
     * Same chaining as the PopupWindow listener, for Dialog dismissals.
     */
    internal inner class DialogDismissListener(var config: DialogLevelConfig, var dismissListener: DialogInterface.OnDismissListener?) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            dismissListener?.onDismiss(dialog)
            postDismissMessage(config)
        }

    }
}
