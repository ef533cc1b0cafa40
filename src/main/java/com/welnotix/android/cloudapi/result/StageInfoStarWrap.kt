/*
 * Result wrapping a list of StageStar items, which has no default value.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

data class StageInfoStarWrap(var items: List<StageStar>) : BaseResult()
