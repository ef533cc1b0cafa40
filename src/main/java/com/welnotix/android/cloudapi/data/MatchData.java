/*
 * A Serializable match card filled by Gson, with explicit keys match_id, pic_url and link_url;
 * title and process map by field name. The getters and setters store values as given and check
 * nothing. process stays 0 when the server omits it, which lies outside the stages 1 to 4.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A match shown on the plaza: its picture, title, link and stage (process 1 to 4).
 */
public class MatchData implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("match_id")
    private long matchId;
    private String title;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("link_url")
    private String linkUrl;
    /**
     * No validation is done, so any integer the server sends is kept as is.
     */
    private int process;

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

}
