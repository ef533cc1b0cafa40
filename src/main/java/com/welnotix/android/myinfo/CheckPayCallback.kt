/*
 * Receives the outcome of a coupon order request, and both handlers are empty, so neither success
 * nor failure triggers any action.
 */
package com.welnotix.android.myinfo

import com.welnotix.android.cloudapi.result.CouponOrderResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class CheckPayCallback internal constructor() : RequestCallback<CouponOrderResult> {
    override fun onRequestSuccess(dataResult: CouponOrderResult?) {
    }

    override fun onRequestFailure(result: CouponOrderResult?) {
    }
}
