/*
 * Builds the "recharge N yuan to level up" line, with N shown in gold.
 */
package com.welnotix.android.widget.dialog

import com.angcyo.widget.span.DslSpan
import com.welnotix.android.cloudapi.result.UserProfileItem

internal class RechargeSpan(private val item: UserProfileItem) : (DslSpan) -> Unit {
    override fun invoke(dsl: DslSpan) {
        dsl.append("充值")
        // If userInfo, levelUpdataData or nextLevelDiff is null, the amount shows as 0; otherwise
        // it is turned into a whole number with toInt().
        dsl.append("${(item.userInfo?.levelUpdataData?.nextLevelDiff ?: 0).toInt()}元", GoldSpanStyle)
        dsl.append("即可升级")
    }
}
