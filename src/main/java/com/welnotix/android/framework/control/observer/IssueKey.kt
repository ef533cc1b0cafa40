/*
 * Declares the closed set of keys that the rest of the program uses to name its topics; the type
 * has no fields, constructors or methods of its own beyond what every Kotlin enum gets. Each entry
 * is a singleton compared by identity, so a sender and a receiver share a topic only when both use
 * the very same constant, whatever its doc comment says. Entries keep declaration order: values()
 * returns them in that order and ordinal counts from zero, so ISSUE_NOBLE_INFO_SUCCESS is 0 and
 * ISSUE_REFRESHING_BEAUTY is 1. Java serialization of an enum writes its name, not its ordinal, so
 * renaming an entry stops older serialized values from being read back, while reordering entries
 * does not.
 */
package com.welnotix.android.framework.control.observer

import java.io.Serializable

/**
 * 消息类型,或者说话题
 *
 */
enum class IssueKey : Serializable {

    /** 贵族信息获取成功 */
    ISSUE_NOBLE_INFO_SUCCESS,

    /** 更新魅力值 */
    ISSUE_REFRESHING_BEAUTY,

    /** 贵族升级 */
    ISSUE_NOBLE_LEVELUP,

    /** 获取历史记录成功 */
    ISSUE_GET_HISTORY_LIST_SUCCESS,

    /** LBS上传成功 */
    ISSUE_LOCATION_REPORT_SUCCESS,

    /* 暴击事件 **/
    ISSUE_CRIT_MONMENT,

    /* PK增加的贡献值 **/
    ISSUE_PK_ADDITION,

    /* PK是增加贡献值buff结束 **/
    ISSUE_PK_BUFF_END,

    /** 结束下载 */
    DOWNLOAD_COMPLETED,

    /** 下载的进度 */
    DOWNLOAD_PROGRESS,

    /** H5结束下载 */
    DOWNLOAD_H5_COMPLETED,

    /**
     * gif下载完成
     */
    DOWNLOAD_GIF_COMPLETED,

    /** 表情下载完成 */
    LOAD_EMOTION_COMPLETED,

    /** 贴纸下载完成 */
    LOAD_STICKER_COMPLETED,

    /**
     * 通知直播Activity结束
     * */
    NOTIFY_LIVE_ACTIVITY_FINISH,

    /**
     * 选择可以赠送礼物的明星
     * */
    SELECT_SEND_GIFT,

    /**
     * 接受公聊信息
     * */
    PUBLIC_MESSAGE,

    /**
     * 接受公聊上线提醒信息
     * */
    PUBLIC_MESSAGE_REMIND,

    /**
     * 接受私聊信息
     * */
    PRIVATE_MESSAGE,

    /**
     * 更新昵称
     * */
    ISSUE_UPDATE_USER_NAME,

    /**
     * 选择礼物
     * */
    SELECT_GIFT,

    /**
     * 发红包
     * */
    ISSUE_SEND_RED_PACKET,

    /**
     * 发送礼物成功
     * */
    SEND_GIFT_COMPLETED,

    /**
     * 群发礼物成功
     * */
    SEND_GROUP_GIFT_SUCCESS,

    /**
     * 收礼人榜单
     * */
    ISSUE_GIFT_LIST_DIALOG_NOTIFY,

    /**
     *  请求明星直播间信息成功
     */
    REQUEST_LIVE_STAR_INFO_SUCCESS,

    /**
     *  明星被封杀
     */
    SHUT_UP,

    /**
     *  删除喜欢自定义的喜欢的明星
     */
    DEL_FAVORITE_STAR,

    /**
     *  喜爱至爱
     */
    REQUEST_FAV_STAR_SUCCESS,

    /**
     *  喜爱至爱失败
     */
    REQUEST_FAV_STAR_FAILED,

    /**
     *  用户未登录
     */
    PLEASE_LOGIN,

    /**
     * 任务相关
     * */
    REQUEST_MISSION_FAIL,

    /**
     * 关注明星成功
     * */
    ADD_FOLLOWING_SUCCESS,

    /**
     * 关注明星失败
     * */
    ADD_FOLLOWING_FAIL,

    /**
     *  点播
     */
    SONG_ORDER_REQUEST,

    /**
     *  关闭菜单
     */
    CLOSE_LIVE_MENU,

    /**
     * 解析羽毛数量
     */
    MESSAGE_PARSE_FEATHER_NOTIFY,

    /**
     * 解析礼物动画
     */
    MESSAGE_PARSE_GIFT_ANIMATION_NOTIFY,

    /**
     *  直播间开播提醒
     */
    MESSAGE_PARSE_OPEN_ROOM_LIVE,

    /**
     *  直播间关播提醒
     */
    MESSAGE_PARSE_CLOSE_ROOM_LIVE,
    /**
     * 直播间自定义提醒
     * */
    MESSAGE_PARSE_MARQUEE_NOTIFY,
    /**
     * 直播间大喇叭提醒
     * */
    MESSAGE_PARSE_BROADCAST_NOTIFY,

    /**
     * 直播间沙发提醒
     * */
    MESSAGE_PARSE_LIVE_SOFA_NOTIFY,

    /**
     * 收到新的私聊信息
     * */
    MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE,
    /**
     * 收到公聊信息
     * */
    MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE,
    /**
     *  接收到财神爷的雨点信息
     */
    MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE,

    /**
     * 点击聊天框时,重新请求接口
     */
    CHAT_WINDOW_INTEGRATED_MESSAGE,

    /**
     *  人数变化
     *  */
    AUDIENCE_COUNT_CHANGE,
    /**
     * 重连
     * */
    WEB_SOCKET_RECONNECT,

    /**
     * token刷新
     * */
    WEB_SOCKET_REFRESH,

    /**
     * 升级广播
     * */
    USER_UPGRADE,
    /**
     * 升级广播通知
     * */
    SOCKET_NOTIFY_USER_UPGRADE,

    /**
     * 周排行切换总排行榜
     * */
    RANK_ID_CHANGED,

    /**
     * 某大会榜单，周，总榜切换
     * */
    FAMILY_DETAILS_TYPE_CHANGE,

    /**
     * 加载图片
     * */
    LOAD_IMAGE,

    /**
     * 清空图片发送界面图片
     * */
    CLEAR_IMAGE,

    /**
     * 开始录音
     * */
    START_RECORD,

    /**
     * 结束录音
     * */
    END_RECORD,

    /**
     * 羽毛兑换成功
     * */
    GET_FEATHER_SUCCESS,

    /**
     * 解析活动礼物消息
     */
    GIFT_SHAPE_ANIMATION_NOTIFY,

    /**
     * 输入法关闭
     * */
    INPUT_METHOD_CLOSED,

    /**
     * 输入法打开
     * */
    INPUT_METHOD_OPENED,

    /**
     * 新直播间打开菜单
     * */
    LIVE_CENTER_CLICK,

    /**
     * 新直播间编辑强提醒点击
     * */
    MOBILE_INPUT_EDIT_CLICK,

    /**
     * 明星等级通知
     * */
    STAR_UPGRADE,

    /**
     * 禁言某个用户
     * */
    ISSUE_SHUTUP_ROOM,

    /**
     * 恢复禁言某个用户
     * */
    RECOVER_SHUT_UP,

    /**
     * 在直播间中，明星停播后的倒计时结束，系统强制关闭直播间
     * */
    ROOM_ILLEGAL_FORCE_CLOSE,

    /**
     * Socket 配置线切换
     * */
    SOCKET_ROUTE_SWITCH,

    /**
     *  记时器开始
     *  */
    BELL_CLOCK_START,

    /**
     * 记时器结束
     * */
    BELL_CLOCK_STOP,

    /**
     *  直播间内切换明星
     *  */
    SWITCH_STAR_IN_LIVE,

