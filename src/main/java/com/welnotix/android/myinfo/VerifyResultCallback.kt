/*
 * Handles a token verification response: success does nothing, and failure shows the server's
 * error message as a toast.
 */
package com.welnotix.android.myinfo

import com.welnotix.android.cloudapi.result.VerifyTokenResult
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.NetCallBack

class VerifyResultCallback internal constructor() : NetCallBack<VerifyTokenResult>() {

    override fun onRequestSuccess(result: VerifyTokenResult?) {

    }

    override fun onRequestFailure(result: VerifyTokenResult?) {
        // A null result or a null errorMsg shows no toast at all.
        result?.errorMsg?.let {
            toast(it)
        }
    }

}
