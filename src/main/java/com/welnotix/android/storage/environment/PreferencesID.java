/*
 * Names the keys used for stored app settings: theme, login tokens and users, page guides,
 * broadcast and gift message switches, and download details. Each constant carries a
 * notify-on-change flag, but every constant here uses the no-argument constructor, so the flag is
 * false for all of them.
 */
package com.welnotix.android.storage.environment;

public enum PreferencesID {

	//主题
	THEME,
	THEME_TRANSPARENT,
	THEME_SLIDE_BACK,
	THEME_WINDOW_OVERLAY,

	// 类存储
	ACCESS_TOKEN_OLD_KEY,
	ACCESS_TOKEN_KEY,
	USER_NAME_KEY,
	FAVORITE_STAR_ONLINE_HINT_KEY,
	PREVIOUS_CHECK_UPDATE_TIME_KEY,
	IS_NEED_UPDATE,
	LAST_CONNECT_SERVER_TYPE_KEY,
	LATEST_LOGIN_REQUEST_DATE,
	LOGIN_USERS_INFO,//已登录过的用户信息
	HAS_SHORTCUT,
	WIFI_TIP_DONE,//WiFi提醒

	AUTHORIZE_INFO,

	//页面引导提示
	SHOW_MAIN_PAGE_NEW_GUIDE,
	SHOW_LIVE_PAGE_NEW_GUIDE,

    //家族列表记录个数
    FAMILY_LIST_SIZE,

	/* 用户设置 begin */
	//设置-消息通知
	SHOW_BROADCAST_MARQUEE,// 直播广播消息
	SHOW_GIFT_MARQUEE,    // 礼物广播
	SHOW_ENTER_MESSAGE,   // 入场
	SEND_GIFT_MARQUEE,	 //赠送礼物展示礼物消息

	//滴答时间(毫秒)
	DAY_TIME_MILLS_KEY,

	DOWNLOAD_ID,

	DOWNLOAD_FILE_NAME,


	/* 用户设置 end */


	;

	// 设置是否要做实时更新发生变化
	private final boolean mNotifyChanged;

	private PreferencesID(boolean notify) {
		mNotifyChanged = notify;
	}

	private PreferencesID() {
		mNotifyChanged = false;
	}

	/**
	 * False for every constant declared above.
	 */
	public boolean isNotifyChanged() {
		return mNotifyChanged;
	}

}
