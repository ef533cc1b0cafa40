/*
 * Sends the seat apply list result's error message, null if the result or message is missing, to
 * the failure callback.
 */
package com.valmenix.room.utils

import com.valmenix.room.multiroom.data.SeatApplyListResult
import com.welnotix.android.sdk.lib.request.DataResult

internal class GetSeatApplyListError(
    private val onFailed: (String?) -> Unit,
) : (DataResult<SeatApplyListResult>?) -> Unit {
    override fun invoke(result: DataResult<SeatApplyListResult>?) = onFailed(result?.errorMsg)
}
