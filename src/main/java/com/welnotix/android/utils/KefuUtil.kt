package com.welnotix.android.utils

/**
 * 客服未读数计算
 *
 */
internal fun Int?.orZero(): Int = this ?: 0

/**
 * Numbers are truncated, so 2.9 becomes 2; non-numeric strings and other types give null.
 */
internal fun Any?.toUnreadCountOrNull(): Int? = when (this) {
    is Number -> this.toInt()
    is String -> this.toIntOrNull()
    else -> null
}
