/*
 * Wraps each Retrofit Call in a RetrofitRequest and passes it the declared response type, so
 * service methods can return RetrofitRequest.
 */
package com.welnotix.android.utils.retrofit

import com.welnotix.android.sdk.lib.request.BaseResult
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

/**
 * @description 处理call，返回一个RetrofitRequest
 */
class RetrofitCallAdapter(private val responseType: Type) : CallAdapter<BaseResult, RetrofitRequest<*>> {
    /**
     * Retrofit uses this type to pick the body converter.
     */
    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<BaseResult>): RetrofitRequest<*> {
        return RetrofitRequest<BaseResult>().with(call).setResponseType(responseType)
    }
}
