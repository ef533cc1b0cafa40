/*
 * Holds the star shown in the go-live tip as one nested StarInfo (uid, nickname and picture) under
 * the JSON key star_info. Both classes are Serializable with a fixed serialVersionUID, so the
 * whole tip can be written and read back with Java serialization.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A followed star going live, for the tip the room shows.
 */
public class StarLiveOnTips implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("star_info")
    private StarInfo starInfo;

    public StarInfo getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(StarInfo starInfo) {
        this.starInfo = starInfo;
    }

    /**
     * This must itself be Serializable, because a non-transient field of a type that is not
     * Serializable would make serializing the outer tip fail.
     */
    public static class StarInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private long uid;
        private String nickname;
        private String pic;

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

    }

}
