/*
 * Fills the user info dialog once room star data arrives. It writes the group member count into
 * the loves_fans view, stores the result on the dialog and hands it to showOtherFavStatus, while
 * failures change nothing.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.common.DinNumTextView

class StarInfoCallback(private val userInfoDialog: UserInfoDialogNew) : RequestCallback<RoomStarResult>{
    override fun onRequestSuccess(result: RoomStarResult?) {
        val group = userInfoDialog.findViewById<DinNumTextView>(R.id.loves_fans)
        val info = result?.data?.getmGroupInfo()
        // A null result, data or group info shows 0 rather than leaving the old text.
        group.text = (info?.member_count ?: 0).toString()

        userInfoDialog.roomStarResult = result
        userInfoDialog.showOtherFavStatus(result)
    }

    override fun onRequestFailure(result: RoomStarResult?) {
    }
}
