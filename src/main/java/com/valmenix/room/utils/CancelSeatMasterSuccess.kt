/*
 * Ignores the string data result and calls the supplied callback with no arguments.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class CancelSeatMasterSuccess(
    private val onSuccess: () -> Unit,
) : (DataResult<String>?) -> Unit {
    override fun invoke(result: DataResult<String>?) = onSuccess()
}
