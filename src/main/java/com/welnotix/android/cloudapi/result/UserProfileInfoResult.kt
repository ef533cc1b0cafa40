/*
 * Wraps a UserDataInfo payload in a BaseResult so requests can return it.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

data class UserProfileInfoResult(
        val data: UserDataInfo
) : BaseResult()
