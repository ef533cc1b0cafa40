/*
 * Mutable, Java-serializable record of one waiter's profile and ordering fields, all non-null and
 * required.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class WaiterCard(
        var id: String,
        var nickname: String,
        var avatar: String,
        var cover: String,
        var introduce: String,
        var orderSwitch: Int,
        var price: Int,
        var showType: Int
): Serializable
