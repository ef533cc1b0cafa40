package com.valmenix.room.utils

import com.valmenix.live.data.SendGiftParseModel
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.parse.SocketEventParser
import org.json.JSONObject

class RoomEventParser : SocketEventParser {

    /**
     * Starts true; set to false for an unrecognised action and back to true for gift.notify.
     */
    var result = true
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        val str = msgObject.toString()

        // Only gift.notify is recognised; any other action sets result to false.
        when (action) {
            "gift.notify" -> {
                val model: SendGiftParseModel = JSONUtils.fromJsonString(str, SendGiftParseModel::class.java)
                result = true
            }
            else -> result = false
        }
        return result
    }
}
