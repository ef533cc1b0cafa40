package com.welnotix.android.pay_platform

import com.welnotix.android.helper.PayManager

/**
 * Resets the pay manager once the guard charge has either failed or succeeded.
 */
internal class Charge4GuardPayStatusListener : PayManager.onPayStatusListener {
    /**
     * Failure and success both end in PayManager.unRegister(); success reaches it through
     * GuardChargeHelper.
     */
    override fun onFailed() {
        PayManager.getInstance().unRegister()
    }

    override fun onSuccess() {
        GuardChargeHelper.resetPayManager()
    }
}
