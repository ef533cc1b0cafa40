/*
 * Wraps a send-gift action so observers are told to show the combo click animation right after it
 * runs.
 */
package com.welnotix.android.utils

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey

class CanSendGiftDialogAction(private val sendGift: () -> Unit): () -> Unit {
    override fun invoke() {
        sendGift()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_COMBO_CLICK_ANIM)
    }
}
