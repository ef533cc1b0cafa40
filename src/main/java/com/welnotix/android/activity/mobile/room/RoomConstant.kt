/*
 * Keeps fixed numbers, chat type strings and a delay as private companion values and exposes each
 * one only through a getter. Nothing here changes at runtime, so every getter always returns the
 * same value.
 */
package com.welnotix.android.activity.mobile.room

/**
 * 房间页面使用的常量
 */
class RoomConstant {

    companion object {
        private val VALUE_9 = 9
        private val VALUE_6 = 6
        private val VALUE_10 = 10
        private val VALUE_7 = 7
        private val VALUE_8 = 8
        private val VALUE_99 = 99
        private val MAX_LONG = Long.MAX_VALUE

        // 公屏消息
        private val PUBLIC_CHAT_TYPE = "PUBLIC_CHAT"

        private val STAR_CHAT_TYPE = "STAR_CHAT"

        /**
         * The delay is in milliseconds, as its name and Long type indicate.
         */
        private val SHORT_DELAY_MS = 499L

        fun getValue9(): Int {
            return VALUE_9
        }
        fun getValue6(): Int {
            return VALUE_6
        }
        fun getValue10(): Int {
            return VALUE_10
        }
        fun getValue7(): Int {
            return VALUE_7
        }
        fun getValue8(): Int {
            return VALUE_8
        }
        fun getValue99(): Int {
            return VALUE_99
        }
        fun getMaxLong(): Long {
            return MAX_LONG
        }
        fun getPublicChatType(): String {
            return PUBLIC_CHAT_TYPE
        }
        fun getShortDelayMs(): Long {
            return SHORT_DELAY_MS
        }
        fun getStarChatType(): String {
            return STAR_CHAT_TYPE
        }
    }
}
