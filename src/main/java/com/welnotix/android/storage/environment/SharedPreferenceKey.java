/*
 * Holds fixed key names as string constants and has no methods, state or logic. Most entries are
 * public static final String fields, so each is a compile-time constant that javac copies into any
 * class reading it, while a small group under the game heading lacks final and is read from the
 * field at run time. A nested interface groups the device-related keys. What identifies a key is
 * its string value, not its Java identifier, and many identifiers here differ from their values in
 * wording or case.
 */
package com.welnotix.android.storage.environment;

/**
 * Callers read every key as a static field and never need an instance. Renaming an identifier
 * leaves its value untouched, but editing a value produces a different key. String comparison in
 * Java is case-sensitive, so each value must be matched letter for letter. No two values in this
 * class are equal, and a new key should keep it that way, or two constants would address the same
 * entry.
 */
public class SharedPreferenceKey {
    /*******
     * 时间基准
     **********/
    public static final String A_DAY_TIME = "a_day_time";

    /**
     * The value repeats the identifier exactly, upper case included. Values elsewhere are mostly
     * lower snake case, so neither style can be assumed when searching for a key by its text.
     */
    public static final String LOW_SPACE_SHOW_DATA = "LOW_SPACE_SHOW_DATA";

    /**
     * These three values share the new_message_ prefix and differ only after it.
     */
    public static final String NEW_MESSAGE_NOTICE_VOICE = "new_message_notice_voice";
    public static final String NEW_MESSAGE_VIBRATE = "new_message_vibrate";
    public static final String NEW_MESSAGE_SYSTEM_NOTIFY = "new_message_system_notify";

    // 是否是首次登陆
    public static final String FIRST_TIME_LOGIN = "first_time_login";

    // 保存进直播间获取到的渠道ID
    public static final String CHANNEL_ID = "channel_id";

    public static final String HAS_CHANNEL_TOROOM = "HAS_CHANNEL_TOROOM";

    public static final String IS_EVERY_DAY_FIRST_LOGIN = "IS_EVERY_DAY_FIRST_LOGIN";

    // 是否已经进过直播间
    public static final String HAS_ENTER_LIVEROOM = "HAS_ENTER_LIVEROOM";

    // 是否送过礼
    public static final String HAS_SEND_GIFT_GUILD = "HAS_SEND_GIFT_GUILD";

    // 是否在H5上送过礼
    public static final String HAS_SEND_GIFT_GUILD_FROM_H5 = "HAS_SEND_GIFT_GUILD_FROM_H5";

    // 保存推送 client id
    public static final String ONE_PUSH_CLIENT_ID = "push_client_id";

    // 保存推送平台
    public static final String ONE__PUSH_CLIENT_PLATFORM = "one_push_client_platform";

    /**
     * The value must be kept exactly as spelled here, because any change of even one character
     * yields a new key and leaves data under the old one unread.
     */
    public static final String HAS_SHOW_OFFITIAL_TIP = "has_show_offitial_tip";

    // 上次更新检测时间
    public static final String PREVIOUS_CHECK_UPDATE_TIME_KEY = "previous_check_update_time";

    /**
     * The next value is this one with _FAV appended in upper case, so a prefix search on
     * is_first_entry_new_app would match both keys.
     */
    public static final String IS_FIRST_ENTRY_NEW_APP = "is_first_entry_new_app";
    public static final String IS_FIRST_ENTRY_NEW_APP_FAV = "is_first_entry_new_app_FAV";

    public static final String FIRST_USER_NO_LOGIN_CID = "first_user_no_login_cid";

    public static final String LAST_FREQUENT_LOGIN_TIME = "last_frequent_login_time";

    public static final String HASCLICK_HEATVIEW = "HASCLICK_HEATVIEW";

    // 发送礼物是否展示连击
    public static final String IS_SHOW_SEND_GIFT = "IS_SHOW_SEND_GIFT";

    // 是否点击展开送礼物
    public static final String IS_CLICK_GIFT = "is_click_gift";

    // 是否展开送礼物
    public static final String IS_SHOW_SEND_GIFT_DIALOG = "IS_SHOW_SEND_GIFT_DIALOG";

    // PK领取乱斗竞技场积分道具是否已点击提示
    public static final String PK_ARENA_SCORE_ROSE_TIP_SHOW = "PK_ARENA_SCORE_ROSE_TIP_SHOW";

