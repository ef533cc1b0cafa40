/*
 * Inflates a layout with three TextureViews and exposes each by id, so callers can draw into the
 * left, right and lower-right surfaces.
 */
package com.welnotix.android.activity.mobile.room.view.threePk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.widget.FrameLayout

import com.welnotix.android.R

class ThreePkSurfaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_three_pk_surface_view, this, true)
    }

    /**
     * Each getter runs a fresh findViewById on every call, and nothing is cached between calls.
     */
    fun getSurfaceLeft(): TextureView {
        return findViewById<TextureView>(R.id.surfaceLeft)
    }

    fun getSurfaceRight(): TextureView {
        return findViewById<TextureView>(R.id.surfaceRight)
    }

    fun getSurfaceRightBottom(): TextureView {
        return findViewById<TextureView>(R.id.surfaceRightBottom)
    }
}
