/*
 * Builds a list-picker dialog by adding TextViews to the llContent LinearLayout: an optional bold
 * title row from setTitle, then one clickable row per string from addItems. A row click reports
 * the row's child index minus one, so setTitle must be called before addItems for item indices to
 * start at 0. setSelectedItem uses the same one-row offset to make an item bold.
 */
package com.welnotix.android.framework.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ListBaseDialog(context: Context) : BaseDialog(context, R.layout.layout_list_base_dialog) {
    private fun addItemView(view: View) {
        // Every row, the title included, spans the full width and is DisplayUtils.dpToPxInt(40)
        // high.
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxInt(40))
        findViewById<LinearLayout>(R.id.llContent).addView(view)
    }

    private fun addItem(s: String, listener: DialogInterface.OnClickListener) {
        val textView = TextView(context)
        textView.text = s
        textView.gravity = Gravity.CENTER
        textView.textSize = 16f
        // All rows share one listener; each row's index is worked out at click time from its
        // position in llContent.
        textView.setOnClickListener(View.OnClickListener { v -> onItemClick(listener, v) })
        textView.setTextColor(-0x1000000)
        addItemView(textView)
    }

    /**
     * Example: with the title at child 0 and items "A" and "B" at children 1 and 2, tapping "B"
     * reports 2 - 1 = 1. The dialog stays open after the listener returns.
     */
    @SensorsDataInstrumented
    private fun onItemClick(listener: DialogInterface.OnClickListener, v: View?) {
        // 第一个子View是标题，条目下标从其后开始
        listener.onClick(this, findViewById<LinearLayout>(R.id.llContent).indexOfChild(v) - 1)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun addTitle(s: String) {
        val textView = TextView(context)
        textView.text = s
        textView.gravity = Gravity.CENTER
        textView.textSize = 20f
        textView.setTextColor(-0x1000000)
        textView.typeface = Typeface.DEFAULT_BOLD
        addItemView(textView)
    }

    /**
     * Wraps setCancelable so it can be used in a chain.
     */
    fun setDialogCancelable(cancelable: Boolean): ListBaseDialog {
        super.setCancelable(cancelable)
        return this
    }

    fun addItems(items: List<String>, listener: DialogInterface.OnClickListener): ListBaseDialog {
        for (i in items.indices) {
            addItem(items[i], listener)
        }
        return this
    }

    fun setTitle(s: String?): ListBaseDialog {
        // A null title still adds an empty row, which keeps the one-row offset that click indices
        // assume.
        addTitle(s ?: "")
        return this
    }

    /**
     * position is an item index, and getChildAt(position + 1) skips the title row. A negative or
     * out-of-range position changes nothing, and rows made bold earlier stay bold.
     */
    fun setSelectedItem(position: Int): ListBaseDialog {
        if (position >= 0) {
            val view = findViewById<LinearLayout>(R.id.llContent).getChildAt(position + 1)
            if (view != null) {
                (view as TextView).typeface = Typeface.DEFAULT_BOLD
            }
        }
        return this
    }
}
