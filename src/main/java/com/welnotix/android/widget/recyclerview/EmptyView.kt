/*
 * Simpler empty placeholder: a ConstraintLayout that inflates common_empty_view into itself and
 * offers setters for its text and image. Both setters look up their child by id on each call.
 */
package com.welnotix.android.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnotix.android.framework.R

class EmptyView : ConstraintLayout {
    fun setEmptyText(content: String) {
        val tvEmpty = findViewById<TextView>(R.id.tvEmpty)
        tvEmpty.text = content
    }
    fun setEmptyImage(imgDrawableRes: Int) {
        // imgDrawableRes must be a drawable resource id.
        val ivEmpty = findViewById<ImageView>(R.id.ivEmpty)
        ivEmpty.setImageResource(imgDrawableRes)
    }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    /**
     * Every constructor ends here. attachToRoot is true, so the layout's children become children
     * of this view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.common_empty_view, this, true)
    }

}
