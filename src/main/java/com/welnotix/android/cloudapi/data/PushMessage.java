package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * A push notification's payload: its event (system_live_open, system_linkurl, go_app, ...) and what the
 * event needs (the room and its live type, or a page's title and link).
 */
public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String event;
    public String room_id;
    public int live_type;
    public String title;
    public String link_url;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    /** The room the push opens, as the payload sends it. */
    public String getRoomId() {
        return room_id;
    }
}
