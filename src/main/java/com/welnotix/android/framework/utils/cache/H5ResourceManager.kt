/*
 * Decides which web resource URLs are served from WebViewCache's disk cache, and prefetches a
 * server-provided list of resources into it. getCacheList, when the property flag is enabled,
 * fetches the list from a fixed endpoint and downloads each missing file in a coroutine.
 * openCachedStream serves an allowed URL from the cache and downloads it on a miss. getMimeType
 * picks a content type from the path extension. WebViewCache needs a context before any disk
 * access; the private helper re-applies BaseApplication.mContext before each use.
 */
package com.welnotix.android.framework.utils.cache

import android.content.Context
import com.welnotix.android.cloudapi.result.H5ResourceResult
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.utils.retrofit.apiservice.H5StaticFileService
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.InputStream
import java.net.URI

/**
 * H5 资源管理器
 *
 */
object H5ResourceManager {
    private val PREFETCH_FILE_PATH = "_next/static/" + "prefetch-static-files.json" + '?'
    private val WHITE_LIST = arrayListOf<String>()

    /**
     * Calling configure with no path resets the directory name to the default, replacing any
     * custom path passed earlier.
     */
    private fun initWebViewCache() {
        val context = BaseApplication.mContext
        WebViewCache.configure(context)
    }

    private fun isCacheableUrl(url: String): Boolean {
        // A malformed URL makes URI throw URISyntaxException, which reaches the caller of
        // openCachedStream or getMimeType.
        val uri = URI(url)
        val uriPath = uri.path
        // A URL without a host, such as a relative one, is never cacheable.
        val host = uri.host ?: return false
        // Hosts are matched by suffix, so a subdomain such as cdn.app.streaming.example also
        // passes.
        if (!(host.endsWith("app.streaming.example") || host.endsWith("lib.streaming.example")
                    || host.endsWith("img.streaming.example") || host.endsWith("img-photo.streaming.example"))
        ) {
            return false
        }
        // URI.path excludes the query, so a URL whose path is a.js followed by ?v=2 still counts
        // as a .js resource.
        if (uriPath.endsWith(".js") || uriPath.endsWith(".css") || uriPath.endsWith(".jpg") || uriPath.endsWith(
                ".avatar"
            )
        ) {
            return true
        }
        return false
    }

    /**
     * 获取资源列表并缓存其中的资源
     */
    @JvmStatic
    fun getCacheList() {
        if (!PropertiesUtils.isH5ResourceCacheEnabled()) {
            return
        }
        RetrofitManager.getApiService(
            "https://app.streaming.example/2339/h5/",
            H5StaticFileService::class.java
        ).getResourceList()
            .enqueue(object : RequestCallback<H5ResourceResult> {
                override fun onRequestSuccess(result: H5ResourceResult?) {
                    // 下载资源
                    if (result == null) {
                        return
                    }
                    // Downloads run in GlobalScope on the default dispatcher, off the calling
                    // thread and tied to no lifecycle.
                    GlobalScope.launch {
                        result.files?.forEach { file ->
                            val url = result.cdnUrl + file
                            initWebViewCache()
                            // Prefetched URLs are not run through isCacheableUrl; only keys
                            // already in the cache are skipped.
                            if (!WebViewCache.containsKey(url)) {
                                WebViewCache.fetchAndStore(url)
                            }
                        }
                    }
                }

                // Failures are ignored, so no prefetch happens until getCacheList is called again.
                override fun onRequestFailure(result: H5ResourceResult?) {
                    // nothing to do
                }
            })
    }

    /**
     * 初始化
     */
    @JvmStatic
    fun initialize(context: Context) {
        WebViewCache.configure(context)
    }

    /**
     * 关闭磁盘缓存并重新配置
     */
    fun reset(context: Context) {
        // diskCache is cleared to null here, so the next access reopens the cache lazily with the
        // given context.
        WebViewCache.closeDiskCache()
        WebViewCache.configure(context)
    }

    /**
     * Returns the cached stream of the URL, downloading it into the cache first if it is missing.
     * Returns null when the URL is not cacheable.
     */
    fun openCachedStream(url: String): InputStream? {
        if (!isCacheableUrl(url)) {
            return null
        }
        initWebViewCache()
        // openStream returns null on a cache miss or when the cache cannot be opened.
        val cached = WebViewCache.openStream(url)
        if (cached != null) {
            return cached
        }
        // The download runs synchronously on the caller's thread; if it fails, the second lookup
        // returns null.
        WebViewCache.fetchAndStore(url)
        return WebViewCache.openStream(url)
    }


    /**
     * Only the path extension is checked; any other extension yields text.
     */
    fun getMimeType(url: String): String {
        val uriPath = URI(url).path
        // 只根据扩展名做简单的判断
        return when {
            uriPath.endsWith(".js") -> "text/javascript"
            uriPath.endsWith(".css") -> "text/css"
            uriPath.endsWith(".jpg") -> "image/jpeg"
            uriPath.endsWith(".png") -> "image/jpeg"
            uriPath.endsWith(".avatar") -> "image/jpeg"
            else -> "text"
        }
    }
}
