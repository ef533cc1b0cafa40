/*
 * Runs a Retrofit call a set number of times on RetrofitManager.scope, retries unsuccessful
 * responses from one shared budget, and hands every outcome to the caller on the main dispatcher.
 * The chained setters only store state that enqueue reads later. with must run before enqueue or
 * cancelAction, because call is lateinit. Each attempt executes a clone, and a failure becomes a T
 * taken from the body, the parsed error body or a new instance of clazz. After the last repeat,
 * cancelAction unregisters the tag and cancels the calls and the job.
 */
package com.welnotix.android.framework.utils.retrofit

import android.util.Log

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call

/**
 * @description:request manage
 */
class RetrofitRequest <T: BaseResult> {

    /**
     * This template call is only ever cloned, never executed itself, because a Retrofit Call can
     * be executed only once.
     */
    lateinit var call: Call<T>
    private var clazz: Class<T>? = null
    private var job: Job? = null
    /**
     * Holds the clone that is currently executing so that cancelAction can cancel it from another
     * thread; volatile makes the latest clone visible there.
     */
    @Volatile
    private var runningCall: Call<T>? = null
    /**
     * This counter is decremented on each retry and never reset, so all repeats share one budget.
     * With repeat(3) and retry(1), once the first run spends its retry, the later runs get none.
     */
    private var retryCount = 0
    private var retryDelay = 0L
    private var repeatCount = 1
    /**
     * Stays empty until setTag; removeFromCache uses whatever value it holds when cancelAction
     * runs.
     */
    private var tag: String = ""


    fun with(call: Call<T>): RetrofitRequest<T> {
        this.call = call
        return this
    }

    @JvmOverloads
    fun retry(count: Int, delay: Long = 0L): RetrofitRequest<T> {
        this.retryCount = count
        this.retryDelay = delay
        return this
    }

    fun repeat(count: Int): RetrofitRequest<T> {
        this.repeatCount = count
        return this
    }


    /**
     * Needed for failures that carry no body. The error JSON is parsed into this class, and
     * loadClass instantiates it. Without it, those failures fall back to onError or are only
     * logged.
     */
    fun setClass(clazz: Class<T>): RetrofitRequest<T>{
        this.clazz = clazz
        return this
    }

    /**
     * Registers this request with RetrofitManager under the tag so that removeFromCache can remove
     * it later.
     */
    fun setTag(tag: String): RetrofitRequest<T>{
        this.tag = tag
        return RetrofitManager.addRequestWithTag(tag, this)
    }


    /**
     * onStart and onComplete fire around each repeat, not once per enqueue, and only for
     * NetCallBack callers. A second enqueue overwrites job, so cancelAction cancels only the
     * latest launch.
     */
    fun enqueue(callBack: RequestCallback<T>?) {
        job = RetrofitManager.scope.launch {
            for (i in 0 until repeatCount) {
                if (callBack is NetCallBack) {
                    withContext(Dispatchers.Main) {
                        callBack.onStart()
                    }
                }
                callExecute(callBack)

                if (callBack is NetCallBack) {
                    withContext(Dispatchers.Main) {
                        callBack.onComplete()
                    }
                }
            }
            // Runs after the last repeat whatever the outcome, so a finished request is
            // unregistered and its calls are cancelled.
            cancelAction()
        }
    }



    /**
     * This lambda variant has no start or complete hooks, and by default onFailed only logs.
     */
    fun enqueue(
        onSuccess: (T) -> Unit,
        onFailed: (T) -> Unit = { LogUtils.e("request", "callBack onError not handle_1") }
    ) {
        job = RetrofitManager.scope.launch {
            for (i in 0 until repeatCount) {
                callExecute(onSuccess, onFailed)
            }
            cancelAction()
        }
    }

