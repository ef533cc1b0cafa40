/*
 * Pairs each private-chat shielding option with a type code from 1 to 5 in declaration order and a
 * display description. getType and getDesc read them back, and this enum has no lookup from a
 * code.
 */
package com.welnotix.android.cloudapi.config;

/**
 * 屏蔽直播间私聊类型
 */
public enum ShieldPrivateChatType {
    /** 屏蔽全部 */
    SHIELD_ALL(1, "屏蔽与所有人的私聊"),
    /** 屏蔽非主播 */
    SHIELD_WITHOUT_STAR(2, "屏蔽非主播的私聊"),
    /** 屏蔽五富及以下 */
    SHIELD_BELOW_FIVE_RICH(3, "屏蔽五富及以下用户的私聊"),
    /** 屏蔽举人及以下 */
    SHIELD_BELOW_PROVINCIAL_GRADUATE(4, "屏蔽举人及以下用户的私聊"),
    /** 屏蔽巡抚及以下 */
    SHIELD_BELOW_GRAND_COORDINATORS(5, "屏蔽巡抚及以下用户的私聊");

    /** 屏蔽类型 */
    private int mType;
    /** 屏蔽描述 */
    private String mDesc;

    ShieldPrivateChatType(int type, String desc) {
        this.mType = type;
        this.mDesc = desc;
    }

    public int getType() {
        return mType;
    }

    public String getDesc() {
        return mDesc;
    }
}
