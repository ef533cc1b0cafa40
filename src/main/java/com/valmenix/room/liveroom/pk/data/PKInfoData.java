/*
 * Describes a PK session as decoded by Gson: per-anchor scores with their top users, the channels
 * involved, and a set of timestamps, ids and status values. Fields without @SerializedName are
 * matched to JSON keys of their own name. The three nested types are also Serializable, because
 * Java serialization of the outer object walks the lists and otherRoom and needs every reachable
 * element to be serializable.
 */
package com.valmenix.room.liveroom.pk.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PKInfoData implements Serializable {
    @SerializedName("anchorList")
    public List<AnchorListEntity> anchorList;
    @SerializedName("channels")
    public List<ChannelsEntity> channels;
    public int winStatus;
    public long pkStartTime;
    public long punishStartTime;
    public long punishEndTime;
    public ChannelsEntity otherRoom;
    public long endDuration;//PK结束时间
    public long connectSuccessTime;
    public int connectId;
    public int connectMicId;
    public int status;
    public String statusDes;
    public long uid;

    /**
     * One anchor's uid and score, together with the users listed in top.
     */
    public static class AnchorListEntity implements Serializable {
        @SerializedName("uid")
        public long uid;
        @SerializedName("score")
        public long score;
        public String avatar;
        @SerializedName("top")
        public List<AnchorUserEntity> top;
    }

    public static class ChannelsEntity implements Serializable {
        @SerializedName("channel")
        public String channel;
        @SerializedName("uid")
        public long uid;
        @SerializedName("nickname")
        public String nickname;
        public String avatar;

        public ChannelsEntity(long uid, String avatar) {
            this.uid = uid;
            this.nickname = nickname;
            this.avatar = avatar;
        }
    }

    public static class AnchorUserEntity implements Serializable {
        @SerializedName("uid")
        public long uid;
        @SerializedName("score")
        public long score;
        public String avatar;
        public int mvpFlag;
        public long value;
    }
}
