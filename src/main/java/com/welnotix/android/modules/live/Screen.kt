/*
 * Screen types with a scale; SCREEN_PK reads its scale from LiveCommonData once, when the enum
 * class loads.
 */
package com.welnotix.android.modules.live

enum class Screen(val scale: Double) {
    SCREEN_DEFAULT(1.0),  //默认
    SCREEN_16_9(0.56250),  //16:9
    SCREEN_4_3(0.75),  //4:3

    SCREEN_FULL(1.0),    //全屏
    THREE_PK_SCREEN(0.837),    //3pk
    SCREEN_PK(LiveCommonData.getScreenTypeWithDisplay().scale),    //双pk
}
