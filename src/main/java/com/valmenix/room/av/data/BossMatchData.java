/*
 * Holds a boss-match prompt that can be built by Gson or copied through a Parcel; each
 * @SerializedName key equals its field name.
 */
package com.valmenix.room.av.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 匹配老板提示
 */

public class BossMatchData implements Parcelable {

    @SerializedName("roomId")
    public String roomId;
    public int showType;
    @SerializedName("code")
    public String code;
    public int anchorId;
    public String anchorName;
    public String anchorPic;
    @SerializedName("price")
    public int price;
    @SerializedName("timestamp")
    public long timestamp;

    /**
     * Reads fields in exactly the order writeToParcel writes them (String, int, String, int,
     * String, String, int, long); adding or moving a field in one method without the other shifts
     * every later read.
     */
    protected BossMatchData(Parcel in) {
        roomId = in.readString();
        showType = in.readInt();
        code = in.readString();
        anchorId = in.readInt();
        anchorName = in.readString();
        anchorPic = in.readString();
        price = in.readInt();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeInt(showType);
        dest.writeString(code);
        dest.writeInt(anchorId);
        dest.writeString(anchorName);
        dest.writeString(anchorPic);
        dest.writeInt(price);
        dest.writeLong(timestamp);
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel; newArray only allocates an array of nulls.
     */
    public static final Creator<BossMatchData> CREATOR = new Creator<BossMatchData>() {
        @Override
        public BossMatchData createFromParcel(Parcel in) {
            return new BossMatchData(in);
        }

        @Override
        public BossMatchData[] newArray(int size) {
            return new BossMatchData[size];
        }
    };
}
