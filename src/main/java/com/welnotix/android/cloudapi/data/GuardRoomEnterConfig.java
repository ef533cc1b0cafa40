/*
 * Holds room-entry display settings for three tiers, star, king and god, each a StarConfig with a
 * text background and an icon. The setters return this so calls can be chained, e.g. new
 * GuardRoomEnterConfig().setStar(a).setKing(b); a tier that is never set stays null.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GuardRoomEnterConfig implements Serializable {
    private StarConfig star;
    private StarConfig king;
    private StarConfig god;

    public StarConfig getStar() {
        return star;
    }

    public GuardRoomEnterConfig setStar(StarConfig star) {
        this.star = star;
        return this;
    }

    public StarConfig getKing() {
        return king;
    }

    public GuardRoomEnterConfig setKing(StarConfig king) {
        this.king = king;
        return this;
    }

    public StarConfig getGod() {
        return god;
    }

    public GuardRoomEnterConfig setGod(StarConfig god) {
        this.god = god;
        return this;
    }

    public static class StarConfig implements Serializable {
        /**
         * Maps the JSON key text_bg; icon has no annotation, so Gson matches it by its field name.
         */
        @SerializedName("text_bg")
        private String textBg;
        private String icon;

        public String getTextBg() {
            return textBg;
        }

        public StarConfig setTextBg(String textBg) {
            this.textBg = textBg;
            return this;
        }

        public String getIcon() {
            return icon;
        }

        public StarConfig setIcon(String icon) {
            this.icon = icon;
            return this;
        }
    }
}
