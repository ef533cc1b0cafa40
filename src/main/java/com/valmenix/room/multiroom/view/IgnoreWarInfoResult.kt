/*
 * Stateless handler that discards a war info result, so invoking it has no effect.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.room.multiroom.data.WarInfoData
import com.welnotix.android.sdk.lib.request.DataResult

internal object IgnoreWarInfoResult : (DataResult<WarInfoData>) -> Unit {
    override fun invoke(result: DataResult<WarInfoData>) {}
}
