/*
 * Reads the redirect_uri key and hands it out through getPayWapUrl unchanged, or null when the key
 * is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class TonglePayResult extends BaseResult {

    @SerializedName("redirect_uri")
    private String redirect_uri;

    public String getPayWapUrl() {
        return redirect_uri;
    }
}
