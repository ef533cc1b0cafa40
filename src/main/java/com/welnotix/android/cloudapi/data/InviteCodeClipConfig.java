/*
 * Holds clipboard-reading settings for invite codes as a Serializable bean with plain accessors
 * and defaults set in field initializers. The default pattern is a lookbehind that captures each
 * run of characters after 【 up to the next 】. On "a【X1】b【Y2】" it finds "X1" and then "Y2", because
 * "b" follows 】 and so fails the lookbehind.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * 邀请码粘贴板配置信息实体
 */

public class InviteCodeClipConfig implements Serializable {

    //开关
    private boolean canRead = true;
    //可读取剪贴板最大长度
    private int maxReadLength = 500;
    //匹配正则表达式
    private String match_regex = "(?<=【)[^】]+";
    //正则表达式匹配后取List的下标
    private int arrayIndex = 1;

    public boolean isCanRead() {
        return canRead;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public int getMaxReadLength() {
        return maxReadLength;
    }

    public void setMaxReadLength(int maxReadLength) {
        this.maxReadLength = maxReadLength;
    }

    public String getMatch_regex() {
        return match_regex;
    }

    public void setMatch_regex(String match_regex) {
        this.match_regex = match_regex;
    }

    public int getArrayIndex() {
        return arrayIndex;
    }

    public void setArrayIndex(int arrayIndex) {
        this.arrayIndex = arrayIndex;
    }
}
