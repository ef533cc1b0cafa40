package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The title and notice a star opened an interactive (audio or KTV) room with, as the open-config
 * page keeps them after the room opens.
 */
public class HudongRoomLiveConfigResult extends BaseResult {

    private String title;
    private String notice;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
