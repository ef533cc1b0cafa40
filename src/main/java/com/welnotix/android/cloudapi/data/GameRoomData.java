package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the room game list setting: the game's id, with the local game's details attached
 * once matched by id.
 */
public class GameRoomData {

    @SerializedName("gameId")
    private int gameId;

    private transient GameDetailInfo gameInfo;

    public int getGameId() {
        return gameId;
    }

    public GameDetailInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameDetailInfo gameInfo) {
        this.gameInfo = gameInfo;
    }
}
