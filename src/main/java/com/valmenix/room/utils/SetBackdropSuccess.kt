/*
 * Ignores the returned result and calls the onSuccess action passed to the constructor.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

internal class SetBackdropSuccess(private val onSuccess: () -> Unit) : (DataResult<String>) -> Unit {
    override fun invoke(it: DataResult<String>) = onSuccess()
}
