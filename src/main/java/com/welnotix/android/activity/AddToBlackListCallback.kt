/*
 * Handles the reply to a request that puts a user on the black list: it reports the outcome in a
 * toast and, on success, updates the flag and buttons of the user-zone screen that owns it.
 */
package com.welnotix.android.activity

import com.welnotix.android.R
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PromptUtils

class AddToBlackListCallback(private val userZone: UserZoneActivity) :
    RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult?) {
        PromptUtils.showToast(
            userZone.getString(
                R.string.add_friend_to_black_list_success,
                userZone.mUserName
            )
        )
        // The flag is set before updateButtonStatus is called, so anything that reads it during
        // the refresh sees the new value.
        userZone.mInBlackList = true
        userZone.updateButtonStatus()
    }

    override fun onRequestFailure(result: BaseResult?) {
        // A failure only shows a toast, and the flag and buttons keep their current state.
        PromptUtils.showToast(R.string.add_friend_to_black_list_fail)
    }
}