    /**
     * This entry has no doc comment, so it is defined only by its name and position. Inserting an
     * entry anywhere above this line raises its ordinal by one. That matters to code that stores
     * or compares ordinals, but not to name-based serialization or to valueOf.
     */
    SWITCH_LINE_RELOAD_LIVE_PLAY,
    /**
     * 点击方向键切换粉丝
     * */
    CLICK_TO_SWITCH_FANS,

    /**
     * 粉丝列表正切换帅选页面
     * */
    FANS_PAGE_CHANGE,

    /**
     * 点击加为好友
     * */
    CLICK_TO_ADD_FRIEND,

    /**
     * 直播Activity回到前台
     * */
    LIVE_ACTIVITY_RESUME,

    /**
     * 直播Activity回到后台
     * */
    LIVE_ACTIVITY_PAUSE,

    /**
     * 设置视频宽高比
     * */
    VIDEO_ASPECT_RATIO,

    /**
     * 视频流请求完成
     * */
    VIDEO_STREAM_REQUEST_FINISH,

    /**
     * 切换视频播放与立绘，只播放语音
     * */
    SWITCH_TO_AUDIO_LIVE_MODE,

    /**
     * 切换视频播放与立绘，播放视频
     * */
    SWITCH_TO_VIDEO_LIVE_MODE,

    /**
     * remind menu
     * */
    REMIND_MENU,
    /**
     * topic menu
     * */
    TOPIC_MENU,

    /**
     * 各个房间企鹅赢 -1
     * */
    SLOT_WIN_ROOM,

    /**
     * 各个房间鳄鱼赢 -1
     * */
    SHOOT_WIN_ROOM,

    /**
     * 大会新回复强提醒
     * */
    FAMILY_NEW_COMMENT_REPLY,
    /**
     * 礼物推送
     * */
    MESSAGE_PARSE_GIFT_NOTIFY,
    /**
     * 全麦礼物推送**/
    MESSAGE_PARSE_ALL_MIC_GIFT_NOTIFY,
    /**
     * 视频消息开关推送：停止播放视频+可播放视频
     * */
    MESSAGE_PARSE_USER_VIDEO_SWITCH,
    /**
     * 增加管理员
     * */
    MESSAGE_PARSE_ADD_ADMIN,
    /**
     * 删除管理员
     * */
    MESSAGE_PARSE_DEL_ADMIN,
    /**
     * 重连被踢出直播间
     * */
    NOTIFY_KICK_ME_OUT_OF_ROOM,
    /**
     * 广场切换
     * */
    PLAZA_TAB_SELECTED,
    /**
     * 广场分类
     * */
    PLAZA_STAR_TYPE_SELECTED,
    /**
     * This is a separate constant from PRIVATE_MESSAGE and
     * MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE. Enum equality is identity, so code that checks
     * for either of those never matches this key.
     */
    CLEAR_PRIVATE_MESSAGE,

    /*
     * 其他IM消息
     * */
    IM_RECEIVE_MSG,
    /**
     * This entry and the IM_ entries below it up to IM_SHARE_AWARDS_MSG have no doc comments of
     * their own. Name lookup is exact and case-sensitive: valueOf("im_new_friend_apply_msg")
     * throws IllegalArgumentException, and only the upper-case form resolves.
     */
    IM_NEW_FRIEND_APPLY_MSG,
    IM_FRIEND_ACCEPT_MSG,
    IM_FRIEND_DEL_MSG,
    /**
     * This is distinct from IM_FRIEND_ACCEPT_MSG two lines above. Code that checks for one of the
     * two never sees the other, even though the names differ only by LOCAL_.
     */
    IM_LOCAL_FRIEND_ACCEPT_MSG,
    IM_UPDATE_FRIEND_APPLY_MSG,
    IM_SYS_LIVE_OPEN_MSG,
    IM_NOTIFY_SYS_MSG,
    IM_NOTIFY_SYS_OPERATION,
    IM_NOTIFY_MSG_UNREAD_COUNT,
    IM_NOTIFY_ACCOUNT_RED_POINT,
    IM_SHARE_AWARDS_MSG,
    /**
     * This is not the same key as ISSUE_SHUTUP_ROOM declared earlier. The prefix and suffix are
     * just part of each name, and the compiler gives no grouping or aliasing between them.
     */
    SHUTUP_ROOM_MESSAGE,
    SHOW_SHARE_AT_LIVE, //分享
    IM_GET_UNRECEIVE_MSG_LIST, //获取未读消息
    NOTIFY_FEEDBACK_MSG, //意见反馈消息
    /**
     * 切换礼物榜
     */
    ISSUE_GIFT_SELECT,
    /**
     * 触发礼物榜请求数据
     */
    ISSUE_GIFT_REQUEST_FOCUS,
    /**
     * 隐藏底部按钮组
     */
    ISSUE_HIDE_BOTTOM_BUTTON,
    /**
     * 显示底部按钮组
     */
    ISSUE_SHOW_BOTTOM_BUTTON,

    /**
     * 直播间红包通知
     */
    ISSUE_RED_PACKET_NOTIFY,
    /**
     * 直播间红包通知(明星）
     */
    ISSUE_RED_PACKET_STAR_NOTIFY,

    /**
     * 5周年专属红包通知（明星，直播间）
     */
    ISSUE_RED_PACKET_5YEAR_NOTIFY,

    /**
     * 房间红包通知
     */
    ISSUE_RED_PACKET_ROOM_NOTIFY,
    /**
     * 中秋专属红包
     */
    ISSUE_RED_PACKET_ROOM_MIDAUTUMN_NOTIFY,
    /**
     * 明星红包通知
     */
    ISSUE_RED_PACKET_STAR_ROOM_NOTIFY,

    /**
     * 5周年专属红包通知（明星，直播间）
     */
    ISSUE_RED_PACKET_5YEAR_ROOM_NOTIFY,

    /**
     * 抢红包
     */
    ISSUE_GRAB_RED_PACKET,
    /**
     * 直播间抢红包(明星）
     */
    ISSUE_GRAB_RED_PACKET_STAR,
    /**
     * 抢守年兽专属礼包
     */
    ISSUE_GRAB_RED_PACKET_5YEAR,

    /**
     * 拻红包the result
     */
    ISSUE_DRAW_RED_PACKET_NOFITY,
    /**
     * 拻明星红包the result
     */
    ISSUE_DRAW_RED_PACKET_STAR_NOFITY,
    /**
     * 抽取守年兽礼包
     */
    ISSUE_DRAW_RED_PACKET_5YEAR_NOFITY,

    /**
     * 红包关闭
     */
    ISSUE_RED_PACKET_CLOSE,

    /**
     * 通知未读数变化
     */
    SYS_NOTICE_COUNT_CHANGED,
    /**
     * The doc comment on SYS_NOTICE_COUNT_CHANGED belongs only to that entry. This entry and the
     * three after it, down to CLEAR_ALL_UNREAD_MSG, have no documentation attached.
     */
    REMIND_COUNT_CHANGED,
    FRIEND_APPLY_COUNT_CHANGED,
    FRIEND_MSG_COUNT_CHANGED,
    CLEAR_ALL_UNREAD_MSG,

    ISSUE_STAR_PK_PROGRESS_NOTIFY,//pk 领先进度 条

    ISSUE_STAR_PK_BEBIN_NOTIFY,//pk 开始

    ISSUE_STAR_PK_GAME_START_NOTIFY,//pk 小游戏开始

    ISSUE_STAR_PK_WIN_NOTIFY,//pk 胜利

    /**
     * The trailing 1 makes this a second, independent constant. Its ordinal is exactly one above
     * ISSUE_STAR_PK_WIN_NOTIFY only because it is declared right after it; moving either entry
     * breaks that relation.
     */
    ISSUE_STAR_PK_WIN_NOTIFY1,//pk 胜利 的 状态刷新。

    ISSUE_STAR_PK_TIMEOUT_NOTIFY,//pk超时通知

    /**
     * The trailing note lists two readings joined by "or", but this is still one constant.
     * Anything that must tell those cases apart has to do so outside this key.
     */
    ISSUE_SWITCH_MASK_NOTIFY,//api更改全局遮罩下标 or 互动游戏

