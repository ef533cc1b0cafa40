/*
 * Queues the young-mode guide dialog at level 3 in DialogQueueManager, which later shows and hides
 * it through the DialogController callbacks implemented here. checkYoungMode does nothing when an
 * entry for the activity is already queued, the user's youth status is 1, or the young-mode entry
 * screen is in history. The dialog and its owning activity are kept across calls until dismissal.
 * Dismissal notifies observers, advances the queue and clears the dialog, so the next check builds
 * a new one.
 */
package com.welnotix.android.utils

import android.app.Activity

import com.welnotix.android.activity.youngthMode.YoungthModeEntryActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.dialog.YoungthModeDialog

import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

object YoungModeShowUtil : DialogQueueManager.DialogController {

    private var baseDialog : BaseDialog? = null

    /**
     * Held weakly so the owning screen can be collected; a cleared reference counts as a dead
     * owner and forces a new dialog.
     */
    private var dialogActivity : WeakReference<Activity>? = null

    private var isNotifyOthers : Int = 0

    @JvmStatic
    fun checkYoungMode(activity: Activity) {
        // 已加入弹窗队列则不再添加
        if (DialogQueueManager.instance.hasAddInQueue(activity.javaClass.simpleName?: "MainActivity", 3)) return

        val userInfo = UserCache.userInfo
        val youth = userInfo?.youth

        if (userInfo != null && youth != null && youth.status == 1) {
            return
        }

        // 已经进入过青少年模式入口页，此处不再拉起
        if (ActivityManager.instance().isActivityInHistory(YoungthModeEntryActivity::class.java)) {
            return
        }
        // Reuses a pending dialog whose screen is still alive instead of building a second one.
        val owner = dialogActivity?.get()
        if (baseDialog == null || owner == null || owner.isFinishing || owner.isDestroyed) {
            baseDialog = YoungthModeDialog(activity).bindInfo(YoungthModeDialog.DIALOG_TYPE_GUIDE)
            dialogActivity = WeakReference(activity)
        }

        baseDialog?.let { youngthModeDialog ->
            val dialogLevelConfig = DialogLevelConfig()
            // The activity simple name and level 3 must match those given to hasAddInQueue and
            // postDismissMessage, so the queue treats all three calls as one entry.
            dialogLevelConfig.activityName = activity.javaClass.simpleName ?: "MainActivity"
            dialogLevelConfig.level = 3
            dialogLevelConfig.duration = 1000
            DialogQueueManager.instance.addQueue(this@YoungModeShowUtil, dialogLevelConfig)
            // Set again on every call, replacing the earlier listener on a reused dialog.
            youngthModeDialog.setOnDismissListener {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_YOUNGDIALOG_DISMISS)
                DialogQueueManager.instance.postDismissMessage(activity.javaClass.simpleName?:"MainActivity", 3)
                baseDialog = null
            }
        }
    }

    @JvmStatic
    fun isShowing(checkIndex: Int) : Boolean{
        // Stores checkIndex in isNotifyOthers and returns false when no dialog exists.
        isNotifyOthers = checkIndex
        return baseDialog?.isShowing ?: false
    }

    override fun doShowAction(config: DialogLevelConfig) {
        baseDialog?.show()
    }

    override fun doDismissAction() {
        baseDialog?.dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return baseDialog?.isShowing ?: false
    }
}
