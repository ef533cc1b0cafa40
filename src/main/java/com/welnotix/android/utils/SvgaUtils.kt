/*
 * Loads SVGA animations and plays them in SVGAImageView instances. startSvga decodes a remote URL
 * with the shared SVGAParser and keeps the decoded SVGAVideoEntity in an LRU cache keyed by URL,
 * so a later call for the same URL skips decoding; clear empties that cache. playAssetSvga decodes
 * from assets on each call and does not cache. getSvagFile only checks whether a file named after
 * the URL exists in the SVGA cache folder.
 */
package com.welnotix.android.utils

import android.util.LruCache

import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import java.io.File
import java.net.MalformedURLException
import java.net.URL

object SvgaUtils {
    val TAG = "SvgaUtils"
    val SVGA_TAG = "SVGA"
    var starSvgaEntity: SVGAVideoEntity? = null

    fun getSvagFile(path: String): File? {
        var file: File?
        val fileName = UrlUtils.getFileName(path) ?: return null

        val pzFile = ShowConfig.getSvgaCacheFolderPath() + File.separator + fileName
        file = File(pzFile)
        if (!file!!.exists()) {
            file = null
        }
        return file
    }


    /**
     * LruCache counts each entry as 1 by default, so it holds up to 15 entities and evicts the
     * least recently used one first.
     */
    var svgaCacheMap = LruCache<String, SVGAVideoEntity>(15)

    fun startSvga(url: String, svgaImageView: SVGAImageView?) {
        if (url.isEmpty()) {
            return
        }
        // On a cache hit the entity is set as videoItem and started right away, without going
        // through the parser.
        val videoEntity: SVGAVideoEntity? = svgaCacheMap.get(url)
        if (videoEntity != null) {
            svgaImageView?.loops = 0
            svgaImageView?.videoItem = videoEntity
            svgaImageView?.startAnimation()
            LogUtils.i(TAG, "svga SVGAVideoEntity exist,skip decode from file")
        } else {
            val parser = SVGAParser.shareParser()
            try {
                // An invalid url throws MalformedURLException here; the catch below logs it and
                // nothing plays.
                val u = URL(url)
                val parseCompletion = object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        if (svgaImageView == null) {
                            LogUtils.exceptionStackTrace(TAG, Exception("svgaImageView==null"))
                        }
                        svgaImageView?.loops = 0
                        svgaImageView?.setImageDrawable(SVGADrawable(videoItem))
                        svgaImageView?.startAnimation()
                        // An entity is cached only after a successful decode, even when the view
                        // is null. A failed decode adds no entry, so the next call for that url
                        // decodes again.
                        svgaCacheMap.put(url, videoItem)
                    }

                    override fun onError() {
                    }

                }
                parser.decodeFromURL(u, parseCompletion)
            }catch (e:MalformedURLException){
                LogUtils.e(TAG,url)
                LogUtils.exceptionStackTrace(TAG, e)

            }finally {
            }


        }

    }


    /**
     *
     * 播放资产动画
     */

    fun playAssetSvga(svgaImageView: SVGAImageView?, name: String, loop: Int=0) {
        val svgaParser = SVGAParser.shareParser()
        svgaParser.decodeFromAssets(name, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaImageView?.apply {
                    // loop defaults to 0, the same value that startSvga uses.
                    loops = loop
                    setImageDrawable(SVGADrawable(videoItem))
                    startAnimation()
                }
            }

            override fun onError() {
                // A decode failure is only logged and the view is left as it was.
                LogUtils.i(TAG, "$name  play error")
            }

        })
    }



    fun clear() {
        svgaCacheMap.evictAll()
    }
}
