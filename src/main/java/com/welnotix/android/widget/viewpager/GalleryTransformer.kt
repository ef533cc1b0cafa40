/*
 * Scales each page by its distance from the centre. The centred page stays full size, and pages
 * one width or more away shrink to 0.9, with a linear change in between.
 */
package com.welnotix.android.widget.viewpager

import android.view.View
import androidx.viewpager.widget.ViewPager

class GalleryTransformer(var isFill: Boolean = true) : ViewPager.PageTransformer {
    val MAX_SCALE = 1.0f
    val MIN_SCALE = 0.9f

    override fun transformPage(page: View, position: Float) {
        var position = position
        // Clamps position to [-1, 1] so pages farther off screen stay at the minimum scale.
        if (position < -1) {
            position = -1f
        } else  if (position > 1) {
            position = 1f
        }
        // Equals 1 − |position|. For example, position −0.5 gives 0.5, and scaleValue becomes 0.9
        // + 0.5 × 0.1 = 0.95.
        val tempScale = if (position < 0) 1 + position else 1 - position
        val slope = (MAX_SCALE - MIN_SCALE) / 1
        val scaleValue = MIN_SCALE + tempScale * slope
        // When isFill is false, only the height shrinks.
        if (isFill){
            page.scaleX = scaleValue
        }
        page.scaleY = scaleValue
    }
}