    // 所有用户登陆信息
    public static final String LOGIN_USERS_INFO = "login_user_info";

    public static final String LOG_UPLOAD_DATAS = "log_upload_datas";

    public static final String HAS_CLICK_IM_LIVE_HEAD_ITEM = "HAS_CLICK_IM_LIVE_HEAD_ITEM";
    public static final String HAS_CLICK_STAR_HEAD_ITEM = "HAS_CLICK_STAR_HEAD_ITEM";

    public static final String THEME_SLIDEBACK = "theme_slideback";
    public static final String THEME_WINDOW_OVERLAY = "theme_window_overlay";

    public static final String GAME_GUIDE_PAGE = "GAME_GUIDE_PAGE";

    public static final String NEWUSER_TIPBUBBLE_SHOW = "NEWUSER_TIPBUBBLE_SHOW";

    public static final String IS_NEED_UPDATE = "is_need_update";

    public static final String RECOMMEND_FOR_YOU_IN_LIVE_IDS = "recommend_for_you_in_live_ids";

    public static final String STAR_DYNAMIC_FIRST_CLOASE = "star_dynamic_first_cloase";

    /**
     * This value is one of the plainer lower-case strings, which makes it easy to collide with
     * when adding similar keys such as an update or patch version.
     */
    public static final String INSTALL_VERSION = "install_version";  //安装的版本

    public static final String HUAWEI_APK = "huawei_apk";
    public static final String ROCKET_DOWN_URL = "rocket_down_url";
    public static final String GAME_DOWN_URL = "game_down_url";  //游戏升级apk url的存储

    public static final String TINKER_DOWN_ERROR = "tinker_down_error";
    public static final String TINKER_ERROR_ID = "tinker_error_id";

    /**
     * The identifier ends in PATCHINFO but the value ends in PATCH_VERSION. Code that searches
     * stored keys by text must use the value, not the identifier.
     */
    public static final String SOPHIX_LOCAL_PATCHINFO = "SOPHIX_LOCAL_PATCH_VERSION";

    /**
     * The five DEBUG_UTILS keys use values equal to their identifiers. Because they are
     * compile-time constants, a changed value reaches only callers that are recompiled, since each
     * caller holds its own copy of the string.
     */
    public static final String DEBUG_UTILS_CONFIG_OPEN_FEED_TEST = "DEBUG_UTILS_CONFIG_OPEN_FEED_TEST";
    public static final String DEBUG_UTILS_CONFIG_OPEN_BITMAP_TEST = "DEBUG_UTILS_CONFIG_OPEN_BITMAP_TEST";
    public static final String DEBUG_UTILS_CONFIG_SENSOR_LOG = "DEBUG_UTILS_CONFIG_SENSOR_LOG";
    public static final String DEBUG_UTILS_CONFIG_TEST_PAY = "DEBUG_UTILS_CONFIG_TEST_PAY";
    public static final String DEBUG_UTILS_LEAKCANARY = "DEBUG_UTILS_LEAKCANARY";
    /**
     * The value mixes cases as agreement_Version. A lookup spelled agreement_version would be a
     * different, empty key.
     */
    public static final String AGREEMENT_VERSION = "agreement_Version";

    /**
     * The six effect keys all end their values in _on and differ only in the leading word.
     */
    public static final String MOUNT_EFFECT_ON = "mount_effect_on";
    public static final String FEEDICON_EFFECT_ON = "feedicon_effect_on";
    public static final String FEEDBUDDLE_EFFECT_ON = "feedbuddle_effect_on";
    public static final String COLORNAME_EFFECT_ON = "colorname_effect_on";
    public static final String GIFT_EFFECT_ON = "gift_effect_on";
    public static final String GIFT_RAM_ON = "gift_ram_on";

    public static final String MYSTIC_SENDGIFT_TIP = "mystic_sendgift_tip";
    public static final String MYSTIC_GUIDE_HASDOWN = "mystic_guide_hasdown";

    public static final String STAR_AGREE_CHECK = "star_agree_check";//是否已阅读主播签约协议

    public static final String GAME_FIGHT_GUIDE = "game_fight_guide";// 游戏对战入口指引第一次显示
    public static final String GAME_FIGHT_EXIT = "game_fight_exit";// 游戏对战退出单机 次数保存

    public static final String GAME_FIGHT_ALARM = "game_fight_alarm";//游戏安装 闹钟设置

