/*
 * Carries one event in a game's message queue, tagged by a type that is one of the three int
 * constants. The other fields hold what each kind of event may fill in. Only type is set at
 * construction; the rest stay null, 0 or false until setters fill them, so which fields matter
 * depends on the type the sender chose.
 */
package com.welnotix.android.cloudapi.data;

/**
 * 游戏队列中消息
 */

public class GameQueueMessage {

    public static final int HIT_MSG = 1;//打击消息
    public static final int GIFT_MSG = 2;//礼物消息
    public static final int MONSTER_DISMISS_MSG = 3;//怪物倒下消息
    private String userNickName;
    private String monsterNickName;
    /**
     * Kept as a String and not parsed or checked here.
     */
    private String hitNum;
    private int type;
    private boolean isCrit;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    private String giftName;

    public long getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(long giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * A long, like GiftCountInfo.Data.count.
     */
    private long giftCount;

    /**
     * The type is not checked against the constants; any int is stored.
     */
    public GameQueueMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getMonsterNickName() {
        return monsterNickName;
    }

    public void setMonsterNickName(String nickName) {
        this.monsterNickName = nickName;
    }

    public String getHitNum() {
        return hitNum;
    }

    public void setHitNum(String hitNum) {
        this.hitNum = hitNum;
    }

    public boolean isCrit() {
        return isCrit;
    }

    public void setCrit(boolean crit) {
        isCrit = crit;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Stays 0 until setMinute is called.
     */
    private int minute;
}
