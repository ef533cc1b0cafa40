/*
 * Draws a two-sided score bar with a moving animated marker. setPkProgress writes both formatted
 * values into their labels, then sets the width of the self bar to its share of the sum. The width
 * is clamped so the smaller side's label still fits, and the marker animation is shifted to the
 * boundary between the two bars. setVisibility starts the marker animation when the view is shown
 * and stops it otherwise, and setProgressColor restyles either bar.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.DisplayUtils
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.single_pk_progress_view.view.*

class SinglePkProgressView : FrameLayout {


    // Paint at 15dp, used only by getMinWidth to measure label text.
    val textPaint by lazy {
        val paint = TextPaint()
        paint.textSize = DisplayUtils.dp2px(15f).toFloat()
        paint
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    init {
        LayoutInflater.from(context).inflate(R.layout.single_pk_progress_view, this, true)
    }


    fun setPkProgress(selfLemon: Long, otherLemon: Long) {
        val selfStr = StringUtils.formatNumber(selfLemon)
        val otherStr = StringUtils.formatNumber(otherLemon)

        tvSelfLemon.text = selfStr
        tvOtherLemon.text = otherStr

        // Reads the bar container's measured width, which stays 0 until the first layout pass.
        var totalWidth = LayoutPkProgress.width

        // Not laid out yet: fall back to a default width
        if (totalWidth == 0) {
            totalWidth = DisplayUtils.dp2px(360)

        }

        val layoutParams = selfProgress.layoutParams

        // Subtracted from the boundary position so the marker's own margin is taken into account
        // when it is moved.
        val thumbOffset = DisplayUtils.dp2px(93f) //  水泡svg的margin


        // Equal values split the bar in half. This branch also covers 0 against 0, so the ratio
        // below never divides by zero.
        if (selfLemon == otherLemon) {
            layoutParams.width = totalWidth / 2
            svgaView.translationX = totalWidth / 2f - thumbOffset //将动图移动到最终的显示位置上
        } else {
            // Keep room for the smaller side's number
            val minWidth: Float = if (selfLemon > otherLemon) {

                getMinWidth(tvOtherLemon.text.toString())
            } else {

                getMinWidth(tvSelfLemon.text.toString())
            }


            // Proportional width. For example, 300 against 700 on a 1000px bar gives 300, which is
            // then clamped into the range [minWidth, totalWidth - minWidth].
            var selfWidth = (selfLemon / (selfLemon + otherLemon).toFloat() * totalWidth).toInt()
            if (selfWidth >= totalWidth - minWidth) {
                selfWidth = totalWidth - minWidth.toInt()
            } else if (selfWidth <= minWidth) {
                selfWidth = minWidth.toInt()
            }
            layoutParams.width = selfWidth
            svgaView.translationX = (selfWidth - thumbOffset).toFloat() //将动图移动到最终的显示位置上
        }


        // Reassigning layoutParams is what applies the new width, since changing the object alone
        // does not request a new layout.
        selfProgress.layoutParams = layoutParams

    }


    fun setProgressColor(color: Drawable, ismine: Boolean =true) {
        if (ismine) {
            selfProgress.background = color
        } else {
            otherProgress.background = color
        }
    }

    // Returns the text width at 15dp plus 20dp of padding.
    private fun getMinWidth(text: String?): Float {
        return (textPaint.measureText(text) + DisplayUtils.dp2px(20))
    }

    private fun playThumbSvga() {
        var parser = SVGAParser.shareParser()
        parser.decodeFromAssets("svga/three_pk_tumb_open.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaView.setVideoItem(videoItem)
                svgaView?.loops = 0
                svgaView?.startAnimation()
            }

            override fun onError() {}
        })

    }

    fun stopThumbSvga() {
        svgaView?.stopAnimation()

    }

    // Every change to VISIBLE decodes the asset again and restarts the marker, and any other
    // visibility stops it.
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            playThumbSvga()
        } else {
            stopThumbSvga()
        }
    }
}