    public static final String GAME_OPTIMIZATION_SWITCH = "game_optimization_switch";//游戏加速开关

    public static final String GAME_LUCK_NUM = "game_luck_num";
    public static final String GAME_TIPS_SHOW = "game_tips_show";

    /**
     * 礼物消息定义
     */
    public static final String SEND_GIFT_MARQUEE = "send_gift_marquee";
    /**
     * This value differs from send_gift_marquee above by the SET_ prefix and by case, so the two
     * are separate keys.
     */
    public static final String SET_SEND_GIFT_MARQUEE = "SET_SEND_GIFT_MARQUEE";
    /**
     * 礼物序号
     */
    public static final String BACKUP_SEND_GIFT_ID = "send_gift_id";
    /**
     * The BACKUP_ prefix exists only in the identifiers. The values start with send_, and the
     * category values also drop the word gift, as in send_category_id and send_mobile_category_id.
     */
    public static final String BACKUP_SEND_GIFT_CATEGORY_ID = "send_category_id";
    public static final String BACKUP_SEND_GIFT_COUNT = "send_gift_count";
    public static final String BACKUP_SEND_MOBILE_GIFT_ID = "send_mobile_gift_id";
    public static final String BACKUP_SEND_MOBILE_GIFT_CATEGORY_ID = "send_mobile_category_id";

    /**
     * Unlike PREVIOUS_CHECK_UPDATE_TIME_KEY, whose value omits _key, this value keeps the _key
     * suffix. A value cannot be derived from its identifier by rule.
     */
    public static final String DAY_TIME_MILLS_KEY = "day_time_mills_key";

    public static final String CONNECTION_TIMEOUT = "connection_timeout";

    public static final String AUTHORIZE_INFO = "authorize_info";

    public static final String HAS_SHOW_PK_WISH = "HAS_SHOW_PK_WISH";


    /**
     * 软键盘显示高度
     */
    public static final String KEYBOARD_SHOW_HEIGHT = "keyboard_show_height";

    /**
     * Pairs with keyboard_show_height above; the two values differ only in show versus hide.
     */
    public static final String KEYBOARD_HIDE_HEIGHT = "keyboard_hide_height";

    /**
     * 是否已请求权限
     */
    public static final String LAUNCH_HAS_REQUEST_PERMISSION = "LAUNCH_HAS_REQUEST_PERMISSION";
    /**
     * The identifier starts with LAUNCH_ but the value starts with MAIN_, so the value does not
     * share the prefix of LAUNCH_HAS_REQUEST_PERMISSION above.
     */
    public static final String LAUNCH_HAS_REQUEST_PERMISSION_TIME = "MAIN_HAS_REQUEST_PERMISSION_TIME";

    /**
     * 低频用户不再提醒按钮是否选中
     */
    public static final String NEWUSER_LEAVE_DIALOG_CHECKNEVERTIP = "NEWUSER_LEAVE_DIALOG_CHECKNEVERTIP";
    /**
     * 低频用户弹框显示时间
     */
    public static final String NEWUSER_LEAVE_DIALOG_SHOWTIME = "NEWUSER_LEAVE_DIALOG_SHOWTIME";

    /**
     * Value and identifier are identical, including the OLD_UER spelling, which the NEW_UER keys
     * below share.
     */
    public static final String OLD_UER_LEAVE_DIALOG_SHOW_TIME = "OLD_UER_LEAVE_DIALOG_SHOW_TIME";

    /**
     * The identifier says DATE while the value says time. Only the value,
     * latest_login_request_time, matters for lookups.
     */
    public static final String LATEST_LOGIN_REQUEST_DATE = "latest_login_request_time";

    public static final String HAS_OPEN_PRIVATE_PUSH = "HAS_OPEN_PRIVATE_PUSH";

    /**
     * 关注按钮首次显示弹框提示 保存
     */
    public static final String FOLLOW_SHOW_GUIDE_RECORD = "FOLLOW_SHOW_GUIDE_RECORD";

    /**
     * 主播房间id 分享记录
     */
    public static final String STAR_ROOM_ID_SHARE_RECORD = "star_room_id_share_record";

    /**
     * 返回受益提示记录
     */
    public static final String RECALLBACK_DIALOG_SHOWTIME = "RECALLBACK_DIALOG_SHOWTIME";

    public static final String BROKER_LIST_VIEW_SPREDED = "broker_list_view_spreded";

