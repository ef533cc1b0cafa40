/*
 * Gson maps the room info response: its "data" object carries the live type, the voice type and a
 * voice-live flag, each with a plain getter and setter. mData is null when the response has no
 * "data", and getmData returns it without a check.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class RoomInfoResult extends BaseResult {

    private static final long serialVersionUID = -1559431422033876585L;

    @SerializedName("data")
    private Data mData;

    public Data getmData() {
        return mData;
    }

    public void setmData(Data mData) {
        this.mData = mData;
    }

    /**
     * live_type and voice_type are raw int codes. An absent key leaves them 0 and leaves
     * voice_live false.
     */
    public static class Data implements Serializable{
        @SerializedName("live_type")
        private int live_type;

        @SerializedName("voice_type")
        private int voice_type;

        @SerializedName("voice_live")
        // 是否是语音直播
        private boolean voice_live;

        public boolean isVoice_live() {
            return voice_live;
        }

        public void setVoice_live(boolean voice_live) {
            this.voice_live = voice_live;
        }

        public int getVoice_type() {
            return voice_type;
        }

        public void setVoice_type(int voice_type) {
            this.voice_type = voice_type;
        }

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }
    }
}
