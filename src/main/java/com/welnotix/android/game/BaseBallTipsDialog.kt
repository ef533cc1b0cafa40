/*
 * A tips dialog with a close button, a "don't show again" toggle, a link to the baseball web page
 * and a start button. The toggle flips an in-memory flag, stores its inverse under
 * "game_tips_show" and swaps the checkbox icon. The start button asks the room's multi-gift dialog
 * to send a gift, then closes this dialog.
 */
package com.welnotix.android.game

import android.content.Context
import android.widget.ImageView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.widget.dialog.BaseDialog

import org.json.JSONObject

class BaseBallTipsDialog constructor(context: Context?, layoutId: Int = R.layout.dialog_baseball_tips) :
    BaseDialog(context, layoutId, -1, -1) {
    /**
     * Starts false on each new instance and is not read from the stored preference. setNotShowTips
     * is the only way to set it from outside before the first tap.
     */
    private var isNotShowTips = false

    fun isNotShowTips(): Boolean {
        return isNotShowTips
    }

    fun setNotShowTips(notShowTips: Boolean) {
        isNotShowTips = notShowTips
    }


    init {
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.imgNot).setOnClickListener {
            isNotShowTips = !isNotShowTips
            // Stored inverted: true means the tips should be shown.
            Preferences.edit()
                .putBoolean("game_tips_show", !isNotShowTips).commit()
            if (isNotShowTips)
                findViewById<ImageView>(R.id.imgNot)
                    .setBackgroundResource(R.drawable.icon_baseball_selected)
            else
                findViewById<ImageView>(R.id.imgNot)
                    .setBackgroundResource(R.drawable.icon_baseball_select)

        }
        findViewById<ImageView>(R.id.imgPage).setOnClickListener {
            val json = JSONObject()
            json.put("type", "popupWindow")
            json.put(
                "url", APIConfig.getWebHost() + "app/game/baseball"
            )
            DataChangeNotification.getInstance()
                .dispatchDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString())
            dismiss()
        }
        findViewById<ImageView>(R.id.imgStart).setOnClickListener {
            val roomMultipleGiftDialog = RoomBottomManager.getInstance().mRoomMultipleGiftDialog
            // If the room's gift dialog is not available, the tap only closes this dialog.
            if (roomMultipleGiftDialog != null) {
                roomMultipleGiftDialog.sendGift()
            }

            dismiss()

        }
    }


}
