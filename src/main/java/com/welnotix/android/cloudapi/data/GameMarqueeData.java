/*
 * Holds one game marquee message as Gson reads it: the sending user, text, reward, game name and
 * room id. Getters return fields unchanged, so a missing object or string key reads back as null
 * and a missing room_id as 0. Only the nested user's nickname gets conditional conversion. The
 * outer class does not implement Serializable; only the nested User does.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class GameMarqueeData {

    @SerializedName(value = "from") private User from;
    @SerializedName(value = "text") private String text;
    @SerializedName(value = "reward") private String reward;
    @SerializedName(value = "game_name") private String gameName;
    @SerializedName(value = "room_id") private long mRoomId;

    public User getFrom() {
        return from;
    }

    public  String getText() {
        return text;
    }

    public String getReward() {
        return reward;
    }

    public String getGameName() {
        return gameName;
    }

    public long getmRoomId(){
        return mRoomId;
    }

    public static class User implements Serializable {

        /**
         * Pins the serialized form of User; changing it stops User objects serialized earlier from
         * loading.
         */
        private static final long serialVersionUID = -6873353777023584931L;
        @SerializedName(value = "_id") private long mId;
        @SerializedName(value = "nick_name") private String mNickName;
        @SerializedName(value = "finance") private Finance mFinance;

        public long getId() {
            return mId;
        }

        public String getNickName() {
            // Returns null when nick_name was missing. Only names with a ';' after
            // the first character go through StringUtils.a; a leading ';' gives index 0 and the
            // name is returned unchanged.
            return mNickName != null && mNickName.indexOf(";") > 0 ? StringUtils.html2String(mNickName) : mNickName;
        }

        public Finance getFinance() {
            return mFinance;
        }
    }
}
