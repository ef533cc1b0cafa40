package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * Someone on (or invited to) a room's audio mics: the user, their role (type), their state on the
 * mic and whether their microphone is muted (mic_mute 1).
 */
public class LianmaiV3UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long user_id;
    private String nick_name;
    private String pic_url;
    private String type;
    private int status;
    private int mic_mute;
    /** The name as the mic request and on-mic lists send it (key "nickname"). */
    private String nickname;
    /** When the user asked for the mic, and when the user went on the mic (ms). */
    private long timestamp;
    private long connected_timestamp;
    /** How long the user has been on the mic (ms); counted on the client, not sent. */
    private transient long micingDuration;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getConnected_timestamp() {
        return connected_timestamp;
    }

    public void setConnected_timestamp(long connected_timestamp) {
        this.connected_timestamp = connected_timestamp;
    }

    public long getMicingDuration() {
        return micingDuration;
    }

    public void setMicingDuration(long micingDuration) {
        this.micingDuration = micingDuration;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMic_mute() {
        return mic_mute;
    }

    public void setMic_mute(int mic_mute) {
        this.mic_mute = mic_mute;
    }

}
