/*
 * Carries a list of candidate follow-prompt messages, picks one at random as the prompt text and
 * caches that pick for later calls.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class FollowStarMessage implements Serializable {
    private static final long serialVersionUID = -3852970463756922648L;

    @SerializedName("list")
    private List<ListBean> list;
    private String followStr = null;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Once a non-empty text is cached it is returned on every call; otherwise a random index in
     * [0, size) is drawn, so with three messages index 0, 1 or 2 may be chosen.
     */
    public String getFollowStr() {
        // An empty message picked earlier does not count as cached, so the next call draws again.
        if (!StringUtils.isEmpty(followStr)) {
            return followStr;
        }
        if (list != null && list.size() > 0) {
            int random = new Random().nextInt(list.size());
            // A null entry at the drawn index leaves followStr unchanged, so it can be returned as
            // null and a later call draws again.
            if (list.get(random) != null) {
                followStr = list.get(random).getMessage();
            }
        } else {
            // A null or empty list falls back to a fixed default text, which is then cached like a
            // picked message.
            followStr = "点关注，不迷路";
        }
        return followStr;
    }
}
