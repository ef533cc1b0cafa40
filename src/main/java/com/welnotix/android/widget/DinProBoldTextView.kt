/*
 * A TextView that loads assets/font/dinprobold.ttf into the shared dinProBoldNumTypeface when the
 * first instance is built. The init block only loads the font, so it takes effect on the next
 * setTypeface call, which then ignores the typeface passed in.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class DinProBoldTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        if (dinProBoldNumTypeface == null) {
            dinProBoldNumTypeface = Typeface.createFromAsset(getContext().assets, "font/dinprobold.ttf")
        }
    }

    override fun setTypeface(tf: Typeface?) {
        dinProBoldNumTypeface?.let {
            super.setTypeface(it) // must call
        } ?: super.setTypeface(tf)
    }
}
