/*
 * Result describing a multi-party match: an int type, timestamps in two nested holders, host and
 * star counts, and an invitation with room details and a member list. Most nested types expose
 * getters only, so their values come from deserialization. The doudizhu_match key is bound by
 * @SerializedName to a camelCase field, while the other fields rely on their own names matching
 * the keys.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class MutiPkInfo extends BaseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Starts at -1, so an object built by its constructor with no type set reads as -1 rather than
     * 0.
     */
    private int type = -1;
    private MatchInfo match_info;
    @SerializedName("doudizhu_match")
    private MatchTime douDizhuMatch;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MatchInfo getMatch_info() {
        return match_info;
    }

    public MatchTime getDoudizhuMatch() {
        return douDizhuMatch;
    }

    private int host_num;
    private int star_num;
    private InviteInfo invite_info;


    public int getHost_num() {
        return host_num;
    }

    public void setHost_num(int host_num) {
        this.host_num = host_num;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }

    public InviteInfo getInvite_info() {
        return invite_info;
    }

    public static class MatchInfo {
        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
    /**
     * Non-static inner class holding a boxed Long, so getTimestamp returns null when the key is
     * absent, unlike MatchInfo whose primitive long reads 0.
     */
    public class MatchTime{
        private Long timestamp;

        public Long getTimestamp() {
            return timestamp;
        }
    }
    /**
     * Invitation snapshot with getters only; members stays null if its key is missing, so callers
     * must check it before iterating.
     */
    public static class InviteInfo {
        private long uid;
        private String nickname;
        private int status;
        private long timestamp;
        private long room_id;
        private long self_assign_room_id;
        private List<StarInfo> members;
        private int member_source;
        private String room_name;
        private int host_round;
        private String host_pic_url;


        public long getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public int getStatus() {
            return status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getRoom_id() {
            return room_id;
        }

        public long getSelf_assign_room_id() {
            return self_assign_room_id;
        }

        public List<StarInfo> getMembers() {
            return members;
        }

        public int getMember_source() {
            return member_source;
        }

        public String getRoom_name() {
            return room_name;
        }

        public int getHost_round() {
            return host_round;
        }

        public String getHost_pic_url() {
            return host_pic_url;
        }
    }

    /**
     * Member entry whose uid is a String, unlike InviteInfo's long uid; setUid is its only setter.
     */
    public static class StarInfo {
        private String uid;
        private String pic_url;
        private String nickname;
        private long timestamp;
        private int index;

        public long getTimestamp() {
            return timestamp;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPic_url() {
            return pic_url;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Static accessor for this class's serialVersionUID constant, which is 1L.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
