/*
 * Wraps one boolean result over BaseResult, defaulting to false.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

data class AgeValidResult(
        val result: Boolean = false
) : BaseResult()
