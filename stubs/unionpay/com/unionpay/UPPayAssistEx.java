// Stand-in for the UnionPay SDK's UPPayAssistEx: the UnionPay payment plugin is not available, so
// no payment starts and nothing is paid.
package com.unionpay;

import android.app.Activity;
import android.util.Log;

public final class UPPayAssistEx {
    /** Returned by startPay: the payment plugin is not available. */
    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Log.i("UPPayAssistEx", "UnionPay not available");
        return PLUGIN_NOT_FOUND;
    }
}
