package com.welnotix.android.cloudapi.result.singlepk

/**
 * The punishments a PK can be set to, and the one chosen by default.
 */
class PunishListResult {
    var list: List<String>? = null
    var defaultContent: String? = null
}
