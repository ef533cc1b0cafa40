/*
 * Shows the daily user task list as a full-width dialog at the bottom of the screen inside a live
 * room. It listens for a dismiss issue so other code can close it. Each show() starts the embedded
 * UserTaskView and reports a screen view. dismiss() destroys that view and stops listening for the
 * issue.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.widget.UserTaskView

/**
 * 用户任务弹窗
 *
 */
class UserTaskListDialog(private val mContext: Context) : BaseDialog(mContext,R.layout.task_everyday_layout_in_live,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM), OnDataChangeObserver {

    private var userTaskView: UserTaskView

    init {
        // Sets a custom window animation and a transparent background, and sets the dim to 0 so
        // the room behind stays undimmed.
        val window = getWindow()
        window?.setWindowAnimations(R.style.mobileGiftDialogWindowAnim)
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.dimAmount = 0f
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes = lp

        userTaskView = findViewById<UserTaskView>(R.id.UserTaskRListView)
        // The observer is added once, here in the constructor, but it is removed on every
        // dismiss().
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS,this)
        UserTaskManager.instance().setIsInLive(true)
    }

    /**
     * Any issue other than the dismiss key is ignored.
     */
    override fun onDataChanged(issue: IssueKey, o: Any?) {
        if (IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS == issue){
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // The in-live flag is set again here as well as in the constructor. The task view is then
        // started with onCrerate and onResume, in that order, on every show.
        UserTaskManager.instance().setIsInLive(true)
        userTaskView.onCrerate()
        userTaskView.onResume()
        SensorsUtils.instance.reportAppViewScreen("Atc060")
    }

    override fun dismiss() {
        super.dismiss()
        // Tears the task view down after the window is closed, so a later show() has to start it
        // again.
        userTaskView.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
    }
}
