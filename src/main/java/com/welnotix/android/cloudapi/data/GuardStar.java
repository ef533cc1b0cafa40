/*
 * Holds a star's record together with its room, live state and extension-room details, and can
 * travel by Java serialization or by Android Parcel. Gson fills the eleven annotated fields from
 * their JSON keys and the five unannotated ones by field name. writeToParcel and the Parcel
 * constructor handle sixteen values in one fixed order, with Finance nested as a Parcelable and
 * each boolean carried as a 1 or 0 byte. The visitor count has two getters: one returns it after
 * APIConfig.fakeCount and the other returns it raw.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class GuardStar implements Serializable, Parcelable {

    private static final long serialVersionUID = 3696223395564371677L;

    /**
     * Reads must follow writeToParcel exactly. Inserting or reordering even one read shifts every
     * later field; e.g. reading heat before extension_room_id would take part of that long as the
     * int.
     */
    protected GuardStar(Parcel in) {
        id = in.readLong();
        roomId = in.readLong();
        timeStamp = in.readLong();
        expireTime = in.readLong();
        pic = in.readString();
        nickName = in.readString();
        // A Finance written as null by writeParcelable comes back null here, and getFinance then
        // passes it through notNullInstance.
        finance = in.readParcelable(Finance.class.getClassLoader());
        isLive = in.readByte() != 0;
        liveType = in.readInt();
        visiterCount = in.readInt();
        mVtype = in.readInt();
        extension_type = in.readInt();
        showing = in.readByte() != 0;
        multi_room_extension_type = in.readInt();
        extension_room_id = in.readLong();
        heat = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate typed arrays.
     */
    public static final Creator<GuardStar> CREATOR = new Creator<GuardStar>() {
        @Override
        public GuardStar createFromParcel(Parcel in) {
            return new GuardStar(in);
        }

        @Override
        public GuardStar[] newArray(int size) {
            return new GuardStar[size];
        }
    };

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public int getExtension_type() {
        return extension_type;
    }

    public void setExtension_type(int extension_type) {
        this.extension_type = extension_type;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public int getMulti_room_extension_type() {
        return multi_room_extension_type;
    }

    public void setMulti_room_extension_type(int multi_room_extension_type) {
        this.multi_room_extension_type = multi_room_extension_type;
    }

    public long getExtension_room_id() {
        return extension_room_id;
    }

    public void setExtension_room_id(long extension_room_id) {
        this.extension_room_id = extension_room_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(roomId);
        dest.writeLong(timeStamp);
        dest.writeLong(expireTime);
        dest.writeString(pic);
        dest.writeString(nickName);
        dest.writeParcelable(finance, flags);
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeInt(liveType);
        dest.writeInt(visiterCount);
        dest.writeInt(mVtype);
        dest.writeInt(extension_type);
        dest.writeByte((byte) (showing ? 1 : 0));
        dest.writeInt(multi_room_extension_type);
        dest.writeLong(extension_room_id);
        dest.writeInt(heat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("id")
    private long id;

    @SerializedName("room")
    private long roomId;

    @SerializedName("timestamp")
    private long timeStamp;

    @SerializedName("expire")
    private long expireTime;

    @SerializedName("pic")
    private String pic;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("finance")
    private Finance finance;

    /**
     * The JSON key live maps to a boolean here, whereas Guard reads its live key as an int.
     */
    @SerializedName("live")
    private boolean isLive;
    @SerializedName("live_type")
    private int liveType;

    @SerializedName("visiter_count")
    private int visiterCount;

    @SerializedName("v_type")
    private int mVtype;

    /**
     * These five have no key annotations, so Gson matches them by field name, e.g. JSON
     * extension_room_id.
     */
    private int extension_type;
    private boolean showing;
    private int multi_room_extension_type;
    private long extension_room_id;
    private int heat;

    public long getId() {
        return this.id;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    /**
     * The raw field may be null; this getter passes it through ReflectUtils.notNullInstance
     * instead of returning it directly.
     */
    public String getPic() {
        return ReflectUtils.notNullInstance(this.pic, String.class);
    }

    /**
     * Applies StringUtils.html2String on every call. The unconverted stored value is the one that
     * gets parcelled.
     */
    public String getNickName() {
        return StringUtils.html2String(nickName);
    }

    public Finance getFinance() {
        return ReflectUtils.notNullInstance(this.finance, Finance.class);
    }

    public boolean isLive() {
        return isLive;
    }

    public int getVtype() {
        return mVtype;
    }

    public void setmVtype(int mVtype) {
        this.mVtype = mVtype;
    }

    public int getLiveType() {
        return liveType;
    }

    /**
     * Returns the count after APIConfig.fakeCount. getRealVisiterCount returns the value as
     * received, which is also the value that is parcelled.
     */
    public int getVisiterCount() {
        return APIConfig.fakeCount(visiterCount);
    }

    public int getRealVisiterCount() {
        return visiterCount;
    }


}
