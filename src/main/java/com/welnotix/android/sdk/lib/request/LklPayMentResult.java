/*
 * Holds three string fields of a payment response, each bound to a snake_case JSON key through
 * Gson's @SerializedName.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

/**
 * 支付结果
 */

public class LklPayMentResult extends BaseResult {

    @SerializedName("payment_info_map")
    private String paymentInfoMap;

    @SerializedName("payment_product")
    private String paymentProduct;

    /**
     * Filled from the key pay_url, not payment_url. The Java name follows the getter, so a change
     * of key needs only this annotation edited.
     */
    @SerializedName("pay_url")
    private String paymentUrl;

    public String getPaymentInfoMap() {
        return this.paymentInfoMap;
    }

    public void setPaymentInfoMap(String paymentInfoMap) {
        this.paymentInfoMap = paymentInfoMap;
    }

    public String getPaymentProduct() {
        return this.paymentProduct;
    }

    public void setPaymentProduct(String paymentProduct) {
        this.paymentProduct = paymentProduct;
    }

    public String getPaymentUrl() {
        return this.paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

}
