package com.welnotix.android.control.observer

import java.io.Serializable

/**
 * Keys for the app's observer notifications, one constant per event. No constant passes an
 * argument, so `value` starts at -1 on every key and stays there until some code assigns it. Each
 * constant is a single instance for the whole process. A value written through one reference is
 * therefore seen by every other holder of that key, so it behaves like a global per key. Being a
 * plain var, it gives no cross-thread visibility or atomic update by itself. Java serializes enum
 * constants by name only and resolves them back to the existing instance, so `value` never travels
 * through serialization. A deserialized key reports whatever the in-process instance holds at that
 * moment.
 */
enum class IssueKey(var value: Int = -1) : Serializable {
    /**
     * Ordinals follow declaration order and start at 0 here. Inserting or moving a constant
     * renumbers every constant after it, so anything that stores ordinal() or indexes values()
     * would then land on a different key. Appending at the end keeps existing ordinals. Renaming a
     * constant changes name(), which enum serialization and valueOf depend on, so a name stored
     * earlier would no longer resolve.
     */
    ISSUE_IM_PRIVITE_TIPS,
    ISSUE_SONG_MUISC_LIST_DIALOG,
    ISSUE_SYSTEM_CLOSE_LIVE,
    ISSUE_NEW_USER_PARTY_INVITE,           //新人群X群聊
    ISSUE_WAITER_ENTRY_REFRESH,            //召唤店小二推送
    ISSUE_WAITER_GAME,                     //店小二游戏
    ISSUE_OPEN_WAITER_CENTER,             //打开小二中心
    ISSUE_GIFT_HANDBOOK_UPDATE,     //礼物手册相关信息更新
    ISSUE_NOBLE_INFO_SUCCESS,
    ISSUE_FOLLOW_GUIDE_CHECK_FASECHAT,
    ISSUE_REFRESHING_BEAUTY,
    ISSUE_NOBLE_LEVELUP,

    ISSUE_GET_HISTORY_LIST_SUCCESS,

    ISSUE_LOCATION_REPORT_SUCCESS,            //位置上报成功
    ISSUE_CRIT_MONMENT,            //获得经验
    ISSUE_PK_ADDITION,//pk增强
    ISSUE_PK_BUFF_END,//pk 增强结束

    /**
     * TODO:%s表示文件名
     */
    DOWNLOAD_COMPLETED,

    /**
     * TODO:下载进度
     */
    DOWNLOAD_PROGRESS,

    /**
     * TODO:H5下载完成
     */
    DOWNLOAD_H5_COMPLETED,

    DOWNLOAD_GIF_COMPLETED,

    LOAD_EMOTION_COMPLETED,

    LOAD_STICKER_COMPLETED,

    /**
     * TODO:换脸妆容列表加载成功
     */
    LOAD_STYLE_COMPLETED,

    /**
     * TODO:选中明星礼物分
     */
    SELECT_SEND_GIFT,

    /**
     * TODO:关闭充值对话框
     */
    CLOSE_HAT_INFO_DIALOG,

    /**
     * TODO:收到到登录成功以后再connect公共消息
     */
    PUBLIC_MESSAGE,

    PUBLIC_MESSAGE_REMIND,

    /**
     * TODO:收到到登录成功以后再connect公共消息
     */
    PRIVATE_MESSAGE,

    ISSUE_SEND_RED_PACKET,

    /**
     * TODO:%s表示消息，发送礼物成功，请阅读失败原因
     */
    SEND_GIFT_COMPLETED,

    /**
     * TODO:打开专属礼物界面
     */
    ISSUE_GIFT_LIST_DIALOG_NOTIFY,

    REQUEST_LIVE_STAR_INFO_SUCCESS,
    REQUEST_UPDATE_LOVE_EXP,

    /**
     * TODO:禁言
     */
    SHUT_UP,

    /**
     * TODO:帮明星飞踢掉
     */
    DEL_FAVORITE_STAR,

    /**
     * TODO:请登录
     */
    PLEASE_LOGIN,

    /**
     * TODO:追星成功
     */
    ADD_FOLLOWING_SUCCESS,

    /**
     * TODO:追星失败
     */
    ADD_FOLLOWING_FAIL,

    /**
     * TODO:关闭充值对话框，代表是新版的
     */
    CLOSE_PAY_LIVE_DIALOG,

    /**
     * TODO:房间直播开始
     */
    MESSAGE_PARSE_OPEN_ROOM_LIVE,

    /**
     * TODO:房间结束直播
     */
    MESSAGE_PARSE_CLOSE_ROOM_LIVE,

    /**
     * TODO:跑马灯消息
     */
    MESSAGE_PARSE_MARQUEE_NOTIFY,

    /**
     * TODO:服务器广播
     */
    MESSAGE_PARSE_BROADCAST_NOTIFY,

    /**
     * TODO:直播沙发更换
     */
    MESSAGE_PARSE_LIVE_SOFA_NOTIFY,

    /**
     * TODO:收到新私聊消息
     */
    MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE,

    /**
     * TODO:收到公聊消息
     */
    MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE,

    /**
     * TODO:收到财神消息
     */
    MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE,

    /**
     * TODO:显示免费礼物提示小红点
     */
    CHAT_WINDOW_INTEGRATED_MESSAGE,

    /***
     * 重连提示
     */
    WEB_SOCKET_RECONNECT,

    /***
     * 重连
     */
    WEB_SOCKET_RECONNECT_ERROR,
    USER_UPGRADE,

    SOCKET_NOTIFY_USER_UPGRADE,
    RANK_ID_CHANGED,

    /***
     * 家族类型切换
     */
    FAMILY_DETAILS_TYPE_CHANGE,

    /**
     * TODO:加载图片成功
     */
    LOAD_IMAGE,

    /**
     * TODO:清除图片
     */
    CLEAR_IMAGE,

    /**
     * TODO:录制结束
     */
    END_RECORD,

    /**
     * TODO:礼物动画开始
     */
    GIFT_SHAPE_ANIMATION_NOTIFY,

    /**
     * TODO:输入法关闭
     */
    INPUT_METHOD_CLOSED,

    /**
     * TODO:输入法打开
     */
    INPUT_METHOD_OPENED,
    STAR_UPGRADE,
    RECOVER_SHUT_UP,

    /**
     * TODO:浏览房间
     */
    SWITCH_STAR_IN_LIVE,

    /**
     * TODO:直播activity返回时更新活跃明星房间列表
     */
    LIVE_ACTIVITY_RESUME,

    /**
     * TODO:老丨虎机中奖
     */
    SLOT_WIN_ROOM,
    SHOOT_WIN_ROOM,

    /**
     * TODO:家族回复
     */
    FAMILY_NEW_COMMENT_REPLY,

    /**
     * TODO:S+H=H
     */
    MESSAGE_PARSE_GIFT_NOTIFY,

    /**
     * TODO:广播消息，目前是X群聊
     */
    MESSAGE_PARSE_ALL_MIC_GIFT_NOTIFY,

    /**
     * TODO:增加房间管理员
     */
    MESSAGE_PARSE_ADD_ADMIN,

    /**
     * TODO:删除房间管理员
     */
    MESSAGE_PARSE_DEL_ADMIN,

