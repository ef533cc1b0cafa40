/*
 * Holds a level and a senior flag. The fields are package-private, so code in the same package can
 * read them directly as well as through the accessors.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * 获取男/女人气榜/女神榜/豪气富豪榜是否需要变为入选爵位标志
 */
public class RankNobleInfo implements Serializable {

    int level;
    boolean senior;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSenior() {
        return senior;
    }

    public void setSenior(boolean senior) {
        this.senior = senior;
    }
}
