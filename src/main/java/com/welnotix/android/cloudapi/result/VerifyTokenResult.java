/*
 * Response model that adds an integer verification status and a token string to BaseResult; both
 * are mutable, and status reads 0 and the token null until set.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class VerifyTokenResult extends BaseResult {
    private static final long serialVersionUID = -1395520489695641892L;
    private int verifyStatus;
    private String verifyToken;

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }
}