    /**
     * TODO:通知被踢出-EXIT_ME
     */
    NOTIFY_KICK_ME_OUT_OF_ROOM,

    /**
     * TODO:收到新私信消息
     */
    IM_RECEIVE_MSG,

    /**
     * TODO:收到新的好友申请
     */
    IM_NEW_FRIEND_APPLY_MSG,

    /**
     * TODO:对方同意好友消息
     */
    IM_FRIEND_ACCEPT_MSG,

    /**
     * TODO:删除好友消息
     */
    IM_FRIEND_DEL_MSG,

    /**
     * TODO:同意对方申请加好友 本地消息
     */
    IM_LOCAL_FRIEND_ACCEPT_MSG,

    /**
     * TODO:更新好友申请记录 本地消息
     */
    IM_UPDATE_FRIEND_APPLY_MSG,

    /**
     * TODO:收到IM 直播开启等系统消息
     */
    IM_SYS_LIVE_OPEN_MSG,

    /**
     * TODO:收到等待接收的系统消息
     */
    IM_NOTIFY_SYS_MSG,

    /**
     * TODO:收到系统消息,类消息如果包含追星,远程下载提示,标签设置,地点设置的提示都操作
     */
    IM_NOTIFY_SYS_OPERATION,

    /**
     * TODO:收到系统消息,计算未读信息
     */
    IM_NOTIFY_MSG_UNREAD_COUNT,

    /**
     * TODO:通知小红点
     */
    IM_NOTIFY_ACCOUNT_RED_POINT,

    /**
     * TODO:分享获奖信息
     */
    IM_SHARE_AWARDS_MSG,

    /**
     * TODO:房间全体禁言消息
     */
    SHUTUP_ROOM_MESSAGE,

    /***
     * 触发分享红包
     */
    SHOW_SHARE_AT_LIVE,

    /**
     * TODO:通知获取离线消息请求
     */
    IM_GET_UNRECEIVE_MSG_LIST,

    /**
     * TODO:意见反馈消息
     */
    NOTIFY_FEEDBACK_MSG,

    ISSUE_GIFT_SELECT,

    /**
     * TODO:直播间关注引导气泡
     */
    ISSUE_GIFT_REQUEST_FOCUS,

    /**
     * TODO:收起底部菜单
     */
    ISSUE_HIDE_BOTTOM_BUTTON,

    /**
     * TODO:展开底部菜单
     */
    ISSUE_SHOW_BOTTOM_BUTTON,

    /**
     * TODO:打开首页红包
     */
    ISSUE_RED_PACKET_NOTIFY,

    /**
     * TODO:打开追星红包
     */
    ISSUE_RED_PACKET_STAR_NOTIFY,

    /**
     * TODO:打开X群聊丨虎机打开后的红包
     */
    ISSUE_RED_PACKET_5YEAR_NOTIFY,

    /**
     * TODO:5周年直播间红包
     */
    ISSUE_RED_PACKET_ROOM_NOTIFY,
    ISSUE_RED_PACKET_ROOM_MIDAUTUMN_NOTIFY,

    /**
     * TODO:追星直播间红包
     */
    ISSUE_RED_PACKET_STAR_ROOM_NOTIFY,

    /**
     * TODO:抢红包通知
     */
    ISSUE_GRAB_RED_PACKET,

    /**
     * TODO:抢追星红包通知
     */
    ISSUE_GRAB_RED_PACKET_STAR,

    /**
     * TODO:抢5周年红包通知
     */
    ISSUE_GRAB_RED_PACKET_5YEAR,

    /**
     * TODO:刷新红包列表
     */
    ISSUE_DRAW_RED_PACKET_NOFITY,

    /**
     * TODO:刷新追星红包列表
     */
    ISSUE_DRAW_RED_PACKET_STAR_NOFITY,

    /**
     * TODO:刷新5周年红包列表
     */
    ISSUE_DRAW_RED_PACKET_5YEAR_NOFITY,

    /**
     * TODO:匹配界面刷新
     */
    ISSUE_STAR_PK_PROGRESS_NOTIFY,

    /**
     * TODO:明星PK开始
     */
    ISSUE_STAR_PK_BEBIN_NOTIFY,

    /**
     * TODO:PK时间到推流
     */
    ISSUE_STAR_PK_GAME_START_NOTIFY,

    /**
     * TODO:删除跑马灯和礼物连击动画如果还存在的话
     */
    ISSUE_STAR_PK_WIN_NOTIFY1,

    /**
     * TODO:PK超时，取消请求PK
     */
    ISSUE_STAR_PK_TIMEOUT_NOTIFY,

    /**
     * TODO:下拉Panel
     */
    ISSUE_PULL_DOWN_PANEL_NOFTIY,

    /**
     * TODO:开启录直播
     */
    ISSUE_PREPARE_LAUNCH_COMPLETE,

    /**
     * TODO:停止推流
     */
    ISSUE_STOP_VIDEO_STREAM,

    ISSUE_GAME_STOP_VIDEO_STREAM,

    /**
     * TODO:拍照成功点击赞
     */
    ISSUE_PHOTO_PRAISE,

    /**
     * TODO:微信分享结束
     */
    ISSUE_WECHAT_SHARE_FINISH,

    /**
     * TODO:一小时无活跃明星刷新广场列表
     */
    PLAZA_TAB_REFRESH,

    /**
     * TODO:消息列表的点
     */
    ISSUE_MOBILE_LIVE_DOT_NOTICE,

    /**
     * TODO:预览页赞通知直播间
     */
    ISSUE_MOBILE_LIVE_PRAISE_EFFECT,

    /**
     * TODO:mobile用Socket连接
     */
    ISSUE_MOBILE_SOCKET_CONNECT_SUCCESS,

    /**
     * TODO:mobile用Socket断开连接
     */
    WEB_SOCKET_DISCONNECT,

    /**
     * TODO:游戏打开
     */
    ISSUE_OPEN_GAME_WINDOW,

    /**
     * TODO:关闭掉那个游戏界面
     */
    ISSUE_OPEN_HIBRID_WINDOW,

    /**
     * TODO:调整游戏窗口的层级
     */
    ISSUE_ADJUST_HIBRID_WINDOW_LEVEL,

    /**
     * TODO:刷新
     */
    ISSUE_HEAT_RECOMMEND,

    /**
     * TODO:刷新H5界面
     */
    ISSUE_REFRESH_GAME_WINDOW,
    ISSUE_CHAT_TEXT_SIZE_CHANGE,
    ISSUE_MOBILE_MOBILE_AUTH,

    /**
     * TODO:有来电提醒
     */
    ISSUE_MOBILE_CALL_RING,

    /**
     * TODO:接听来电
     */
    ISSUE_MOBILE_CALL_ACCEPT,

    /**
     * TODO:来电结束
     */
    ISSUE_MOBILE_CALL_IDLE,

    /**
     * TODO:拨出电话
     */
    ISSUE_MOBILE_OUT_CALL,

    /**
     * TODO:打开干净屏幕直播界面
     */
    ISSUE_CLEAN_SCREEN_MODE,

    /**
     * TODO:关闭干净屏幕直播界面
     */
    ISSUE_CLOSE_CLEAN_SCREEN_MODE,

