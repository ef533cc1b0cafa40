/*
 * Measures as a normal RecyclerView, then replaces the measured width with the sum of its
 * children's measured widths and keeps the measured height.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 用于内容撑开父容器的样式
 */
class MatchWidthRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        var childWidthSize = 0

        for (i in 0 until childCount) {
            // Only currently attached children count: three children 100 px wide give 300, and
            // none give 0.
            childWidthSize += getChildAt(i).measuredWidth
        }

        setMeasuredDimension(childWidthSize, measuredHeight)
    }
}
