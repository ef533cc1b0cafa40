/*
 * Pull-to-refresh header for the SmartRefresh layout that shows a tip text and a looping SVGA
 * animation. The animation is decoded from assets once, during construction. onStateChanged maps
 * each refresh state to start or stop. The animation is shown only while refreshing; pulling down
 * changes only the text. Detaching from the window stops the animation.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.welnotix.android.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.internal.InternalClassics

class MemeRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : InternalClassics<ClassicsHeader>(context, attrs, defStyleAttr), RefreshHeader {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_meme_refresh_header, this, true)

        // Decoding reports its result through a callback, so the image view has no drawable until
        // onComplete runs. A decode error is ignored, and the header then shows only its text.
        val parser = SVGAParser.shareParser()
        parser.decodeFromAssets("svga/refresh_loding.svga", object : SVGAParser.ParseCompletion {
            override fun onError() {
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                if (findViewById<SVGAImageView>(R.id.gifView) != null) {
                    findViewById<SVGAImageView>(R.id.gifView).setImageDrawable(SVGADrawable(videoItem));
                    // A loops value of 0 lets the animation repeat until it is stopped.
                    findViewById<SVGAImageView>(R.id.gifView).loops = 0;
                }
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseGifView()
    }

    /**
     * Public so an owner can also stop the animation before the view is detached.
     */
    fun releaseGifView() {
        findViewById<SVGAImageView>(R.id.gifView)?.stopAnimation();
        findViewById<SVGAImageView>(R.id.gifView)?.clearAnimation();
    }

    /**
     * Refreshing shows the loading text with the animation, and PullDownToRefresh shows the
     * release-to-refresh text without it. PullDownCanceled, RefreshFinish and None clear the text
     * and stop the animation. Any other state leaves the header unchanged.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        super.onStateChanged(refreshLayout, oldState, newState)
        when {
            newState == RefreshState.Refreshing -> {
                start("加载中", true);
            }
            newState == RefreshState.PullDownCanceled -> {
                stop()
            }
            newState == RefreshState.PullDownToRefresh -> {
                start("松开立即刷新");
            }
            newState == RefreshState.RefreshFinish -> {
                stop();
            }
            newState == RefreshState.None -> {
                stop();
            }
        }
    }

    /**
     * The text is always cleared, but the image view is stopped and hidden only when it is
     * animating, so an idle view keeps its current visibility.
     */
    private fun stop(stopText: String? = "") {
        findViewById<TextView>(R.id.tvTips).text = ("")
        if (findViewById<SVGAImageView>(R.id.gifView) != null) {
            if (findViewById<SVGAImageView>(R.id.gifView).isAnimating()) {
                findViewById<SVGAImageView>(R.id.gifView).stopAnimation();
                findViewById<SVGAImageView>(R.id.gifView).visibility = (View.GONE)
            }
        }
    }

    /**
     * With isAnim false, only the text changes and the image view's visibility is left as it was.
     */
    private fun start(s: String, isAnim: Boolean = false) {
        findViewById<TextView>(R.id.tvTips).text = (s)
        if (isAnim) {
            if (findViewById<SVGAImageView>(R.id.gifView) != null) {
                findViewById<SVGAImageView>(R.id.gifView).startAnimation();
                findViewById<SVGAImageView>(R.id.gifView).visibility = (View.VISIBLE)
            }
        }
    }


    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(refreshLayout, success)
    }
}
