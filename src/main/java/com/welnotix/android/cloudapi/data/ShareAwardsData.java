package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * Which share channels still give the user a reward for sharing the room today: the share button
 * calls attention to itself while any does.
 */
public class ShareAwardsData extends BaseResult {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        public boolean sina_weibo;
        public boolean qzone;
        public boolean qq_friend;
        public boolean wechat;
        public boolean wechat_friend;
    }
}
