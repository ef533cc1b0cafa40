/*
 * Describes one animation playback job. It holds the source URL and local save path, a tag for the
 * kind of event, the priority and play time, the screen area, the sender and receiver names and
 * avatars, the VIP flags, the text overlay and an optional festival payload. Each constructor
 * fills a different subset of these fields, and the rest keep their defaults: priority 0, playTime
 * 0, giftPlayArea 0, vapText empty, the other objects null. The getters for the URL, save path,
 * nick name, mount name and enter info go through ReflectUtils.notNullInstance. The head URL, vap
 * text and festival getters return the field as it is.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.util.ReflectUtils;

public class SwfInfo {
    private String url;
    private String savePath;
    private String nickName;
    private String enterInfo;
    private String mountName;//座驾名
    private String fromHeadUrl;//头像地址
    private String toHeadUrl;//头像地址
    private String fromNickName;//昵称
    private String toNickName;//昵称
    private int tag;
    /**
     * The default 0 equals PRIORITY_LOW.
     */
    private int priority = 0;
    private long playTime = 0;
    /**
     * The default 0 equals GIFT_PLAY_AREA_FULL.
     */
    private int giftPlayArea = 0;
    private Message.LiveFestivalFlash festivalFlash;
    private boolean vapStar;//是否vip明星
    private boolean vapUser;//是否vip用户

    /**
     * Values for tag that mark a gift, a room entrance or a preview.
     */
    public static int TAG_GIFT = 2;
    public static int TAG_ENTER_ROOM = 3;
    public static int TAG_PREVIEW = 4;

    /**
     * Values for priority.
     */
    public static int PRIORITY_LOW = 0;
    public static int PRIORITY_MIDDLE = 1;
    public static int PRIORITY_HEIGHT = 2;

    /**
     * Has the same value 1 as PRIORITY_MIDDLE, so a priority of 1 alone does not tell the two
     * apart.
     */
    public static int PRIORITY_ONE = 1; //播放优先级最高只播放一次
    /**
     * Starts as an empty string. Only the last constructor and setVapText change it.
     */
    private String vapText = "";// vap文字显示

    /**
     * An untyped payload, so callers must cast it back to the type they stored.
     */
    private Object extraObj;

    public static int GIFT_PLAY_AREA_FULL = 0;//全屏播放
    public static int GIFT_PLAY_AREA_TOP_HALF = 1;//上半部分播放
    public static int GIFT_PLAY_AREA_BOTTOM_HALF = 2;//下半部分播放

    public Object getExtraObj() {
        return extraObj;
    }

    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }

    public String getFromHeadUrl() {
        return fromHeadUrl;
    }

    public void setFromHeadUrl(String fromHeadUrl) {
        this.fromHeadUrl = fromHeadUrl;
    }

    public String getToHeadUrl() {
        return toHeadUrl;
    }

    public void setToHeadUrl(String toHeadUrl) {
        this.toHeadUrl = toHeadUrl;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    /**
     * Sets only the URL, save path and tag. Every other field keeps its default.
     */
    public SwfInfo(String url, String savePath, int tag) {
        this.url = url;
        this.savePath = savePath;
        this.tag = tag;
    }

    /**
     * Also sets the play area, which is expected to be one of the GIFT_PLAY_AREA values.
     */
    public SwfInfo(String url, String savePath, int tag, int giftPlayArea) {
        this.url = url;
        this.savePath = savePath;
        this.tag = tag;
        this.giftPlayArea = giftPlayArea;
    }

    /**
     * The only constructor that sets priority, playTime and festivalFlash.
     */
    public SwfInfo(String url, String savePath, int tag, int priority, long playTime, Message.LiveFestivalFlash festivalFlash) {
        this.url = url;
        this.savePath = savePath;
        this.tag = tag;
        this.priority = priority;
        this.playTime = playTime;
        this.festivalFlash = festivalFlash;

    }

    /**
     * Fills the entrance fields: nick name, enter info and mount name.
     */
    public SwfInfo(String url, String savePath, String nickName, String enterInfo, String mountName, int tag) {
        this.url = url;
        this.savePath = savePath;
        this.nickName = nickName;
        this.enterInfo = enterInfo;
        this.mountName = mountName;
        this.tag = tag;
    }

    /**
     * Adds the sender and receiver names, their avatars and the VIP flags to the entrance fields.
     * vapText stays empty.
     */
    public SwfInfo(String url, String savePath, String nickName, String enterInfo, String mountName, int tag, String fromHeadUrl, String toHeadUrl, String fromNickName, String toNickName, boolean vapStar, boolean vapUser) {
        this.url = url;
        this.savePath = savePath;
        this.nickName = nickName;
        this.enterInfo = enterInfo;
        this.mountName = mountName;
        this.tag = tag;
        this.fromHeadUrl = fromHeadUrl;
        this.toHeadUrl = toHeadUrl;
        this.fromNickName = fromNickName;
        this.toNickName = toNickName;
        this.vapStar = vapStar;
        this.vapUser = vapUser;
    }

    /**
     * Leaves nickName, enterInfo and mountName null. Their getters still pass the null through
     * ReflectUtils.notNullInstance.
     */
    public SwfInfo(String url, String savePath, int tag,
                   String fromHeadUrl, String toHeadUrl, String fromNickName, String toNickName, boolean vapStar, boolean vapUser, String vapText) {
        this.url = url;
        this.savePath = savePath;
        this.tag = tag;
        this.fromHeadUrl = fromHeadUrl;
        this.toHeadUrl = toHeadUrl;
        this.fromNickName = fromNickName;
        this.toNickName = toNickName;
        this.vapStar = vapStar;
        this.vapUser = vapUser;
        this.vapText = vapText;
    }

    public String getNickName() {
        // Passes the field through ReflectUtils.notNullInstance with String.class, unlike the head
        // URL and name getters above.
        return ReflectUtils.notNullInstance(nickName, String.class);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUrl() {
        return ReflectUtils.notNullInstance(url, String.class);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return ReflectUtils.notNullInstance(savePath, String.class);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Takes an int, which is widened into the long field.
     */
    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    /**
     * Returns null unless the festival constructor was used, since there is no setter for it.
     */
    public Message.LiveFestivalFlash getFestivalFlashMessage() {
        return festivalFlash;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getMountName() {
        return ReflectUtils.notNullInstance(mountName, String.class);
    }

    public void setMountName(String mountName) {
        this.mountName = mountName;
    }

    public String getEnterInfo() {
        return ReflectUtils.notNullInstance(enterInfo, String.class);
    }

    public void setEnterInfo(String enterInfo) {
        this.enterInfo = enterInfo;
    }

    /**
     * Returns the field as it is, so it is null if a caller set null.
     */
    public String getVapText() {
        return vapText;
    }

    public void setVapText(String vapText) {
        this.vapText = vapText;
    }

    public boolean isVapUser() {
        return vapUser;
    }

    public void setVapUser(boolean vapUser) {
        this.vapUser = vapUser;
    }

    public boolean isVapStar() {
        return vapStar;
    }

    public void setVapStar(boolean vapStar) {
        this.vapStar = vapStar;
    }

    public int getGiftPlayArea() {
        return giftPlayArea;
    }

    public void setGiftPlayArea(int giftPlayArea) {
        this.giftPlayArea = giftPlayArea;
    }
}
