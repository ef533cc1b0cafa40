/*
 * Lets Glide fetch GlideUrl models as InputStreams through an OkHttp Call.Factory. Factory.build
 * creates a loader around one client, which by default is shared across the process and created
 * lazily from HttpRequest. For each request, buildLoadData wraps the URL in an OkHttpStreamFetcher
 * that runs the network call.
 */
package com.welnotix.android.utils.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import com.welnotix.android.sdk.lib.http.HttpRequest

import java.io.InputStream

import okhttp3.Call

class OkHttpUrlLoader(
    private val factory: Call.Factory
) : ModelLoader<GlideUrl, InputStream> {

    class Factory(
        private val client: Call.Factory = getInternalClient()
    ) : ModelLoaderFactory<GlideUrl, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            return OkHttpUrlLoader(client)
        }

        override fun teardown() {
            // 如需释放资源，在此处处理；默认不做
        }

        companion object {
            @Volatile
            private var internalClient: Call.Factory? = null

            // 双重检查加锁，懒加载共享的 HTTP 客户端
            private fun getInternalClient(): Call.Factory {
                if (internalClient == null) {
                    synchronized(Factory::class.java) {
                        if (internalClient == null) {
                            // HttpRequest's client is cast to Call.Factory; if it is not one, the
                            // cast throws here.
                            internalClient = HttpRequest.getHttpClient() as Call.Factory
                        }
                    }
                }
                return internalClient!!
            }
        }
    }

    override fun buildLoadData(
        model: GlideUrl,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The GlideUrl itself serves as the cache key; width, height and options do not affect the
        // fetch.
        return ModelLoader.LoadData(model, OkHttpStreamFetcher(factory, model))
    }

    /**
     * Every GlideUrl is accepted, so this loader claims all URL models it is registered for.
     */
    override fun handles(model: GlideUrl): Boolean = true
}
