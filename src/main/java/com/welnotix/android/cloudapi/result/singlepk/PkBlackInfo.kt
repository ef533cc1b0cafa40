/*
 * Nullable PK limits, defaulting to 0 free_times and 1000 pk_value_limit when omitted.
 */
package com.welnotix.android.cloudapi.result.singlepk

data class PkBlackInfo(
        val free_times: Int? = 0,
        val pk_value_limit: Int? = 1000
)
