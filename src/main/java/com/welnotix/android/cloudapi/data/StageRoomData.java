/*
 * Public fields for one stage room entry: room number, nickname, position index and game state
 * text.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * 开赛有惊喜
 */
public class StageRoomData implements Serializable {
    private static final long serialVersionUID = -5446391651100386555L;
    //房间号
    public long uid;
    //房间昵称
    public String nick_name;
    public int index;
    //房间游戏状态
    public String type;
}
