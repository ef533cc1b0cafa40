package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementing class must keep its own fields serializable as well.
 */
public interface LiveRoomInfo extends Serializable {

    boolean isGmRoom();

    /**
     * 获取明星头像URL
     *
     * @return 明星头像URL
     */
    String getLiveUserPic();

    /**
     * 获取明星用户名
     *
     * @return 明星用户名
     */
    String getLiveUserNickname();

    /**
     * 获取直播间ID
     *
     * @return 直播间ID
     */
    long getLiveRoomId();

}
