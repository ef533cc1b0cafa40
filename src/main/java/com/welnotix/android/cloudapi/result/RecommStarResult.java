/*
 * Wraps a popularity recommendation reply. ctime sits on the outer object, and the ranking details
 * sit in a nested Data parsed from the data key. Data exposes the current rank and count, the
 * leading star, and a derived remaining count.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * 推荐人气信息接口
 */
public class RecommStarResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = -6271609549561480935L;
    @SerializedName("ctime")
    private long mCreateTime;
    
    @SerializedName("data")
    private Data mData;
    
    public Data getData() {
        // Lazily creates and stores an empty Data when the key was absent. Later calls therefore
        // return the same instance, whose fields read as 0 or null.
        if(mData == null){
            mData = new Data();
        }
        return mData;
    }
    
    public static class Data implements Serializable{
        private static final long serialVersionUID = -1668912299260860242L;
        
        /**
         * 当前人气排名
         */
        @SerializedName("rank")
        private int mRank;
        
        /**
         *  距推荐到V1的秒数
         */
        @SerializedName("rest_time")
        private int mRestTime;
        
        /**
         *  推荐到V1的总数
         */
        @SerializedName("top_count")
        private int mTopCount;
        
        /**
         *  现有人气数
         */
        @SerializedName("count")
        private int mCount;
        
        /**
         * 人气排名靠前的明星
         */
        @SerializedName("top_star")
        private UserInfo mTopStar;

        public int getRank() {
            return mRank;
        }
        
        public int getCount() {
            return mCount;
        }
        
        /**
         * Null when top_star is missing from the response, since no default is substituted.
         */
        public UserInfo getTopStar() {
            return mTopStar;
        }    
        
        /**
         * Difference between top_count and count. For example, 500 and 320 give 180, and the
         * result turns negative once count passes top_count.
         */
        public int getNeedCount(){
            return mTopCount - mCount;
        }
    }
}
