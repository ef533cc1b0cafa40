/*
 * Holds ranking fields mapped from JSON, where the room_id key fills star_id and nickname fills
 * nickName. The nickname and picture URL getters fall back to values from LiveCommonData when
 * their field is empty. They store that fallback, so later calls return it without looking it up
 * again.
 */
package com.welnotix.android.sdk.lib.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.modules.live.LiveCommonData;

public class HourRankInfoResult extends BaseResult {
    private boolean drawable;
    private String stage;
    @SerializedName("room_id")
    private long star_id;
    /**
     * Starts as an empty string so the getter's fallback applies when the JSON has no such key. A
     * JSON null also counts as empty there.
     */
    @SerializedName("nickname")
    private String nickName = "";
    private long star_rank;
    private boolean room_star_show;
    private String app_pic_url = "";
    private boolean star_empty;

    public boolean isRoom_star_show() {
        return room_star_show;
    }

    public void setRoom_star_show(boolean room_star_show) {
        this.room_star_show = room_star_show;
    }

    public String getApp_pic_url() {
        // TextUtils.isEmpty treats both null and "" as empty. Once the field is filled from
        // LiveCommonData it is kept, so later changes there are not seen through this object.
        if(TextUtils.isEmpty(app_pic_url)){
            app_pic_url = LiveCommonData.getAppPicUrl();
        }
        return app_pic_url;
    }

    public void setApp_pic_url(String app_pic_url) {
        this.app_pic_url = app_pic_url;
    }

    public long getStar_id() {
        return star_id;
    }

    public void setStar_id(long star_id) {
        this.star_id = star_id;
    }

    public String getNickName() {
        if(TextUtils.isEmpty(nickName)){
            nickName = LiveCommonData.getStarName();
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getStar_rank() {
        return star_rank;
    }

    public void setStar_rank(long star_rank) {
        this.star_rank = star_rank;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public boolean isStar_empty() {
        return star_empty;
    }

    public void setStar_empty(boolean star_empty) {
        this.star_empty = star_empty;
    }
}
