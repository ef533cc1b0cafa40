/*
 * Small extensions for casts by reified type and for setting or testing a View's visibility.
 */
package com.welnotix.android.utils

import android.view.View

inline fun <reified T> Any.asTo(): T {
    return this as T
}

inline fun <reified T> Any?.asOrNull(): T? {
    return this as? T
}

/**
 * Passing false hides the view with INVISIBLE, which keeps its layout space; setGone removes that
 * space.
 */
fun View.setVisible(visible: Boolean = true) {
    this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.setGone(visible: Boolean = false) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}
