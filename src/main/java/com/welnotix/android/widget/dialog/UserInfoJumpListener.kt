/*
 * Reacts to leaving for another live room from the user info dialog. On success it broadcasts a
 * notice that dismisses the rank dialog and closes this dialog, while the other two outcomes do
 * nothing.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey

class UserInfoJumpListener(private val userInfoDialog: UserInfoDialogNew) : GoLiveRoomListener{
    override fun jumpSuccess() {
        // 关闭打开页面的所有对话框
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
        userInfoDialog.dismiss()
    }

    override fun hasInRoom() {
    }

    override fun jumpFailed() {
    }
}
