/*
 * Holds the gift catalogue as plain serializable objects. The whole result, or a single Gift, can
 * cross an Android Parcel by writing itself as one Serializable and being read back through a
 * CREATOR. Reads of data, the category list and the gift list never return null: each creates an
 * empty value on first access and keeps it, so later additions through the returned object stay in
 * the result. Gift carries both catalogue fields and per-view state such as checked and tabName.
 * clone gives each use its own copy, so that state can change without touching the cached gift.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The gift catalogue: its categories and every gift, each gift naming its category.
 */
public class GiftListResult extends BaseResult implements Parcelable {

    /**
     * Parcelable requires a public static CREATOR. writeToParcel stores the whole result as one
     * Serializable, so this Creator must rebuild it from that same form.
     */
    public static final Creator<GiftListResult> CREATOR = new SerializableCreator<>(GiftListResult.class);

    /**
     * A fixed id keeps a serialized catalogue readable after fields are added. Changing it makes
     * forms written earlier fail with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Filled from the answer's "data" object. It stays null when the answer has none, and getData
     * covers that case.
     */
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        // Replaces a missing Data with an empty one and keeps it. Repeated calls therefore return
        // the same object, and anything set on it is not lost.
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    /**
     * Accepts null; the next getData then creates a fresh empty Data.
     */
    public void setData(Data data) {
        mData = data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Null until first read or set, and nothing here sorts either list. Categories and gifts
         * come back in the order they were parsed or set, not by their order fields.
         */
        @SerializedName("cats")
        private List<Category> categoryList;
        @SerializedName("gifts")
        private List<Gift> giftList;

        public List<Category> getCategoryList() {
            // Creates and stores an empty list on first read, so a caller may add categories to
            // the returned list and they stay in the result.
            if (categoryList == null) {
                categoryList = new ArrayList<>();
            }
            return categoryList;
        }

        public void setCategoryList(List<Category> categoryList) {
            this.categoryList = categoryList;
        }

        public List<Gift> getGiftList() {
            // Same lazy empty list as the categories: a catalogue without "gifts" reads as an
            // empty list, never null, until a setter stores null again.
            if (giftList == null) {
                giftList = new ArrayList<>();
            }
            return giftList;
        }

        public void setGiftList(List<Gift> giftList) {
            this.giftList = giftList;
        }
    }

