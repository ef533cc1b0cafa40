/*
 * Describes one mystic item with pricing, expiry, ownership ids and image links. It is filled from
 * JSON through Gson's @SerializedName keys and can travel between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel move the same sixteen fields in the same
 * order, which lets CREATOR rebuild an equal object. getPic() chooses between the static and
 * animated image at read time rather than storing the choice.
 */
package com.welnotix.android.sdk.lib.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;

import java.io.Serializable;

public class MySticBean implements Serializable, Parcelable {

    /**
     * Android looks up this static field by name to unparcel the class; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<MySticBean> CREATOR = new Creator<MySticBean>() {
        @Override
        public MySticBean createFromParcel(Parcel in) {
            return new MySticBean(in);
        }

        @Override
        public MySticBean[] newArray(int size) {
            return new MySticBean[size];
        }
    };
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("expire_time")
    private long expireTime;
    private String pic;
    private String gif;
    @SerializedName("title_pic")
    private String titlePic;
    private String title;
    private boolean open;
    @SerializedName("setting_id")
    private int settingId;
    private long uid;
    private long id;
    /**
     * priceCoin, duration and expireDay have getters but no setters, so only the Parcel
     * constructor or reflection-based parsing sets them.
     */
    @SerializedName("expire_day")
    private int expireDay;
    /**
     * priceCoin is a long but originPriceCoin is an int, so comparing or subtracting them widens
     * the int.
     */
    @SerializedName("price_coin")
    private long priceCoin;
    private int duration;
    @SerializedName("origin_price_coin")
    private int originPriceCoin;
    //折扣描述
    private String discount;
    @SerializedName("pay_level")
    private int payLevel;

    /**
     * Reads fields in exactly the order writeToParcel writes them. If a field is added to one
     * method at a different position, every later read shifts and the object comes back corrupted.
     */
    protected MySticBean(Parcel in) {
        nickName = in.readString();
        expireTime = in.readLong();
        pic = in.readString();
        gif = in.readString();
        titlePic = in.readString();
        title = in.readString();
        // open was written as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        open = in.readByte() != 0;
        settingId = in.readInt();
        uid = in.readLong();
        id = in.readLong();
        expireDay = in.readInt();
        priceCoin = in.readLong();
        duration = in.readInt();
        originPriceCoin = in.readInt();
        discount = in.readString();
        payLevel = in.readInt();
    }

    public int getOriginPriceCoin() {
        return originPriceCoin;
    }

    public void setOriginPriceCoin(int mOriginPriceCoin) {
        this.originPriceCoin = mOriginPriceCoin;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String mDiscount) {
        this.discount = mDiscount;
    }

    public int getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(int mPayLevel) {
        this.payLevel = mPayLevel;
    }

    public long getPriceCoin() {
        return priceCoin;
    }

    public int getDuration() {
        return duration;
    }

    public int getExpireDay() {
        return expireDay;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String mGif) {
        this.gif = mGif;
    }

    public long getId() {
        return id;
    }

    public void setId(long mId) {
        this.id = mId;
    }

    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getPic() {
        // Returns gif instead of pic only when PropertiesUtils.checkMysticGifOpen() is true and
        // gif is non-null and non-empty; for example, gif "" falls back to pic. The check is
        // evaluated on every call, not cached here.
        if (PropertiesUtils.checkMysticGifOpen() && !TextUtils.isEmpty(gif)) {
            return gif;
        }
        return pic;
    }

    /**
     * Sets only the static image and leaves gif as it is, so getPic can still return gif
     * afterwards.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public int describeContents() {
        // A value of 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeLong(expireTime);
        dest.writeString(pic);
        dest.writeString(gif);
        dest.writeString(titlePic);
        dest.writeString(title);
        // Written as a single byte, 1 or 0, to match the readByte in the constructor.
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeInt(settingId);
        dest.writeLong(uid);
        dest.writeLong(id);
        dest.writeInt(expireDay);
        dest.writeLong(priceCoin);
        dest.writeInt(duration);
        dest.writeInt(originPriceCoin);
        dest.writeString(discount);
        // This is the last write; a new field appended after it must also be read last in the
        // constructor to keep both sequences aligned.
        dest.writeInt(payLevel);
    }
}
