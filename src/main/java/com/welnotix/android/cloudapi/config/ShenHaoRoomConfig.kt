/*
 * Holds the key strings "name" and "signature" as companion constants.
 */
package com.welnotix.android.cloudapi.config

/**
 * 神豪房间
 */
class ShenHaoRoomConfig {
    companion object{
        val nameKey: String = "name"
        val signatureKey: String = "signature"
    }
}
