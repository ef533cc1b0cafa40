package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult
import java.io.Serializable

/**
 * 演出统计信息
 */
data class StarPerformingCountInfo(
    var count: Int = 0//演出场次，该字段兼容接口返回本月的演出场次
    ,var month_count: Int = 0//演出场次，该字段兼容接口返回本月的演出场次

    ,var month_valid_count: Int = 0//本月演出有效场次
    ,var month_in_valid_count: Int = 0//本月演出无效场次
    ,var prev_month_count: Int = 0//上月演出场次
    ,var prev_month_valid_count: Int = 0//上月演出有效场次
    ,var prev_month_in_valid_count: Int = 0//上月演出无效场次
): Serializable, BaseResult()
