/*
 * Result describing a user's free-gift state: three flags read from renamed JSON keys, and a
 * nested FreeGiftStatus holding an amount and a StatusMap of eight int statuses. The two nested
 * getters pass their field and class to ReflectUtils.notNullInstance instead of returning the
 * field directly, while the flags are returned as stored. All three types are Serializable with
 * fixed serialVersionUID values.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class MyFreeGiftInfoResult extends BaseResult
{
    private static final long serialVersionUID = -228714521708769457L;

    @SerializedName("new_user")
    private boolean  isNewUser;       //是否是新用户
    @SerializedName("can_receive_follow")
    private boolean  isFollowReward;  //是否可以领取follow奖励
    @SerializedName("can_receive_speak")
    private boolean  isSpeak;         //是否可以领取speak奖励

    @SerializedName("my_free_gift")
    private FreeGiftStatus freeGiftStatus;//免费礼物状态

    /**
     * getStatusMap below uses the same helper, so a chain such as
     * getFreeGiftStatus().getStatusMap() passes through it at each level.
     */
    public FreeGiftStatus getFreeGiftStatus()
    {
        return ReflectUtils.notNullInstance(freeGiftStatus, FreeGiftStatus.class);
    }

    public boolean isNewUser()
    {
        return isNewUser;
    }


    public boolean isFollowReward()
    {
        return isFollowReward;
    }


    public boolean isSpeak()
    {
        return isSpeak;
    }

    public static class StatusMap implements Serializable
    {
        /**
         * A fixed value means Java serialization compatibility does not depend on the compiler's
         * computed default.
         */
        private static final long serialVersionUID = -8928045792242122759L;
        /**
         * Each key here matches its field name, so the annotations pin the JSON names even if the
         * fields are renamed.
         */
        @SerializedName("new_user_login_status")
        private int new_user_login_status;
        @SerializedName("login_status")
        private int login_status;
        @SerializedName("speak_status")
        private int speak_status;
        @SerializedName("follow_status")
        private int follow_status;
        @SerializedName("view_5mins_status")
        private int view_5mins_status;
        @SerializedName("view_10mins_status")
        private int view_10mins_status;
        @SerializedName("view_20mins_status")
        private int view_20mins_status;
        @SerializedName("view_30mins_status")
        private int view_30mins_status;


        //获取新用户登录状态
        public int getNewUserState()
        {
            return new_user_login_status;
        }

        //获得登录状态
        public int getLoginState()
        {
            return login_status;
        }

        //获取speak奖励状态
        public int getSpeakState()
        {
            return speak_status;
        }

        //获取follow奖励状态
        public int getFollowState()
        {
            return follow_status;
        }

        //获取观看5分钟奖励状态
        public int getTime5State()
        {
            return view_5mins_status;
        }

        //获取观看10分钟奖励状态
        public int getTime10State()
        {
            return view_10mins_status;
        }

        //获取观看20分钟奖励状态
        public int getTime20State()
        {
            return view_20mins_status;
        }

        //获取观看30分钟奖励状态
        public int getTime30State()
        {
            return view_30mins_status;
        }
    }

    public static class FreeGiftStatus implements Serializable
    {

        private static final long serialVersionUID = 7249257537768164599L;

        @SerializedName("amount")
        private int amount;

        @SerializedName("status_map")
        private StatusMap statusMap;

        public int getAmount()
        {
            return amount;
        }

        public StatusMap getStatusMap()
        {
            return ReflectUtils.notNullInstance(statusMap, StatusMap.class);
        }
    }
}
