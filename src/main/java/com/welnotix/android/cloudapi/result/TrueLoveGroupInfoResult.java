package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The star's true-love group: its review status (0 not submitted, 1 approved, 2 awaiting review)
 * and the name and description sent for review.
 */
public class TrueLoveGroupInfoResult extends BaseResult {

    private int status;
    private String audit_name;
    private String audit_describe;

    public int getStatus() {
        return status;
    }

    public String getAudit_name() {
        return audit_name;
    }

    public String getAudit_describe() {
        return audit_describe;
    }
}
