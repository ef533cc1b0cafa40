/*
 * Describes a user's invite or queue state as returned by the server, on top of BaseResult. Nearly
 * every field has a plain getter and setter. Numeric fields read 0 when absent, while members
 * stays null unless it is set. room_id is a boxed Long, so it can be set to null.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;

public class InviteInfo extends BaseResult {

    /**
     * Boxed Long that starts at 0L, so unboxing fails only if null is set explicitly.
     */
    private Long room_id = 0L;

    /**
     * Read-only here, because member_source has no setter.
     */
    public int getMember_source() {
        return member_source;
    }

    //成员来源:1:房主后台 0:用户邀请
    private int member_source;
    //当前排队总数
    private int line_count;

    public int getLine_count() {
        return line_count;
    }

    public void setLine_count(int line_count) {
        this.line_count = line_count;
    }

    //排队时间
    private int line_time;

    public int getLine_time() {
        return line_time;
    }

    public void setLine_time(int line_time) {
        this.line_time = line_time;
    }

    /**
     * Remaining match time. The unit is not given in this class.
     */
    private int match_remain_time;

    public int getMatch_remain_time() {
        return match_remain_time;
    }

    public void setMatch_remain_time(int match_remain_time) {
        this.match_remain_time = match_remain_time;
    }

    //用户的UID
    private long uid;
    //状态1排队中2匹配中
    private int status;
    //时间戳
    private String timestamp;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(Long room_id) {
        this.room_id = room_id;
    }

    public ArrayList<InviteUser> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<InviteUser> members) {
        this.members = members;
    }

    /**
     * Null unless set or parsed, so callers should check it before iterating.
     */
    private ArrayList<InviteUser> members;
}
