/*
 * Caches one Retrofit per slash-normalized base URL, and one service proxy per base URL plus
 * interface name. It also keeps tagged lists of RetrofitRequest so that groups of requests can be
 * cancelled together. Every Retrofit shares HttpRequest's client, runs callbacks on an IO thread
 * pool, and tries the string converter before Gson. Requests are tracked with addRequestWithTag or
 * with a list from register, and cancelWithTag, unregister or cancelAllRequest cancel them and
 * drop them. tokenExpired cancels every tracked request, then notifies the listener, and a flag
 * stops overlapping calls from repeating this work.
 */
package com.welnotix.android.utils.retrofit

import android.text.TextUtils
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import retrofit2.Call
import retrofit2.Retrofit

object RetrofitManager {

    interface OnTokenExpiredListener {
        fun onTokenExpired()
    }
    var TAG : String = "RetrofitManager"
    /**
     * Set while tokenExpired runs, so a concurrent second call returns early; it is volatile so
     * that every thread sees the latest value.
     */
    @Volatile
    private var isTokenExpiredHandle = false
    private var tokenExpiredListener: OnTokenExpiredListener? = null

    /**
     * Runs on the OkHttp dispatcher's executor, so coroutine work shares its threads with network
     * calls.
     */
    var scope : CoroutineScope =
        CoroutineScope(HttpRequest.getHttpClient().dispatcher.executorService.asCoroutineDispatcher())

    /**
     * key是baseUrl , Retrofit 是对应的Retrofit
     */
    private val mBaseUrlMap = LinkedHashMap<String, Retrofit>()

    /**
     * key是baseUrl加上Api类的完整类名 ,Value是对应的Api实例
     */
    private val mRetrofitApiMap = LinkedHashMap<String, Any>()

    /**
     * OkHttp分发器所用的线程池
     */
    private val retrofitThreadPool = HttpRequest.getHttpClient().dispatcher.executorService

    /**
     * 使用一个集合管理所有的网络请求
     * 列表的Key决定它属于那一类请求
     * 列表的对象就是RetrofitRequest，可以取消，回调等行为
     */
    private val mRequestManageMap = ConcurrentHashMap<String, CopyOnWriteArrayList<RetrofitRequest<*>>>()

    private fun getRetrofit(baseUrl_: String): Retrofit {

        var baseUrl = baseUrl_
        // An empty base URL throws. Otherwise a slash is appended, e.g. "host/api" becomes
        // "host/api/", because Retrofit requires base URLs to end in a slash.
        if (TextUtils.isEmpty(baseUrl)) {
            throw Exception("BaseUrl不能为空")
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/"
        }

        // Keyed by the normalized URL, so "host/api" and "host/api/" share one Retrofit.
        val retrofit: Retrofit =
            if (mBaseUrlMap.containsKey(baseUrl)) {
                mBaseUrlMap[baseUrl] ?: buildRetrofit(baseUrl).also {
                    mBaseUrlMap[baseUrl] = it
                }
            } else{
                buildRetrofit(baseUrl).also {
                    mBaseUrlMap[baseUrl] = it
                }
            }
        return retrofit
    }

    private fun buildRetrofit(baseUrl_: String): Retrofit {
        return Retrofit.Builder()
                .client(HttpRequest.getHttpClient())
                .baseUrl(baseUrl_)
                .callbackExecutor(Manager.instance().getIOThreadPoll().threadPoolExecutor)
                .addCallAdapterFactory(RetrofitRequestCallFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }


    /**
     * 根据baseUrl动态创建Api的实例，同一baseUrl和Api类只创建一次
     * @param baseUrl 基地址
     * @param service 你的Service的Class对象
     * @return 返回一个动态代理对象
     */
    @JvmStatic
    fun <T : Any> getApiService(baseUrl: String, service: Class<T>): T {
        val retrofit: Retrofit = getRetrofit(baseUrl)
        // 最终Api的key值
        val key = baseUrl + service.name
        val api = mRetrofitApiMap[key]
        return if(api == null) {
            val api1 = retrofit.create(service)
            mRetrofitApiMap[key] = api1
            api1
        } else {
            api as T
        }
    }

    /**
     * Wraps a call without tracking it; pass the result to addRequestWithTag to make it
     * cancellable by tag.
     */
    fun <T : BaseResult> with(call: Call<T>): RetrofitRequest<T> {
        return RetrofitRequest<T>().with(call)
    }

    /**
     * 把请求加入集合管理
     */

    fun <T : BaseResult> addRequestWithTag(tag: String, request: RetrofitRequest<T>): RetrofitRequest<T> {
        //根据tag拿出属于它的请求
        val list = mRequestManageMap.getOrPut(tag) { CopyOnWriteArrayList() }
        // Adding the same request twice keeps two entries, and removeRequestWithTag removes only
        // the first.
        list.add(request)
        return request
    }

    /**
     * 把请求从集合中移除
     */

    fun <T : BaseResult> removeRequestWithTag(tag: String, request: RetrofitRequest<T>) {
        //根据tag拿出属于它的请求
        val list = mRequestManageMap[tag]
        //移除
        if (list != null) {
            list.remove(request)
        }
    }

    /**
     * 注册一个请求集合
     */
    fun register(tag: String): CopyOnWriteArrayList<RetrofitRequest<*>> {
        val list = CopyOnWriteArrayList<RetrofitRequest<*>>()
        // Replaces any existing list for the tag without cancelling its requests, so cancelWithTag
        // can no longer reach them.
        mRequestManageMap[tag] = list
        return list
    }

    /**
     * 取消某一类网络请求
     */
    fun cancelWithTag(tag: String) {
        val list = mRequestManageMap[tag]
        // Each request is cancelled, then the list is emptied but stays registered under its tag.
        list?.forEach {
            it.cancelAction()
        }
        list?.clear()
    }

    /**
     * 取消所有的网络请求
     */
    fun cancelAllRequest() {
        val entries = mRequestManageMap.entries
        // ConcurrentHashMap iteration tolerates concurrent changes, so a tag added during the loop
        // may or may not be cancelled.
        for ((key) in entries) {
            cancelWithTag(key)
        }
    }

    /**
     * 取消集合注册
     */
    fun unregister(tag: String) {
        cancelWithTag(tag)
        mRequestManageMap.remove(tag)
    }

    fun getTokenExpiredListener(): OnTokenExpiredListener? {
        return tokenExpiredListener
    }

    fun setTokenExpiredListener(listener: OnTokenExpiredListener?) {
        tokenExpiredListener = listener
    }

    fun isTokenExpiredHandle(): Boolean {
        return isTokenExpiredHandle
    }

    fun setTokenExpiredHandle(tokenExpiredHandle: Boolean) {
        isTokenExpiredHandle = tokenExpiredHandle
    }

    /**
     * 统一处理token过期
     *
     */
    fun tokenExpired() {
        // Only the check-and-set is locked. The first caller proceeds, and any caller arriving
        // before the flag is reset returns at once.
        synchronized(this) {
            if (isTokenExpiredHandle) {
                return
            }
            isTokenExpiredHandle = true
        }
        // Cancelling comes first, so tracked requests are already cancelled when the listener
        // runs.
        cancelAllRequest()

        if (tokenExpiredListener != null) {
            tokenExpiredListener!!.onTokenExpired()
        }
        // Cleared after the listener returns, so a later expiry is handled again.
        isTokenExpiredHandle = false
    }

}
