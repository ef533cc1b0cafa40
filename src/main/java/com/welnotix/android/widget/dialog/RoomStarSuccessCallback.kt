/*
 * Writes the love_count string, formatted with the group member count (0 when any part of the
 * result is null), into loves_fans, then passes the result to showOtherFavStatus; failures change
 * nothing.
 */
package com.welnotix.android.widget.dialog

import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class RoomStarSuccessCallback internal constructor(private val loader: PopInfoLoader) : RequestCallback<RoomStarResult> {
    override fun onRequestSuccess(roomStarResult: RoomStarResult?) {
        loader.dialog.findViewById<TextView>(R.id.loves_fans).text = String.format(loader.dialog.context.resources.getString(R.string.love_count), roomStarResult?.data?.getmGroupInfo()?.member_count ?: 0)
        loader.dialog.showOtherFavStatus(roomStarResult)
    }

    override fun onRequestFailure(result: RoomStarResult?) {

    }
}
