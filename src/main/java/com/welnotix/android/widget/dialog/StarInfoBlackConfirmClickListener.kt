/*
 * Runs when the blacklist confirmation is accepted. If UserUtils.e() returns true, it sends the
 * add-to-blacklist request for the selected user with the current access token, and
 * StarInfoBlackConfirmCallback handles the reply.
 */
package com.welnotix.android.widget.dialog

import android.view.View
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.utils.UserUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal class StarInfoBlackConfirmClickListener(val outer: StarInfoBlackListClickListener) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        if (UserUtils.e()) {
            FriendAPI.addFriendToBlackList(UserUtils.accessToken, outer.outer.outer.mSelectedUserInfo!!.id)
                .executeWithToken(UserUtils.accessToken, StarInfoBlackConfirmCallback(this))
        }
        // Click tracking still runs when no request is sent.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
