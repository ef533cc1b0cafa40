/*
 * Accepts a result and ignores it, so a caller can fill a required callback slot.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal object SeatTurnOnInviteNoop : (DataResult<String>) -> Unit {
    override fun invoke(it: DataResult<String>) = Unit
}
