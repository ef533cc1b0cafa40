package com.welnotix.android.utils.retrofit

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Hands String answers to StringConverter; other types go on to the next factory.
 */
class StringConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == String::class.java) StringConverter.INSTANCE else null

    companion object {
        @JvmStatic
        fun create() = StringConverterFactory()
    }
}
