package com.welnotix.android.sdk.lib.request;

import java.io.Serializable;

/**
 * When the flash bag offer was opened and in which room; FlashBagView keeps it per user as JSON
 * so the offer shows at most once a day.
 */
public class FlashBagShowInfo implements Serializable {
    private long roomId;
    private long enterRoomTime;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getEnterRoomTime() {
        return enterRoomTime;
    }

    public void setEnterRoomTime(long enterRoomTime) {
        this.enterRoomTime = enterRoomTime;
    }
}
