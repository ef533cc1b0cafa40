/*
 * Holds shared string keys and nothing else; no code here reads, fetches or checks them, so what a
 * key means lies with its callers. Each public one is a compile-time constant, so Java copies its
 * value into calling classes when they compile. A changed value therefore reaches those callers
 * only after they are rebuilt.
 */
package com.welnotix.android.cloudapi;

/**
 * Only static constants, so no instance is ever needed.
 */
public class PropertiesAPI {
    /**
     * Values mix camelCase and snake_case, and Java string comparison is case sensitive, so copy a
     * value exactly as written.
     */
    public static final String PULLSTREAM_PREFIX = "pullstreamPrefix";
    /**
     * Name and value are spelled differently; search for "memoryThreshold" to find where the value
     * is used.
     */
    public static final String MEMORYT_HRESHOLD = "memoryThreshold";
    public static final String LOG_UPLOAD = "log_upload";
    /**
     * The value "send_gift_limit" shares no word with the constant's name.
     */
    public static final String GIFT_YOUNGTH_CHECK = "send_gift_limit";
    public static final String KEY_HOME_PAGE = "home_page";
    public static final String FOLLOW_STAR_MSG = "follow_star_msg";
    public static final String DOUBLE_PK_TIP = "double_pk_tip";

    /**
     * Two separate keys with unrelated values; the next one cannot stand in for this one.
     */
    public static final String YOUNGTH_MODE = "youngth_mode_new";
    public static final String YOUNG_MODE = "youngMode";
    /**
     * Carries the same METHOD_ prefix that PayAPI uses for path segments, and the value contains a
     * slash.
     */
    public static final String METHOD_2018_YEAR_END = "spark/2018years";
    public static final String METHOD_WORLDCUP = "spark/word_cup";
    /**
     * Private, so it cannot be referenced from outside this class.
     */
    private static final String METHOD_STATES = "states";
    public static final String METHOD_ANDROID = "android";
    public static final String METHOD_PUBLIC = "app_public";
    public static final String CHOOSE_BANK_INFO = "choose_bank_info";
    public static final String PAY_REBATE = "pay_rebate";
    public static final String PAY_BANNER = "pay_banner";
    public static final String SKILL_AUDIT_QQ = "skill_audit_qq";
    /**
     * The only value here joined with a hyphen instead of an underscore.
     */
    public static final String TUHAO_RECOM = "tuhao-recom";

    public static final String GUIDE_SENDMSG = "guide_sendMsg";
    public static final String PARTY_VERSION = "party_version";

    /**
     * The value repeats the name's "heder" spelling, so any edit must keep the callers' side
     * matching.
     */
    public static final String URL_HEDER_ADD_DEVICEID = "url_heder_add_deviceid";

    /**
     * The value is "socket_url", which differs from the constant's name.
     */
    public static final String SOCKET_FLINT = "socket_url";

    public static final String QUICK_TALK_CONFIG = "quick_talk_config";

    public static final String EXTENSION_TYPE_ROOM_GIFTS = "extension_type_room_gifts";

    public static final String KEY_RED_PACKET_LIMITED_QD = "red_packet_limited_qd";
    public static final String KEY_RED_PACKET_NEED_LIMITED = "red_packet_need_limited";

    public static final String IPV6OPEN = "ipv6_open";
    public static final String HIDE_JUMP_DURATION = "hide_jump_duration";
    public static final String CHANNEL_JUMP_CONFIG = "channel_jump_config";
    public static final String CHANNEL_JUMP_MAP = "channel_jump_map";
    public static final String CHANNEL_JUMP_ROOM = "channel_jump_room";
    public static final String ANDROID_HIDE_JUMP_BIND_PHONE = "android_hide_jump_bind_phone";

    /**
     * Lowercase constant names whose values equal the names.
     */
    public static final String disable_weibo = "disable_weibo";
    public static final String disable_cn_auth = "disable_cn_auth";

    /**
     * Two separate keys; the "_next" one does not follow from this one.
     */
    public static final String LOGIN_CHECK = "login_check";
    public static final String LOGIN_CHECK_NEXT = "login_check_next";

