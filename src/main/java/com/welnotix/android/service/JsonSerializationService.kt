package com.welnotix.android.service

import android.content.Context
import com.alibaba.android.arouter.facade.service.SerializationService
import com.welnotix.android.sdk.lib.util.JSONUtils
import java.lang.reflect.Type

/**
 * ARouter's SerializationService: the route injectors and Postcard.withObject turn object extras
 * to and from JSON through it, here with the app's own Gson (JSONUtils).
 */
class JsonSerializationService : SerializationService {
    override fun init(context: Context) {

    }

    override fun <T> json2Object(input: String?, clazz: Class<T>?): T? {
        return JSONUtils.fromJsonString(input, clazz)
    }

    override fun object2Json(instance: Any?): String {
        return JSONUtils.toJsonString(instance)
    }

    override fun <T> parseObject(input: String?, clazz: Type?): T? {
        return JSONUtils.fromJsonString<T>(input, clazz)
    }
}
