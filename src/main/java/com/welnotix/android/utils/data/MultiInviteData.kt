/*
 * A plain Serializable holder: roomId, uid and sex start at 0, and channelName starts empty until
 * set.
 */
package com.welnotix.android.utils.data

import java.io.Serializable

/**
 * 多人房连麦邀请：邀请人和要进入的房间、频道
 */
class MultiInviteData : Serializable {
    var inviteId: String? = null
    var roomId: Long = 0
    var channelName: String = ""
    var uid: Long = 0
    var nickname: String? = null
    var avatar: String? = null
    var sex: Int = 0
}
