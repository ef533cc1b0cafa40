// Stand-in for DslSpan's DslSpanConfig: the style of one appended piece of text (absolute font
// size in px, text and background colours). Java, so that Kotlin callers can both assign
// `foregroundColor = ..` and call `setForegroundColor(..)`.
package com.angcyo.widget.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

public class DslSpanConfig {

    private int fontSize;
    private Integer foregroundColor;
    private Integer backgroundColor;

    /** Font size in px; 0 keeps the view's size. */
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getForegroundColor() {
        return foregroundColor == null ? 0 : foregroundColor;
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor == null ? 0 : backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** Puts this style's spans on text[start, end). */
    void applyTo(SpannableStringBuilder text, int start, int end) {
        if (start >= end) {
            return;
        }
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (fontSize > 0) {
            text.setSpan(new AbsoluteSizeSpan(fontSize), start, end, flags);
        }
        if (foregroundColor != null) {
            text.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flags);
        }
        if (backgroundColor != null) {
            text.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flags);
        }
    }
}