    /**
     * TODO:关闭
     */
    ISSUE_CLOSE_H5_POP_WINDOW,

    /**
     * TODO:最大化
     */
    ISSUE_H5_GAME_FULL_SCREEN,

    /**
     * TODO:H5游戏最大化
     */
    ISSUE_TOOLS_GAME_FULL_SCREEN,

    /**
     * TODO:通知暴躁游戏有开关变化
     */
    ISSUE_GAME_OPTIMIZATION_SWITCH,

    /**
     * TODO:通知H5选择的付款金额，主要用于话费充值
     */
    ISSUE_SELECTED_PAY_AMOUNT,

    /**
     * TODO:通知H5退出页面
     */
    ISSUE_CLOSE_RECHARGE,

    /**
     * TODO:微信支付失败
     */
    ISSUE_WECHAT_PAYFAIL,

    /**
     * TODO:微信支付取消
     */
    ISSUE_WECHAT_PAYCANCEL,

    /**
     * TODO:离开直播间,这里是扣费用的
     */
    ISSUE_CLOSE_LIVE_ROOM,

    /**
     * TODO:收开推荐页面
     */
    ISSUE_MOBILE_SHOW_RECOMMEND_STAR,

    /**
     * TODO:收开明星下线页面
     */
    ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW,

    /**
     * TODO:移动端切换摄像头
     */
    ISSUE_MOBILE_SWITCH_CAMERA,

    /**
     * TODO:验证码失效，需要重新输入
     */
    ISSUE_SMS_CODE_INVALID,

    /**
     * TODO:在编辑输入法状态下，隐藏底部控制,键盘面板在免费礼物的对话框和麦克风,摄像头面板，我们需要统一
     */
    ISSUE_MOBILE_OPER_PANL_HIDDEN,

    /**
     * TODO:在编辑输入法状态下，显示底部控制
     */
    ISSUE_SHOW_BOTTOM_TABBAR,

    /**
     * ISSUE_SWITCH_MAIN_TAB, ISSUE_MAIN_SWITCH_TAB and ISSUE_MAINPAGE_TAB_SWITCH are three
     * distinct constants. A listener keyed on one is never matched by the others, so both ends of
     * a notification have to agree on which one is used.
     */
    ISSUE_SWITCH_MAIN_TAB,
    ISSUE_RESTRICT_STAR_LIVE_NOTIFY,
    ISSUE_GIFT_MESSAGE,
    ISSUE_SEARCH_HISTORY_SAVE,

    /**
     * TODO:请求我的追星明星数量
     */
    ISSUE_GET_MY_FAV_STAR_NUM,
    ISSUE_GET_MY_GUARD_STAR_NUM,
    ISSUE_GET_MY_MANAGE_STAR_NUM,
    ISSUE_GET_MY_COLLECT_ROOM_NUM,
    ISSUE_SPOOF_VIEW,
    ISSUE_STOP_SPOOF_VIEW,
    MESSAGE_TEMPLATE,
    UPDATE_STYLE,

    /**
     * TODO:更新虚拟视频频率
     */
    ISSUE_MOBILE_SHOW_UPDATE_STYLE,

    /**
     * TODO:通知点亮红色的弹幕按钮
     */
    ISSUE_MOBILE_BARRAGE_NOTIFY,

    /***
     * 展示义者团
     */
    ISSUE_MOBILE_SHOW_LOVE_GROUP,

    /**
     * 弹出加行提示
     */
    ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP,

    ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER, //  上报火花P值

    ISSUE_OPEN_GAME_TRANSPARENT_WEB,
    FORCE_KISS_ING_MESSAGE,

    RESOLUTION_SELECT_CHANGE,

    /**
     * 通知在预览页切换美人
     */
    ISSUE_PREVIEW_SWITCH,
    /**
     * 通知在预览页切换美人动态贴纸
     */
    ISSUE_PREVIEW_DYNAMIC_SWITCH,
    /**
     * 通知刷新个人中心入口按钮
     */
    ISSUE_UPDATE_HOME_BUTTON,
    ISSUE_UPDATE_BEAUTY_SETTING,

    /**
     * 收到js请求
     */
    ISSUE_NOTIFY_JS_TO_NATIVE,

    /**
     * 通知js回调 字符串
     */
    ISSUE_NOTIFY_NATIVE_TO_JS,
    ISSUE_NOTIFY_CALL_JS_STAR_DATA,//通知刷新当前webView内容

    ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS,//通知关闭除语音窗口外其他所有窗口

    ISSUE_PLAZA_ALL,//刷新广场所有内容

    ISSUE_REQUEST_MAIN_TAGS,         //刷新主页标签
    ISSUE_REQUEST_MAIN_TAGS_SUCCESS,
    ISSUE_SELECT_TAGS,               //选择主页标签

    ISSUE_OPEN_BIND_PHONE_DLG,                        //通知首页申请绑定手机
    ISSUE_REFLESH_HYBRID,                        //Hybrid页面刷新
    /**
     * TODO:明星pk结束
     */
    ISSUE_STAR_TIMEPK_END_NOTIFY,

    /**
     * TODO:PK时间到推流
     */
    ISSUE_STAR_TIMEPK_START_NOTIFY,

    /**
     * TODO:PK计分
     */
    ISSUE_STAR_TIMEPK_NUMBER_NOTIFY,

    /**
     * TODO:明星选择之后刷新大厅列表
     */
    ISSUE_REFLESH_LOGIN_USER_LIST,

    /**
     * TODO:显示红包活动弹窗， 均不等处理
     */
    ISSUE_REFLESH_RED_PACKET,

    /**
     * TODO:小红包信令消息, 均不等处理
     */
    ISSUE_KEY_REDPACKET_MESSAGE_BIND_WX,

    /**
     * TODO:事件类型为ISSUE_KEY_ROOM_SCROLL_DATA_RELOAD，通知界面上下滑动
     */
    ISSUE_NOTIFY_SCROLL_CHANGE_ROOM,

    /**
     * TODO:上下滑动直播间即将变化
     */
    ISSUE_SCROLL_BEFORE_ROOMINFO_CAHNGED,

    /**
     * TODO:隐藏图片和视频界面的底部按钮
     */
    SHOW_OPER_BOTTOM_VIEW,

    STOP_LIVE_SCROLL_ACTION,      //取消上下滑动

    ISSUE_SHOW_PRIVILEGE,  //显示开播特权页面

    ISSUE_ONKEY_BACK, //关闭H5webview

    ISSUE_RESET_SCROLL_DATA, //重新获取房间列表开关

    ISSUE_NOTIFY_JS_TO_SET_HEIGHT,//通知JS设置终端的高度，比如全屏设置10000

    /**
     * Several constants on one line are still separate entries, with consecutive ordinals in
     * left-to-right order. The trailing comment belongs to the whole line, and here its text
     * matches only ISSUE_LIVE_ROOM_STOP_SCROLL, not the two keys before it.
     */
    ISSUE_LIVE_START, ISSUE_LIVE_STOP, ISSUE_LIVE_ROOM_STOP_SCROLL,//禁止直播间上下滑动
    ISSUE_LIVE_ROOM_ENABLE_SCROLL,//开启直播间上下滑动
    ISSUE_LIVE_STRIP_UNLIVE, //去掉未直播字

