/*
 * Forwards errorMsg to onFailed on every call, and passes null when the result is null or carries
 * no message.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class StartPKFailure(private val onFailed: (String?) -> Unit) : (DataResult<String>?) -> Unit {
    override fun invoke(it: DataResult<String>?) = onFailed(it?.errorMsg)
}
