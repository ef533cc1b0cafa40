package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Someone becoming a guard of the room's star, as the room announces it; the guard's gift is
 * guard_gift_id, or gift_id from older servers.
 */
public class GuardJoin implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String nickname;
    private String pic;
    private long guard_gift_id;
    @SerializedName("gift_id")
    private long giftId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getGuard_gift_id() {
        return guard_gift_id;
    }

    public void setGuard_gift_id(long guard_gift_id) {
        this.guard_gift_id = guard_gift_id;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

}
