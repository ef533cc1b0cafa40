/*
 * Holds one ranked user in a PK room: uid, picture, nickname and score, plus an optional mystic
 * override and two flags. When mystic is set, getPic and getNickname return its values instead of
 * the parsed ones.
 */
package com.welnotix.android.cloudapi.result.singlepk;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.MySticBean;

import java.io.Serializable;

public class SinglePkRankInfo implements Serializable {
    @SerializedName("uid")
    private long uid;
    @SerializedName("pic")
    private String pic;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("value")
    private long value;
    private MySticBean mystic;

    private boolean isMvp = false;
    private boolean isPlaceHolder;

    public MySticBean getMystic() {
        return mystic;
    }

    public void setMystic(MySticBean mystic) {
        this.mystic = mystic;
    }

    public boolean isMvp() {
        return isMvp;
    }

    public void setMvp(boolean mvp) {
        isMvp = mvp;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPic() {
        // A non-null mystic wins even if its own picture is null, and setPic has no visible effect
        // while mystic is set.
        if (mystic != null) {
            return mystic.getPic();
        }
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNickname() {
        if (mystic != null) {
            return mystic.getNickName();
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
