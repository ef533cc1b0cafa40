/*
 * Represents one guard entry read from JSON and presents it as a ChatUserInfo by mapping
 * getUserPic, getName and getLevel onto its own fields. The picture and finance getters pass
 * through ReflectUtils.notNullInstance, and the nickname passes through StringUtils.html2String
 * before it is returned. The level is not stored; getLevel works it out from the finance's total
 * coin spend on each call.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LevelUtils;

import java.io.Serializable;

public class Guard extends ChatUserInfo implements Serializable {
    /**
     * 守护数据项
     */

    private static final long serialVersionUID = 8215891757331020647L;

    public static final int RANK_DRAGON = 1;
    public static final int RANK_TIGER = 2;
    public static final int RANK_BIRD = 3;
    public static final int RANK_TORTOISE = 4;

    /**
     * JSON _id gives the record id, which is separate from user_id.
     */
    @SerializedName("_id")
    private long id;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("pic")
    private String pic;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("finance")
    private Finance finance;

    @SerializedName("curr_cost")
    private int currentCost;

    @SerializedName("rank")
    private int rank;// 1:龙 2:虎 3:雀 4:龟

    /**
     * Stored as an int; isLive treats only 1 as live, so 0, 2 or any other value reads as not
     * live.
     */
    @SerializedName("live")
    private int live;

    @SerializedName("last_rank")
    private int lastRank;

    /**
     * Returns the record's _id rather than user_id; getUserId returns the user id.
     */
    @Override
    public long getId() {
        return this.id;
    }

    public long getUserId() {
        return this.userId;
    }

    @Override
    public String getUserPic() {
        return getPic();
    }

    /**
     * The raw field may be null; this getter passes it through ReflectUtils.notNullInstance
     * instead of returning it directly.
     */
    public String getPic() {
        return ReflectUtils.notNullInstance(this.pic, String.class);
    }

    @Override
    public String getName() {
        return getNickName();
    }

    @Override
    public long getLevel() {
        // The level is derived from the total coin spend on each call. This reads the finance
        // through getFinance.
        return LevelUtils.getUserLevelInfo(getFinance().getCoinSpendTotal())
            .getLevel();
    }

    public String getNickName() {
        return StringUtils.html2String(nickName);
    }

    public Finance getFinance() {
        return ReflectUtils.notNullInstance(this.finance, Finance.class);
    }

    public int getCurrentCost() {
        return this.currentCost;
    }

    public int getRank() {
        return this.rank;
    }

    public boolean isLive() {
        return this.live == 1;
    }

    public int getLastRank() {
        return this.lastRank;
    }

}
