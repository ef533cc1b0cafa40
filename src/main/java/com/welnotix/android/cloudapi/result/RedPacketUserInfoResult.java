/*
 * Holds the user's red-packet state, which Gson maps from the key in each @SerializedName. Every
 * field has a plain getter and setter, and there is no other logic. A key missing from the
 * response leaves the Java default: false, 0 or null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.math.BigDecimal;

public class RedPacketUserInfoResult extends BaseResult {
    @SerializedName("packet_full")
    private boolean packet_full;
    @SerializedName("friend_packet_count")
    private int friend_packet_count;
    /**
     * A plain int, changed only by parsing or by setFortune.
     */
    @SerializedName("fortune")
    private int fortune;
    /**
     * balance and spall are BigDecimal, so an absent key leaves them null rather than zero, unlike
     * the primitive fields; check for null before doing arithmetic.
     */
    @SerializedName("balance")
    private BigDecimal balance;
    @SerializedName("spall")
    private BigDecimal spall;


    /**
     * 可以签到
     */
    @SerializedName("can_daka")
    private boolean can_daka;

    /**
     * 微信是否绑定
     */
    @SerializedName("weixin_bind")
    private boolean weixin_bind;

    /**
     * 第一次说话
     */
    @SerializedName("first_spoken")
    private int first_spoken;

    /**
     * 第一次充值
     */
    @SerializedName("first_top_up")
    private int first_top_up;

    /**
     * 是否使用极验验证码
     */
    @SerializedName("enabled_geetest")
    private boolean enabled_geetest;

    /**
     * 新手引导第一步的状态 1为未开始 0为已完成
     */
    @SerializedName("novice_state")
    private int novice_state;

    /**
     * 0:没有关注明星
     * 1:已完成该任务
     * 2:待领取
     */
    @SerializedName("first_follow_star")
    private int first_follow_star;

    /**
     * 引导进入粉丝团
     * 0:没有关注任何明星
     * 1:已完成该任务
     * 2:待领取
     */
    @SerializedName("first_join_love_group")
    private int first_join_love_group;

    /**
     * Returns the code exactly as sent. The field note lists 0, 1 and 2, and nothing here rejects
     * other values.
     */
    public int getFirst_join_love_group() {
        return first_join_love_group;
    }

    public void setFirst_join_love_group(int first_join_love_group) {
        this.first_join_love_group = first_join_love_group;
    }

    /**
     * Raw code, returned as received; 0 is also the value when the key is absent.
     */
    public int getFirst_follow_star() {
        return first_follow_star;
    }

    public void setFirst_follow_star(int first_follow_star) {
        this.first_follow_star = first_follow_star;
    }

    /**
     * The sense is inverted: 1 means not started and 0 means done, so a missing key (default 0)
     * reads as completed.
     */
    public int getNovice_state() {
        return novice_state;
    }

    public void setNovice_state(int novice_state) {
        this.novice_state = novice_state;
    }

    /**
     * False both when the server sends false and when the key is absent.
     */
    public boolean isEnabled_geetest() {
        return enabled_geetest;
    }

    public void setEnabled_geetest(boolean enabled_geetest) {
        this.enabled_geetest = enabled_geetest;
    }

    public int getFirst_top_up() {
        return first_top_up;
    }

    public void setFirst_top_up(int first_top_up) {
        this.first_top_up = first_top_up;
    }

    public int getFirst_spoken() {
        return first_spoken;
    }

    public void setFirst_spoken(int first_spoken) {
        this.first_spoken = first_spoken;
    }

    public boolean isWeixin_bind() {
        return weixin_bind;
    }

    public void setWeixin_bind(boolean weixin_bind) {
        this.weixin_bind = weixin_bind;
    }

    /**
     * Raw flag, false when the key is absent; it is not checked against friend_packet_count.
     */
    public boolean isPacket_full() {
        return packet_full;
    }

    public void setPacket_full(boolean packet_full) {
        this.packet_full = packet_full;
    }

    public int getFriend_packet_count() {
        return friend_packet_count;
    }

    public void setFriend_packet_count(int friend_packet_count) {
        this.friend_packet_count = friend_packet_count;
    }

    public void setFortune(int fortune) {
        this.fortune = fortune;
    }

    public int getFortune() {
        return fortune;
    }


    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setSpall(BigDecimal spall) {
        this.spall = spall;
    }

    public BigDecimal getSpall() {
        return spall;
    }

    public void setCan_daka(boolean can_daka) {
        this.can_daka = can_daka;
    }

    /**
     * Named getCan_daka rather than isCan_daka, unlike the other boolean accessors in this class.
     */
    public boolean getCan_daka() {
        return can_daka;
    }

}
