package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 改名费用
 */
data class RenameInfo(@SerializedName("nickname_flag") val nickNameFlag: Int? = null,
                      @SerializedName("first_modify") val firstModify: Int? = null,// 是否首次改名
                      @SerializedName("month_count") val monthCount: Int? = null,
                      @SerializedName("card_count") val cardCount: Int? = null,
                      @SerializedName("pay_coin") val payCoin: Int? = null)
    : BaseResult()
