package com.welnotix.android.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter for a whole amount: typing that would make the text start with "0" is dropped.
 */
class ZeroFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        if (start == end) {
            return null
        }
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        return if (result.startsWith("0")) "" else null
    }
}
