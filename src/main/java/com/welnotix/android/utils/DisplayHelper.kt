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

/**
 * getDp(10) and 10.getDp(): the pixels of that many dp, as DisplayUtils.dp2px gives them.
 */
@JvmName("dpOfInt")
fun getDp(dp: Int): Int = DisplayUtils.dp2px(dp)

@JvmName("dpOfFloat")
fun getDp(dp: Float): Float = DisplayUtils.dp2px(dp)

@JvmName("intToDp")
fun Int.getDp(): Int = DisplayUtils.dp2px(this)

@JvmName("floatToDp")
fun Float.getDp(): Float = DisplayUtils.dp2px(this)
