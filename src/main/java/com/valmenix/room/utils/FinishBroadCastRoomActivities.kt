/*
 * Finishes each activity in ActivityManager.mActivities whose class name contains
 * BroadCastRoomActivity, logging it first.
 */
package com.valmenix.room.utils

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.util.LogUtils

object FinishBroadCastRoomActivities: () -> Unit {
    override fun invoke() {
        // A null mActivities means nothing is finished; matching is a substring test on the fully
        // qualified class name.
        ActivityManager.mActivities?.forEach { activity ->
            val activityName = activity::class.java.name
            if (activityName.contains("BroadCastRoomActivity")) {
                LogUtils.e(MultiStreamManager.TAG,"心跳失败，主动退出直播间，activity is ${activity::class.java.name}")
                activity.finish()
            }
        }
    }

}