    ISSUE_TONGLE_BOTTOM_TAB_NOTIFY, //(触发)切换

    ISSUE_TONGLE_INTER_SORT_PANEL_NOTIFY, // 排行榜

    ISSUE_TONGLE_SELECT_PANEL_NOTIFY, // 操作

    ISSUE_PULL_DOWN_PANEL_NOFTIY,//下拉面板切换

    ISSUE_PREPARE_LAUNCH_COMPLETE,

    ISSUE_INSTALLING_DZPUKE,// 安装

    ISSUE_STOP_VIDEO_STREAM, // 停止播放视频流

    ISSUE_GAME_STOP_VIDEO_STREAM, // 停止播放打飞机

    ISSUE_PHOTO_PRAISE, // 漫聊集赞再次加赞

    ISSUE_WECHAT_SHARE_FINISH, // 微信分享后台回调

    ISSUE_NETWORK_DISCONNECTION, // socket连接出错

    PLAZA_TAB_REFRESH,// 广场itemheader

    ISSUE_MOBILE_LIVE_DOT_NOTICE, // 提醒直撩间动画点

    ISSUE_MOBILE_LIVE_PRAISE_EFFECT, // 点赞动画回调

    ISSUE_MOBILE_SOCKET_CONNECT_SUCCESS, // socket连接成功

    WEB_SOCKET_DISCONNECT,//断开socket连接

    ISSUE_OPEN_GAME_WINDOW, // 超级飞控打开飞机

    ISSUE_OPEN_HIBRID_WINDOW, // 打开混合窗口

    ISSUE_ADJUST_HIBRID_WINDOW_LEVEL, // 调整混合窗口层级

    /**
     * This entry and the ones after it through ISSUE_SHENHAO_RECOMMED_REQUEST all carry the same
     * trailing note, yet each is a key of its own. Code that checks for one of them never matches
     * the others.
     */
    ISSUE_SHENHAO_RECOMMED_REFRESH, // 神好荐

    ISSUE_SHENHAO_RECOMMED_REFRESH_DIALOG, // 神好荐

    ISSUE_SHENHAO_RECOMMED_REFRESH_BANNER, // 神好荐

    ISSUE_SHENHAO_RECOMMED_KICK_OUT, // 神好荐

    ISSUE_SHENHAO_RECOMMED_SHOW_KICK_OUT_DIALOG, // 神好荐

    /**
     * Lacking the ISSUE_ prefix changes nothing at runtime. Prefixes here are only text in the
     * name, and valueOf needs the full name "PUBLIC_SHENHAO_FEED_MESSAGE" exactly.
     */
    PUBLIC_SHENHAO_FEED_MESSAGE, // 神好荐

    ISSUE_SHENHAO_RECOMMED_START, // 神好荐

    ISSUE_SHENHAO_RECOMMED_RESULT, // 神好荐

    ISSUE_SHENHAO_RECOMMED_REQUEST, // 神好荐

    ISSUE_OPEN_USER_TASK, // 任务

    ISSUE_REFRESH_GAME_WINDOW, // 游戏窗体刷新

    ISSUE_CHAT_TEXT_SIZE_CHANGE,// 改变消息字体大小

    ISSUE_MOBILE_MOBILE_AUTH, // 语音聊天切换

    ISSUE_MOBILE_CALL_RING, // 收到语音电话

    ISSUE_MOBILE_CALL_ACCEPT, // 接听电话

    ISSUE_MOBILE_CALL_IDLE, // 用户空闲

    ISSUE_MOBILE_OUT_CALL, // 拨打电话

    ISSUE_VIDEO_STREAM_PLAY_START,// 视频流开始播放

    ISSUE_VIDEO_STREAM_PLAY_STOP, // 视频流播放停止

    ISSUE_CLEAN_SCREEN_MODE, //打开清屏模式

    ISSUE_ORANTATION_SWITCH, //屏幕旋转

    ISSUE_CLOSE_CLEAN_SCREEN_MODE, //关闭清屏模式

    ISSUE_CLOSE_H5_POP_WINDOW, // 关闭当前h5

    ISSUE_SELECTED_PAY_AMOUNT, //已选择支付选项

    ISSUE_CLOSE_RECHARGE, // 充值界面关闭了

    /**
     * This entry and ISSUE_WECHAT_PAYCANCEL below have no notes. Both are distinct from
     * ISSUE_PAY_RESULT_FAILED, which is declared much further down.
     */
    ISSUE_WECHAT_PAYFAIL,

    ISSUE_WECHAT_PAYCANCEL,

    ISSUE_CLOSE_LIVE_ROOM, // 关闭直播间

    ISSUE_FOCUS_STAR_STATE,//关注了明星，更新状态

    ISSUE_FOCUS_STAR_BUTTON,//关注了明星，更新按钮

    ISSUE_GUARD_BUY, // 开启守护

    /**
     * This entry shares its trailing note with ISSUE_GUARD_BUY just above, but it is a separate
     * constant with its own ordinal and name. Code that checks for one key does not match the
     * other.
     */
    ISSUE_MOBILE_GUARD_BUY, // 开启守护

    ISSUE_MOBILE_SHOW_MORE_VIEW,

    ISSUE_MOBILE_CLOSE_MORE_VIEW,

    ISSUE_MOBILE_SHOW_RECOMMEND_STAR,

    ISSUE_SET_LIVE_MODE, // 切换mic

    ISSUE_FAST_GAME_DISP_SWITCHER, // 快乐打飞机遮罩切换

    ISSUE_MOBILE_SHOW_CLEAR_VIEW, // 展示快速麦位

    ISSUE_MOBILE_STOP_STREAM, // 关闭小窗口

    ISSUE_MOBILE_CLOSE_VIDEO_PHONE,// 离开异常状态的直播间

    ISSUE_MOBILE_SHOW_CLOSED_STATE_VIEW, //状态展示

    ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, // 明星

    /**
     * This has the same note as ISSUE_SWITCH_CAMERA declared further down, but the two are
     * different constants. Code that checks for either one never matches the other.
     */
    ISSUE_MOBILE_SWITCH_CAMERA, // 切换摄像头

    ISSUE_SMS_CODE_INVALID,//验证码失效

    ISSUE_MOBILE_OPER_PANL_HIDDEN, // 隐藏操作面板

    ISSUE_SHOW_BOTTOM_TABBAR, // 展示底部按钮

    ISSUE_SWITCH_MAIN_TAB, // 更改主页主tab

    ISSUE_RESTRICT_STAR_LIVE_NOTIFY, // 明星主播提醒

    ISSUE_GIFT_MESSAGE, // 很多东西的集合

    ISSUE_SEARCH_HISTORY_SAVE, // 保存搜索历史

    /**
     * 关注明星数量
     */
    ISSUE_GET_MY_FAV_STAR_NUM,
    /**
     * 守护明星数量
     */
    ISSUE_GET_MY_GUARD_STAR_NUM,
    /**
     * 管理明星数量
     */
    ISSUE_GET_MY_MANAGE_STAR_NUM,
    /**
     * 收藏房间数量
     */
    ISSUE_GET_MY_COLLECT_ROOM_NUM,

    ISSUE_SPOOF_VIEW,//开启假人

    ISSUE_STOP_SPOOF_VIEW, // 关闭假人

    ISSUE_FREE_GIFT_TIMER,//免费礼物

    /**
     * This entry has no note and no ISSUE_ prefix. Like every entry, it is identified only by its
     * exact name and its position in the list.
     */
    MESSAGE_TEMPLATE,
    /**
     * 观看多少tips出现刷新
     */
    ISSUE_MOBILE_UPDATE_ROOM_SCROLL,

    STAR_DISALLOW_FAVGUIDE_SHOW_NOTIFY, // 明星不允许显示favGuide

    STAR_ALLOW_FAVGUIDE_SHOW_NOTIFY,// 明星允许显示favGuide

    ACTIVITY_WINDOW_HAS_FOCUS,

