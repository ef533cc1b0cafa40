/*
 * Builds a list dialog by appending TextViews to the llContent LinearLayout: an optional title
 * first, then one row for each item. An item click reports its position as its child index minus
 * one, and setLastSelected uses the same one-child offset. Both therefore count on setTitle being
 * called before setItems, so that the title sits at child 0. Each setter returns the dialog, so
 * calls can be chained.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.utils.DisplayUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ListBaseDialog(context: Context) : BaseDialog(context, R.layout.layout_list_base_dialog) {

    fun setTitle(title: String?): ListBaseDialog {
        // A null title still adds an empty title view, which keeps the one-child offset that item
        // positions rely on.
        createTitleView(title ?: "")
        return this
    }

    fun setDialogCancelable(flag: Boolean): ListBaseDialog {
        super.setCancelable(flag)
        return this
    }

    /**
     * 设置上次选择
     */
    fun setLastSelected(which: Int): ListBaseDialog {
        // Negative indexes are ignored, and an index past the last item finds no child, so nothing
        // changes.
        if (which >= 0) {
            val view = findViewById<LinearLayout>(R.id.llContent).getChildAt(which + 1)
            if (view != null) {
                (view as TextView).typeface = Typeface.DEFAULT_BOLD
            }
        }
        return this
    }

    /**
     * 设置列表项
     */
    fun setItems(
        items: List<String>,
        listener: DialogInterface.OnClickListener
    ): ListBaseDialog {
        for (item in items) {
            createItemView(item, listener)
        }
        return this
    }

    private fun createTitleView(txt: String) {
        val titleView = TextView(context)
        titleView.text = txt
        titleView.gravity = Gravity.CENTER
        titleView.textSize = 20f
        titleView.setTextColor(Color.BLACK)
        titleView.typeface = Typeface.DEFAULT_BOLD
        addView(titleView)
    }

    private fun createItemView(txt: String, listener: DialogInterface.OnClickListener) {
        val itemTextView = TextView(context)
        itemTextView.text = txt
        itemTextView.gravity = Gravity.CENTER
        itemTextView.textSize = 16f
        itemTextView.setOnClickListener { v ->
            listener.onClick(this, findViewById<LinearLayout>(R.id.llContent).indexOfChild(v) - 1)
        }
        itemTextView.setTextColor(Color.BLACK)
        addView(itemTextView)
    }

    private fun addView(child: View) {
        // Every child, whether title or item, gets full width and a fixed height of 40dp.
        child.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dp2px(40)
        )
        findViewById<LinearLayout>(R.id.llContent).addView(child)
    }
}
