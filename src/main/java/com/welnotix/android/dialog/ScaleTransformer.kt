/*
 * Scales ViewPager2 pages by their distance from the centre, from full size at position 0 down to
 * MIN_SCALE at ±1 and beyond.
 */
package com.welnotix.android.dialog

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ScaleTransformer : ViewPager2.PageTransformer {
    private val MIN_SCALE = 0.85f
    private val MIN_ALPHA = 0.5f

    override fun transformPage(page: View, position: Float) {
        if (position < -1 || position > 1) {
            page.scaleX = MIN_SCALE
            page.scaleY = MIN_SCALE
        } else if (position <= 1) {
            // Pages shrink linearly towards MIN_SCALE as they move off-centre
            if (position < 0) {
                // For position -0.5 the factor is 1 - 0.075 = 0.925. At -1 it reaches 0.85,
                // matching MIN_SCALE, so there is no jump at the edge.
                val scaleFactor = 1 + 0.15f * position
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            } else {
                val scaleFactor = 1 - 0.15f * position
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            }
        }
    }
}
