// Stand-in for the Geetest OneLogin SDK's UserInterfaceStyle: status bar text style.
package com.geetest.onelogin.config;

public final class UserInterfaceStyle {
    public static final int UNSPECIFIED = 0;
    public static final int LIGHT = 1;
    public static final int DARK = 2;

    private UserInterfaceStyle() {
    }
}
