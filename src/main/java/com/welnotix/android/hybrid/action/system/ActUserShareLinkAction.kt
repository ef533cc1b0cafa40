/*
 * Link action under year2025_invite_user_link; the parent sets roomType 3.
 */
package com.welnotix.android.hybrid.action.system

class ActUserShareLinkAction : ActShareLinkAction() {
    override val actionName: String
        get() = "year2025_invite_user_link"
}