    /**
     * UPDATE_STYLE and ISSUE_MOBILE_SHOW_UPDATE_STYLE two lines below are separate constants. The
     * shared words in their names create no link between them.
     */
    UPDATE_STYLE,

    ISSUE_MOBILE_SHOW_UPDATE_STYLE,

    ISSUE_MOBILE_BARRAGE_NOTIFY,

    ISSUE_MOBILE_SHOW_LOVE_GROUP,

    ISSUE_MOBILE_SHOW_GRAB_HEADLINE,

    ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP,

    ISSUE_MOBILE_UPDATE_FREE_GIFT_BUTTON,// 免费礼物

    ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER,// 火花服务器同步

    ISSUE_PUBLISH_STREAM, // 发布流

    ISSUE_MOBILE_YEAR_UPDATE_MAOER,// 年猫更新

    ISSUE_KEY_ONE_PUSH_MESSAGE, // 一键飞机

    ISSUE_OPEN_GAME_TRANSPARENT_WEB, // 打开游戏web界面

    FORCE_KISS_ING_MESSAGE, // 告白气球

    RESOLUTION_SELECT_CHANGE, //设置-切换流分辨率-清晰-流畅

    ISSUE_PREVIEW_SWITCH, // 设置-隐藏预览-隐藏-开启

    ISSUE_PREVIEW_DYNAMIC_SWITCH, // 设置-隐藏动态-隐藏-开启

    ISSUE_UPDATE_HOME_BUTTON, // 刷新按钮，不作为首位位置，单独跳转

    ISSUE_UPDATE_BEAUTY_SETTING, //刷新美颜数值

    ISSUE_GUIDE_CHAT,// 表情引导

    ISSUE_NOTIFY_JS_TO_NATIVE, //js调用native

    ISSUE_NOTIFY_NATIVE_TO_JS, //native调用js

    ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS,

    ISSUE_PLAZA_ALL,// 广场全部part

    ISSUE_REQUEST_MAIN_TAGS, // 大平台接口on prepare

    ISSUE_REQUEST_MAIN_TAGS_SUCCESS, //大平台接口on  finish

    ISSUE_SELECT_TAGS, // 选择大平台 tags

    ISSUE_OPEN_BIND_PHONE_DLG, // 打开绑定手机dlg

    ISSUE_REFLESH_HYBRID, // 刷新混合窗口

    ISSUE_STAR_TIMEPK_END_NOTIFY, // timePK end

    ISSUE_STAR_TIMEPK_START_NOTIFY,// timePK start

    ISSUE_STAR_TIMEPK_NUMBER_NOTIFY, // 更新timePK  got 礼物数值

    ISSUE_REFLESH_LOGIN_USER_LIST, // 登录注册成功后

    /**
     * The name is matched exactly as written, with REFLESH, just like ISSUE_REFLESH_HYBRID above.
     * valueOf("ISSUE_REFRESH_RED_PACKET") throws IllegalArgumentException because no entry has
     * that name.
     */
    ISSUE_REFLESH_RED_PACKET,

    ISSUE_KEY_REDPACKET_MESSAGE_BIND_WX, // 绑定微信消息通知


    /**
     * This entry and ISSUE_SCROLL_BEFORE_ROOMINFO_CAHNGED below are independent keys. The
     * before/after order their notes describe is not enforced by this type; it depends on when
     * each key is used.
     */
    ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, // 聚焦的房间改变

    ISSUE_SCROLL_BEFORE_ROOMINFO_CAHNGED, // 房间信息改变之前

    ISSUE_NOTIFY_INCOMING_RING,// 来电响铃

    HIDDEN_OPER_BOTTOM_VIEW, // 底部滚动隐藏

    SHOW_OPER_BOTTOM_VIEW,// 底部滚动显示

    STOP_LIVE_SCROLL_ACTION, // 底部滚动停止

    ISSUE_SHOW_PRIVILEGE,// scroll 关注功能

    ISSUE_ONKEY_BACK,// 返回键

    ISSUE_RESET_SCROLL_DATA, // 清空缓存数据

    ISSUE_NOTIFY_SETTING_MSG_MARGIN, // 写入消息margin

    ISSUE_NOTIFY_JS_TO_SET_HEIGHT,// jsheight

    ISSUE_THEME_CHANGE,  // H5主题

    /**
     * ISSUE_LIVE_START and ISSUE_LIVE_STOP below are two unrelated constants. Nothing in the enum
     * pairs them, so each is matched only by its own identity.
     */
    ISSUE_LIVE_START,

    ISSUE_LIVE_STOP,

    ISSUE_LIVE_ROOM_STOP_SCROLL,

    ISSUE_LIVE_ROOM_ENABLE_SCROLL,

    ISSUE_LIVE_PLAY_MUSIC,// 音乐

    ISSUE_YEAR_END_MATCH_PK, // 年终pk

    ISSUE_2018YEAR_PK_RESULT,

    ISSUE_SHOW_GAME_STAGE_TIPS, // 显示游戏window

    ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN,// 返回上一个房间

    ISSUE_FOLLOW_STAR_MESSAGE,// 关注

    ISSUE_NOTIFY_SET_AS_ADMIN,// 设置管理员

    ISSUE_NOTIFY_LIANMAI_INVITE,// 连麦邀请

    /**
     * This entry and the other ISSUE_NOTIFY_LIANMAI_ entries without notes, down to
     * ISSUE_NOTIFY_LIANMAI_STOP, are plain keys. Their names are their only definition here.
     */
    ISSUE_NOTIFY_LIANMAI_START_VIDEO,

    ISSUE_NOTIFY_LIANMAI_START_AUDIO,

    ISSUE_NOTIFY_LIANMAI_STOP_AUDIO,

    ISSUE_NOTIFY_LIANMAI_STOP,

    ISSUE_NOTIFY_LIANMAI_AGREE,// 同意连麦

    ISSUE_NOTIFY_LIANMAI_CANCEL,//取消连麦

    ISSUE_NOTIFY_LIANMAI_REFUSE,// 拒绝连麦

    ISSUE_LIVE_SINGLE_MODE,

    ISSUE_LIVE_LIANMAI_MODE,

    ISSUE_LIVE_LIANMAI_EXCUTE_START,// 连麦开始执行

    ISSUE_NOTIFY_LIANMAI_SELECT,// 连麦选择

    ISSUE_LIANMAI_MATCH_PK,

    ISSUE_LIANMAI_TIMEING_PK_STAGE,

    ISSUE_LIANMAI_TIMEPK_NUMBER_NOTIFY,

    ISSUE_LIANMAI_TIMEPK_PK_RANK_NOTIFY,

    ISSUE_LIANMAI_BATTLE_DAMAGE,

    ISSUE_LIANMAI_BATTLE_AWARD,

    ISSUE_LIVE_LIANMAI_CDN_DATA,

    ISSUE_LIANMAI_MODE_FREEDOM_NOTIFY,

    ISSUE_LIVE_FU_MODULE_LOAD,

    ISSUE_GET_GIFT_VIEW_LOCATION,

    ISSUE_SET_GIFT_VIEW_LOCATION,

    ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY, // 语音聊天主页通知

    ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY, // 语音聊天操作通知

    ISSUE_PLAY_STREAM_NOT_LOGIN,

    ISSUE_PLAY_STREAM_CUSTOM_URL_NOT_LOGIN,

    ISSUE_STOP_STREAM_NOT_LOGIN,

    ISSUE_AUDIO_MANY_CHAT_PUBLISH_SUCCESS,

    ISSUE_PLAY_AUDIO_ROOM_STREAM,

    ISSUE_STOP_AUDIO_ROOM_STREAM,

    ISSUE_AUDIO_MIC_PERMISSION_SUCCESS,// 语音聊天确认通知

    ISSUE_AUDIO_SOUND_LEVEL,

    ISSUE_AUDIO_CHAT_SPEAKING,

