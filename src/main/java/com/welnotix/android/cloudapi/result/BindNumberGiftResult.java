/*
 * Maps a response that holds one prize under the "gift" key and an integer under "exec" into plain
 * objects with getters and setters. No value is checked or defaulted. A missing gift leaves
 * getGift returning null, and missing numbers read as 0.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * 靓号绑定礼物接口
 */

public class BindNumberGiftResult extends BaseResult {

    /**
     * prizeName : 指尖飞机
     * desc : 2000豆豆和指尖飞机
     * exec : 1
     * prizeId : 41
     * amount : 100
     * prizeType : svga
     * weight : 0
     */

    @SerializedName("gift")
    private Gift gift;
    /**
     * exec sits beside gift, not inside it, even though the sample above lists it among the prize
     * fields. It is returned as read, and nothing in this class interprets its values.
     */
    @SerializedName("exec")
    private int exec;

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public Gift getGift() {
        return gift;
    }

    public void setExec(int exec) {
        this.exec = exec;
    }

    public int getExec() {
        return exec;
    }

    /**
     * The fields match the keys in the sample above, plus prizePic, which the sample does not
     * show. Each value is stored as parsed, with no range or null check. The class is
     * Serializable, so a prize can be passed on as one object.
     */
    public static class Gift implements Serializable {
        @SerializedName("prizeName")
        private String prizeName;
        @SerializedName("desc")
        private String desc;
        @SerializedName("prizePic")
        private String prizePic;
        @SerializedName("prizeId")
        private int prizeId;
        @SerializedName("amount")
        private int amount;
        @SerializedName("prizeType")
        private String prizeType;
        /**
         * weight is carried as read; the sample shows 0, and nothing in this class uses it to
         * order or pick prizes.
         */
        @SerializedName("weight")
        private int weight;

        public void setPrizeType(String prizeType) {
            this.prizeType = prizeType;
        }

        public String getPrizeType() {
            return prizeType;
        }

        public void setPrizeId(int prizeId) {
            this.prizeId = prizeId;
        }

        public int getPrizeId() {
            return prizeId;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizePic(String prizePic) {
            this.prizePic = prizePic;
        }

        public String getPrizePic() {
            return prizePic;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return amount;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }
    }
}
