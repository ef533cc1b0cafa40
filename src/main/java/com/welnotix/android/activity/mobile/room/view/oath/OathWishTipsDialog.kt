/*
 * Shows a confirmation dialog for a wish gift with its price from the status result. Confirming
 * hands the same result and the optional callback to sendOathWish and then dismisses; cancelling
 * only dismisses.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.OathStatusResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.sendOathWish
import com.welnotix.android.utils.ext.click
import com.welnotix.android.widget.dialog.BaseDialog

class OathWishTipsDialog(context: Context) : BaseDialog(context, R.layout.layout_oath_dialog_tips) {

    fun showOathWishTips(data: OathStatusResult, callback: ((BaseResult?) -> Unit)? = null) {
        this.findViewById<TextView>(R.id.tvWishNum).text = "${data.wishCoin}柠檬"
        this.findViewById<LinearLayout>(R.id.llConfirm).click {
            // The callback is passed through unchanged and is never invoked by this dialog itself.
            sendOathWish(data, callback)
            this@OathWishTipsDialog.dismiss()
        }
        this.findViewById<TextView>(R.id.tvCancel).click {
            this@OathWishTipsDialog.dismiss()
        }
        this.show()
    }

}
