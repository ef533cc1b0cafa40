/*
 * A Gson-parsed chat message template. The top-level ints choose its category and layout, while
 * items holds the ordered pieces to render. Each ItemsBean is tagged by its type string and
 * carries text, colour, user data and optional OpenAct, OpenUrl, StarVip and mystic parts. items
 * starts as an empty ArrayList, so a message without "items" yields an empty list; an explicit
 * JSON null or setItems(null) still leaves it null. Java serialization of a template also needs
 * every StarVip and MySticBean it holds to be serializable.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.MySticBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A server-made chat message: pieces of text, user names, level and group marks and buttons that
 * open a page or an activity (type 0 plain; model and style pick its look; source 11 marks a
 * system notice; href is where a tap on the whole message goes).
 */
public class MessageTemplate implements Serializable {

    /**
     * Pinned at 1 so serialized templates survive compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These four ints are kept raw with no range checks; the meanings of their values live in the
     * code that renders the message.
     */
    private int type;
    private int source;
    private int model;
    private int style;
    /**
     * This is null when the message has no tap target for the whole text.
     */
    private String href;
    /** A source-20 runway message's certification; empty when it has none. */
    private String certificationType = "";
    /**
     * The empty default only holds when parsing does not set the field; a JSON null replaces it.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * The null check covers a JSON null or setCertificationType(null) replacing the initial empty
     * string, so callers never get null here.
     */
    public String getCertificationType() {
        return certificationType == null ? "" : certificationType;
    }

    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items changes this
     * message.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Accepts null, after which getItems returns null.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One piece of a message. Its type string tells the renderer which of the other fields apply,
     * and unused fields stay null, 0 or false.
     */
    public static class ItemsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String text;
        private String color;
        /**
         * The int colorType sits beside the string color, and both are passed through unchanged.
         */
        @SerializedName("color_type")
        private int colorType;
        @SerializedName("colourful_name")
        private boolean colourfulName;
        /**
         * There is no annotation, so the JSON key is "user_id", matching the field name.
         */
        private long user_id;
        private String img;
        @SerializedName("new_user")
        private boolean newUser;
        @SerializedName("super_new_user")
        private boolean superNewUser;
        /**
         * "group_level" is stored in groupLlevel; the getter and setter share the doubled-l
         * spelling, so callers must use it too.
         */
        @SerializedName("group_level")
        private int groupLlevel;
        @SerializedName("group_name")
        private String groupName;
        @SerializedName("guard_type")
        private int guardType;
        @SerializedName("open_act")
        private OpenAct openAct;
        @SerializedName("open_url")
        private OpenUrl openUrl;
        @SerializedName("star_vip")
        private StarVip starVip;
        /**
         * The key "mystic" fills mySticBean. It is null when the piece carries no mystic data.
         */
        @SerializedName("mystic")
        private MySticBean mySticBean;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getColorType() {
            return colorType;
        }

        public void setColorType(int colorType) {
            this.colorType = colorType;
        }

        public boolean isColourfulName() {
            return colourfulName;
        }

        public void setColourfulName(boolean colourfulName) {
            this.colourfulName = colourfulName;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        /**
         * This boolean getter uses the get prefix, unlike isSuperNewUser and isColourfulName, so
         * callers must use this exact name.
         */
        public boolean getNewUser() {
            return newUser;
        }

        public void setNewUser(boolean newUser) {
            this.newUser = newUser;
        }

        public boolean isSuperNewUser() {
            return superNewUser;
        }

        public void setSuperNewUser(boolean superNewUser) {
            this.superNewUser = superNewUser;
        }

        public int getGroupLlevel() {
            return groupLlevel;
        }

        public void setGroupLlevel(int groupLlevel) {
            this.groupLlevel = groupLlevel;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getGuardType() {
            return guardType;
        }

        public void setGuardType(int guardType) {
            this.guardType = guardType;
        }

        public OpenAct getOpenAct() {
            return openAct;
        }

        public void setOpenAct(OpenAct openAct) {
            this.openAct = openAct;
        }

        public OpenUrl getOpenUrl() {
            return openUrl;
        }

        public void setOpenUrl(OpenUrl openUrl) {
            this.openUrl = openUrl;
        }

        public StarVip getStarVip() {
            return starVip;
        }

        public void setStarVip(StarVip starVip) {
            this.starVip = starVip;
        }

        public MySticBean getMySticBean() {
            return mySticBean;
        }

        public void setMySticBean(MySticBean mySticBean) {
            this.mySticBean = mySticBean;
        }

        /** A button that switches to an in-app activity, named by act_key. */
        public static class OpenAct implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * The fields are public with no accessors, so callers read text and act_key directly;
             * either is null when absent.
             */
            public String text;
            public String act_key;
        }

        /** A button that opens a web page. */
        public static class OpenUrl implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * text and url are public and read directly, and are null when the JSON omits them.
             */
            public String text;
            public String url;
        }
    }

}
