/*
 * Shows text in the font from TypefaceUtils.getDinProMediumFont(), with 0.05em letter spacing on
 * API 21 and later.
 */
package com.welnotix.android.widget.common

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import com.welnotix.android.utils.TypefaceUtils

class DinNumTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05f
        }
    }

    /**
     * Ignores tf, so every setTypeface call ends up with DIN Pro Medium.
     */
    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(TypefaceUtils.getDinProMediumFont())
    }

    /**
     * Calls the superclass directly to bypass the override. A later setTypeface call reverts the
     * view to DIN Pro Medium.
     */
    fun resetTypeface(tf: Typeface?){
        super.setTypeface(tf)
    }
}
