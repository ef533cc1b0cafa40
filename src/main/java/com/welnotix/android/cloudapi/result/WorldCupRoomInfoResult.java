/*
 * Holds a parsed response made of an amount, a rank string, start and end times kept as raw
 * strings, a status code, a star id, a team, a nickname and a team list. Every field has a plain
 * getter and setter with no conversion or validation.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class WorldCupRoomInfoResult extends BaseResult {


    @SerializedName("amount")
    private int amount;

    /**
     * The JSON key is rank, but the field and its accessors are named starRank.
     */
    @SerializedName("rank")
    private String starRank;

    @SerializedName("endTime")
    private String endTime;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("status")
    private int status;

    @SerializedName("starId")
    private int starId;

    @SerializedName("team")
    private String team;

    @SerializedName("nickname")
    private String nickname;

    /**
     * Declared as List<Object>, so Gson fills it with its generic types, such as LinkedTreeMap for
     * JSON objects and Double for numbers, rather than TeamInfo.
     */
    @SerializedName("teams")
    private List<Object> teams;


    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getStarRank() {
        return starRank;
    }

    public void setStarRank(String starRank) {
        this.starRank = starRank;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setTeams(List<Object> teams) {
        this.teams = teams;
    }

    public List<Object> getTeams() {
        return teams;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStarId(int starId) {
        this.starId = starId;
    }

    public int getStarId() {
        return starId;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getTeam() {
        return team;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing WorldCupRoomInfoResult; its
     * amount is a float, unlike the outer int amount, and with no annotations Gson would match its
     * fields to keys named rank, name and amount.
     */
    public class TeamInfo {

        private int rank;
        private String name;
        private float amount;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }
    }
}
