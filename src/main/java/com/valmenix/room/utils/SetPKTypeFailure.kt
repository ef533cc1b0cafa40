/*
 * Passes the failed result's errorMsg to onFailed, and passes null when the result is null or has
 * no message.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class SetPKTypeFailure(private val onFailed: (String?) -> Unit) : (DataResult<String>?) -> Unit {
    override fun invoke(it: DataResult<String>?) = onFailed(it?.errorMsg)
}
