/*
 * Holds the user archive response: Gson fills the single data field from the JSON key "data" with
 * a Data object, whose fields are bound through @SerializedName keys. Both classes also implement
 * Parcelable so the result can cross a Parcel. The outer writeToParcel writes only the Data. Data
 * writes its fields in a fixed order that its Parcel constructor reads back in the same order.
 * Equality of results reduces to equality of their Data, and Data compares only the user id, so
 * two archives with the same id are equal even if every other field differs.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.PayLevelData;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 用户档案API返回结果
 */
public class UserArchiveResult extends BaseResult implements Parcelable {

    /**
     * Fixed Java serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 4885370852203704544L;

    @SerializedName("data")
    private Data mData;

    public UserArchiveResult() {
        super();
    }

    /**
     * Reads only the Data parcelable, mirroring writeToParcel, which writes nothing else; Data's
     * class loader is passed so the nested Parcelable can be instantiated.
     */
    protected UserArchiveResult(Parcel in) {
        mData = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mData may be null; writeParcelable records the null so readParcelable yields null on the
        // receiving side.
        dest.writeParcelable(mData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; the framework calls createFromParcel to rebuild a
     * result through the protected constructor.
     */
    public static final Creator<UserArchiveResult> CREATOR = new Creator<UserArchiveResult>() {
        @Override
        public UserArchiveResult createFromParcel(Parcel in) {
            return new UserArchiveResult(in);
        }

        @Override
        public UserArchiveResult[] newArray(int size) {
            return new UserArchiveResult[size];
        }
    };

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        this.mData = data;
    }

    @Override
    public String toString() {
        return "UserArchiveResult{" +
                "mData=" + mData +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserArchiveResult)) return false;

        UserArchiveResult result = (UserArchiveResult) o;

