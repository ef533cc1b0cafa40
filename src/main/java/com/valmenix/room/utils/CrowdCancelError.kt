/*
 * Forwards the base result's error message, which may be null, to the failure callback.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult

internal class CrowdCancelError(private val onFailed: (String?) -> Unit) : (BaseResult?) -> Unit {
    override fun invoke(result: BaseResult?) = onFailed(result?.errorMsg)
}
