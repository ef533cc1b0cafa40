package com.welnotix.android.widget.scrollview

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import com.welnotix.android.framework.R

class MaxHeightScrollView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(context, attributeSet, defStyleAttr) {
    private var maxHeight = 0

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightScrollView)
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_scrollview_maxHeight, 0)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a maxHeight, the height is capped AT_MOST at it, or at the parent's height when the
        // parent offers less. With no maxHeight attribute the parent's spec is kept.
        val parentHeight = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) maxHeight else MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, if (maxHeight > 0) MeasureSpec.makeMeasureSpec(minOf(maxHeight, parentHeight), MeasureSpec.AT_MOST) else heightMeasureSpec)
    }
}
