package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * The members of a stage room a gift can be sent to, host included.
 */
public class StageGiftUserResult extends BaseResult {

    @SerializedName("items")
    private List<StageRoomInfoResult.MembersBean> items;

    public List<StageRoomInfoResult.MembersBean> getItems() {
        return items;
    }
}
