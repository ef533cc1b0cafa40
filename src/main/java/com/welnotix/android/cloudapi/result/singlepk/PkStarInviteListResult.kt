package com.welnotix.android.cloudapi.result.singlepk

/**
 * Stars a star can invite to a PK (followed, searched or recent): each star's room, face, name,
 * number, and whether it is live and already invited.
 */
class PkStarInviteListResult {
    var items: MutableList<PkStarInviteResult>? = null

    class PkStarInviteResult {
        var id: Long = 0
        var pic: String? = null
        var nickname: String? = null
        var mmNo: String? = null
        var isLive: Boolean = false
        var isInviting: Boolean = false
    }
}
