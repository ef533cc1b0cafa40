/*
 * Carries the state that one side reports to the others: connectMicId, the status code with its
 * description, and the fromSex, fromAvatar, fromUid and fromNickname user fields. Gson fills it
 * from JSON, and it also moves through Android parcels via CREATOR.
 */
package com.valmenix.room.liveroom.pk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 被邀请方告知其他方状态已确定
 */
public class StarBeInviteData implements Parcelable {
    @SerializedName("connectMicId")
    public int connectMicId;
    @SerializedName("status")
    public int status;
    public int fromSex;
    @SerializedName("statusDes")
    public String statusDes;
    @SerializedName("fromAvatar")
    public String fromAvatar;
    @SerializedName("fromUid")
    public long fromUid;
    @SerializedName("fromNickname")
    public String fromNickname;

    /**
     * Reads in writeToParcel's order: three ints, then statusDes, fromUid, fromNickname and
     * fromAvatar. This differs from the declaration order, so a new field must be added at the
     * same position on both sides.
     */
    protected StarBeInviteData(Parcel in) {
        connectMicId = in.readInt();
        status = in.readInt();
        fromSex = in.readInt();
        statusDes = in.readString();
        fromUid = in.readLong();
        fromNickname = in.readString();
        fromAvatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connectMicId);
        dest.writeInt(status);
        dest.writeInt(fromSex);
        dest.writeString(statusDes);
        dest.writeLong(fromUid);
        dest.writeString(fromNickname);
        dest.writeString(fromAvatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StarBeInviteData> CREATOR = new Creator<StarBeInviteData>() {
        @Override
        public StarBeInviteData createFromParcel(Parcel in) {
            return new StarBeInviteData(in);
        }

        @Override
        public StarBeInviteData[] newArray(int size) {
            return new StarBeInviteData[size];
        }
    };
}
