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
        // The parent's height spec is dropped and replaced by an AT_MOST cap. With no maxHeight
        // attribute the cap is 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
    }
}
