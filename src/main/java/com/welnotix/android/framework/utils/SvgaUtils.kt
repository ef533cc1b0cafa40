/*
 * Plays SVGA animations from a URL on a given SVGAImageView. Up to 15 decoded entities are kept in
 * an LRU cache keyed by the exact URL string, so repeat plays skip decoding. On a miss, the URL
 * goes to the shared SVGAParser, and its callback starts the animation and fills the cache. On a
 * hit, the cached entity is assigned and started at once. getLocalFile separately maps a URL to a
 * file in the configured SVGA directory.
 */
package com.welnotix.android.framework.utils

import android.util.LruCache
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.net.MalformedURLException
import java.net.URL

object SvgaUtils {

    // 已解析特效的LRU缓存,以url为键
    private val entityCache = LruCache<String, SVGAVideoEntity>(15)
    private val TAG = SvgaUtils::class.java.simpleName

    /**
     * 清空特效缓存
     */
    fun clearCache() {
        entityCache.evictAll()
    }

    /**
     * 获取地址对应的本地特效文件,不存在时返回null
     */
    fun getLocalFile(path: String): File? {
        // Returns null when no file name can be taken from the path, and also when the resolved
        // file does not exist.
        val fileName = UrlUtils.getFileName(path) ?: return null
        val dirPath = ShowConfig.getSvgaDir() + File.separator + fileName
        val file = File(dirPath)
        return if (file.exists()) {
            file
        } else {
            null
        }
    }

    fun getEntityCache() = entityCache

    fun getTag() = TAG

    fun startSvga(url: String, svgaImageView: SVGAImageView?) {
        // An empty URL returns without touching the view.
        if (url.isEmpty()) return
        val entityFromCache = getEntityCache().get(url)
        if (entityFromCache == null) {
            val parseCompletion = object : SVGAParser.ParseCompletion {
                // The entity is cached even when the view is null, so a later call with a real
                // view can reuse it without decoding.
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // run svga
                    if (svgaImageView == null) {
                        LogUtils.exceptionStackTrace(TAG, Exception("svgaImageView==null"), false)
                    }
                    svgaImageView?.loops = 0
                    svgaImageView?.setImageDrawable(SVGADrawable(videoItem))
                    svgaImageView?.startAnimation()
                    // save to cache
                    getEntityCache().put(url, videoItem)
                }

                // Nothing is cached on error, so the next call for this URL decodes again.
                override fun onError() {
                }
            }
            val svgaUrl: URL
            try {
                svgaUrl = URL(url)
            } catch (e: MalformedURLException) {
                LogUtils.e(TAG, url)
                LogUtils.exceptionStackTrace(TAG, e, false)
                return
            }

            SVGAParser.shareParser().decodeFromURL(
                    svgaUrl, parseCompletion
            )

        } else {
            // On a cache hit the stored entity is assigned straight to videoItem instead of being
            // wrapped in a new SVGADrawable.
            svgaImageView?.loops = 0
            svgaImageView?.videoItem = (entityFromCache)
            svgaImageView?.startAnimation()
            LogUtils.info(TAG, "svga SVGAVideoEntity exist,skip decode from file")
        }
    }
}
