/*
 * Maps recharge levels to codes and display names. The ten constants carry the codes 0 to 9, so
 * LEVEL_n holds code n-1.
 */
package com.welnotix.android.cloudapi.config;

import java.io.Serializable;

/**
 * 用户充值等级
 */
public enum PayLevelType implements Serializable {

    LEVEL_1(0, "黑铁"),
    LEVEL_2(1, "青铜"),
    LEVEL_3(2, "白银"),
    LEVEL_4(3, "黄金"),
    LEVEL_5(4, "铂金"),
    LEVEL_6(5, "黑金"),
    LEVEL_7(6, "钻石V1"),
    LEVEL_8(7, "钻石V2"),
    LEVEL_9(8, "钻石V3"),
    LEVEL_10(9, "钻石V4");

    private int level;

    private String levelName;

    PayLevelType(int level, String levelName) {
        this.level = level;
        this.levelName = levelName;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    /**
     * Overloads the generated valueOf(String) with a linear search. valueOf(4) returns LEVEL_5,
     * while an unmatched code such as 10 or -1 falls back to LEVEL_1, which is the same result as
     * code 0.
     */
    public static PayLevelType valueOf(int value) {
        for (PayLevelType levelType : PayLevelType.values()) {
            if (levelType.getLevel() == value) {
                return levelType;
            }
        }
        return LEVEL_1;
    }
}
