/*
 * Failure handler for a hat data request: it ignores the result it is given and just runs
 * onFailed.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.room.multiroom.hat.HatResultWrap
import com.welnotix.android.sdk.lib.request.DataResult

internal class HatDataFailure(private val onFailed : ()->Unit) : (DataResult<HatResultWrap>)->Unit{
    override fun invoke(resultWrap: DataResult<HatResultWrap>) {
        onFailed.invoke()
    }
}