    public static final String NEW_USER_TIP_MESSAGE = "new_user_tip_message";

    public static final String STAR_TASK_ENTRY_TOGGLE = "star_task_entry_toggle";

    // IM
    public static final String IM_CHAT_SWITCH = "im_chat_version_switch";
    /**
     * The value is identical to the constant's name.
     */
    public static final String im_disable_giftlist = "im_disable_giftlist";
    public static final String im_conversion_id_list = "im_conversion_id_list";
    public static final String NEW_USER_TASK_ALERT = "new_user_task_alert";

    /**
     * Only the value string is compared, and it carries none of the digits in the constant's name.
     */
    public static final String FESTIVAL_TIMESTAMP_2019 = "festival_timeStamp";

    public static final String H5_2339 = "h5_2339";

    /**
     * The value "xiangxin_modules" differs from the constant's name.
     */
    public static final String KEY_ST_MODULE = "xiangxin_modules";

    /**
     * Two distinct keys; only the first carries the "_new" suffix, and neither value contains the
     * constant's name.
     */
    public static final String SHNEHAO_TOGGLE_NEW = "howe_switch_close_new";
    public static final String SHNEHAO_TOGGLE = "howe_switch_close";

    /**
     * Lowercase camelCase name; the value adds "Patch" to it.
     */
    public static final String sopHixConfig = "sopHixPatchConfig";

    /**
     * The value is "liveMakeupUrl", unrelated in form to the constant's name.
     */
    public static final String beauty_style_config = "liveMakeupUrl";
    public static final String BEAUTY_SWITCH = "beauty_switch";

    public static final String PK_GAME_BLOOD_INIT = "pk_game_blood_init";

    public static final String IM_PAY_TIP = "im_pay_tip_dialog";

    /**
     * The mixed-case value must be matched exactly, capitals included.
     */
    public static final String NEWUSER_SHOWTITLE_INPAY="newUser_showTitle_inPay";

    public static final String ANCHOR_IDENTITY_AUTH_TIME = "anchor_identity_auth_time";
    public static final String VIDEO_QUALITY_REPORT = "video_quality_report";
    public static final String HIDE_STAGE = "hide_stage";

    public static final String ACT_2339 = "act_2339";

    /**
     * Mixed-case value; "showTime" keeps its capital T.
     */
    public static final String MESSAGE_NOTICE_SHOWTIME="message_notice_showTime";

    public static final String REWARD_AUTO_SHOW_TIME="reward_auto_show_time";

    public static final String MM_ANDROID_LICENSE = "mm_android_license";
    public static final String MM_GAME_ROCKET_RESOURCE_URL = "mm_game_rocket_resource_url";

    public static final String HYBRID_MEMEYULE="hybrid_memeyule";
    public static final String ZEGO_LOG_UPLOAD = "zegoLogUploadInfo";

    public static final String daily_task_medals = "daily_task_medals";
    public static final String daily_task_cars = "daily_task_cars";

    public static final String MIX_TOP8 = "mix_top8";

    public static final String ANDROID_EMOTION_CONFIG = "android_emotion_config";

    public static final String LUKY_GIFT_PANNEL = "luky_gift_pannel";

    public static final String CONTACT_SERVICE="contact_service";

    public static final String MEDAL_SHARE_URL = "medal_share_url";

    public static final String BYTE_DANCE_EFFECT_RESOURCE = "byte_dance_effect_resource";

    /**
     * The only value here that starts with an uppercase letter.
     */
    public static final String KIBANA = "Kibana";
    public static final String SETTING_GAME_ICONS = "setting_game_icons";

    public static final String UNION_APPLY_URL="unionApplyUrl";
    public static final String MULTI_PK_STAR_LIST = "multi_pk_star_list";
    public static final String LIANMAI_MIX_STREAM = "lianmai_mix_stream";
    public static final String GUARD_ENTER_ROOM_CONFIG = "guard_enter_room_config";

    public static final String retain_info="retain_info";
    public static final String GUILD_FIGHTING_GAME="guild_fighting_game";
    public static final String GAME_EQUIP_URL="gameEquipUrl";

