/*
 * Holds the gift panel data for a room: a list of categories and a flat list of gifts, and can be
 * passed as a Parcelable. A category holds ordered CatGiftsBean entries that refer to gifts by
 * gift_id instead of embedding them, so turning a category into gifts needs a lookup by id in
 * gifts. Each Parcel constructor reads fields in exactly the order its writeToParcel writes them;
 * adding or reordering a field on one side only corrupts every value read after it. The list
 * getters turn null into an empty list.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomGiftListResult extends BaseResult implements Parcelable {

    private List<CatsBean> cats;
    private List<GiftListResult.Gift> gifts;

    public RoomGiftListResult() {
    }

    /**
     * cats is read before gifts, matching writeToParcel. createTypedArrayList returns null when a
     * null list was written; getCats and getGifts later replace that null with an empty list.
     */
    protected RoomGiftListResult(Parcel in) {
        this.cats = in.createTypedArrayList(CatsBean.CREATOR);
        this.gifts = in.createTypedArrayList(GiftListResult.Gift.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(cats);
        dest.writeTypedList(gifts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android unparcels through this public static CREATOR field, which delegates to the protected
     * constructor.
     */
    public static final Creator<RoomGiftListResult> CREATOR = new Creator<RoomGiftListResult>() {
        @Override
        public RoomGiftListResult createFromParcel(Parcel in) {
            return new RoomGiftListResult(in);
        }

        @Override
        public RoomGiftListResult[] newArray(int size) {
            return new RoomGiftListResult[size];
        }
    };

    /**
     * Stores an empty list the first time it finds null, so later calls return the same instance
     * and changes to it persist.
     */
    public List<CatsBean> getCats() {
        if (cats == null) {
            cats = new ArrayList<>();
        }
        return cats;
    }

    public void setCats(List<CatsBean> cats) {
        this.cats = cats;
    }

    public List<GiftListResult.Gift> getGifts() {
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        return gifts;
    }

    public void setGifts(List<GiftListResult.Gift> gifts) {
        this.gifts = gifts;
    }

    /**
     * A gift category. sub_group starts as "" for instances made with the no-arg constructor, but
     * the Parcel constructor overwrites it with whatever was written, including null.
     */
    public static class CatsBean implements Serializable, Parcelable {
        /**
         * id : 1
         * name : OMG
         * sub_group : <user_level|238>238</user_level>
         * order : 1
         * level_down : 0
         * level_up : 150
         * cat_gifts : [{"gift_id":18,"order":1}]
         */

        private int id;
        private String name;
        private String sub_group = "";
        private int order;
        private int privilege_type;
        private int need_love_group_level;
        private long level_down;
        private long level_up;
        private String activity_name;
        private List<CatGiftsBean> cat_gifts;

        public CatsBean() {
        }

        /**
         * Reads ten values in a fixed order: id, name, sub_group, order, privilege_type,
         * need_love_group_level, level_down, level_up, activity_name and cat_gifts. writeToParcel
         * must write the same sequence with the same int, long and String types; reading a long
         * where an int was written misaligns everything after it.
         */
        protected CatsBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.sub_group = in.readString();
            this.order = in.readInt();
            this.privilege_type = in.readInt();
            this.need_love_group_level = in.readInt();
            this.level_down = in.readLong();
            this.level_up = in.readLong();
            this.activity_name = in.readString();
            this.cat_gifts = in.createTypedArrayList(CatGiftsBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.sub_group);
            dest.writeInt(this.order);
            dest.writeInt(this.privilege_type);
            dest.writeInt(this.need_love_group_level);
            dest.writeLong(this.level_down);
            dest.writeLong(this.level_up);
            dest.writeString(this.activity_name);
            dest.writeTypedList(this.cat_gifts);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CatsBean> CREATOR = new Creator<CatsBean>() {
            @Override
            public CatsBean createFromParcel(Parcel in) {
                return new CatsBean(in);
            }

            @Override
            public CatsBean[] newArray(int size) {
                return new CatsBean[size];
            }
        };

        public int getPrivilege_type() {
            return privilege_type;
        }

        public void setPrivilege_type(int privilege_type) {
            this.privilege_type = privilege_type;
        }

        public int getNeed_love_group_level() {
            return need_love_group_level;
        }

        public void setNeed_love_group_level(int need_love_group_level) {
            this.need_love_group_level = need_love_group_level;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSub_group() {
            return sub_group;
        }

        public void setSub_group(String sub_group) {
            this.sub_group = sub_group;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public long getLevel_down() {
            return level_down;
        }

        /**
         * Takes an int while the field and its getter are long.
         */
        public void setLevel_down(int level_down) {
            this.level_down = level_down;
        }

        public long getLevel_up() {
            return level_up;
        }

        public void setLevel_up(long level_up) {
            this.level_up = level_up;
        }

        /**
         * Follows the same null-to-empty rule as getCats, so callers never receive a null nested
         * list.
         */
        public List<CatGiftsBean> getCat_gifts() {
            if (cat_gifts == null) {
                cat_gifts = new ArrayList<>();
            }
            return cat_gifts;
        }

        public void setCat_gifts(List<CatGiftsBean> cat_gifts) {
            this.cat_gifts = cat_gifts;
        }

        public static class CatGiftsBean implements Serializable, Parcelable {
            /**
             * gift_id : 18
             * order : 1
             */

            private long gift_id;
            private int order;

            public CatGiftsBean() {
            }

            /**
             * Reads gift_id as a long and then order as an int, mirroring writeToParcel below.
             */
            protected CatGiftsBean(Parcel in) {
                this.gift_id = in.readLong();
                this.order = in.readInt();
            }

            public long getGift_id() {
                return gift_id;
            }

            public void setGift_id(long gift_id) {
                this.gift_id = gift_id;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            /**
             * Equality uses only gift_id and ignores order, and the getClass check rules out
             * subclasses. For example, {gift_id 18, order 1} equals {gift_id 18, order 2}, so a
             * Set keeps only one of them, and List.contains and indexOf match on gift id alone.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                CatGiftsBean that = (CatGiftsBean) o;
                return getGift_id() == that.getGift_id();
            }

            /**
             * Hashes gift_id alone, which keeps hashCode consistent with equals; Objects.hash
             * boxes the long into a one-element array.
             */
            @Override
            public int hashCode() {
                return Objects.hash(getGift_id());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.gift_id);
                dest.writeInt(this.order);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<CatGiftsBean> CREATOR = new Creator<CatGiftsBean>() {
                @Override
                public CatGiftsBean createFromParcel(Parcel in) {
                    return new CatGiftsBean(in);
                }

                @Override
                public CatGiftsBean[] newArray(int size) {
                    return new CatGiftsBean[size];
                }
            };
        }
    }
}
