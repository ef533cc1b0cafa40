/*
 * Serializable holder for status bar and navigation bar settings, with one plain getter and setter
 * per field. Nothing is validated or converted, so colors stay as the raw strings given. An unset
 * height reads 0 and an unset color reads null.
 */
package com.welnotix.android.hybrid.data;

import java.io.Serializable;

public class WebViewStatusBarV2Info implements Serializable {
    private String navBarColor; // 导航条颜色
    private int statusBarHeight; // 状态栏高度
    private boolean fillStatusBar; // 用户是否需要填充statusbar高度
    private String statusBarColor; // 状态栏颜色
    private boolean darkFont; // 状态栏深色字体

    public String getNavBarColor() {
        return navBarColor;
    }

    /**
     * Stored as given, with no format check.
     */
    public void setNavBarColor(String navBarColor) {
        this.navBarColor = navBarColor;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public boolean isFillStatusBar() {
        return fillStatusBar;
    }

    public void setFillStatusBar(boolean fillStatusBar) {
        this.fillStatusBar = fillStatusBar;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public boolean isDarkFont() {
        return darkFont;
    }

    public void setDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
    }
}
