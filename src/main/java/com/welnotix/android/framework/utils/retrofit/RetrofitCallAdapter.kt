/*
 * Call adapter that reports the given response type and wraps each Retrofit Call in a new
 * RetrofitRequest, so service methods can return RetrofitRequest.
 */
package com.welnotix.android.framework.utils.retrofit

import com.welnotix.android.sdk.lib.request.BaseResult
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class RetrofitCallAdapter(private val responseType: Type) : CallAdapter<BaseResult, RetrofitRequest<out BaseResult>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<BaseResult>): RetrofitRequest<out BaseResult> {
        return RetrofitRequest<BaseResult>().with(call)
    }
}
