/*
 * Maps numeric provider codes to ZEGO (5) and AGORA (9).
 */
package com.valmenix.rtc.config

enum class VideoType(val type: Int) {
    ZEGO(5),
    AGORA(9);

    override fun toString(): String {
        return "$name($type)"
    }

    companion object {
        fun fromType(type: Int): VideoType {
            // Any code other than 5, such as 9 or 0, yields AGORA.
            return if (type == ZEGO.type) ZEGO else AGORA
        }
    }
}
