/*
 * Holds an incoming boss order notice that can be built by Gson or copied through a Parcel; each
 * @SerializedName key equals its field name.
 */
package com.valmenix.room.av.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 有老板向你下单，注意接收！
 */

public class BossOrderData implements Parcelable {
    public long bossId;
    public String bossName;
    public String bossPic;
    @SerializedName("code")
    public String code;
    @SerializedName("roomId")
    public String roomId;
    public int anchorId;
    public int showType;
    @SerializedName("timestamp")
    public long timestamp;

    /**
     * An instance rebuilt by CREATOR always has handleType 0, since the Parcel constructor never
     * sets it.
     */
    public int handleType; // 内部使用，不写入 Parcel

    /**
     * Read order must mirror writeToParcel: long, four Strings, two ints, long; a mismatch
     * silently puts values into the wrong later fields.
     */
    protected BossOrderData(Parcel in) {
        bossId = in.readLong();
        bossName = in.readString();
        bossPic = in.readString();
        code = in.readString();
        roomId = in.readString();
        anchorId = in.readInt();
        showType = in.readInt();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bossId);
        dest.writeString(bossName);
        dest.writeString(bossPic);
        dest.writeString(code);
        dest.writeString(roomId);
        dest.writeInt(anchorId);
        dest.writeInt(showType);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray returns an array of nulls.
     */
    public static final Creator<BossOrderData> CREATOR = new Creator<BossOrderData>() {
        @Override
        public BossOrderData createFromParcel(Parcel in) {
            return new BossOrderData(in);
        }

        @Override
        public BossOrderData[] newArray(int size) {
            return new BossOrderData[size];
        }
    };
}
