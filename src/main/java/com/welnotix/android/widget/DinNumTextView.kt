/*
 * A TextView that draws its text in the font from assets/font/dinpromedium.otf. The font is kept
 * in the package-level dinNumTypeface, so the first instance loads it and later instances reuse
 * it. Once the font is loaded, setTypeface ignores the typeface passed in.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class DinNumTextView : AppCompatTextView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    init {
        if (dinNumTypeface == null) {
            dinNumTypeface = Typeface.createFromAsset(getContext().assets, "font/dinpromedium.otf")
        }
        setTypeface(dinNumTypeface)
    }

    override fun setTypeface(tf: Typeface?) {
        dinNumTypeface?.let {
            super.setTypeface(it)
        } ?: super.setTypeface(tf)
    }
}
