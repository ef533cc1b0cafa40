/*
 * Shows a centered message dialog with one button, which always dismisses it. Callers set the
 * message, and can change the button caption, after construction.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.welnotix.android.framework.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class StrandSingleButDialog (context: Context) : BaseDialog(context, R.layout.dialog_strand_single_but, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER){

    init {
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
    }


    fun setMessage(msg: String){
        findViewById<TextView>(R.id.tvMessage).apply {
            text=msg
        }
    }
    /**
     * This changes only the caption; a click still just dismisses the dialog.
     */
    fun setCloseText(closeMsg: String){
        findViewById<TextView>(R.id.tvClose).apply {
            text=closeMsg
        }
    }

}
