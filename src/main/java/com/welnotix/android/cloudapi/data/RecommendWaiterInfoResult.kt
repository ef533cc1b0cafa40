package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 获取推荐使用的服务
 */
data class RecommendWaiterInfoResult(
    var data: RecommendWaiterInfo
) : BaseResult()
