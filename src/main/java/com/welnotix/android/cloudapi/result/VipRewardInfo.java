/*
 * Read-only response model for a reward record: an integer status, a draw window given as two long
 * values, and a nested gift with URL, name, id and amount, each mapped from its JSON key.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class VipRewardInfo extends BaseResult implements Serializable {

    private int status;
    @SerializedName("draw_start_time")
    private long drawStartTime;
    @SerializedName("draw_end_time")
    private long drawEndTime;

    private GiftDTO gift;

    public int getStatus() {
        return status;
    }

    public long getDrawStartTime() {
        return drawStartTime;
    }

    public long getDrawEndTime() {
        return drawEndTime;
    }

    public GiftDTO getGift() {
        return gift;
    }

    public static class GiftDTO implements Serializable {
        private String url;
        private String name;
        /**
         * The id is a boxed Integer, so getId can return null when no value was set, unlike the
         * primitive fields, which read 0.
         */
        private Integer id;
        private String amount;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public Integer getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }
    }
}
