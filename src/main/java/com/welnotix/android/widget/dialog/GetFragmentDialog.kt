/*
 * Shows a fragment prompt that closes on a tap of the root layout, the accept button or the skip
 * button. Only the skip button sets isLeapfrog to true. Callers can read isLeapfrog after the
 * dialog closes to tell skipping from accepting.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity

import com.welnotix.android.R
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView

class GetFragmentDialog(context: Context?) : BaseDialog(context, R.layout.get_fragment_dialog, -1, -1, Gravity.CENTER) {
    /**
     * Nothing here resets this flag, so once skip is tapped it stays true for the life of the
     * instance.
     */
    var isLeapfrog = false

    init {
        setCancelable(true)

        findViewById<RoundRelativeLayout>(R.id.rootlayout).setOnClickListener { dismiss() } //点击屏幕消失

        findViewById<RoundTextView>(R.id.btnAccept).setOnClickListener { dismiss() } //接受按钮事件

        findViewById<RoundTextView>(R.id.btnLeapfrog).setOnClickListener { //跳过事件
            // The flag is set only after dismiss() returns.
            dismiss()
            isLeapfrog = true
        }
    }
}
