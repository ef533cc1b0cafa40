/*
 * Toasts a message and finishes the current activity when the user-limit data says the user is
 * blocked or kicked.
 */
package com.valmenix.room.utils

import com.valmenix.room.permissions.data.RoomUserLimit
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

internal object CheckUserLimitResult : (DataResult<RoomUserLimit>?) -> Unit {
    override fun invoke(result: DataResult<RoomUserLimit>?) {
        val limit = result?.data ?: return
        // A null result or null data returns early; block is checked before kick, so it wins, and
        // neither flag changes nothing.
        when {
            limit.block -> {
                toast("您已被拉黑，无法进入该派对")
                ActivityManager.instance().currentActivity?.finish()
            }
            limit.kick -> {
                toast("您已被踢出派对，暂时无法进入该派对")
                ActivityManager.instance().currentActivity?.finish()
            }
        }
    }
}
