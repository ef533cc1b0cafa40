/*
 * Swaps this view's background between two drawable resources read from XML, picking one whenever
 * the selected state is set; toggle flips that state and with it the background.
 */
package com.welnotix.android.widget.item

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.welnotix.android.framework.R

class BackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(
    context, attrs, defStyleAttr
) {
    var selectedRes = 0
    var unselectedRes = 0

    init {
        val t =
            context.obtainStyledAttributes(attrs, R.styleable.BackgroundView)
        selectedRes = t.getResourceId(R.styleable.BackgroundView_selected, 0)
        unselectedRes = t.getResourceId(R.styleable.BackgroundView_unselected, 0)
        t.recycle()
    }

    /**
     * A missing attribute leaves the id at 0, and passing 0 to setBackgroundResource removes the
     * background.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setBackgroundResource(
            if (selected) selectedRes else unselectedRes
        )
    }

    fun toggle() {
        this.isSelected = !isSelected
    }

}
