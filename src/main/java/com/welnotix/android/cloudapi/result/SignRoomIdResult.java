/*
 * Holds two room ids and a gm_room flag, keyed by Gson's field naming since no SerializedName is
 * given; each getter returns its field unchanged, so a missing id reads 0 and the flag false.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class SignRoomIdResult extends BaseResult {

    private long gm_room_id;
    private long room_id;
    private boolean gm_room;

    public long getGm_room_id() {
        return gm_room_id;
    }

    public void setGm_room_id(long gm_room_id) {
        this.gm_room_id = gm_room_id;
    }

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public boolean isGm_room() {
        return gm_room;
    }

    public void setGm_room(boolean gm_room) {
        this.gm_room = gm_room;
    }

}