    public static final String LUCK_GIFT_GUIDE_COMPLETE = "LUCK_GIFT_GUIDE_COMPLETE";

    /**
     * 新用户离开弹框显示时间
     */
    public static final String NEW_UER_LEAVE_DIALOG_SHOW_TIME = "NEW_UER_LEAVE_DIALOG_SHOW_TIME";
    /**
     * The _2 suffix makes this key independent of NEW_UER_LEAVE_DIALOG_SHOW_TIME; writing one
     * never changes the other.
     */
    public static final String NEW_UER_LEAVE_DIALOG_SHOW_TIME_2 = "NEW_UER_LEAVE_DIALOG_SHOW_TIME_2";

    /**
     * 判断一定时间内是否第一次发言
     */
    public static final String FRESH_FISH_REGEDIT_TIME = "first_regedit_time";
    /**
     * This key shares the doc comment above with FRESH_FISH_REGEDIT_TIME, whose value is
     * first_regedit_time and does not follow its identifier.
     */
    public static final String FIRST_SEND_MSG_INFO = "first_send_msg_info";

    public static final String HAS_OPEN_CLIP_READ = "HAS_OPEN_CLIP_READ";

    /**
     * The identifiers carry RANK, but the values are only last_star_name and last_star_id.
     */
    public static final String LAST_RANK_STAR_NAME = "last_star_name";
    public static final String LAST_RANK_STAR_ID = "last_star_id";

    /**
     * 将要领取宝箱 保存 下个页面领取
     */
    public static final String LAST_UNLOCK_BOX_INDEX = "LAST_UNLOCK_BOX_INDEX";

    // 抽到的礼物id
    public static final String CURRENT_GET_GIFT_ID = "CURRENT_GET_GIFT_ID";
    // 上一次预下载礼物的时间
    public static final String LAST_PRE_DOWN_GIFT_TIME = "LAST_PRE_DOWN_GIFT_TIME";

    public static final String SHOW_THREE_LEFT = "SHOW_THREE_LEFT";

    public static final String LIVE_THEME_TYPE = "live_theme_type";

    public static final String HAS_OPEN_HOME_SUPPORT = "HAS_OPEN_HOME_SUPPORT";
    /**
     * 游戏
     */
    public static String SHOW_GAME_GUIDE = "show_game_guide";// 游戏指引教程
    /**
     * Like SHOW_GAME_GUIDE above, this field and the three after it are static but not final. They
     * are not compile-time constants, so readers see the field's current value at run time, any
     * code can assign them, and they cannot be used as switch case labels.
     */
    public static String SHOW_GAME_INFO_GUIDE = "show_game_info_guide";// 游戏指引教程内容
    public static String SHOW_REDEMPTION_EQUIP_GUIDE = "show_redemption_equip_guide"; //兑换页面装备装配引导显示
    public static String SHOW_EQUIP_GUIDE = "show_equip_guide"; // 装备装配是否显示过
    public static String SHOW_MEME_NEWUSER_GROUP_DIALOG = "show_meme_newuser_group_dialog";
    /**
     * From here on, fields return to static final and behave as inlined constants again.
     */
    public static final String RED_CLICK_GAME_BAG_TIP = "RED_CLICK_GAME_BAG_TIP";// 是否已经点击游戏背包引导
    public static final String PULL_DOWN_EQUIPHEAD_COUNT = "pull_down_equiphead_count";

    /**
     * 忠诚粉
     */
    public static final String LOVE_GROUP_DESC = "love_group_desc";
    /**
     * The love_group_ prefix appears in the values of this field, the field before it and the next
     * one, but not in the four fan-time values after them.
     */
    public static final String LOVE_GROUP_STATE = "love_group_state";// 忠诚度状态
    public static final String LOVE_GROUP_NAME = "love_group_name";// 忠诚度用户名
    /**
     * These four values, enter_time, first_gift_time, first_talk_time and thirty_time, carry no
     * group prefix. Their short, generic form makes them the likeliest to collide with a new key,
     * so any addition should be checked against them.
     */
    public static final String LOVE_GROUP_FANS_ENTER_TIME = "enter_time";// 进入直播间时间
    public static final String LOVE_GROUP_FANS_FIRST_GIFT_TIME = "first_gift_time";// 首次礼物时间
    public static final String LOVE_GROUP_FANS_FIRST_TALK_TIME = "first_talk_time";// 首次发言时间
    public static final String LOVE_GROUP_FANS_THIRTY_TIME = "thirty_time";// 观看30分钟
    /**
     * The trailing underscore is part of the value, which makes it the only value here ending in
     * an underscore.
     */
    public static final String LOVE_GROUP_USER_FREE_GIFT = "love_group_user_free_gift_";// 用户忠诚度领取礼物数量

