package com.welnotix.android.utils.constant;

/**
 * Ids the app hands to outside services (customer-service groups, one-tap login, Xiaomi sign-in,
 * anti-fraud) and the places a share can go. The service ids are not part of this source: each
 * is a placeholder, so those services answer as they do for an unknown app.
 */
public class KeyConfig {

    /** Customer-service groups: the main desk, the desk for anchors, the desk for guilds. */
    public static final String XIAONENG_GROUP_ID_MAIN = "kefu_group_main";
    public static final String XIAONENG_GROUP_ID_ZHUBO = "kefu_group_anchor";
    public static final String XIAONENG_GROUP_ID_GONGHUI = "kefu_group_guild";

    public static final String ONELOGIN_APP_KEY = "onelogin_app_key";
    public static final String ONEPASS_APP_ID = "onepass_app_id";
    public static final Long XIAO_MI_APP_ID = 0L;
    public static final String SHUMEI_ORGA = "shumei_organization";

    public enum ShareType {
        WECHAT, WECHAT_FRIENDS, QQ, QZONE, SINA_WEIBO, COPY_LINK, BROAD_CAST
    }
}
