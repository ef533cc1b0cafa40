/*
 * Shows a non-cancelable tip dialog with a single open button. Clicking the button sends a
 * tracking event, runs the listener stored by setPositiveButtonClickListener, and then dismisses
 * the dialog.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils

class StarOpenGroupTipDlg(context: Context) : BaseDialog(context, R.layout.dialog_love_open),
    View.OnClickListener {
    private var mConfirmListener: View.OnClickListener? = null
    private var mCancelListener: View.OnClickListener? = null

    init {
        setCancelable(false)
        findViewById<TextView>(R.id.tvOpen)?.setOnClickListener(this)
    }

    fun setPositiveButtonClickListener(listener: View.OnClickListener?) {
        mConfirmListener = listener
    }

    fun setNegativeButtonClickListener(listener: View.OnClickListener?) {
        mCancelListener = listener
    }


    /**
     * The listener runs before dismiss, so it sees the dialog still showing; if no listener is
     * set, the click only tracks and dismisses.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvOpen -> {
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "A054b046")
                mConfirmListener?.onClick(v)
                dismiss()
            }
        }
    }
}
