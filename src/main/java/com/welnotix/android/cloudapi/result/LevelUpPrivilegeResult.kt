package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * Holds got and next PrivilegeInfo lists plus a total; both lists start empty yet accept null.
 */
data class LevelUpPrivilegeResult(

        var got:List<PrivilegeInfo>? = ArrayList(),
        var next:List<PrivilegeInfo>? = ArrayList(),
        var total:Int = 0

): BaseResult()