    public static final String SHOW_GIFT_MARQUEE = "show_gift_marquee";
    public static final String SHOW_TEXT_MARQUEE = "show_text_marquee";

    /**
     * The value orders its words as auto_play_entry_video, not as the identifier does.
     */
    public static final String ENTRY_LOGIN_AUTO_PLAY_VIDEO = "auto_play_entry_video";// 首次登陆视频
    public static final String STAR_RECOM_SWITCH = "star_recom_switch";
    public static final String FAVORITE_STAR_ONLINE_HINT_KEY = "favorite_star_online_hint";
    public static final String HAS_OPEN_LLGZ = "open_ll_gz";
    public static final String INVITE_CODE = "INVITE_CODE";
    public static final String RECOMM_STAR_VISIBILITY_STATE = "recomm_star_visibility_state";

    /**
     * 小助手提醒
     */
    public static final String ASSISTANT_REMIND = "assistant_remind";

    /**
     * 移动直播连接人数
     */
    public static final String MOBILE_LIVE_STARS_NUM = "mobile_live_stars_num";

    /**
     * The watch-span keys come as a value, its _save_time and its _reported companion, and the
     * chat-count keys that follow use the same _save_time pattern.
     */
    public static final String USER_TASK_WATCH_SPAN = "user_task_watch_span";
    public static final String USER_TASK_WATCH_SPAN_SAVE_TIME = "user_task_watch_span_save_time";
    public static final String USER_TASK_WATCH_SPAN_REPORTED = "user_task_watch_span_reported";
    public static final String USER_TASK_CHAT_COUNT_SAVE_TIME = "user_task_chat_count_save_time";
    public static final String USER_TASK_CHAT_COUNT = "user_task_chat_count";
    public static final String FIRST_OPEN_MESSAGE_PANEL = "FIRST_OPEN_MESSAGE_PANEL";

    public static final String SHOW_GUIDE_SEND_MSG_TIME = "show_guide_send_msg_time";
    public static final String SHOW_GUIDE_BAGGIFT_TIME = "show_guide_bag_gift_time";
    /**
     * The bare value theme is also the start of theme_slideback and theme_window_overlay, so a
     * prefix match on it would return those keys too.
     */
    public static final String THEME = "theme";

    public static final String KEY_IS_SHOW_LOCATION = "is_show_location";

    public static final String AUTO_SWITCH_AUDIO = "AUTO_SWITCH_AUDIO";

    /**
     * The LOCATION_ part of these identifiers is absent from the values, which all begin with
     * last_, as in last_province and last_full_adress.
     */
    public static final String LAST_LOCATION_PROVINCE = "last_province";
    public static final String LAST_LOCATION_CITY = "last_city";
    public static final String LAST_LOCATION_DISTRICT = "last_district";
    public static final String LAST_LOCATION_LATITUDE = "last_latitude";
    public static final String LAST_LOCATION_LONGITUDE = "last_longitude";
    public static final String LAST_LOCATION_FULL_ADRESS = "last_full_adress";
    public static final String LAST_LOCATION_COUNTRY = "last_country";
    public static final String LAST_LOCATION_FULL_PROVINCE_NAME = "last_full_province_name";

    public static final String HAS_SHORTCUT = "has_shortcut";
    public static final String FLINT_PIC_LOAD_TIME = "flint_pic_load_time";
    /**
     * The value starts with set_ and drops the word can, so it cannot be rebuilt from the
     * identifier.
     */
    public static final String NOBODY_CAN_ADD_FRIEND = "set_nobody_add_friend";
    public static final String FRIEND_APPLY_NOTIFY = "friend_apply_notify";
    public static final String FRIEND_MESSAGE_NOTIFY = "friend_message_notify";

    /**
     * The identifier speaks of a click while the value says like_screen_guide.
     */
    public static final String LIKE_CLICK_GUILD = "like_screen_guide";

    public static final String FOLLOW_GUIDE_INFO = "follow_guide_info";

