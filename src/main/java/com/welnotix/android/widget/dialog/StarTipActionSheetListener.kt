/*
 * Maps a tapped action sheet entry to a tip request on the user info dialog. The entry's text is
 * compared with the dialog's three tip labels, and a match sends the tip key for that label, with
 * a click event tracked first for two of them.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.widget.baseUi.UiActionSheet

class StarTipActionSheetListener(private val arrayTip: Array<String>, private val userInfoDialog: UserInfoDialogNew) : UiActionSheet.ActionSheetClickListener{
    override fun onItemClick(actionSheet: UiActionSheet, index: Int) {
        // An index outside arrayTip throws, so this array must list the same entries, in the same
        // order, as the sheet shows.
        val tip = arrayTip[index]
        if (tip == userInfoDialog.TASK_TIP) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b083")
            userInfoDialog.requestSendTip("new_user_task")
        } else if (tip == userInfoDialog.SALEBAG_TIP) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b086")
            userInfoDialog.requestSendTip("charge_box")
        } else if (tip == userInfoDialog.GAMEBAG_TIP) {
            userInfoDialog.requestSendTip("game_gift")
        }
    }

    override fun onCancleClick(actionSheet: UiActionSheet) {
    }
}
