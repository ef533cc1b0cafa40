/*
 * Carries the response key "renderer_privileges" as an untyped Object and keeps one JSON string in
 * a static field shared by every instance. ItemInfo describes a single privilege item through
 * plain fields with getters and setters. Nothing in this class converts the untyped value into
 * ItemInfo objects.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class PrivilegeInfoResult extends BaseResult {

    /**
     * Static and public, so one value is shared by all instances, and any code may read or replace
     * it directly or through the accessors. Gson skips static fields, so parsing a response never
     * fills it.
     */
    public static String jsonString;

    public static String getJsonString() {
        return jsonString;
    }

    public static void setJsonString(String jsonString) {
        PrivilegeInfoResult.jsonString = jsonString;
    }

    /**
     * Declared as Object, so Gson builds generic structures: a JSON object becomes a Map, an array
     * a List and a number a Double. Readers must cast the value to match.
     */
    @SerializedName("renderer_privileges")
    private Object renderer_privileges;

    public void setPrivileges(Object renderer_privileges){
        this.renderer_privileges = renderer_privileges;
    }

    /**
     * Returns whatever Gson or setPrivileges stored, without conversion.
     */
    public Object getPrivileges() {
        return renderer_privileges;
    }

    public class ItemInfo {

        private int id;
        private String title;
        private String desc;
        private int order;
        private int status;
        private String icon_url;
        private int type;
        private String active_icon_url;
        /**
         * vip_required and my_own are booleans read through getVip_required and getMy_own, not
         * through is-prefixed getters.
         */
        private boolean vip_required;
        private int user_level_required;
        /**
         * version is a string, kept as received without parsing.
         */
        private String version;
        private String user_level_msg;
        private String tip_msg;
        private String vip_msg;
        private boolean my_own;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return this.title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return this.desc;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getOrder() {
            return this.order;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return this.status;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getIcon_url() {
            return this.icon_url;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setActive_icon_url(String active_icon_url) {
            this.active_icon_url = active_icon_url;
        }

        public String getActive_icon_url() {
            return this.active_icon_url;
        }

        public void setVip_required(boolean vip_required) {
            this.vip_required = vip_required;
        }

        public boolean getVip_required() {
            return this.vip_required;
        }

        public void setUser_level_required(int user_level_required) {
            this.user_level_required = user_level_required;
        }

        public int getUser_level_required() {
            return this.user_level_required;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return this.version;
        }

        public void setUser_level_msg(String user_level_msg) {
            this.user_level_msg = user_level_msg;
        }

        public String getUser_level_msg() {
            return this.user_level_msg;
        }

        public void setTip_msg(String tip_msg) {
            this.tip_msg = tip_msg;
        }

        public String getTip_msg() {
            return this.tip_msg;
        }

        public void setVip_msg(String vip_msg) {
            this.vip_msg = vip_msg;
        }

        public String getVip_msg() {
            return this.vip_msg;
        }

        public void setMy_own(boolean my_own) {
            this.my_own = my_own;
        }

        public boolean getMy_own() {
            return this.my_own;
        }

    }
}