    /**
     * The REWARD_ keys use their identifiers as values. The AFTER variants are distinct strings
     * from the plain ONCE and DAILY ones.
     */
    public static final String REWARD_LIMIT_ONCE = "REWARD_LIMIT_ONCE";
    public static final String REWARD_LIMIT_DAILY = "REWARD_LIMIT_DAILY";
    public static final String REWARD_LIMIT_CHILD = "REWARD_LIMIT_CHILD";
    public static final String REWARD_AFTER_LIMIT_ONCE = "REWARD_AFTER_LIMIT_ONCE";
    public static final String REWARD_AFTER_LIMIT_DAILY = "REWARD_AFTER_LIMIT_DAILY";

    public static final String HIDE_BINDPHONE_JUMP = "hide_bindphone_jump";
    public static final String BINDPHONE_ALERT_SHOW_TIME = "BINDPHONE_ALERT_SHOW_TIME";

    //打赏是否带缩放展示
    public static final String SHOW_SHAKE_NUMBER = "show_shake_number";

    //签到弹框展示时间
    public static final String SHOW_SIGN_DIALOG_TIME = "show_sign_dialog_time";
    public static final String SHOW_ENTER_MESSAGE = "show_enter_message";
    public static final String SHOW_NEWUSER_BOX_ALERT = "show_newuser_box_alert";
    public static final String USER_COMPLETE_ALL_DISCIPLETASK = "user_complete_all_discipleTask";

    public static final String IS_USER_SCROLL_ROOM = "IS_USER_SCROLL_ROOM";
    /**
     * The first-charge group has count, last-time and room-ids keys, while the second-charge group
     * below has only count and last-time.
     */
    public static final String FIRST_CHARGE_DIALOG_COUNT = "first_charge_dialog_count";
    public static final String FIRST_CHARGE_DIALOG_LAST_TIME = "first_charge_dialog_last_time";
    public static final String FIRST_CHARGE_DIALOG_ROOM_IDS = "first_charge_dialog_room_ids";

    public static final String SECOND_CHARGE_DIALOG_COUNT = "second_charge_dialog_count";
    public static final String SECOND_CHARGE_DIALOG_LAST_TIME = "second_charge_dialog_last_time";

    //新用户引导离开直播间弹框是否显示过
    public static final String IS_SHOW_NEW_USER_LUCKY_DIALOG = "IS_SHOW_NEW_USER_LUCKY_DIALOG";
    public static final String IS_SHOW_NEW_USER_FOLLOW_MSG = "IS_SHOW_NEW_USER_FOLLOW_MSG";

    public static final String SEND_MESSAGE_GIFT_CONT = "send_message_gift_cont";
    public static final String USER_GUIDE_CONT = "user_guide_cont";
    public static final String SEND_QUICK_SPEAK_CONT = "send_quick_speak_cont";
    /**
     * The value mixes cases as send_msg_by_SndMsgPutView and does not match the identifier's
     * spelling, so lookups must use it exactly.
     */
    public static final String SEND_MSG_BY_SNDMSGINPUTVIEW = "send_msg_by_SndMsgPutView";
    public static final String USER_AGREE_AGREEMENT = "USER_AGREE_AGREEMENT";

    //显示盲盒救星提示
    public static final String SHOW_BOX_NEW_GUIDE = "show_box_new_guide";

    /**
     * The three YOUNGTH_MODE values equal their identifiers and are upper case, unlike
     * show_yong_mode_dialog below.
     */
    public static final String YOUNGTH_MODE_EXIT_TIME_STAMP = "YOUNGTH_MODE_EXIT_TIME_STAMP";
    public static final String YOUNGTH_MODE_EXIT_TIME_STAMP_PERID = "YOUNGTH_MODE_EXIT_TIME_STAMP_PERID";
    public static final String YOUNGTH_MODE_40_DELAY_TIME_STAMP = "YOUNGTH_MODE_40_DELAY_TIME_STAMP";
    public static final String SHOW_YONG_MODE_DIALOG = "show_yong_mode_dialog";

    public static final String WIFI_TIP_DONE = "wifi_tip_done";

    public static final String OAID_KEY = "oaid_key";

    public static final String COUNTDOWN_SALEALERT = "COUNTDOWN_SALEALERT";
    public static final String HASSHOW_SALEALERT_TIME = "HASSHOW_SALEALERT_TIME";

    public static final String RECORD_PHONE_NUM = "RECORD_PHONE_NUM";//绑定号码

