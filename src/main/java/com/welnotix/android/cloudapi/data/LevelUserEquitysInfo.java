/*
 * Describes a user's paid-level standing on top of BaseResult: identity fields, a PayLevelInfoDTO
 * snapshot each for the current and next level, and the amounts tied to moving up or keeping the
 * level. Gson maps each snake_case key to its field through @SerializedName. The wrapper types
 * Boolean, Long and Double stay null when a key is missing, while primitive fields fall back to
 * zero.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * 升级特权数据
 */

public class LevelUserEquitysInfo extends BaseResult {

    @SerializedName("uid")
    private long uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("pic")
    private String pic;
    @SerializedName("now_level_info")
    private PayLevelInfoDTO nowLevelInfo;
    @SerializedName("next_level_info")
    private PayLevelInfoDTO nextLevelInfo;
    @SerializedName("up_level_need_pay")
    private float upLevelNeedPay;
    /**
     * keepLevel is a Boolean, so getKeepLevel can return null, and unboxing that into a boolean
     * without a check throws NullPointerException; updateLevelTime carries the same rule as a
     * Long.
     */
    @SerializedName("keep_level")
    private Boolean keepLevel;
    @SerializedName("keep_level_need_pay")
    private float keepLevelNeedPay;
    @SerializedName("update_level_time")
    private Long updateLevelTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public PayLevelInfoDTO getNowLevelInfo() {
        return nowLevelInfo;
    }

    public void setNowLevelInfo(PayLevelInfoDTO nowLevelInfo) {
        this.nowLevelInfo = nowLevelInfo;
    }

    public PayLevelInfoDTO getNextLevelInfo() {
        return nextLevelInfo;
    }

    public void setNextLevelInfo(PayLevelInfoDTO nextLevelInfo) {
        this.nextLevelInfo = nextLevelInfo;
    }

    public float getUpLevelNeedPay() {
        return upLevelNeedPay;
    }

    /**
     * Takes an int although the field is a float, so 150 is stored as 150.0f and no fraction can
     * be set here. Ints above 16777216 may round, for example 16777217 becomes 16777216.0f.
     * setKeepLevelNeedPay, setPayCny and setTotalPaySave behave the same way.
     */
    public void setUpLevelNeedPay(int upLevelNeedPay) {
        this.upLevelNeedPay = upLevelNeedPay;
    }

    public Boolean getKeepLevel() {
        return keepLevel;
    }

    public void setKeepLevel(Boolean keepLevel) {
        this.keepLevel = keepLevel;
    }

    public float getKeepLevelNeedPay() {
        return keepLevelNeedPay;
    }

    public void setKeepLevelNeedPay(int keepLevelNeedPay) {
        this.keepLevelNeedPay = keepLevelNeedPay;
    }

    public Long getUpdateLevelTime() {
        return updateLevelTime;
    }

    public void setUpdateLevelTime(Long updateLevelTime) {
        this.updateLevelTime = updateLevelTime;
    }

    /**
     * One level's snapshot: level number, name, image, payment figures as floats, lists of equity
     * ids and style strings that are null when their keys are absent, and decoratorDiscount as a
     * nullable Double.
     */
    public static class PayLevelInfoDTO {
        @SerializedName("level")
        private int level;
        @SerializedName("name")
        private String name;
        @SerializedName("img")
        private String img;
        @SerializedName("pay_cny")
        private float payCny;
        @SerializedName("total_pay_save")
        private float totalPaySave;
        @SerializedName("equity_ids")
        private List<Integer> equityIds;
        @SerializedName("decorator_discount")
        private Double decoratorDiscount;
        @SerializedName("bar_style")
        private List<String> barStyle;
        @SerializedName("text_style")
        private List<String> textStyle;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public float getPayCny() {
            return payCny;
        }

        public void setPayCny(int payCny) {
            this.payCny = payCny;
        }

        public float getTotalPaySave() {
            return totalPaySave;
        }

        public void setTotalPaySave(int totalPaySave) {
            this.totalPaySave = totalPaySave;
        }

        /**
         * Returns the list held in the field rather than a copy, so changes a caller makes to it
         * show up in this object.
         */
        public List<Integer> getEquityIds() {
            return equityIds;
        }

        public void setEquityIds(List<Integer> equityIds) {
            this.equityIds = equityIds;
        }

        public Double getDecoratorDiscount() {
            return decoratorDiscount;
        }

        public void setDecoratorDiscount(Double decoratorDiscount) {
            this.decoratorDiscount = decoratorDiscount;
        }

        public List<String> getBarStyle() {
            return barStyle;
        }

        public void setBarStyle(List<String> barStyle) {
            this.barStyle = barStyle;
        }

        public List<String> getTextStyle() {
            return textStyle;
        }

        public void setTextStyle(List<String> textStyle) {
            this.textStyle = textStyle;
        }
    }

    /**
     * Maps the equity keys to private fields, with id and status boxed as Integer so they are null
     * when absent. The class declares no methods of its own.
     */
    public static class NextStageLevelEquitysDTO {
        @SerializedName("data_sa_id")
        private String dataSaId;
        @SerializedName("data_sa_text")
        private String dataSaText;
        @SerializedName("id")
        private Integer id;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;
        @SerializedName("level_up")
        private List<String> levelUp;
        @SerializedName("img")
        private String img;
        @SerializedName("status")
        private Integer status;
        @SerializedName("component")
        private String component;
    }
}
