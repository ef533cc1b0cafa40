/*
 * Holds five debug switches, each backing field seeded from Preferences under its own key when the
 * object is first initialized; assignments from DebugUtilsActivity write that field, and its keys
 * match the ones that activity writes.
 */
package com.welnotix.android.utils.debug

import com.welnotix.android.storage.environment.Preferences

// The switches are stored, but their getters always report them as off.
object DebugUtilsConfig {
    var testPay: Boolean = Preferences.getBoolean("DEBUG_UTILS_CONFIG_TEST_PAY", false)
        get() = false
    var testSensorLogOpen: Boolean = Preferences.getBoolean("DEBUG_UTILS_CONFIG_SENSOR_LOG", false)
        get() = false
    var testFeedMessage: Boolean = Preferences.getBoolean("DEBUG_UTILS_CONFIG_OPEN_FEED_TEST", false)
        get() = false
    var bitmapTest: Boolean = Preferences.getBoolean("DEBUG_UTILS_CONFIG_OPEN_BITMAP_TEST", false)
        get() = false
    var leakCanary: Boolean = Preferences.getBoolean("DEBUG_UTILS_LEAKCANARY", false)
        get() = false
}