    ISSUE_LIVE_PLAY_MUSIC,  //播放音乐

    ISSUE_YEAR_END_MATCH_PK, //2018年终盛典匹配PK
    ISSUE_2018YEAR_PK_RESULT, //2018年终盛典PK结算弹窗

    ISSUE_SHOW_GAME_STAGE_TIPS, ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN,

    ISSUE_FOLLOW_STAR_MESSAGE, //有某某某追了

    /**
     * TODO:添加房间管理
     */
    ISSUE_NOTIFY_SET_AS_ADMIN,

    /**
     * TODO:收到连麦请求普通pk(爆灯)
     */
    ISSUE_NOTIFY_ARENA_INVITE, ISSUE_NOTIFY_ARENA_REFUSE, ISSUE_NOTIFY_ARENA_SCORE,

    /**
     * TODO:通知连麦头像开始播放视频
     */
    ISSUE_NOTIFY_LIANMAI_START_VIDEO,

    /**
     * TODO:通知连麦开始播放声音
     */
    ISSUE_NOTIFY_LIANMAI_START_AUDIO,

    /**
     * TODO:通知连麦结束播放声音
     */
    ISSUE_NOTIFY_LIANMAI_STOP_AUDIO,

    /**
     * TODO:对方结束连麦(断开)，i am sorry
     */
    ISSUE_NOTIFY_LIANMAI_STOP,

    /**
     * TODO:对方同意连麦请求
     */
    ISSUE_NOTIFY_LIANMAI_AGREE,

    /**
     * TODO:对方取消连麦请求
     */
    ISSUE_NOTIFY_LIANMAI_CANCEL,

    /**
     * TODO:对方拒绝连麦请求了
     */
    ISSUE_NOTIFY_LIANMAI_REFUSE,

    /**
     * TODO:重连成功之后去掉连麦的提示
     */
    ISSUE_LIVE_SINGLE_MODE, ISSUE_LIVE_LIANMAI_MODE,

    /**
     * TODO:连麦已建立，可以上传音视频流了
     */
    ISSUE_LIVE_LIANMAI_EXCUTE_START,
    ISSUE_NOTIFY_LIANMAI_SELECT,
    ISSUE_LIANMAI_MATCH_PK,            //连闯PK
    ISSUE_LIANMAI_TIMEING_PK_STAGE,//连闯pk次数栏
    ISSUE_LIANMAI_TIMEPK_NUMBER_NOTIFY,   //连闯pk计分
    ISSUE_LIANMAI_TIMEPK_PK_RANK_NOTIFY, //显示综合击败
    ISSUE_LIANMAI_BATTLE_DAMAGE, ISSUE_LIANMAI_BATTLE_AWARD,

    ISSUE_LIVE_LIANMAI_CDN_DATA,  //CDN连麦数据更新

    ISSUE_LIANMAI_MODE_FREEDOM_NOTIFY,  //连麦自由建模式

    ISSUE_GET_GIFT_VIEW_LOCATION, ISSUE_SET_GIFT_VIEW_LOCATION,

    ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY,  //多人语音初始化房间

    ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY,  //多人语音麦序操作通知

    ISSUE_AUDIO_MIC_PERMISSION_SUCCESS, //  获取mic权限成功

    ISSUE_AUDIO_CHAT_SPEAKING, //  发言标示 MSG_FLAG_SPEAK

    ISSUE_lIANMAI_SND_AGREE, //同意申请连麦弹窗时长


    ISSUE_STAR_AUDIO_CHAT_START,   //明星开始公聊语聊直播/关闭

    ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS,   /// 明星开启语聊推流成功

    ISSUE_STAR_AUDIO_MIX_STREAM,  //  混流操作

    ISSUE_STAR_AUDIO_DEL_MIX_STREAM,  //取消混流操作

    ISSUE_NOTIFY_STAR_LIVE_SETTING,    //记录上次开播设置   兼容android


    ISSUE_NOTIFY_HANDLE_LINKME_PARAM,   //连麦数据


    ISSUE_NOTIFY_LIANMAI_PK_INFO,//连麦接受PK信息
    ISSUE_NOTIFY_LIANMAI_PK_STOP,//连麦接受关闭PK

    ISSUE_NOTIFY_HIDDEN_VIDEO_WAVE,// 只显示房主声浪

    ISSUE_NOTIFY_NEW_LUCKY_BOX,

    ISSUE_NOTIFY_BOX_MESSAGE,

    ISSUE_NOTIFY_BOX_JS_MESSAGE,

    ISSUE_NOTIFY_VIEWMODEL_REFRESH,

    ISSUE_NOTIFY_LUCKY_BOX_REMAINING,   //离开直播间时 锦鲤 是否剩余红包


    ISSUE_SHOW_OFFITIAL_LIVEON,
    ISSUE_SHOW_OFFITIAL_LIVEOFF,

    ISSUE_SHOW_FREE_GIFT_DLG, //显示清凉的一夏活动对话框

    ISSUE_NOTIFY_SET_EMOJI_MSG,   //解析情绪直播

    ISSUE_PRE_PLAY_NEXT_VIDEO,         //预加载下一路视频

    ISSUE_REFREASH_USER_TASK_LIST,  //刷新每日任务列表
    ISSUE_USER_TASK_DIALOG_DISMISS, //每日任务弹框消失
    ISSUE_USER_TASK_SHOW_FREE_GIFT_DIALOG, //每日任务下发免费礼物
    ISSUE_USER_TASK_SHOW_RED_PACKET_DIALOG, //每日任务明星下发普通红包
    ISSUE_USER_TASK_SHOW_FINISH_POP,    //新任务完成


    ISSUE_SHOW_LIVE_PAY_DLG,

    ISSUE_VERIFY_PHONE_SUCCESS, //手机号验证成功


    ISSUE_NOTIFY_H5_GAME_RELOAD_URL,   //H5游戏外游戏弹框，刷新URL

    ISSUE_NOTIFY_AUDIO_ROOM_STAR_INVITE,   //通知主播私聊语聊直播间发来了请求
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_INVITE, //用户框为了显示明星发送的邀请内容 给一级会话界面提供数据
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_CONFIRM,  //粉丝弹框同意私聊
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_STOP,     //主动退出私聊语聊直播间
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_REFUSE,
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_OFFICAL_STOP, //后台要求退出私聊语聊直播间
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_TIMEOUT,
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_START,   //私聊直播间开始


    ISSUE_SHOW_COMMON_PAY_PANEL,   //显示通用支付界面，目前显示超级明星的语音V和视频V充值通道

    ISSUE_SHOW_CHARGE_GIFT_DIALOG,
    ISSUE_PAY_SUCCESS_NOTIFY,
    ISSUE_UPDATE_LIVE_CHAT_TO,   //更新直播间聊天对象


    ISSUE_GET_USER_PAYCOUNT_SUCCESS,  ISSUE_GET_LEMON_SUCCESS,

    ISSUE_FIRSTFRAME_DECODE_SUCCESS,

    ISSUE_SEARCH_HIDE_INPUT,

    SHARE_COUNT_CHANGE, //分享回调红包

