/*
 * Wraps a Retrofit Call in a fluent builder. The builder runs the call on RetrofitManager's scope,
 * can repeat it and retry non-2xx responses, and delivers results on the main thread through a
 * RequestCallback. with() must come first, because call is lateinit. enqueue starts one coroutine
 * that runs callExecute repeatCount times, each time on a clone of call, and then calls
 * cancelAction. cancelAction removes the request from RetrofitManager's tag registry and cancels
 * the call, the running clone and the job. A result counts as success only when the body is
 * non-null and its code is 1. Every other outcome reaches onRequestFailure through callFailed,
 * which also reports code 401 to RetrofitManager.
 */
package com.welnotix.android.utils.retrofit

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.toast
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Call

class RetrofitRequest<T : BaseResult> : LifecycleEventObserver {
    val TAG = "RetrofitRequest"
    /**
     * Only clones of this call are ever executed, since a Retrofit Call can run only once; call
     * itself is used for logging and cancellation.
     */
    lateinit var call: Call<T>
    private var responseType: Type? = null
    private var tag:String = ""
    private var job: Job? = null
    /**
     * Holds the clone that is executing now; it is written on the request coroutine and read by
     * cancelAction, which may run on another thread.
     */
    @Volatile
    private var runningCall: Call<T>? = null
    /**
     * Target class for failure results built from error bodies or synthetic JSON; while it is null
     * those failures are delivered as null.
     */
    private var clazz: Class<T>? = null
    /**
     * enqueue loops over 1..repeatCount, so a value of 0 or less runs no request, but onStart and
     * onComplete still fire.
     */
    internal var repeatCount: Int = 1  // 重复执行多少次

    internal var repeatDelay: Long = 0L  //重复请求间隔
    /**
     * Decremented and never reset, so the budget is shared by all repeats: with retry(2) and
     * repeat(3), the three runs together get two retries.
     */
    private var retryCount: Int = 0 //一次请求的重试次数
    private var retryDelay: Long = 0L //一次重试的间隔事件

    fun with(call: Call<T>): RetrofitRequest<T> {
        this.call = call
        return this
    }



    /**
     * 相同的接口地址、params可能存在不同的业务处理上，就需要设置tag
     */
    fun setTag(tag: String): RetrofitRequest<T> {
        this.tag = tag

        // Chaining continues on whatever object RetrofitManager.addRequestWithTag returns.
        return RetrofitManager.addRequestWithTag(tag,this)
    }

    fun repeat(count: Int, delay: Long = 0L): RetrofitRequest<T> {
        repeatCount = count
        repeatDelay = delay
        return this
    }

    @JvmOverloads
    fun retry(count: Int, delay: Long = 0L): RetrofitRequest<T> {
        retryCount = count
        retryDelay = delay
        return this
    }

    fun setResponseType(type: Type): RetrofitRequest<T> {
        this.responseType = type
        type?.let {
            try {
                if(type is ParameterizedType) {
                    // A generic type such as a parameterized result uses its raw class; a type
                    // that is not a Class throws ClassCastException, which is caught and logged,
                    // and clazz stays unchanged.
                    setClass(type.rawType as Class<T>)
                } else {
                    setClass(type as Class<T>)
                }
            } catch (e:Exception) {
                LogUtils.i(TAG, "setResponseType异常：${Log.getStackTraceString(e)}")
            }
        }
        return this
    }



    fun setLifeCycle(lifecycle: Lifecycle): RetrofitRequest<T> {
        lifecycle.addObserver(this)
        // The tag is the lifecycle's hash code, so every request bound to one Lifecycle shares one
        // tag.
        return setTag(lifecycle.hashCode().toString())
    }

    /**
     * 用于手动设置class
     */
    fun setClass(clazz: Class<T>): RetrofitRequest<T> {
        this.clazz = clazz
        return this
    }

