/*
 * Shows text with every run of consecutive digits drawn in the DIN Pro bold typeface from
 * TypefaceUtils, while other characters keep the view's own font. Each setText call copies the
 * text into a SpannableStringBuilder and finds the digit positions. It merges adjacent positions
 * into runs and attaches one CustomTypefaceSpan per run before passing the result to the
 * superclass. The span swaps the paint's typeface for both drawing and measuring, and fakes any
 * bold or italic that the replacement typeface lacks.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.welnotix.android.utils.TypefaceUtils

class DinProTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?,
                defStyle: Int) : super(context, attrs, defStyle)

    init {
        // letterSpacing is in ems and only exists from API 21, so older devices keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05f
        }
    }

    // 连续的数字段使用DIN Pro粗体
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        var index = 0
        val content = SpannableStringBuilder(text ?: "")
        val indexList = ArrayList<Int>()
        // Null text becomes an empty builder. indexList collects digit positions in ascending
        // order, which the run merging below relies on.
        if (text != null) {
            for (char in text) {
                if (Character.isDigit(char)) indexList.add(index)
                index++
            }
        }
        if (indexList.isNotEmpty()) {
            val newTypeface = TypefaceUtils.getDinProBoldFont()
            var startIndex = -1
            var endIndex = -1
            // Example: "ab12c345" gives indices 2, 3, 5, 6 and 7. Index 3 extends the run 2..3,
            // the gap before 5 closes it as span [2,4), and 6 and 7 extend the new run to 7.
            for (chartIndex in indexList) {
                if (startIndex != -1) {
                    if (chartIndex - endIndex == 1) {
                        endIndex = chartIndex
                    } else if (chartIndex - endIndex > 1 && endIndex >= startIndex) {
                        content.setSpan(CustomTypefaceSpan("", newTypeface), startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        startIndex = chartIndex
                        endIndex = startIndex
                    }
                } else {
                    startIndex = chartIndex
                    endIndex = startIndex
                }
            }
            // The last run is never closed inside the loop, so it is spanned here, e.g. [5,8) in
            // the example above.
            if (startIndex > -1 && endIndex > -1 && endIndex >= startIndex) {
                content.setSpan(CustomTypefaceSpan("", newTypeface), startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        super.setText(content, type)
    }

    class CustomTypefaceSpan(family: String?, private val newType: Typeface) : TypefaceSpan(family) {
        override fun updateDrawState(ds: TextPaint) {
            applyCustomTypeFace(ds, newType)
        }

        override fun updateMeasureState(paint: TextPaint) {
            applyCustomTypeFace(paint, newType)
        }

        companion object {

            private fun applyCustomTypeFace(paint: Paint?, tf: Typeface) {
                if (paint != null) {
                    var oldStyle: Int
                    val old = paint.typeface ?: Typeface.DEFAULT
                    if (old == null) {
                        oldStyle = 0
                    } else {
                        oldStyle = old.style
                    }
                    // Style bits that the old typeface had but tf lacks are simulated. Old
                    // BOLD_ITALIC (3) with a BOLD tf gives fake = 3 and ~1 = 2, so only the italic
                    // skew is applied.
                    val fake = oldStyle and tf.style.inv()
                    if (fake and Typeface.BOLD != 0) {
                        paint.isFakeBoldText = true
                    }

                    if (fake and Typeface.ITALIC != 0) {
                        paint.textSkewX = -0.25f
                    }
                    paint.typeface = tf
                }
            }
        }
    }

}
