package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * What the ID-card check read from an uploaded picture (the number on the front, the dates on the back).
 */
public class CheckIDCardResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

}
