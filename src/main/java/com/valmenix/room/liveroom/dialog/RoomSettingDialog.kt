/*
 * Settings dialog whose init only fills in fixed texts: a title, a clarity label and a constant
 * value. It puts a grey right arrow at the end of the value text and makes the back icon dismiss
 * the dialog.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valmenix.room.R
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 设置
 */

@NBSInstrumented
class RoomSettingDialog(context: Context) : BaseDialog(context, R.layout.dialog_room_setting,true) {

    init {
        findViewById<TextView>(R.id.textViewTitle).text = "设置"
        findViewById<TextView>(R.id.textViewLegibility).text = "清晰度设置"
        findViewById<TextView>(R.id.textViewValue).text = "高清"


        // getDrawable can return null; the safe call then skips setting bounds, and the value text
        // is simply shown without an arrow.
        val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_right_grey)
        arrowDrawable?.setBounds(0,0,arrowDrawable.minimumWidth,arrowDrawable.minimumHeight)
        findViewById<TextView>(R.id.textViewValue).setCompoundDrawablesWithIntrinsicBounds(null,null,arrowDrawable,null)


        findViewById<ImageView>(R.id.imageViewBack).setOnClickListener {
            dismiss()
        }

    }


}
