package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The account found for a number or a phone: its number (uid), its masked phone, and the key that
 * signs the password reset that follows.
 */
public class MmNoResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String hidden_mobile;
    private String key;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getHidden_mobile() {
        return hidden_mobile;
    }

    public void setHidden_mobile(String hidden_mobile) {
        this.hidden_mobile = hidden_mobile;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
