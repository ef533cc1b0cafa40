/*
 * Answers every user-info lookup with null; for a non-null id it logs the id and passes it,
 * converted by AppUtils.toLong, to ImHelper.refreshZoneUserInfo.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.AppUtils

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

class ImUserInfoProvider : RongIM.UserInfoProvider {
    //获取userId对应的用户信息
    override fun getUserInfo(userId: String?): UserInfo? {
        if (userId != null) {
            LogUtils.d(ImHelper.TAG, "getUserInfo:userId=$userId")
            ImHelper.refreshZoneUserInfo(AppUtils.toLong(userId))
        }
        return null
    }
}
