/*
 * Asks the user to confirm leaving a game. Close and cancel only dismiss, while exit calls the
 * registered listener and then dismisses.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.welnotix.android.R
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ExitGameDialog(context: Context) : BaseDialog(context, R.layout.dialog_exit_game), View.OnClickListener {
    /**
     * Optional; when it is null, tapping exit only closes the dialog.
     */
    var onExitClickListener: OnExitClickListener? = null

    init {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tvCancel).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tvExit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel, R.id.ivClose -> {
                dismiss()
            }
            R.id.tvExit -> {
                // The listener is called before dismiss, and the dialog closes whether or not a
                // listener is set.
                onExitClickListener?.exit()
                dismiss()
            }
        }
    }

    interface OnExitClickListener {
        fun exit()
    }
}
