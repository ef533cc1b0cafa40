/*
 * Title and notice have getters only, and nothing here assigns them, so both stay null unless
 * filled from outside.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * An interactive (audio) room's title and notice.
 */
public class HudongRoomInfoResult extends BaseResult {

    private String title;
    private String notice;

    public String getTitle() {
        return title;
    }

    public String getNotice() {
        return notice;
    }
}
