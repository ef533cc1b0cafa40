/*
 * Maps a "list" of gift groups. Each group has a key, three title strings and a list of GiftDetail
 * entries, each holding an image URL and a description. getGiftInfo replaces a missing list with a
 * stored empty one, so the result can be iterated at once. The nested gifts list has no such
 * default. GiftInfo and GiftDetail are inner, not static, classes, so each instance keeps a
 * reference to its enclosing ChargeGiftlResult, and serializing one also writes that result.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值送礼物活动
 *
 */
public class ChargeGiftlResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -8524900739379531369L;

    @SerializedName("list")
    private List<GiftInfo> giftInfo;

    /**
     * The new empty list is stored in the field, so items a caller adds through the returned list
     * remain part of this result.
     */
    public List<GiftInfo> getGiftInfo() {
        if(giftInfo == null)
            giftInfo = new ArrayList<>();
        return giftInfo;
    }

    public void setGiftInfo(List<GiftInfo> giftInfo) {
        this.giftInfo = giftInfo;
    }

    public class GiftInfo implements Serializable {

        @SerializedName("key")
        private String key;

        @SerializedName("levelUpTitle")
        private String levelUpTitle;

        @SerializedName("h1Title")
        private String h1Title;

        @SerializedName("h2Title")
        private String h2Title;

        @SerializedName("gifts")
        private List<GiftDetail> gifts;

        public String getLevelUpTitle() {
            return levelUpTitle;
        }

        public void setLevelUpTitle(String levelUpTitle) {
            this.levelUpTitle = levelUpTitle;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setH1Title(String h1Title) {
            this.h1Title = h1Title;
        }

        public String getH1Title() {
            return h1Title;
        }

        public void setH2Title(String h2Title) {
            this.h2Title = h2Title;
        }

        public String getH2Title() {
            return h2Title;
        }

        public void setGifts(List<GiftDetail> gifts) {
            this.gifts = gifts;
        }

        /**
         * Returns null when the group had no "gifts" key; callers must check before iterating.
         */
        public List<GiftDetail> getGifts() {
            return gifts;
        }
    }

    public class GiftDetail implements Serializable {

        /**
         * giftUrl has only a getter, unlike desc, so only parsing sets it.
         */
        @SerializedName("giftUrl")
        private String giftUrl;

        @SerializedName("desc")
        private String desc;

        public String getGiftUrl() {
            return giftUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
