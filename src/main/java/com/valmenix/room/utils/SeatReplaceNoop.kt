/*
 * Accepts a BaseResult and ignores it, for callers that need no reaction to that outcome.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult

internal object SeatReplaceNoop : (BaseResult) -> Unit {
    override fun invoke(it: BaseResult) = Unit
}
