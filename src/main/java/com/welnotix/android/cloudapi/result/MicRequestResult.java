/*
 * Holds a mic request answer for one room: whether it is allowed, the allowed and connected
 * counts, a follow flag, a current timestamp, and two lists of LianmaiV3UserInfo. It extends
 * BaseResult and adds no logic of its own.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class MicRequestResult extends BaseResult {
    private boolean allow;
    private int allow_count;
    /**
     * connected_count is stored apart from connected_list, so nothing here makes it equal that
     * list's size.
     */
    private int connected_count;
    private int room_id;
    private long current_timestamp;
    private boolean follow;
    /**
     * Both lists are returned as stored and stay null when their keys were absent; nothing creates
     * them lazily.
     */
    private List<LianmaiV3UserInfo> connected_list;
    private List<LianmaiV3UserInfo> invite_list;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public int getAllow_count() {
        return allow_count;
    }

    public void setAllow_count(int allow_count) {
        this.allow_count = allow_count;
    }

    public int getConnected_count() {
        return connected_count;
    }

    public void setConnected_count(int connected_count) {
        this.connected_count = connected_count;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }

    public void setCurrent_timestamp(long current_timestamp) {
        this.current_timestamp = current_timestamp;
    }

    public List<LianmaiV3UserInfo> getConnected_list() {
        return connected_list;
    }

    public void setConnected_list(List<LianmaiV3UserInfo> connected_list) {
        this.connected_list = connected_list;
    }

    public List<LianmaiV3UserInfo> getInvite_list() {
        return invite_list;
    }

    public void setInvite_list(List<LianmaiV3UserInfo> invite_list) {
        this.invite_list = invite_list;
    }
}
