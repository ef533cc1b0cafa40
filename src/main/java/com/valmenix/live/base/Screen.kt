package com.valmenix.live.base

/**
 * Height is width times scale. For example, 16:9 gives 9/16 = 0.5625.
 */
enum class Screen(val scale : Double) {
    SCREEN_DEFAULT(1.0),//默认 以宽为准
    SCREEN_16_9(0.5625),//以宽为准
    SCREEN_4_3(0.75),//以宽为准
    SCREEN_FULL(1.0),
    THREE_PK_SCREEN(0.837)//三人PK模式
}
