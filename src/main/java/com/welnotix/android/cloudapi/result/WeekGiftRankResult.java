package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only mGiftWeekList goes into the Parcel; nothing inherited from BaseResult is written here, so a
 * copy rebuilt from a Parcel carries just the list.
 */
public class WeekGiftRankResult extends BaseResult implements Parcelable {
    private static final long serialVersionUID = 3054334753857697816L;

    @SerializedName("data")
    private List<WeekGift> mGiftWeekList;

    public WeekGiftRankResult() {
    }

    protected WeekGiftRankResult(Parcel in) {
        // createTypedArrayList rebuilds each element through WeekGift.CREATOR, and a list written
        // as null reads back as null.
        mGiftWeekList = in.createTypedArrayList(WeekGift.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mGiftWeekList);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors or other special objects are contained.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances from a Parcel.
     */
    public static final Creator<WeekGiftRankResult> CREATOR = new Creator<WeekGiftRankResult>() {
        @Override
        public WeekGiftRankResult createFromParcel(Parcel in) {
            return new WeekGiftRankResult(in);
        }

        @Override
        public WeekGiftRankResult[] newArray(int size) {
            return new WeekGiftRankResult[size];
        }
    };

    /**
     * When no list was parsed this returns a new empty list, so adding to it stores nothing in
     * this object; otherwise it returns the held list itself.
     */
    public List<WeekGift> getGiftWeekList() {
        if (mGiftWeekList == null)
            return new ArrayList<WeekGift>();
        else
            return mGiftWeekList;
    }

    public void setGiftWeekList(List<WeekGift> mGiftWeekList) {
        this.mGiftWeekList = mGiftWeekList;
    }

    /**
     * One ranked gift: picture URLs, name, limit, counts, coin values, Finance data and the rank
     * list of users.
     */
    public static class WeekGift implements Serializable, Parcelable {
        private static final long serialVersionUID = 5860263029179221778L;
        @SerializedName("_id")
        private long mId;

        @SerializedName("pic_url")
        private String mGiftPicUrl;

        @SerializedName("pic")
        private String mStarPic;

        @SerializedName("name")
        private String mGiftName;

        @SerializedName("star_limit")
        private long mStarLimit;

        @SerializedName("gift_id")
        private long gift_id;

        @SerializedName("nick_name")
        private String nickName;

        @SerializedName("finance")
        private Finance mFinance;

        @SerializedName("count")
        private long mCount;

        @SerializedName("coins")
        private long mCoin;

        @SerializedName("coin_price")
        private long coinPrice;

        /**
         * Has no SerializedName, so its JSON key is the field name rank; only its first entry is
         * read, by getmMostUser.
         */
        private List<MostUser> rank;

        public WeekGift() {
        }

        /**
         * Reads must follow exactly the order writeToParcel uses. Swapping the mStarLimit and
         * gift_id reads would silently exchange those two longs. Swapping a long read with a
         * string read would misalign every later field.
         */
        protected WeekGift(Parcel in) {
            mId = in.readLong();
            mGiftPicUrl = in.readString();
            mStarPic = in.readString();
            mGiftName = in.readString();
            mStarLimit = in.readLong();
            gift_id = in.readLong();
            nickName = in.readString();
            // Passing Finance's class loader lets readParcelable find the concrete class named in
            // the stream.
            mFinance = in.readParcelable(Finance.class.getClassLoader());
            mCount = in.readLong();
            mCoin = in.readLong();
            coinPrice = in.readLong();
            rank = in.createTypedArrayList(MostUser.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mGiftPicUrl);
            dest.writeString(mStarPic);
            dest.writeString(mGiftName);
            dest.writeLong(mStarLimit);
            dest.writeLong(gift_id);
            dest.writeString(nickName);
            // writeParcelable stores the class name before the data, which is why the reader needs
            // a class loader; a null Finance is written as a null marker and read back as null.
            dest.writeParcelable(mFinance, flags);
            dest.writeLong(mCount);
            dest.writeLong(mCoin);
            dest.writeLong(coinPrice);
            dest.writeTypedList(rank);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WeekGift> CREATOR = new Creator<WeekGift>() {
            @Override
            public WeekGift createFromParcel(Parcel in) {
                return new WeekGift(in);
            }

            @Override
            public WeekGift[] newArray(int size) {
                return new WeekGift[size];
            }
        };

        public long getCount() {
            return mCount;
        }

        public long getCoinPrice() {
            return coinPrice;
        }

        public void setCoinPrice(long coinPrice) {
            this.coinPrice = coinPrice;
        }

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        public long getmCoin() {
            return mCoin;
        }

        public void setmCoin(long mCoin) {
            this.mCoin = mCoin;
        }

        public String getmGiftPicUrl() {
            return mGiftPicUrl;
        }

        public void setmGiftPicUrl(String mGiftPicUrl) {
            this.mGiftPicUrl = mGiftPicUrl;
        }

        public String getmStarPic() {
            return mStarPic;
        }

        public void setmStarPic(String mStarPic) {
            this.mStarPic = mStarPic;
        }

        public String getGiftName() {
            return mGiftName;
        }

        public void setGiftName(String mGiftName) {
            this.mGiftName = mGiftName;
        }

        public long getmStarLimit() {
            return mStarLimit;
        }

        public void setmStarLimit(long mStarLimit) {
            this.mStarLimit = mStarLimit;
        }

        public long getGift_id() {
            return gift_id;
        }

        public void setGift_id(long gift_id) {
            this.gift_id = gift_id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public Finance getmFinance() {
            return mFinance;
        }

        public void setmFinance(Finance mFinance) {
            this.mFinance = mFinance;
        }

        /**
         * Returns the top entry of rank, or a fresh MostUser whose fields are 0 or null when rank
         * is null or empty. For example, rank [u1, u2] gives u1 and an empty rank gives a blank
         * user, never null.
         */
        public MostUser getmMostUser() {
            return rank == null || rank.size() < 1 ? new MostUser() : rank.get(0);
        }

        /**
         * Returns the same field as getmId; both accessors exist side by side.
         */
        public long getId() {
            return mId;
        }

        public String getGiftPicUrl() {
            return mGiftPicUrl;
        }

        /**
         * Unlike getmStarLimit, this returns the limit as text built by StringUtils.formatNumber,
         * whose exact format depends on that helper.
         */
        public String getStarLimit() {
            return StringUtils.formatNumber(mStarLimit);
        }
    }


    /**
     * One ranked user: ids, picture, nickname, Finance data and two counts, plus an optional
     * nested MostUser.
     */
    public static class MostUser implements Serializable, Parcelable {
        private static final long serialVersionUID = 5812563029179221778L;

        @SerializedName("_id")
        private long mId;

        @SerializedName("mm_no")
        private long mMM_No;

        @SerializedName("pic")
        private String pic;

        @SerializedName("nickname")
        private String mNickName;

        @SerializedName("finance")
        private Finance mFinance;

        @SerializedName("most_user_count")
        private long mMostUserCount;

        /**
         * real_count and most_user have no SerializedName, so their JSON keys are the field names
         * themselves.
         */
        private long real_count;

        /**
         * This field refers to the same type, so parceling recurses through writeParcelable for
         * each nested level and stops at the first null.
         */
        private MostUser most_user;

        public MostUser() {
        }

        /**
         * Follows the order of writeToParcel; the nested most_user is rebuilt recursively through
         * readParcelable with MostUser's own class loader.
         */
        protected MostUser(Parcel in) {
            mId = in.readLong();
            mMM_No = in.readLong();
            pic = in.readString();
            mNickName = in.readString();
            mFinance = in.readParcelable(Finance.class.getClassLoader());
            mMostUserCount = in.readLong();
            real_count = in.readLong();
            most_user = in.readParcelable(MostUser.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeLong(mMM_No);
            dest.writeString(pic);
            dest.writeString(mNickName);
            dest.writeParcelable(mFinance, flags);
            dest.writeLong(mMostUserCount);
            dest.writeLong(real_count);
            dest.writeParcelable(most_user, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MostUser> CREATOR = new Creator<MostUser>() {
            @Override
            public MostUser createFromParcel(Parcel in) {
                return new MostUser(in);
            }

            @Override
            public MostUser[] newArray(int size) {
                return new MostUser[size];
            }
        };

        public long getmMostUserCount() {
            return mMostUserCount;
        }

        public void setmMostUserCount(long mMostUserCount) {
            this.mMostUserCount = mMostUserCount;
        }

        public long getmId() {
            return mId;
        }

        public void setmId(long mId) {
            this.mId = mId;
        }

        public long getmMM_No() {
            return mMM_No;
        }

        public void setmMM_No(long mMM_No) {
            this.mMM_No = mMM_No;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getmNickName() {
            return mNickName;
        }

        public void setmNickName(String mNickName) {
            this.mNickName = mNickName;
        }

        public Finance getmFinance() {
            return mFinance;
        }

        public void setmFinance(Finance mFinance) {
            this.mFinance = mFinance;
        }

        public MostUser getMost_user() {
            return most_user;
        }

        public void setMost_user(MostUser most_user) {
            this.most_user = most_user;
        }

        public long getReal_count() {
            return real_count;
        }

        public void setReal_count(long real_count) {
            this.real_count = real_count;
        }
    }

}
