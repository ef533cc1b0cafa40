/*
 * Shows a tip popup under an anchor view that closes in three ways: a tap on its content, a tap
 * outside, or closeTask after 5 seconds. The timer is posted on the content view. showAsDropDown
 * removes any pending close before showing, so showing again restarts the full 5 seconds.
 * dismiss() removes the callback again. Both methods catch and print exceptions instead of
 * throwing.
 */
package com.welnotix.android.widget.popwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.welnotix.android.R
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class OfftialTipPopWindow(val mContext: Context) : PopupWindow(mContext), View.OnClickListener {

    /**
     * isShowing is checked first, so a late run after a manual dismiss does nothing.
     */
    var closeTask: Runnable = Runnable {
        if (this.isShowing) {
            dismiss()
        }
    }

    init {
        val rootView = View.inflate(mContext, R.layout.offtial_tip_popwindow, null)
        contentView = rootView
        val rootLayout = rootView.findViewById<View>(R.id.pop_window_whole_view)
        rootLayout.setOnClickListener(this)
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        setBackgroundDrawable(ColorDrawable(0x0000))
        // Outside touches dismiss the window together with the background drawable set above.
        isOutsideTouchable = true
    }

    override fun showAsDropDown(v: View) {
        try {
            contentView?.removeCallbacks(closeTask)
            // The popup shows and the timer starts only if CheckUtils accepts the context's
            // activity.
            if (CheckUtils.checkActivityByContext(mContext)) {
                // The offsets move the window 60dp left of the anchor and 6dp below it.
                super.showAsDropDown(v, -DisplayUtils.dp2px(60), DisplayUtils.dp2px(6))
                contentView?.postDelayed(closeTask, 5000L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pop_window_whole_view -> dismiss()
        }
    }

    override fun dismiss() {
        try {
            // The window is closed even when the host activity is finishing or gone.
            if (isShowing) {
                super.dismiss()
            }
            contentView?.removeCallbacks(closeTask)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
