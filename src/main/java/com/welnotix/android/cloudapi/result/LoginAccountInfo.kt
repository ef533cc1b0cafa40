/*
 * Serializable account record; all seven fields are non-null with no defaults, so each must be
 * supplied.
 */
package com.welnotix.android.cloudapi.result

import java.io.Serializable

data class LoginAccountInfo(
        var tuid: Long,
        var id: Long,
        var nickname: String,
        var avatar: String,
        var last_login_time: Long,
        var select_key: String,
        var vip_level: Int
):Serializable
