package com.welnotix.android.cloudapi.result

/**
 * Mutable invite record whose fields all default to empty strings or zero.
 */
data class InviteUser(
    var uid: String = "",
    var nickname: String = "",
    var pic_url: String = "",
    var index: Int = 0,
    var timestamp: String = "",
    var status: Int = 0
)
