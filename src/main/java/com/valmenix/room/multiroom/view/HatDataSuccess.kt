/*
 * Success handler for a hat data request that passes only the whoWear list on to onSuccess.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.room.multiroom.hat.HatResultWrap
import com.valmenix.room.multiroom.hat.WhoWear
import com.welnotix.android.sdk.lib.request.DataResult

internal class HatDataSuccess(
    private val onSuccess: (List<WhoWear>?) -> Unit,

    ) : (DataResult<HatResultWrap>?) -> Unit {
    override fun invoke(result: DataResult<HatResultWrap>?) {
        // A null result, null data or null list all give null, so onSuccess must accept a missing
        // list.
        onSuccess.invoke(result?.data?.whoWear)

    }
}
