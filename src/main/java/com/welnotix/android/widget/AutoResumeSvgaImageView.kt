/*
 * Plays SVGA animations from assets and keeps the last decoded animation so replaying the same
 * path skips decoding. The svga_cache view tag marks that playback is wanted: start sets it, stop
 * clears it, a finished decode is dropped if it was cleared, and reattaching restarts the
 * animation while it is set. Detaching stops playback but keeps the content, since the constructor
 * turns off clearing after detach.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet

import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * description : 监听生命周期，可自动暂停SVGA动画的ImageView。
 * 同时缓存SVGA资源对象，可重复使用不重复加载。
 * 注意：如果不想缓存或者希望主动销毁SVGA资源，可使用SVGAImageView类
 */
class AutoResumeSvgaImageView : SVGAImageView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // 设置为永不清空动画内容
        isClearsAfterDetached = false
    }

    var TAG = "AutoResumeSvgaImageView"
    var mPath = ""
    var mloopTimes = 0
    var mVideoItem: SVGAVideoEntity? = null

    /**
     * 可缓存svga资源对象。重复使用不需要每次都从assets重新加载文件
     */
    fun startSvga4Cache(svgaPath: String, loopTimes: Int = 0) {
        // Switching path drops the cache; e.g. starting "a" twice decodes svga/a.svga once, while
        // starting "b" next decodes again.
        if (svgaPath != mPath) mVideoItem = null
        mPath = svgaPath
        mloopTimes = loopTimes
        // On a cache hit the cached entity plays with the new loop count and the method returns
        // before any decoding.
        mVideoItem?.apply {
            loops = loopTimes
            videoItem = this
            startAnimation()
            this@AutoResumeSvgaImageView.setTag(R.id.svga_cache, 0)
            return
        }
        LogUtils.e(TAG, "startSvga4Cache path:$svgaPath")
        SVGAParser.shareParser().decodeFromAssets("svga/" + mPath + ".svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                LogUtils.e(TAG, "praseSvga success path:$svgaPath")
                // A null tag means stopSvga4Cache ran while decoding, so the result is neither
                // played nor cached.
                if (this@AutoResumeSvgaImageView.getTag(R.id.svga_cache) == null) return
                loops = loopTimes
                this@AutoResumeSvgaImageView.videoItem = videoItem
                startAnimation()
                mVideoItem = videoItem
            }

            override fun onError() {
                LogUtils.e(TAG, "SVGAParser prase error")
            }
        })
        setTag(R.id.svga_cache, 0)
    }

    /**
     *  停止播放动画
     */
    fun stopSvga4Cache(){
        setTag(R.id.svga_cache, null)
        stopAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //原来有cache tag的播放中断
        if (getTag(R.id.svga_cache) != null) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isAnimating) {
            stopAnimation()
        }
    }
}
