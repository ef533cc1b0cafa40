/*
 * A second performing-info callback, also with an empty body; invoking it does nothing.
 */
package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.cloudapi.data.StarPerformingInfo
import com.welnotix.android.sdk.lib.request.DataResult

internal object StarPerformingInfoCallback2 : ((DataResult<StarPerformingInfo>?) -> Unit) {
    override fun invoke(result: DataResult<StarPerformingInfo>?) {

    }

}
