/*
 * Passes the lottery-state payload to onSuccess; a null result passes null, so the callback must
 * handle missing data.
 */
package com.valmenix.room.utils

import com.valmenix.live.data.LotteryState
import com.welnotix.android.sdk.lib.request.DataResult

class RoomLotteryStateSuccessHandler(
    private val onSuccess: (LotteryState?) -> Unit
) : (DataResult<LotteryState>?) -> Unit {
    override fun invoke(result: DataResult<LotteryState>?) {
        onSuccess(result?.data)
    }
}
