/*
 * Shared no-op failure callback for verification calls that ignore failures.
 */
package com.welnotix.android.utils

object VerifyFailureIgnore : Function0<Unit> {
    override fun invoke() {
        // 不做任何处理
    }
}
