/*
 * Serves cached copies of web assets to a WebView through WebViewCache. getCacheList downloads a
 * list of static files and stores each one not yet cached, and this work runs in a GlobalScope
 * coroutine off the request callback. The get operator answers only URLs that pass checkIsCache:
 * it returns the cached stream, or fetches and stores the URL and then reads it back. Before each
 * cache access, WebViewCache.init is called again with the application context.
 */
package com.welnotix.android.utils.cache

import android.content.Context
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.H5ResourceResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.H5StaticFileService
import java.io.InputStream
import java.net.URI
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object H5ResourceManager {

    val TAG = "X5WebViewClient"

    val FILE_NAME = "prefetch-static-files.json"
    val FILE_URL = "_next/static/${FILE_NAME}?"

    private const val H5_SUMEME_FORMAL = "https://app.streamsite.example/2339/h5/"

    /**
     * Holds the base URL with "_next/" appended.
     */
    var CND_KEY = "${H5_SUMEME_FORMAL}_next/"

    var hostList = mutableListOf<String>()

    @JvmStatic
    fun init(context: Context) {
        WebViewCache.init(context)
    }

    /**
     * The whole fetch is skipped when PropertiesUtils.getWebviewCache() is false.
     */
    @JvmStatic
    fun getCacheList() {
        if (!PropertiesUtils.getWebviewCache()) {
            return
        }
        RetrofitManager.getApiService(H5_SUMEME_FORMAL, H5StaticFileService::class.java)
            .getResourceList()
            .enqueue(object : RequestCallback<H5ResourceResult> {
                override fun onRequestSuccess(result: H5ResourceResult?) {
                    if (result == null) return
                    GlobalScope.launch {
                        result.files?.forEach {
                            // Each key is the cdnUrl from the response joined to a relative file
                            // path, with no separator added.
                            val key = result.cdnUrl + it
                            checkCahce()
                            if (!WebViewCache.containKey(key)) {
                                WebViewCache.put(key)
                            }
                        }
                    }
                }

                // A failed request is ignored, and nothing is retried.
                override fun onRequestFailure(result: H5ResourceResult?) {

                }
            })
    }

    /**
     * Returns null for URLs outside the accepted hosts and suffixes. On a miss, put(url) runs
     * before the second get, so the first request for an asset also fills the cache.
     */
    operator fun get(url: String): InputStream? {
        if (!checkIsCache(url)) return null

        checkCahce()
        WebViewCache.get(url)?.let { return it }
        WebViewCache.put(url)
        return WebViewCache.get(url)
    }

    fun getMimeType(url: String): String {
        val uri = URI(url)
        val path = uri.path
        return when {
            path.endsWith(".js") -> {
                "text/javascript"
            }
            path.endsWith(".css") -> {
                "text/css"
            }
            path.endsWith(".jpg") || path.endsWith(".avatar") || path.endsWith(".png") -> {
                "image/jpeg"
            }
            else -> "text"
        }
    }

    /**
     * Both checks must pass: the host has to end with one of the four domains, and the path has to
     * end in .js, .css, .jpg or .avatar. A URL with no host, such as a relative one, gives false.
     */
    private fun checkIsCache(url: String): Boolean {
        val uri = URI(url)
        val path = uri.path
        val host = uri.host ?: return false

        if (host.endsWith("app.streamsite.example")
            || host.endsWith("lib.streamsite.example")
            || host.endsWith("img.streamsite.example")
            || host.endsWith("img-photo.streamsite.example")
        ) {
            if (path.endsWith(".js")
                || path.endsWith(".css")
                || path.endsWith(".jpg")
                || path.endsWith(".avatar")
            ) {
                return true
            }
        }
        return false
    }

    fun checkCahce() {
        WebViewCache.init(BaseApplication.mContext)
    }

    /**
     * 清理缓存
     *
     * @param context
     */
    fun clear(context: Context) {
        WebViewCache.clear()
        WebViewCache.init(context)
    }

    /**
     * Server type 2 adds "grey-" and type 1 adds "test-" before each domain. Each call appends
     * four more entries and does not check for ones already present.
     */
    fun addHostList() {
        val prefix = when {
            APIConfig.getConnectServerType() == 2 -> {
                "grey-"
            }
            APIConfig.getConnectServerType() == 1 -> {
                "test-"
            }
            else -> {
                ""
            }
        }

        hostList.add(prefix + "app.streamsite.example")
        hostList.add(prefix + "lib.streamsite.example")
        hostList.add(prefix + "img.streamsite.example")
        hostList.add(prefix + "img-photo.streamsite.example")
    }
}
