/*
 * Models a user's backpack, decoded by Gson and passed between Android components as a Parcelable.
 * BagGiftResult only wraps one Data, which holds a count map, a per-key expiry map, a prop list
 * and an empty-bag flag; PropData and ExpireData are the element types of those collections. Each
 * Parcelable here writes its fields in one order and reads them back in that same order in its
 * Parcel constructor. getData, getUserPropList and the count and remaining-day helpers turn
 * missing data into an empty object, an empty list, 0 or -1 rather than null.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 背包数据结构
 */
public class BagGiftResult extends BaseResult implements Parcelable {

    private static final long serialVersionUID = -2313359799751724111L;
    @SerializedName("data")
    private Data mData;

    public BagGiftResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name ahead of the data, so readParcelable in the
        // Parcel constructor can rebuild a Data with its classloader; a null mData is written as
        // null and read back as null.
        dest.writeParcelable(this.mData, flags);
    }

    protected BagGiftResult(Parcel in) {
        this.mData = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * Required by Parcelable: Android calls createFromParcel, which delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<BagGiftResult> CREATOR = new Creator<BagGiftResult>() {
        @Override
        public BagGiftResult createFromParcel(Parcel source) {
            return new BagGiftResult(source);
        }

        @Override
        public BagGiftResult[] newArray(int size) {
            return new BagGiftResult[size];
        }
    };

    /**
     * Lazily creates and keeps an empty Data when none was decoded, so callers never get null and
     * edits to the returned object stay in this result.
     */
    public Data getData() {
        if (null == mData) {
            mData = new Data();
        }
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson fills Data from JSON, while writeToParcel and the Parcel constructor copy it field by
     * field, so a new field must be added to both in the same position.
     */
    public static class Data implements Serializable, Parcelable {
        private static final long serialVersionUID = -5724461869039249461L;

        @SerializedName("_id")
        private long mId;
        /**
         * Maps a Long key to a count that getBagTotalGiftCount sums; stays null if "bag" is
         * absent.
         */
        @SerializedName("bag")
        private HashMap<Long, Integer> mBagMap;
        /**
         * Per-key expiry entries read by getRemainDay; a key with no entry here yields -1
         * remaining days.
         */
        @SerializedName("valid_bag")
        private HashMap<Long, ExpireData> remainDayMap;

        public HashMap<Long, ExpireData> getRemainDayMap() {
            return remainDayMap;
        }

        // 空背包标识
        private boolean isEmptyBag = false;

        /**
         * Returns the flag as last set, false by default. It is not computed from mBagMap or
         * userPropList, so an empty map alone does not make it true.
         */
        public boolean isEmptyBag() {
            return isEmptyBag;
        }

        public void setEmptyBag(boolean emptyBag) {
            isEmptyBag = emptyBag;
        }

        @SerializedName("user_prop")
        private List<PropData> userPropList;

        /**
         * Creates and stores an empty ArrayList when the field is null, so the returned list can
         * be added to and the additions persist.
         */
        public List<PropData> getUserPropList() {

            if (userPropList == null) {
                userPropList = new ArrayList<>();
                return userPropList;
            }
            return userPropList;
        }

        /**
         * Builds a new HashMap from userPropList on every call, keyed by PropData.getId(), so
         * changes to the returned map do not reach the list. If two props share id 42, the later
         * one in list order replaces the earlier. A null or empty list gives an empty map, and
         * this method does not create the list.
         */
        public Map<Long, PropData> getUserPropMap() {
            Map<Long, PropData> userPropMap = new HashMap<>();
            if (null != userPropList && userPropList.size() > 0) {
                for (int i = 0; i < userPropList.size(); i++) {
                    PropData userProp = userPropList.get(i);
                    userPropMap.put(userProp.getId(), userProp);
                }
            }
            return userPropMap;
        }

        public void setUserPropList(List<PropData> userPropList) {
            this.userPropList = userPropList;
        }

        /**
         * 根据giftId获取当前剩余的时间。
         *
         * @param key
         * @return 有数据，则取有数据，无数据则默认为-1.
         */
        public int getRemainDay(Long key) {
            // Example: with remainDayMap {1001L → expireDay 3}, getRemainDay(1001L) gives 3 and
            // getRemainDay(2002L) gives -1.
            int remainDay = -1;
            if (this.remainDayMap != null && !this.remainDayMap.isEmpty()) {
                ExpireData expireData = this.remainDayMap.get(key);
                if (expireData != null) {
                    // Passes on the entry's own expireDay, which also starts at -1. A result of -1
                    // therefore cannot tell a missing entry from an entry whose day count was
                    // never set.
                    remainDay = expireData.expireDay;
                }
            }
            return remainDay;
        }

        public long getId() {
            return mId;
        }

        /**
         * Returns the stored map itself, possibly null, so callers must check before reading.
         */
        public Map<Long, Integer> getBagMap() {
            return mBagMap;
        }

        /**
         * Sums every count in mBagMap: {5L → 2, 7L → 3} gives 5, and a null map gives 0. A null
         * count throws NullPointerException on unboxing, and a sum past Integer.MAX_VALUE wraps to
         * a negative number.
         */
        public int getBagTotalGiftCount() {
            int ret = 0;
            if (mBagMap != null) {
                Collection<Integer> collection = mBagMap.values();
                for (int count : collection) {
                    ret += count;
                }
            }
            return ret;
        }

        public Data() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (id, bag map, expiry map, prop list, empty flag) is the read order
            // in Data(Parcel); changing one without the other misreads every field after the
            // change.
            dest.writeLong(this.mId);
            dest.writeMap(this.mBagMap);
            dest.writeMap(this.remainDayMap);
            // writeTypedList writes a -1 length for a null list, and createTypedArrayList turns
            // that back into null, so a null list stays null after the round trip.
            dest.writeTypedList(this.userPropList);
            dest.writeByte(this.isEmptyBag ? (byte) 1 : (byte) 0);
        }

        protected Data(Parcel in) {
            this.mId = in.readLong();
            this.mBagMap = in.readHashMap(Long.class.getClassLoader());
            this.remainDayMap = in.readHashMap(ExpireData.class.getClassLoader());
            this.userPropList = in.createTypedArrayList(PropData.CREATOR);
            this.isEmptyBag = in.readByte() != 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public static class PropData implements Serializable, Parcelable {

            /**
             * {"type":'1',"desc":"","count":3,"_id":72967615144,"expire":6,
             * "game_id":71394811925,"get_time":1463470388,"prop_name":"香蕉皮",
             * "pic_url":"...",
             * "type_name":"使用后对方暂停主播状态10分钟", "desc_bg_img":"",
             * "desc_link":"..."}
             */
            @SerializedName("get_time")
            private long getTime;
            @SerializedName("game_id")
            private long gameId;
            @SerializedName("prop_name")
            private String propName;
            private String type;
            /**
             * count and expire are Integer, so they stay null when the JSON lacks them, while the
             * long fields default to 0.
             */
            private Integer count;
            @SerializedName("_id")
            private long id;
            private Integer expire;
            @SerializedName("pic_url")
            private String picUrl;
            @SerializedName("type_name")
            private String typeName;
            private String desc;
            @SerializedName("desc_link")
            private String descLink;
            @SerializedName("desc_bg_img")
            private String descBgImg;

            public PropData() {
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.getTime);
                dest.writeLong(this.gameId);
                dest.writeString(this.propName);
                dest.writeString(this.type);
                // A presence byte comes before each nullable Integer: 0 alone for null, or 1
                // followed by the int. This keeps null and 0 distinct after the round trip, and
                // the Parcel constructor reads the byte in the same position.
                if (this.count == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(this.count);
                }
                dest.writeLong(this.id);
                if (this.expire == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(this.expire);
                }
                dest.writeString(this.picUrl);
                dest.writeString(this.typeName);
                dest.writeString(this.desc);
                dest.writeString(this.descLink);
                dest.writeString(this.descBgImg);
            }

            protected PropData(Parcel in) {
                this.getTime = in.readLong();
                this.gameId = in.readLong();
                this.propName = in.readString();
                this.type = in.readString();
                if (in.readByte() == 0) {
                    this.count = null;
                } else {
                    this.count = in.readInt();
                }
                this.id = in.readLong();
                if (in.readByte() == 0) {
                    this.expire = null;
                } else {
                    this.expire = in.readInt();
                }
                this.picUrl = in.readString();
                this.typeName = in.readString();
                this.desc = in.readString();
                this.descLink = in.readString();
                this.descBgImg = in.readString();
            }

            public static final Creator<PropData> CREATOR = new Creator<PropData>() {
                @Override
                public PropData createFromParcel(Parcel source) {
                    return new PropData(source);
                }

                @Override
                public PropData[] newArray(int size) {
                    return new PropData[size];
                }
            };

            public String getDescLink() {
                return descLink;
            }

            public void setDescLink(String descLink) {
                this.descLink = descLink;
            }

            public String getDescBgImg() {
                return descBgImg;
            }

            public void setDescBgImg(String descBgImg) {
                this.descBgImg = descBgImg;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            /**
             * Boxes the stored long, so it never returns null; an absent "get_time" reads as 0.
             */
            public Long getGetTime() {
                return getTime;
            }

            /**
             * Unboxes its argument, so passing null throws NullPointerException.
             */
            public void setGetTime(Long getTime) {
                this.getTime = getTime;
            }

            public Long getGameId() {
                return gameId;
            }

            /**
             * Takes a Long but stores a long. Passing null throws NullPointerException on
             * unboxing.
             */
            public void setGameId(Long gameId) {
                this.gameId = gameId;
            }

            public String getPropName() {
                return propName;
            }

            public void setPropName(String propName) {
                this.propName = propName;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public Integer getCount() {
                return count;
            }

            public void setCount(Integer count) {
                this.count = count;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public Integer getExpire() {
                return expire;
            }

            public void setExpire(Integer expire) {
                this.expire = expire;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * 过期数据
         */
        public static class ExpireData implements Serializable, Parcelable {
            /**
             * Starts at -1; Gson keeps this initial value when "expire_day" is absent, because
             * ExpireData has a no-arg constructor.
             */
            @SerializedName("expire_day")
            private int expireDay = -1;
            private long time;

            public ExpireData() {
            }

            public int getExpireDay() {
                return expireDay;
            }

            public void setExpireDay(int expireday) {
                this.expireDay = expireday;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.expireDay);
                dest.writeLong(this.time);
            }

            protected ExpireData(Parcel in) {
                this.expireDay = in.readInt();
                this.time = in.readLong();
            }

            public static final Creator<ExpireData> CREATOR = new Creator<ExpireData>() {
                @Override
                public ExpireData createFromParcel(Parcel source) {
                    return new ExpireData(source);
                }

                @Override
                public ExpireData[] newArray(int size) {
                    return new ExpireData[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
