/*
 * Adapts a nullable hat-data result into a callback that receives only its whoWear list.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.room.multiroom.hat.HatResultWrap
import com.valmenix.room.multiroom.hat.WhoWear
import com.welnotix.android.sdk.lib.request.DataResult

internal class GetHatDataCallback(
    private val onSuccess: (List<WhoWear>?) -> Unit
) : (DataResult<HatResultWrap>?) -> Unit {
    override fun invoke(result: DataResult<HatResultWrap>?) {
        // A null result or null data still calls onSuccess, passing null instead of a list.
        onSuccess(result?.data?.whoWear)
    }

}
