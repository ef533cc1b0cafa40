/*
 * Builds a row of tab labels inside layParent from tags and keeps exactly one label highlighted
 * with a shared red rounded drawable. Assigning tags rebuilds every label and highlights the
 * first. A click or switchTag clears all labels and then highlights one, and clicks also report
 * the index through onClick. The selection is stored only in the labels' colours and backgrounds.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.welnotix.android.framework.R
import com.welnotix.android.utils.dp
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.noober.background.drawable.DrawableCreator
import kotlinx.android.synthetic.main.lay_tab_switch.view.*

@NBSInstrumented
class TabSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    // Any assignment, even of an equal list, removes all labels and resets the highlight to index
    // 0.
    var tags: List<String> = ArrayList()
        set(value) {
            field = value
            initViews()
        }
    var onClick: (Int) -> Unit = { _ -> }
    // A single drawable instance is reused as the background of whichever label is selected.
    var drawable = DrawableCreator.Builder()
        .setSolidColor(Color.parseColor("#FF504D"))
        .setCornersRadius(19.dp.toFloat())
        .setGradientAngle(0)
        .build()


    init {
        LayoutInflater.from(context).inflate(R.layout.lay_tab_switch, this, true)
    }

    fun initViews() {
        layParent.removeAllViews()
        tags.forEachIndexed { index, item ->
            val textView = getTextView(index, item)
            if (index == 0) {
                textView.setTextStyle(true)
            }
            layParent.addView(textView)
        }
    }

    fun getTextView(index: Int, name: String) = TextView(context).apply {
        text = name
        textSize = 12f
        setTextColor(ContextCompat.getColor(context, R.color.white_color_50))
        // Every label has a fixed size of 44 by 24 dp, so long names are not given more room.
        val params = ViewGroup.LayoutParams(44.dp, 24.dp)
        gravity = Gravity.CENTER
        layoutParams = params
        // The index is captured when the label is created and stays valid until tags is
        // reassigned.
        setOnClickListener {
            setTextStyle()
            it.setTextStyle(true)
            onClick(index)
        }
    }

    fun switchTag(index: Int) {
        setTextStyle()
        // An out-of-range index makes getChildAt return null, which the extension ignores, so
        // every label ends up unselected.
        layParent.getChildAt(index).setTextStyle(true)
    }

    fun setTextStyle() {
        (0 until layParent.childCount).forEach {
            val child = layParent.getChildAt(it)
            if (child is TextView) {
                child.setTextStyle(false)
            }
        }
    }

    // Children that are not TextViews are left untouched.
    fun View?.setTextStyle(isSelect: Boolean) {
        if (this is TextView) {
            setTextColor(ContextCompat.getColor(context, if (isSelect) R.color.white else R.color.white_color_50))
            background = if (isSelect) drawable else ContextCompat.getDrawable(context, R.drawable.transparent)
        }
    }
}
