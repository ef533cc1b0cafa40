/*
 * Describes a user attached to a socket message: timestamp, nickname, ids, avatar, room, device
 * and new-user flags. Gson fills it using the SerializedName keys, or the Java field names where
 * no key is given. It can be passed between Android components as a Parcelable or as a
 * Serializable. writeToParcel and both readers (the Parcel constructor and readFromParcel) share
 * one field order that must stay in step. atStart and priv are never parcelled, so they come back
 * as 0 after a round trip.
 */
package com.welnotix.android.utils.socket.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class From implements Parcelable, Serializable {

    /**
     * Android finds this static field by name to rebuild instances from a parcel. It delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<From> CREATOR = new Creator<From>() {
        @Override
        public From createFromParcel(Parcel source) {
            return new From(source);
        }

        @Override
        public From[] newArray(int size) {
            return new From[size];
        }
    };

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("nickname")
    private String nickName;

    @SerializedName("tuid")
    private long tuid;

    /**
     * A boxed Integer so that an absent mm_no stays null instead of 0. It is parcelled with
     * writeValue, which can carry null.
     */
    @SerializedName("mm_no")
    private Integer mmNo;

    @SerializedName("pic")
    private String pic;

    /**
     * Has no SerializedName, so Gson matches it under its Java name.
     */
    private long id;

    //24小时新用户
    @SerializedName("is_24_hr_new_user")
    private boolean is24HrNewUser;

    @SerializedName("is_48_hr_new_user")
    private boolean is48HrNewUser;

    /**
     * Has no JSON key of its own. It is parcelled second among the booleans, right after
     * is24HrNewUser.
     */
    private boolean isNewUser;

    /**
     * Not written to the parcel, so any value set here is 0 on the receiving side.
     */
    private int atStart;

    @SerializedName("room_id")
    private long roomId;

    /**
     * Not parcelled either; only Gson or the Serializable path can keep it.
     */
    private int priv;

    @SerializedName("device")
    private String device;

    @SerializedName("is_mobile")
    private boolean isMobile;

    /**
     * Written last in the parcel. A new field should be added after it in all three parcel
     * methods.
     */
    private String channelInviteCode;

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public int getAtStart() {
        return atStart;
    }

    public void setAtStart(int atStart) {
        this.atStart = atStart;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getTuid() {
        return tuid;
    }

    public void setTuid(long tuid) {
        this.tuid = tuid;
    }

    public Integer getMmNo() {
        return mmNo;
    }

    public void setMmNo(Integer mmNo) {
        this.mmNo = mmNo;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isIs24HrNewUser() {
        return is24HrNewUser;
    }

    public void setIs24HrNewUser(boolean is24HrNewUser) {
        this.is24HrNewUser = is24HrNewUser;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public boolean isIs48HrNewUser() {
        return is48HrNewUser;
    }

    public void setIs48HrNewUser(boolean is48HrNewUser) {
        this.is48HrNewUser = is48HrNewUser;
    }

    public String getChannelInviteCode() {
        return channelInviteCode;
    }

    public void setChannelInviteCode(String channelInviteCode) {
        this.channelInviteCode = channelInviteCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is timestamp, nickName, tuid, mmNo, pic, id, is24HrNewUser, isNewUser,
        // roomId, device, isMobile, is48HrNewUser, channelInviteCode. This differs from the
        // declaration order, so copying the field list would misread the data.
        dest.writeLong(this.timestamp);
        dest.writeString(this.nickName);
        dest.writeLong(this.tuid);
        // writeValue stores a type tag ahead of the value, which lets a null mmNo survive the
        // round trip.
        dest.writeValue(this.mmNo);
        dest.writeString(this.pic);
        dest.writeLong(this.id);
        // Each boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte(this.is24HrNewUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNewUser ? (byte) 1 : (byte) 0);
        dest.writeLong(this.roomId);
        dest.writeString(this.device);
        dest.writeByte(this.isMobile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is48HrNewUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.channelInviteCode);
    }

    /**
     * Refills an existing instance rather than creating a new one. It must read in exactly the
     * order writeToParcel writes.
     */
    public void readFromParcel(Parcel source) {
        this.timestamp = source.readLong();
        this.nickName = source.readString();
        this.tuid = source.readLong();
        this.mmNo = (Integer) source.readValue(Integer.class.getClassLoader());
        this.pic = source.readString();
        this.id = source.readLong();
        // Any non-zero byte reads back as true.
        this.is24HrNewUser = source.readByte() != 0;
        this.isNewUser = source.readByte() != 0;
        this.roomId = source.readLong();
        this.device = source.readString();
        this.isMobile = source.readByte() != 0;
        this.is48HrNewUser = source.readByte() != 0;
        this.channelInviteCode = source.readString();
    }

    /**
     * Needed by Gson and by callers that build an instance field by field.
     */
    public From() {
    }

    /**
     * Used by CREATOR. It repeats readFromParcel step for step, so both must change together
     * whenever writeToParcel changes.
     */
    protected From(Parcel in) {
        this.timestamp = in.readLong();
        this.nickName = in.readString();
        this.tuid = in.readLong();
        this.mmNo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pic = in.readString();
        this.id = in.readLong();
        this.is24HrNewUser = in.readByte() != 0;
        this.isNewUser = in.readByte() != 0;
        this.roomId = in.readLong();
        this.device = in.readString();
        this.isMobile = in.readByte() != 0;
        this.is48HrNewUser = in.readByte() != 0;
        this.channelInviteCode = in.readString();
    }
}
