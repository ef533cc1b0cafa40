/*
 * Holds one stored private message as a flat set of fields with plain getters and setters.
 * SerializedName annotations map camel-case fields such as beanCount and sendStatus to snake-case
 * keys, while the other fields carry no annotation. Nothing is computed or validated, so values
 * come back exactly as set.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A private message as the local message table keeps it: who (uid) wrote to whom (fid), its text or
 * card parts, and its send state (1 sent, -1 failed) and read state. Field names follow the table's
 * columns.
 */
public class LocalMessageResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * The row id is stored under the key _id with the Java name id. It is an int here, unlike the
     * long uid and fid.
     */
    @SerializedName("_id")
    private int id;
    /**
     * uid and fid are numeric user ids. The IM fields further down hold ids as strings, and
     * nothing in this class converts between the two.
     */
    private long uid;
    private long fid;
    /**
     * beanCount and spendCoin are longs mapped to bean_count and spend_coin. Both default to 0
     * when never set.
     */
    @SerializedName("bean_count")
    private long beanCount;
    @SerializedName("spend_coin")
    private long spendCoin;
    private String title;
    private String message;
    @SerializedName("link_url")
    private String linkUrl;
    private String avatar;
    private String cover;
    private String url;
    @SerializedName("from_name")
    private String fromName;
    /**
     * Kept as a plain int. The class does not limit it to the values its documentation names, so
     * any other stored number is read back unchanged.
     */
    @SerializedName("send_status")
    private int sendStatus;
    @SerializedName("read_status")
    private int readStatus;
    /**
     * Held as a long under time_stamp. The class attaches no unit to it and does no conversion.
     */
    @SerializedName("time_stamp")
    private long timeStamp;
    /**
     * seconds, tag, otherTag and type are plain ints with no named constants here, so their
     * meanings come from the code that sets them.
     */
    private int seconds;
    private int tag;
    @SerializedName("other_tag")
    private int otherTag;
    private int type;
    /** IM sender and conversation target of a message read back from the IM history */
    private String senderUserId;
    /**
     * targetId, like senderUserId, carries no SerializedName annotation, unlike the snake-case
     * fields above.
     */
    private String targetId;

    /**
     * Returns the int row id, which is 0 when never set and so cannot be told apart from a real
     * row 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getBeanCount() {
        return beanCount;
    }

    public void setBeanCount(long beanCount) {
        this.beanCount = beanCount;
    }

    public long getSpendCoin() {
        return spendCoin;
    }

    public void setSpendCoin(long spendCoin) {
        this.spendCoin = spendCoin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getOtherTag() {
        return otherTag;
    }

    public void setOtherTag(int otherTag) {
        this.otherTag = otherTag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
