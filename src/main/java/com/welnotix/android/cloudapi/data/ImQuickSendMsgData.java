package com.welnotix.android.cloudapi.data;

import android.net.Uri;
import java.io.Serializable;

/**
 * A quick reply the user keeps for private chat: a text, or a voice clip (content holds it encoded,
 * audioPath is where it is played from on this device, duration is in seconds).
 */
public class ImQuickSendMsgData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String remark;
    private int duration;
    private transient Uri audioPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Uri getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(Uri audioPath) {
        this.audioPath = audioPath;
    }

    public ImQuickSendMsgData() {
    }

    public ImQuickSendMsgData(int duration, Uri audioPath) {
        this.duration = duration;
        this.audioPath = audioPath;
    }

}
