/*
 * Builds a JSON request body by chaining put calls on one shared JSONObject, then create
 * serializes the object with the application/json media type.
 */
package com.welnotix.android.framework.utils.retrofit

import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.UserUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class PostJsonHelper {

    var json = JSONObject()

    fun createBodyFromMap(map: Map<String, Any?>): PostJsonHelper {
        if (map.isNotEmpty()) {
            for (param in map.keys) {
                // A null map value is stored as an empty string because put only accepts a
                // non-null value.
                put(param, map[param] ?: "")
            }
        }
        return this
    }

    fun putRoomId(): PostJsonHelper = put("room_id", LiveCommonData.currentRoomId())

    fun putToken(): PostJsonHelper {
        val token = UserUtils.accessToken
        return put("access_token", token)
    }


    fun put(name: String,value: Any):PostJsonHelper {
        try {
            // An exception from JSONObject.put, such as one for a non-finite number, is printed
            // and that pair is skipped, so the chain goes on.
            json.put(name,value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    fun create(): RequestBody {
        val mediaTypeJson = "application/json".toMediaTypeOrNull()
        return RequestBody.create(mediaTypeJson, json.toString())
    }
}
