package com.welnotix.android.sdk.lib.request;

/**
 * Answer to whether the user has already entered a keyed page (for instance the star agreement
 * under key "CCA"): data is true once the key was committed.
 */
public class CommonEnterKeyResult extends BaseResult {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
