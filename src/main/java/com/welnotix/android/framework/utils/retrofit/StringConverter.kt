/*
 * Retrofit converter that reads a whole response body as text, shared through one instance.
 */
package com.welnotix.android.framework.utils.retrofit

import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * 返回String
 */
class StringConverter : Converter<ResponseBody, String> {

    override fun convert(value: ResponseBody): String = value.string()

    companion object {
        val INSTANCE: StringConverter = StringConverter()
    }
}
