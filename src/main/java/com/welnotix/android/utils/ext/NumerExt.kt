package com.welnotix.android.utils.ext

import androidx.core.content.ContextCompat
import com.welnotix.android.base.BaseApplication

/**
 * The receiver must be a color resource id. It is resolved against the application context.
 */
fun Int.color(): Int {
    return ContextCompat.getColor(BaseApplication.mContext, this)
}

fun Int.equalTo(value: Int): Boolean {
    return this == value
}

/**
 * True only when the receiver is strictly greater than value.
 */
fun Int.max(value: Int): Boolean {
    return this > value
}

/**
 * The same conversions as com.welnotix.android.utils.getDp, for the files that import them from here.
 */
@JvmName("dpOfInt")
fun getDp(dp: Int): Int = com.welnotix.android.utils.getDp(dp)

@JvmName("dpOfFloat")
fun getDp(dp: Float): Float = com.welnotix.android.utils.getDp(dp)

@JvmName("intToDp")
fun Int.getDp(): Int = com.welnotix.android.utils.getDp(this)

@JvmName("floatToDp")
fun Float.getDp(): Float = com.welnotix.android.utils.getDp(this)
