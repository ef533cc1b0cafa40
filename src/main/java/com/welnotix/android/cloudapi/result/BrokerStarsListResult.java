/*
 * Describes a list of star entries by extending DataListResult with the nested Data type. Each
 * Data pairs identity strings with a Finance object, a Star holding a timestamp, three long totals
 * and a boolean mark. Data exposes only getters, so its values are fixed once parsed. Star is the
 * one type here with a setter.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Finance;

import java.io.Serializable;

public class BrokerStarsListResult extends DataListResult<BrokerStarsListResult.Data> {

    private static final long serialVersionUID = -155319837150187017L;

    public static class Data implements Serializable {
        
        private static final long serialVersionUID = -3234619495966497444L;

        @SerializedName("_id")
        private String mId;

        @SerializedName("pic")
        private String mPic;

        @SerializedName("nick_name")
        private String mNickName;
        
        @SerializedName("finance")
        private Finance mFinance;
        
        @SerializedName("star")
        private Star mStar;

        /**
         * The three totals are long, so sums above 2147483647, which would overflow an int, are
         * kept intact.
         */
        @SerializedName("bean_total")
        private long mBeanTotal;
        
        @SerializedName("day_total")
        private long mDayTotal;
        
        @SerializedName("second_total")
        private long mSecondTotal;
        
        /**
         * grey_mark arrives as a JSON boolean; a missing key leaves it false.
         */
        @SerializedName("grey_mark")
        private boolean mGreyMark;
        
        public String getId() {
            return mId;
        }

        public String getPic() {
            return mPic;
        }

        public String getNickName() {
            return mNickName;
        }

        public Finance getFinance() {
            return mFinance;
        }

        public Star getStar() {
            return mStar;
        }

        public long getSecondTotal() {
            return mSecondTotal;
        }

        public long getDayTotal() {
            return mDayTotal;
        }

        public long getBeanTotal() {
            return mBeanTotal;
        }
        
        public boolean getGreyMark() {
            return mGreyMark;
        }
    }
    
    /**
     * Star wraps a single timestamp and appears inside each Data under the "star" key; a missing
     * key leaves getStar returning null.
     */
    public static class Star implements Serializable {

        private static final long serialVersionUID = -4289528979209157645L;

        /**
         * Read straight from the key as a long; its unit is not fixed in this class.
         */
        @SerializedName("timestamp")
        private long mTimestamp;

        public long getTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(long timestamp) {
            mTimestamp = timestamp;
        }
    }
}
