package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * What a scanned sign-in QR code holds: its kind and its id, which the check and the answer carry back;
 * the check's answer adds result, the token that starts the identity verification.
 */
public class QrCodeResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private String type;
    private String qid;
    private String result;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getResult() {
        return result;
    }

}
