/*
 * Shows the seat management dialog from its layout and sets the title text each time it is shown,
 * after the base show.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.widget.TextView
import com.valmenix.room.R
import com.welnotix.android.widget.dialog.BaseDialog

class SeatManagerDialog(context: Context) : BaseDialog(context, R.layout.dialog_seat_manager, true) {

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.textViewTitle).text = "麦位管理"
    }

}