    ISSUE_QQ_SHARE_FINISH, //QQ分享分享

    ISSUE_UPDATE_COMMAND_BOX,     //刷新口令箱状态

    ISSUE_STAR_TASK_COMPLETE,    //明星任务完成后通知
    ISSUE_SEND_FIRST_ROBOTMSG,        //消息成功回复一次后发送强制个人资料验证的接口
    ISSUE_NOTIFY_USERTASK_STATUS,
    ISSUE_BROKER_STAR_LIST_BTN, //经纪人下线
    ISSUE_GAME_FIGHT_START, //游戏PK开始
    ISSUE_GAME_FIGHT_END,    //游戏PK结束
    ISSUE_SCROLL_HEAD_MOVE_PRECENT,    //头像移动百分比
    ISSUE_GAME_GUIDE_GIFT_IMG,    //游戏引导提示礼物图
    ISSUE_NATIVE_CLOSE_WEBVIEW,    //关闭活动

    ISSUE_JS_CLOSE_WEBVIEW_ZHUXIAO,
    ISSUE_JS_CLOSE_WEBVIEW_UPDATE,
    ISSUE_JS_CLOSE_WEBVIEW_DISAGREE,  //同意守护隐私协议成功

    ISSUE_FLINT_APP_PUBLIC_SUCCESS,

    ISSUE_SEARCH_RESULT_INDEX,   //选中搜索结果页的某个类型
    ISSUE_SEARCH_CONTENT,  //搜索内容变化 
    ISSUE_LOGIN_FINISH_TO_MAIN, //登录完成进入首页的通知，代表所有数据都准备好了
    ISSUE_MAIN_SWITCH_TAB,//切换首页tab
    ISSUE_LOGIN_VISITOR,//游客登录,直接请求app_all_init回到首
    ISSUE_LOGIN_BACK_FRAGMENT,//登录界面后退到上一层
    ISSUE_LOGIN_SELECT_ACCOUNT,//显示历史登录账号
    ISSUE_LOGIN_REPLACE_FRAGMENT,//切换到某一页
    ISSUE_LOGIN_LAZY_INIT_FRAGMENT,//延迟初始化某一个fragment
    ISSUE_LOGIN_RESET_INPUT,//重置输入
    ISSUE_LOGIN_ONELOGIN_PRETOKEN,//准备授权登录
    ISSUE_LOGIN_ONELOGIN_TAKETOKEN,//已经获取到授权码
    ISSUE_OPEN_PRIVATE_CHAT, //直接打开私聊
    ISSUE_MASTER_RECOMMEND,  //重请求库会播时发现有推荐的导播，那么告诉对应界面，让其背景变色
    ISSUE_MASTER_INVITE,  //接收到导播邀请协议
    ISSUE_MASTER_ACCEPT,      //接收导播加POCKET信息
    ISSUE_TASK_WITH_NEW,   //本地保存任务数据
    ISSUE_KEY_TOKEN_REFRESH_COMPLETE,//token刷新完成
    ISSUE_SHOW_HISTORY_RANK_DIALOG,//显示排行榜跨天设置引导dialog
    ISSUE_DISMISS_LIVE_RANK_DIALOG,//直播间收散排行榜
    ISSUE_SERVER_TIME_SUCCESS,
    ISSUE_SERVER_TIME_FAILED,
    ISSUE_ROOM_SCROLLTIP,

    ISSUE_ROOM_SCREENSIZE_CHANGE,
    ISSUE_CHANGE_PKMODE_TO_SINGLE,
    ISSUE_ROOM_ONDESTORY,
    ISSUE_ROOM_GIFT_SEND_CLICK,
    ISSUE_ROOM_GIFT_SEND_LONG_CLICK,
    ISSUE_CHANGE_BOTTOM_EDITSELF,
    ISSUE_SEND_GIFT_FAILED,
    ISSUE_LEVEL_UP, ISSUE_CHANGE_BOTTOM_EDIT_NUM, ISSUE_LIST_REFRESH,

    ISSUE_ROOMGIFT_SHOW, ISSUE_ROOMGIFT_DISMISS, ISSUE_HIDE_ROOMHOSTPIC, ISSUE_GAME_CLOSE_FIGHT,
    ISSUE_DISMISS_ROOM_GIFT_DIALOG,
    /**
     * ISSUE_SWITCH_CAMERA is a different constant from ISSUE_MOBILE_SWITCH_CAMERA declared
     * earlier. Enum equality is identity, so posting one never reaches a listener keyed on the
     * other.
     */
    ISSUE_ADJUST_ROOMVIDEO_INDEX, ISSUE_SHOW_BEAUTY_VIEW_HIDE, ISSUE_SWITCH_CAMERA,
    ISSUE_LIVE_CLICK_CLOSE, ISSUE_ENABL_EMIC, ISSUE_ENABL_CAMERA,
    /**
     * TODO:禁用视频镜像模式
     */
    ISSUE_ENABLE_VIDEO_MIRROR_MODE,
    ISSUE_AUDIO_USER_VISIBLE,

    ISSUE_BAG_GIFT_NOTENOUGH,
    ISSUE_DEVICE_STATUS,
    ISSUE_SHOW_LIANMAIHELP_DIALOG,
    ISSUE_NOTICE_RECOMM,
    ISSUE_UPDATE_GIFT_OPENED,
    ISSUE_USE_RISK_UNPASS,
    ISSUE_BIND_PHONE_SUCCESS,
    ISSUE_REFRESH_RISK,
    ISSUE_INFO_REFRESH,
    ISSUE_WEB_STATUS_BAR_FIX,
    ISSUE_WEB_STATUS_BAR_FIX_V2,

    ISSUE_SELECT_CHAT_TAG,
    ISSUE_DRAW_PK_GIFT,
    ISSUE_DRAW_NEW_USER_GIFT,
    ISSUE_GIFT_REFRESH,
    ISSUE_USER_GOING_2_LEAVE_ROOM,
    ISSUE_YOUITH_MODE_40_DELAY, ISSUE_OPEN_VERTIFY_DIALOG, ISSUE_YOUITH_MODE_RECHECK,

    ISSUE_ROOM_REFRESH,
    ISSUE_ROOM_REFRESH_LOADING,

    ISSUE_SHOW_H5_WEB_VIEW,//显示h5的webview的弹框  需要传递参数 url dialog的大小
    ISSUE_HIDE_H5_WEB_VIEW, //收起h5的webview的弹框

    /**
     * 刷新新人礼物面板
     */
    ISSUE_REFRESH_NEW_USER_GIFT, ISSUE_OPEN_PREVIEW,

    ISSUE_LIVE_OPEN_CONTROL, //直播间打开控制页面
    ISSUE_CHECK_MIC_STATE, //检查自己的麦克风状态
    ISSUE_USER_START_STREAM, //通知连麦我开始推流了

    ISSUE_INFO_REPULL,//多人语聊失败的信令通知

    ISSUE_ROOM_INFO_REPULL,///  直播间用户信息更新信令 下发

    ISSUE_STAGE_INVITE, //下麦 连麦邀请等
    ISSUE_STAGE_STREAM_CHANGE, //PK观察者 混流地址改变之后的 参数重置

