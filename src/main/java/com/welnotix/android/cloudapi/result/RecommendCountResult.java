/*
 * Holds a recommendation count reply whose data key parses into Data with an int count and a long
 * sec value. getData hands the field and Data.class to ReflectUtils.notNullInstance rather than
 * returning mData directly.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class RecommendCountResult extends BaseResult {

    private static final long serialVersionUID = 2930520080318255050L;

    @SerializedName("data")
    private Data mData;

    
    public Data getData() {
        return ReflectUtils.notNullInstance(mData,Data.class);
    }

    public static class Data implements Serializable {
     
        private static final long serialVersionUID = -3701944129473370941L;

        @SerializedName("count")
        private int mCount;
        
        /**
         * Held as long even though count is an int, so the two values use different numeric types.
         */
        @SerializedName("sec")
        private long mSecond;
        
        public int getCount() {
            return mCount;
        }

        public long getSecond() {
            return mSecond;
        }
        
        
    }
}
