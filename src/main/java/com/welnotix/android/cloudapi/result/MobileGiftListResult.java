/*
 * Holds a gift list response: the data key binds to Data, whose gifts key binds to a list of
 * MobileGift. getData returns null when no data block was parsed. Data.getMobileList, however,
 * creates and keeps an empty list, so callers need a null check only at the outer level. Each
 * MobileGift binds its annotated fields from the keys in its annotations.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileGiftListResult extends BaseResult {
    private static final long serialVersionUID = 5433160228270483738L;

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data implements Serializable {
        @SerializedName("gifts")
        private List<MobileGift> mMobileList;

        public List<MobileGift> getMobileList() {
            // When the list is null, the assignment inside the return expression stores an empty
            // ArrayList, so repeated calls return the same stored list.
            return mMobileList == null ? mMobileList = new ArrayList<MobileGift>() : mMobileList;
        }
    }

    public static class MobileGift implements Serializable {
        private static final long serialVersionUID = -3651000352700549890L;
        @SerializedName("_id")
        private long id;
        @SerializedName("boxer_ratio")
        private float boxerRatio;
        @SerializedName("ratio")
        private float ratio;
        @SerializedName("status")
        private boolean status;
        @SerializedName("name")
        private String giftName;
        @SerializedName("coin_price")
        private long giftCoinPrice;
        @SerializedName("pic_pre_url")
        private String picPreUrl;
        @SerializedName("pic_url")
        private String picUrl;

        @SerializedName("new_swf_url")
        private String mH5Url;

        @SerializedName("svga_h5_url")
        private String mSVGAUrl;

        /**
         * numInBag has no annotation, so Gson binds it from a key named numInBag and leaves it 0
         * when that key is absent.
         */
        private long numInBag;//背包中数量

        public String getSVGAUrl() {
            return mSVGAUrl;
        }

        /**
         * setVGAUrl is the only setter for the value getSVGAUrl returns.
         */
        public void setVGAUrl(String svga_h5_url) {
            mSVGAUrl = svga_h5_url;
        }

        /**
         * Returns the value bound from new_swf_url; no setter exists for it.
         */
        public String getH5Url() {
            return mH5Url;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public float getBoxerRatio() {
            return boxerRatio;
        }

        public void setBoxerRatio(float boxerRatio) {
            this.boxerRatio = boxerRatio;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public long getGiftCoinPrice() {
            return giftCoinPrice;
        }

        /**
         * setCoinPrice and setGiftCoinPrice write the same field, so either one changes what
         * getGiftCoinPrice returns.
         */
        public void setCoinPrice(long giftCoinPrice) {
            this.giftCoinPrice = giftCoinPrice;
        }

        public void setGiftCoinPrice(long giftCoinPrice) {
            this.giftCoinPrice = giftCoinPrice;
        }

        public String getPicPreUrl() {
            return picPreUrl;
        }

        public void setPicPreUrl(String picPreUrl) {
            this.picPreUrl = picPreUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public long getNumInBag() {
            return numInBag;
        }

        public void setNumInBag(long numInBag) {
            this.numInBag = numInBag;
        }
    }
}
