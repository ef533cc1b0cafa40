/*
 * Always invokes onFailed with the result's errorMsg, or with null when the result is null.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class SubmitFailure(private val onFailed: (String?) -> Unit) : (DataResult<String>?) -> Unit {
    override fun invoke(it: DataResult<String>?) = onFailed(it?.errorMsg)
}
