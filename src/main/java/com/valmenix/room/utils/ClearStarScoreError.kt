/*
 * Passes the string data result's error message, which may be null, on to the supplied failure
 * callback.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class ClearStarScoreError(
    private val onFailed: (String?) -> Unit,
) : (DataResult<String>?) -> Unit {
    override fun invoke(result: DataResult<String>?) = onFailed(result?.errorMsg)
}
