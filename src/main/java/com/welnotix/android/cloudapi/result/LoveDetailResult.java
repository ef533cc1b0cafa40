/*
 * Holds a love group's detail for display: gift id and price, member count, group and nick names,
 * intimacy totals and progress, level, guard state, join time and a description. Fields without an
 * annotation take JSON keys spelled like the field names under Gson's default naming. timeStamp
 * and desc are bound to "join_group_time" and "describe" instead. There is no logic beyond
 * accessors, so a key missing from a response leaves its field at zero, false or null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class LoveDetailResult extends BaseResult {
    private String nick_name;
    /**
     * gift_id and gift_price have getters but no setters, so within this class only
     * deserialization fills them.
     */
    private  long gift_id;
    private  long gift_price;
    private int member_count;
    private String name;
    private long total_intimate_value;
    private int level;
    /**
     * intimate_value and next_intimate_value are longs, so integer arithmetic on them drops
     * fractions; the list and task results keep intimacy as floats.
     */
    private long intimate_value;
    private long next_intimate_value;
    private boolean is_guard;
    /**
     * guard_price is a float, unlike gift_price, which is a long, so a fractional price is kept
     * here but would be cut off there.
     */
    private float guard_price;
    /**
     * The response key join_group_time lands in timeStamp, so JSON readers and Java callers use
     * different names for the same value.
     */
    @SerializedName("join_group_time")
    private long timeStamp;
    /**
     * The response key describe lands in desc; getDesc and setDesc use the Java name.
     */
    @SerializedName("describe")
    private String desc;


    public long getGift_id() {
        return gift_id;
    }

    public long getGift_price() {
        return gift_price;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotal_intimate_value() {
        return total_intimate_value;
    }

    public void setTotal_intimate_value(long total_intimate_value) {
        this.total_intimate_value = total_intimate_value;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
    /**
     * is_member, exist_love_group and day_add_intimate_value sit between accessors, but mapping
     * goes by field name, so their position changes nothing.
     */
    private boolean is_member;

    /**
     * The getter keeps the field's is_ prefix, which gives the doubled name isIs_member.
     */
    public boolean isIs_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    private boolean exist_love_group;

    public boolean isExist_love_group() {
        return exist_love_group;
    }

    public void setExist_love_group(boolean exist_love_group) {
        this.exist_love_group = exist_love_group;
    }
    private long day_add_intimate_value;

    public long getDay_add_intimate_value() {
        return day_add_intimate_value;
    }

    public void setDay_add_intimate_value(long day_add_intimate_value) {
        this.day_add_intimate_value = day_add_intimate_value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getIntimate_value() {
        return intimate_value;
    }

    public void setIntimate_value(long intimate_value) {
        this.intimate_value = intimate_value;
    }

    public long getNext_intimate_value() {
        return next_intimate_value;
    }

    public void setNext_intimate_value(long next_intimate_value) {
        this.next_intimate_value = next_intimate_value;
    }

    public boolean isIs_guard() {
        return is_guard;
    }

    public void setIs_guard(boolean is_guard) {
        this.is_guard = is_guard;
    }

    public float getGuard_price() {
        return guard_price;
    }

    public void setGuard_price(float guard_price) {
        this.guard_price = guard_price;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


}
