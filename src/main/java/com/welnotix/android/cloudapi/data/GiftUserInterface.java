/*
 * Describes a user who can receive a gift: an id, a picture, a nickname, a seat number, a host
 * flag, and a selection flag that setChecked changes for multi-recipient gifts.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public interface GiftUserInterface extends Serializable {


    long getGiftUserId();

    String getGiftUserPicUrl();

    String getGiftUserNickName();

    /**
     * 游戏房间礼物座位号
     */
    int getGiftSeat();

    /**
     * 当礼物为多人礼物时是否被选中
     */
    boolean isChecked();

    /**
     * true:主持人
     */
    boolean isHost();

    /**
     * 设置选中
     *
     * @param checked
     */
    void setChecked(boolean checked);

    void setGiftSeat(int giftSeat);
}
