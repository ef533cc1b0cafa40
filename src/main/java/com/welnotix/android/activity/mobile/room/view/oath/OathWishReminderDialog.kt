/*
 * Shows a reminder dialog before a wish gift is sent. It fills in the wish price from the status
 * result and offers a check toggle for not showing the reminder again. Confirming stores that
 * choice and runs the caller's callback; cancelling only dismisses.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.OathStatusResult
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.click
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.item.BackgroundView

class OathWishReminderDialog(context: Context) :
    BaseDialog(context, R.layout.layout_oath_dialog_wish_remainder) {

    fun showOathWishHint(data: OathStatusResult, callback: () -> Unit) {
        this.findViewById<LinearLayout>(R.id.oathShownNext).show()
        this.findViewById<TextView>(R.id.oathDialogcontent).text =
            "开启誓约仪式时，可向直播间主播赠送“祝福”礼物(${data.wishCoin}柠檬/个)，成功祝福后即可参与本次仪式见证，获得誓约红包领取资格!"
        this.findViewById<TextView>(R.id.tvWishNum).text = "${data.wishCoin}柠檬"
        // The check is cleared on every call, so a reused dialog never starts with the previous
        // choice.
        this.findViewById<BackgroundView>(R.id.bvCheck).isSelected = false
        this.findViewById<LinearLayout>(R.id.oathShownNext).click {
            findViewById<BackgroundView>(R.id.bvCheck).toggle()
        }
        this.findViewById<LinearLayout>(R.id.llConfirm).click {
            // The stored flag is the inverse of the check: a ticked box stores false and an
            // unticked one stores true.
            UserCache.oathWishHint = !findViewById<BackgroundView>(R.id.bvCheck).isSelected
            // The callback runs before the dialog is dismissed, and only on confirm; cancel never
            // calls it.
            callback()
            this@OathWishReminderDialog.dismiss()
        }
        this.findViewById<TextView>(R.id.tvCancel).click {
            this@OathWishReminderDialog.dismiss()
        }
        this.show()
    }

}
