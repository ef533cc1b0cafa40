/*
 * A centered two-button confirmation dialog with a message. Callers set the texts and optional
 * click listeners through the setters or the public fields. Either button runs its listener if one
 * is set and then always dismisses, so a listener never needs to close the dialog itself.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.welnotix.android.framework.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.room_standard_dialog.*

@NBSInstrumented
class RoomStandardDialog(context: Context) : BaseDialog(context, R.layout.room_standard_dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

    // A null listener means the button only dismisses; the field is read at click time, so it can
    // be replaced while the dialog is showing.
    var mPositiveClickListener: View.OnClickListener? = null
    var mNegativeClickListener: View.OnClickListener ?= null
    init {

        tvNegativeBut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener runs before dismiss(), so it still sees the dialog open.
                mNegativeClickListener?.onClick(v)
                dismiss()
            }
        })

        tvPositiveBut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mPositiveClickListener?.onClick(v)
                dismiss()
            }
        })


    }
    fun setContentText(message : String){
        tvMessage.text = message
    }

    fun setPositiveButtonText(text : String){
        tvPositiveBut.text = text
    }
    fun setNegativeButtonText(text : String){
        tvNegativeBut.text=text
    }
    fun setPositiveButtonClickListener(listener : View.OnClickListener){
        this.mPositiveClickListener = listener
    }
    fun setNegativeButtonClickListener(listener : View.OnClickListener){
        this.mNegativeClickListener = listener
    }
}
