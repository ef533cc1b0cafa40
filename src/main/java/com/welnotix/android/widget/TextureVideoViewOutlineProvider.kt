/*
 * Clips a view to a rounded rectangle with radius mRadius. When isTop is true, the rectangle
 * extends mRadius below the view, so only the top corners look rounded.
 */
package com.welnotix.android.widget

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 视频裁剪边角
 */
class TextureVideoViewOutlineProvider(val mRadius: Int, val isTop: Boolean = false) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val leftMargin = 0
        val topMargin = 0
        val selfRect = if (isTop) Rect(
            leftMargin,
            topMargin,
            view.width - leftMargin,
            view.height - topMargin + mRadius
        ) else Rect(
            leftMargin,
            topMargin,
            view.width - leftMargin,
            view.height - topMargin
        )
        outline.setRoundRect(selfRect, mRadius.toFloat())
    }
}
