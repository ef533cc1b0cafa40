/*
 * Bridges Retrofit Calls into coroutine code, either by wrapping a Call in an AwaitImpl or by
 * suspending until the enqueued callback fires.
 */
package com.welnotix.android.utils.ext

import com.gaopeng.framework.utils.network.coroutines.Await
import com.gaopeng.framework.utils.network.coroutines.AwaitImpl
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Gives the same result as toParser, since both wrap the receiver Call in an AwaitImpl.
 */
fun <T> Call<T>.toResponse(): Await<T> {
    return toParser()
}

fun <T> Call<T>.toParser(): Await<T> {
    return AwaitImpl(this)
}

/**
 * Suspends until the enqueued Call completes, and cancelling the coroutine cancels the Call.
 */
suspend fun <T> Call<T>.await(): T {
    return suspendCancellableCoroutine {
        it.invokeOnCancellation {
            cancel()
        }
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                try {
                    // A non-2xx response fails with HttpException, and a 2xx response with a null
                    // body makes the !! throw, which the catch turns into a resumed exception.
                    if (response.isSuccessful) {
                        it.resume(response.body()!!)
                    } else {
                        it.resumeWithException(HttpException(response))
                    }
                } catch (e: Throwable) {
                    it.resumeWithException(e)
                }
            }

            // Network and conversion failures are rethrown at the await call site.
            override fun onFailure(call: Call<T>, t: Throwable) {
                it.resumeWithException(t)
            }
        })
    }
}
