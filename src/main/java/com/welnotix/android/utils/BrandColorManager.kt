/*
 * Builds brand gradient and solid-colour backgrounds with DrawableCreator and exposes the brand
 * colour constants. The getBrandColor overloads fill in the fixed colours, convert radii from dp
 * to pixels, and then call the setBrandColor overloads. The setBrandColor overloads take radii
 * already in pixels and pass them straight to the builder. setBrandStrokeColor converts both its
 * radius and its stroke width from dp itself. Each call builds a new Drawable.
 */
package com.welnotix.android.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.noober.background.drawable.DrawableCreator

object BrandColorManager {
    /**
     * The angle used by the getBrandColor gradients unless the three-argument overload supplies
     * one.
     */
    private const val DEFAULT_GRADIENT_ANGLE = 0
    /**
     * Gradient endpoints shared by the three gradient getBrandColor overloads and returned by
     * getStartColor and getEndColor.
     */
    private val startColor = Color.parseColor("#C669FF")
    private val endColor = Color.parseColor("#7555F7")

    /**
     * 默认圆角大小
     */
    private val DEFAULT_CORNERS_RADIUS = DisplayUtils.dp2px(0f).toFloat()

    /**
     * 获取开始色值
     */
    fun getStartColor(): Int {
        return startColor
    }

    /**
     * 获取结束色值
     */
    fun getEndColor(): Int {
        return endColor
    }
    /**
     * 获取渐变主题色
     */
    fun getBrandColor(): Drawable {
        // dp2px of 0 gives a zero radius, so this default gradient has square corners.
        return setBrandColor(startColor, endColor, DEFAULT_CORNERS_RADIUS, DEFAULT_GRADIENT_ANGLE)
    }
    /**
     * 获取渐变主题色并自定义圆角大小
     */
    fun getBrandColor(cornersRadius: Float): Drawable {
        // cornersRadius is taken in dp here and converted with dp2px, unlike the setBrandColor
        // overloads, which expect pixels.
        return setBrandColor(
            startColor,
            endColor,
            DisplayUtils.dp2px(cornersRadius).toFloat(),
            DEFAULT_GRADIENT_ANGLE
        )
    }
    /**
     * 获取渐变主题色并自定义圆角大小与渐变角度
     */
    fun getBrandColor(cornersRadius: Float, gradientAngle: Int): Drawable {
        return setBrandColor(
            startColor,
            endColor,
            DisplayUtils.dp2px(cornersRadius).toFloat(),
            gradientAngle
        )
    }
    /**
     * 获取主题色并自定义圆角大小与颜色
     * @return
     */
    fun getBrandColor(color: Int, cornersRadius: Float): Drawable {
        // A solid fill rather than a gradient: the given colour with a radius converted from dp.
        return setBrandColor(
            color,
            DisplayUtils.dp2px(cornersRadius).toFloat()
        )
    }
    /**
     * Returns the argument unchanged.
     */
    fun getBrandColor(color: Int): Int {
        return color

    }

    /**
     * 设置渐变主题色
     * @param startColor     开始颜色
     * @param endColor       结束颜色
     * @param cornersRadius  圆角
     * @param gradientAngle  角度
     * @return
     */
    fun setBrandColor(
        startColor: Int,
        endColor: Int,
        cornersRadius: Float,
        gradientAngle: Int
    ): Drawable {
        // cornersRadius is used as pixels, so callers holding dp must convert it first.
        return DrawableCreator.Builder()
            .setCornersRadius(cornersRadius)
            .setGradientColor(startColor, endColor)
            .setGradientAngle(gradientAngle)
            .build()
    }
    /**
     * 设置渐变色(不设置圆角)
     * @param startColor     开始颜色
     * @param endColor       结束颜色
     * @param gradientAngle  角度
     * @return
     */
    fun setBrandColor(
        startColor: Int,
        endColor: Int,
        gradientAngle: Int
    ): Drawable {
        // No radius is set, so the corners stay at DrawableCreator's default.
        return DrawableCreator.Builder()
            .setGradientColor(startColor, endColor)
            .setGradientAngle(gradientAngle)
            .build()
    }
    /**
     * 设置渐变色
     * @param startColor     开始颜色
     * @param endColor       结束颜色
     * @param gradientAngle  角度
     * @param topLeftRadius  左上角
     * @param topRightRadius  右上角
     * @param bottomLeftRadius  左下角
     * @param bottomRightRadius  右下角
     * @return
     */
    fun setBrandColor(
        startColor: Int,
        endColor: Int,
        gradientAngle: Int,
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomLeftRadius: Float,
        bottomRightRadius: Float
    ): Drawable {
        // The builder call receives the radii in the order bottom-left, bottom-right, top-left,
        // top-right, all in pixels.
        return DrawableCreator.Builder()
            .setCornersRadius(
                bottomLeftRadius,
                bottomRightRadius,
                topLeftRadius,
                topRightRadius
            )
            .setGradientColor(startColor, endColor)
            .setGradientAngle(gradientAngle)
            .build()
    }

    /**
     * 设置纯色
     * @param color       纯色
     * @param cornersRadius 圆角
     * @return
     */
    fun setBrandColor(color: Int, cornersRadius: Float): Drawable {
        // The radius is in pixels here, while getBrandColor(color, cornersRadius) converts from dp
        // before calling this.
        return DrawableCreator.Builder()
            .setCornersRadius(cornersRadius)
            .setSolidColor(color)
            .build()
    }
    /**
     * 设置纯色与描边效果
     * @param solidColor        纯色
     * @param strokeColor       描边颜色
     * @param strokeWidth       描边宽度(单位：dp)
     * @param cornersRadius     圆角(单位：dp)
     * @return
     */
    fun setBrandStrokeColor(
        solidColor: Int,
        strokeColor: Int,
        strokeWidth: Float,
        cornersRadius: Float
    ): Drawable {
        // Both radius and stroke width go through dp2px, so a 1 dp stroke becomes dp2px(1) pixels.
        return DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(cornersRadius).toFloat())
            .setSolidColor(solidColor)
            .setStrokeColor(strokeColor)
            .setStrokeWidth(DisplayUtils.dp2px(strokeWidth).toFloat())
            .build()
    }

    /**
     * 默认的主题色(紫色)
     */
    val DEFAULT_TEXT_COLOR = Color.parseColor("#8955F7")

    /**
     * 默认主题色(紫色)(10%透明度)
     */
    val DEFAULT_TEXT_COLOR_TEN = Color.parseColor("#1A8955F7")

    /**
     * 默认主题色(String类型)
     */
    const val DEFAULT_TEXT_COLOR_HEX = "#8955F7"

    /**
     * 白色
     */
    val WHITE = Color.parseColor("#FFFFFF")

    /**
     * 倒计时颜色
     */
    val COUNTDOWN_COLOR = Color.parseColor("#7D56F8")
    /**
     * Returns DEFAULT_TEXT_COLOR; DEFAULT_TEXT_COLOR_TEN is the same colour with alpha 0x1A, which
     * is 26/255, about 10% opacity.
     */
    fun getBrandTextColor(): Int {
        return DEFAULT_TEXT_COLOR
    }

}
