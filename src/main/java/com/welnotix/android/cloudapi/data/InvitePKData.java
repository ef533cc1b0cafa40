package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * An invitation to a many-star PK (type 3 cancels it): who invites (uid, nickname) and whose PK room
 * the fight is in.
 */
public class InvitePKData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private long uid;
    private String nickname;
    private String pic;
    private long host_id;
    private String host_nickname;
    /** How the PK's stars were gathered (3: a multi-star random match). */
    private int member_source;
    /** Queue notice: groups waiting ahead, and the minutes to wait. */
    private int count;
    private int time;

    public int getMember_source() {
        return member_source;
    }

    public void setMember_source(int member_source) {
        this.member_source = member_source;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public long getHost_id() {
        return host_id;
    }

    public void setHost_id(long host_id) {
        this.host_id = host_id;
    }

    public String getHost_nickname() {
        return host_nickname;
    }

    public void setHost_nickname(String host_nickname) {
        this.host_nickname = host_nickname;
    }

}
