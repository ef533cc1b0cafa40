/*
 * Keeps the socket event parsers and hands each action to them in turn until one returns true. It
 * also has helpers that deserialize a message's "data" member. The initializer registers the
 * built-in parsers, and addParser and removeParser change the set at runtime.
 */
package com.welnotix.android.utils.parse

import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.SocktActHandler
import org.json.JSONObject
import java.lang.reflect.Type

object SocketEventParserManager {
    /**
     * A mutableSetOf keeps insertion order, so the init order decides which parser sees an action
     * first; adding an equal parser again has no effect.
     */
    private val parserList = mutableSetOf<SocketEventParser>()

    init {
        parserList.add(SocktActHandler())
        parserList.add(RoomPKParseHelper())
        parserList.add(NobleParseHelper())
        parserList.add(StarTipParseHelper())
        parserList.add(SingleRoomMultiplePkParseHelper)
    }

    @JvmStatic
    fun eventParser(action: String, msgObject: JSONObject): Boolean {
        parserList.forEach {
            if (it.eventParser(action, msgObject)) {
                return true
            }
        }
        return false
    }

    fun addParser(parser: SocketEventParser) {
        parserList.add(parser)
    }

    fun removeParser(parser: SocketEventParser) {
        parserList.remove(parser)
    }

    @JvmStatic
    fun <T> parserData(msgObject: JSONObject, clazz: Class<T>): T {
        // Reads "data" as a string and deserializes it into the given class.
        return JSONUtils.fromJsonString(msgObject.optString("data"), clazz)
    }

    @JvmStatic
    fun <T> parserData(msgObject: JSONObject, typeOfT: Type): T {
        return JSONUtils.fromJsonString(msgObject.optString("data"), typeOfT)
    }

}
