/*
 * Builds a row of text tabs from tags and keeps one tab highlighted. Assigning tags rebuilds the
 * row and highlights the first tab. Tapping a tab clears every highlight, highlights that tab and
 * calls onClick with its index. switchTag highlights a tab the same way without calling onClick. A
 * highlighted tab gets white text and the shared red rounded drawable; the others get
 * white_color_50 text and a transparent background.
 */
package com.valmenix.rtc.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valmenix.rtc.R
import com.welnotix.android.utils.ext.dp
import com.noober.background.drawable.DrawableCreator

class TabSwitchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Every assignment rebuilds all tab views, even when the list is unchanged.
     */
    var tags: List<String> = arrayListOf()
        set(value) {
            field = value
            initViews()
        }

    /**
     * The default does nothing; replace it to receive the index of the tapped tab.
     */
    var onClick = { tag: Int ->

    }

    init {
        LayoutInflater.from(context).inflate(R.layout.lay_tab_switch, this, true)
    }

    /**
     * One drawable instance is shared as the background of whichever tab is highlighted; its
     * corner radius is 19dp.
     */
    var drawable: Drawable? =
        DrawableCreator.Builder().setSolidColor(Color.parseColor("#FF504D")).setCornersRadius(19f.dp.toFloat())
            .setGradientAngle(0).build()

    fun initViews() {
        findViewById<LinearLayout>(R.id.layParent).removeAllViews()
        tags.forEachIndexed { index, tag ->
            val textView = getTextView(index, tag)
            // The first tab starts highlighted.
            if (index == 0) {
                setTextStyle(textView, true)
            }
            findViewById<LinearLayout>(R.id.layParent).addView(textView)
        }
    }

    fun getTextView(index: Int, text: String): TextView {
        val textView = TextView(context)
        textView.apply {
            this.text = text
            textSize = 12f
            setTextColor(ContextCompat.getColor(context, R.color.white_color_50))
            layoutParams = ViewGroup.LayoutParams(44.dp, 24.dp)
            gravity = Gravity.CENTER
            // Clearing all tabs before highlighting this one leaves exactly one tab highlighted.
            setOnClickListener {
                setTextStyle()
                setTextStyle(it, true)
                onClick(index)
            }
        }
        return textView
    }

    /**
     * An index outside the row gets a null child, which setTextStyle ignores through its safe
     * cast, so every tab ends up cleared.
     */
    fun switchTag(index: Int) {
        setTextStyle()
        setTextStyle(findViewById<LinearLayout>(R.id.layParent).getChildAt(index), true)
    }

    /**
     * Clears the highlight from every TextView child of the row.
     */
    fun setTextStyle() {
        for (i in 0 until findViewById<LinearLayout>(R.id.layParent).childCount) {
            (findViewById<LinearLayout>(R.id.layParent).getChildAt(i) as? TextView)?.also { view ->
                setTextStyle(view, false)
            }
        }
    }

    fun setTextStyle(view: View?, isSelect: Boolean) {
        (view as? TextView)?.also {
            it.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isSelect) {
                        R.color.white
                    } else {
                        R.color.white_color_50
                    }
                )
            )
            it.background = if (isSelect) {
                drawable
            } else {
                ContextCompat.getDrawable(context, R.drawable.transparent)
            }
        }
    }
}
