/*
 * Makes password fields show asterisks. getTransformation takes the masked text produced by
 * PasswordTransformationMethod and wraps it in AsteriskCharSequence, which swaps the masking
 * character at each index while keeping the length and handing subSequence to the wrapped text.
 */
package com.welnotix.android.fragment.login

import android.text.method.PasswordTransformationMethod
import android.view.View

class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return AsteriskCharSequence(super.getTransformation(source, view))
    }

    private inner class AsteriskCharSequence(private val transformation: CharSequence) : CharSequence {

        // Replaces the bullet character with an asterisk
        override operator fun get(index: Int): Char {
            val charAt = transformation[index]
            // Any other character passes through unchanged, including a character the superclass
            // leaves visible.
            return if (charAt.toInt() == 8226) '*' else charAt
        }

        override val length: Int
            get() = transformation.length

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return transformation.subSequence(startIndex, endIndex)
        }

    }
}
