package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * The accounts bound to a mobile number, for choosing whose password to reset: each account's
 * number (uid), face and name; isSlected is the list's own pick.
 */
class UserListResult : BaseResult() {
    var items: List<UserData>? = null

    class UserData {
        var uid: String? = null
        var avatar: String? = null
        var nickname: String? = null
        @Transient
        var isSlected: Boolean = false
    }
}