    /**
     * The lower-case l in the name is significant. valueOf is case-sensitive, so
     * valueOf("ISSUE_LIANMAI_SND_AGREE") throws, and only "ISSUE_lIANMAI_SND_AGREE" resolves to
     * this entry.
     */
    ISSUE_lIANMAI_SND_AGREE,

    ISSUE_SHOW_SEND_MESSAGE_GIFT_DIALOG,

    ISSUE_STAR_AUDIO_CHAT_START,//明星开始语音聊天成功

    ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS, //明cdn后开始推流

    ISSUE_STAR_AUDIO_MIX_STREAM, // 混流

    ISSUE_STAR_AUDIO_DEL_MIX_STREAM, // 删除混流

    ISSUE_NOTIFY_STAR_LIVE_SETTING,

    ISSUE_NOTIFY_HANDLE_LINKME_PARAM,// 处理连麦参数

    ISSUE_NOTIFY_AUDIO_ROOM_LIVE_TITLE, //语音聊天标题

    ISSUE_NOTIFY_KTV_ROOM_LIVE_TITLE, //  KTV

    ISSUE_NOTIFY_LIANMAI_PK_INFO,// 连麦PK

    ISSUE_NOTIFY_LIANMAI_PK_STOP,

    ISSUE_NOTIFY_HIDDEN_VIDEO_WAVE,

    ISSUE_NOTIFY_NEW_LUCKY_BOX,

    ISSUE_NOTIFY_BOX_MESSAGE,

    ISSUE_NOTIFY_BOX_JS_MESSAGE,

    ISSUE_NOTIFY_VIEWMODEL_REFRESH,

    ISSUE_NOTIFY_LUCKY_BOX_REMAINING, // boxremaining
    /**
     * This entry and the two after it form a trio only by their shared prefix. Each keeps its own
     * ordinal, in the order PRENOTICE, LIVEON, LIVEOFF.
     */
    ISSUE_SHOW_OFFITIAL_PRENOTICE,
    ISSUE_SHOW_OFFITIAL_LIVEON,
    ISSUE_SHOW_OFFITIAL_LIVEOFF,
    ISSUE_SHOW_FREE_GIFT_DLG,// 免费礼物打开
    ISSUE_RECEIVE_FREE_GIFT_SUCCESS,// 免费礼物领取成功

    // 语音聊天 close
    ISSUE_AUDIO_CHAT_CLOSE_MIC,// 关闭麦位

    /**
     * This is distinct from ISSUE_AUDIO_CHAT_CLOSE_MIC just above and from
     * ISSUE_NOTIFY_AUDIO_ROOM_CLOSE below, even though the notes on all three talk about leaving
     * or closing.
     */
    ISSUE_AUDIO_CHAT_EXIT_AUDIO_CHAT,// 退出语音聊天


    ISSUE_NOTIFY_SHOW_MIC_MUTE_STYLE,// 语音聊天的显示禁言样式

    ISSUE_NOTIFY_JOIN_CHAT_SELF,// 加聊天

    ISSUE_NOTIFY_SET_EMOJI_MSG, //emoji的Msg value，更新当前Msg的value media里的icon也会更新

    ISSUE_NOTIFY_AUDIO_ROOM_CLOSE,//语音房间退出

    ISSUE_PRE_PLAY_NEXT_VIDEO,//预加载下一个视频
    // 任务类
    ISSUE_REFREASH_USER_TASK_LIST,//刷新任务列表

    ISSUE_USER_TASK_DIALOG_DISMISS,//关闭任务通知

    ISSUE_USER_TASK_SHOW_FREE_GIFT_DIALOG,//打开免费礼物dialog

    ISSUE_USER_TASK_SHOW_RED_PACKET_DIALOG,//打开红包dialog

    ISSUE_USER_TASK_SHOW_FINISH_POP,//弹出任务完成框

    ISSUE_SHOW_LIVE_PAY_DLG,//去充值

    ISSUE_VERIFY_PHONE_SUCCESS,//绑定手机成功验证码通知


    ISSUE_NOTIFY_H5_GAME_RELOAD_URL,//h5game 更新地址

    ISSUE_NOTIFY_AUDIO_ROOM_STAR_INVITE,//语音房间请求推流，取消请求，

    // 语音直播间 连麦设置
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_INVITE, //向对应的麦位发送2元公开连麦
    /**
     * This entry and the AUDIO_ROOM_PRIVATE entries that follow are independent constants. The
     * sequence their notes describe, from invite through confirm, stop, refuse, timeout and start,
     * is not modelled by the enum.
     */
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_CONFIRM,//确定连麦
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_STOP,//主动关闭了连麦
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_REFUSE,//拒绝了连麦请求
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_OFFICAL_STOP,//服务器断开连麦
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_TIMEOUT,//申请后十秒无应答，超时
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_START,//同意连麦请求，处理连麦开始

    //明星进出房间

    ISSUE_ENTER_OR_LEAVE_PRIVATE_ROOM,


    // 房间逻辑
    ISSUE_CLOSE_SEND_GIFT_PANEL,// 关闭发礼物

    /**
     * This is a separate key from ISSUE_SHOW_CHARGE_GIFT_DIALOG below and from
     * ISSUE_SHOW_LIVE_PAY_DLG declared earlier. Each is matched only by identity.
     */
    ISSUE_SHOW_COMMON_PAY_PANEL,// 充值通用界面

    ISSUE_SHOW_CHARGE_GIFT_DIALOG,// 充值免费礼物

    //KTV K歌房间：主播播放準備
    ISSUE_KTV_ROOM_SING_START_NOTIFY,

    ISSUE_KTV_ROOM_OPER_SONG_NOTIFY,


    //KTV 已点歌曲数量
    ISSUE_KTV_ROOM_PICKED_SONG_COUNT_NOTIFY,

    //KTV 主播可以播放
    ISSUE_KTV_ROOM_JOIN_KTV_ROOM,

    /**
     * This entry and the KTV entries below it through ISSUE_KTV_ROOM_OPER_ON_OFF_NOTIFY have no
     * notes. ISSUE_KTV_ROOM_ON_OFF_NOTIFY and ISSUE_KTV_ROOM_OPER_ON_OFF_NOTIFY are separate keys
     * despite their near-identical names.
     */
    ISSUE_KTV_ROOM_SET_PLAYER_VIDEO_VIEW,

    ISSUE_KTV_ROOM_SET_REMOTE_VIDEO_VIEW,

    ISSUE_KTV_ROOM_ON_OFF_NOTIFY,

    ISSUE_KTV_SINGER_USER_UPDATE,

    ISSUE_KTV_ROOM_STOP_KTVING,

    ISSUE_KTV_ROOM_REFRESH_STREAM,

    ISSUE_KTV_ROOM_CHAT_OPER_NOTIFY,

    ISSUE_KTV_ROOM_OPER_ON_OFF_NOTIFY,

    ISSUE_PAY_SUCCESS_NOTIFY,

    ISSUE_UPDATE_LIVE_CHAT_TO,

    ISSUE_GET_USER_PAYCOUNT_SUCCESS,

    ISSUE_GET_LEMON_SUCCESS,

    ISSUE_FIRSTFRAME_DECODE_SUCCESS,

    ISSUE_SEARCH_HIDE_INPUT,

    SHARE_COUNT_CHANGE,

    ISSUE_QQ_SHARE_FINISH, // qq分享后台回调

    ISSUE_UPDATE_COMMAND_BOX,//更新口令框

    ISSUE_NOTIFY_CLOSE_HUDONG_ROOM,//关闭混动房间

    ISSUE_NOTIFY_CLOSE_HUDONG_DOWN_MIC,//关闭混动

    ISSUE_HUDONG_HOSTER_CLOSE_ROOM,// 混动直播间断流
    /**
     * The note on the line above describes ISSUE_HUDONG_HOSTER_CLOSE_ROOM only. This entry is not
     * covered by it.
     */
    ISSUE_STAR_TASK_COMPLETE,

    ISSUE_SEND_FIRST_ROBOTMSG,


