/*
 * Reads one boolean from the JSON key is_set_pwd. It stays false when the key is absent.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

public class HasPasswordResult extends BaseResult {

    @SerializedName("is_set_pwd")
    private boolean is_set_pwd;

    public boolean isIs_set_pwd() {
        return is_set_pwd;
    }

    public void setIs_set_pwd(boolean is_set_pwd) {
        this.is_set_pwd = is_set_pwd;
    }
}
