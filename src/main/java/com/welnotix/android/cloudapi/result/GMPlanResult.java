/*
 * Holds a room's programme as a list of entries, plus the room's own name and picture. Every field
 * has a getter and a setter, except an entry's topic, which can only be read. Nothing here orders,
 * filters or checks the entries, so they come back exactly as they were parsed or set.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A room's programme of stars: who is on (status 2 while live), from when and for how long (seconds).
 */
public class GMPlanResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a result built without items reads as empty. setItems can still
     * store null, and getItems then returns that null unchanged.
     */
    private List<Items> items = new ArrayList<>();
    /** The GM room's own name and picture, shown while no star is on. */
    private String nick_name;
    /**
     * The room-level picture, kept apart from each entry's app_pic_url and pic_url. Setting one
     * never changes the others.
     */
    private String app_pic_url;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getApp_pic_url() {
        return app_pic_url;
    }

    public void setApp_pic_url(String app_pic_url) {
        this.app_pic_url = app_pic_url;
    }

    /**
     * Returns the stored list itself, so additions or removals through it change this result.
     */
    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items implements Serializable {

        private static final long serialVersionUID = 1L;

        private long star_id;
        private String nick_name;
        private String pic_url;
        private String app_pic_url;
        private int status;
        /**
         * start_time and keep_time are stored as sent. Nothing here converts or combines them, so
         * any arithmetic such as an end time is left to the caller.
         */
        private long start_time;
        private long keep_time;
        /** The plan's subject, shown as its title. */
        private String topic;

        /**
         * topic has no setter, so it comes only from parsing or deserialization.
         */
        public String getTopic() {
            return topic;
        }

        public long getStar_id() {
            return star_id;
        }

        public void setStar_id(long star_id) {
            this.star_id = star_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getApp_pic_url() {
            return app_pic_url;
        }

        public void setApp_pic_url(String app_pic_url) {
            this.app_pic_url = app_pic_url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getKeep_time() {
            return keep_time;
        }

        public void setKeep_time(long keep_time) {
            this.keep_time = keep_time;
        }

    }

}
