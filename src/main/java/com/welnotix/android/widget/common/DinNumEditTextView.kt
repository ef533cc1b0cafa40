/*
 * Shows numeric input in the font from TypefaceUtils.getDinfont(), with 0.05em letter spacing on
 * API 21 and later.
 */
package com.welnotix.android.widget.common

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.EditText
import com.welnotix.android.utils.TypefaceUtils

class DinNumEditTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : EditText(context, attrs, defStyleAttr) {
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05f
        }
    }

    /**
     * Ignores tf, so any typeface a caller passes is replaced by the DIN font.
     */
    override fun setTypeface(tf: Typeface?) {
        super.setTypeface( TypefaceUtils.getDinfont())
    }
}
