/*
 * Shows a dialog titled with the seat a user is being invited to connect to. It closes itself when
 * a "NOTIFY_DIALOG_DISMISS" event arrives on LiveEventBus. show() registers a forever observer,
 * which is not tied to any lifecycle, and dismiss() is what removes it again.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.room.R
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.widget.dialog.BaseDialog

internal class InviteUserConnectSeatDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_invite_user_connect, true) {

    var dialogDismissObserver: Observer<MultipleEvent>? = null

    init {
        window?.setDimAmount(0f)
    }

    companion object {
        /**
         * Shared by all instances and zero-based; callers set it before show(), and the title
         * shows it plus one, so 0 becomes "1号位".
         */
        var seatPosition = -1
    }

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.textViewTitle).text =
            "邀请用户连线" + "${seatPosition + 1}号位"

        // Each show() builds a new observer and overwrites the reference, so dismiss() can only
        // remove the latest one.
        dialogDismissObserver = Observer<MultipleEvent> { t ->
            if (t.eventName == "NOTIFY_DIALOG_DISMISS" && isShowing) {
                dismiss()
            }
        }
        dialogDismissObserver?.let {
            LiveEventBus.get<MultipleEvent>("NOTIFY_DIALOG_DISMISS")
                .observeForever(it)
        }
    }


    override fun dismiss() {
        super.dismiss()
        // This runs on every dismissal path, whether the cancel event, a user action or the base
        // class.
        dialogDismissObserver?.let {
            LiveEventBus.get<MultipleEvent>("NOTIFY_DIALOG_DISMISS").removeObserver(it)
        }
    }

    override fun getContPaddingBottom(): View? {
        return findViewById<LinearLayout>(R.id.layout)
    }
}
