/*
 * Result holding the resurrection card count from the "cardAmount" key; it is read-only and 0 when
 * the key is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class GuessResurrectioncardResult extends BaseResult {
    private static final long serialVersionUID = 3494514315020590024L;

    @SerializedName("cardAmount")
    private int cardAmount;

    public int getCardAmount() {
        return cardAmount;
    }
}
