/*
 * Converts a Retrofit response body into its full text; INSTANCE is one shared converter.
 */
package com.welnotix.android.utils.retrofit

import okhttp3.ResponseBody
import retrofit2.Converter

class StringConverter : Converter<ResponseBody, String> {

    override fun convert(value: ResponseBody): String {
        return value.string()
    }
    companion object {
        val INSTANCE = StringConverter()
    }
}
