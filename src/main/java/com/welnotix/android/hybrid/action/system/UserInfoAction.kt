/*
 * Answers the web page's user info request from the cached user, adding the current access token
 * and new-user flag before returning it as the call data.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.UserCache

class UserInfoAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        // Code is 0 even with no cached user, in which case data is left as the caller sent it.
        callData.code = 0
        val userInfo: UserInfo? = UserCache.userInfo
        if (userInfo != null) {
            userInfo.token = UserUtils.accessToken
            userInfo.isNewUser = UserUtils.isNewUser
            (callData as CallData<Any?>).data = userInfo
        }
        return callData
    }

    override val actionName: String
        get() = "meme.user.getInfo"
}
