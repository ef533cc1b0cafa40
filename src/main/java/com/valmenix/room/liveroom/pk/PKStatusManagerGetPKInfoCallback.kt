/*
 * Forwards only the PKInfoData carried by a DataResult to an optional listener.
 */
package com.valmenix.room.liveroom.pk

import com.valmenix.room.liveroom.pk.data.PKInfoData
import com.welnotix.android.sdk.lib.request.DataResult

internal class PKStatusManagerGetPKInfoCallback(private val call : ((PKInfoData?) -> Unit)?) : (DataResult<PKInfoData>?) -> Unit {
    override fun invoke(d: DataResult<PKInfoData>?) {
        // A null result is forwarded as null, and without a listener nothing is called.
        call?.invoke(d?.data)
    }
}
