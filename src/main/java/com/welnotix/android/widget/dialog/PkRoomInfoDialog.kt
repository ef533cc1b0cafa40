/*
 * Shows a room's ID and name in a dialog that closes when the space image is tapped. newInstance
 * puts both values in companion fields before building the dialog, and onCreate reads them back,
 * so every instance shows whichever values the latest newInstance call stored.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class PkRoomInfoDialog @JvmOverloads constructor(context: Context, layoutResID: Int? = R.layout.dialog_pk_room_info) : BaseDialog(context, layoutResID!!, -1, -1) {
    companion object{

        /**
         * These are companion-level fields, so all instances share them. A later newInstance call
         * overwrites them for any dialog that has not yet run onCreate.
         */
        var roomID:String? = null
        var roomName:String? = null
        fun newInstance(context: Context, _roomID: String?, _roomName:String): PkRoomInfoDialog {
            roomID = _roomID
            roomName = _roomName
            return PkRoomInfoDialog(context)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvRoomId).text = roomID
        findViewById<TextView>(R.id.tvRoom).text = roomName
        findViewById<ImageView>(R.id.space).setOnClickListener {
            dismiss()
        }
    }
}
