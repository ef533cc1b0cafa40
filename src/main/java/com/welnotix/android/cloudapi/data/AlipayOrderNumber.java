package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * An Alipay order made at the pay host: the signed order string the Alipay app is handed.
 */
public class AlipayOrderNumber extends BaseResult {

    @SerializedName("order_info")
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
