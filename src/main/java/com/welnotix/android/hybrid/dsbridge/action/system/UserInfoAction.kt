/*
 * Returns the logged-in user's info to H5 as the call data, after adding the current access token
 * and the new-user flag to it.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.utils.UserUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

internal class UserInfoAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        callData.code = 0
        // With no user info the call ends here, with code 0 and the data left as sent.
        val temp = UserUtils.getUserInfo()?.data ?: return callData
        temp.setToken(UserUtils.accessToken)
        temp.setNewUser(UserUtils.isNewUser)
        (callData as CallData<Any?>).data = temp
        return callData
    }

    override val actionName: String
        get() = "meme.user.getInfo"

}
