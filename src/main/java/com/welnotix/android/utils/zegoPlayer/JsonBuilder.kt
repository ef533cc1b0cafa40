/*
 * Builds a JSON object string through chained addParams calls, turning List values into JSON
 * arrays; build serializes whatever was added so far.
 */
package com.welnotix.android.utils.zegoPlayer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonBuilder() {
    private val jsonObject = JSONObject()
    fun <T>addParams(key:String, value: T): JsonBuilder {
        try{
            if (value is List<*>) {
                var arr = JSONArray()
                value.forEach {
                    arr.put(it)
                }
                jsonObject.put(key, arr)
            } else {
                jsonObject.put(key, value)
            }
        } catch (e: JSONException) {
            // A failed put is printed and its key is left out, and the chain still continues.
            e.printStackTrace()
        }
        return this
    }

    fun build():String {
        return jsonObject.toString()
    }
}
