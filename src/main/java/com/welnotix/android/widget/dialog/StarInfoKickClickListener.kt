/*
 * Handles the kick menu item on a user info card. After it records the click and closes the card's
 * dialog, it opens KickDialog for the selected user with that user's id and name. If
 * LiveCommonData.isHudongHoster returns true for that user, it shows a toast instead. It then
 * sends a card event of type USER_KICKED_OUT, followed by view click tracking. mSelectedUserInfo
 * is read with !!, and the dialog reference must hold a BaseDialog.
 */
package com.welnotix.android.widget.dialog

import android.view.View
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class StarInfoKickClickListener(private val outer: StarInfoAddListener6,
                                         private val isHide: Ref.BooleanRef,
                                         private val count: Ref.IntRef,
                                         private val list: Ref.ObjectRef<Any?>,
                                         private val dialog: Ref.ObjectRef<Any?>) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // The click code is recorded before anything else, so it is logged even if the cast or a
        // !! read below throws.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc071b004")
        (dialog.element as BaseDialog).dismiss()

        // When LiveCommonData.isHudongHoster() is true for the selected id, only a prompt is shown
        // and no KickDialog opens.
        if (!LiveCommonData.isHudongHoster(outer.outer.mSelectedUserInfo!!.id)) {

            // The id and name are read from mSelectedUserInfo at click time, so they match the
            // user the card shows when the item is tapped.
            KickDialog(outer.outer.context, outer.outer.mSelectedUserInfo!!.id, outer.outer.mSelectedUserInfo!!.name, true).show()
        } else {
            PromptUtils.showToast("不可以踢出房间内的主播")
        }

        // The card event is skipped when UserUtils.userId equals LiveCommonData.getStarId().
        // Exceptions are only printed so click tracking still runs.
        try {
            if (UserUtils.userId != LiveCommonData.getStarId()) {
                val json = JSONObject()
                json.put("client_type", "Android")
                json.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_KICKED_OUT.value)
                SensorsUtils.track("moblie_live_room_data_card", json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // View click tracking runs last, whichever branch was taken above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
