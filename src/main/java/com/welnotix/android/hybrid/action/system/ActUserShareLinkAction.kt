package com.welnotix.android.hybrid.action.system

/**
 * Link share that differs only by name; roomType stays 3.
 */
class ActUserShareLinkAction : ActShareLinkAction() {
    override fun getActionName(): String = "year2025_invite_user_link"
}
