/*
 * Wraps the "data" object of a game URL response; Gson fills its single gameurl string.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class GameUrlResult extends BaseResult implements Serializable {
    @SerializedName("data")
    private GameInfo mData;
    /**
     * Returns null when the response had no "data" key, because nothing here creates a default, so
     * check it before calling getGameurl.
     */
    public GameInfo getData() {
        return mData;
    }
    public void setData(GameInfo data) {
        this.mData = data;
    }

    public static class GameInfo implements Serializable{
        @SerializedName("gameurl")
        private String gameurl;

        public String getGameurl() {
            return gameurl;
        }

        public void setGameurl(String gameurl) {
            this.gameurl = gameurl;
        }

    }
}
