/*
 * A Gson adapter that reads a JSON number or string as a Double, giving 0.0 for null or unparsable
 * text, and writes the value as is.
 */
package com.welnotix.android.sdk.lib.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.IOException

// 自定义 TypeAdapter 来处理无法解析的字符串
class DoubleTypeAdapter : TypeAdapter<Double?>() {
    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: Double?) {
        out?.value(value)
    }

    @Throws(IOException::class)
    override fun read(`in`: JsonReader?): Double {
        return if (`in`?.peek() == JsonToken.NULL) {
            `in`.nextNull()
            0.0
        } else {
            try {
                val stringValue = `in`?.nextString()
                stringValue?.toDoubleOrNull() ?: 0.0
                // 尝试将字符串解析为 Double，如果解析失败则设置为 0.0
            } catch (e: NumberFormatException) {
                0.0
            }
        }
    }
}
