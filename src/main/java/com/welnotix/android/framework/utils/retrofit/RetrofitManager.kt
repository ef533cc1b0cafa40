/*
 * Caches one Retrofit per base URL and one service proxy per URL and interface name, and groups
 * RetrofitRequest objects by tag so they can be cancelled together. getApiService goes through
 * getRetrofit, which normalizes the URL and builds on first use. register or addRequestWithTag
 * fill a tag's list, and cancelWithTag or unregister cancel what it holds.
 */
package com.welnotix.android.framework.utils.retrofit

import android.text.TextUtils
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import retrofit2.Call
import retrofit2.Retrofit

object RetrofitManager {
    private var mBaseUrlMap = mutableMapOf<String, Retrofit>()
    private var mRetrofitApiMap = mutableMapOf<String, Any>()
    private var mRequestManageMap = ConcurrentHashMap<String, CopyOnWriteArrayList<RetrofitRequest<out BaseResult>>>()

    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    /**
     * The core size is the CPU count minus one, clamped to 2..8; with 8 CPUs that gives 7 core
     * threads and a maximum of 17.
     */
    private val CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 8))
    private val MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1
    /**
     * The deque has no capacity bound, and ThreadPoolExecutor adds threads beyond the core size
     * only when the queue is full.
     */
    private var retrofitThreadPool =
        ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30, TimeUnit.SECONDS,
            LinkedBlockingDeque(), ThreadPoolExecutor.DiscardOldestPolicy()
        )

    lateinit var scope: CoroutineScope

    init {
        // coroutines of this scope run on the retrofit thread pool
        scope = CoroutineScope(retrofitThreadPool.asCoroutineDispatcher())
    }

    // build retrofit for base url
    private fun buildRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .client(HttpRequest.getHttpClient())
        .baseUrl(baseUrl)
        .callbackExecutor(Manager.instance().ioThreadPoll.threadPoolExecutor)
        .addCallAdapterFactory(RetrofitRequestCallFactory.create())
        .addConverterFactory(StringConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * api 与 retrofitApiMap 对应
     */
    @JvmStatic
    fun <T> getApiService(baseUrl: String, service: Class<T>): T = getRetrofit(baseUrl).let {
        // The key uses the base URL as passed, before slash normalization, so the same URL with
        // and without a trailing slash gets separate proxy entries.
        val key = baseUrl + service.simpleName
        return mRetrofitApiMap[key] as? T ?: it.create(service)!!.apply {
            mRetrofitApiMap[key] = this
        }
    }

    /**
     * retrofit 与 baseUrlMap对应
     */
    private fun getRetrofit(baseUrl: String): Retrofit {
        var url = baseUrl
        if (TextUtils.isEmpty(url)) throw Exception("BaseUrl不能为空")
        // Retrofit requires a base URL ending in a slash, so "x/api" is looked up and stored as
        // "x/api/".
        if (!url.endsWith("/")) url += "/"
        return if (mBaseUrlMap.containsKey(url)) mBaseUrlMap[url] ?: buildRetrofit(url).apply {
            mBaseUrlMap[url] = this
        }
        else buildRetrofit(url).apply {
            mBaseUrlMap[url] = this
        }
    }


    fun <T: BaseResult> addRequestWithTag(tag: String, request: RetrofitRequest<T>):RetrofitRequest<T> {
        // getOrPut creates the tag's list on first use, so adding works whether or not register
        // was called.
        val requestArray = mRequestManageMap.getOrPut(tag) { CopyOnWriteArrayList() }
        requestArray.add(request)
        return request
    }

    fun cancelWithTag(tag: String) {
        val requestArray = mRequestManageMap[tag]
        requestArray?.forEach {
            it.cancelAction()
        }
        // Clearing keeps the empty list registered under the tag; unregister also removes the
        // entry.
        requestArray?.clear()
    }

    fun register(tag: String): CopyOnWriteArrayList<RetrofitRequest<out BaseResult>> {
        val requestArray = CopyOnWriteArrayList<RetrofitRequest<out BaseResult>>()
        // This replaces any existing list for the tag without cancelling the requests in it.
        mRequestManageMap[tag] = requestArray
        return requestArray
    }

    fun <T: BaseResult> removeRequestWithTag(tag: String,request: RetrofitRequest<T>) {
        mRequestManageMap[tag]?.remove(request)
    }

    fun unregister(tag: String) {
        cancelWithTag(tag)
        mRequestManageMap.remove(tag)
    }

    fun <T: BaseResult> with(call: Call<T>): RetrofitRequest<T> = RetrofitRequest<T>().with(call)

}
