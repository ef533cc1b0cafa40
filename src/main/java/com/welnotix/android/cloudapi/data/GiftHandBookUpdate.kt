package com.welnotix.android.cloudapi.data

/**
 * A gift of the star's gift book was lit or named (socket action handbook_update): by whom, which
 * gift, the kind (type "lighting" or naming, key "naming" for a naming) and whether the book's tip
 * should show (status 1).
 */
class GiftHandBookUpdate {
    var key: String? = null
    var type: String? = null
    var status: Int = 0
    var giftName: String? = null
    var giftPic: String? = null
    var nickName: String? = null
    var userPic: String? = null
}