    /**
     * 异步请求，放入队列中,并且按照执行顺序执行
     */
    fun enqueue(
        callBack: RequestCallback<T>?,
    ) {
        // The job is kept so cancelAction can stop it; repeats run one after another inside this
        // single coroutine.
        job =  RetrofitManager.scope.launch {
            if(callBack is NetCallBack)
                withContext(Dispatchers.Main) {
                    callBack.onStart()
                }
            for (times in 1..repeatCount) {
                if (times > 1) {
                    // The delay applies between repeats only, never before the first run.
                    delay(repeatDelay)  //重复请求时，间隔请求
                }
                callExecute(callBack)
            }
            if(callBack is NetCallBack)
                withContext(Dispatchers.Main) {
                    callBack.onComplete()
                }
            // This is the last step, so cancelling the request's own job here stops nothing that
            // is still pending.
            cancelAction()
        }
    }

    /**
     * 提供onSuccess 函数式写法
     */
    fun enqueue(
        onSuccess: (T) -> Unit,
        onFailed: (T) -> Unit = {LogUtils.e(TAG,"callBack onError 不回调")},
    ) {
        enqueue(object : RequestCallback<T> {
            override fun onRequestSuccess(result: T) {
                onSuccess(result)
            }

            override fun onRequestFailure(result: T) {
                onFailed(result)
            }
        })
    }

    /**
     * 提供onSuccess 函数式写法
     */
    fun enqueueSuccess(onSuccess: (T) -> Unit) {
        enqueue(object : RequestCallback<T> {
            override fun onRequestSuccess(result: T) {
                onSuccess(result)
            }

            override fun onRequestFailure(result: T) {
                // The result may be null, because callFailed can pass null when clazz is unset; a
                // toast appears only when the message is non-null.
                val msg = result?.message
                msg?.apply {
                    msg.toast()
                }
            }
        })
    }

    /**
     * suspendCancellableCoroutine 支持协程取消
     * suspendCoroutine 不支持协程取消
     * @exception 捕获到异常，继续向外传递，外部协程区try catch
     */
    suspend fun enqueueSync() = suspendCancellableCoroutine<T> {
        try {
            enqueue(
                object : RequestCallback<T> {
                    override fun onRequestSuccess(result: T) {
                        if (it.isActive) it.resume(result) {}
                    }

                    override fun onRequestFailure(result: T ) {
                        if (it.isActive) it.resume(result) {}
                    }
                }
            )
        } catch (e:Exception) {
            LogUtils.i(TAG, "enqueueSync")
            LogUtils.exceptionStackTrace(TAG, e)
            it.resumeWithException(e)
        }
    }

