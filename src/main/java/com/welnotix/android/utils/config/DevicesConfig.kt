package com.welnotix.android.utils.config

import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.AppUtils

/**
 * The device's identifiers as the socket and environment code read them.
 */
object DevicesConfig {

    /** The Wi-Fi MAC address read at start (kept in preferences), or "" when none could be read. */
    @JvmStatic
    fun getMacAddress(): String = EnvironmentUtils.Network.wifiMac()

    /** A short random id for one socket client. */
    @JvmStatic
    fun generateShortUuid(): String = AppUtils.generateShortUuid()
}
