/*
 * Describes a list result of photo-wall entries, extending DataListResult with the nested Data
 * class as its element type. Each Data holds one photo's picture and thumbnail addresses, title,
 * short link, praise count, timestamp and a flag, read from the response and changeable afterwards
 * through plain setters that do no checking.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A page of a star's photo wall.
 */
public class StarPhotoListResult extends DataListResult<StarPhotoListResult.Data> {

    /**
     * Kept fixed so that serialized copies stay readable after the class changes; altering it
     * makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The response key pic_url fills picUrl and short_url fills shortUrl; the annotation ties
         * each field to its key, so renaming the field does not change which key fills it.
         */
        @SerializedName("pic_url")
        private String picUrl;
        private String thumbnail;
        private String title;
        @SerializedName("short_url")
        private String shortUrl;
        private int praise;
        private long timestamp;
        private boolean addBut;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShortUrl() {
            return shortUrl;
        }

        public void setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
        }

        public int getPraise() {
            return praise;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public boolean isAddBut() {
            return addBut;
        }

        public void setAddBut(boolean addBut) {
            this.addBut = addBut;
        }

    }

}
