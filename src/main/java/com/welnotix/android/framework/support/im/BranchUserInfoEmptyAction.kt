/*
 * Does nothing when invoked, so callers can pass it wherever a no-argument action is required.
 */
package com.welnotix.android.framework.support.im

/**
 * getBranchUserInfo 的默认成功回调：空动作。
 */
internal object BranchUserInfoEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
