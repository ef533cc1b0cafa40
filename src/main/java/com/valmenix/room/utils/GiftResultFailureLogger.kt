/*
 * Stateless handler that logs a gift-fetch failure message at info level under the gift manager's
 * tag.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.util.LogUtils

object GiftResultFailureLogger : (String) -> Unit {
    override fun invoke(message: String) {
        LogUtils.i(GiftManager.TAG, "获取礼物失败$message")
    }
}
