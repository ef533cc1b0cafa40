/*
 * Always calls onFailed with the result's errorMsg, which is null when the result itself is null,
 * unlike the toast variants.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class SetBackdropFailure(private val onFailed: (String?) -> Unit) : (DataResult<String>?) -> Unit {
    override fun invoke(it: DataResult<String>?) = onFailed(it?.errorMsg)
}
