package com.welnotix.android.utils.retrofit

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Lets service methods return RetrofitRequest<T>: the call is adapted by RetrofitCallAdapter with T as
 * the answer's type. Other return types go on to the next factory.
 */
class RetrofitRequestCallFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != RetrofitRequest::class.java) {
            return null
        }
        return RetrofitCallAdapter(getParameterUpperBound(0, returnType as ParameterizedType))
    }

    companion object {
        @JvmStatic
        fun create() = RetrofitRequestCallFactory()
    }
}
