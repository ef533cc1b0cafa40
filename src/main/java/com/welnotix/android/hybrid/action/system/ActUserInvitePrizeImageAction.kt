/*
 * Poster action whose name forwards the wrapper url; the dialog gets isUser true.
 */
package com.welnotix.android.hybrid.action.system

class ActUserInvitePrizeImageAction : ActShareImageAction() {
    override val actionName: String
        get() = "year2025_new_user_poster"
    override fun isUser(): Boolean = true
}
