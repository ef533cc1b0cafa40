/*
 * Holds one user's status data as a BaseResult: level, expiry, user id and nickname, two flags,
 * counts, a date string and a nested Finance object. Each is exposed by a plain getter and setter.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * 用户尊贵状态
 */

public class NobleDetailResult extends BaseResult {
    long expire_at;
    int level;
    long uid;
    String nickname;
    boolean senior;
    boolean safeguarding;
    long count;
    /**
     * date is kept as the raw string from the response, and nothing here parses it.
     */
    String date;
    /**
     * Left null by Gson when the response has no finance object.
     */
    Finance finance;
    long needs;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(long expire_at) {
        this.expire_at = expire_at;
    }

    public boolean isSenior() {
        return senior;
    }

    public void setSenior(boolean senior) {
        this.senior = senior;
    }

    public boolean isSafeguarding() {
        return safeguarding;
    }

    public void setSafeguarding(boolean safeguarding) {
        this.safeguarding = safeguarding;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getNeeds() {
        return needs;
    }

    public void setNeeds(long needs) {
        this.needs = needs;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Finance getFinance() {
        return finance;
    }

    public void setFinance(Finance finance) {
        this.finance = finance;
    }

}