        // Null-safe comparison: two null Data values count as equal, otherwise the decision goes
        // to Data.equals, which looks only at the id.
        return mData != null ? mData.equals(result.mData) : result.mData == null;

    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null Data hashes to 0, otherwise Data's id-based hash is
        // used.
        return mData != null ? mData.hashCode() : 0;
    }


    /**
     * 用户信息数据对象.
     */
    public static class Data implements Serializable, Parcelable {

        private static final long serialVersionUID = 7962190033261911821L;

        @SerializedName("_id")
        private long mId;

        @SerializedName("pay_level_info")
        private PayLevelData payLevel;

        /**
         * Starts at -1 so that, when Gson builds Data through the no-arg constructor and the JSON
         * lacks week_spend, the value stays -1 instead of 0.
         */
        @SerializedName("week_spend")
        private long weekSpend = -1;

        @SerializedName("mm_no")
        private long mCuteNum;

        @SerializedName("mm_no_price_type")
        private int cuteNumType;



        @SerializedName("location")
        private String mLocation;

        @SerializedName("rank")
        private String mRank;

        @SerializedName("bean_rank")
        private String mBeanRank;

        /**
         * Same -1 default as weekSpend, kept when the JSON has no constellation key.
         */
        @SerializedName("constellation")
        private int mConstellation = -1;

        @SerializedName("stature")
        private int mStature = 0;

        @SerializedName("priv")
        private int mPriv;

        @SerializedName("sex")
        private int mSex = 0;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("finance")
        private Finance mFinance;

        /**
         * Bound to the JSON key user_name, although the field and its getter call it an email
         * address.
         */
        @SerializedName("user_name")
        private String mEmailAddress;

        /**
         * Raw integer code; getVipType maps it onto a VipType constant and setVipType writes it
         * back from one.
         */
        @SerializedName("vip")
        private int mVip;

        @SerializedName("vip_expires")
        private long mVipExpires;

        @SerializedName("family")
        private Family mFamily;

        @SerializedName("m_vip")
        private int mMVip;

        /**
         * Parsed from the JSON object "car" into String keys with Long values; it is parcelled
         * last, through writeMap and readHashMap.
         */
        @SerializedName("car")
        private HashMap<String, Long> mCars;

        /**
         * May be null when the key is absent; writeIntArray and createIntArray carry a null array
         * across a Parcel as null.
         */
        @SerializedName("title_medals")
        private int[] mMedals;

        @SerializedName("followers")
        private int mFollowers;

        @SerializedName("followings")
        private int mFollowings;

        @SerializedName("live")
        private boolean mLive;

        @SerializedName("category_verify")
        private UserInfo.CategoryInfo categoryVerify;

        @SerializedName("star_level")
        private float starLevel;

        @SerializedName("is_24_hr_new_user")
        private boolean is24NewUser;

        @SerializedName("is_super_new_user")
        private boolean isSuperNewUser;


        /**
         * Gson uses this no-arg constructor when present, so the field initializers and these
         * assignments apply first and JSON values then overwrite only the keys that are present.
         */
        public Data() {
            super();
            mStature = 0;
            mSex = 0;
        }


        /**
         * Each read must match, in type and position, the write at the same step of writeToParcel;
         * adding a field on one side only shifts every later read and corrupts the object.
         * Booleans travel as one byte, nonzero meaning true.
         */
        protected Data(Parcel in) {
            mId = in.readLong();
            payLevel = in.readParcelable(PayLevelData.class.getClassLoader());
            weekSpend = in.readLong();
            mCuteNum = in.readLong();

            cuteNumType = in.readInt();

            mLocation = in.readString();
            mRank = in.readString();
            mBeanRank = in.readString();
            mConstellation = in.readInt();
            mStature = in.readInt();
            mPriv = in.readInt();
            mSex = in.readInt();
            mNickName = in.readString();
            mPicUrl = in.readString();
            mFinance = in.readParcelable(Finance.class.getClassLoader());
            mEmailAddress = in.readString();
            mVip = in.readInt();
            mVipExpires=in.readLong();
            mFamily = in.readParcelable(Family.class.getClassLoader());
            // mLive is read before mMVip, matching the write order, which here differs from the
            // field declaration order.
            mLive = in.readByte() != 0;
            mMVip = in.readInt();
            mMedals = in.createIntArray();
            mFollowers = in.readInt();
            mFollowings = in.readInt();
            categoryVerify = in.readParcelable(UserInfo.CategoryInfo.class.getClassLoader());
            starLevel = in.readFloat();
            is24NewUser = in.readByte() != 0;
            isSuperNewUser = in.readByte() != 0;
            // Read last because writeMap is the last write.
            mCars= in.readHashMap(Data.class.getClassLoader());
        }

        /**
         * Defines the wire format for Data: nested Parcelables and the map are written with their
         * own type information so they can be rebuilt on read with the supplied class loaders.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeParcelable(payLevel, flags);
            dest.writeLong(weekSpend);
            dest.writeLong(mCuteNum);
            dest.writeInt(cuteNumType);
            dest.writeString(mLocation);
            dest.writeString(mRank);
            dest.writeString(mBeanRank);
            dest.writeInt(mConstellation);
            dest.writeInt(mStature);
            dest.writeInt(mPriv);
            dest.writeInt(mSex);
            dest.writeString(mNickName);
            dest.writeString(mPicUrl);
            dest.writeParcelable(mFinance, flags);
            dest.writeString(mEmailAddress);
            dest.writeInt(mVip);
            dest.writeLong(mVipExpires);
            dest.writeParcelable(mFamily, flags);
            dest.writeByte((byte) (mLive ? 1 : 0));
            dest.writeInt(mMVip);
            dest.writeIntArray(mMedals);
            dest.writeInt(mFollowers);
            dest.writeInt(mFollowings);
            dest.writeParcelable(categoryVerify, flags);
            dest.writeFloat(starLevel);
            dest.writeByte((byte) (is24NewUser ? 1 : 0));
            dest.writeByte((byte) (isSuperNewUser ? 1 : 0));
            dest.writeMap(mCars);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };


        /**
         * Prints only the id and the stored nick name, without the html2String conversion that
         * getNickName applies.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "mId=" + mId +
                    ", mNickName='" + mNickName + '\'' +
                    '}';
        }

        public PayLevelData getPayLevel() {
            return payLevel;
        }

        public void setPayLevel(PayLevelData payLevel) {
            this.payLevel = payLevel;
        }

        public long getWeekSpend() {
            return weekSpend;
        }

        public void setWeekSpend(long weekSpend) {
            this.weekSpend = weekSpend;
        }

        public int getCuteNumType() {
            return cuteNumType;
        }

        public void setCuteNumType(int cuteNumType) {
            this.cuteNumType = cuteNumType;
        }

        public String getmRank() {
            return mRank;
        }

        public boolean isIsSuperNewUser() {
            return isSuperNewUser;
        }

        public void setIsSuperNewUser(boolean isSuperNewUser) {
            this.isSuperNewUser = isSuperNewUser;
        }

        public boolean isIs24NewUser() {
            return is24NewUser;
        }

        public void setIs24NewUser(boolean is24NewUser) {
            this.is24NewUser = is24NewUser;
        }

        public float getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(float starLevel) {
            this.starLevel = starLevel;
        }

        public UserInfo.CategoryInfo getCategoryVerify() {
            return categoryVerify;
        }

        public void setCategoryVerify(UserInfo.CategoryInfo categoryVerify) {
            this.categoryVerify = categoryVerify;
        }

        /**
         * Returns the stored map itself, not a copy, so callers share it; it is null when the JSON
         * had no car key.
         */
        public HashMap<String, Long> getCars() {
            return mCars;
        }

        public String getBeanRank() {
            return mBeanRank;
        }

        public void setBeanRank(String beanRank) {
            mBeanRank = beanRank;
        }

        public long getId() {
            return mId;
        }

        public void setId(long id) {
            mId = id;
        }

        public String getLocation() {
            return mLocation;
        }

        public void setLocation(String location) {
            mLocation = location;
        }

        public String getNickName() {
            // Converts on every call through StringUtils.html2String, while setNickName and
            // setmNickName store the text as given; conversion happens only when reading.
            return StringUtils.html2String(mNickName);
        }

        public void setNickName(String nickName) {
            mNickName = nickName;
        }

        /**
         * The substitute Finance is created on each call and not stored, so mFinance stays null
         * until setmFinance is called.
         */
        public Finance getFinance() {
            // never hand out null; an empty Finance stands in for a missing one
            return mFinance == null ? new Finance() : mFinance;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String picUrl) {
            mPicUrl = picUrl;
        }

        public String getEmailAddress() {
            return mEmailAddress;
        }

        public long getVipExpires() {
            return mVipExpires;
        }

        /**
         * Scans all VipType constants in declaration order for one whose getValue equals mVip and
         * returns the first match; any code with no matching constant yields NONE.
         */
        public VipType getVipType() {
            for(VipType type : VipType.values()) {
                if(type.getValue() == mVip) {
                    return type;
                }
            }
            return VipType.NONE;
        }

        /**
         * Stores only the numeric value; a null vipType throws NullPointerException.
         */
        public void setVipType(VipType vipType) {
            mVip = vipType.getValue();
        }

        public Family getFamily() {
            return mFamily;
        }

        /**
         * Sets mFamily to null, so getFamily returns null afterwards; unlike getFinance there is
         * no substitute object.
         */
        public void exitFamily() {
            mFamily = null;
        }

        public void setFamily(final Family family) {
            mFamily = family;
        }

        public long getCuteNum() {
            return mCuteNum;
        }

        public boolean isLive() {
            return mLive;
        }

        public int getMVip() {
            return mMVip;
        }

        public int getConstellation() {
            return mConstellation;
        }

        public void setConstellation(int constellation) {
            mConstellation = constellation;
        }

        public int getStature() {
            return mStature;
        }

        public void setStature(int stature) {
            mStature = stature;
        }

        public int getPriv() {
            return mPriv;
        }

        /**
         * A second accessor for mPriv; setType and setmPriv both write that same field.
         */
        public int getType() {
            return mPriv;
        }

        public void setType(final int type) {
            mPriv = type;
        }

        public int getSex() {
            return mSex;
        }

        public void setSex(int mSex) {
            this.mSex = mSex;
        }

        /**
         * Returns the stored array itself, possibly null.
         */
        public int[] getMedalList() {
            return mMedals;
        }

        public int getFollowers() {
            return mFollowers;
        }

        public int getFollowings() {
            return mFollowings;
        }

        /**
         * The setm* setters write the same fields as some unprefixed setters, for example
         * setmLocation and setLocation, and either can be used.
         */
        public void setmCuteNum(long mCuteNum) {
            this.mCuteNum = mCuteNum;
        }

        public void setmLocation(String mLocation) {
            this.mLocation = mLocation;
        }

        public void setmRank(String mRank) {
            this.mRank = mRank;
        }

        public void setmBeanRank(String mBeanRank) {
            this.mBeanRank = mBeanRank;
        }

        public void setmConstellation(int mConstellation) {
            this.mConstellation = mConstellation;
        }

        public void setmStature(int mStature) {
            this.mStature = mStature;
        }

        public void setmPriv(int mPriv) {
            this.mPriv = mPriv;
        }

        public void setmSex(int mSex) {
            this.mSex = mSex;
        }

        public void setmNickName(String mNickName) {
            this.mNickName = mNickName;
        }

        public void setmPicUrl(String mPicUrl) {
            this.mPicUrl = mPicUrl;
        }

        public void setmFinance(Finance mFinance) {
            this.mFinance = mFinance;
        }

        public void setmEmailAddress(String mEmailAddress) {
            this.mEmailAddress = mEmailAddress;
        }

        public void setmVip(int mVip) {
            this.mVip = mVip;
        }

        public void setmVipExpires(long mVipExpires) {
            this.mVipExpires = mVipExpires;
        }

        public void setmFamily(Family mFamily) {
            this.mFamily = mFamily;
        }

        public void setmLive(boolean mLive) {
            this.mLive = mLive;
        }

        public void setmMVip(int mMVip) {
            this.mMVip = mMVip;
        }

        public void setmMedals(int[] mMedals) {
            this.mMedals = mMedals;
        }

        public void setmFollowers(int mFollowers) {
            this.mFollowers = mFollowers;
        }

        public void setmFollowings(int mFollowings) {
            this.mFollowings = mFollowings;
        }

        public void setmCars(HashMap<String, Long> mCars) {
            this.mCars = mCars;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;

            Data data = (Data) o;

            // Identity is the id alone, so Data objects for the same id are equal regardless of
            // nick name, finance or any other field.
            return mId == data.mId;

        }

        @Override
        public int hashCode() {
            // Same folding as Long.hashCode: the high and low 32 bits are XORed, e.g. mId
            // 4294967297 (2^32+1) gives 1 ^ 1 = 0; only mId is used, matching equals.
            return (int) (mId ^ (mId >>> 32));
        }
    }


}
