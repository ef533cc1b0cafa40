/*
 * Runs 100 ms after the gift button click. It builds a To target from the selected user and
 * LiveCommonData's gift target list. It then broadcasts the rank dialog dismissal and then
 * SELECT_SEND_GIFT with that target. Last, it dismisses StarInfoDialog.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.AudienceUtils

internal class StarInfoSendGiftRunnable(private val outer: StarInfoSendGiftClickListener) : Runnable {

    override fun run() {
        val to: To = AudienceUtils.addChatTarget(outer.outer.mSelectedUserInfo, LiveCommonData.getGiftTargetList())
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, to)
        outer.outer.dismiss()
    }
}
