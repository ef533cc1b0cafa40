/*
 * Builds JSON request bodies for POST calls. Callers chain put, putToken, putRoomId or
 * createBodyFromMap on one shared JSONObject, then call create, which turns it into text with an
 * application/json media type. Errors while editing are printed and swallowed, so a chain keeps
 * going.
 */
package com.welnotix.android.utils.retrofit

import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.UserUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * @description 此类用于构建POST接口的RequestBody
 */
class PostJsonHelper {
    var json: JSONObject = JSONObject()

    fun create(): RequestBody {
        return json.toString().toRequestBody("application/json".toMediaTypeOrNull())
    }
    /**
     * Adds the field to the same object before turning it into text, so a reused helper carries
     * earlier fields into every later body.
     */
    fun create(name: String, value: Any): RequestBody {
        this.put(name, value)
        return create()
    }

    fun remove(name: String): PostJsonHelper {
        try {
            json.remove(name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    fun put(name: String, value: Any): PostJsonHelper {
        try {
            json.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    fun putToken(): PostJsonHelper {
        put("access_token", UserUtils.accessToken)
        return this
    }

    fun putRoomId(): PostJsonHelper{
        put("room_id", LiveCommonData.getRoomId())
        return this
    }
    /**
     * 根据map集合创建json
     */
    fun createBodyFromMap(map: Map<String, *>): PostJsonHelper {
        if (map.isNotEmpty()) {
            for (key in map.keys) {
                // Null map values become empty strings, e.g. mapOf("a" to null) gives {"a":""}.
                put(key, map[key] ?: "")
            }
        }
        return this
    }
}
