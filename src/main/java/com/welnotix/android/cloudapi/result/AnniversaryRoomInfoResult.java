/*
 * Response for a head-to-head match between the user's room and a rival room. The payload under
 * "data" is parsed into the nested Data class. Data holds both sides' scores and points, the
 * rival's nickname and picture, the rival room id and live type, and an expires_in value. Every
 * field is filled by Gson. Only the room id and room type lack setters; the room type is turned
 * into a RoomType when it is read.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class AnniversaryRoomInfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -3261382876226060399L;

    /**
     * Gson leaves this null when the response has no data key, so callers of getData must handle
     * null.
     */
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    /**
     * Serializable like its outer class, so a serialized result carries its payload with it.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = -4080222420725846003L;

        @SerializedName("rival_nickname")
        private String rivalName;

        @SerializedName("rival_pic")
        private String rivalPic;

        @SerializedName("my_score")
        private int myScore;

        @SerializedName("rival_score")
        private int rivalScore;

        /**
         * Holds the expires_in value exactly as sent. getTime returns it without any unit
         * conversion.
         */
        @SerializedName("expires_in")
        private int  time;

        @SerializedName("my_point")
        private int myPoint;

        @SerializedName("rival_point")
        private int rivalPoint;

        /**
         * Despite its name, this is the rival's room id (rival_room_id). It has no setter, so only
         * parsing sets it.
         */
        @SerializedName("rival_room_id")
        private long mRoomId;

        /**
         * Stored as the raw integer from rival_live_type. getRoomType converts it when called.
         */
        @SerializedName("rival_live_type")
        private int roomType;

        public String getRivalName() {
            return rivalName;
        }

        public void setRivalName(String rivalName) {
            this.rivalName = rivalName;
        }

        public String getRivalPic() {
            return rivalPic;
        }

        public void setRivalPic(String rivalPic) {
            this.rivalPic = rivalPic;
        }

        public int getMyScore() {
            return myScore;
        }

        public void setMyScore(int myScore) {
            this.myScore = myScore;
        }

        public int getRivalScore() {
            return rivalScore;
        }

        public void setRivalScore(int rivalScore) {
            this.rivalScore = rivalScore;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getMyPoint() {
            return myPoint;
        }

        public void setMyPoint(int myPoint) {
            this.myPoint = myPoint;
        }

        public int getRivalPoint() {
            return rivalPoint;
        }

        public void setRivalPoint(int rivalPoint) {
            this.rivalPoint = rivalPoint;
        }

        public long getRoomId(){
            return mRoomId;
        }

        /**
         * The conversion runs on every call; an unknown value gives STAR.
         */
        public RoomType getRoomType() {
            return RoomType.valueOf(roomType);
        }
    }
}
