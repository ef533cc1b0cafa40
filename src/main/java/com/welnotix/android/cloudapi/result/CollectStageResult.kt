/*
 * Holds a mutable boolean result over BaseResult, defaulting to false.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

data class CollectStageResult(
        var result: Boolean = false
):BaseResult()
