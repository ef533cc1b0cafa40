/*
 * Handles a failed real-name check for going live: it shows a toast, then notifies observers of
 * the verify-token key.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.result.VerifyTokenResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey

internal class VerifyLiveFailedAction(val result: VerifyTokenResult?): () -> Unit{
    override fun invoke() {
        PromptUtils.showToast("实名认证失败, 无法开启直播")
        // A null result or token sends an empty string.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_VERIFY_TOKEN, result?.verifyToken?:"")
    }
}
