/*
 * Holds a display config with a switch flag, a show level, a title and a list of nested user
 * entries. Each entry carries id, name and picture strings with plain accessors.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WXMaidInfo implements Serializable {

    /**
     * "switch" is a Java keyword, so the field takes another name and the annotation maps it;
     * isOpen is the only way to read it.
     */
    @SerializedName("switch")
    private boolean switchX;

    private int show_level;

    public boolean isOpen() {
        return switchX;
    }

    public int getShow_level() {
        return show_level;
    }

    public void setShow_level(int show_level) {
        this.show_level = show_level;
    }

    private String title;
    /**
     * No list is created by default, so getWx_users returns null whenever the key is missing.
     */
    private List<WxUsersBean> wx_users;

    public String getTitle() {
        return title;
    }

    public List<WxUsersBean> getWx_users() {
        return wx_users;
    }

    public void setWx_users(List<WxUsersBean> wx_users) {
        this.wx_users = wx_users;
    }

    public static class WxUsersBean implements Serializable {

        private String wx_id;
        private String wx_name;
        private String wx_pic;

        public String getWx_id() {
            return wx_id;
        }

        public void setWx_id(String wx_id) {
            this.wx_id = wx_id;
        }

        public String getWx_name() {
            return wx_name;
        }

        public void setWx_name(String wx_name) {
            this.wx_name = wx_name;
        }

        public String getWx_pic() {
            return wx_pic;
        }

        public void setWx_pic(String wx_pic) {
            this.wx_pic = wx_pic;
        }
    }
}