    ISSUE_NOTIFY_USERTASK_STATUS,

    ISSUE_NOTIFY_ZEGO_LOGOUT_ROOM,//主动断开连接

    ISSUE_GM_TV_START,

    ISSUE_GM_TV_END,

    ISSUE_GM_TV_AWARD_UPGRADE,

    ISSUE_VISIBLE_PRIORITY,// 语音聊天、KTV聊天

    ISSUE_BROKER_STAR_LIST_BTN,

    ISSUE_MONSTER_BLOOD_CHANGE,

    ISSUE_MONSTER_ATTACK_RS,

    ISSUE_MONSTER_KILLED,

    ISSUE_MONSTER_AWARD,

    ISSUE_MONSTER_START,

    ISSUE_MONSTER_STAR_AWARD,

    ISSUE_GAME_GUIDE,

    ISSUE_MIDAUTUMN_GIFTINFO, // 中秋节红包

    ISSUE_MIDAUTUMN_REDPACKET, // 中秋节礼包

    ISSUE_SMS_CODE,// 验证码

    ISSUE_GAME_FIGHT_START,

    ISSUE_GAME_FIGHT_END,

    ISSUE_GAME_SMALL_QUEUE,

    ISSUE_DAMAGE_RANKING,

    ISSUE_DAMAGE_TOPTEN_RANKING,

    ISSUE_GAME_MILESTONE,

    ISSUE_MESSAGE_CONTROL_LAYOUTCHANGE,//监听软键盘

    ISSUE_MONSTER_RECYCLE,//怪兽归来  状态改变

    ISSUE_GONGHUIZHAN_RESULT,

    ISSUE_GONGHUIZHAN_START,

    ISSUE_GAME_START_TIMER,

    ISSUE_GAME_RESET,

    ISSUE_SET_MONSTER_STATE,
    /**
     * The double underscore is part of the name. valueOf must receive "ISSUE__MONSTER_LUCKY_GIFT"
     * with both underscores, or it throws IllegalArgumentException.
     */
    ISSUE__MONSTER_LUCKY_GIFT,
    ISSUE_OLDUSER_GUIDE_TO_MY_COUNT,
    ISSUE_SCROLL_HEAD_MOVE_PRECENT,
    ISSUE_GAME_GUIDE_GIFT_IMG,

    //H5:关闭HybridWebView
    ISSUE_NATIVE_CLOSE_WEBVIEW,
    /**
     * This entry and the next two all share the ISSUE_JS_CLOSE_WEBVIEW_ prefix but differ by
     * suffix. Each is a separate key, and none of them is ISSUE_NATIVE_CLOSE_WEBVIEW.
     */
    ISSUE_JS_CLOSE_WEBVIEW_ZHUXIAO,//js调用关闭 支持退出登陆
    ISSUE_JS_CLOSE_WEBVIEW_UPDATE,//js调用关闭 支持升级操作
    ISSUE_JS_CLOSE_WEBVIEW_DISAGREE,//js调用关闭 用于 用户不同意协议

    ISSUE_FLINT_APP_PUBLIC_SUCCESS,//火星app公开肖像
    ISSUE_FLINT_APP_HYBRID_LINK_SUCCESS,//火星绑定手机

    ISSUE_FESTIVAL_PAY_AWARD,

    ISSUE_SEARCH_RESULT_INDEX,

    ISSUE_SEARCH_CONTENT,

    ISSUE_LOGIN_FINISH_TO_MAIN,// 登录到主页面

    ISSUE_LOGIN_VISITOR,// 游客登录

    ISSUE_LOGIN_BACK_FRAGMENT,// 登录回滚

    ISSUE_LOGIN_REPLACE_FRAGMENT,

    ISSUE_LOGIN_ONELOGIN_PRETOKEN,// 一键登录获取token

    ISSUE_LOGIN_ONELOGIN_TAKETOKEN,// 获取token

    ISSUE_OPEN_PRIVATE_CHAT,// 打开私聊

    ISSUE_MASTER_RECOMMEND,

    ISSUE_MASTER_INVITE,

    ISSUE_MASTER_ACCEPT,

    ISSUE_TASK_WITH_NEW,

    ISSUE_KEY_TOKEN_REFRESH_COMPLETE, // 会话刷新成功

    ISSUE_KEY_TOKEN_REFRESH_FAIL, // 会话刷新失败需要重新登录

    ISSUE_SHOW_LIVE_RANK_DIALOG, // 显示豪气榜

    ISSUE_SHOW_LOVEGROUP_RANK_DIALOG, // 显示爱心团 榜

    ISSUE_SHOW_HISTORY_RANK_DIALOG, // 显示周榜历史榜单

    ISSUE_DISMISS_LIVE_RANK_DIALOG, // 关闭豪气榜


    /**
     * ISSUE_SERVER_TIME_SUCCESS and ISSUE_SERVER_TIME_FAILED are declared back to back. Only their
     * names pair them, and their ordinals differ by one.
     */
    ISSUE_SERVER_TIME_SUCCESS,
    ISSUE_SERVER_TIME_FAILED,

    /**
     * The four ISSUE_ROOM_SCROLL entries declared together here are separate keys. Nothing in the
     * type makes them mutually exclusive.
     */
    ISSUE_ROOM_SCROLLUP, // RoomFragment-上滑
    ISSUE_ROOM_SCROLLDOWN, // RoomFragment-下滑
    ISSUE_ROOM_SCROLLIDEL, // RoomFragment-空闲
    ISSUE_ROOM_SCROLLTIP, // RoomFragment-tip

    ISSUE_ROOM_SCREENSIZE_CHANGE, // 竖屏大小改变

    /**
     * This is matched by its exact name, ONDESTORY, and is distinct from ISSUE_ROOM_ONDESTROY,
     * which has no entry here. Lookups by name must use the spelling shown.
     */
    ISSUE_ROOM_ONDESTORY, // 房间关闭了activity

    ISSUE_ROOM_GIFT_SEND_CLICK, // 单击送礼物

    ISSUE_ROOM_GIFT_SEND_LONG_CLICK, // 长按单击选择

    ISSUE_CHANGE_BOTTOM_EDITSELF,

    ISSUE_SEND_GIFT_FAILED,
    ISSUE_LEVEL_UP, // 等级提升

    ISSUE_CHANGE_BOTTOM_EDIT_NUM,

    ISSUE_LIST_REFRESH,

    ISSUE_ROOMGIFT_SHOW,// 打开礼物面板

    ISSUE_ROOMGIFT_DISMISS,// 关闭礼物面板

    ISSUE_HIDE_ROOMHOSTPIC,// 消失房主

    ISSUE_GAME_CLOSE_FIGHT,// 游戏界面消失

    ISSUE_DISMISS_ROOM_GIFT_DIALOG,// 关闭礼物弹窗

    ISSUE_ADJUST_ROOMVIDEO_INDEX, // 房间视频索引

    ISSUE_SHOW_BEAUTY_CONTROL_VIEW,//打开美颜控制界面

    ISSUE_SHOW_ANIMOJI_CONTROL_VIEW, //打开AR控制界面

    ISSUE_SHOW_EFFICACY_CONTROL_VIEW,//打开效果控制界面

    ISSUE_SHOW_BEAUTY_VIEW_HIDE,//隐藏美颜

    ISSUE_SWITCH_CAMERA,   //切换摄像头

    ISSUE_LIVE_CLICK_CLOSE,  //关闭直播界面

    /**
     * ISSUE_ENABL_EMIC and ISSUE_ENABL_CAMERA below are plain keys with no notes. Their exact
     * names are what valueOf and Java serialization rely on.
     */
    ISSUE_ENABL_EMIC,

    ISSUE_ENABL_CAMERA,

    ISSUE_ENABLE_VIDEO_MIRROR_MODE, // 视频镜像模式

    ISSUE_AUDIO_USER_VISIBLE,

    ISSUE_BAG_GIFT_NOTENOUGH,

    ISSUE_DEVICE_STATUS,

