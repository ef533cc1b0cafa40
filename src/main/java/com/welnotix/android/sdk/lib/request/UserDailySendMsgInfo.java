package com.welnotix.android.sdk.lib.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * When each account on this device last sent its first chat message of a day (kept as JSON in the
 * preferences), so the daily first-message reward is asked for once a day per user.
 */
public class UserDailySendMsgInfo implements Serializable {

    private List<Data> data = new ArrayList<>();

    /** Never null: an info read from JSON without entries gets an empty list. */
    public List<Data> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public static class Data implements Serializable {
        private long userId;
        /** Epoch milliseconds of the day's first message. */
        private long time;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