    public static final String ZEGOCPURENDER="zegoCpuRender";
    public static final String GIFT_NUMBER_INPUT_LIST="gift_number_input_list";

    public static final String pay_activity_num="pay_activity_num";

    /**
     * The value "landlords_pk_open" shares only "pk" and "open" with the constant's name.
     */
    public static final String THREE_PK_MODE_OPEN="landlords_pk_open";

    public static final String AUTO_REPLY_MESSAGE = "auto_reply_message";
    public static final String GIFT_NUMBER_DEC_INPUT_LIST = "gift_number_dec_input_list";
    /**
     * The value "memory_warn" differs entirely from the constant's name.
     */
    public static final String low_space_remain_size = "memory_warn";
    public static final String YOUTH_MODE_TIME_LOCK = "youth_time_lock_min";
    public static final String CHANNEL_PAY_CONFIG="channel_pay_config";
    public static final String MYSTIC_OPEN="mystic_open";
    public static final String USE_MYSTIC_GIF="use_mystic_gif";
    public static final String CONVERSATION_LIST_CUSTOM_SERVICE_VISIBLE="conversationListCustomServiceVisible";
    public static final String identity_icon = "identity_icon";

    public static final String INVITE_CLIP_CONFIG = "invite_clip_config";

    public static final String GAME_INVITE_SHOW = "game_invite_show";

    public static final String STAR_VIP_PIC_CONFIG = "star_vip_pic_config";

    public static final String GIFT_FILTER_GIFT_ROOM_IDS = "gift_filter_gift_room_ids";
    public static final String STAR_UPLOAD_VIDEO_SIZE="star_auth_video_size";

    public static final String SEARCH_CONFIG = "search_config";
    public static final String pay_item_desc_config = "pay_item_desc_config";
    public static final String android_first_recharge_text = "android_first_recharge_text";
    public static final String KEY_WV_ACTIVITY = "wv_activity";
    /**
     * The value is just "rank", so a search for it will also match unrelated uses of that word.
     */
    public static final String KEY_SEARCH_RANK = "rank";

    public static final String app_index_dressup="app_index_dressup";

    public static final String MONSTER_GAME = "monster_game";

    public static final String home_nav_colors = "home_nav_colors";

    public static final String home_new_order_count = "home_new_order_count";

    /**
     * The value "pre_down_pic_list" differs from the constant's name.
     */
    public static final String feed_icon_pic_list = "pre_down_pic_list";

    /**
     * The value keeps the "marqueue" spelling; change it only together with every side that reads
     * it.
     */
    public static final String GIFT_BOARD_MARQUEUE_VISIBLE_PRICE = "gift_board_marqueue_visible_price";
    public static final String public_chat_time_interval_limit = "public_chat_time_interval_limit";

    public static final String SHOW_FIRST_CHARGE_DIALOG = "show_first_charge_dialog";
    public static final String gift_bag_alert_images = "gift_bag_alert_images";
    public static final String pay_diff_channel_config = "pay_diff_channel_config";

    public static final String hide_login_four_item = "hide_login_four_item";

    public static final String home_refresh_page_size = "home_refresh_page_size";
    public static final String home_recom_time = "home_recom_time";

    public static final String additional_svga_download_list = "additional_svga_download_list";

    public static final String gift_handbook_switch = "gift_handbook_switch";

    public static final String follow_guide_config = "follow_guide_config";
    /**
     * The value is "promoter_config", longer than the constant's name.
     */
    public static final String KEY_PROMOTER = "promoter_config";

    public static final String USER_TASK_DATA = "user_task_data";

    /**
     * Mixed-case name with an all-lowercase value.
     */
    public static final String USE_H265_List="use_h265_list";

    public static final String main_home_scrolltab_colors = "main_home_scrolltab_colors";
    public static final String anchor_new_user_task_alert = "anchor_new_user_task_alert";

    public static final String arena_config = "arena_config";
    public static final String max_gift_queue = "max_gift_queue";
    /**
     * CamelCase value equal to the constant's name.
     */
    public static final String pullStreamLowestFps = "pullStreamLowestFps";

}
