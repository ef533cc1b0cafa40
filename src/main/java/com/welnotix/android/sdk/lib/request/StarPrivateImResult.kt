package com.welnotix.android.sdk.lib.request

import java.io.Serializable

/**
 * The star's private chats with fans (the room's "more" panel): text_list holds them, and one
 * whose status is 2 has messages the star has not read.
 */
class StarPrivateImResult : BaseResult() {
    var text_list: List<Chat>? = null

    class Chat : Serializable {
        var status: Int? = null
    }
}
