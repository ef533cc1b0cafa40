package com.welnotix.android.cloudapi.data;

/**
 * Someone a gift can be sent to: the star, or a user on a mic seat (userSeat 100 is the host's seat).
 */
public class GiftUserInfo implements GiftUserInterface {

    private static final long serialVersionUID = 1L;

    private long userId;
    private String nickName;
    private String picUrl;
    private int userSeat;
    private boolean checked;
    /** The user is the host of a funny (multi-seat) room. */
    private boolean isFunnyHost;
    /** A party room's seat colour (0: none). */
    private int bgColor;
    /** Whether this party-room user sits on the boss seat (else a talent seat). */
    private boolean isBoos;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getUserSeat() {
        return userSeat;
    }

    public void setUserSeat(int userSeat) {
        this.userSeat = userSeat;
    }

    public boolean isFunnyHost() {
        return isFunnyHost;
    }

    public void setFunnyHost(boolean funnyHost) {
        isFunnyHost = funnyHost;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public long getGiftUserId() {
        return userId;
    }

    @Override
    public String getGiftUserPicUrl() {
        return picUrl;
    }

    @Override
    public String getGiftUserNickName() {
        return nickName;
    }

    @Override
    public int getGiftSeat() {
        return userSeat;
    }

    @Override
    public void setGiftSeat(int giftSeat) {
        userSeat = giftSeat;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isBoos() {
        return isBoos;
    }

    public void setBoos(boolean boos) {
        isBoos = boos;
    }

    @Override
    public boolean isHost() {
        return userSeat == 100;
    }
}
