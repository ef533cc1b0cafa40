/*
 * Handles the admin menu item on a user info card. The click closes the card's dialog and records
 * which admin click took place. It then either warns that the level is too low or opens
 * AdminDialog for the selected user, and last it sends a card event and view click tracking. The
 * selected user and its type are read from the dialog reached through outer.outer.
 * mSelectedUserInfo is read with !!, so it must be set before the click.
 */
package com.welnotix.android.widget.dialog

import android.view.View
import com.welnotix.android.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.dialog.StandardPromptDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class StarInfoAdminClickListener(private val outer: StarInfoAddListener6,
                                          private val count: Ref.IntRef,
                                          private val list: Ref.ObjectRef<Any?>,
                                          private val dialog: Ref.ObjectRef<Any?>) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        (dialog.element as BaseDialog).dismiss()
        // The level is read once here and then used only for the check below.
        val level = outer.outer.mSelectedUserInfo!!.level
        // A selectedUserType of 2 gives isAddAdmin false, and any other value, such as 0 or 1,
        // gives true. The same flag picks the tracking code on the next line and is passed to
        // AdminDialog.
        val isAddAdmin = outer.outer.selectedUserType != 2
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(if (isAddAdmin) "Atc071b002" else "Atc071b001")
        // If isInAudioRoom() and isKtvRoom() are both false, a level below 3 (e.g. 2) gets the
        // prompt instead of AdminDialog. Level 3 or more passes.
        if (!LiveCommonData.isInAudioRoom() && !LiveCommonData.isKtvRoom() && level < 3) {
            val dialog = StandardPromptDialog(outer.outer.context, null as String?)
            dialog.setPromptText(outer.outer.context.getString(R.string.level_not_enough_to_add_admin) as CharSequence)
            dialog.setConfirmButtonText(outer.outer.context.getString(R.string.just_know_about_text))
            dialog.show()
        } else {
            // AdminDialog gets the selected user's id and the isAddAdmin flag worked out above.
            // This branch is also taken in audio or KTV rooms whatever the level.
            val dialog = AdminDialog(outer.outer.context, outer.outer.mSelectedUserInfo!!.id, isAddAdmin)
            dialog.show()
        }

        try {
            // The card event is skipped when UserUtils.userId equals LiveCommonData.getStarId().
            // Exceptions are only printed so click tracking still runs.
            if (UserUtils.userId != LiveCommonData.getStarId()) {
                val json = JSONObject()
                json.put("client_type", "Android")
                json.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_ADMIN.value)
                SensorsUtils.track("moblie_live_room_data_card", json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // View click tracking runs after either dialog has been shown, in both branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
