/*
 * Maps the mount shop response through Gson into three lists: the mounts on sale from
 * DataListResult, the mounts no longer sold, and the shop's categories. The object becomes
 * Parcelable by writing itself whole, nested lists included, as one Serializable, so each nested
 * type is Serializable and any new nested type must be too. CREATOR is the SerializableCreator for
 * this class. MountItem also formats its experience bonus for display through a string resource.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import android.content.Context;
import com.google.gson.annotations.SerializedName;
import com.welnotix.android.R;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The mount shop: the mounts on sale (data), the ones no longer sold (no_sale) and the shop's tabs.
 */
public class MountListResult extends DataListResult<MountListResult.MountItem> implements Parcelable {

    /**
     * Android looks up this field by name when unparceling; it pairs with writeToParcel, which
     * writes the object as a Serializable.
     */
    public static final Creator<MountListResult> CREATOR = new SerializableCreator<>(MountListResult.class);

    /**
     * Parceling goes through Java serialization, which checks this id when reading the object
     * back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty so a response without no_sale yields an empty list; an explicit JSON null still
     * replaces it.
     */
    @SerializedName("no_sale")
    private List<MountItem> noSaleDataList = new ArrayList<>();
    /**
     * Same default as noSaleDataList, filled from the categories key.
     */
    @SerializedName("categories")
    private List<CategoriesItem> categoriesList = new ArrayList<>();

    public List<MountItem> getNoSaleDataList() {
        return noSaleDataList;
    }

    public void setNoSaleDataList(List<MountItem> noSaleDataList) {
        this.noSaleDataList = noSaleDataList;
    }

    public List<CategoriesItem> getCategoriesList() {
        return categoriesList;
    }

    public void setCategoriesList(List<CategoriesItem> categoriesList) {
        this.categoriesList = categoriesList;
    }

    public static class CategoriesItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        private String name;
        private int order;
        private boolean status;

        /**
         * Gives Gson a no-arg constructor, so field defaults hold when it builds items from JSON.
         */
        public CategoriesItem() {
        }

        /** A section title row of the mount list: its name, and whether it shows. */
        public CategoriesItem(String name, boolean status) {
            // id and order stay at 0 for rows built this way.
            this.name = name;
            this.status = status;
        }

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

        public boolean getStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

    }

    /**
     * One mount. effectiveTime is when the user's ride ends (0: not owned); expRatio is the experience bonus
     * it gives, in percent.
     */
    public static class MountItem implements Serializable {

        /**
         * Serializable because the whole result is parceled through Java serialization.
         */
        private static final long serialVersionUID = 1L;

        private long id;
        private String name;
        private String desc;
        @SerializedName("category_id")
        private long categoryId;
        private int order;
        /**
         * price is the raw number and formatPrice the server's ready-made text; neither is derived
         * from the other here.
         */
        private long price;
        @SerializedName("format_price")
        private String formatPrice;
        @SerializedName("pic_url")
        private String picUrl;
        @SerializedName("pic_pre_url")
        private String picPreUrl;
        @SerializedName("h5_url")
        private String h5Url;
        /**
         * Filled from mp4_url; the getter and setter keep the field's m prefix in their names
         * (getmMp4Url).
         */
        @SerializedName("mp4_url")
        private String mMp4Url;
        /**
         * Filled from svga_url; the field name starts with capitals, so its accessors are
         * getSVGAUrl and setSVGAUrl.
         */
        @SerializedName("svga_url")
        private String SVGAUrl;
        @SerializedName("enter_info")
        private String enterInfo;
        /**
         * These five flags take their JSON keys from the field names under Gson's default naming,
         * so status, sale, renew, putable and unlock must match the server's keys exactly.
         */
        private boolean status;
        private boolean sale;
        private boolean renew;
        private boolean putable;
        private boolean unlock;
        @SerializedName("unlock_level")
        private int unlockLevel;
        @SerializedName("unlock_desc")
        private String unlockDesc;
        @SerializedName("award_days")
        private int awardDays;
        /**
         * A whole percentage as the server sends it: 20 means a 20% bonus, and getExpRatioStr
         * appends the percent sign.
         */
        @SerializedName("exp_ratio")
        private int expRatioPer;
        @SerializedName("vip_mount")
        private boolean vipMount;
        @SerializedName("vap_user")
        private boolean vapUser;
        @SerializedName("vap_star")
        private boolean vapStar;
        private long effectiveTime;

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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public long getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(long categoryId) {
            this.categoryId = categoryId;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public String getFormatPrice() {
            return formatPrice;
        }

        public void setFormatPrice(String formatPrice) {
            this.formatPrice = formatPrice;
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

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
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

        public void setSVGAUrl(String SVGAUrl) {
            this.SVGAUrl = SVGAUrl;
        }

        public String getEnterInfo() {
            return enterInfo;
        }

        public void setEnterInfo(String enterInfo) {
            this.enterInfo = enterInfo;
        }

        public boolean getStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public boolean isSale() {
            return sale;
        }

        public void setSale(boolean sale) {
            this.sale = sale;
        }

        public boolean isRenew() {
            return renew;
        }

        public void setRenew(boolean renew) {
            this.renew = renew;
        }

        public boolean isPutable() {
            return putable;
        }

        public void setPutable(boolean putable) {
            this.putable = putable;
        }

        public boolean isUnlock() {
            return unlock;
        }

        public void setUnlock(boolean unlock) {
            this.unlock = unlock;
        }

        public int getUnlockLevel() {
            return unlockLevel;
        }

        public void setUnlockLevel(int unlockLevel) {
            this.unlockLevel = unlockLevel;
        }

        public String getUnlockDesc() {
            return unlockDesc;
        }

        public void setUnlockDesc(String unlockDesc) {
            this.unlockDesc = unlockDesc;
        }

        public int getAwardDays() {
            return awardDays;
        }

        public void setAwardDays(int awardDays) {
            this.awardDays = awardDays;
        }

        public int getExpRatioPer() {
            return expRatioPer;
        }

        public void setExpRatioPer(int expRatioPer) {
            this.expRatioPer = expRatioPer;
        }

        public boolean isVipMount() {
            return vipMount;
        }

        public void setVipMount(boolean vipMount) {
            this.vipMount = vipMount;
        }

        public boolean getVapUser() {
            return vapUser;
        }

        public void setVapUser(boolean vapUser) {
            this.vapUser = vapUser;
        }

        public boolean getVapStar() {
            return vapStar;
        }

        public void setVapStar(boolean vapStar) {
            this.vapStar = vapStar;
        }

        public long getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(long effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        /** The experience bonus as the shop shows it. */
        public String getExpRatioStr(Context context) {
            // Joins the number and the percent sign into one string first, then passes it as the
            // format argument of the resource; for expRatioPer 15 the argument is "15%". The
            // Context is needed only to reach the resource.
            return context.getString(R.string.mount_attribute_experience_addition, expRatioPer + "%");
        }
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, nested lists included, as one Serializable; CREATOR must read
        // it back the same way, so the two change together.
        dest.writeSerializable(this);
    }
}