    ISSUE_MULTI_PK_STREAM_CHANGE,
    ISSUE_MULTI_PK_PK_VALUE_CHANGE,

    ISSUE_STAGE_AGREE, ISSUE_STAGE_REJECT, ISSUE_STAGE_INDEX_CHANGE,
    ISSUE_STAGE_STAGE_WARNING, ISSUE_STAGE_PUSH_FAIL, ISSUE_STAGE_START_PLAY,

    ISSUE_CHAT_TAG_SELECT, //主页选择标签

    /**
     * 刷新义者团修改信息*
     */
    ISSUE_REFRESH_LOVE_GROUP,

    ISSUE_REFRESH_LIANMAI_INVITELIST, //刷新可以连麦的列表

    /**
     * 语音连麦v3
     */
    ISSUE_LIANMAI_INVITE_V3,
    ISSUE_LIANMAI_AGREE_V3, ISSUE_LIANMAI_DISAGREE_V3,
    ISSUE_LIANMAI_MIXFlow_V3,
    ISSUE_LIANMAI_MIXFlow_V3_USERPLAYING,
    ISSUE_LIANMAI_END_V3,
    ISSUE_LIANMAI_BROKE_V3,
    ISSUE_LIANMAI_MIC_MUTE_V3,
    ISSUE_LIANMAI_MICING_REFRESH,
    ISSUE_USER_AUDIO_LIANMAIV3_MODE,

    ISSUE_APK_DOWNLOAD_START,

    /**
     * 多人pk
     */
    ISSUE_MULTI_PK_REPULL,//重新拉取房间数据
    ISSUE_MULTI_PK_PROGRESS_CHANGE,//多人pk进度条变化
    ISSUE_MULTI_PK_ENTER_ROOM,//多人pk加入房间
    ISSUE_MULTI_PK_STAFF_FORCE_OFF,//多人pk强制下麦
    ISSUE_MULTI_PK_STAFF_WARN,//多人pk下麦警告
    ISSUE_MULTI_PK_INVITE_NOTIFY,
    ISSUE_MULTI_PK_INVITE,
    ISSUE_MULTI_PK_INVITE_CANCEL,
    ISSUE_MULTI_PK_INVITE_TIME_OUT,
    ISSUE_SHOW_PK_INFO_DIALOG,
    ISSUE_MULTI_PK_LINE_NOTIFY,
    ISSUE_STAGE_PROGRAM_UPDATE,

    ISSUE_STAGE_COLLECT,

    ISSUE_STAR_LIVE_ON_TIPS,

    ISSUE_MULTI_PK_MATCH,// 多人pk开始匹配
    ISSUE_MULTI_PK_NO_HOST_CANCEL,// 明星取消多人pk
    ISSUE_MULTI_PK_PROGRESS_FAILURE,// pk进度条加载失败

    ISSUE_HAS_LIVE_BROADCAST_PERMISSION,

    ISSUE_TASK_WINDOW_CONTROL,

    ISSUE_OPEN_PUBLIC_CHAT,
    ISSUE_OPEN_GIFT_DIALOG,
    ISSUE_CLOSE_ROOM,
    ISSUE_OPEN_TASK_MENU,
    ISSUE_OPEN_STAR_MENU,

    ISSUE_CLICK_COMBOVIEW,
    ISSUE_SHOW_COMBOVIEW,

    ISSUE_STAGE_PK_SHOW_TIME_DIALOG,
    ISSUE_STAGE_PK_STATUS_CHANGE,
    ISSUE_OPEN_MESSAGE_VIEW,
    ISSUE_CLOSE_MESSAGE_VIEW,
    ISSUE_CLOSE_GANME_PAGE,
    ISSUE_LOW_MEMORY,
    ISSUE_LOW_SDCARD_MEMORY,
    ISSUE_ADJUST_STAR_WEB_LEVEL,
    ISSUE_START_LOAD_WEB,

    ISSUE_CHAT_UNREADCOUNT,

    ISSUE_CLOSE_IMPAGE,

    ISSUE_LUCKY_GIFT_REWARD,
    ISSUE_LUCKY_GIFT_PKMODE_CHANGE,

    ISSUE_LOAD_BROADCAST_THUMB,

    /**
     * 新人任务刷新
     */
    ISSUE_NEWUSER_TASK_ENTER_REFRESH,
    ISSUE_NEWUSER_TASK_UPDATE_SEC, ISSUE_SHOW_TASK_DIALOG,// 展示每日任务完成的弹框

    /**
     * 每日任务全完成
     */
    ISSUE_DAILY_TASK_COMPLETE, ISSUE_HEART_REFRESH, ISSUE_GIFT_GUIDE_STEP,

    ISSUE_SHOW_HEAT_NUM_ANIM,

    ISSUE_HEAT_NUM_CHANGE,

    /**
     * 密码设置成功
     */
    ISSUE_SETPWD_SUCCESS,
    ISSUE_OPEN_H5_DEBUG_WINDOW,
    ISSUE_HEAT_FIRE_CHANG,

    ISSUE_REFRESH_BAG_POP_NUM, ISSUE_REFRESH_BAG_RED_TIP,

    ISSUE_REFRESH_NEWUSERGIFTDIALOG, ISSUE_IS_NEWUSER_ROLE,

    /**
     * 新手任务刷新每日任务列表
     */
    ISSUE_NEWUSER_ROLE_REFRESHMAIN, ISSUE_MULTI_PK_LADDER_RESULT,
    ISSUE_LOAD_MAIN_ACTIVITY,

    ISSUE_MONSTER_IS_COMING, ISSUE_CLOSE_USERTASK, ISSUE_IM_CONNECT_SUCCESS,

    ISSUE_SHOW_LOGIN_KEFU_DIALOG,

    ISSUE_FREEBOX_COUNTDOWN,

    ISSUE_REFRESHTOKEN_FAILED,
    ISSUE_LOGINDFAILED_DIALOG_CLOSE,

    ISSUE_TOKEN_EXPIRED,

    //---------新的地图切换主播直播间消息----------//
    /**
     * 直接收到主播直播间开播信令
     */
    ISSUE_LIVE_ON_PUSH,

    //---------小程序交互消息--------//
    ISSUE_JS_PAYRMB,  //小程序充值余额

    ISSUE_QUICK_TALK,  //快速私聊信令处理

    ISSUE_DAILY_PLAN, //每日计划弹窗通知

    /**
     * 守护团消息接收刷新
     */
    ISSUE_REFRESH_LOVEGROUP_GUARD,

    /**
     * 查询进群结果后刷新界面
     */
    ISSUE_REFRESH_LOVEGROUP_JOIN,
    ISSUE_LOVEGROUP_STATE_SUCCESS,

    /**
     * 连闯动画
     */
    ISSUE_SHOW_COMBO_CLICK_ANIM,

    /**
     * 明星领星豆
     */
    ISSUE_REFRESH_GET_STAR, ISSUE_GET_STAR_COUNTDOWN,

    /**
     * 主页入口刷新
     */
    ISSUE_STAR_NOTIFY_CHARGE_BOX, ISSUE_STAR_NOTIFY_NEWUSER_TASK,
    ISSUE_STAR_NOTIFY_GAME_BAG, ISSUE_STAR_NOTIFY_NEWUSER_BAG,

