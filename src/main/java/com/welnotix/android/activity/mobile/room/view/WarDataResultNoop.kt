/*
 * A private function object that takes a DataResult of WarInfoData and ignores it.
 */
package com.welnotix.android.activity.mobile.room.view

import com.valmenix.room.multiroom.data.WarInfoData
import com.welnotix.android.sdk.lib.request.DataResult

private object WarDataResultNoop : Function1<DataResult<WarInfoData>, Unit> {
    override fun invoke(dataResult: DataResult<WarInfoData>) {}
}
