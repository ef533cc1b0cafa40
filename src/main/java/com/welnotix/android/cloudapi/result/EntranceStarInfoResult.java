/*
 * List result whose "data" entries each describe a star: id, name, focus value, follower count,
 * cover image URL and video URL. Paging and the empty-list handling come from DataListResult. Data
 * is only a holder with getters and setters.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EntranceStarInfoResult extends DataListResult<EntranceStarInfoResult.Data> {
    private static final long serialVersionUID = -6353977813897638035L;

    /**
     * Data is a non-static inner class, so each instance belongs to an enclosing
     * EntranceStarInfoResult.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = -6748453072195106628L;

        @SerializedName("_id")
        private int mId;
        @SerializedName("name")
        private String mName;
        @SerializedName("focus")
        private int mFocus;
        /**
         * The JSON key is spelled "follwers". getFllowers and setFllowers read and write this
         * field, and the key must match the server's spelling for the count to be filled.
         */
        @SerializedName("follwers")
        private int mFllowers;
        @SerializedName("cover_url")
        private String mCoverUrl;
        @SerializedName("video_url")
        private String mVideoUrl;

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public int getFocus() {
            return mFocus;
        }

        public void setFocus(int focus) {
            this.mFocus = focus;
        }

        public int getFllowers() {
            return mFllowers;
        }

        public void setFllowers(int followers) {
            this.mFllowers = followers;
        }

        public String getCoverUrl() {
            return mCoverUrl;
        }

        public void setCoverUrl(String mCoverUrl) {
            this.mCoverUrl = mCoverUrl;
        }

        public String getVideoUrl() {
            return mVideoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.mVideoUrl = videoUrl;
        }
    }

}
