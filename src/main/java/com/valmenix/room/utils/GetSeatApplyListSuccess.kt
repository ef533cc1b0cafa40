/*
 * Forwards the whole seat apply list result, unchanged and possibly null, to the callback, so the
 * caller must handle both the data and a null result.
 */
package com.valmenix.room.utils

import com.valmenix.room.multiroom.data.SeatApplyListResult
import com.welnotix.android.sdk.lib.request.DataResult

internal class GetSeatApplyListSuccess(
    private val onSuccess: (DataResult<SeatApplyListResult>?) -> Unit,
) : (DataResult<SeatApplyListResult>?) -> Unit {
    override fun invoke(result: DataResult<SeatApplyListResult>?) { onSuccess(result) }
}
