/*
 * Models a JSON response whose "data" object bundles a room, a user, mic, recommendation, shutup
 * and group records plus a stream id. Gson fills every field from its @SerializedName key, or from
 * the field name where no annotation is given and Gson's default naming is in use. The Parcelable
 * classes here also flatten themselves field by field into an Android Parcel, and rebuild from it,
 * so the tree can be copied that way. The outer result parcels only Data, and Data hands each
 * child to that child's own writeToParcel and CREATOR pair. Many getters substitute defaults for
 * missing values: some return a throwaway object, others store the default back into the field,
 * which changes what later getters and parcel copies see.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Top-level wrapper whose parcel form is a single nested Data written with writeParcelable. The
 * overridden writeToParcel never calls up to BaseResult, so whatever BaseResult holds does not
 * travel through a Parcel.
 */
public class RoomStarResult extends BaseResult implements Parcelable {
    /**
     * Fallback text that Room.getGreetings returns when the server greeting is null or empty. It
     * is only returned and is never stored into the Room's field, so a parcel copy still carries
     * the original empty value.
     */
    private static final String DEFAULT_GREETINGS = "欢迎来到我的直播间，喜欢我的朋友可以点右上角关注我哦！";
    private static final long serialVersionUID = 2930520080318255050L;

    /**
     * Android finds this public static CREATOR by reflection when reading a RoomStarResult back
     * from a Parcel. createFromParcel hands off to the Parcel constructor, and newArray only
     * allocates an array of the requested size with every slot null.
     */
    public static final Creator<RoomStarResult> CREATOR = new Creator<RoomStarResult>() {
        @Override
        public RoomStarResult createFromParcel(Parcel in) {
            return new RoomStarResult(in);
        }

        @Override
        public RoomStarResult[] newArray(int size) {
            return new RoomStarResult[size];
        }
    };

    /**
     * Filled from the top-level "data" key. It stays null when that key is absent or null in the
     * JSON.
     */
    @SerializedName("data")
    private Data mData;

    public RoomStarResult() {
    }

