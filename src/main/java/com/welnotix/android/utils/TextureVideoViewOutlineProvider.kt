/*
 * Clips a view to a rounded rectangle, optionally rounding only the top corners.
 */
package com.welnotix.android.utils

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.RequiresApi

@RequiresApi(api = 21)
class TextureVideoViewOutlineProvider(
    private val radius: Int,
    private val isTop: Boolean = false
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val selfRect = Rect(0, 0, view.width, view.height)
        if (isTop) {
            // Extending the rectangle by radius pushes the bottom corners below the view. For
            // example, a 100-pixel-high view with r = 8 gets a rectangle from 0 to 108.
            selfRect.bottom = selfRect.bottom + radius
        }
        outline.setRoundRect(selfRect, radius.toFloat())
    }

}
