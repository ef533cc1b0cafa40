/*
 * Describes one entry in a star ranking, mapped from JSON by Gson and passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order. The getters soften missing data: the nick name is converted from HTML, and
 * the nested Star and Finance objects are replaced by fresh empty instances when they are null.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

/**
 * 明星排行
 */
public class StarRank implements Serializable, Parcelable {
    private static final long serialVersionUID = 118194238705234055L;

    @SerializedName("_id")
    private long mId; // star_id
    @SerializedName("pic")
    private String mPicUrl; // 头像
    @SerializedName("nick_name")
    private String mNickName; // 昵称
    @SerializedName("finance")
    private Finance mFinance; // 财务信息
    @SerializedName("live")
    private boolean mIsLive; // 是否在线
    @SerializedName("rank")
    private long mRank; // 明星排名
    @SerializedName("num")
    private long mNum; // 人数
    @SerializedName("live_type")
    private int mLiveType; // 0：视频直播，1：音频直播
    @SerializedName("star")
    private Star mStar; // 明星及房间信息
    @SerializedName("v_type")
    private int mVtype; // 明星vip类型
    @SerializedName("priv")
    private int mPriv; // 明星隐身
    @SerializedName("pic_url")
    private String mCoverUrl; // 明星直播间封面

    public StarRank() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means adding it
     * at the same position in both methods, or every later value is read from the wrong offset.
     */
    protected StarRank(Parcel in) {
        mId = in.readLong();
        mPicUrl = in.readString();
        mNickName = in.readString();
        // Pairs with writeParcelable, which needs Finance to be Parcelable. The Finance class
        // loader is passed so the nested object can be rebuilt.
        mFinance = in.readParcelable(Finance.class.getClassLoader());
        // The boolean travels as one byte: 1 for true and 0 for false, matching the write side.
        mIsLive = in.readByte() != 0;
        mRank = in.readLong();
        mNum = in.readLong();
        mLiveType = in.readInt();
        mVtype = in.readInt();
        mPriv = in.readInt();
        mCoverUrl = in.readString();
    }

    public static final Creator<StarRank> CREATOR = new Creator<StarRank>() {
        @Override
        public StarRank createFromParcel(Parcel in) {
            return new StarRank(in);
        }

        @Override
        public StarRank[] newArray(int size) {
            return new StarRank[size];
        }
    };

    public long getRank() {
        return mRank;
    }

    public long getId() {
        return mId;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getNickName() {
        // The raw field keeps the received text. Only the returned value goes through
        // StringUtils.html2String.
        return StringUtils.html2String(mNickName);
    }

    public Star getStar() {
        // Never returns null. When mStar is missing, each call builds a new Star whose room id is
        // 0, so changes made to that instance are not kept.
        return null == mStar ? new Star() : mStar;
    }

    public Finance getFinance() {
        // Same fallback as getStar: a new Finance on each call when the field is null.
        return null == mFinance ? new Finance() : mFinance;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public long getNum() {
        return mNum;
    }

    public int getLiveType() {
        return mLiveType;
    }

    public int getVtype() {
        return mVtype;
    }

    public int getPriv() {
        return mPriv;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mId);
        parcel.writeString(mPicUrl);
        parcel.writeString(mNickName);
        parcel.writeParcelable(mFinance, i);
        parcel.writeByte((byte) (mIsLive ? 1 : 0));
        parcel.writeLong(mRank);
        parcel.writeLong(mNum);
        parcel.writeInt(mLiveType);
        parcel.writeInt(mVtype);
        parcel.writeInt(mPriv);
        parcel.writeString(mCoverUrl);
    }

    /**
     * Holds the room id of the star, mapped from the room_id key.
     */
    public static class Star implements Serializable {
        private static final long serialVersionUID = -1196149723697096052L;

        @SerializedName("room_id")
        private long mRoomId;

        public long getRoomId() {
            return mRoomId;
        }
    }
}
