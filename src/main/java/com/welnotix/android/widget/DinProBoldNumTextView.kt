/*
 * A TextView whose typeface is always the one from TypefaceUtils.getDinProBoldFont(), whatever is
 * passed to setTypeface. It also widens letter spacing slightly on Android 5.0 and later, where
 * letterSpacing exists.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView

import com.welnotix.android.utils.TypefaceUtils

class DinProBoldNumTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05f
        }
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(TypefaceUtils.getDinProBoldFont())
    }
}
