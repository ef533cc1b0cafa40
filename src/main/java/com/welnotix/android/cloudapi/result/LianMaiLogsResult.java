/*
 * Parses a lian mai history into total and win counts plus a list of per-session log entries.
 * getLogs() never returns null: when logs is null it returns a new empty list. The one-argument
 * overload getLogs(List) is what stores a list into the field. Each Data entry maps the opponent's
 * id, name and picture, both coin counts, the start timestamp, type, game and duration.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LianMaiLogsResult extends BaseResult {

    private static final long serialVersionUID = 3805223337923005402L;

    public int getLian_mai_count() {
        return lian_mai_count;
    }

    public void setLian_mai_count(int lian_mai_count) {
        this.lian_mai_count = lian_mai_count;
    }

    /**
     * Reads 0 when absent. This is the counterpart to win_count.
     */
    @SerializedName("lian_mai_count")
    private int lian_mai_count;

    public int getWin_count() {
        return win_count;
    }

    public void setWin_count(int win_count) {
        this.win_count = win_count;
    }

    @SerializedName("win_count")
    private int win_count;


    /**
     * When logs is null, each call returns a fresh empty ArrayList. Items added to that list are
     * not kept, so call getLogs(List) first when the list must persist.
     */
    public List<Data> getLogs() {

        return logs == null?new ArrayList<Data>():logs;
    }

    /**
     * Takes a list and assigns it to logs, acting as the setter despite its name. Passing null
     * makes the no-argument getLogs fall back to a new empty list again.
     */
    public void getLogs(List<Data> logs) {
        this.logs = logs;
    }

    @SerializedName("logs")
    private List<Data> logs;

    /**
     * One past session. Numeric fields read 0 when absent and strings read null.
     */
    public static class Data implements Serializable {
        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * The Java name pic differs from the JSON key "vs_pic_url", so rename the field and the
         * annotation separately.
         */
        @SerializedName("vs_pic_url")
        private String pic;

        public long getStart_timestamp() {
            return start_timestamp;
        }

        public void setStart_timestamp(long start_timestamp) {
            this.start_timestamp = start_timestamp;
        }

        /**
         * Long value. The unit is not given in this class.
         */
        @SerializedName("start_timestamp")
        private long start_timestamp;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @SerializedName("type")
        private String type;

        public String getGame() {
            return game;
        }

        public void setGame(String game) {
            this.game = game;
        }

        public long getVs_star_id() {
            return vs_star_id;
        }

        public void setVs_star_id(long vs_star_id) {
            this.vs_star_id = vs_star_id;
        }

        public String getVs_star_nick_name() {
            return vs_star_nick_name;
        }

        public void setVs_star_nick_name(String vs_star_nick_name) {
            this.vs_star_nick_name = vs_star_nick_name;
        }

        public int getVs_coin_count() {
            return vs_coin_count;
        }

        public void setVs_coin_count(int vs_coin_count) {
            this.vs_coin_count = vs_coin_count;
        }

        public int getCoin_count() {
            return coin_count;
        }

        public void setCoin_count(int coin_count) {
            this.coin_count = coin_count;
        }

        @SerializedName("game")
        private String game;

        @SerializedName("vs_star_id")
        private long vs_star_id;

        @SerializedName("vs_star_nick_name")
        private String vs_star_nick_name;

        /**
         * Int coin totals for the opponent, with coin_count below for this side. For example,
         * vs_coin_count 120 and coin_count 90 give a 30-coin gap.
         */
        @SerializedName("vs_coin_count")
        private int vs_coin_count;

        @SerializedName("coin_count")
        private int coin_count;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * Int value. The unit is not given in this class.
         */
        @SerializedName("duration")
        private int duration;
    }
}
