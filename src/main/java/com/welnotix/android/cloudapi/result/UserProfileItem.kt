/*
 * Models one entry for a multi-type list adapter: type picks the layout through itemType, and the
 * optional fields carry whatever profile data that entry needs.
 */
package com.welnotix.android.cloudapi.result

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.UserInfo

data class UserProfileItem constructor(val type: Int,
                                       val kind: String? = null,
                                       val result: UserProfileInfoResult? = null,
                                       val userInfo: UserInfo? = null,
                                       val selectedUserInfo: ChatUserInfo? = null) : MultiItemEntity {

    /**
     * Returns type unchanged, so HAS_DATA gives item type 1 and EMPTY gives item type 2.
     */
    override val itemType: Int
        get() = type

    companion object {
        const val LEVEL = "level"
        const val LOVE = "love"
        const val NOBLE = "noble"
        const val HAS_DATA = 1
        const val EMPTY = 2
    }


}
