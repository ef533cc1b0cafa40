/*
 * Ignores the result and calls the onSuccess action that was supplied when the callback was
 * created.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class StartPKSuccess(private val onSuccess: () -> Unit) : (DataResult<String>) -> Unit {
    override fun invoke(it: DataResult<String>) = onSuccess()
}
