package com.welnotix.android.utils

/**
 * DisplayUtils.dp2px 的 Kotlin 扩展属性形式封装。
 */

val Int.dp: Int
    get() = DisplayUtils.dp2px(this)

/**
 * Float form keeps the fractional pixel value instead of an Int.
 */
val Float.dp: Float
    get() = DisplayUtils.dp2px(this)
