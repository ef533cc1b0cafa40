/*
 * Builds styled text in two ways: chainable span setters on an existing SpannableStringBuilder,
 * and factories that wrap a whole message in one gradient, color, size or clickable span. The
 * factories read color strings with Color.parseColor, which throws IllegalArgumentException on a
 * format it cannot read.
 */
package com.welnotix.android.utils.ext

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import com.welnotix.android.widget.common.span.LinearGradientFontSpan

/**
 * Returns the same builder so that calls can be chained, and the default inclusive flags let text
 * inserted at either edge of the range take on the span.
 */
fun SpannableStringBuilder.addSpan(
    span: Any,
    start: Int,
    end: Int,
    flags: Int = Spanned.SPAN_INCLUSIVE_INCLUSIVE
): SpannableStringBuilder {
    setSpan(span, start, end, flags)
    return this
}

fun SpannableStringBuilder.addColorSpan(
    color: Int,
    start: Int,
    end: Int,
    flags: Int = Spanned.SPAN_INCLUSIVE_INCLUSIVE
): SpannableStringBuilder {
    return addSpan(ForegroundColorSpan(color), start, end, flags)
}

/**
 * The span covers the whole message and is exclusive at both ends, so text appended later stays
 * unstyled; orition is passed straight to LinearGradientFontSpan.
 */
fun getGradientTextSpan(
    message: String,
    startColor: String,
    endColor: String,
    orition: Int
): SpannableStringBuilder {
    val spanMsg = SpannableStringBuilder(message)
    spanMsg.setSpan(
        LinearGradientFontSpan(
            Color.parseColor(startColor),
            Color.parseColor(endColor),
            orition
        ), 0, spanMsg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spanMsg
}

/**
 * 获取特定颜色的文字
 * @param message 消息内容
 * @param color 消息显示颜色 例："#FFFFFF"
 */
fun getTextColorSpan(message: String, color: String): SpannableStringBuilder {
    val spanMsg = SpannableStringBuilder(message)
    spanMsg.setSpan(
        ForegroundColorSpan(Color.parseColor(color)),
        0, spanMsg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spanMsg
}

/**
 * 获取相对大小的文字
 * @param message 消息内容
 * @param proportion 相对大小比例
 */
fun getRelativeSizeSpan(message: String, proportion: Float): SpannableStringBuilder {
    // A proportion of 1.5f draws the message at 1.5 times the size of the surrounding text.
    val spanMsg = SpannableStringBuilder(message)
    spanMsg.setSpan(
        RelativeSizeSpan(proportion),
        0, spanMsg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spanMsg
}

/**
 * 获取可点击文字
 * @param message 消息内容
 * @param color 消息显示颜色 例："#FFFFFF"
 * @param hasUnderLine 是否显示下划线
 * @param clickSpanNotification 监听通知实体
 */
fun getClickSpan(
    message: String,
    color: String,
    hasUnderLine: Boolean,
    clickSpanNotification: ClickSpanNotification?
): SpannableStringBuilder {
    val spanMsg = SpannableStringBuilder(message)
    spanMsg.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            // With a null listener, a click does nothing.
            clickSpanNotification?.click(widget)
        }

        // Replaces the default link styling with the given color, shows an underline only when
        // hasUnderLine is set, and removes any shadow.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor(color)
            ds.isUnderlineText = hasUnderLine
            ds.clearShadowLayer()
        }
    }, 0, spanMsg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spanMsg
}
