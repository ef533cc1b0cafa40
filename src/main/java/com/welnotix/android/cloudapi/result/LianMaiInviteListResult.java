/*
 * List result built on DataListResult, with Data as the element type. Each Data describes one lian
 * mai invite entry: id, timestamp, topic, punish text, type, game, star id, name and picture,
 * invite and lian mai counts, a list of star ids, status and timeout_surplus. Every field is bound
 * by @SerializedName to a key of the same name. The nested Detail record uses the same style for
 * per-invite fields.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Inherits list handling from DataListResult, and the type argument fixes what each element parses
 * into.
 */
public class LianMaiInviteListResult extends DataListResult<LianMaiInviteListResult.Data> {

    /**
     * Fixed UID so serialized instances stay readable when the class is unchanged.
     */
    private static final long serialVersionUID = 3805223337923005402L;

    /**
     * Holds one invite entry. Int and long fields read 0 when a key is absent, and String and List
     * fields read null.
     */
    public static class Data implements Serializable {

        @SerializedName("id")
        private String id;

        /**
         * Long value. The unit is not given in this class.
         */
        @SerializedName("timestamp")
        private long timestamp;

        @SerializedName("topic")
        private String topic;

        @SerializedName("punish")
        private String punish;

        //PQ/lianmai
        @SerializedName("type")
        private String type;

        @SerializedName("game")
        private String game;

        public String getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getPunish() {
            return punish;
        }

        public void setPunish(String punish) {
            this.punish = punish;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGame() {
            return game;
        }

        public void setGame(String game) {
            this.game = game;
        }

        public void setId(String id) {
            this.id = id;
        }

        @SerializedName("star_id")
        private long star_id;

        @SerializedName("pic_url")
        private String pic_url;

        @SerializedName("nick_name")
        private String nick_name;

        /**
         * Number of invites. It reads 0 both when the count is zero and when the key is missing.
         */
        @SerializedName("invite_count")
        private int invite_count;

        @SerializedName("lian_mai_count")
        private int lian_mai_count;

        /**
         * Null when absent. Its elements are boxed Long, so a null array entry yields a null
         * element that throws if unboxed.
         */
        @SerializedName("star_ids")
        private List<Long> star_ids;

        public long getStar_id() {
            return star_id;
        }

        public void setStar_id(long star_id) {
            this.star_id = star_id;
        }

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

        public int getInvite_count() {
            return invite_count;
        }

        public void setInvite_count(int invite_count) {
            this.invite_count = invite_count;
        }

        public int getLian_mai_count() {
            return lian_mai_count;
        }

        public void setLian_mai_count(int lian_mai_count) {
            this.lian_mai_count = lian_mai_count;
        }

        public List<Long> getStar_ids() {
            return star_ids;
        }

        public void setStar_ids(List<Long> star_ids) {
            this.star_ids = star_ids;
        }

        /**
         * Int status that reads 0 when absent. Its values are not defined in this class.
         */
        @SerializedName("status")
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * Per-invite record keyed by invite_id, star_id, pic_url, nick_name, status, updated_at
         * and lian_mai_id.
         */
        public static class Detail implements Serializable {
            @SerializedName("invite_id")
            private long invite_id;

            @SerializedName("star_id")
            private long star_id;

            @SerializedName("pic_url")
            private String pic_url;

            @SerializedName("nick_name")
            private String nick_name;

            @SerializedName("status")
            private int status;

            @SerializedName("updated_at")
            private long updated_at;

            @SerializedName("lian_mai_id")
            private String lian_mai_id;
        }

        /**
         * Int that reads 0 when absent. The unit is not given in this class.
         */
        @SerializedName("timeout_surplus")
        private int timeout_surplus;

        public int getTimeout_surplus() {
            return timeout_surplus;
        }

        public void setTimeout_surplus(int timeout_surplus) {
            this.timeout_surplus = timeout_surplus;
        }
    }
}
