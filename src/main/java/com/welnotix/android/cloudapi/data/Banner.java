/*
 * Describes one banner or ad entry parsed by Gson, which can also pass between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order and types, so a new field has to be inserted at the same position in both. Besides
 * the server fields, it carries client-side state that also goes through the parcel: room picture
 * and nickname, star id, click id, and the isNewAd and isClicked flags. getPicUrl lets url
 * override pic_url, while the parcel keeps both raw.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Banner implements Serializable,Parcelable {

	private static final long serialVersionUID = -3478582375970767151L;
	@SerializedName("_id")
    private long mId;

    @SerializedName("click_url")
    private String mClickUrl;

    @SerializedName("order")
    private int mOrder;

    @SerializedName("pic_url")
    private String mPicUrl;

    @SerializedName("status")
    private boolean mStatus;

    @SerializedName("timestamp")
    private long mTimeStamp;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("type")
    private int mType;

    @SerializedName("goto_type")
    private long gotoType;

    @SerializedName("goto_val")
    private String gotoVal;

    @SerializedName("adtype")
    private String adType;

    @SerializedName("ift_click_url")
    private List<String> iftClickUrl;

    @SerializedName("impr_url")
    private List<String> imprUrl;

    @SerializedName("ad_source_mark")
    private String adSourceMark;

    @SerializedName("package")
    private String mPackageName;

    @SerializedName("channel")
    private String channel;

    /**
     * Has no SerializedName mapping. setStarId and the parcel constructor write it.
     */
    private long mStarId;

    @SerializedName("extension_type")
    private int extensionType;

    @SerializedName("url")
    private String url;

    @SerializedName("tabs")
    private String tabs;

    public String getTabs() {
        return tabs;
    }

    public void setTabs(String tabs) {
        this.tabs = tabs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getExtensionType() {
        return extensionType;
    }

    public void setExtensionType(int extensionType) {
        this.extensionType = extensionType;
    }

    private String clickId;

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    private String mRoomPicUrl;
    private String mRoomNickName;

    public String getRoomNickName() {
        return mRoomNickName;
    }

    public void setRoomNickName(String roomNickName) {
        mRoomNickName = roomNickName;
    }

    public String getRoomPicUrl() {
        return mRoomPicUrl;
    }

    public void setRoomPicUrl(String roomPicUrl) {
        mRoomPicUrl = roomPicUrl;
    }

    public void setGotoVal(String gotoVal) {
        this.gotoVal = gotoVal;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setGotoType(long gotoType) {
        this.gotoType = gotoType;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getId() {
        return mId;
    }

    public void setClickUrl(String clickUrl) {
        this.mClickUrl = clickUrl;
    }

    public String getClickUrl() {
        return mClickUrl;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    /**
     * Returns url whenever it is neither null nor empty, otherwise pic_url. setPicUrl changes only
     * the second, so it has no visible effect while url is set.
     */
    public String getPicUrl() {
    	if (!TextUtils.isEmpty(url)) {
    		return url;
    	}
        return mPicUrl;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    /**
     * Maps a missing goto_val to an empty string so callers need no null check.
     */
    public String getGotoVale() {
        return gotoVal == null ? "" : gotoVal;
    }

    public long getGotoType() {
        return gotoType;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public List<String> getIftClickUrl() {
        return iftClickUrl;
    }

    public void setIftClickUrl(List<String> iftClickUrl) {
        this.iftClickUrl = iftClickUrl;
    }

    public List<String> getImprUrl() {
        return imprUrl;
    }

    public void setImprUrl(List<String> imprUrl) {
        this.imprUrl = imprUrl;
    }

    public String getAdSourceMark() {
        return adSourceMark;
    }

    public void setAdSourceMark(String adSourceMark) {
        this.adSourceMark = adSourceMark;
    }

    private boolean isNewAd;
    private boolean isClicked;

    /**
     * A newly built banner counts as new and unclicked. Gson uses this no-argument constructor
     * when it creates instances, so parsed banners start the same way, while the parcel path
     * restores the saved flags instead.
     */
    public Banner() {
        isNewAd = true;
        isClicked = false;
    }

    public boolean isNewAd() {
        return isNewAd;
    }

    public void setNewAd(boolean newAd) {
        isNewAd = newAd;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public void setStarId(long starId) {
        mStarId = starId;
    }

    public long getStarId() {
        return mStarId;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as one byte, 1 or 0. The two string lists go through writeStringList, which
     * records a null list so that it reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mId);
        dest.writeString(this.mClickUrl);
        dest.writeInt(this.mOrder);
        dest.writeString(this.mPicUrl);
        dest.writeByte(this.mStatus ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mTimeStamp);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mType);
        dest.writeLong(this.gotoType);
        dest.writeString(this.gotoVal);
        dest.writeString(this.adType);
        dest.writeStringList(this.iftClickUrl);
        dest.writeStringList(this.imprUrl);
        dest.writeString(this.adSourceMark);
        dest.writeString(this.mPackageName);
        dest.writeString(this.channel);
        dest.writeLong(this.mStarId);
        dest.writeInt(this.extensionType);
        dest.writeString(this.clickId);
        dest.writeString(this.mRoomPicUrl);
        dest.writeString(this.mRoomNickName);
        dest.writeByte(this.isNewAd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isClicked ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.tabs);
    }

    /**
     * Reads every value in the order writeToParcel wrote it; a mismatch in order or type would
     * shift all later fields. createStringArrayList returns an ArrayList, or null for a list
     * written as null.
     */
    protected Banner(Parcel in) {
        this.mId = in.readLong();
        this.mClickUrl = in.readString();
        this.mOrder = in.readInt();
        this.mPicUrl = in.readString();
        this.mStatus = in.readByte() != 0;
        this.mTimeStamp = in.readLong();
        this.mTitle = in.readString();
        this.mType = in.readInt();
        this.gotoType = in.readLong();
        this.gotoVal = in.readString();
        this.adType = in.readString();
        this.iftClickUrl = in.createStringArrayList();
        this.imprUrl = in.createStringArrayList();
        this.adSourceMark = in.readString();
        this.mPackageName = in.readString();
        this.channel = in.readString();
        this.mStarId = in.readLong();
        this.extensionType = in.readInt();
        this.clickId = in.readString();
        this.mRoomPicUrl = in.readString();
        this.mRoomNickName = in.readString();
        this.isNewAd = in.readByte() != 0;
        this.isClicked = in.readByte() != 0;
        this.url = in.readString();
        this.tabs = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild a Banner from a Parcel through the
     * protected constructor and create typed arrays of the right size.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
