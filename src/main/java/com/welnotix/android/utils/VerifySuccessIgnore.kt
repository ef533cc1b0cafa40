/*
 * Shared no-op success callback that discards the verification token.
 */
package com.welnotix.android.utils

object VerifySuccessIgnore : Function1<String, Unit> {
    override fun invoke(p1: String) {
        // 不处理实名认证成功
    }
}
