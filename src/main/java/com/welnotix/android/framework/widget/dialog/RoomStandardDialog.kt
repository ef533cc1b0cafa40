/*
 * A centred, wrap-sized dialog with two buttons. Callers set the message and both button labels
 * through the setters after it is built. Each button calls its listener, if one is set, and then
 * always dismisses the dialog, so a listener never has to dismiss it itself.
 */
package com.welnotix.android.framework.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welnotix.android.framework.R

/**
 * 直播间内的统一Dialog实现。
 */
class RoomStandardDialog(context: Context?) : BaseDialog(context, R.layout.room_standard_dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
{
    var positiveButtonClickListener: View.OnClickListener? = null

    init
    {
        // The listener fields are read when a button is tapped, not captured here. Assigning them
        // after construction therefore still takes effect.
        this.findViewById<TextView>(R.id.tvNegativeBut).setOnClickListener { negativeButtonClickListener?.onClick(it);dismiss()}
        this.findViewById<TextView>(R.id.tvPositiveBut).setOnClickListener { positiveButtonClickListener?.onClick(it);dismiss()}
    }

    var negativeButtonClickListener: View.OnClickListener? = null

    fun setNegativeButtonText(text: String)
    {
        this.findViewById<TextView>(R.id.tvNegativeBut).text = text
    }

    fun setContentText(message: String)
    {
        findViewById<TextView>(R.id.tvMessage).text = message
    }

    fun setPositiveButtonText(text: String)
    {
        findViewById<TextView>(R.id.tvPositiveBut).text = text
    }

}
