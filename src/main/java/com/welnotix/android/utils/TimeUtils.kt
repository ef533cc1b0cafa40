/*
 * Formats a count of seconds as zero-padded minutes and seconds, e.g. 125 becomes "02:05".
 */
package com.welnotix.android.utils

object TimeUtils {
    fun toMinutes(time: Long): String {
        val second = 60L
        val betweenMinutes = time / second
        val betweenSeconds = time % second
        return getStr(betweenMinutes) + ":" + getStr(betweenSeconds)
    }

    private fun getStr(num: Long): String {
        return if (num < 10) {
            "0$num"
        } else num.toString()
    }
}
