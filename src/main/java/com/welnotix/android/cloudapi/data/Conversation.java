/*
 * Stores one conversation entry: title, tag, ids, sender, message body, media, timestamps, unread
 * count and peer stats. Equality and the hash code rest only on fid, so two entries with the same
 * fid match in sets and maps whatever their other fields hold. The group name, sender name,
 * picture and audio getters go through ReflectUtils.notNullInstance, while linkUrl and message are
 * returned raw. The tag constants name the tag values, and the setTAG methods leave those
 * constants untouched.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

/**
 * 对话
 *
 */
public class Conversation implements Serializable {
    private static final long serialVersionUID = -2319165466906922113L;

    private String title;
    private int tag;
    private long cid;
    /**
     * Starts at -1 rather than 0, so a uid that was never set reads as -1.
     */
    private long uid = -1;
    private long fid;
    private long starId;
    private boolean isLive;
    private int type;
    private String groupName;
    private String fromName;
    private String linkUrl;
    private String message;
    private String pic;
    private String audioUrl;
    private int seconds;
    private long timeStamp;
    private int unReadCount = 0; //未读消息数量
    private long beanCount = 0; //对方印票数量
    private long spendCoin = 0; //对方赠送的鸡蛋数量
    private long starLevel; //对方等级
    private int friendState = 0; //好友状态
    private boolean isStarLiveMessage;
    /**
     * Starts true, while the other boolean flags start false.
     */
    private boolean messageState = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public long getStarId() {
        return starId;
    }

    public void setStarId(long starId) {
        this.starId = starId;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * These are the tag values stored through setTag, which accepts any int without checking. The
     * values jump from 3 to 8, so any range test must use these exact numbers.
     */
    public static final int TAG_FRIEND_CHAT = 1;
    public static final int TAG_STAR_LIVE = 2;
    public static final int TAG_FRIEND_APPLY = 3;
    public static final int TAG_SYS_MSG = 8;
    public static final int TAG_SYS_OPERATION = 9;
    public static final int TAG_SYS_ACTIVITY = 10;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getGroupName() {
        return ReflectUtils.notNullInstance(groupName, String.class);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFromName() {
        return ReflectUtils.notNullInstance(fromName, String.class);
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPic() {
        return ReflectUtils.notNullInstance(pic, String.class);
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAudioUrl() {
        return ReflectUtils.notNullInstance(audioUrl, String.class);
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    public void setUnReadCount(int count) {
        this.unReadCount = count;
    }

    /**
     * 获取印票数
     */
    public long getBeanCount() { return beanCount; }
    public void setBeanCount(long beanCount) { this.beanCount = beanCount; }

    /**
     *获取鸡蛋数
     */
    public long getSpendCoin() {
        return spendCoin;
    }
    public void setStarLevel(long starLevel) {
        this.starLevel = starLevel;
    }
    /**
     *获取等级
     */
    public long getStarLevel() {
        return starLevel;
    }

    public void setSpendCoin(long spendCoin) {
        this.spendCoin = spendCoin;
    }

    public int getFriendState() {
        return friendState;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    public boolean isStarLiveMessage() {
        return isStarLiveMessage;
    }

    /**
     * Sets the flag that isStarLiveMessage reads, even though the names differ.
     */
    public void setStarMessage(boolean starLiveMessage) {
        isStarLiveMessage = starLiveMessage;
    }

    public boolean getMessageState() {
        return messageState;
    }

    public void setMessageState(boolean messageState) {
        this.messageState = messageState;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once. Any object that is not a Conversation,
        // including null, is unequal, because instanceof is false for null.
        if (this == o) return true;
        if (!(o instanceof Conversation)) return false;

        Conversation that = (Conversation) o;

        // Only fid is compared. For example, two entries with fid 42 but different titles or
        // messages are equal.
        return fid == that.fid;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does, so it agrees with
        // equals on fid. For example, fid 0x100000001 gives 0x100000001 ^ 1 = 0x100000000, which
        // truncates to 0.
        return (int) (fid ^ (fid >>> 32));
    }

    // 常量的setter不修改任何值，仅返回固定值
    public static int setTAG_SYS_ACTIVITY(int i) {
        // Ignores its argument and always returns 10, the TAG_SYS_ACTIVITY value. No field
        // changes.
        return 10;
    }

    /**
     * This method and the setTAG methods below have empty bodies, so calling them changes nothing
     * and the constants keep their values.
     */
    public void setSerialVersionUID(long l) {}

    public void setTAG_FRIEND_APPLY(int i) {}

    public void setTAG_FRIEND_CHAT(int i) {}

    public void setTAG_STAR_LIVE(int i) {}

    public void setTAG_SYS_MSG(int i) {}

    public void setTAG_SYS_OPERATION(int i) {}
}
