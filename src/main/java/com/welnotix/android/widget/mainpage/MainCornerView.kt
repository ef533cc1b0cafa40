/*
 * Renders one corner badge on a main-page card in one of three forms: a heat label on a stretched
 * background, a three-part image strip around a text tag, or a single head-tag image. The layout
 * is inflated once when the view is built. setStarTags first hides every badge and then shows at
 * most one, so a recycled card never keeps an old badge. The three visibility setters act on
 * children of that inflated layout.
 */
package com.welnotix.android.widget.mainpage

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.NiceImageView

class MainCornerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : FrameLayout(context, attrs) {

    /**
     * The measuring paint is made on the first heat label and reused by later calls. Its text size
     * is set to 13sp before each measurement.
     */
    var paint: Paint? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_corner, this, true)
    }

    fun setStarTagVisibility(value: Int) {
        findViewById<LinearLayout>(R.id.llCorer).visibility = value
    }

    fun setHeatTagVisiability(value: Int){
        findViewById<FrameLayout>(R.id.lay_heat).visibility = value
    }

    fun setStarHeadTagVisibility(value: Int){
        findViewById<ImageView>(R.id.id_room_head_tag).visibility = value
    }

    fun setStarTags(showHeatLebal: String?, corner: RoomListResult.Data.CornerV6?, strip_url_v5: String?) {

        // Priority order is a non-empty heat label first, then a corner, then the head-tag image.
        // All three start hidden.
        setStarHeadTagVisibility(View.GONE)
        setStarTagVisibility(View.GONE)
        setHeatTagVisiability(View.GONE)

        if (!showHeatLebal.isNullOrEmpty()) {
            setHeatTagVisiability(View.VISIBLE)

            if (paint == null) {
                paint = Paint()
            }
            var labelWidth = 0f
            paint?.let {
                findViewById<TextView>(R.id.tvHeat).text = showHeatLebal
                it.textSize = DisplayUtils.sp2px(13f)
                // Only the first six characters count toward the width, so longer labels do not
                // widen the background any further. If those six characters measure 60px and
                // dp2px(37) returns 111, the background is 171px wide.
                labelWidth = if (showHeatLebal.length >= 6) it.measureText(showHeatLebal.substring(0, 6)) else it.measureText(showHeatLebal)
                findViewById<NiceImageView>(R.id.bgHeat).layoutParams.apply {
                    this.width = (labelWidth + DisplayUtils.dp2px(37)).toInt()
                    findViewById<NiceImageView>(R.id.bgHeat).layoutParams = this
                }
                findViewById<NiceImageView>(R.id.bgHeat).visibility = View.VISIBLE
                findViewById<NiceImageView>(R.id.bgHeat).invalidate()
            }
        } else if (corner != null) {
            // A corner that lacks its text or any of its three image URLs shows nothing, because
            // every badge was hidden above.
            if (!TextUtils.isEmpty(corner.text) && !TextUtils.isEmpty(corner.left_img)
                    && !TextUtils.isEmpty(corner.middle_img) && !TextUtils.isEmpty(corner.right_img)) {
                setStarTagVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tvCorer).text = corner.text
                val wham = findViewById<TextView>(R.id.tvCorer).paint
                // The middle image is requested at the text's measured width, so the strip
                // stretches to fit the label between the left and right images. Adding 0.5 makes
                // the later toInt round instead of truncate.
                val withWham = wham.measureText(corner.text) + 0.5f
                ImageUtils.requestImage(findViewById<ImageView>(R.id.imgLeft), corner.left_img, Int.MAX_VALUE, DisplayUtils.dp2px(20), 0)
                ImageUtils.requestImage(findViewById<ImageView>(R.id.imgMiddle), corner.middle_img, withWham.toInt(), DisplayUtils.dp2px(20), 0)
                ImageUtils.requestImage(findViewById<ImageView>(R.id.imgRight), corner.right_img, Int.MAX_VALUE, DisplayUtils.dp2px(20), 0)
            }
        }else{
            // Reached only when there is no heat label and no corner. strip_url_v5 is passed on
            // even if it is null.
            setStarHeadTagVisibility(View.VISIBLE)
            ImageUtils.requestImage( findViewById<ImageView>(R.id.id_room_head_tag),strip_url_v5,DisplayUtils.dp2px(93),DisplayUtils.dp2px(20), 0)
        }
    }

}
