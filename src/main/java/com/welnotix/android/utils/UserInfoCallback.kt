/*
 * Stores fetched user info through UserUtils before passing it to the optional callback; a failed
 * request reaches the callback without being stored.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class UserInfoCallback(private val callback: ((UserInfoResult?) -> Unit)?) :
    RequestCallback<UserInfoResult> {
    override fun onRequestSuccess(result: UserInfoResult?) {
        UserUtils.addUserInfo(result!!)
        callback?.invoke(result)
    }

    override fun onRequestFailure(result: UserInfoResult?) {
        callback?.invoke(result)
    }
}
