/*
 * Writes a remaining-validity label to a TextView once a coupon has under 24 hours left, shown in
 * whole hours or minutes.
 */
package com.welnotix.android.utils

import android.widget.TextView
import kotlin.jvm.JvmStatic

// 单位 毫秒
object CouponHelper {
    val SECOND = 1000L
    val MINUTE = 60 * SECOND
    val HOUR = 60 * MINUTE

    @JvmStatic
    fun checkCouponTime(expireTime:Long, view: TextView) {
        val currentTimeMillis = System.currentTimeMillis()
        val expireRemaindTimeMillis = expireTime - currentTimeMillis
        val remaindDay = 24 * HOUR
        if (expireRemaindTimeMillis < remaindDay) {// 优惠券剩余时间小于24小时
            val hourMillis = 1 * HOUR
            val hour = expireRemaindTimeMillis / hourMillis
            val hourMod = expireRemaindTimeMillis % hourMillis

            // 时间转换
            var time = ""
            // Truncates: 1.5 h (5,400,000 ms) shows 1小时 and 30 min shows 30分钟, while expired or
            // exactly zero time returns without touching the text.
            if (hour <= 0 && hourMod > 0) {
                // 精确到分钟,有时间
                val min = expireRemaindTimeMillis/MINUTE
                time = "${min}分钟"
            } else if (hour < 1) {
                return
            } else {
                time = "${hour}小时"
            }

            view.text = "有效期:剩余$time"
        }
    }

}
