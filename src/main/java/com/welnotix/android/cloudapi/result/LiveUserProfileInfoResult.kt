package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 用户资料信息
 */
data class LiveUserProfileInfoResult(
        val data: LiveUserDataInfo?
) : BaseResult()
