package com.welnotix.android.widget.common.span

/**
 * Mutable holder with no checks of its own. Sizes are raw pixels, colors are strings such as
 * "#FFF", and every field starts at zero or empty.
 */
class IconTextSpanConfig {

    /**
     * 文字相关
     */
    var text: String = "" //文字

    //文字大小 px
    var textSizePx: Int = 0

    //文字颜色（#FFF）
    var textColor: String = ""

    /**
     * 图片相关
     */
    var imageResId: Int = 0 //图片资源id

    //图片宽度
    var imageWidthPx: Int = 0

    //图片高度
    var imageHeightPx: Int = 0


    /**
     * 背景相关
     */
    var backgroundColor: String = "" //背景颜色

    //背景圆角 px
    //如果需要圆角的时候传值即可
    var backgroundRadiusPx: Int = 0


    /**
     * 边距
     */

    /**
     * 左边距
     */
    var marginLeftPx: Int = 0

    /**
     * 下边距
     */
    var marginBottomPx: Int = 0

    /**
     * 内边距 顶部
     */
    var paddingTopPx = 0

    /**
     *内边距 底部
     */
    var paddingBottomPx = 0


    /**
     * 内边距 左
     */
    var paddingLeftPx = 0

    /**
     * 内边距 右
     */
    var paddingRightPx = 0
}
