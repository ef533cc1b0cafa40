/*
 * A per-user show counter and last-show time, saved as the JSON that toString returns.
 */
package com.welnotix.android.activity.mobile.room

import com.welnotix.android.sdk.lib.util.JSONUtils
import java.io.Serializable

class FollowGuideShowRecord : Serializable {
    var showCount = 0
    var lastShowTime = System.currentTimeMillis()
    override fun toString(): String {
        return JSONUtils.toJsonString(this)
    }
}