    public static final String SHOW_BROADCAST_MARQUEE = "show_broadcast_marquee";

    public static final String SHOW_LIVE_PAGE_NEW_GUIDE = "show_live_page_new_guide";
    public static final String SHOW_SMALLGIFT_ROSE_ALERT = "show_smallgift_rose_alert";
    public static final String SHOW_SENDGIFT_CHARGE_ALERT = "show_sendgift_charge_alert";
    /**
     * This value is the value above plus the mixed-case suffix _roomId, so the two keys are
     * distinct.
     */
    public static final String SHOW_SENDGIFT_CHARGE_ALERT_ROOMID = "show_sendgift_charge_alert_roomId";

    public static final String SHOW_MAIN_PAGE_NEW_GUIDE = "show_main_page_new_guide";
    public static final String USER_FIRST_GUILD_MINE = "user_first_guild_mine";
    /**
     * The trailing 2 makes this a separate key from user_first_guild_mine above.
     */
    public static final String USER_FIRST_GUILD_MINE2 = "user_first_guild_mine2";

    public static final String USER_LAST_LOGIN_TIME = "user_last_login_time";//用户上次登陆时间

    public static final String USER_FIRST_HASLOGIN = "user_first_has_login";

    public static final String WELCOME_HAS_SHOW = "WELCOME_HAS_SHOW";

    public static final String ME_TASK_INFO_SHOWTIP = "ME_TASK_INFO_SHOWTIP";

    public static final String DAY_TASK_STAR_SHOW = "DAY_TASK_STAR_SHOW";

    public static final String STAR_USER_POINT = "STAR_USER_POINT";

    public static final String STAR_VIP_EXPIRE_DIALOG_SHOW = "star_vip_expire_dialog_show";

    /**
     * The value ends at out_of_date and leaves out the identifier's PROMPT.
     */
    public static final String NOTIFY_BOX_OUT_OF_DATE_PROMPT = "notify_box_out_of_date";

    public static final String NOBLE_LEVEL = "noble_level";

    public static final String SENSITIVE_SPEECH = "sensitive_speech";//直播敏感词汇

    public static final String DOWNLOAD_EMOTION_NUM = "download_emotion_num";

    public static final String SHIELD_PRIVATE_CHAT_TYPE = "shield_private_chat_type";//屏蔽私聊类型

    public static final String ROOM_MANAGER = "room_manager";//是否有房间管理员

    /**
     * The value differs completely from the identifier, so the constant is the only dependable way
     * to refer to it.
     */
    public static final String STICKER_VERSION_INFO = "xiangxin_sticker_version";//表情版本

    public static final String SHOWTIME_BAG_NEW_GIFT_POP= "SHOWTIME_BAG_NEW_GIFT_POP";

    public static final String GET_STAR_NOSHOW_TIP= "GET_STAR_NOSHOW_TIP";

    public static final String ROOM_STYLE_MODEL= "room_style_model";//默认皮肤

    public static final String STYLE_UNZIP_FILE_ORIGIN= "STYLE_UNZIP_FILE_ORIGIN";//皮肤来源

    public static final String SKIN_LOCAL_SKIN_PATH = "SKIN_LOCAL_SKIN_PATH";

    public static final String HAS_BAG_OFFLINE_GIFT = "HAS_BAG_OFFLINE_GIFT";//直播间背包有无离线礼物

    public static final String ROOM_NOTICE_IDS = "room_notice_ids";

    public static final String USER_FIRST_LAUNCHER = "user_first_launcher";//用户第一次启动APP

    public static final String FIRST_ENTER_REDPACKET_IDS = "first_enter_redpacket_ids";//用户首次进入房间

    public static final String FLASH_BAG_COUNTDOWN_INFO = "flash_bag_countdown_info";
    public static final String FLASH_BAG_SHOW_INFO = "flash_bag_show_info";

    /**
     * A nested member interface is implicitly static, and its fields are implicitly public static
     * final, so these three work as compile-time constants reached as
     * SharedPreferenceKey.DeviceKey.IMEI and so on.
     */
    public interface DeviceKey {
        String IMEI = "devicekey_imei";
        /**
         * This value is upper case and ends in IMSIC, while its two siblings are lower case. All
         * three still share the devicekey prefix, ignoring case.
         */
        String IMSI = "DEVICEKEY_IMSIC";
        String MAC = "devicekey_mac";
    }
}
