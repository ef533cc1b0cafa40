/*
 * A clickable span that paints its text in the color set through setTextColor, while clicks and
 * long presses do nothing unless a subclass overrides them.
 */
package com.welnotix.android.widget.common.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

open class PartyClickSpan : ClickableSpan() {

    fun setTextColor(color: Int): PartyClickSpan {
        mColor = color
        return this
    }

    override fun onClick(widget: View) {
    }

    /**
     * Sets only the color without calling super, so the default link color and underline are not
     * applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = mColor
    }

    var mColor = -0x1

    open fun onLongClick(view: View?) {}
}
