/*
 * Bridges a ZIMFacadeVerifyManager result to success and failure lambdas, unregistering itself
 * first so each registration fires once.
 */
package com.welnotix.android.utils

class VerifyResultListener(private val onSuccess: (String) -> Unit, private val token: String, private val onFailed: () -> Unit) : ZIMFacadeVerifyManager.OnResultListener {
    override fun onResult(success: Boolean, vToken: String) {
        ZIMFacadeVerifyManager.onResultListener = null
        if (success) {
            // Passes the token given at construction, not vToken.
            onSuccess.invoke(token)
        } else {
            onFailed.invoke()
        }
    }
}
