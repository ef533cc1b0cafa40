/*
 * Ignores the string data result and runs the supplied success callback.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class ExitRoomSuccess(private val onSuccess: () -> Unit) : (DataResult<String>?) -> Unit {
    override fun invoke(result: DataResult<String>?) = onSuccess()
}
