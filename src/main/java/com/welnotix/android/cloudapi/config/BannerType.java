/*
 * Maps banner placements to the numeric codes returned by getValue. The codes are neither
 * consecutive nor in declaration order, and this enum has no lookup from a code back to a
 * constant.
 */
package com.welnotix.android.cloudapi.config;

/**
 * 横幅Banner类型
 */
public enum BannerType {
    /** 首页 */
    MAIN(2),
    /** 贵族 */
    NOBLE(15),
    /**单人直播间头上的横幅 **/
    HOT_ACTIVITYS(3),
    IFLYTEK_AD(9),
    /** 星球 */
    STAR(10),
    /** 消息 */
    MESSAGE(11),
    /** 首页第一次广告 */
    HOME_TOP(12),
    /** 首页第二次广告 */
    HOME_CATEGOR(13);
    private final int mValue;

    private BannerType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
