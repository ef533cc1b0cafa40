package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay products the cashier offers; each names its product code (e.g. an app pay or its
 * counter variant).
 */
public class LklPayProductResult extends BaseResult {

    @SerializedName("data")
    private List<CashierProductsDTO> mDataList = new ArrayList<>();

    public List<CashierProductsDTO> getDataList() {
        return mDataList;
    }

    public static class CashierProductsDTO {
        @SerializedName("payment_product_code")
        private String paymentProductCode;

        public String getPaymentProductCode() {
            return paymentProductCode;
        }
    }
}
