/*
 * Handles taps on the settings action sheet of the user profile dialog by looking up the tapped
 * label. One label opens the account and status settings screen, but only when the user is not on
 * mic. The other opens the live room preference screen. Each path closes the profile fragment,
 * records a tracking event, starts the activity and then closes the sheet.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import com.welnotix.android.activity.MysticSettingActivity
import com.welnotix.android.activity.mobile.show.MyRoomSettingActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.baseUi.UiActionSheet

class SettingActionSheetListener (private val message: Array<String>, private val fragment: UserProfileInfoDialogFragment): UiActionSheet.ActionSheetClickListener{
    override fun onItemClick(actionSheet: UiActionSheet, index: Int) {
        // An index outside the label array is ignored, so the sheet stays open.
        if (index < 0 || index >= message.size) {
            return
        }
        val value = message[index]
        // Labels are compared as exact strings, so any other label falls through and does nothing.
        if (value == "切换账号和状态") {
            // Two checks block the switch: the user being live themselves, or holding a seat in a
            // party room. A party room service that is null counts as not seated.
            if (LiveCommonData.isOnLiveSelf()){
                PromptUtils.showLongToast("当前正在连麦，不能进行此操作")
            }else if(RouterServiceManager.partyRoomService?.isSelfOnSeat() == true){
                PromptUtils.showToast("当前正在连麦，不能进行此操作")
            }
            else{
                fragment.dismiss()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc140b004")
                // Falls back to the current activity when the fragment has no context; if both are
                // null, no screen is started.
                val context: Context? = fragment.context ?: ActivityManager.instance().currentActivity
                context?.let {
                    fragment.startActivity(Intent(it, MysticSettingActivity::class.java))
                    ShowUtils.enterAnimation(it)
                }
            }
            // The sheet is closed whether or not the switch was blocked.
            actionSheet?.dismiss()
        } else if (value == "直播间偏好设置") {
            fragment.dismiss()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc140b005")
            // Unlike the branch above, this one has no fallback context.
            val intent = Intent(fragment.context, MyRoomSettingActivity::class.java)
            fragment.startActivity(intent)
            actionSheet?.dismiss()
        }

    }

    /**
     * A cancel tap does nothing here.
     */
    override fun onCancleClick(actionSheet: UiActionSheet) {

    }
}
