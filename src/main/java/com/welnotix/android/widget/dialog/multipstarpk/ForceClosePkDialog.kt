/*
 * Shows a small non-cancelable, undimmed, centered notice whose confirm button both closes it and
 * displays a countdown in seconds. The countdown itself comes from AutoDismissDialogFragment. This
 * class sets its length and step through the two overridden values and registers a tick callback
 * in onViewCreated.
 */
package com.welnotix.android.widget.dialog.multipstarpk

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ForceClosePkDialog : AutoDismissDialogFragment() {

    companion object {

        fun newInstance(): ForceClosePkDialog {
            return ForceClosePkDialog()
        }
    }

    override var millisInFuture: Long = 3000L
    override var countDownInterval: Long = 1000L

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        isCancelable = false

        val window = dialog?.window
        window?.setGravity(Gravity.CENTER)
        window?.setDimAmount(0f)
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.staff_force_close_pk_room_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback finds the button through requireView, which throws if the view is gone, so
        // ticks must arrive only while the view exists.
        setTimeCount(object : TimeCount {
            override fun ontick(millisUntilFinished: Long) {
                // Shows whole seconds by integer division, so a tick with 2400 ms left displays
                // 2s.
                requireView().findViewById<TextView>(R.id.tvPositiveBut).text = "我知道了（${millisUntilFinished / 1000}s）"
            }
        })

        // A tap dismisses the notice at once, whatever time is left on the countdown.
        requireView().findViewById<TextView>(R.id.tvPositiveBut).setOnClickListener {
            dismiss()
        }

    }


}
