/*
 * An EditText that draws its text in the font from assets/font/dinpromedium.otf. Because its
 * member property shadows the package-level one, each instance loads its own copy. Once that copy
 * is loaded, every setTypeface call uses it in place of the typeface passed in.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

class DinNumEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    var dinNumTypeface: Typeface? = null

    init {
        if (dinNumTypeface == null) {
            dinNumTypeface = Typeface.createFromAsset(context.assets, "font/dinpromedium.otf")
        }
        setTypeface(dinNumTypeface)
    }

    override fun setTypeface(tf: Typeface?) {
        dinNumTypeface?.apply {
            super.setTypeface(this)
        } ?: super.setTypeface(tf)
    }
}
