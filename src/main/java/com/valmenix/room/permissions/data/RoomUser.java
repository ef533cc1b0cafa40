/*
 * Holds a room user record: id, timestamp, nickname, uid, host and hostNickname, plus pic. Gson
 * fills it from JSON, or CREATOR rebuilds it from an Android parcel.
 */
package com.valmenix.room.permissions.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomUser implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("uid")
    public long uid;
    @SerializedName("host")
    public long host;
    @SerializedName("hostNickname")
    public String hostNickname;
    public String pic;

    /**
     * Reads in writeToParcel's order, which starts with hostNickname instead of following the
     * declaration order. The strings and longs must be read exactly as they were written, or every
     * later value is taken from the wrong position.
     */
    protected RoomUser(Parcel in) {
        hostNickname = in.readString();
        id = in.readString();
        timestamp = in.readLong();
        nickname = in.readString();
        uid = in.readLong();
        host = in.readLong();
        pic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostNickname);
        dest.writeString(id);
        dest.writeLong(timestamp);
        dest.writeString(nickname);
        dest.writeLong(uid);
        dest.writeLong(host);
        dest.writeString(pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomUser> CREATOR = new Creator<RoomUser>() {
        @Override
        public RoomUser createFromParcel(Parcel in) {
            return new RoomUser(in);
        }

        @Override
        public RoomUser[] newArray(int size) {
            return new RoomUser[size];
        }
    };
}
