/*
 * Shows a gift's corner badge: a text label drawn over a background image. bindCorner uses either
 * the gift's local or its remote corner fields, sets the text and its color, then loads a
 * background sized to the measured text width.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.getCornerLocalBg
import kotlinx.android.synthetic.main.item_room_corner.view.*

import kotlin.jvm.JvmOverloads

@Instrumented
class RoomCornerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_room_corner, this, true)
    }

    fun bindCorner(isLocal: Boolean, data: GiftListResult.Gift) {
        var cornerText = data.corner_text
        var cornerColor = data.corner_color
        var cornerBgImg = data.corner_bg_img
        if (isLocal) {
            cornerText = data.local_corner_text
            cornerColor = data.local_corner_color
            cornerBgImg = data.local_corner_bg_img
        }
        // Cancels any image load still pending on this view, so a slow earlier request cannot
        // overwrite the new background.
        ImageUtils.cancelLoadImage(ivCornerBg)
        tvCorner.text = cornerText
        try {
            tvCorner.setTextColor(Color.parseColor(cornerColor))
        } catch (e: Exception) {
            tvCorner.setTextColor(Color.WHITE)
        }
        // Example: text measuring 40.3px plus 6px padding on each side gives 52.8, which truncates
        // to 52px; the added 0.5 rounds the text width up.
        val w = (tvCorner.paint.measureText(cornerText) + 0.5f + tvCorner.paddingLeft + tvCorner.paddingRight).toInt()
        if (isLocal) {
            // Local badges use a bundled resource at a fixed 12dp height, while remote images are
            // requested with Int.MAX_VALUE as the height bound.
            ImageUtils.loadImageResource(ivCornerBg, getCornerLocalBg(data), w, DisplayUtils.dp2px(12))
        } else {
            ImageUtils.requestImage(ivCornerBg, cornerBgImg, w, Int.MAX_VALUE, 0)
        }
    }
}
