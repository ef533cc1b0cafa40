/*
 * Ignores the base result it receives and just calls the supplied callback.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult

internal class CancelJoinSeatSuccess(
    private val onSuccess: () -> Unit,
) : (BaseResult?) -> Unit {
    override fun invoke(result: BaseResult?) = onSuccess()
}