    /**
     * Reads exactly the one value writeToParcel writes. Data's class loader is passed so the
     * Parcel can resolve the nested class by name; a null written by writeParcelable comes back as
     * null.
     */
    protected RoomStarResult(Parcel in) {
        mData = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mData, flags);
    }

    /**
     * Null handling is left to ReflectUtils.notNullInstance, which receives both the field and
     * Data.class. Nothing in this method assigns mData, so only setData or deserialisation changes
     * the field.
     */
    public Data getData() {
        return ReflectUtils.notNullInstance(mData, Data.class);
    }

    public void setData(Data mData) {
        this.mData = mData;
    }

    @Override
    public String toString() {
        // The text comes from JSONUtils serialising this object and its whole nested tree, not
        // from a hand-built field list. Its size and cost therefore grow with the data.
        return JSONUtils.toJsonString(this);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Pairs a UserInfo with a ttl number under Data's "shutup" key. Its parcel form is those two
     * values in the order userInfo, then ttl. Data.getShutUp hands back a fresh empty instance
     * when the key was missing, in which case getUserInfo is null and getTTL is 0.
     */
    public static class ShutUp implements Serializable, Parcelable {
        private static final long serialVersionUID = 840370012849129072L;

        public ShutUp() {
        }

        protected ShutUp(Parcel in) {
            // Must read in the same order writeToParcel writes, first the UserInfo and then the
            // long. Swapping either side alone would misread the stream.
            mUserInfo = in.readParcelable(UserInfo.class.getClassLoader());
            mTTL = in.readLong();
        }

        public static final Creator<ShutUp> CREATOR = new Creator<ShutUp>() {
            @Override
            public ShutUp createFromParcel(Parcel in) {
                return new ShutUp(in);
            }

            @Override
            public ShutUp[] newArray(int size) {
                return new ShutUp[size];
            }
        };

        /**
         * Can return null, both when JSON lacks "user_info" and for the empty ShutUp that
         * Data.getShutUp creates.
         */
        public UserInfo getUserInfo() {
            return mUserInfo;
        }

        @SerializedName("user_info")
        private UserInfo mUserInfo;

        public long getTTL() {
            return mTTL;
        }

        @SerializedName("ttl")
        private long mTTL;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mUserInfo, flags);
            dest.writeLong(mTTL);
        }
    }

    /**
     * A record read from Data's "recomm" key. All twelve of its fields are flattened into the
     * Parcel. Data.getRecommend returns a fresh default instance when the key is absent, so
     * numeric getters then read 0, isGuard and isHidden read false, and the strings, finance and
     * medal list read null.
     */
    public static class Recommend implements Serializable, Parcelable {
        private static final long serialVersionUID = 840370012849129072L;

        public Recommend() {
        }

        protected Recommend(Parcel in) {
            // The read order must mirror writeToParcel slot for slot: id, pic, nick, ttl, finance,
            // hidden, medals, guard, m_vip, mm_no, vip, icon id. Adding a field means inserting it
            // at the same position on both sides.
            mId = in.readLong();
            mPic = in.readString();
            mNickName = in.readString();
            mTTl = in.readLong();
            mFinance = in.readParcelable(Finance.class.getClassLoader());
            mHidden = in.readInt();
            // createIntArray pairs with writeIntArray, which records a negative length for a null
            // array. A missing medal list therefore comes back as null rather than as an empty
            // array.
            mMedalList = in.createIntArray();
            // The boolean travels as one byte: 1 for true and 0 for false. Any nonzero byte reads
            // back as true.
            mIsGuard = in.readByte() != 0;
            mMVip = in.readInt();
            mCuteNum = in.readLong();
            mVip = in.readInt();
            mMvipIconId = in.readInt();
        }

        public static final Creator<Recommend> CREATOR = new Creator<Recommend>() {
            @Override
            public Recommend createFromParcel(Parcel in) {
                return new Recommend(in);
            }

            @Override
            public Recommend[] newArray(int size) {
                return new Recommend[size];
            }
        };

        public int getMVip() {
            return mMVip;
        }

        /**
         * Despite the parameter name, this assigns mMVip, the "m_vip" value. The separate mVip
         * field holding the "vip" key is not touched.
         */
        public void setMVip(int mVip) {
            this.mMVip = mVip;
        }

        @SerializedName("m_vip")
        private int mMVip;

        public long getCuteNum() {
            return mCuteNum;
        }

        /**
         * The JSON key "mm_no" lands here and is exposed through getCuteNum.
         */
        @SerializedName("mm_no")
        private long mCuteNum;
        /**
         * Holds the "vip" key and is distinct from mMVip, which holds "m_vip". It has no accessor
         * in this class but is still written to and read from the Parcel.
         */
        @SerializedName("vip")
        private int mVip;

        public int getMvipIconId() {
            return mMvipIconId;
        }

        @SerializedName("m_vip_icon_id")
        private int mMvipIconId;

        public int[] getMedalList() {
            // Returns the internal array itself, so a caller that changes its elements changes
            // this record. The result is null when "medal_list" was absent.
            return mMedalList;
        }

        @SerializedName("medal_list")
        private int[] mMedalList;

        public boolean isGuard() {
            return mIsGuard;
        }

        @SerializedName("is_guard")
        private boolean mIsGuard;

        public long getId() {
            return mId;
        }

        @SerializedName("_id")
        private long mId;

        public String getPic() {
            return mPic;
        }

        @SerializedName("pic")
        private String mPic;

        public String getNickName() {
            return mNickName;
        }

        @SerializedName("nick_name")
        private String mNickName;

        public long getTTL() {
            return mTTl;
        }

        @SerializedName("ttl")
        private long mTTl;

        public Finance getFinance() {
            return mFinance;
        }

        @SerializedName("finance")
        private Finance mFinance;

        public boolean isHidden() {
            // Only the exact value 1 means hidden. The default 0, and values such as 2 or -1, all
            // return false.
            return mHidden == 1;
        }

        /**
         * Stored as an int both in JSON and in the Parcel; only the getter turns it into a
         * boolean.
         */
        @SerializedName("is_hidden")
        private int mHidden;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mPic);
            dest.writeString(mNickName);
            dest.writeLong(mTTl);
            dest.writeParcelable(mFinance, flags);
            dest.writeInt(mHidden);
            dest.writeIntArray(mMedalList);
            dest.writeByte((byte) (mIsGuard ? 1 : 0));
            dest.writeInt(mMVip);
            dest.writeLong(mCuteNum);
            dest.writeInt(mVip);
            dest.writeInt(mMvipIconId);
        }
    }

    /**
     * The payload under "data". It parcels seven values in a fixed order: group info, user, mic
     * info, room, recommend, shutup and stream id. Most getters for nested records return a new
     * empty object when the field is null and do not store it. getmGroupInfo is the exception: it
     * stores the new object, so later calls and parcel copies see that instance.
     */
    public static class Data implements Serializable, Parcelable {

        private static final long serialVersionUID = -3701944129473370941L;

        public Data() {
        }

        protected Data(Parcel in) {
            // The read order must match writeToParcel exactly. Each nested value is read with its
            // own class's loader, and a null slot comes back as null.
            mGroupInfo = in.readParcelable(GroupInfo.class.getClassLoader());
            mUser = in.readParcelable(User.class.getClassLoader());
            mMicInfo = in.readParcelable(MicInfo.class.getClassLoader());
            mRoom = in.readParcelable(Room.class.getClassLoader());
            mRecommend = in.readParcelable(Recommend.class.getClassLoader());
            mShutUp = in.readParcelable(ShutUp.class.getClassLoader());
            streamId = in.readString();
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
         * setRoom and setmRoom both assign mRoom and behave identically.
         */
        public void setRoom(Room mRoom) {
            this.mRoom = mRoom;
        }

        /**
         * Filled from "stream_id" inside "data". It is a separate value from Room.streamId, which
         * reads "stream_id" inside "room"; nothing here copies one into the other.
         */
        @SerializedName("stream_id")
        private String streamId;

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public User getUser() {
            // When mUser is null, each call builds a new User that is never stored. For example,
            // getUser().setId(5) followed by getUser().getId() returns 0, because the second call
            // gets another blank User. Call setUser first if changes must stick.
            return mUser == null ? new User() : mUser;
        }

        public void setUser(User mUser) {
            this.mUser = mUser;
        }

        @SerializedName("user")
        private User mUser;

        public MicInfo getMicInfo() {
            return mMicInfo == null ? new MicInfo() : mMicInfo;
        }

        public Message.ForceKissBean getForceKiss() {
            // Unlike its siblings, this returns null when "force_kiss" was absent.
            return mForceKiss;
        }

        @SerializedName("force_kiss")
        private Message.ForceKissBean mForceKiss;

        @SerializedName("mic_info")
        private MicInfo mMicInfo;

        public ShutUp getShutUp() {
            return mShutUp == null ? new ShutUp() : mShutUp;
        }

        @SerializedName("shutup")
        private ShutUp mShutUp;

        /**
         * Returns a throwaway default when "recomm" is missing, following the same pattern as
         * getUser, getMicInfo and getShutUp.
         */
        public Recommend getRecommend() {
            return mRecommend == null ? new Recommend() : mRecommend;
        }

        @SerializedName("recomm")
        private Recommend mRecommend;

        public void setmRoom(Room mRoom) {
            this.mRoom = mRoom;
        }

        public Room getRoom() {
            // An absent room yields a new Room on every call. That Room still applies Room's own
            // defaults: getHeat gives 100, getGreetings gives the fallback text and
            // getExtension_type gives LiveCommonData.NORMAL_TYPE. None of this reaches mRoom, so
            // writeToParcel still writes null for it.
            return mRoom == null ? new Room() : mRoom;
        }

        @SerializedName("room")
        private Room mRoom;

        /**
         * Lazily creates a GroupInfo and keeps it. After one call on data without "group_info",
         * every later call returns that same mutable instance, and writeToParcel writes it instead
         * of null.
         */
        public GroupInfo getmGroupInfo() {

            if (null == mGroupInfo)
                mGroupInfo = new GroupInfo();
            return mGroupInfo;
        }

        public void setmGroupInfo(GroupInfo mGroupInfo) {
            this.mGroupInfo = mGroupInfo;
        }

        @SerializedName("group_info")
        private GroupInfo mGroupInfo;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must stay in step with the Parcel constructor above. The flags are
            // passed down so nested objects receive the same write flags.
            dest.writeParcelable(mGroupInfo, flags);
            dest.writeParcelable(mUser, flags);
            dest.writeParcelable(mMicInfo, flags);
            dest.writeParcelable(mRoom, flags);
            dest.writeParcelable(mRecommend, flags);
            dest.writeParcelable(mShutUp, flags);
            dest.writeString(streamId);
        }
    }

    /**
     * A user record from Data's "user" key. Its parcel form holds fifteen values. Several getters
     * transform or default their field: the nickname is converted through StringUtils.html2String,
     * the location falls back to fixed text that is stored, the tag map is created lazily, and
     * star and finance return throwaway defaults.
     */
    public static class User implements Serializable, Parcelable {
        private static final long serialVersionUID = 3221819882193366153L;

        public User() {
        }

        protected User(Parcel in) {
            // Must mirror writeToParcel's order: id, mm_no, nick, star, family, finance, pic, vip,
            // priv, constellation, sex, location, followers, meme total, then the broker flag as a
            // byte.
            mId = in.readLong();
            mCuteNum = in.readLong();
            mNickName = in.readString();
            mStar = in.readParcelable(Star.class.getClassLoader());
            // Uses StarFamily.CREATOR through the class loader, which calls StarFamily's protected
            // Parcel constructor.
            mStarFamily = in.readParcelable(StarFamily.class.getClassLoader());
            mFinance = in.readParcelable(Finance.class.getClassLoader());
            mPicUrl = in.readString();
            mVip = in.readInt();
            mPriv = in.readInt();
            mConstellation = in.readInt();
            mSex = in.readInt();
            mLocation = in.readString();
            mFollowersCount = in.readLong();
            mMemeTotal = in.readLong();
            canShareStar = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor. Nested star, family and finance
            // may be null, and writeParcelable records that null, so it reads back as null.
            dest.writeLong(mId);
            dest.writeLong(mCuteNum);
            dest.writeString(mNickName);
            dest.writeParcelable(mStar, flags);
            dest.writeParcelable(mStarFamily, flags);
            dest.writeParcelable(mFinance, flags);
            dest.writeString(mPicUrl);
            dest.writeInt(mVip);
            dest.writeInt(mPriv);
            dest.writeInt(mConstellation);
            dest.writeInt(mSex);
            dest.writeString(mLocation);
            dest.writeLong(mFollowersCount);
            dest.writeLong(mMemeTotal);
            dest.writeByte((byte) (canShareStar ? 1 : 0));
        }

        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        public long getId() {
            return mId;
        }

        public void setId(long mId) {
            this.mId = mId;
        }

        @SerializedName("_id")
        private long mId;

        @SerializedName("mm_no")
        private long mCuteNum;

        public boolean isCanShareStar() {
            return canShareStar;
        }

        /**
         * The JSON key "broker_verified" fills this flag; isCanShareStar returns it unchanged.
         */
        @SerializedName("broker_verified")
        private boolean canShareStar;

        public String getNickName() {
            // The field keeps the raw server text, and each call runs it through
            // StringUtils.html2String. setNickName also stores raw text, and the Parcel carries
            // the raw form.
            return StringUtils.html2String(mNickName);
        }

        public void setNickName(String mNickName) {
            this.mNickName = mNickName;
        }

        @SerializedName("nick_name")
        private String mNickName;

        public Star getStar() {
            // A missing "star" yields a new Star per call, not stored, with room id, day rank and
            // broker all 0 and a null gift week.
            return mStar == null ? new Star() : mStar;
        }

        @SerializedName("star")
        private Star mStar;

        public StarFamily getFamily() {
            // May return null, unlike getStar and getFinance, which substitute new objects.
            return mStarFamily;
        }

        @SerializedName("family")
        private StarFamily mStarFamily;

        public Finance getFinance() {
            return mFinance == null ? new Finance() : mFinance;
        }

        @SerializedName("finance")
        private Finance mFinance;

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String mPicUrl) {
            this.mPicUrl = mPicUrl;
        }

        @SerializedName("pic")
        private String mPicUrl;

        public long getMemeTotal() {
            return mMemeTotal;
        }

        @SerializedName("meme_total")
        private long mMemeTotal;

        /**
         * Scans VipType.values() in declaration order and returns the first constant whose
         * getValue() equals the stored "vip" int. An unmatched number, for example one the enum
         * does not list, returns VipType.NONE rather than null.
         */
        public VipType getVipType() {
            for (VipType type : VipType.values()) {
                if (type.getValue() == mVip) {
                    return type;
                }
            }
            return VipType.NONE;
        }

        public int getType() {
            // Returns the "priv" value, not the vip level.
            return mPriv;
        }

        @SerializedName("vip")
        private int mVip;
        @SerializedName("priv")
        private int mPriv;

        public void setVipType(VipType type) {
            // Stores only the numeric value. getVipType later recovers the first enum constant
            // that carries that same number.
            mVip = type.getValue();
        }

        public Map<String, Integer> getTag() {
            // Creates and keeps an empty HashMap on first use, so a caller may put entries into
            // the returned map and see them on later calls. This map is not part of the parcel
            // form.
            if (mTag == null) {
                mTag = new HashMap<>();
            }
            return mTag;
        }

        @SerializedName("tag")
        private Map<String, Integer> mTag;

        public int getConstellation() {
            return mConstellation;
        }

        @SerializedName("constellation")
        private int mConstellation;

        public int getSex() {
            return mSex;
        }

        @SerializedName("sex")
        private int mSex;

        public String getLocation() {
            // When the location is null or empty according to StringUtils.isEmpty, fixed fallback
            // text is written into mLocation itself. After one call the field is no longer empty,
            // so writeToParcel then writes the fallback rather than the original empty value.
            if (StringUtils.isEmpty(mLocation)) {
                mLocation = "么么星球";
            }
            return mLocation;
        }

        @SerializedName("location")
        private String mLocation;

        public long getFollowersCount() {
            return mFollowersCount;
        }

        /**
         * Takes a boxed Long that is unboxed on assignment. Passing null throws
         * NullPointerException.
         */
        public void setFollowersCount(Long followersCount) {
            mFollowersCount = followersCount;
        }

        @SerializedName("followers")
        private long mFollowersCount;

        public long getCuteNum() {
            return mCuteNum;
        }

        public void setCuteNum(long mCuteNum) {
            this.mCuteNum = mCuteNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public UserInfo.DressUpInfo getDecorator() {
            // Returns a new DressUpInfo, not stored, when the field is null. The field has no
            // annotation, so Gson reads it from a "decorator" key under default naming.
            return null == decorator ? new UserInfo.DressUpInfo() : decorator;
        }

        private UserInfo.DressUpInfo decorator;
    }

    /**
     * A family record nested in User under "family". Only the protected Parcel constructor is
     * declared, so there is no no-arg constructor for other code to call; instances come from Gson
     * or from CREATOR. Its sixteen parcel slots follow their own fixed order, not the order the
     * fields are declared in.
     */
    public static class StarFamily implements Serializable, Parcelable {

        private static final long serialVersionUID = 5058950290635899002L;

        protected StarFamily(Parcel in) {
            // The read sequence is id, badge, name, notice, pic, lastmodif, leader id, leaders,
            // member count, rank cost, rank num, rank support, star count, status, timestamp and
            // week support. writeToParcel must list the same sequence.
            mId = in.readLong();
            mBadgeName = in.readString();
            mFamilyName = in.readString();
            mFamilyNotice = in.readString();
            mFamilyPic = in.readString();
            mLastModify = in.readLong();
            mLeaderId = in.readLong();
            mLeaders = in.readParcelable(Leaders.class.getClassLoader());
            mMemberCount = in.readInt();
            mRankCost = in.readInt();
            mRankNum = in.readInt();
            mRankSupport = in.readInt();
            mStarCount = in.readInt();
            mStatus = in.readInt();
            mTimeStamp = in.readLong();
            mWeekSupport = in.readInt();
        }

        public static final Creator<StarFamily> CREATOR = new Creator<StarFamily>() {
            @Override
            public StarFamily createFromParcel(Parcel in) {
                return new StarFamily(in);
            }

            @Override
            public StarFamily[] newArray(int size) {
                return new StarFamily[size];
            }
        };

        public long getId() {
            return mId;
        }

        @SerializedName("_id")
        private long mId;

        public long getTimeStamp() {
            return mTimeStamp;
        }

        @SerializedName("timestamp")
        private long mTimeStamp;

        public long getLastModify() {
            return mLastModify;
        }

        @SerializedName("lastmodif")
        private long mLastModify;

        public int getStatus() {
            return mStatus;
        }

        @SerializedName("status")
        private int mStatus;

        public String getFamilyName() {
            // The family name, badge name and notice getters all convert through
            // StringUtils.html2String on every read. getFamilyPic returns the raw string.
            return StringUtils.html2String(mFamilyName);
        }

        @SerializedName("family_name")
        private String mFamilyName;

        public String getBadgeName() {
            return StringUtils.html2String(mBadgeName);
        }

        @SerializedName("badge_name")
        private String mBadgeName;

        public String getFamilyPic() {
            return mFamilyPic;
        }

        @SerializedName("family_pic")
        private String mFamilyPic;

        public String getFamilyNotice() {
            return StringUtils.html2String(mFamilyNotice);
        }

        @SerializedName("family_notice")
        private String mFamilyNotice;

        public int getMemberCount() {
            return mMemberCount;
        }

        @SerializedName("member_count")
        private int mMemberCount;

        public int getStarCount() {
            return mStarCount;
        }

        @SerializedName("star_count")
        private int mStarCount;

        public int getRankCost() {
            return mRankCost;
        }

        @SerializedName("rank_cost")
        private int mRankCost;

        public int getRankSupport() {
            return mRankSupport;
        }

        @SerializedName("rank_support")
        private int mRankSupport;

        public int getRankNum() {
            return mRankNum;
        }

        @SerializedName("rank_num")
        private int mRankNum;

        public int getWeekSupport() {
            return mWeekSupport;
        }

        @SerializedName("week_support")
        private int mWeekSupport;

        public long getLeaderId() {
            return mLeaderId;
        }

        @SerializedName("leader_id")
        private long mLeaderId;

        public Leaders getLeaders() {
            // When "leaders" is absent, this returns an unstored Leaders whose count is 0.
            return mLeaders == null ? new Leaders() : mLeaders;
        }

        @SerializedName("leaders")
        private Leaders mLeaders;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors the Parcel constructor's sequence slot for slot. Reordering one side alone
            // shifts every later field.
            dest.writeLong(mId);
            dest.writeString(mBadgeName);
            dest.writeString(mFamilyName);
            dest.writeString(mFamilyNotice);
            dest.writeString(mFamilyPic);
            dest.writeLong(mLastModify);
            dest.writeLong(mLeaderId);
            dest.writeParcelable(mLeaders, flags);
            dest.writeInt(mMemberCount);
            dest.writeInt(mRankCost);
            dest.writeInt(mRankNum);
            dest.writeInt(mRankSupport);
            dest.writeInt(mStarCount);
            dest.writeInt(mStatus);
            dest.writeLong(mTimeStamp);
            dest.writeInt(mWeekSupport);
        }
    }

    /**
     * Holds a single "count" number, which is its whole parcel form.
     */
    public static class Leaders implements Serializable, Parcelable {
        private static final long serialVersionUID = -2924226071959088373L;

        public Leaders() {
        }

        protected Leaders(Parcel in) {
            mCount = in.readInt();
        }

        public static final Creator<Leaders> CREATOR = new Creator<Leaders>() {
            @Override
            public Leaders createFromParcel(Parcel in) {
                return new Leaders(in);
            }

            @Override
            public Leaders[] newArray(int size) {
                return new Leaders[size];
            }
        };

        public int getCount() {
            return mCount;
        }

        @SerializedName("count")
        private int mCount;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mCount);
        }
    }

    /**
     * Star data under User's "star" key, parceled as day rank, room id, broker, then the gift week
     * array.
     */
    public static class Star implements Serializable, Parcelable {
        public Star() {
        }

        protected Star(Parcel in) {
            mDayRank = in.readLong();
            mRoomId = in.readLong();
            broker = in.readLong();
            // createLongArray pairs with writeLongArray, so a null gift week survives a parcel
            // round trip as null.
            mGiftWeek = in.createLongArray();
        }

        public static final Creator<Star> CREATOR = new Creator<Star>() {
            @Override
            public Star createFromParcel(Parcel in) {
                return new Star(in);
            }

            @Override
            public Star[] newArray(int size) {
                return new Star[size];
            }
        };

        public long getBroker() {
            return broker;
        }

        public void setBroker(long broker) {
            this.broker = broker;
        }

        @SerializedName("broker")
        private long broker;

        public long getDayRank() {
            return mDayRank;
        }

        @SerializedName("day_rank")
        private long mDayRank;

        public long[] getGiftWeek() {
            // Returns the internal array, which may be null. Changing its elements changes this
            // Star.
            return mGiftWeek;
        }

        @SerializedName("gift_week")
        private long[] mGiftWeek;

        public long getRoomId() {
            return mRoomId;
        }

        @SerializedName("room_id")
        private long mRoomId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mDayRank);
            dest.writeLong(mRoomId);
            dest.writeLong(broker);
            dest.writeLongArray(mGiftWeek);
        }
    }

    /**
     * Data under "mic_info": a user, a connect time, an apply count and a pull URL, parceled in
     * that order. Data.getMicInfo returns an unstored empty instance when the key is absent.
     */
    public static class MicInfo implements Serializable, Parcelable {
        private static final long serialVersionUID = 840370012849129072L;

        public MicInfo() {
        }

        protected MicInfo(Parcel in) {
            // Reads in writeToParcel's order: UserInfo, connect time as long, apply count as int,
            // then the URL string.
            mUserInfo = in.readParcelable(UserInfo.class.getClassLoader());
            mConnectTime = in.readLong();
            mApplyCount = in.readInt();
            mPullUrl = in.readString();
        }

        public static final Creator<MicInfo> CREATOR = new Creator<MicInfo>() {
            @Override
            public MicInfo createFromParcel(Parcel in) {
                return new MicInfo(in);
            }

            @Override
            public MicInfo[] newArray(int size) {
                return new MicInfo[size];
            }
        };

        public UserInfo getUserInfo() {
            return mUserInfo;
        }

        @SerializedName("user_info")
        private UserInfo mUserInfo;

        public long getConnectTime() {
            return mConnectTime;
        }

        @SerializedName("connect_time")
        private long mConnectTime;

        public int getApplyCount() {
            return mApplyCount;
        }

        @SerializedName("apply_count")
        private int mApplyCount;

        public String getPullUrl() {
            return mPullUrl;
        }

        @SerializedName("pull_url")
        private String mPullUrl;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mUserInfo, flags);
            dest.writeLong(mConnectTime);
            dest.writeInt(mApplyCount);
            dest.writeString(mPullUrl);
        }
    }

    /**
     * One entry of Room's "live_streams" or single_streams list. It is Serializable but not
     * Parcelable. The voice and pullUrls fields have no annotation, so Gson reads them from keys
     * named after the fields under default naming.
     */
    public static class SignalPkStream implements Serializable {
        public int getRtcType() {
            return rtcType;
        }

        public void setRtcType(int rtcType) {
            this.rtcType = rtcType;
        }

        @SerializedName("rtc_type")
        private int rtcType;

        public boolean isVoice() {
            return voice;
        }

        public void setVoice(boolean voice) {
            this.voice = voice;
        }

        private boolean voice;

        public long getVoiceChatJoinTime() {
            return voiceChatJoinTime;
        }

        @SerializedName("voice_chat_join_time")
        private long voiceChatJoinTime;

        public int getVoiceChatIndex() {
            return voiceChatIndex;
        }

        @SerializedName("voice_chat_index")
        private int voiceChatIndex;

        public String getPic() {
            return pic;
        }

        @SerializedName("pic")
        private String pic;

        public String getNickname() {
            return nickname;
        }

        @SerializedName("nickname")
        private String nickname;

        /**
         * Returns the boxed value, which is null when "uid" was absent. Assigning the result to a
         * primitive long then throws NullPointerException.
         */
        public Long getUid() {
            return uid;
        }

        @SerializedName("uid")
        private Long uid;

        public Room.PullUrls getPullUrls() {
            return pullUrls;
        }

        private Room.PullUrls pullUrls;
    }

    /**
     * The room record under "data.room". Its parcel form holds forty-four values in the order set
     * by the Parcel constructor. A nullable Integer is encoded with a presence byte, and every
     * boolean travels as a byte. Several getters apply defaults: heat becomes 100 when 0 and is
     * stored, a pull URL holder is created and stored, and the greeting falls back to fixed text.
     */
    public static class Room implements Serializable, Parcelable {
        private static final long serialVersionUID = 840370057849129072L;

        public Room() {
        }

        protected Room(Parcel in) {
            // Every read below must match writeToParcel's order exactly. certifications goes first
            // after the live id, using StarCertifications.CREATOR to rebuild each typed list
            // element.
            mLiveId = in.readString();
            certifications = in.createTypedArrayList(StarCertifications.CREATOR);
            selectCertification = in.readString();
            mStarId = in.readLong();
            mNickName = in.readString();
            backgroundAppUrl = in.readString();
            mMessage = in.readString();
            mVisitorCount = in.readInt();
            v_type = in.readInt();
            mLeaveMessageTime = in.readLong();
            mGreetings = in.readString();
            mPicUrl = in.readString();
            mPic = in.readString();
            mAppPicUrl = in.readString();
            mAuditAppPicUrl = in.readString();
            mAuditAppPicReason = in.readString();
            // A presence byte comes first because a plain int slot cannot hold null. Byte 0 means
            // the status is null and no int follows; byte 1 means an int follows. For example,
            // status 2 is written as bytes 1 then int 2, while null is written as a single 0 byte.
            if (in.readByte() == 0) {
                mAuditAppPicStatus = null;
            } else {
                mAuditAppPicStatus = in.readInt();
            }
            mSongPrice = in.readLong();
            mNickFormat = in.readString();
            roomId = in.readLong();
            isLive = in.readByte() != 0;
            totalRankSwitch = in.readString();
            mMicSwitch = in.readByte() != 0;
            liveType = in.readInt();
            title = in.readString();
            timeStamp = in.readLong();
            location = in.readParcelable(Location.class.getClassLoader());
            mTemp = in.readByte() != 0;
            mFinance = in.readParcelable(Finance.class.getClassLoader());
            mTotalLiveSec = in.readLong();
            mRoomLimit = in.readString();
            mChatLimit = in.readInt();
            plebs_shield = in.readByte() != 0;
            found_time = in.readString();
            streamId = in.readString();
            voice_type = in.readInt();
            heat = in.readLong();
            extension_type = in.readInt();
            extension_room_id = in.readLong();
            multi_room_extension_type = in.readInt();
            showing = in.readByte() != 0;
            pkMode = in.readInt();
            is_party_room = in.readByte() != 0;
            hot_card_effect = in.readByte() != 0;
        }

        public static final Creator<Room> CREATOR = new Creator<Room>() {
            @Override
            public Room createFromParcel(Parcel in) {
                return new Room(in);
            }

            @Override
            public Room[] newArray(int size) {
                return new Room[size];
            }
        };

        public ArrayList<StarCertifications> getCertifications() {
            // Returns the internal list, which may be null. The field has no annotation, so under
            // default naming Gson fills it from a key named "certifications".
            return certifications;
        }

        public void setCertifications(ArrayList<StarCertifications> certifications) {
            this.certifications = certifications;
        }

        public String getSelectCertification() {
            return selectCertification;
        }

        public void setSelectCertification(String selectCertification) {
            this.selectCertification = selectCertification;
        }

        @SerializedName("cur_certification")
        private String selectCertification;
        private ArrayList<StarCertifications> certifications;

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public boolean isPrty() {
            // Reads and writes is_party_room. That field has no annotation, so Gson uses its own
            // name as the key.
            return is_party_room;
        }

        public void setPrty(boolean party) {
            is_party_room = party;
        }

        private boolean is_party_room;

        public List<SignalPkStream> getLiveStreams() {
            // Filled from "live_streams" and null when absent. getSingle_streams reads a separate
            // list whose key is the field name, single_streams.
            return liveStreams;
        }

        public int getPkMode() {
            return pkMode;
        }

        /**
         * The JSON key "live_stream_type" fills this field; getPkMode exposes it.
         */
        @SerializedName("live_stream_type")
        private int pkMode;

        public List<SignalPkStream> getSingle_streams() {
            return single_streams;
        }

        public void setSingle_streams(List<SignalPkStream> single_streams) {
            this.single_streams = single_streams;
        }

        private List<SignalPkStream> single_streams;

        @SerializedName("live_streams")
        private List<SignalPkStream> liveStreams;

        public PullUrls getPullUrls() {
            // Creates and keeps an empty PullUrls on first use, so a non-null holder is always
            // returned. Its URLs stay null and high_profile stays false until they are set.
            if (null == pullUrls) {
                pullUrls = new PullUrls();
            }
            return pullUrls;
        }

        public void setPullUrls(PullUrls pullUrls) {
            this.pullUrls = pullUrls;
        }

        @SerializedName("pull_urls")
        private PullUrls pullUrls;

        public int getMulti_room_extension_type() {
            return multi_room_extension_type;
        }

        public void setMulti_room_extension_type(int multi_room_extension_type) {
            this.multi_room_extension_type = multi_room_extension_type;
        }

        private int multi_room_extension_type;

        public long getExtension_room_id() {
            return extension_room_id;
        }

        public void setExtension_room_id(long extension_room_id) {
            this.extension_room_id = extension_room_id;
        }

        private long extension_room_id;

        public boolean isShowing() {
            return showing;
        }

        public int getRtcType() {
            return rtcType;
        }

        public void setRtcType(int rtcType) {
            this.rtcType = rtcType;
        }

        @SerializedName("rtc_type")
        private int rtcType;

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        private boolean showing;

        public int getExtension_type() {
            return extension_type;
        }

        public void setExtension_type(int extension_type) {
            this.extension_type = extension_type;
        }

        /**
         * The initializer supplies the default when Gson builds a Room through the no-arg
         * constructor and the key is absent. The Parcel constructor then overwrites it with
         * whatever was written.
         */
        @SerializedName("extension_type")
        private int extension_type = LiveCommonData.NORMAL_TYPE;

        public long getHeat() {
            // Zero heat is replaced by 100 and stored. For example, with heat 0, getHeat returns
            // 100, and afterwards getRealHeat, getFakeVisitorCount and writeToParcel all see 100
            // too. Any nonzero value, including a negative one, is returned as is.
            if (heat == 0) {
                heat = 100;
            }
            return heat;
        }

        public long getRealHeat() {
            // Returns the field without the zero substitution, unless getHeat has already stored
            // 100 into it.
            return heat;
        }

        public void setHeat(long heat) {
            this.heat = heat;
        }

        /**
         * This field has no annotation, so under default naming Gson fills it from a "heat" key.
         */
        private long heat;

        public int getVoice_type() {
            return voice_type;
        }

        public void setVoice_type(int voice_type) {
            this.voice_type = voice_type;
        }

        @SerializedName("voice_type")
        private int voice_type;

        public int getStarVtype() {
            // Exposes the "v_type" key.
            return v_type;
        }

        public void setV_type(int v_type) {
            this.v_type = v_type;
        }

        @SerializedName("v_type")
        private int v_type;

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        @SerializedName("stream_id")
        private String streamId;

        public String getFound_time() {
            return found_time;
        }

        public void setFound_time(String found_time) {
            this.found_time = found_time;
        }

        /**
         * Package-private, and filled from the key "found_time_str" rather than "found_time".
         */
        @SerializedName("found_time_str")
        String found_time;

        public int getChatLimit() {
            return mChatLimit;
        }

        public boolean getPlebs_shield() {
            return plebs_shield;
        }

        @SerializedName("chat_limit")
        private int mChatLimit;
        @SerializedName("plebs_shield")
        private boolean plebs_shield;

        public boolean isRoomLimit() {
            // Tests only for presence. Any non-null value, even an empty string, returns true;
            // only a missing or null "room_limit" returns false.
            return mRoomLimit != null;
        }

        @SerializedName("room_limit")
        private String mRoomLimit;

        public long getRoomId() {
            return roomId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        /**
         * "_id" here is the room id, while "xy_star_id" fills mStarId.
         */
        @SerializedName("_id")
        private long roomId;

        public long getStarId() {
            return mStarId;
        }

        public void setStarId(long starId) {
            this.mStarId = starId;
        }

        @SerializedName("xy_star_id")
        private long mStarId;

        public String getNickName() {
            return mNickName;
        }

        public void setNickName(String mNickName) {
            this.mNickName = mNickName;
        }

        @SerializedName("nick_name")
        private String mNickName;

        public boolean isLive() {
            return isLive;
        }

        public void setLive(boolean live) {
            isLive = live;
        }

        @SerializedName("live")
        private boolean isLive;

        public String getLiveId() {
            return mLiveId;
        }

        @SerializedName("live_id")
        private String mLiveId;

        public String getMessage() {
            // The field keeps the raw text, which is converted through StringUtils.html2String on
            // each read.
            return StringUtils.html2String(mMessage);
        }

        @SerializedName("message")
        private String mMessage;

        public long getLeaveMessageTime() {
            return mLeaveMessageTime;
        }

        @SerializedName("live_end_time")
        private long mLeaveMessageTime;

        public String getGreetings() {
            // Null or empty greetings return DEFAULT_GREETINGS without conversion. Anything else
            // goes through StringUtils.html2String, and the field itself is never changed.
            if (StringUtils.isEmpty(mGreetings)) {
                return DEFAULT_GREETINGS;
            }
            return StringUtils.html2String(mGreetings);
        }

        @SerializedName("greetings")
        private String mGreetings;

        public String getPicUrl() {
            return mPicUrl;
        }

        @SerializedName("pic_url")
        private String mPicUrl;

        public String getPic() {
            return mPic;
        }

        public void setPic(String pic) {
            mPic = pic;
        }

        @SerializedName("pic")
        private String mPic;

        public String getAppPicUrl() {
            return mAppPicUrl;
        }

        public void setAppPicUrl(String mAppPicUrl) {
            this.mAppPicUrl = mAppPicUrl;
        }

        @SerializedName("app_pic_url")
        private String mAppPicUrl;

        public String getAuditAppPicUrl() {
            return mAuditAppPicUrl;
        }

        @SerializedName("audit_app_pic_url")
        private String mAuditAppPicUrl;

        public int getAuditAppPicStatus() {
            // Unboxes with 0 as the substitute for a null status, so callers cannot tell "absent"
            // apart from a real 0.
            return mAuditAppPicStatus == null ? 0 : mAuditAppPicStatus;
        }

        @SerializedName("audit_app_pic_status")
        private Integer mAuditAppPicStatus;

        public String getAuditAppPicReason() {
            return mAuditAppPicReason;
        }

        @SerializedName("audit_app_pic_reason")
        private String mAuditAppPicReason;

        public void setAuditAppPicReason(String auditAppPicReason) {
            this.mAuditAppPicReason = auditAppPicReason;
        }

        public long getSongPrice() {
            return mSongPrice;
        }

        @SerializedName("song_price")
        private long mSongPrice;

        public String getNickFormat() {
            return mNickFormat;
        }

        @SerializedName("nick_format")
        private String mNickFormat;

        public int getFakeVisitorCount() {
            // Narrows the long heat to int. It reads the field directly, so it returns 0 when
            // getHeat has not yet stored 100. Values beyond the int range keep only their low 32
            // bits; for example, 4294967396 becomes 100.
            return (int) heat;
        }

        public int getRealVisitorCount() {
            // Filled from the key spelled "visiter_count".
            return mVisitorCount;
        }

        @SerializedName("visiter_count")
        private int mVisitorCount;

        public boolean getTotalRankSwitch() {
            // True only when the string is exactly "1". Values such as "true", "01", " 1", an
            // empty string and null all give false.
            return !TextUtils.isEmpty(totalRankSwitch) && "1".equals(totalRankSwitch);
        }

        @SerializedName("total_rank_switch")
        private String totalRankSwitch;

        public String getBackgroundAppUrl() {
            return backgroundAppUrl;
        }

        public void setBackgroundAppUrl(String backgroundAppUrl) {
            this.backgroundAppUrl = backgroundAppUrl;
        }

        @SerializedName("background_app_url")
        private String backgroundAppUrl;

        public boolean isMicSwitch() {
            return mMicSwitch;
        }

        @SerializedName("mic_switch")
        private boolean mMicSwitch;

        public int getLiveType() {
            return liveType;
        }

        @SerializedName("live_type")
        private int liveType;

        public String getTitle() {
            return title;
        }

        @SerializedName("title")
        private String title;

        public long getTimeStamp() {
            return timeStamp;
        }

        @SerializedName("timestamp")
        private long timeStamp;

        public Location getLocation() {
            return location;
        }

        @SerializedName("position")
        private Location location;

        public boolean getTemp() {
            return mTemp;
        }

        @SerializedName("temp")
        private boolean mTemp;

        public Finance getFinance() {
            return mFinance;
        }

        public void setFinance(Finance finance) {
            mFinance = finance;
        }

        @SerializedName("finance")
        private Finance mFinance;

        public long getTotalLiveSec() {
            return mTotalLiveSec;
        }

        @SerializedName("total_live_sec")
        private long mTotalLiveSec;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mLiveId);
            dest.writeTypedList(certifications);
            dest.writeString(selectCertification);
            dest.writeLong(mStarId);
            dest.writeString(mNickName);
            dest.writeString(backgroundAppUrl);
            dest.writeString(mMessage);
            dest.writeInt(mVisitorCount);
            dest.writeInt(v_type);
            dest.writeLong(mLeaveMessageTime);
            dest.writeString(mGreetings);
            dest.writeString(mPicUrl);
            dest.writeString(mPic);
            dest.writeString(mAppPicUrl);
            dest.writeString(mAuditAppPicUrl);
            dest.writeString(mAuditAppPicReason);
            // Mirrors the reader's presence byte. Without it, a null status could not be told
            // apart from a stored int.
            if (mAuditAppPicStatus == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(mAuditAppPicStatus);
            }
            dest.writeLong(mSongPrice);
            dest.writeString(mNickFormat);
            dest.writeLong(roomId);
            dest.writeByte((byte) (isLive ? 1 : 0));
            dest.writeString(totalRankSwitch);
            dest.writeByte((byte) (mMicSwitch ? 1 : 0));
            dest.writeInt(liveType);
            dest.writeString(title);
            dest.writeLong(timeStamp);
            dest.writeParcelable(location, flags);
            dest.writeByte((byte) (mTemp ? 1 : 0));
            dest.writeParcelable(mFinance, flags);
            dest.writeLong(mTotalLiveSec);
            dest.writeString(mRoomLimit);
            dest.writeInt(mChatLimit);
            dest.writeByte((byte) (plebs_shield ? 1 : 0));
            dest.writeString(found_time);
            dest.writeString(streamId);
            dest.writeInt(voice_type);
            dest.writeLong(heat);
            dest.writeInt(extension_type);
            dest.writeLong(extension_room_id);
            dest.writeInt(multi_room_extension_type);
            dest.writeByte((byte) (showing ? 1 : 0));
            dest.writeInt(pkMode);
            dest.writeByte((byte) (is_party_room ? 1 : 0));
            dest.writeByte((byte) (hot_card_effect ? 1 : 0));
        }

        /**
         * A plain holder for stream URLs with rtmp, hls and flv strings and a high_profile flag,
         * each keyed by its field name under Gson's default naming. It is neither Parcelable nor
         * Serializable.
         */
        public static class PullUrls {
            public String getRtmp_url() {
                return rtmp_url;
            }

            public void setRtmp_url(String rtmp_url) {
                this.rtmp_url = rtmp_url;
            }

            private String rtmp_url;


            public String getHls_url() {
                return hls_url;
            }

            public void setHls_url(String hls_url) {
                this.hls_url = hls_url;
            }

            private String hls_url;

            public String getFlv_url() {
                return flv_url;
            }

            public void setFlv_url(String flv_url) {
                this.flv_url = flv_url;
            }

            private String flv_url;

            public boolean isHigh_profile() {
                return high_profile;
            }

            public void setHigh_profile(boolean high_profile) {
                this.high_profile = high_profile;
            }

            private boolean high_profile;
        }


        public boolean isHot_card_effect() {
            return hot_card_effect;
        }

        public void setHot_card_effect(boolean hot_card_effect) {
            this.hot_card_effect = hot_card_effect;
        }

        /**
         * Has no annotation, so Gson uses the field name as the key. It is the last slot of the
         * parcel form.
         */
        private boolean hot_card_effect;
    }

    /**
     * Group data under "group_info". It parcels twelve values: the ids, names, description,
     * status, timestamp, rank, member count, reason and two floats.
     */
    public static class GroupInfo implements Serializable, Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            // The write order must match the Parcel constructor below. The flags parameter is
            // unused because no nested Parcelable is written.
            dest.writeInt(_id);
            dest.writeInt(star_id);
            dest.writeString(star_name);
            dest.writeString(group_name);
            dest.writeString(group_des);
            dest.writeInt(status);
            dest.writeLong(timestamp);
            dest.writeString(rank);
            dest.writeInt(member_count);
            dest.writeString(reason);
            // The two floats go last, intimate before intimate_t, and are read back in that order.
            dest.writeFloat(intimate);
            dest.writeFloat(intimate_t);
        }

        @SerializedName("_id")
        private int _id;

        @SerializedName("star_id")

        private int star_id;

        @SerializedName("star_name")

        private String star_name;

        @SerializedName("group_name")

        private String group_name;

        @SerializedName("group_des")

        private String group_des;

        @SerializedName("status")

        private int status;

        @SerializedName("timestamp")

        private long timestamp;

        @SerializedName("rank")

        private String rank;

        @SerializedName("member_count")

        private int member_count;

        @SerializedName("reason")

        private String reason;

        public float getIntimate_t() {
            return intimate_t;
        }

        public void setIntimate_t(float intimate_t) {
            this.intimate_t = intimate_t;
        }

        @SerializedName("intimate_t")

        private float intimate_t;

        /**
         * Gson turns each JSON object key into an Integer, so a key that is not numeric makes
         * parsing fail.
         */
        @SerializedName("fans_list")

        private Map<Integer, Integer> fans_list;

        public Map<Integer, Integer> getFans_list() {
            // Returns the internal map, or null when "fans_list" was absent.
            return fans_list;
        }

        public void setFans_list(Map<Integer, Integer> fans_list) {
            this.fans_list = fans_list;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public int get_id() {
            return _id;
        }

        public void setStar_id(int star_id) {
            this.star_id = star_id;
        }

        public int getStar_id() {
            return star_id;
        }

        public void setStar_name(String star_name) {
            this.star_name = star_name;
        }

        public String getStar_name() {
            return star_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_des(String group_des) {
            this.group_des = group_des;
        }

        public String getGroup_des() {
            return group_des;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getRank() {
            return rank;
        }

        public void setMember_count(int member_count) {
            this.member_count = member_count;
        }

        public int getMember_count() {
            return member_count;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }

        @SerializedName("intimate")

        private float intimate;

        public float getIntimate() {
            return intimate;
        }

        public void setIntimate(float intimate) {
            this.intimate = intimate;
        }

        public GroupInfo() {
        }

        protected GroupInfo(Parcel parcel) {
            // Reads the twelve values in the exact order writeToParcel writes them, ending with
            // intimate then intimate_t.
            _id = parcel.readInt();
            star_id = parcel.readInt();
            star_name = parcel.readString();
            group_name = parcel.readString();
            group_des = parcel.readString();
            status = parcel.readInt();
            timestamp = parcel.readLong();
            rank = parcel.readString();
            member_count = parcel.readInt();
            reason = parcel.readString();
            intimate = parcel.readFloat();
            intimate_t = parcel.readFloat();
        }

        public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
            @Override
            public GroupInfo createFromParcel(Parcel parcel) {
                return new GroupInfo(parcel);
            }

            @Override
            public GroupInfo[] newArray(int i) {
                return new GroupInfo[i];
            }
        };

    }


}
