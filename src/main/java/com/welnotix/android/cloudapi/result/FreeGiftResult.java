package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * A free gift sent in a live room: who sent it and in which room. The chat shows it; the sender
 * sees the gift fly, the others get a gift box.
 */
public class FreeGiftResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private From user;
        private long room_id;

        public From getUser() {
            if (user == null) {
                user = new From();
            }
            return user;
        }

        public long getRoomId() {
            return room_id;
        }
    }
}