    /**
     * 首页刷新倒计时
     */
    ISSUE_NEWUSER_TASK_COUNTDOWN, ISSUE_DAILY_TASK_COUNTDOWN,

    /**
     * 首页推荐更新
     */
    ISSUE_HOME_RECOM_NOTIFY,

    /**
     * 多人PK
     */
    ISSUE_CLICK_MUTI_PK,//弹出多人pk界面
    /**
     * The ISSUE_MUTI_PK_* keys from here on and the ISSUE_MULTI_PK_* keys declared earlier are two
     * separate sets. No constant in one equals any in the other, so a sender and its listener must
     * use exactly the same spelling.
     */
    ISSUE_SHOW_MUTI_PK_INVITE_DIALOG,

    ISSUE_MUTI_PK_INVITE_CANCEL,
    ISSUE_MUTI_PK_STATUE_REFRESH_SUCCESS,
    /*
    0 默认，1扬帆群星串述放庄，2任和弯台次已经装配，3全哦师资成功装配
    */
    ISSUE_MUTI_PK_STATUE_CHANGE,

    ISSUE_WEB_DISABLE_CLOSE, ISSUE_WEB_ENABLE_CLOSE,  //控制小程序关闭状态

    ISSUE_JS_STAR_AUTH,//小程序启用摄像头
    ISSUE_JS_STAR_AUTH_AUDIO,//启用对话

    ISSUE_PAY_RESULT_SUCCESS,  //支付成功
    ISSUE_PAY_RESULT_FAILED,  //支付失败

    ISSUE_LUCK_GIFT_CRIT_PROGRESS,  //暴击进度条

    ISSUE_SET_TIPVIEW_ADAPTER,   //设置减速提示    
    /*
    * 多人pk的票数统计
    * */
    ISSUE_MUTI_PK_USER_RANK_CHANGE,
    ISSUE_MUTI_PK_MVP,

    /*
    麦序状态变化,显示游戏调用
    * */
    ISSUE_GAME_BAG_SHOW,


    /**
     * pk去头
     */
    ISSUE_PK_SEND_GIFT_SUCCESS,  //去头礼物发送成功
    ISSUE_PK_DEHEAD_START,  //去头pk开始
    ISSUE_PK_DEHEAD_END,  //去头pk结束
    ISSUE_PK_DEHEAD_SUCCESS,  //去头pk胜利


    /**
     * 关闭青少年弹框的关闭通知
     */
    ISSUE_YOUNGDIALOG_DISMISS,  //关闭青少年模式的消息,主页监听


    /*
    每日签到
    * */
    /**
     * 下午签到弹窗
     */
    ISSUE_DAILYSIGN_SHOW,


    ISSUE_REFRESH_TOP_USERCOUNT,  //更新top数据

    ISSUE_WEB_CLOSE_LISTENER,  //web页面，id和类型监听


    ISSUE_REFRESH_BAG_STATUS,    //刷新礼包状态

    /***3PK打开匹配弹窗***/
    ISSUE_THREE_PK_MATCHING, //执行匹配
    ISSUE_THREE_SHOW_MATCHING_DIALOG, //显示匹配dialog
    ISSUE_THREE_PK_REFRESH,  //pk刷新
    ISSUE_THREE_PK_MATCH_END, //结束匹配
    ISSUE_THREE_PK_START,    //pk开始
    ISSUE_THREE_PK_RESULT,  //主播选择结果，决定上麦与否
    ISSUE_THREE_PK_END,   //pk结束
    ISSUE_THREE_PK_SCORE_CHANGE,  //pk计分变化
    ISSUE_THREE_PK_START_LIVE, //三方pk主播开始直播
    ISSUE_THREE_PK_SUPPORT_USER,   //3pk支持观众 

    /*
    引导关注
    */
    ISSUE_SHOW_FOLLOW_GUIDE,  //引导关注

    ISSUE_CHANGE_ROOMCONTROLLER_BG,  //改变房间背景

    ISSUE_REWARD_AFTER_ONCE,
    ISSUE_REWARD_AFTER_DAY,

    ISSUE_ROCKET_DIALOG_SHOW,

    ISSUE_SHOW_GIFTHANDBOOK_TIP,  //0采蜜 1礼物手册 2百花蜜

    ISSUE_CLOSET_MULITY_PARTY,   //关闭互动派对
    ISSUE_REFRESH_MULITY_PARTY,  //更新互动厅信息
    ISSUE_END_PARTY_JUMP_2_NEW,  //结束派对跳转新的页面
    ISSUE_PARTY_HEART_CONFIRM,  //派对结束按钮确认
    ISSUE_SHOW_HALF_BEAUTY_DIALOG,    //参数hasvideo
    ISSUE_OPEN_LOCAL_VIDEO,
    ISSUE_OPEN_LOCAL_AUDIO,
    ISSUE_REFRESH_SINGLE_USER_MIC_STATE, ISSUE_PARTY_END_NOTIFY_BOSS, ISSUE_PARTY_END_NOTIFY_WAITER,
    /*
   推荐找小二弹窗
   */
    ISSUE_PARTY_RECOMMEND_WAITER,
    ISSUE_PARTY_WAITER_CANCEL,  //Ui关闭店小二UI

    ISSUE_CLOSE_FIND_WAITER,    //关闭找店小二

    ISSUE_CLOSE_PARTY_ROOM,    //关闭互动派对直播

    ISSUE_OPEN_WAITER_INFO,    //打开小二信息界面
    REQUEST_FAV_STAR_SUCCESS, ISSUE_SHOW_BEAUTY_DIALOG,//展示美颜界面

    ISSUE_SHOW_BEAUTY_DDETAIL, ISSUE_MONEY_NOT_ENOUGH, ISSUE_DOWNLOAD_STICKER,

    ISSUE_FREE_TIME_END, ISSUE_PARTY_WARING, ISSUE_REMARK_USER,

    ISSUE_DOWNLOAD_STYLE, ISSUE_REFRESH_MYSTIC_INFO,

    ISSUE_KNOCK_ASK,  //申请上麦
    ISSUE_KNOCK_PARTY_RESULT,  //显示上麦出现上麦结果提示框

    ISSUE_PAYDIALOG_DESTORY, ISSUE_PLAZZ_SIGN_VISIBLE, ISSUE_SCROLL_CARD,

    /**
     * 友豆弹窗切换通知
     */
    ISSUE_MAINDIALOG_QUEUE,
    ISSUE_MESSAGE_RECEIVE_ORDER,

    ISSUE_MESSAGE_REJECT_INVITE,  //拒绝邀约通知

    /**
     * 猫粮任务显示通知
     */
    ISSUE_MEOW_TASK_NOTIFY,
    ISSUE_MEOW_TASK_NOTIFY_FROM_REQUEST,


    //pk模式下，小助手的提示模式变更
    ISSUE_PK_MODE_NOTIFY,

    /**
     * 恋爱一对一免费
     */
    ISSUE_LOVE_GIFT_QUICKENTER,  //快速进入房间


    ISSUE_TASK_DIALOG_DISMISS,

    ISSUE_TASK_GAME_DIALOG_DISMISS,
    ISSUE_SEND_GIFT_USER_SUCCESS,

