/*
 * Serializable data class holding a count, heat value, flag, duration in minutes and pay level
 * info.
 */
package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.PayLevelDialogInfo
import java.io.Serializable

/**
 * Gson's SerializedName maps snake_case keys such as heat_value onto camelCase properties; count
 * and flag keep their own names.
 */
data class HeatInfoData(
    var count: Int,
    @SerializedName("heat_value")
    var heatValue: Int,
    var flag: Boolean,
    @SerializedName("heat_duration_minutes")
    var heatDurationMinutes: Int,
    @SerializedName("pay_level_info_vo")
    var payLevelDialogInfo: PayLevelDialogInfo
) : Serializable