    /**
     * Retries by recursion. With retry(2, 500) and a server that keeps failing, it executes three
     * clones and waits 500 ms after each, so even the final failure is reported 500 ms late.
     */
    private suspend fun callExecute(callBack: RequestCallback<T>?) {
        try {
            val response = call.clone().also { runningCall = it }.execute()
            if (response.isSuccessful) {
                withContext(Dispatchers.Main) {
                    callBack?.onRequestSuccess(response.body())
                }
            } else {
                // wait before deciding whether to retry
                delay(retryDelay)
                // Only unsuccessful HTTP responses are retried; exceptions go straight to the
                // catch block.
                if (retryCount > 0) {
                    retryCount--
                    LogUtils.d("request", "retryCount:${retryCount} \u91cd\u8bd5")
                    callExecute(callBack)
                } else {
                    // The failure payload is chosen in this order: the response body, then the
                    // error body parsed as clazz, then a new clazz instance with code -2.
                    response.body()?.let { data ->
                        callFailed(data, callBack)
                    } ?: run {
                        response.errorBody()?.let { errorBody ->
                            clazz?.let {
                                // string() consumes the error body. The onError branch below reads
                                // it only when clazz is null, which is when this line did not run.
                                val jsonResult = JSONUtils.fromJsonString(errorBody.string(), it)
                                callFailed(jsonResult, callBack)
                            } ?: run {
                                if (callBack is NetCallBack) {
                                    withContext(Dispatchers.Main) {
                                        callBack.onError(response.errorBody()?.string() ?: "")
                                    }
                                } else {
                                    LogUtils.e("request", "callBack onError not handle_1")
                                }
                            }
                        } ?: run {
                            loadClass()?.apply {
                                code = -2
                                message = "\u65e0\u6cd5\u89e3\u6790\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e"
                                callFailed(this, callBack)
                            } ?: run {
                                if (callBack is NetCallBack) {
                                    withContext(Dispatchers.Main) {
                                        callBack.onError("")
                                    }
                                } else {
                                    LogUtils.e("request", "callBack onError not handle_2")
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e("request", "catch:${Log.getStackTraceString(e)}")
            e.printStackTrace()
            // An exception becomes a new clazz instance with code 0 and the exception's message.
            // Without a usable clazz, a NetCallBack gets onError with an empty string.
            loadClass()?.apply {
                code = 0
                message = e.message
                callFailed(this, callBack)
            } ?: run {
                if (callBack is NetCallBack) {
                    withContext(Dispatchers.Main) {
                        callBack.onError("")
                    }
                } else {
                    LogUtils.e("request", "callBack onError not handle catch:${e.message}")
                }
            }
        }
    }

    /**
     * Follows the same flow as the callback variant, except that when no clazz or body is
     * available the failure is only logged or dropped and onFailed is not called.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun callExecute(onSuccess: (T) -> Unit, onFailed: (T) -> Unit) {
        try {
            val response = call.clone().also { runningCall = it }.execute()
            if (response.isSuccessful) {
                withContext(Dispatchers.Main) {
                    onSuccess(response.body() as T)
                }
            } else {
                // wait before deciding whether to retry
                delay(retryDelay)
                if (retryCount > 0) {
                    retryCount--
                    LogUtils.d("request", "retryCount:${retryCount} \u91cd\u8bd5")
                    callExecute(onSuccess, onFailed)
                } else {
                    response.body()?.let { data ->
                        callFailed(data, null, onFailed)
                    } ?: run {
                        response.errorBody()?.let { errorBody ->
                            clazz?.let {
                                val jsonResult = JSONUtils.fromJsonString(errorBody.string(), it)
                                callFailed(jsonResult, null, onFailed)
                            } ?: run {
                                LogUtils.e("request", "onFailed not handle_1")
                            }
                        } ?: run {
                            loadClass()?.apply {
                                code = -2
                                message = "\u65e0\u6cd5\u89e3\u6790\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e"
                                callFailed(this, null, onFailed)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e("request", "catch:${Log.getStackTraceString(e)}")
            e.printStackTrace()
            loadClass()?.apply {
                code = 0
                message = e.message
                callFailed(this, null, onFailed)
            }
        }
    }

    /**
     * Delivers to both the callback and the lambda on the main dispatcher; each caller passes null
     * or a no-op for the one it does not use.
     */
    private suspend fun callFailed(result: T, callBack: RequestCallback<T>?, onFailed: (T) -> Unit = {}) {
        withContext(Dispatchers.Main) {
            callBack?.onRequestFailure(result)
            onFailed(result)
        }
    }

    /**
     * Needs a public no-argument constructor in clazz. Any reflection failure is logged and
     * returns null, which sends callers to their fallback branch.
     */
    private fun loadClass(): T? {
        return try {
            clazz?.newInstance()
        } catch (e: Exception){
            LogUtils.h("RetrofitRequest", e)
            null
        }
    }

    /**
     * Can be called from outside to abort, and enqueue also calls it when all repeats finish. It
     * drops the tag entry first, then cancels the template call, the running clone and the
     * coroutine.
     */
    fun cancelAction(){
        LogUtils.d("request", "\u53d6\u6d88 tag:${tag} ")
        removeFromCache()
        call.cancel()
        runningCall?.cancel()
        job?.cancel()
    }

    private fun removeFromCache(){
        RetrofitManager.removeRequestWithTag(tag, this)
    }


}
