package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

/**
 * A room's private (listening) message as the local room message table keeps it: the room, the
 * user it is for, the message as received, and when it was stored. Field names follow the table's
 * columns.
 */
public class RoomPrivateMessageResult {

    @SerializedName("room_id")
    private long roomId;
    private long uid;
    private String message;
    @SerializedName("time_stamp")
    private long timeStamp;

    public long getRoomId() {
        return roomId;
    }

    public long getUid() {
        return uid;
    }

    public String getMessage() {
        return message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