    /** A tab of the gift panel. */
    public static class Category implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        private String name;
        /**
         * A sort key sent with the category. getCategoryList does not apply it; a caller must sort
         * by it if order matters.
         */
        private int order;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }
    }

    /**
     * One gift. It crosses Parcels (room gift lists) as its serialized form; extraObj, which the
     * panel attaches for its own use, stays behind.
     */
    public static class Gift implements Serializable, Parcelable, Cloneable {

        /**
         * Fixed so a Gift written into a Parcel, alone or inside a catalogue, still reads back
         * after fields are added.
         */
        private static final long serialVersionUID = 1L;

        /**
         * A field-by-field copy, so a tab can set its own tabName, check state and bag count
         * without changing the cached gift.
         */
        @Override
        public Gift clone() {
            try {
                // Gift implements Cloneable, so Object.clone makes a shallow copy of every field.
                // Primitives such as checked, bagNum and click are duplicated, while Strings and
                // extraObj are shared references. Replacing extraObj on the copy leaves the
                // original alone, but changing the object it points to shows in both.
                return (Gift) super.clone();
            } catch (CloneNotSupportedException e) {
                // Unreachable while Gift implements Cloneable. Wrapping the exception keeps the
                // checked exception out of clone's signature, so callers need no try block.
                throw new AssertionError(e);
            }
        }

        /** gift_type of a gift from the user's bag. */
        public static final int BagGift = 1;
        /** gift_type of a prop. */
        public static final int PropGift = 2;

        private long id;
        private String name;
        @SerializedName("category_id")
        private long categoryId;
        @SerializedName("coin_price")
        private long coinPrice;
        /**
         * A per-gift sort key, separate from Category.order. Nothing in this class sorts by it.
         */
        private int order;
        @SerializedName("pic_url")
        private String picUrl;
        @SerializedName("pic_pre_url")
        private String picPreUrl;
        @SerializedName("swf_url")
        private String swfUrl;
        @SerializedName("h5_url")
        private String h5Url;
        @SerializedName("mp4_url")
        private String mp4Url;
        /**
         * The mobile MP4 effect, kept apart from mp4Url. Its accessors are named getmMp4Url and
         * setmMp4Url after the field.
         */
        @SerializedName("mobile_mp4_url")
        private String mMp4Url;
        @SerializedName("svga_url")
        private String SVGAUrl;
        /** The larger (desktop) SVGA effect; the H5 animation dialog plays it before svga_url. */
        @SerializedName("svga_pc_url")
        private String svga_pc_url;
        private String description;
        @SerializedName("mark_app")
        private String markApp;
        private String animate_pos;
        /**
         * giftCount, bagNum and sendCount are independent counters with their own setters.
         * Changing one never updates the others, so a caller that moves gifts out of the bag must
         * adjust each one it relies on.
         */
        @SerializedName("gift_count")
        private int giftCount;
        @SerializedName("for_sale")
        private boolean forSale;
        @SerializedName("room_id")
        private long mRoomId;
        /**
         * Has no SerializedName, so it binds to "hasLooked" by field name. A clone copies its
         * current value.
         */
        private boolean hasLooked;
        @SerializedName("bag_num")
        private int bagNum;
        private int exp;
        private int expire;
        @SerializedName("game_id")
        private long gameId;
        private int sendCount;
        private long sendTime;
        private long user_id;
        @SerializedName("parent_id")
        private String parentId;
        @SerializedName("prop_type")
        private String propType;
        /** A bag gift's time from its bag entry; the bag lists those with one first, newest first. */
        private long getTime;
        /** When a bag gift expires (epoch milliseconds); 0 when it does not. */
        private long offline_time;
        private int level_limit;
        private int newer_added_exp;
        @SerializedName("extra_exp_value")
        private long extraExpvalue;
        private boolean locked;
        @SerializedName("is_self")
        private boolean self;
        /** Whether the gift panel takes a tap on this gift: every gift does unless its answer says otherwise. */
        private boolean click = true;
        private boolean checked;
        private boolean corner_enabled;
        private String corner_bg_img;
        private String corner_color;
        private String corner_text;
        private int corner_pos;
        /**
         * A second set of corner values beside the corner_* fields. Each set has its own getters
         * and setters, so changing one set never touches the other, and nothing here picks between
         * them.
         */
        private String local_corner_bg_img;
        private String local_corner_color;
        private String local_corner_text;
        private int local_corner_pos;
        private int localCornerType;
        private String tabName;
        @SerializedName("sub_group_name")
        private String subGroupName;
        /**
         * Compared against BagGift (1) and PropGift (2). The default 0, or any other value,
         * matches neither.
         */
        private int gift_type;
        @SerializedName("need_love_group_level")
        private int needLoveGroupLevel;
        @SerializedName("privilege_type")
        private int privilegeType;
        private String desc_bg_img;
        private String desc_link;
        /** When a bag gift expires (ms); 0 when it does not. */
        private long clean_time;
        @SerializedName("pay_level_name")
        private String payLevelName;
        @SerializedName("prop_name")
        private String propName;
        /**
         * Because it is transient, Java serialization skips it, so a Gift read back from a Parcel
         * always has extraObj null. clone, by contrast, copies the reference.
         */
        private transient Object extraObj;
        @SerializedName("vap_star")
        private boolean vapStar;
        @SerializedName("vap_user")
        private boolean vapUser;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(long categoryId) {
            this.categoryId = categoryId;
        }

        public long getCoinPrice() {
            return coinPrice;
        }

        public void setCoinPrice(long coinPrice) {
            this.coinPrice = coinPrice;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicPreUrl() {
            return picPreUrl;
        }

        public void setPicPreUrl(String picPreUrl) {
            this.picPreUrl = picPreUrl;
        }

        public String getSwfUrl() {
            return swfUrl;
        }

        public void setSwfUrl(String swfUrl) {
            this.swfUrl = swfUrl;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public String getMp4Url() {
            return mp4Url;
        }

        public void setMp4Url(String mp4Url) {
            this.mp4Url = mp4Url;
        }

        public String getmMp4Url() {
            return mMp4Url;
        }

        public void setmMp4Url(String mMp4Url) {
            this.mMp4Url = mMp4Url;
        }

        public String getSVGAUrl() {
            return SVGAUrl;
        }

        /**
         * Has no setter, unlike SVGAUrl, so its value comes only from parsing, deserialization or
         * a clone.
         */
        public String getSvga_pc_url() {
            return svga_pc_url;
        }

        public void setSVGAUrl(String SVGAUrl) {
            this.SVGAUrl = SVGAUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMarkApp() {
            return markApp;
        }

        public void setMarkApp(String markApp) {
            this.markApp = markApp;
        }

        public String getAnimate_pos() {
            return animate_pos;
        }

        public void setAnimate_pos(String animate_pos) {
            this.animate_pos = animate_pos;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public boolean isForSale() {
            return forSale;
        }

        public void setForSale(boolean forSale) {
            this.forSale = forSale;
        }

        public long getmRoomId() {
            return mRoomId;
        }

        public void setmRoomId(long mRoomId) {
            this.mRoomId = mRoomId;
        }

        /**
         * Read and written only through these accessors. Nothing in the class sets it, so a newly
         * parsed gift starts false unless the answer names the field.
         */
        public boolean isHasLooked() {
            return hasLooked;
        }

        public void setHasLooked(boolean hasLooked) {
            this.hasLooked = hasLooked;
        }

        public int getBagNum() {
            return bagNum;
        }

        public void setBagNum(int bagNum) {
            this.bagNum = bagNum;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getExpire() {
            return expire;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }

        public long getGameId() {
            return gameId;
        }

        public void setGameId(long gameId) {
            this.gameId = gameId;
        }

        public int getSendCount() {
            return sendCount;
        }

        public void setSendCount(int sendCount) {
            this.sendCount = sendCount;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public long getGetTime() {
            return getTime;
        }

        public void setGetTime(long getTime) {
            this.getTime = getTime;
        }

        public long getOffline_time() {
            return offline_time;
        }

        public void setOffline_time(long offline_time) {
            this.offline_time = offline_time;
        }

        /** What a prop does when used (PROP_RENAME, PROP_HORN ... in RoomGiftConfig). */
        public String getPropType() {
            return propType;
        }

        public void setPropType(String propType) {
            this.propType = propType;
        }

        public int getLevel_limit() {
            return level_limit;
        }

        public void setLevel_limit(int level_limit) {
            this.level_limit = level_limit;
        }

        public int getNewer_added_exp() {
            return newer_added_exp;
        }

        public void setNewer_added_exp(int newer_added_exp) {
            this.newer_added_exp = newer_added_exp;
        }

        public long getExtraExpvalue() {
            return extraExpvalue;
        }

        public void setExtraExpvalue(long extraExpvalue) {
            this.extraExpvalue = extraExpvalue;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public boolean isSelf() {
            return self;
        }

        public void setSelf(boolean self) {
            this.self = self;
        }

        /**
         * Returns true for a gift whose answer omits "click", because the field's initializer runs
         * before parsing fills it.
         */
        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isCorner_enabled() {
            return corner_enabled;
        }

        public void setCorner_enabled(boolean corner_enabled) {
            this.corner_enabled = corner_enabled;
        }

        public String getCorner_bg_img() {
            return corner_bg_img;
        }

        public void setCorner_bg_img(String corner_bg_img) {
            this.corner_bg_img = corner_bg_img;
        }

        public String getCorner_color() {
            return corner_color;
        }

        public void setCorner_color(String corner_color) {
            this.corner_color = corner_color;
        }

        public String getCorner_text() {
            return corner_text;
        }

        public void setCorner_text(String corner_text) {
            this.corner_text = corner_text;
        }

        public int getCorner_pos() {
            return corner_pos;
        }

        public void setCorner_pos(int corner_pos) {
            this.corner_pos = corner_pos;
        }

        public String getLocal_corner_bg_img() {
            return local_corner_bg_img;
        }

        public void setLocal_corner_bg_img(String local_corner_bg_img) {
            this.local_corner_bg_img = local_corner_bg_img;
        }

        public String getLocal_corner_color() {
            return local_corner_color;
        }

        public void setLocal_corner_color(String local_corner_color) {
            this.local_corner_color = local_corner_color;
        }

        public String getLocal_corner_text() {
            return local_corner_text;
        }

        public void setLocal_corner_text(String local_corner_text) {
            this.local_corner_text = local_corner_text;
        }

        public int getLocal_corner_pos() {
            return local_corner_pos;
        }

        public void setLocal_corner_pos(int local_corner_pos) {
            this.local_corner_pos = local_corner_pos;
        }

        public int getLocalCornerType() {
            return localCornerType;
        }

        public void setLocalCornerType(int localCornerType) {
            this.localCornerType = localCornerType;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getSubGroupName() {
            return subGroupName;
        }

        public void setSubGroupName(String subGroupName) {
            this.subGroupName = subGroupName;
        }

        public int getGift_type() {
            return gift_type;
        }

        public void setGift_type(int gift_type) {
            this.gift_type = gift_type;
        }

        public int getNeedLoveGroupLevel() {
            return needLoveGroupLevel;
        }

        public void setNeedLoveGroupLevel(int needLoveGroupLevel) {
            this.needLoveGroupLevel = needLoveGroupLevel;
        }

        public int getPrivilegeType() {
            return privilegeType;
        }

        public void setPrivilegeType(int privilegeType) {
            this.privilegeType = privilegeType;
        }

        public String getDesc_bg_img() {
            return desc_bg_img;
        }

        public void setDesc_bg_img(String desc_bg_img) {
            this.desc_bg_img = desc_bg_img;
        }

        public long getClean_time() {
            return clean_time;
        }

        public void setClean_time(long clean_time) {
            this.clean_time = clean_time;
        }

        public String getDesc_link() {
            return desc_link;
        }

        public void setDesc_link(String desc_link) {
            this.desc_link = desc_link;
        }

        public String getPayLevelName() {
            return payLevelName;
        }

        public void setPayLevelName(String payLevelName) {
            this.payLevelName = payLevelName;
        }

        public String getPropName() {
            return propName;
        }

        public void setPropName(String propName) {
            this.propName = propName;
        }

        /**
         * Returns whatever was last set, or null after deserialization, since the field is
         * transient.
         */
        public Object getExtraObj() {
            return extraObj;
        }

        public void setExtraObj(Object extraObj) {
            this.extraObj = extraObj;
        }

        /**
         * Read-only flags from vap_star and vap_user. They have no setters and, unlike the other
         * boolean accessors, no "is" prefix.
         */
        public boolean vapStar() {
            return vapStar;
        }

        public boolean vapUser() {
            return vapUser;
        }

        @Override
        public int describeContents() {
            // 0 because the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the gift as one Serializable, so per-view fields such as checked, tabName and
            // the local corner values cross the Parcel along with the catalogue fields. Only
            // extraObj is left out.
            dest.writeSerializable(this);
        }

        public static final Creator<Gift> CREATOR = new Creator<Gift>() {
            @Override
            public Gift createFromParcel(Parcel in) {
                // The cast expects the parcel to hold exactly what writeToParcel wrote. If another
                // Serializable sits at that position, the cast throws ClassCastException.
                return (Gift) in.readSerializable();
            }

            @Override
            public Gift[] newArray(int size) {
                // Parcelable.Creator needs this to build typed arrays; every slot starts null.
                return new Gift[size];
            }
        };
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeSerializable takes a Serializable, and this class does not declare that
        // interface itself, so this compiles only because BaseResult or a superclass is
        // Serializable. Every Category and Gift in the lists goes along, since both are
        // Serializable.
        dest.writeSerializable(this);
    }
}
