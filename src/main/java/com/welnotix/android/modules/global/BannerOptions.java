/*
 * String keys for the extras that configure a banner or web page screen (URL, id, title, share and
 * help buttons, action bar, refresh and notify flags), plus a banner height and an action name for
 * opening a banner.
 */
package com.welnotix.android.modules.global;

/**
 *Banner一些参数设置类
 */
public class BannerOptions {

    public static final String INTENT_USE_H5TITLE = "user_h5_title";

    public static final String INTENT_CLICK_URL = "click_url";

    public static final String INTENT_ID = "id";

    public static final String INTENT_TITLE = "title";

    public static final String INTENT_HIDE_SHARE_BTN = "hide_share";

    public static final String FINISH = "finish";

    public static final String INTENT_REFRESH_NOT = "intent_refresh_not";

    public static final String INTENT_SHOW_NOTIFY = "intent_show_notify";

    public static final String INTENT_SHOW_ACTIONBAR = "show_action_bar";

    public static final String INTENT_SHOW_HELP_BTN = "show_help";

    public static final int BANNER_HEIGHT = 120;

    /**
     * Intent action string for requests to open a banner.
     */
    public static final String OPEN_BANNER_INTENT_ACTION = "com.remote.open.banner";
}
