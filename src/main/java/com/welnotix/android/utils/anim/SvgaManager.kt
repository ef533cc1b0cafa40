/*
 * Plays SVGA animations on SVGAImageView widgets from assets, local files or URLs through the
 * shared SVGAParser. Each entry point starts a decode, and the completion callback wraps the
 * decoded SVGAVideoEntity in an SVGADrawable, sets the loop count and starts the animation.
 * initLog must run first, because it initialises the shared parser with a Context and fills the
 * shared callback field. Only the nullable-String playSvga extension attaches that callback.
 * Failures are handled per entry point: they are ignored, forwarded to a caller callback, or
 * reported through ElkParams.
 */
package com.welnotix.android.utils.anim

import android.content.Context
import android.text.StaticLayout
import android.util.Log

import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.report.ElkParams
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.log.SVGALogger

import java.io.File
import java.net.MalformedURLException
import java.net.URL

object SvgaManager {

    const val TAG = "SvgaManager"

    /**
     * Set by initLog; it stays null until initLog runs, and then the file-based String?.playSvga
     * attaches nothing.
     */
    var callback: SVGACallback? = null

    fun initLog(context: Context) { //初始化SVGA
        SVGAParser.shareParser().init(context)
        // The callback only logs each playback event under TAG.
        SVGALogger.setLogEnabled(false)
        callback = object : SVGACallback {
            override fun onPause() {
                LogUtils.i(TAG, "onPause")
            }

            override fun onFinished() {
                LogUtils.i(TAG, "onFinished")
            }

            override fun onRepeat() {
                LogUtils.i(TAG, "onRepeat")
            }

            override fun onStep(frame: Int, percentage: Double) {
                LogUtils.i(TAG, "onStep")
            }

        }
    }

    /**
     * 播放assets中的动画，同一路径已解码过时直接重新播放
     */
    fun SVGAImageView.playAssets(
        path: String, loop: Int = 0, callback: SVGACallback? = null,
    ) {
        // Keeps the drawable after the animation stops, so a later call with the same path can
        // pass the reuse check below.
        clearsAfterStop = false
        // The parameter shadows the object's callback field, and the default null replaces any
        // earlier callback on this view.
        setCallback(callback)
        // Reuses the decoded drawable only if the view's tag holds this exact path and it still
        // shows an SVGADrawable; a different path or a cleared drawable falls through to a fresh
        // decode.
        if (getTag(R.string.svga_assets_cache_key) is String && getTag(R.string.svga_assets_cache_key) as String == path && drawable != null && drawable is SVGADrawable) {
            setLoops(loop)
            startAnimation()
        } else {
            SVGAParser.shareParser()
                .decodeFromAssets(path, object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        this@playAssets.setImageDrawable(drawable)
                        this@playAssets.setLoops(loop)
                        this@playAssets.startAnimation()
                        // The tag is written only after a successful decode, so a failed path is
                        // never treated as cached.
                        this@playAssets.setTag(R.string.svga_assets_cache_key, path)
                    }

                    override fun onError() {
                        // A decode failure is passed to the caller as onFinished, so the caller
                        // sees playback end either way.
                        callback?.onFinished()
                    }

                })
        }
    }

    /**
     * Fills the animation's slot named forKey with the given text layout; this path neither caches
     * nor reports errors.
     */
    fun SVGAImageView.playAssets(path: String, loop: Int = 0, staticLayout: StaticLayout, forKey: String) {
        SVGAParser.shareParser().decodeFromAssets(path, object : SVGAParser.ParseCompletion {
            override fun onError() {

            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val textDy = SVGADynamicEntity()
                textDy.setDynamicText(staticLayout, forKey)
                val drawable = SVGADrawable(videoItem, textDy)
                this@playAssets.setLoops(loop)
                this@playAssets.setImageDrawable(drawable)
                this@playAssets.startAnimation()
            }
        })
    }

    fun String?.playSvga(svga: SVGAImageView, loop: Int, file: File) {
        // A missing file returns silently, so no decode starts and no callback is attached.
        if (!file.exists()) {
            return
        }
        SVGAParser.shareParser().decodeFromFile(file, object : SVGAParser.ParseCompletion {
            override fun onError() {
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                svga.setImageDrawable(drawable)
                svga.setLoops(loop)
                svga.clearsAfterStop = false
                svga.startAnimation()

            }

        })
        // This runs right after the decode is queued, not inside onComplete.
        callback?.let {
            svga.setCallback(it)
        }
    }

    fun getSvgaFile(path: String) {
    }

    fun playFileSvga(
        file: File,
        svga: SVGAImageView,
        loop: Int,
        onComplete: (SVGAVideoEntity) -> Unit,
        loadError: () -> Unit = {},
    ) {
        // A missing file goes straight to loadError without touching the parser.
        if (!file.exists()) {
            loadError.invoke()
            return
        }
        SVGAParser.shareParser().apply {
            decodeFromFile(file, object : SVGAParser.ParseCompletionDetailed {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // The caller gets the entity before the drawable is built and playback starts.
                    onComplete.invoke(videoItem)
                    SVGADrawable(videoItem).let { drawable ->
                        //给播放器设置绘制任务
                        svga.setImageDrawable(drawable)
                        svga.loops = loop
                        svga.startAnimation()
                    }
                }

                override fun onError() {
                    // onError and onException both report under the same event_type and then call
                    // loadError; only onException adds the stack trace to the content.
                    ElkParams.report {
                        event = "svga"
                        event_type = "svga_play_error"
                        level = "error"
                        content = "onError 文件路径：${file.absoluteFile}}"
                    }
                    loadError.invoke()
                }

                override fun onException(e: Exception) {
                    ElkParams.report {
                        event = "svga"
                        event_type = "svga_play_error"
                        level = "error"
                        content = "onException 文件路径：${file.absoluteFile}  ${Log.getStackTraceString(e)}"
                    }
                    loadError.invoke()
                }
            })
        }
    }

    fun playSvga(url: String, svgaImageView: SVGAImageView?, loops: Int = 0) {
        // An empty URL returns before any parsing. A string such as "abc" throws
        // MalformedURLException below, is logged, and also returns.
        if (url.isEmpty()) return
        val parseCompletion = object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // A null view is logged but does not stop decoding; the safe calls then skip
                // playback.
                if (null == svgaImageView) {
                    LogUtils.exceptionStackTrace(TAG, Exception("svgaImageView == null"))
                }
                svgaImageView?.loops = loops
                svgaImageView?.setImageDrawable(SVGADrawable(videoItem))
                svgaImageView?.startAnimation()
            }

            override fun onError() {
            }
        }
        val svgaUrl: URL
        try {
            svgaUrl = URL(url)
        } catch (e: MalformedURLException) {
            LogUtils.e(TAG, url)
            LogUtils.exceptionStackTrace(TAG, e)
            return
        }
        SVGAParser.shareParser().decodeFromURL(svgaUrl, parseCompletion)
    }
}
