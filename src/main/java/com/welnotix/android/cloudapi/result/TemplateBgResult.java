/*
 * Maps three theme lists, under blackTheme, whiteTheme and mobileTheme, each holding pairs of
 * model and bgColor. It extends no base class, so it holds only these three lists.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TemplateBgResult implements Serializable {
    private static final long serialVersionUID = 4020314944756704971L;

    /**
     * Each list stays null rather than empty when its key is missing, so check it before
     * iterating.
     */
    @SerializedName("blackTheme")
    private List<ThemeBean> blackTheme;
    @SerializedName("whiteTheme")
    private List<ThemeBean> whiteTheme;
    @SerializedName("mobileTheme")
    private List<ThemeBean> mobileTheme;

    public List<ThemeBean> getBlackTheme() {
        return blackTheme;
    }

    public void setBlackTheme(List<ThemeBean> blackTheme) {
        this.blackTheme = blackTheme;
    }

    public List<ThemeBean> getWhiteTheme() {
        return whiteTheme;
    }

    public void setWhiteTheme(List<ThemeBean> whiteTheme) {
        this.whiteTheme = whiteTheme;
    }

    public List<ThemeBean> getMobileTheme() {
        return mobileTheme;
    }

    public void setMobileTheme(List<ThemeBean> mobileTheme) {
        this.mobileTheme = mobileTheme;
    }

    /**
     * One entry of a theme list; bgColor is kept as the raw string and model as the int read from
     * the JSON, and neither is parsed or checked here.
     */
    public static class ThemeBean implements Serializable {
        private static final long serialVersionUID = 6428398685467031969L;

        @SerializedName("model")
        private int model;
        @SerializedName("bgColor")
        private String bgColor;

        public int getModel() {
            return model;
        }

        public void setModel(int model) {
            this.model = model;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }
    }
}
