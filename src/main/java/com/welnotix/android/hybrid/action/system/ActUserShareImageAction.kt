/*
 * User poster action: the dialog gets isUser true and an empty image URL.
 */
package com.welnotix.android.hybrid.action.system

class ActUserShareImageAction : ActShareImageAction() {
    override val actionName: String
        get() = "year2025_invite_user_poster"
    override fun isUser(): Boolean = true
}
