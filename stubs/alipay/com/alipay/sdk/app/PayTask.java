// Stand-in for the Alipay SDK's PayTask: Alipay is not available, so no payment is ever made:
// pay() answers a failed result ("resultStatus={4000}").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The result pay() gives: order payment failed because Alipay is not available. */
    public static final String RESULT_NOT_PAID = "resultStatus={4000};memo={Alipay not available};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return RESULT_NOT_PAID;
    }
}
