/*
 * Serializable room info pairing a boss and a waiter, each a RoomUserEntity, with room id, order
 * type and show type.
 */
package com.valmenix.room.av.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WaiterRoomInfo implements Serializable {

    @SerializedName("boss")
    public RoomUserEntity boss;

    /**
     * Filled from the JSON key "anchor", not "waiter".
     */
    @SerializedName("anchor")
    public RoomUserEntity waiter;

    @SerializedName("roomId")
    public String roomId;

    public int orderType;

    public int showType;


    /**
     * One participant: id, avatar, nickname, room id, status text, position and a new-user flag.
     */
    public static class RoomUserEntity implements Serializable {
        @SerializedName("id")
        public long id;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("roomId")
        public String roomId;
        @SerializedName("status")
        public String status;
        public String position;
        public boolean isNewUser;
    }
}
