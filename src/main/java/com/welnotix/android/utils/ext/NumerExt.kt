/*
 * Small Int helpers that resolve a color resource id through the application context and make
 * equality and greater-than checks.
 */
package com.welnotix.android.utils.ext

import androidx.core.content.ContextCompat
import com.welnotix.android.base.BaseApplication

fun Int.color(): Int {
    return ContextCompat.getColor(BaseApplication.mContext, this)
}

fun Int.equalTo(value: Int): Boolean {
    return this == value
}

fun Int.max(value: Int): Boolean {
    return this > value
}
