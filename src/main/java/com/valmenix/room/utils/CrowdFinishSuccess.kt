/*
 * Calls the supplied success callback, discarding the base result passed in.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult

internal class CrowdFinishSuccess(private val onSuccess: () -> Unit) : (BaseResult?) -> Unit {
    override fun invoke(result: BaseResult?) = onSuccess()
}
