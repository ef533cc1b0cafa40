/*
 * Builds styled text. Most helpers wrap a string in a new SpannableStringBuilder, apply one or two
 * spans over its whole length and return the builder. Colors passed as strings go through
 * Color.parseColor, which throws IllegalArgumentException on an unparseable value. Every span uses
 * SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either edge does not take on the style. The
 * builder overload of getRelativeSizeSpan changes and returns the builder it was given, while the
 * builder overload of getGradientSpan styles a copy.
 */
@file:JvmName("SpanUtilKt")

package com.welnotix.android.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View

import com.welnotix.android.widget.common.span.AnimatedColorSpan
import com.welnotix.android.widget.common.span.LinearGradientFontSpan
import com.welnotix.android.widget.common.span.RadiusBackgroundSpan

@JvmOverloads
fun getAnimatedColorSpan(
    loadView: View?,
    colors: IntArray? = null
): AnimatedColorSpan {
    // A non-null colors picks the AnimatedColorSpan constructor that takes them, otherwise the
    // no-argument constructor is used; in both cases the span gets loadView.
    return if (colors != null) {
        AnimatedColorSpan(
            colors
        ).apply {
            this.setLoadView(loadView)
        }
    } else {
        AnimatedColorSpan(
        ).apply {
            this.setLoadView(loadView)
        }
    }

}

/**
 * 文字改变颜色
 */
fun getTextColorSpan(message: String, color: String): SpannableStringBuilder {
    val sb = SpannableStringBuilder(message)
    sb.setSpan(ForegroundColorSpan(Color.parseColor(color)), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return sb
}

/**
 * 文字改变颜色
 */

fun getTextColorSpan(message: String, color: Int): SpannableStringBuilder {
    val sb = SpannableStringBuilder(message)
    // This overload takes a color int that is already resolved, so it does no string parsing.
    sb.setSpan(ForegroundColorSpan(color), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return sb
}

/**
 * 删除线
 */
fun getStrikeThroughSpan(message: String): SpannableStringBuilder {
    val sb = SpannableStringBuilder(message)
    sb.setSpan(StrikethroughSpan(), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return sb
}


/**
 * 添加背景
 */
fun getRadiusBgSpan(message: String, color: String, radius: Int): SpannableStringBuilder {
    val sb = SpannableStringBuilder(message)
    // This two-argument RadiusBackgroundSpan gets only the background color and the corner radius.
    sb.setSpan(RadiusBackgroundSpan(Color.parseColor(color), radius), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return sb
}


/**
 *  获取带圆角背景色复合的span
 */
fun getTextColorAndBgSpan(
        message: String,
        color: String,
        bgColor: String,
        radius: Int,
        proportion: Float = 1F
): SpannableStringBuilder {
    val sb = SpannableStringBuilder(message)
    // One RadiusBackgroundSpan carries both the text color and the background color. The
    // RelativeSizeSpan then scales the text: the default 1F keeps the size, and 1.5F makes it 50%
    // larger.
    val radiusBackgroundSpan = RadiusBackgroundSpan(Color.parseColor(color), Color.parseColor(bgColor), radius)
    val relativeSizeSpan = RelativeSizeSpan(proportion)
    sb.setSpan(radiusBackgroundSpan, 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    sb.setSpan(relativeSizeSpan, 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return sb
}

/**
 * 字体条带渐变色
 */
fun getGradientSpan(message: String, startColor: String, endColor: String, orition: Int): SpannableStringBuilder {
    val sb = SpannableStringBuilder(message)
    // orition is passed to LinearGradientFontSpan unchanged.
    sb.setSpan(
            LinearGradientFontSpan(Color.parseColor(startColor), Color.parseColor(endColor), orition),
            0,
            sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return sb
}

/**
 * 字体条带渐变色
 */
fun getGradientSpan(message: SpannableStringBuilder, startColor: String, endColor: String, orition: Int): SpannableStringBuilder {
    // Copies both the text and the existing spans of message, so the caller's builder is left as
    // it was.
    val sb = SpannableStringBuilder(message)
    sb.setSpan(
            LinearGradientFontSpan(Color.parseColor(startColor), Color.parseColor(endColor), orition),
            0,
            sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return sb
}

/**
 * 字体大小改变
 */

fun getRelativeSizeSpan(message: String, proportion: Float): SpannableStringBuilder {
    val sb = SpannableStringBuilder(message)
    sb.setSpan(RelativeSizeSpan(proportion), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return sb
}

/**
 * 字体大小改变
 */

fun getRelativeSizeSpan(spannableString: SpannableStringBuilder, proportion: Float): SpannableStringBuilder {
    // Adds the span to the given builder itself and returns that same instance.
    spannableString.setSpan(RelativeSizeSpan(proportion), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}


/**
 * style is a Typeface style constant such as Typeface.BOLD, and color is a resolved color int.
 */
fun getTextStyleSpan(message: String, style: Int, color: Int): SpannableStringBuilder {
    val sb = SpannableStringBuilder(message)
    val styleSpan = StyleSpan(style)
    val colorSpan = ForegroundColorSpan(color)
    sb.setSpan(styleSpan, 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    sb.setSpan(colorSpan, 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return sb
}

/**
 * 文本点击事件
 */

@Suppress("unused")
fun getClickSpan(
        message: String,
        color: String,
        hasUnderLine: Boolean,
        clickSpanNotification: ClickSpanNotification?
): SpannableStringBuilder {
    val sb = SpannableStringBuilder(message)
    // Clicks go to clickSpanNotification. When it is null, the text is still drawn in the click
    // style but a click does nothing. The TextView needs a movement method such as
    // LinkMovementMethod for onClick to be called.
    val clickSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            clickSpanNotification?.click(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the paint's link color and underline, which the following lines then
            // replace. The color string is parsed again on every draw-state update.
            super.updateDrawState(ds)
            ds.color = Color.parseColor(color)
            ds.isUnderlineText = hasUnderLine
            // Removes any shadow so the clickable text draws without one.
            ds.clearShadowLayer()
        }
    }

    sb.setSpan(clickSpan, 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return sb
}
