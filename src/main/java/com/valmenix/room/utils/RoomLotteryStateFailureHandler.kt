/*
 * Turns a failed lottery-state request into a message for onFaild, using the server message or a
 * fixed fallback when result or message is null.
 */
package com.valmenix.room.utils

import com.valmenix.live.data.LotteryState
import com.welnotix.android.sdk.lib.request.DataResult

class RoomLotteryStateFailureHandler(
    private val onFaild: (String) -> Unit
) : (DataResult<LotteryState>?) -> Unit {
    override fun invoke(result: DataResult<LotteryState>?) {
        val msg = result?.serverMsg ?: "获取福袋失败"
        onFaild(msg)
    }
}
