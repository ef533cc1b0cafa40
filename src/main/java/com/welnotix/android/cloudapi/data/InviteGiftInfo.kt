/*
 * Mutable gift holder; strings start null and count starts at 0.
 */
package com.welnotix.android.cloudapi.data

/**
 * 绑定邀请码后得到的一件礼物：图、名字和数量
 */
class InviteGiftInfo {
    var img: String? = null
    var name: String? = null
    var count: Int = 0
}
