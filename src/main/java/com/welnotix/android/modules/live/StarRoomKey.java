/*
 * Gathers, as public string constants, the keys under which room and host details are stored and
 * read when one screen hands them to the live room screen, including details of a room being left
 * for another. Writer and reader should both use these constants rather than literals, because the
 * key text often differs from the constant name: PREV_ROOM_ID is "pre_room_id",
 * PREV_ROOM_EXTENSION_TYPE is "prev_room_extension_type", and ROOM_LIVE_PUSH is "appData". The
 * final class holds no state and no methods.
 */
package com.welnotix.android.modules.live;

/**
 * 描述：房间相关key
 */
public final class StarRoomKey {
    /**
     * 房间ID
     */
    public static final String ROOM_ID_KEY = "room_id";
    /**
     * 从这个直播间跳转到另外一个直播间
     */
    public static final String FROM_ROOM_ID_KEY = "from_room_id_key";
    /**
     * 当进入前一个直播间的时候传入到  StarLiveActivity 带着他的信息过去
     * ，主要是标记他的房间Id
     */
    public static final String PREV_ROOM_ID = "pre_room_id";
    /**
     * * 当进入前一个直播间的时候传入到  StarLiveActivity 带着他的信息过去
     * ，主要是标记他的房间type图标信息
     */
    public static final String PREV_ROOM_HEAD = "pre_room_head";
    /**
     * Sits with PREV_ROOM_ID and PREV_ROOM_HEAD, but its text starts with "prev_" where theirs
     * start with "pre_". Changing either string breaks any reader that still uses the old text.
     */
    public static final String PREV_ROOM_EXTENSION_TYPE= "prev_room_extension_type";

    /**
     * 用于StarLiveActivity接收跳转到此Activity的直播间的主播头像url
     */
    public static final String STAR_PIC_URL_KEY = "star_pic";

    /**
     * 主播ID
     */
    public static final String STAR_ID_KEY = "star_id";

    /**
     * 主播等级
     */
    public static final String STAR_LEVEL_KEY = "star_level";

    /**
     * 是否是直播
     */
    public static final String IS_LIVE_KEY = "is_live";

    /**
     * 观看人数
     */
    public static final String VISITOR_COUNT_KEY = "visitor_count_key";

    /**
     * 地址
     */
    public static final String STAR_LOCATION_KEY = "star_location";

    /**
     * 用于StarLiveActivity接收跳转到此Activity的直播间的主播昵称
     */
    public static final String STAR_NICK_NAME_KEY = "star_nick_name";

    /**
     *用于StarLiveActivity接收跳转到此Activity的房间类型
     */
    public static final String ROOM_TYPE = "room_type";
    /**
     *房间名称
     */
    public static final String ROOM_NAME = "room_name";

    /**
     *房间封面
     */
    public static final String ROOM_COVER = "room_cover";

    /**
     *房间的扩展型
     */
    public static final String EXTENSION_TYPE = "extension_type";

    /**
     *观看视频的状态
     */
    public static final String VIDEO_TYPE = "video_type";

    /**
     *是否开启礼物
     */
    public static final String SHOW_SEND_GIFT = "show_send_gift";

    /**
     * 是否开启免费礼物
     */
    public static final String SHOW_FREE_GIFT = "show_free_gift";

    /**
     * 是否开启签到礼物
     * ps  这个特殊参数，
     * 1，活动礼物两个都显示
     * 2，双击图标
     * 3，单击图标
     * 4，都不显示
     */
    public static final String SHOW_SIGN_GIFT = "show_sign_gift";

    /**
     * 是否开启签到双图标图片
     */
    public static final String SHOW_SIGN_GIFT_DOUBLE_ICON = "show_sign_gift_double_icon";

    /**
     * 是否开启红包礼物
     */
    public static final String SHOW_RED_PACKET= "show_red_packet";

    /**
     * 是否伴随着新人上线而来
     */
    public static final String SHOW_WITH_NEW= "show_with_new";

    /**
     * 是否开启星云图片
     */
    public static final String SHOW_HOT_PIC= "show_hot_pic";
    /**
     * 是否伴随者和关闭页面一起出现
     */
    public static final String CLOSE_FROM_NOTIFY = "close_from_notify";
    /**
     * 是否是新人
     */
    public static final String NEW_USER = "new_user";

    /**
     * Its value is the plain text "near_entry". Like every key here, it must be written and read
     * with exactly the same string.
     */
    public static final String NEAR_ENTRY = "near_entry";

    /**
     * 主播粉丝数
     */
    public static final String STAR_FOLLOWERS_COUNT_KEY= "star_followers_count";

    /**
     * Its value "is_view_star_zone" is the constant name in lower case. Even so, sender and
     * receiver should both go through the constant so they stay in step.
     */
    public static final String IS_VIEW_STAR_ZONE = "is_view_star_zone";

    /**
     * 显示或者隐藏送礼展开菜单的聊天按钮
     */
    public static final String SHOW_CHAT_INPUT= "show_chat_input";
    /**
     *是否从IM推送跳转
     */
    public static final String IS_FROM_NOTIFICATION = "is_from_notification";

    /**
     * Its key text "room_extra_info" has no "_key" suffix, while PUBLIC_PARAM_KEY below keeps one.
     * No key here can be guessed from another's naming pattern.
     */
    public static final String ROOM_EXTRA_INFO = "room_extra_info";

    public static final String PUBLIC_PARAM_KEY = "public_param_key";
    /**
     * 星推会后走广播过来的身份
     */
    public static final String BROADCAST_ROLE = "broadcast_role";

    /**
     * 是否关闭麦下星图入口
     */
    public static final String IS_HIDE_LIVE_DOOR = "is_hide_live_door";

    /**
     * push信息
     */
    public static final String ROOM_LIVE_PUSH = "appData";
}
