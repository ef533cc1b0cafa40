/*
 * Link action under year2025_new_user_link, which makes the parent set roomType 99.
 */
package com.welnotix.android.hybrid.action.system

class ActUserInvitePrizeAction : ActShareLinkAction() {
    override val actionName: String
        get() = "year2025_new_user_link"
}
