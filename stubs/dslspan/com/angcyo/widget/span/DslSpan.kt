// Stand-in for DslSpan's DslSpan, span {} and toColorInt (Kotlin, as callers use its receiver
// lambdas and top-level functions): builds a SpannableStringBuilder piece by piece, each piece
// with its own DslSpanConfig style.
package com.angcyo.widget.span

import android.graphics.Color
import android.text.SpannableStringBuilder

class DslSpan {

    private val text = SpannableStringBuilder()

    /** Appends [content] styled by [action]. */
    fun append(content: CharSequence?, action: DslSpanConfig.() -> Unit = {}): DslSpan {
        if (content.isNullOrEmpty()) return this
        val start = text.length
        text.append(content)
        DslSpanConfig().apply(action).applyTo(text, start, text.length)
        return this
    }

    fun build(): SpannableStringBuilder = text
}

/** Builds styled text: `span { append("a") { foregroundColor = .. } }`. */
fun span(action: DslSpan.() -> Unit): SpannableStringBuilder = DslSpan().apply(action).build()

/** Parses a colour such as "#FF0E0E0E" or "#333333". */
fun String.toColorInt(): Int = Color.parseColor(this)
