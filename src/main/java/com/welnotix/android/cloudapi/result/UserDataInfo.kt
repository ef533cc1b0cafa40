/*
 * Serializable user data record in which only payLevel and weekSpend are non-null, and both use
 * explicit Gson key names.
 */
package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * is_24_hr_new_user is a var that defaults to null, so it can be set after construction.
 */
data class UserDataInfo(
    val decorator: Decorator?,
    val noble: Noble?,
    val trueLoveGroup: TrueLoveGroup?,
    val guard: Guard?,
    val nobleNeeds: Long?,
    // 财富等级
    @SerializedName("payLevel")
    val payLevel: Int,
    val honorFans: Boolean?,
    // 本周花费
    @SerializedName("weekSpend")
    val weekSpend: Int,
    var is_24_hr_new_user: Boolean? = null//是否是24小时新人
) : Serializable {
}