    ISSUE_SHOW_LIANMAIHELP_DIALOG,

    ISSUE_NOTICE_RECOMM,

    ISSUE_UPDATE_GIFT_OPENED,

    /**
     * This entry and the next two sit together with no notes. ISSUE_BIND_PHONE_SUCCESS is a
     * different key from ISSUE_VERIFY_PHONE_SUCCESS, which is declared earlier.
     */
    ISSUE_USE_RISK_UNPASS,
    ISSUE_BIND_PHONE_SUCCESS,
    ISSUE_REFRESH_RISK,

    // 零散的消息

    ISSUE_LIVE_START_DELAY,

    ISSUE_INFO_REFRESH,

    ISSUE_WEB_STATUS_BAR_FIX,

    ISSUE_SELECT_CHAT_TAG,

    ISSUE_DRAW_PK_GIFT,

    ISSUE_DRAW_NEW_USER_GIFT,

    ISSUE_GIFT_REFRESH, // gift 刷新


    ISSUE_USER_GOING_2_LEAVE_ROOM,

    ISSUE_YOUITH_MODE_40_DELAY,

    ISSUE_OPEN_VERTIFY_DIALOG,

    ISSUE_YOUITH_MODE_RECHECK,

    ISSUE_ROOM_REFRESH,

    ISSUE_ROOM_REFRESH_LOADING,

    ISSUE_SHOW_H5_WEB_VIEW,

    ISSUE_HIDE_H5_WEB_VIEW,

    ISSUE_REFRESH_NEW_USER_GIFT,

    ISSUE_SHOW_GIFT_SWITCHBUTTON,

    ISSUE_OPEN_PREVIEW, // 预览

    ISSUE_LIVE_OPEN_CONTROL,

    ISSUE_CHECK_MIC_STATE,

    ISSUE_USER_START_STREAM,

    ISSUE_INFO_REPULL,  // 重新请求房间信息

    /**
     * This shares its note with ISSUE_INFO_REPULL two lines above, but the two are distinct
     * constants. Code that checks for either one never matches the other.
     */
    ISSUE_ROOM_INFO_REPULL, // 重新请求房间信息
// **********************连麦开始**************************** //
    ISSUE_STAGE_INVITE,

    /**
     * The starred `//` banner lines around this group are not documentation and do not scope
     * anything. The grouping exists only in the source layout, and the entries stay in one flat
     * list.
     */
    ISSUE_STAGE_STREAM_CHANGE,

    ISSUE_MULTI_PK_STREAM_CHANGE, // 多人PK

    ISSUE_MULTI_PK_PK_VALUE_CHANGE,

    ISSUE_STAGE_AGREE,

    ISSUE_STAGE_REJECT,

    ISSUE_STAGE_INDEX_CHANGE,

    ISSUE_STAGE_STAGE_WARNING,

    ISSUE_STAGE_PUSH_FAIL,

    ISSUE_STAGE_START_PLAY,
// **********************连麦结束**************************** //


    ISSUE_CHAT_TAG_SELECT,

    ISSUE_REFRESH_LOVE_GROUP,
// *************** 连麦V3开始 *************** //
    ISSUE_REFRESH_LIANMAI_INVITELIST,

    ISSUE_LIANMAI_INVITE_V3,

    ISSUE_LIANMAI_AGREE_V3,

    ISSUE_LIANMAI_DISAGREE_V3,

    ISSUE_LIANMAI_MIXFlow_V3,

    /**
     * This is a separate key from ISSUE_LIANMAI_MIXFlow_V3 above. The mixed-case "Flow" must be
     * reproduced exactly for valueOf to find either one.
     */
    ISSUE_LIANMAI_MIXFlow_V3_USERPLAYING,

    ISSUE_LIANMAI_END_V3,

    ISSUE_LIANMAI_BROKE_V3,

    ISSUE_LIANMAI_MIC_MUTE_V3,

    ISSUE_LIANMAI_MICING_REFRESH,

    ISSUE_USER_AUDIO_LIANMAIV3_MODE, // 当前为连麦模式
// *************** 连麦V3结束 *************** //

    ISSUE_APK_DOWNLOAD_START,   // apk 下载 - 开始
    /**
     * ISSUE_APK_DOWNLOAD_FINISH, PROGRESS and ERROE sit next to ISSUE_APK_DOWNLOAD_START. Nothing
     * in the enum orders them as a lifecycle apart from their ordinals.
     */
    ISSUE_APK_DOWNLOAD_FINISH,   // apk 下载 - 完成
    ISSUE_APK_DOWNLOAD_PROGRESS,   // apk 下载 - 进度
    ISSUE_APK_DOWNLOAD_ERROE,   // apk 下载 - 出错

    ISSUE_MULTI_PK_REPULL, // 请求

    ISSUE_MULTI_PK_PROGRESS_CHANGE, // 更新PK进度

    ISSUE_MULTI_PK_ENTER_ROOM,

    ISSUE_MULTI_PK_STAFF_FORCE_OFF,

    ISSUE_MULTI_PK_STAFF_WARN,

    ISSUE_MULTI_PK_INVITE_NOTIFY,

    ISSUE_MULTI_PK_INVITE,

    /**
     * This is not the same constant as ISSUE_MUTI_PK_INVITE_CANCEL declared further down. The
     * names differ by MULTI versus MUTI, so code that checks for one never matches the other.
     */
    ISSUE_MULTI_PK_INVITE_CANCEL,

    ISSUE_MULTI_PK_INVITE_TIME_OUT,

    ISSUE_SHOW_PK_INFO_DIALOG,


    ISSUE_MULTI_PK_LINE_NOTIFY,

    ISSUE_STAGE_PROGRAM_UPDATE,

    ISSUE_STAGE_COLLECT, //收集舞台数据


    ISSUE_STAR_LIVE_ON_TIPS,

    ISSUE_MULTI_PK_MATCH,// 匹配PK

    ISSUE_SHENHAO_MODIFYINFO_CHANGE, // 神好荐

    ISSUE_SHENHAO_NAME_CHANGE,

    ISSUE_SHENHAO_SIGNUATE_CHANGE,

// ********************自由连麦**************************
    ISSUE_MULTI_PK_NO_HOST_CANCEL, // 无明星

    /**
     * The note on the banner pair around this entry is an ordinary comment. This key has only its
     * short trailing note and no doc comment.
     */
    ISSUE_MULTI_PK_PROGRESS_FAILURE, // 失败

// ********************自由连麦**************************
    ISSUE_HAS_LIVE_BROADCAST_PERMISSION, // 更新连麦权限

    ISSUE_SHENHAO_LIANMAI_MODE, // 神好荐连麦

// ********************连麦2期*************************
    ISSUE_BIGR_LIVE_ON,

    ISSUE_BIGR_LIVE_OFF,

    ISSUE_BIGR_STOP_LIVE_LOCAL,

    ISSUE_BIGR_MIC_OPTIONS,


    ISSUE_BIGR_INVITE,

    ISSUE_BIGR_CANCEL_INVITE,

    ISSUE_BIGR_REFUSE_INVITE,

    ISSUE_BIGR_REFRESH,

    ISSUE_BIGR_REFRESH_SUCCESS,

    ISSUE_BIGR_TOLIVE_ON,

    ISSUE_BIGR_STAR_ONLIVE_SOURCE,

    ISSUE_BIGR_STAR_ONLIVE_TARGET,

    ISSUE_BIGR_STREAM_BREAK,

// ********************连麦2期***************************


    ISSUE_TASK_WINDOW_CONTROL,

    ISSUE_DELAY_INIT, // 初始化的通知

    ISSUE_OPEN_PUBLIC_CHAT,

    ISSUE_OPEN_GIFT_DIALOG,

    /**
     * ISSUE_CLOSE_ROOM is distinct from ISSUE_CLOSE_LIVE_ROOM and from ISSUE_LIVE_CLICK_CLOSE.
     * Each of the three is matched only by its own identity.
     */
    ISSUE_CLOSE_ROOM,

