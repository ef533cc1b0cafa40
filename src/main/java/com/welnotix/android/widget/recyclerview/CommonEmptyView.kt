/*
 * Empty-state placeholder whose three-argument constructor inflates layout_common_empty_view into
 * this LinearLayout. The shorter constructors delegate to it. Each setter looks up its child by id
 * on every call, so the layout must contain those ids. Text, text color, icon, icon top margin and
 * height can be changed, and the action TextView is handed to callers.
 */
package com.welnotix.android.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.welnotix.android.framework.R
import com.welnotix.android.utils.ext.dp

class CommonEmptyView : LinearLayout {

    fun setEmptyContent(emptyContent: String) {
        val textViewEmpty = this.findViewById<TextView>(R.id.textViewEmpty)
        textViewEmpty.text = emptyContent
    }


    /**
     * Callers use the returned view to set the action's text or click listener.
     */
    fun getAction(): TextView {
        val textViewAction = this.findViewById<TextView>(R.id.textViewAction)
        return textViewAction
    }

    fun setEmptyContentColor(color: Int) {
        val textViewEmpty = this.findViewById<TextView>(R.id.textViewEmpty)
        // color is a color resource id, not a color int, and is resolved through the view's
        // context.
        textViewEmpty.setTextColor(ContextCompat.getColor(context, color))
    }


    fun setEmptyIcon(resId: Int) {
        val imageViewEmpty = this.findViewById<ImageView>(R.id.imageViewEmpty)
        imageViewEmpty.setImageResource(resId)
    }

    /**
     * top is in dp. The margin is applied only when the icon's params are ConstraintLayout params;
     * otherwise nothing changes.
     */
    fun setEmptyViewMargin(top: Int) {
        val imageViewEmpty = this.findViewById<ImageView>(R.id.imageViewEmpty)
        var layoutParams = imageViewEmpty.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.setMargins(0, top.dp, 0, 0);
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    fun setHeight(mHeight: Int) {
        // Both the inner parentBg and this view take the same height in dp, for example 200
        // becomes 200.dp. Before this view has layout params, only the inner one changes.
        this.findViewById<ConstraintLayout>(R.id.parentBg).layoutParams?.height = mHeight.dp
        layoutParams?.height = mHeight.dp
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_common_empty_view, this, true)
    }
}
