/*
 * Room id, token and channel name for joining a room, copied through a Parcel as three Strings.
 */
package com.valmenix.room.av.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomJoinData implements Parcelable {
    public String roomId;
    public String token;
    public String agoraChannel;

    /**
     * Reads the three Strings in the same order writeToParcel writes them; Parcel's string methods
     * also carry null values.
     */
    protected RoomJoinData(Parcel in) {
        roomId = in.readString();
        token = in.readString();
        agoraChannel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(token);
        dest.writeString(agoraChannel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this creator; newArray yields an array of nulls.
     */
    public static final Creator<RoomJoinData> CREATOR = new Creator<RoomJoinData>() {
        @Override
        public RoomJoinData createFromParcel(Parcel in) {
            return new RoomJoinData(in);
        }

        @Override
        public RoomJoinData[] newArray(int size) {
            return new RoomJoinData[size];
        }
    };
}
