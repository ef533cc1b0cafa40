/*
 * Gson-filled settings for a new-user group prompt: an on/off switch, a display level, a title and
 * nested QQ group details, Serializable as a whole.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewUserGroup implements Serializable {
    private int show_level;
    private QQGroup qq_group;
    private String title;

    /**
     * switch is a Java keyword, so the JSON key maps onto switchOpen; a missing key leaves it
     * false.
     */
    @SerializedName("switch")
    private boolean switchOpen;

    public QQGroup getQqGroup() {
        return qq_group;
    }


    public boolean isOpen() {
        return switchOpen ;
    }


    public int getShow_level() {
        return show_level;
    }

    public void setShow_level(int show_level) {
        this.show_level = show_level;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Non-static inner class holding the group's name, number and picture, exposed through getters
     * only.
     */
    public class QQGroup implements Serializable{
        private String group_name;//QQ 名称
        private String group_number;//QQ 群号
        private String group_pic;//QQ 图片

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_number() {
            return group_number;
        }

        public String getGroup_pic() {
            return group_pic;
        }
    }
}
