/*
 * Shows a popup tip holding the given text, centred horizontally over a target view and sitting
 * marginBottom pixels above it. A call made while the popup is already showing does nothing.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.welnotix.android.R
import com.welnotix.android.widget.shape.SharpTextView

class MileStoneGiftTipPopWindow(context: Context) : BasePopupWindow(context) {

    override fun getLayoutId(): Int {
        return R.layout.mile_stone_gift_tip_pop
    }

    fun showUpView(targetView: View, textTip: String, marginBottom: Int) {
        if (isShowing) return
        mRootView.findViewById<SharpTextView>(R.id.tvMileTip).text = textTip
        val location = IntArray(2)
        targetView.getLocationInWindow(location)
        // The x offset centres the popup over the target. For example, a target at x=100 with
        // width 60 and a popup width of 200 gives 100 - 100 + 30 = 30. Both offsets read
        // mRootView's measured size, so the root must already be measured for the placement to be
        // right.
        showAtLocation(
            targetView, Gravity.NO_GRAVITY,
            (location[0] - mRootView.measuredWidth * 0.5f + targetView.measuredWidth / 2).toInt(), location[1] - mRootView.measuredHeight - marginBottom
        )
    }

}
