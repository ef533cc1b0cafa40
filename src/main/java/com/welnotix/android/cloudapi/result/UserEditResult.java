/*
 * Holds the reply to a profile edit as Gson parses it: two int flags at the top level, and a
 * nested Data with the picture address and nickname. A caller reads a flag, then takes the
 * matching value from getmData.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;

/**
 * The answer to a profile edit: the new values, and for a name or picture change whether it passed
 * (nickname_flag, pic_flag 0 or 1: accepted; others: under review or refused).
 */
public class UserEditResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * When the reply leaves out either flag, Gson keeps the Java default, so the getter returns 0.
     */
    @SerializedName("nickname_flag")
    private int nicknameFlag;
    @SerializedName("pic_flag")
    private int picFlag;
    /**
     * mData stays null when the reply has no data object, and getmData returns it without a guard.
     */
    @SerializedName("data")
    private Data mData;

    public int getNicknameFlag() {
        return nicknameFlag;
    }

    public void setNicknameFlag(int nicknameFlag) {
        this.nicknameFlag = nicknameFlag;
    }

    public int getPicFlag() {
        return picFlag;
    }

    public void setPicFlag(int picFlag) {
        this.picFlag = picFlag;
    }

    public Data getmData() {
        return mData;
    }

    public void setmData(Data mData) {
        this.mData = mData;
    }

    /**
     * Data's fields have no SerializedName, so Gson matches the keys pic_url and nick_name to the
     * field names. Renaming a field stops that key from being read.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String pic_url;
        private String nick_name;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

    }

}