    ISSUE_OPEN_TASK_MENU,

    ISSUE_OPEN_STAR_MENU,

    ISSUE_CLICK_COMBOVIEW,

    ISSUE_SHOW_COMBOVIEW,

// *************** STAGE PK ***************************
    ISSUE_STAGE_PK_SHOW_TIME_DIALOG,

    ISSUE_STAGE_PK_STATUS_CHANGE,

// *************** 漫聊消息面板 *************************
    ISSUE_OPEN_MESSAGE_VIEW,

    ISSUE_CLOSE_MESSAGE_VIEW,

//  刷新使用
    ISSUE_CLOSE_GANME_PAGE,

    /**
     * This entry has no note. Its name is its only definition, and its ordinal shifts if entries
     * are inserted above it.
     */
    ISSUE_LOW_MEMORY,

    ISSUE_ADJUST_STAR_WEB_LEVEL,

    ISSUE_START_LOAD_WEB,

    ISSUE_CHAT_UNREADCOUNT,

    ISSUE_CLOSE_IMPAGE,

    ISSUE_LUCKY_GIFT_REWARD,

    ISSUE_LUCKY_GIFT_PKMODE_CHANGE,

    ISSUE_LOAD_BROADCAST_THUMB,


// ******************任务相关**************
    ISSUE_NEWUSER_TASK_ENTER_REFRESH,

    ISSUE_NEWUSER_TASK_UPDATE_SEC,

    ISSUE_SHOW_TASK_DIALOG,

    ISSUE_DAILY_TASK_COMPLETE,

// ******************任务相关**************

    ISSUE_HEART_REFRESH,

    ISSUE_GIFT_GUIDE_STEP,

    ISSUE_SHOW_HEAT_NUM_ANIM,

    ISSUE_HEAT_NUM_CHANGE,

    ISSUE_SETPWD_SUCCESS,

    ISSUE_OPEN_H5_DEBUG_WINDOW,

    ISSUE_HEAT_FIRE_CHANG,


    /**
     * 刷新背包显示
     */
    ISSUE_REFRESH_BAG_POP_NUM,
    /**
     * 刷新背包红点
     */
    ISSUE_REFRESH_BAG_RED_TIP,
    /**
     * 刷新新用户特殊礼物的弹窗
     */
    ISSUE_REFRESH_NEWUSERGIFTDIALOG,
    /**
     * 是否是新手用户
     */
    ISSUE_IS_NEWUSER_ROLE,

    /**
     * 刷新新手主页
     */
    ISSUE_NEWUSER_ROLE_REFRESHMAIN,
    /**
     * 多人PK 天梯成绩
     */
    ISSUE_MULTI_PK_LADDER_RESULT,
    /**
     * 完成新手任务,刷新maiactivity
     */
    ISSUE_LOAD_MAIN_ACTIVITY,

    /**
     * 怪兽即将回归
     */
    ISSUE_MONSTER_IS_COMING,

    /**
     * 关闭弹框
     */
    ISSUE_CLOSE_USERTASK,
    /** Im connect success */
    ISSUE_IM_CONNECT_SUCCESS,

    /**
     * 弹出客服弹框
     */
    ISSUE_SHOW_LOGIN_KEFU_DIALOG,
    /**新人免费礼物倒计时**/
    ISSUE_FREEBOX_COUNTDOWN,

    /**
     * 刷新token失败
     */
    ISSUE_REFRESHTOKEN_FAILED,
    /**
     * 刷新token失败所弹出的登录失败框的关闭状态
     */
    ISSUE_LOGINDFAILED_DIALOG_CLOSE,
    /**
     * token过期后的第一个activity结束通知
     */
    ISSUE_TOKEN_EXPIRED,
    /**
     * 惊喜大屏用的,推送链接
     */
    ISSUE_LIVE_ON_PUSH,
    /**
     * 惊喜大屏用的,调用充值
     */
    ISSUE_JS_PAYRMB,
    /**
     * 快捷消息
     */
    ISSUE_QUICK_TALK,
    /**
     * 日程计划
     */
    ISSUE_DAILY_PLAN,
    /**
     * 爱心团刷新守护的爱心团
     */
    ISSUE_REFRESH_LOVEGROUP_GUARD,
    /**
     * 爱心团刷新加入的爱心团
     */
    ISSUE_REFRESH_LOVEGROUP_JOIN,
    /**
     * 爱心团正在直播的明星
     */
    ISSUE_LOVEGROUP_STATE_SUCCESS,
    /**
     * giftguide模块开启关闭的获取礼物的毫秒数
     */
    ISSUE_REFRESH_GET_STAR,
    /**
     * giftguide模块开启多个倒计时，禁止多次提交
     */
    ISSUE_GET_STAR_COUNTDOWN,
    /**
     * 打开充值页时关闭commonview
     */
    ISSUE_STAR_NOTIFY_CHARGE_BOX,
    /**
     * 接任通知
     */
    ISSUE_STAR_NOTIFY_NEWUSER_TASK,

    /**
     * 更新背包红点
     */
    ISSUE_STAR_NOTIFY_GAME_BAG,
    /**
     * 接任关闭计时器
     */
    ISSUE_NEWUSER_TASK_COUNTDOWN,
    /**
     * 日常任务倒计时
     */
    ISSUE_DAILY_TASK_COUNTDOWN,
    /*
     *之前去星光秀频道推荐的明星 现在要刷新整个星光秀名单
     */
    ISSUE_HOME_RECOM_NOTIFY,

    /**
     * 点击多人PK
     */
    ISSUE_CLICK_MUTI_PK,
    /**
     * 打開多人PK邀請彈窗
     */
    ISSUE_SHOW_MUTI_PK_INVITE_DIALOG,
    /**
     * 多人PK取消邀請
     */
    ISSUE_MUTI_PK_INVITE_CANCEL,
    /**
     * 獲取多人PK狀態成功
     */
    ISSUE_MUTI_PK_STATUE_REFRESH_SUCCESS,
    /**
     * 多人PK邀請狀態改變
     */
    ISSUE_MUTI_PK_STATUE_CHANGE,
    /**
     * 设置关闭 H5Web 后的执行程序
     */
    ISSUE_WEB_DISABLE_CLOSE,
    /**
     * 不执行 close H5Web
     */
    ISSUE_WEB_ENABLE_CLOSE,
    /**
     * 充值成功
     */
    ISSUE_PAY_RESULT_SUCCESS,
    /**
     * 充值失败
     */
    ISSUE_PAY_RESULT_FAILED,
    /**
     * 超级爆破礼物更新
     */
    ISSUE_LUCK_GIFT_CRIT_PROGRESS,
    /**
     * 实时更新给主播的TopView
     */
    ISSUE_SET_TIPVIEW_ADAPTER,
    /**
     * 我的战绩弹框刷新
     */

    ISSUE_MUTI_PK_USER_RANK_CHANGE,

    /**
     * The doc comment above ISSUE_MUTI_PK_USER_RANK_CHANGE attaches to that entry despite the
     * blank line between them. This entry is left undocumented.
     */
    ISSUE_MUTI_PK_MVP,

    ISSUE_GAME_BAG_SHOW,

    /**
     * This is a different key from SEND_GIFT_COMPLETED and SEND_GROUP_GIFT_SUCCESS near the top of
     * the list. The words the names share create no link.
     */
    ISSUE_PK_SEND_GIFT_SUCCESS,

    ISSUE_PK_DEHEAD_START,

    ISSUE_PK_DEHEAD_END,

    ISSUE_PK_DEHEAD_SUCCESS,

    ISSUE_YOUNGDIALOG_DISMISS,

    ISSUE_DAILYSIGN_SHOW,

    /**
     * This is the last entry, and its semicolon ends the entry list. A new entry must go before
     * this semicolon, and anything written after it would be a member of the enum rather than an
     * entry. As the highest ordinal, this entry is returned last by values().
     */
    ISSUE_REFRESH_TOP_USERCOUNT;// 刷新房间人数


}
