/*
 * Wraps one Data object in DataResult. Data holds three long totals under the same keys that each
 * BrokerStarsListResult entry uses.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrokerStarsTotalResult extends DataResult<BrokerStarsTotalResult.Data> {

    private static final long serialVersionUID = 7077891422343490332L;

    /**
     * Fields have only getters, so after parsing the totals are read-only to callers.
     */
    public static class Data implements Serializable  {
        
        private static final long serialVersionUID = 7382206546206818312L;

        @SerializedName("bean_total")
        private long mBeanTotal;

        @SerializedName("day_total")
        private long mDayTotal;
        
        @SerializedName("second_total")
        private long mSecondTotal;
        
        public long getSecondTotal() {
            return mSecondTotal;
        }

        public long getDayTotal() {
            return mDayTotal;
        }

        public long getBeanTotal() {
            return mBeanTotal;
        }
    }

}
