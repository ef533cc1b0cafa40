/*
 * Success callback that discards the result and runs the onSuccess action it was built with.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class SetPKTypeSuccess(private val onSuccess: () -> Unit) : (DataResult<String>) -> Unit {
    override fun invoke(it: DataResult<String>) = onSuccess()
}
