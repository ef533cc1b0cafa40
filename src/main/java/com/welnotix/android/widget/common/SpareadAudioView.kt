/*
 * Plays a looping SVGA animation from app assets inside an inflated layout, showing it briefly on
 * request. setColor picks which asset path to use. showAnim posts to the handler to show the view
 * and start playback, then stops playback 2800 ms later. startSvga routes to playAssetsSvga, which
 * reuses a decoded entity from the companion cache or decodes the asset from scratch and caches
 * it. The cache is shared by all instances and is emptied by clearSvga.
 */
package com.welnotix.android.widget.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.SvgaUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SpareadAudioView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var mHandler: Handler
    var show = false
    var path = "svga/audio_3d84ef.svga"

    init {
        LayoutInflater.from(context).inflate(R.layout.lay_spared_svga,this,true)
        findViewById<SVGAImageView>(R.id.svga).clearsAfterDetached = false
        // The handler is bound to the constructing thread's Looper. The !! throws if that thread
        // has none, so the view must be built on a looper thread.
        mHandler = Handler(Looper.myLooper()!!)
    }

    fun setColor(clolor:String?){
        if(clolor == null){
            return
        }
        LogUtils.i("setColor" ,clolor.toString())
        // The checks are case-sensitive substring matches and the first match wins. A color that
        // matches none keeps the previous path, which starts as the default asset.
        if(clolor.contains("38cfb4")){
            path = "svga/audio_38cfb4.svga"
        }else if(clolor.contains("FF50E3")){
            path = "svga/audio_ff50e3.svga"
        }else if(clolor.contains("3D84EF")){
            path = "svga/audio_3d84ef.svga"
        }else if(clolor.contains("F28B5F")){
            path = "svga/audio_f28b5f.svga"
        }

    }



    fun playAssetsSvga(view: SVGAImageView?, path: String) {

        // On a cache hit the stored entity is played at once; loops set to 0 repeats playback
        // until stopAnimation is called.
        SvgaUtils.svgaCacheMap[path]?.let {
            view?.loops = 0
            view?.setVideoItem(it)
            view?.startAnimation()
            LogUtils.i(SvgaUtils.TAG, "svga SVGAVideoEntity exist,skip decode from file")
            return
        }

        SVGAParser.shareParser().decodeFromAssets(path, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view?.loops = 0
                view?.setImageDrawable(SVGADrawable(videoItem))
                view?.startAnimation()
                // The entity is cached under its asset path so later plays skip decoding. onError
                // leaves both the view and the cache unchanged.
                svgaCacheMap[path] = videoItem
            }

            override fun onError() {
            }

        })
    }

    fun startSvga(play: Boolean) {
        if (play) {
            playAssetsSvga(findViewById<SVGAImageView?>(R.id.svga), path)
        } else {
            findViewById<SVGAImageView>(R.id.svga).stopAnimation()
        }
    }

    fun showAnim(show: Boolean) {

        // Drops any pending show, hide or stop runnables, so the latest call wins. For example,
        // calling showAnim(true) twice 2 s apart stops playback 2.8 s after the second call.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.post {
            this.show = show
            if (show) {
                visibility = View.VISIBLE
                startSvga(true)
                // Stops playback and clears show, but leaves visibility at VISIBLE.
                mHandler.postDelayed({
                    this.show = false
                    startSvga(false)
                }, 2800)
            } else {
                visibility = View.GONE
                startSvga(false)
            }

        }
    }

    companion object{
        /**
         * Keyed by asset path and shared across all instances.
         */
        var svgaCacheMap = hashMapOf<String, SVGAVideoEntity>()

        fun clearSvga(){
            svgaCacheMap.clear()
        }
    }

}
