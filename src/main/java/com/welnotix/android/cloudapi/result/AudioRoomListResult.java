/*
 * Decodes a list of audio rooms from "items", one AudioRoom per entry. Besides fields bound to
 * JSON keys, AudioRoom has fields without @SerializedName that start with defaults (isLast, index,
 * currentSingSongName, roomType) and can be filled through setters. It also derives an audience
 * figure from the visitor count.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 视频直播间列表
 */
public class AudioRoomListResult  extends BaseResult {
    private static final long serialVersionUID = -203411420376052990L;

    /**
     *  直播间列表
     */
    @SerializedName("items")
    List<AudioRoom>mAudioRoomList;

    public List<AudioRoom> getmAudioRoomList() {
        return mAudioRoomList;
    }

    public void setmAudioRoomList(List<AudioRoom> mAudioRoomList) {
        this.mAudioRoomList = mAudioRoomList;
    }

    /**
     * Serializable so a single room can be handed over as one object.
     */
    public static class AudioRoom implements Serializable {

        //视频url地址
        @SerializedName("id")
        private String     id;

        /**
         * 用户头像
         */
        @SerializedName("pic_url")
        private String     pic_url;

        /**
         * 房间名
         */
        @SerializedName("live_title")
        private String live_title;

        /**
         * 公告
         */
        @SerializedName("notice")
        private String notice;

        /**
         *  直播状态
         */
        @SerializedName("chating")
        private boolean chating;

        /**
         *  直播给当前用户
         */
        @SerializedName("timestamp")
        private long timestamp;

        @SerializedName("nick_name")
        private String     nick_name;
        /**
         *  小于当天6点钟的开播次数
         */
        @SerializedName("v_type")
        private int mVtype;


        /**
         * A separate boolean from "chating"; both default to false when missing, and this class
         * does not relate one to the other.
         */
        @SerializedName("live_state")
        private boolean live_state;

        private boolean isLast = false;

        private int index = 0;

        private String currentSingSongName;

        public String getCurrentSingSongName() {
            return currentSingSongName;
        }

        public void setCurrentSingSongName(String currentSingSongName) {
            this.currentSingSongName = currentSingSongName;
        }

        //0:不是 1：音乐房 2：歌手房 3：ktv房间
        private int roomType = 0;

        public int getRoomType() {
            return roomType;
        }

        public void setRoomType(int roomType) {
            this.roomType = roomType;
        }

        /**
         *
         * 当前房间观众人数
         */
        @SerializedName("visiter_count")
        private int visiter_count;

        /**
         * Returns the unscaled count; getAudince_count returns the scaled one.
         */
        public int getVisiter_count() {
            return visiter_count;
        }

        public void setVisiter_count(int visiter_count) {
            this.visiter_count = visiter_count;
        }

        /**
         * starId 房主Id
         */
        @SerializedName("star_id")
        private long   star_id;

        /**
         * getmVtype and getVtype return the same field, the value decoded from "v_type".
         */
        public int getmVtype() {
            return mVtype;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setmVtype(int mVtype) {
            this.mVtype = mVtype;
        }

        public int getVtype() {
            return mVtype;
        }

        /**
         * Not tied to the room's position in mAudioRoomList; it holds only what setLast last
         * stored, false by default.
         */
        public boolean isLast() {
            return isLast;
        }

        public void setLast(boolean last) {
            isLast = last;
        }

        public boolean isLive_state() {
            return live_state;
        }

        public void setLive_state(boolean live_state) {
            this.live_state = live_state;
        }

        /**
         * Scales the stored visitor count by 68 instead of returning it: for visiter_count 5 it
         * returns 340. The int arithmetic overflows for counts above 31,580,641 (Integer.MAX_VALUE
         * / 68).
         */
        public int getAudince_count() {
            return 68 * visiter_count;
        }

        /**
         * Writes the raw argument into visiter_count, the same field setVisiter_count writes, so
         * setAudince_count(5) followed by getAudince_count() gives 340, while getVisiter_count()
         * gives 5.
         */
        public void setAudince_count(int visiter_count) {
            this.visiter_count = visiter_count;
        }

        public String getLive_title() {
            return live_title;
        }

        public void setLive_title(String live_title) {
            this.live_title = live_title;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public boolean isChating() {
            return chating;
        }

        public void setChating(boolean chating) {
            this.chating = chating;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getStar_id() {
            return star_id;
        }

        public void setStar_id(long star_id) {
            this.star_id = star_id;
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

    }
}
