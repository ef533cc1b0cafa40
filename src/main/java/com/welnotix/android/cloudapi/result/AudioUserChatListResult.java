/*
 * Carries a multi-user audio chat's state from a response: owner id, name and picture, live flag,
 * gift totals, and a map from seat number to Message.AudioManyChat.AudioUser. Beyond plain
 * accessors, its only behavior is that getmSeatInfo never returns null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.HashMap;
import java.util.Map;

public class AudioUserChatListResult  extends BaseResult {
    private static final long serialVersionUID = -203411420376052990L;



    /**
     * The room id is kept as a String, while star_id below is a long.
     */
    @SerializedName("id")
    private String id;

    /**
     * 声波用户10分钟一次更新的 上麦id，头像地址, 麦上聊天数据{1:[{pic_url:”12345678titi", _id:'12345678'},{pic_url:”12345678titi", _id:”12345678"},
     3: ...,
     4: ...,
     5: ...,
     6: ...,
     7: ...}
     */
    @SerializedName("seat_info")
    private Map<Integer, Message.AudioManyChat.AudioUser> mSeatInfo;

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


    public boolean isChating() {
        return chating;
    }

    public void setChating(boolean chating) {
        this.chating = chating;
    }

    /**
     * The raw long from "timestamp"; no unit conversion is done.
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
     * Creates and stores an empty HashMap when the field is null. Callers can therefore iterate or
     * put without a null check, and their puts persist in this object.
     */
    public Map<Integer, Message.AudioManyChat.AudioUser> getmSeatInfo() {
        // This also covers an earlier setmSeatInfo(null): the next get replaces the null with a
        // fresh empty map, so entries from before are not restored.
        if(mSeatInfo  == null){
            mSeatInfo =  new HashMap<>();
        }
        return mSeatInfo;
    }

    /**
     * Stores the caller's map reference itself, so later changes made through either reference are
     * seen by both.
     */
    public void setmSeatInfo(Map<Integer, Message.AudioManyChat.AudioUser> mSeatInfo) {
        this.mSeatInfo = mSeatInfo;
    }
}
