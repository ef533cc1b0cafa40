/*
 * Wraps a single MySticBean; getData returns null when the response had no data.
 */
package com.welnotix.android.sdk.lib.request;

public class MySticInfoResult extends BaseResult {
    private MySticBean data;

    public MySticBean getData() {
        return data;
    }

    public void setData(MySticBean data) {
        this.data = data;
    }
}
