/*
 * Carries one audio room's state as decoded from a response: title, notice, live flag, owner id
 * and nickname, gift totals and a per-seat info map. Every member is a field with a getter and
 * setter, and no value is derived or checked here.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.Map;

/**
 * 视频直播间
 */
public class AudioRoomChatUserListResult extends BaseResult {
    private static final long serialVersionUID = -203411420376052990L;



    /**
     * The room id is kept as a String, while star_id below is a long.
     */
    @SerializedName("id")
    private String id;

    /**
     *  声波10分钟内上麦历史的id和头像, {1:[{pic_url:”12345678titi", _id:'12345678',stat:'1'},{pic_url:”12345678titi", _id:”12345678", stat:”0”}]','3':},4,5,6,7,8
     */
    @SerializedName("seat_info")
    private Map<Integer,Message.AudioRoomSeatInfo > mSeatInfo;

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
     * 用户头像
     */
    @SerializedName("pic_url")
    private String     pic_url;

    /**
     * 赠送用户总数,不包括商城用户
     */
    @SerializedName("send_gift_user_count")
    private int    send_gift_user_count;


    /**
     * totalSend 本房间收到礼物钻石总和
     */
    @SerializedName("receive_gift_total")
    private int receive_gift_total;



    /**
     * starId 房主Id
     */
    @SerializedName("star_id")
    private long   star_id;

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

    /**
     * Primitive fields such as chating read as false or 0 when their key is missing, because they
     * cannot hold null.
     */
    public boolean isChating() {
        return chating;
    }

    public void setChating(boolean chating) {
        this.chating = chating;
    }

    /**
     * The raw long from "timestamp"; no unit conversion is applied here.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getReceive_gift_total() {
        return receive_gift_total;
    }

    public void setReceive_gift_total(int receive_gift_total) {
        this.receive_gift_total = receive_gift_total;
    }

    public int getSend_gift_user_count() {
        return send_gift_user_count;
    }

    public void setSend_gift_user_count(int send_gift_user_count) {
        this.send_gift_user_count = send_gift_user_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0 when "star_id" was absent, since a long field cannot be null.
     */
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

    /**
     * Keys are seat numbers, which Gson parses from the JSON object's string keys into Integers.
     * This returns the field itself, so it is null when "seat_info" was missing;
     * AudioUserChatListResult.getmSeatInfo instead creates an empty map in that case.
     */
    public Map<Integer, Message.AudioRoomSeatInfo> getmSeatInfo() {
        return mSeatInfo;
    }

    public void setmSeatInfo(Map<Integer, Message.AudioRoomSeatInfo> mSeatInfo) {
        this.mSeatInfo = mSeatInfo;
    }
}
