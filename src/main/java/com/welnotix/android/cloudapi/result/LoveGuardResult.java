/*
 * Reports a host's guard group state: member count, group intimacy, star level, guard-group level,
 * type and status codes, whether the group is open and whether the user belongs. Fields are
 * package-private and map to JSON by name, except membCount, which reads "group_member_count".
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class LoveGuardResult extends BaseResult {
    @SerializedName("group_member_count")
    Long membCount;
    /**
     * Read only through getCurrentLoveExp, which has no matching setter.
     */
    long group_intimate_value;
    int level; //星级等级
    String group_name;

    /**
     * Declared above its field; Java member order does not affect access or mapping.
     */
    public int getLove_group_level() {
        return love_group_level;
    }

    public void setLove_group_level(int love_group_level) {
        this.love_group_level = love_group_level;
    }

    int love_group_level; //守护团等级
    int type;  //上周是否白银
    int status;
    boolean exist_love_group; //主播甜蜜守护团开放状态
    boolean is_member; //用户是否为此主播粉丝团成员

    public long getCurrentLoveExp() {
        return group_intimate_value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Boolean getters use the get prefix here, not is, unlike the other love results.
     */
    public boolean getExist_love_group() {
        return exist_love_group;
    }

    public void setExist_love_group(boolean exist_love_group) {
        this.exist_love_group = exist_love_group;
    }

    public boolean getIs_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    /**
     * getName and setName wrap group_name.
     */
    public String getName() {
        return group_name;
    }

    public void setName(String group_name) {
        this.group_name = group_name;
    }

    public Long getMembCount() {
        return membCount;
    }

    public void setMembCount(Long membCount) {
        this.membCount = membCount;
    }
}