    internal suspend fun callExecute(callBack: RequestCallback<T>?) {
        try {

            // execute() blocks the thread of RetrofitManager.scope's dispatcher until the response
            // arrives.
            val response = call.clone().also { runningCall = it }.execute()
            if (response.isSuccessful) {
                withContext(Dispatchers.Main) {
                    val result: T? = response.body()
                    LogUtils.d(TAG, "result = ${result} " + " " + " ${call.request().url}")
                    // Example: a 200 response whose body has code 0 goes to onRequestFailure with
                    // that body. Because the callbacks run inside the try, an exception thrown by
                    // onRequestSuccess is also turned into a failure.
                    if (result != null && result.code == 1) {
                        callBack?.onRequestSuccess(result)
                    } else {
                        callBack?.onRequestFailure(result)
                    }
                }
            } else {
                // The wait happens even when no retries remain, so the final failure is reported
                // retryDelay late.
                delay(retryDelay)  //重试前间隔
                if (retryCount > 0) {
                    retryCount--
                    LogUtils.d(TAG, "retryCount:$retryCount 重试  ${call.request()}")
                    // Each retry is a recursive call on a fresh clone, so a single run makes at
                    // most retryCount+1 attempts.
                    callExecute(callBack)
                } else {
                    LogUtils.e(
                        TAG,
                        "request error:request---${call.request()} \n  respon---$response 重试"
                    )
                    if (response.body() != null) {
                        callFailed(response.body(), callBack)
                    } else {
                        // string() consumes the error body, so it is read once and the text is
                        // reused below.
                        val errorBody = response.errorBody()?.string()
                        if (errorBody != null) {
                            LogUtils.d(TAG, "request error:request---errorBody:$errorBody")
                            // A NetCallBack receives the raw error text before the parsed failure
                            // result.
                            if (callBack is NetCallBack) {
                                withContext(Dispatchers.Main) { callBack.onError(errorBody) }
                            }

                            var msg: T? = null
                            clazz?.let {
                                LogUtils.e(TAG, "request error:clazz---${it.simpleName}")
                                msg = errorBody.let {
                                    // If parsing yields null, the fallback is a synthetic result
                                    // with code -2 that carries the raw text.
                                    JSONUtils.fromJsonString(errorBody, clazz!!)
                                }
                                if (msg == null) {
                                    LogUtils.e(TAG, "request error:json 解析失败处理")
                                    msg = createJsonToClass(-2,"无法解析服务器返回数据error- "+errorBody)
                                }
                            }
                            callFailed(msg, callBack)
                        } else {
                            // There is no body and no error text, so a synthetic result with code
                            // -2 is sent, or null when clazz is unset.
                            val msg = createJsonToClass(-2,"无法解析服务器返回数据")
                            callFailed(msg, callBack)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "catch:"+Log.getStackTraceString(e))
            e.printStackTrace()
            // Every exception becomes a failure with code 0 and the exception's message, including
            // IO errors from a cancelled call.
            val msg = createJsonToClass(0,e.message)
            callFailed(msg, callBack)
        }
    }

    /**
     * Adapts the two lambdas to a RequestCallback for the main callExecute.
     */
    private suspend fun callExecute(
        onSuccess: (T) -> Unit,
        onFailed: (T) -> Unit,
    ) {
        callExecute(object : RequestCallback<T> {
            override fun onRequestSuccess(result: T) {
                onSuccess(result)
            }

            override fun onRequestFailure(result: T) {
                onFailed(result)
            }
        })
    }

    /**
     * Needs a public no-arg constructor; returns null when clazz is unset or instantiation throws.
     */
    private fun loadClass(): T? {
        clazz?.let {
            LogUtils.d(TAG,"loadClass:" + it.simpleName)
            try {
                return it.newInstance()
            } catch (e:Exception) {
                LogUtils.e(TAG,"loadClass:error-----" + it.simpleName)
                LogUtils.exceptionStackTrace(TAG, e)
            }
        }
        return null
    }

    /**
     * 无法解析服务器返回数据的情况下，自定义bean
     */
    private fun createJsonToClass(errorCode:Int,message: String? = ""): T? {
        // Example: (-2, "x") builds {"code":-2,"message":"x","msg":"x"}, so T receives the text
        // whether its field is named message or msg.
        return clazz?.let {
            val json = JSONObject()
            json.put("code", errorCode)
            json.put("message", message)
            json.put("msg", message)
            JSONUtils.fromJsonString(json.toString(),clazz!!)
        }
    }

    /**
     * 执行完成，从缓存map中移除
     */
    private fun removeFromCache() {
        RetrofitManager.removeRequestWithTag(tag,this)
    }

    private suspend fun callFailed(
        msg: T?,
        callBack: RequestCallback<T>?,
        onFailed: ((T?) -> Unit) = {},
    ) {
        // The callback and onFailed both run on the main thread, and the 401 check runs after
        // them.
        withContext(Dispatchers.Main) {
            callBack?.onRequestFailure(msg)
            onFailed.invoke(msg)
            // A null result skips token handling.
            if (msg?.code == 401) { //token过期
                LogUtils.i(TAG, "401 token过期")
                RetrofitManager.tokenExpired()
            }

        }
    }

    /**
     * 在生命周期onDestroy时调用 取消网络请求
     * 主动取消网络请求
     */
    fun cancelAction() {
        LogUtils.d(TAG, "取消 tag:${tag} ")
        removeFromCache()
        // The original call and the current clone are cancelled separately, because execute() runs
        // on the clone.
        call.cancel()
        runningCall?.cancel()
        job?.cancel()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Only ON_DESTROY triggers cancellation; every other event is ignored.
            Lifecycle.Event.ON_DESTROY -> {
                cancelAction()
            }

            else -> {
            }
        }
    }
}
