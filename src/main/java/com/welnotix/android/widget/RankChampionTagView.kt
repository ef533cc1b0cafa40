package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.welnotix.android.utils.DisplayUtils

/**
 * The small tag beside a rank's champion that tells how many weeks in a row it has held the top
 * place ("蝉联3周"): white text on a rounded gold plate. The rank list sets its text and shows it
 * only for a streak of two weeks or more.
 */
class RankChampionTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        gravity = Gravity.CENTER
        setSingleLine()
        val padH = DisplayUtils.dp2px(6)
        val padV = DisplayUtils.dp2px(1)
        setPadding(padH, padV, padH, padV)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#FFB300"))
            cornerRadius = DisplayUtils.dp2px(8f)
        }
    }
}
