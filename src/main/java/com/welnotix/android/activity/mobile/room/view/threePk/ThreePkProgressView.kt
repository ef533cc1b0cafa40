/*
 * Draws a full-screen-width score bar split between one "loard" side and the combined score of two
 * "farmer" sides, with an SVGA thumb animation sitting at the boundary. setScore is the entry
 * point: it stores the data and scores, sets the rotation according to whether the loard uid is
 * the current star, and updates both labels. It then calls setProgressWidth to size the left
 * segment, place the stripe images and move the animation, and finally starts the looping
 * animation. hasStart lets the animation start only once across repeated setScore calls;
 * hideProgressBar and onStart reset it. The decoded SVGA entity is cached in mVideoItem until
 * onDestory clears it.
 */
package com.welnotix.android.activity.mobile.room.view.threePk

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.ThreePkData
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGoneWithTag
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.DisplayUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.noober.background.drawable.DrawableCreator
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

@NBSInstrumented
class ThreePkProgressView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // 加载本地svga的标准格式
    var mVideoItem: SVGAVideoEntity? = null
    /**
     * Used only to measure the width of score text at 12dp, centred; it never draws.
     */
    var paint: Paint? = null
    /**
     * Widths are computed against the screen width captured at construction, not the view's own
     * width.
     */
    val screenWidth = DisplayUtils.widthPixels
    var threePkData: ThreePkData? = null
    var scoreLoard: Long = 0
    var scoreFarmer: Long = 0
    var scoreFarmer2: Long = 0
    var loardDrawable: Drawable? = null
    var farmerDrawable: Drawable? = null
    var svgaMoveDiff = 0

    // 预加载防止多次
    var hasStart = false

    /**
     * Used as a divisor only on the branch where scoreLoard > 0.
     */
    val total: Long
        get() = scoreLoard + scoreFarmer + scoreFarmer2

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_three_pk_progress, this, true)
        setBackground()
        paint = Paint()
        paint?.textSize = 12.dp.toFloat()
        paint?.textAlign = Paint.Align.CENTER
        svgaMoveDiff = 40.dp
    }

    fun setBackground() {

        // Two horizontal gradients (angle 0) fill the loard and farmer segments.
        loardDrawable =
                DrawableCreator.Builder()

                        .setGradientColor(
                                Color.parseColor("#E5003E"),
                                Color.parseColor("#FF1F1D")
                        )
                        .setGradientAngle(0)
                        .build()
        farmerDrawable =
                DrawableCreator.Builder()

                        .setGradientColor(
                                Color.parseColor("#4EAAFF"),
                                Color.parseColor("#0185FF")
                        )
                        .setGradientAngle(0)
                        .build()
        findViewById<LinearLayout>(R.id.layLoard).background = loardDrawable
        findViewById<LinearLayout>(R.id.layFarmer).background = farmerDrawable
    }


    /**
     * 设置分数并刷新进度条
     */
    fun setScore(threePkData: ThreePkData?, scoreLoard: Long, scoreFarmer: Long, scoreFarmer2: Long) {
        this.threePkData = threePkData
        this.threePkData?.let {
            // Both branches set the same stripe images and svgaMoveDiff; they differ only in
            // rotating the progress container and the four labels by 0° or 180°.
            if (it.loard.uid == LiveCommonData.getStarId()) {
                findViewById<FrameLayout>(R.id.llProgress)?.rotation = 0f
                findViewById<TextView>(R.id.tvLoard)?.rotation = 0f
                findViewById<TextView>(R.id.tvLoardNum)?.rotation = 0f
                findViewById<TextView>(R.id.tvFarm)?.rotation = 0f
                findViewById<TextView>(R.id.tvFarmNum)?.rotation = 0f

                svgaMoveDiff = 40.dp
                findViewById<ImageView>(R.id.imageViewLeft).setImageResource(R.drawable.room_three_pk_stripe_left_two)
                findViewById<ImageView>(R.id.imageViewRight).setImageResource(R.drawable.room_three_pk_stripe_left_one)
            } else {
                findViewById<FrameLayout>(R.id.llProgress)?.rotation = 180f
                findViewById<TextView>(R.id.tvLoard)?.rotation = 180f
                findViewById<TextView>(R.id.tvLoardNum)?.rotation = 180f
                findViewById<TextView>(R.id.tvFarm)?.rotation = 180f
                findViewById<TextView>(R.id.tvFarmNum)?.rotation = 180f
                svgaMoveDiff = 40.dp
                findViewById<ImageView>(R.id.imageViewRight).setImageResource(R.drawable.room_three_pk_stripe_left_one)
                findViewById<ImageView>(R.id.imageViewLeft).setImageResource(R.drawable.room_three_pk_stripe_left_two)

            }

        }

        this.scoreLoard = scoreLoard
        this.scoreFarmer = scoreFarmer
        this.scoreFarmer2 = scoreFarmer2
        findViewById<TextView>(R.id.tvLoardNum).text = scoreLoard.toString()
        // The right label shows the two farmer scores added together, matching the way the width
        // is split into two sides.
        findViewById<TextView>(R.id.tvFarmNum).text = (scoreFarmer + scoreFarmer2).toString()
        setProgressWidth()
        // 播放动画
        playThmbSvga()
    }

    /**
     * 隐藏进度条
     */
    fun hideProgressBar() {
        // Clearing hasStart lets the next setScore start the animation again.
        setGoneWithTag()
        hasStart = false
        findViewById<SVGAImageView>(R.id.svgaView).stopAnimation()
    }

    /**
     * 设置进度条宽度
     */
    private fun setProgressWidth() {
        setVisibleWithTag()
        val w1 = scoreFarmer + scoreFarmer2
        // t1 and t2 are the minimum widths for the farmer and loard sides: 60dp plus the measured
        // width of that side's score text.
        val t1 = 60.dp.toFloat() + paint!!.measureText(w1.toString())
        val t2 = 60.dp.toFloat() + paint!!.measureText(scoreLoard.toString())

        val layoutParams = findViewById<LinearLayout>(R.id.layLoard).layoutParams
        // Equal scores, including both zero, give half the screen. Otherwise the loard share is
        // proportional to its score and then clamped. For example, screenWidth 1080, loard 100 and
        // farmers 200 + 100 give 100 / 400 × 1080 = 270, which stays 270 if t2 ≤ 270 ≤ 1080 − t1.
        val finalW = if (scoreLoard != w1 && (scoreLoard != 0L || w1 != 0L)) {
            // A loard score of zero against non-zero farmers takes the minimum width t2 directly.
            val w = if (scoreLoard > 0) {
                (scoreLoard.toFloat() / total * screenWidth).toInt()
            } else {
                t2.toInt()
            }
            when {
                w < t2 -> {
                    t2.toInt()//不低于左侧分数所需宽度
                }
                w > screenWidth - t1 -> {
                    (screenWidth - t1).toInt()//给右侧分数留出宽度
                }
                else -> {
                    w
                }
            }
        } else {
            screenWidth / 2
        }
        // The animation is placed 40dp to the left of the boundary, so its centre area sits over
        // the split.
        var animMove = finalW - 40.dp
        val imageView = findViewById<SVGAImageView>(R.id.svgaView)
        imageView?.translationX = animMove.toFloat()


        layoutParams.width = finalW
        findViewById<LinearLayout>(R.id.layLoard).setLayoutParams(layoutParams)
        val imageViewLeftLoats = findViewById<ImageView>(R.id.imageViewLeft).layoutParams
        val imageViewLeftRelativeLayout = if (imageViewLeftLoats is RelativeLayout.LayoutParams) {
            imageViewLeftLoats
        } else {
            null
        }
        // The left stripe gets a right margin equal to the remaining width, so it ends at the
        // boundary. The right stripe's left margin of finalW makes it start there.
        imageViewLeftRelativeLayout?.setMargins(0, 0, screenWidth - finalW, 0)
        findViewById<ImageView>(R.id.imageViewLeft).layoutParams = imageViewLeftRelativeLayout

        val imageViewRightLoats = findViewById<ImageView>(R.id.imageViewRight).layoutParams
        val imageViewRightRelativeLayout = if (imageViewRightLoats is RelativeLayout.LayoutParams) {
            imageViewRightLoats
        } else {
            null
        }
        imageViewRightRelativeLayout?.setMargins(finalW, 0, 0, 0)
        findViewById<ImageView>(R.id.imageViewRight).layoutParams = imageViewRightRelativeLayout

    }

    /**
     * Lets the next setScore start the animation again.
     */
    fun onStart() {
        hasStart = false
    }

    /**
     * 释放SVGA资源
     */
    fun onDestory() {
        // Dropping the cached entity makes the next play decode the asset again.
        mVideoItem = null
        findViewById<SVGAImageView>(R.id.svgaView).stopAnimation()
        visibility = View.GONE
    }

    private fun playThmbSvga() {

        // Repeated score updates must not restart or re-decode the animation.
        if (hasStart) {
            return
        }
        hasStart = true
        // The cached entity is used when present. Otherwise the asset is decoded asynchronously
        // and cached in onComplete.
        mVideoItem?.let {

            // In the SVGA player, a loops value of 0 means the animation repeats indefinitely.
            findViewById<SVGAImageView>(R.id.svgaView)?.loops = 0
            findViewById<SVGAImageView>(R.id.svgaView)?.setVideoItem(it)
            findViewById<SVGAImageView>(R.id.svgaView)?.startAnimation()
        } ?: run {
            val parser = SVGAParser.shareParser()
            parser.decodeFromAssets("svga/three_pk_tumb.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    mVideoItem = videoItem
                    findViewById<SVGAImageView>(R.id.svgaView).setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.svgaView)?.loops = 0
                    findViewById<SVGAImageView>(R.id.svgaView)?.startAnimation()
                }

                // A failed decode leaves hasStart true, so no retry happens until hideProgressBar
                // or onStart resets it.
                override fun onError() {

                }
            })

        }
    }
}
