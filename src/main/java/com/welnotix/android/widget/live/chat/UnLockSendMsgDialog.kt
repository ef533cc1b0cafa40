/*
 * A dialog with two coloured hint lines, a close button and an unlock button that opens the pay
 * dialog through RouterServiceManager. It registers for the pay-success notification when shown
 * and removes itself when dismissed. When that notification arrives while the dialog is open, it
 * closes itself.
 */
package com.welnotix.android.widget.live.chat

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.R
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.BaseDialog

class UnLockSendMsgDialog(context: Context) : BaseDialog(context, R.layout.unlock_sendmsg_dialog, -1, -1), OnDataChangeObserver, View.OnClickListener {

    var ivClose: ImageView? = findViewById(R.id.ivClose)
    var tvUnLock: RoundTextView? = findViewById(R.id.tvUnLock)

    var tvTitle: TextView? = null
    var tvLength: TextView? = findViewById(R.id.tvLength)
    var tvTime: TextView? = findViewById(R.id.tvTime)

    var layoutLen: LinearLayout? = null
    var layoutTime: LinearLayout? = null

    init {
        val sb1: SpannableString
        // Characters from index 8 to the end are coloured, so the string must have at least 8
        // characters or setSpan throws.
        sb1 = SpannableString(context.resources.getString(R.string.send_msg_30len))
        val color1: ForegroundColorSpan = ForegroundColorSpan(context.resources.getColor(R.color.color_FF364A))
        sb1.setSpan(color1, 8, sb1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvLength!!.setText(sb1)

        val sb2: SpannableString
        // The second hint line gets the same colouring from index 8 to its end.
        sb2 = SpannableString(context.resources.getString(R.string.send_msg_8second))
        val color2: ForegroundColorSpan = ForegroundColorSpan(context.resources.getColor(R.color.color_FF364A))
        sb2.setSpan(color2, 8, sb2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvTime!!.setText(sb2)

        // Both buttons route to onClick, which dispatches on the view id.
        ivClose!!.setOnClickListener(this)
        tvUnLock!!.setOnClickListener(this)

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivClose -> {
                dismiss()
            }
            R.id.tvUnLock -> {//立即解锁
                // If handleMessageService is null the tap does nothing and the dialog stays open.
                RouterServiceManager.handleMessageService?.showPayLiveDialog(context)
            }
        }
    }

    override fun show() {
        super.show()
        // Registering here and removing in dismiss keeps the observer attached only while the
        // dialog is showing, so a pay success that arrives while it is hidden is not handled here.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this)
    }

    override fun dismiss() {
        super.dismiss()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * A pay-success notification closes the dialog, which also unregisters the observer through
     * dismiss; every other key is ignored.
     */
    override fun onDataChanged(issue: IssueKey, o: Any?) {
        when (issue) {
            IssueKey.ISSUE_PAY_SUCCESS_NOTIFY -> {
                //支付成功消息
                dismiss()
            }
            else -> {
            }
        }
    }
}
