package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * An order made at a pay channel; trade_id is the channel's order number the client pays.
 */
public class CouponOrderResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private String trade_id;

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

}
