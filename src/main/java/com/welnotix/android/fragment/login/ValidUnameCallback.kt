/*
 * Handles the reply to the account-name check. On success it shows a toast only when the result is
 * non-null and isResult is false. Failures and null results are ignored.
 */
package com.welnotix.android.fragment.login

import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.ValidUnameResult
import com.welnotix.android.utils.PromptUtils

class ValidUnameCallback : RequestCallback<ValidUnameResult> {
    override fun onRequestSuccess(result: ValidUnameResult?) {
        if (result != null && !result.isResult) {
            PromptUtils.showToast("么么账号不存在")
        }
    }

    override fun onRequestFailure(result: ValidUnameResult?) {
    }

}
