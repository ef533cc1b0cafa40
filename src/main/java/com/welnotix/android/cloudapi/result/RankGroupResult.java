/*
 * Describes one page of a ranking list whose entries are Data objects, each a user record parsed
 * by Gson and presented through the ChatUserInfo accessors it overrides. Data mixes server fields
 * (spend, VIP code, device, finance, group rank, level and intimacy, member count, live flag) with
 * spendRank and expenseType, which carry no SerializedName and are normally filled through their
 * setters. The getters shape raw values for display. Names pass through html2String, a missing
 * Finance becomes a fresh empty one, an unmatched VIP code maps to VipType.NONE, and intimacy is
 * formatted to one decimal place.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class RankGroupResult extends DataListResult<RankGroupResult.Data> {

    private static final long serialVersionUID = 8930572974345012195L;
    public static class Data extends ChatUserInfo implements Serializable {
        private static final long serialVersionUID = 4027382216426687110L;


        /**
         * _id backs the getId override, so this is the identity that ChatUserInfo callers see.
         */
        @SerializedName("_id")
        private long mId;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("coin_spend")
        private long mCoinSpend;

        @SerializedName("vip")
        private int mVip;

        @SerializedName("priv")
        private int mType;
        
        @SerializedName("s")
        private String mDeviceType;

        @SerializedName("finance")
        private Finance mFinance;
        
        @SerializedName("count")
        private long mCount;

        @SerializedName("rank")
        private int mLoveGroupRank;

        @SerializedName("level")
        private int mLoveGrouplevel;

        @SerializedName("intimate")
        private float mLoveGroupIntimate;
        
        /**
         * 个人贡献排名
         */
        private int spendRank;

        @SerializedName("member_count")
        private int mFansCount;

        @SerializedName("live")
        private boolean live;

        @Override
        public long getId() {
            return mId;
        }

        @Override
        public String getName() {
            // getName and getNickName return the same HTML-converted text. setNickName stores raw
            // text, which is converted again on every read.
            return StringUtils.html2String(mNickName);
        }

        public String getNickName() {
            return StringUtils.html2String(mNickName);
        }
        
        public void setNickName(String nickName) {
            this.mNickName = nickName;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public long getCoinSpend() {
            return mCoinSpend;
        }

        public void setCoinSpend(long coinSpend) {
            this.mCoinSpend = coinSpend;
        }

        public Finance getFinance() {        
            // Returns a new empty Finance when the field is null, so callers never get null. That
            // replacement is not stored, so changes made to it are lost.
            return mFinance == null ? new Finance() : mFinance;
        }

        @Override
        public VipType getVipType() {        
            // Linear scan that compares each VipType's getValue with the raw code. A code that no
            // constant carries falls through to NONE, while getVip still returns the raw number.
            for(VipType vip : VipType.values()){
                if(vip.getValue() == mVip){
                    return vip;
                }
            }
            return VipType.NONE;
        }
        
        public int getVip(){
            return mVip;
        }

        @Override
        public int getType() {        
            return mType;
        }
        
        public String getDeviceType() {
            return mDeviceType;
        }
        
        /**
         * Null until setExpenseType is called, because no SerializedName binds it.
         */
        private ExpenseType expenseType;
        
        public ExpenseType getExpenseType() {
            return expenseType;
        }

        public void setExpenseType(ExpenseType expenseType) {
            this.expenseType = expenseType;
        }
        
        public int getSpendRank() {
            return spendRank;
        }

        public void setSpendRank(int spendRank) {
            this.spendRank = spendRank;
        }
       
        /**
         * Returns the value parsed from the count key. It has no setter.
         */
        public long getCont(){
            return mCount;
        }

        public int getLoveGroupRank() {
            return mLoveGroupRank;
        }

        public int getLoveGrouplevel() {
            return mLoveGrouplevel;
        }

        public String getLoveGroupIntimate() {
            // Formats the float with the pattern 0.0. For example, 12.345f gives 12.3 and 7f gives
            // 7.0. The decimal separator follows the default locale.
            return new DecimalFormat("0.0").format(mLoveGroupIntimate);
        }
        
        public int getFansCount() {
            return mFansCount;
        }
        
        public boolean isLive() {
            return live;
        }
    }
}
