/*
 * Shows a non-cancelable, undimmed, content-sized warning whose button label counts down the
 * remaining seconds and whose tap dismisses it. The message text travels through the companion's
 * shared msg field set by newInstance, not through fragment arguments, and onViewCreated reads it
 * when the view is built.
 */
package com.welnotix.android.widget.dialog.multipstarpk

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.welnotix.android.R
import com.welnotix.android.widget.dialog.AutoDismissDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.force_close_pk_room_dialog.*

/**
 * Warning dialog that closes itself after a short countdown shown on its button.
 */
@NBSInstrumented
class StaffWarnDialog : AutoDismissDialogFragment() {

    companion object {

        /**
         * Shared by every instance; an empty value leaves the layout's own message text in place.
         */
        var msg:String = ""


        /**
         * Overwrites the shared msg, so the latest call decides the text of any dialog whose view
         * is created afterwards.
         */
        fun newInstance(msg: String): StaffWarnDialog {
            this.msg = msg
            return StaffWarnDialog()
        }

    }

    // Read by the base class countdown: 3000 ms in total, with one tick every 1000 ms.
    override var millisInFuture: Long = 3 * 1000
    override var countDownInterval: Long = 1 * 1000

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //设置对话框永远居中
        this.isCancelable = false
        val window = this.dialog?.window
        window?.setGravity(Gravity.CENTER)
        window?.setDimAmount(0f)
        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams
                .WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.force_close_pk_room_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTimeCount(object : TimeCount {
            override fun ontick(millisUntilFinished: Long) {
                // Integer division truncates, so 2400 ms remaining shows 2s.
                tvPositiveBut.text = "我知道了（${millisUntilFinished / 1000}s）"
            }
        })
        tvPositiveBut.setOnClickListener {
            closePkRoom()
        }
        if (msg.isNotEmpty()) {
            tvMessage.text = msg
        }
    }

    fun closePkRoom() {
        this@StaffWarnDialog.dismiss()
    }


}