    ISSUE_DISMISS_MEWO_TIP, ISSUE_CLICK_MEWO,

    ISSUE_CLEAR_SCREEN,  //关闭礼物弹窗

    ISSUE_STAR_IM_MSG_UPDATE,  //监听小程序月光宝盒消息
    ISSUE_RESET_ROOM_WATCH_TIME, ISSUE_PARTY_SEND_GIFT,//发送礼物

    ISSUE_FUNNY_REFRESH_VIEW,  //刷新搞笑面板
    ISSUE_DIALOG_DISMISS,  //关闭弹窗
    ISSUE_WAR_RECEIVE_DIALOG_DISMISS,  //博同等api

    ISSUE_WAR_INVITE, ISSUE_WAR_STATUS_CHANGE, ISSUE_WAR_SCORE_CHANGE,
    ISSUE_WAR_RESULT, ISSUE_WAR_MOVE,

    ISSUE_PERFORM_DATA_CHANGE,  //上小助手入口

    ISSUE_USER_GOOUTROOM,  //用户退出派对

    ISSUE_SAVE_PIC,  //保存图片
    ISSUE_DISMISS_LIVE_PARTY_DIALOG,  //关闭夺人推荐界面

    ISSUE_GRAB_HEAD_LINE_THEME,   //设置抢头条主题

    ISSUE_HEAD_LINE_GRAB_GIFT_NUM,  //抢头条抢头条礼物数量点击
    ISSUE_HEAD_LINE_SWITCH,  //隐藏显示抢头条按钮

    ISSUE_GRAB_HEAD_LINE_NORMAL,    //普通状态显示抢头条

    ISSUE_PARTY_SCROLL,

    IM_QUICKSEND_LIST_REFRESH,

    ISSUE_MAINPAGE_TAB_SWITCH,

    /**
     * 独立activity生命周期
     */
    ISSUE_TRANSPART_ACTIVITY_LIFECYCLE,

    ISSUE_SUBSCRIBE_ROOM,  ///  订阅开播 取消订阅
    ISSUE_LIVE_VERIFY_TOKEN, //校验Token

    ISSUE_USER_GIFT_COLLECT,  //刷新送礼物榜单

    /**
     * valueOf accepts these names only exactly as written, including the three S in ISSSUE_. A
     * lookup with any other spelling throws IllegalArgumentException.
     */
    ISSSUE_REFRESH_EDIT_STAR_PIC, ISSSUE_FEED_GAME_SATE, ISSUE_FEED_LIKE_CLICK,
    ISSUE_FEED_LIKE_CLICK_SIGNLE, ISSSUE_FEED_GAME_ROOM, ISSSUE_CLICK_ROOM_SPACE,
    ISSUE_REFRESH_ROOM_UI_RANK, ISSUE_REFRESH_ROOM_UI_COLLECT, ISSUE_REFRESH_ROOM_UI_HAT,

    /**
     * 众星捧月效果通知
     */
    ISSUE_FEED_EFFECT_NOTIFY, ISSUE_FEED_OPEN_GAME_ACTION_TIPS,

    /**
     * 互动派对
     */
    ISSUE_REFRESH_BLINDBOX_NEWUSER_STATUS,  //更新盲盒新手状态
    ISSUE_BLINDBOX_NEWUSER_REQUEST, ISSUE_PUNISH_MATCH_TIP, ISSUE_PUNISH_SET_SUCCESS,
    ISSUE_PUNISH_SHOW_CONTENT_VIEW, ISSUE_PUNISH_SET_CONTENT,

    ISSUE_PUNISHPK_MATCH_START, ISSUE_PUNISHPK_MATCH_SUCCESS, ISSUE_PUNISHPK_MATCH_CANCEL,
    ISSUE_PUNISHPK_END,

    /**
     * 刷新主页签到入口红点显示
     */
    ISSUE_NOTIFY_REFRESH_MAIN_TAB, ISSUE_REFRESH_ROOM_UI_PUNISH_PK,
    ISSUE_REFRESH_ROOM_UI_OATH_ICON, ISSUE_RECEIVE_OATH_INVITE, ISSUE_ENTER_OATH_ROOM,
    ISSUE_OATH_SHOW_WISH_ICON, ISSUE_OATH_MEMORY_BOOK_SHOW, ISSUE_OATH_MEMORY_BOOK_LIST_SHOW,
    ISSUE_OATH_SHOW_RITE_STEP_ENTRY, ISSUE_OATH_SHOW_RITE_STEP_AGREEMENT, ISSUE_OATH_SHOW_RITE_STEP_TRAVEL,
    ISSUE_OATH_NOTIFY_RED_BAG, ISSUE_OATH_SHOW_RED_BAG,
    ISSUE_OATH_SHOW_RED_BAG_RESULT, ISSUE_RECEIVE_OATH_DANMU,

    /**
     * 盲盒PK
     */
    ISSUE_PK_MATCH_START, ISSUE_MASK_PK_MATCH_START, ISSUE_MASK_PK_MATCH_CANCEL,
    ISSUE_MASK_PK_MATCH_SUCCESS, ISSUE_MASK_PK_SHOW_CONTENT, ISSUE_MASK_PK_VALUE_UPDATE,
    ISSUE_MASK_PK_CRIT_START, ISSUE_MASK_PK_CRIT_END, ISSUE_MASK_PK_SHOW_RESULT,
    ISSUE_MASK_PK_HIDE_RESULT, ISSUE_MASK_PK_PROPS, ISSUE_MASK_PK_PROPS_YWD_END, ISSUE_MASK_PK_PROPS_YWD_START,

    /**
    竞速PK
     */
    ISSUE_RACEPK_MATCH_START, ISSUE_RACEPK_MATCH_CANCEL, ISSUE_RACEPK_MATCH_SUCCESS,
    ISSUE_RACEPK_SHOW_CONTENT_VIEW, ISSUE_RACEPK_END,

    //*************** */           // 低端机处理               *******************//
    ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW, ISSUE_ROOM_INFO_LOW_LEVEL_CHECK_CAN_SHOW,ISSUE_ROOM_INFO_LOW_LEVEL_HIDE,

    /** 头部显示条 */
    ISSUE_SHOW_TOP_ACT_BAR, ISSUE_CHECK_TOP_ACT_BAR_NEED_SHOW, ISSUE_NATIVE_TO_JS_SET_SHOW_ACT_BAR,

    /**
     * 友盟验证码
     */
    ISSUE_UMENG_GET_CODE,

    ISSUE_SHOW_FREEZE_DLG, ISSUE_START_PK_SETTINGS, ISSUE_LOGIN_GET_PHONE_NUM, ISSUE_NEED_REFRESH_AGORA_TOKEN,

    ISSUE_WEBVIEW_FIND,

    ISSUE_WEBVIEW_EXPORT_PDF,

    /**
     * This is the last entry and has no trailing comma or semicolon. Adding a constant after it
     * needs a comma here. Adding any property or function to the enum body needs a semicolon after
     * the final constant. Any `when` over IssueKey used as an expression without an else branch
     * must also cover a new constant.
     */
    ISSUE_CUSTOMER_SERVICE_UNREAD_COUNT
}
