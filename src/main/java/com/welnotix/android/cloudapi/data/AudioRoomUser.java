/*
 * Holds one user entry parsed by Gson from the keys nickname, userid, vc, pic and mic_state, with
 * plain getters and setters and nothing derived. Unlike the other user models here, the user id
 * arrives as a String. Comparing it with numeric ids therefore needs a conversion first.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioRoomUser implements Serializable {
    private static final long serialVersionUID = -2864689024433827268L;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("userid")
    private String userid;
    @SerializedName("vc")
    private long vc;
    @SerializedName("pic")
    private String pic;
    @SerializedName("mic_state")
    private int mic_state;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public long getVc() {
        return vc;
    }

    public void setVc(long vc) {
        this.vc = vc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getMic_state() {
        return mic_state;
    }

    public void setMic_state(int mic_state) {
        this.mic_state = mic_state;
    }
}
