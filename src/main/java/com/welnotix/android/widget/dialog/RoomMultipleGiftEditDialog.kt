/*
 * A bottom dialog where the user types a custom gift count and sees their coin balance. The count
 * is not returned to a caller. notifyEdittextRefresh broadcasts it through DataChangeNotification
 * under ISSUE_CHANGE_BOTTOM_EDIT_NUM, both when Send is tapped and whenever the dialog is
 * dismissed. Each time the dialog is shown, the field is cleared, the balance is reloaded and the
 * keyboard is opened. Send is enabled only for 1 to maxTextLength characters. The money row opens
 * PayActivity.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RoomGiftMultipleBottomView
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.pay_platform.PayActivity
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class RoomMultipleGiftEditDialog @JvmOverloads constructor(context: Context?) : BaseDialog(context, R.layout.room_multiple_gift_edit_dialog, -1, -2, Gravity.BOTTOM) {
    var onGiftCountChangedListener: RoomGiftMultipleBottomView.OnGiftCountChangedListener? = null
    val maxTextLength = 5
    /**
     * Only non-empty text of at most maxTextLength characters is broadcast. Because the dismiss
     * listener also calls this, a Send tap broadcasts the same count twice.
     */
    fun notifyEdittextRefresh() {
        val text = findViewById<EditText>(R.id.etEditNum).text
        if (!TextUtils.isEmpty(text) && text!!.length <= maxTextLength) {
            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, text.toString())
        }
    }

    fun updateUserCoin() {
        UserUtils.getUserInfo()?.let {
            val userCoin = it.data.finance?.getCoinCount() ?: 0L
            val builder = StringBuilder()
            // Balances above 9999999999 are capped for display. For example, 12000000000 shows as
            // the formatted 9999999999 followed by "+". A user with no finance data shows 0.
            if (userCoin > 9999999999L) {
                builder.append(StringUtils.formatNumber(9999999999L))
                builder.append("+")
            } else {
                builder.append(StringUtils.formatNumber(userCoin))
            }
            findViewById<DinNumTextView>(R.id.tvMoney).text = builder.toString()
        }
    }

    init {
        // With no dim and resize mode, the dialog stays undimmed and moves above the soft
        // keyboard.
        window?.setDimAmount(0f)
        window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
        setOnShowListener {
            findViewById<EditText>(R.id.etEditNum).setText("")
            updateUserCoin()
            findViewById<EditText>(R.id.etEditNum).requestFocus()
            InputMethodUtils.showSoftInput2(findViewById<EditText>(R.id.etEditNum))
        }
        // Closing by any route still publishes the typed count and hides the keyboard.
        setOnDismissListener {
            notifyEdittextRefresh()
            InputMethodUtils.hideSoftInput(currentFocus);
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<EditText>(R.id.etEditNum).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A leading zero clears the whole field, so "0" or "05" can never remain. The
                // setText call re-enters this method with empty text, which disables Send.
                if (s?.startsWith("0") == true) {
                    findViewById<EditText>(R.id.etEditNum).setText("")
                    return
                }
                findViewById<EditText>(R.id.etEditNum).setSelection(s?.length ?: 0)
                // For example, "12" enables Send, while "" or "123456" disables it.
                findViewById<TextView>(R.id.tvSend).isEnabled = s?.length in (1..maxTextLength)
            }
        })
        // The count is broadcast before onSendGiftClick is called. The dismiss afterwards
        // broadcasts it again.
        findViewById<TextView>(R.id.tvSend)?.setOnClickListener {
            notifyEdittextRefresh()
            onGiftCountChangedListener?.onSendGiftClick()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022b016")
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<LinearLayout>(R.id.layoutMoney)?.setOnClickListener {
            // The pay screen opens only when context is non-null, but the dialog is dismissed
            // either way.
            context?.let { it.startActivity(Intent(it, PayActivity::class.java)) }
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
