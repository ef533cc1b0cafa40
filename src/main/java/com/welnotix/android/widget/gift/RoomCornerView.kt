/*
 * Renders one corner tag of a gift cell. bindCorner picks the server or the local text, color and
 * background fields, colors the text, and sizes the background image to the measured text width.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.R
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.getCornerLocalBg
import kotlinx.android.synthetic.main.item_room_corner.view.*

/**
 * 房间礼物列表角标（左上、右上角的标签）
 */
class RoomCornerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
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
        // Cancels any load still pending on this reused view, so an earlier gift's background
        // cannot arrive after the new one.
        ImageUtils.cancelLoadImage(ivCornerBg)
        tvCorner.text = cornerText
        try {
            // A color string that parseColor cannot handle throws, and the text falls back to
            // white.
            tvCorner.setTextColor(Color.parseColor(cornerColor))
        } catch (e: Exception) {
            tvCorner.setTextColor(Color.WHITE)
        }
        // Example: 40.2 px of text with 6 px padding on each side gives 52.7, truncated to 52 for
        // the image width.
        val textWidth = tvCorner.paint.measureText(cornerText) + 0.5f + (tvCorner.paddingLeft + tvCorner.paddingRight)
        if (isLocal) {
            val resId = getCornerLocalBg(data)
            // Local backgrounds come from a resource chosen by getCornerLocalBg, drawn at the text
            // width and a fixed 12dp height.
            ImageUtils.loadImageResource(ivCornerBg, resId, textWidth.toInt(), DisplayUtils.dp2px(12))
        } else {
            //下载网络图片
            ImageUtils.requestImage(ivCornerBg, cornerBgImg, textWidth.toInt(), Int.MAX_VALUE, 0)
        }
    }
}
