/*
 * Carries a ranking response as a map from string keys to lists of ranked users, on top of the
 * shared BaseResult fields. The map is created lazily, so readers can call getmRankMap without a
 * null check. Each User pairs fields parsed from JSON (id, nickname, avatar, score) with
 * client-side values for rank, placeholder and MVP state. Both classes render themselves as JSON
 * through JSONUtils in toString.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LianMaiRankResult extends BaseResult {

    public static String jsonString;
    private Map<String, ArrayList<User>> mRankMap;

    /**
     * Never returns null. If the field is unset or was set to null, an empty HashMap is stored and
     * returned, so entries a caller puts into it stay in this result.
     */
    public Map<String, ArrayList<User>> getmRankMap() {
        if (mRankMap == null) {
            mRankMap = new HashMap<>();
        }
        return mRankMap;
    }

    public void setmRankMap(Map<String, ArrayList<User>> mRankMap) {
        this.mRankMap = mRankMap;
    }

    public static class User implements Serializable {
        @SerializedName("user_id")
        private long user_id;
        @SerializedName("nick_name")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        private int rank = -1;

        public boolean isPlaceHolder() {
            return isPlaceHolder;
        }

        public void setPlaceHolder(boolean placeHolder) {
            isPlaceHolder = placeHolder;
        }

        private boolean isPlaceHolder = false;

        public boolean isMvp() {
            return isMvp;
        }

        public void setMvp(boolean mvp) {
            isMvp = mvp;
        }

        private boolean isMvp = false;

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        @SerializedName("score")
        private long score;

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public String toString() {
            return JSONUtils.toJsonString(this);
        }
    }

    @Override
    public String toString() {
        return JSONUtils.toJsonString(this);
    }
}
