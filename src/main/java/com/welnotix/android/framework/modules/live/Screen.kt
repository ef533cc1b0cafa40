/*
 * Screen shapes with a scale ratio, for example 0.5625 = 9/16 and 0.75 = 3/4.
 */
package com.welnotix.android.framework.modules.live

enum class Screen(private val scale: Double) {

    SCREEN_DEFAULT(1.0),
    SCREEN_16_9(0.5625),
    SCREEN_4_3(0.75),
    SCREEN_FULL(1.0),
    /**
     * Takes the scale of whatever resolveScreen() returns when this enum is first loaded.
     */
    SCREEN_PK(LiveCommonData.resolveScreen().scale);

    fun getScale(): Double {
        return scale
    }
}
