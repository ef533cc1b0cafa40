/*
 * Holds the fixed names and values used when building analytics events, plus some mutable static
 * fields that keep the current reporting context for the running process. The final String
 * constants are event names or property keys. The non-final static fields start empty or false and
 * keep whatever value was last assigned, since nothing here synchronizes or resets them. Each
 * nested enum maps a choice to the exact string reported through getValue(). That string is a
 * Chinese label in most enums and an "Aj" code in VideoChannelType. getVideoClassifyType is the
 * only method that writes shared state, and it stores the classify value with null turned into an
 * empty string.
 */
package com.welnotix.android.support.sensors;

/**
 * 配置数据统计事件的常量类
 */
public class SensorsConfig {
    /**
     * Unlike LOGIN_TIME below, this key is not final, so an assignment anywhere in the program
     * changes the key that every later reader gets.
     */
    public static String EVENT_SEQ_ID = "event_seq_id";
    public static final String LOGIN_TIME = "login_time";
    public static String PLATFORM = "platform";
    /**
     * The TEMP_ fields start as empty strings rather than null. Being static, each keeps the last
     * value written to it until something overwrites it; no code here clears them.
     */
    public static String TEMP_SIGN_UP_TYPE = "";
    public static String TEMP_GIFT_TYPE = "";
    /**
     * Stays false until some code sets it; nothing in this class sets it back.
     */
    public static boolean TEMP_IS_FIRST_RECHARGE = false;
    public static String TEMP_LOGIN_TYPE = "";
    public static String TEMP_STAR_ID = "";
    public static String TEMP_STAR_NAME = "";
    public static final String TEMP_ROOM_ID = "";
    /**
     * Starts empty, like the TEMP_ fields, and is open to reassignment from any class.
     */
    public static String ENTER_FROM = "";
    public static String TEMP_CURFRAGMENT = "";
    public static String TEMP_EVENT_SEQ_ID = "";
    public static String TEMP_VIDEO_CLASSIFY = "";
    public static String TEMP_VIDEO_CHANNEL = "";
    /**
     * Page tracking state (from the framework copy): the page and its title being reported, the
     * page a room was entered from, the referring page and the current page's type.
     */
    public static String pageId = "";
    public static String pageTitle = "";
    public static String sourcePage = "";
    public static String referrer = "";
    public static String currentPageType = "";
    /**
     * Both PK fields hold the same string "SourceRoom", so either name yields the same key, as
     * long as neither is reassigned.
     */
    public static String PK_SOURCE_ROOM_ID = "SourceRoom";//用户开启PK的来源房间,页面
    public static String PK_SOURCE_ROOM = "SourceRoom";
    /**
     * Empty until assigned. PayChannelType below supplies Chinese labels of the kind a pay channel
     * is reported with.
     */
    public static String TEMP_PAY_CHANNEL = ""; //充值渠道
    public static String APP_VERSION = "app_version";
    public static String LEVEL = "level";
    public static String NEW_USER = "new_user";
    public static String FOLLOWED = "followed";
    public static String WATCH_DURATION = "watch_duration";
    public static String ENTER_TIME = "enter_time";
    public static String EVENT_DURATION = "event_duration";
    /**
     * No initializer, so Java gives it false until something assigns it.
     */
    public static boolean IS_PK_ROOM;
    /**
     * 关播
     */
    public static final String LIVE_CLOSE = "livingEnd";
    /**
     * 开播
     */
    public static final String LIVE_ON = "livingStart";
    /**
     * 直播间的类型
     */
    public static final String LIVE_TYPE = "live_type";
    /**
     * Property key only; the CDN value itself is supplied by whoever builds the event.
     */
    public static final String LIVE_CDN = "cdn";
    /**
     * 运营渠道
     */
    public static final String BUSINESS_CHANNELS = "business_channels";
    /**
     * 渠道
     */
    public static final String CHANNEL = "channel";
    /**
     * Lowercase keys with no separator, unlike the snake_case keys around them, so the exact
     * string must be used, not one derived from the constant name.
     */
    public static final String QD_ID = "qdid";
    public static final String QD_NAME = "qdname";
    /**
     * 客户端类型
     */
    public static final String CLIENT_TYPE = "client_type";
    /**
     * 客户端类型
     */
    public static final String CLIENT_TYPE_VALUE = "Android";
    /**
     * 操作系统
     */
    public static final String OS = "OS";
    /**
     * 包版本
     */
    public static final String PACKAGE_VERSION = "package_version";
    /**
     * 用户ID
     */
    public static final String CLIENT_ID = "client_id";
    /**
     * Plain property keys; their values are filled in by the caller at report time.
     */
    public static final String USER_MEMEID = "user_memeid";
    public static final String IP = "ip";
    /**
     * 用户登录账号
     */
    public static final String MOBILE = "mobile";
    /**
     * 第三方登录
     */
    public static final String THIRD_LOGIN = "third_login";
    /**
     * The key is "logintype" with no underscore, while LOGIN_TIME uses "login_time". Keys here are
     * not derivable from the constant names.
     */
    public static final String LOGIN_TYPE = "logintype";
    /**
     * 注册
     */
    public static final String REGISTER = "register";
    /**
     * The reported event names ("get_into_homepage", "get_into_recommend") differ from the
     * constant names. Search by string value, not by name, when matching events.
     */
    public static final String NEW_REGISTER_ENTER_HOMEPAGE = "get_into_homepage";
    public static final String NEW_REGISTER_ENTER_RECOMMEDN_STAR = "get_into_recommend";
    /**
     * 首次发言
     */
    public static final String FIRST_CHAT = "first_chat";
    public static final String FIRST_CHAT_CONTENT = "first_chat_content";
    /**
     * Bare event names for chat and recharge, without a property prefix.
     */
    public static final String CHAT = "chat";
    public static final String RECHARGE = "recharge";
    /**
     * 进入直播间
     */
    public static final String ENTER_ROOM = "startWatching";
    /**
     * 离开直播间
     */
    public static final String LEAVE_ROOM = "leaveroom";
    /**
     * 直播列表instance_id
     */
    public static final String POSITION_ID = "positionId";
    /**
     * Keys in this class mix camelCase ("starId", "roomId") and snake_case ("room_id"). ROOM_ID
     * and LIVE_ROOM_ID are two different keys even though both name a room.
     */
    public static final String STAR_ID = "starId";
    /**
     * 直播当前页面
     */
    public static final String HOME_PAGE = "home_page";
    /**
     * 观看记录
     */
    public static final String WATCH_HISTORY = "watch_history";
    /**
     * 直播视频清晰度
     */
    public static final String CLARITY = "clarity";
    /**
     * Event names for message and privilege screens; several reuse a word that also appears as an
     * enum name below (OPERATION_MESSAGE, STAR_LIVE_OPEN).
     */
    public static final String OPERATION_MESSAGE = "operation_message";
    public static final String MESSAGE_CENTER = "message_center";
    public static final String STAR_LIVE_OPEN = "star_live_open";
    public static final String PRIVILEGE_OPERATION = "privilege_operation";
    public static final String SIGN = "sign";
    /**
     * The constant name and its value differ: SIGN_CHECK reports "clock", and
     * SIGN_CHECK_LEMON_COUNT reports "lemon_amount".
     */
    public static final String SIGN_CHECK = "clock";
    public static final String SIGN_CHECK_LEMON_COUNT = "lemon_amount";
    public static final String SIGN_CHECK_REGISTER_TIME = "register_time";
    /**
     * "video_channel" and "videoChannel" are distinct strings. A property written under one key is
     * not found under the other.
     */
    public static final String VIDEO_CHANNEL2 = "video_channel";
    public static final String VIDEO_CHANNEL = "videoChannel";
    public static final String VIDEO_CLASSIFY = "videoClassify";//首页分类
    public static final String LIVE_MOBILE_ROOM = "live_mobile_room";
    public static final String NEW_LIVE_MOBILE_ROOM = "new_live_mobile_room";
    public static final String LIVE_IS_LIANMAIN = "is_lianmain";
    /**
     * Equal to the initial value of the mutable PLATFORM field, but final, so it stays "platform"
     * even if PLATFORM is reassigned.
     */
    public static final String LIVE_PLATFORM = "platform";
    /**
     * Same string as CLIENT_TYPE_VALUE; it is the property value, not a key.
     */
    public static final String LIVE_PLATFORM_CONTENT = "Android";
    public static final String SHARE = "share";
    public static final String SHARE_PLATFORM = "sharePlatform";
    public static final String SHARE_TYPE = "share_type";
    public static final String ROOM_ID = "roomId";
    public static final String STAR_NAME = "starName";
    public static final String STAR_ZONE_ENTRY = "star_zone_entry";
    public static final String GAME = "game";
    public static final String GAME_TYPE = "game_type";
    public static final String CLICK_GAME = "click_game";
    public static final String FOLLOW_MODULE = "follow_module";
    public static final String PERSONAL_CENTER = "account";
    public static final String CHARGE_LEMON = "charge_lemon";
    /**
     * LOCATION and START_LOCATION are event names, and the two keys after them are coordinate
     * properties. Note that the constant names and the values do not line up one to one.
     */
    public static final String LOCATION = "location_acquirement";
    public static final String START_LOCATION = "longitude_latitude_log";
    public static final String LATITUDE_Y = "longitude_y";
    public static final String LONGITUDE_X = "longitude_x";
    public static final String NOTICE = "notice";
    public static final String MESSAGE_SENT = "message_sent";
    public static final String MESSAGE_RECEIVE = "message_receive";
    public static final String ROOM_TYPE = "roomType";
    public static final String START_APP = "start_app";
    /**
     * Non-final like EVENT_SEQ_ID, so the key can be changed at runtime by any code.
     */
    public static String DEVICE_ID = "device_id";
    public static final String SEARCH_LABEL = "search_label";
    public static final String SEC = "sec";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String BANNER_NAME = "bannerName";
    public static final String DISPLAY_CONTENTS = "display_contents_concretely";
    public static final String TOUCH_ADVERTISEMENT = "touch_advertisement";
    public static final String RED_PACKET_STAR_ENTER = "red_packet_home_btn_click";
    public static final String SUBMIT_RED_ENVELOPE_FORM = "submit_red_envelope_form";
    /**
     * Three event names for patch download, error and update outcomes.
     */
    public static final String TINKER_PATCH_DOWN = "tinker_patch_down";
    public static final String TINKER_PATCH_ERROR = "tinker_patch_error";
    public static final String TINKER_PATCH_UPDATE = "tinker_patch_update";

    public static final String NEW_REGISTER_GET_GIFT = "TERA";//注册成功领取专属初级贵族 TERA
    /***********************************************
     * mobile live room
     *****************************************************/

    public static final String ELEMENT_ID = "$element_id";
    /**
     * ELEMENT_CONTENT_KT and $ELEMENT_CONTENT both hold "$element_content", so they are
     * interchangeable. ELEMENT_CONTENT lacks the "$" and is a different key.
     */
    public static final String ELEMENT_CONTENT_KT = "$element_content";
    public static final String ELEMENT_CONTENT = "element_content";
    public static final String $ELEMENT_CONTENT = "$element_content";
    public static final String MOBILE_LIVE_START_PROPERTY = "moblie_live_start_property";
    public static final String MOBILE_LIVE_ROOM_DATA_CARD = "moblie_live_room_data_card";
    /**
     * Keys for two timing properties of a live room, first load and first connection.
     */
    public static final String LIVE_FIRST_LOAD_TIME = "first_load_time";
    public static final String LIVE_SOCKET_CONNECT_TIME = "first_connect_time";
    public static final String LIVE_ROOM_DATA_CARD = "live_room_data_card";

    /**
     * These three are Chinese result values sent as property values, not keys.
     */
    public static final String OPERATION_DEFAULT = "默认操作";
    public static final String OPERATION_SUCCESS = "操作成功";
    public static final String OPERATION_FAIL = "操作失败";

    /**
     * The event name differs from the constant name: a dialog showing is reported as
     * "small_program_pop_up", with the dialog's name under "pop_up_name".
     */
    public static final String DIALOG_SHOW_EVENT = "small_program_pop_up";
    public static final String DIALOG_NAME = "pop_up_name";

    /**
     * Two separate event names, so banner clicks of the two kinds are counted apart.
     */
    public static final String CLICK_BANNER = "click_banner";
    public static final String CLICK_IFLYTEK_BANNER = "click_iflytek_banner";


    /**
     * Event name for a generic click; the details go in other properties.
     */
    public static final String CLICK_ACTION = "click_action";


    /**
     * Snake_case "room_id", not the camelCase "roomId" held by ROOM_ID.
     */
    public static final String LIVE_ROOM_ID = "room_id";

    /**
     * Mutable key, like DEVICE_ID.
     */
    public static String NETWORK_TYPE = "network_type";
    /**
     * 时间戳
     */
    public static final String TIME_STAMPS = "timestamps";

    /**
     * 记录首页分类，传入 null 时清空
     */
    public static void getVideoClassifyType(String s) {
        // Storing "" for null keeps TEMP_VIDEO_CLASSIFY non-null, matching its initial value. For
        // example, calling with "x" and then with null leaves "".
        if (s == null) {
            TEMP_VIDEO_CLASSIFY = "";
        } else {
            TEMP_VIDEO_CLASSIFY = s;
        }
    }

    /**
     * Each constant carries a Chinese label that getValue() returns. That label, not name(), is
     * the string reported. For example, FRIEND_LIST.getValue() returns "好友列表".
     */
    public enum MessageCenterType {
        FRIEND_LIST("好友列表"),
        SYSTEM_MESSAGE("系统消息"),
        OPERATION_MESSAGE("官方小么"),
        FRIEND_APPLY("好友申请"),
        STAR_LIVE_OPEN("主播开播通知"),
        FRIEND_CHAT("好友聊天"),
        BANNER_MESSAGE("活动福利");

        /**
         * Set once by the constructor and never changed afterward, since no setter exists. Every
         * enum below repeats this same label pattern.
         */
        private String mValue;

        MessageCenterType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Labels name the place a phone check started from. DIALOG_SHOW's label describes a trigger
     * count rather than a place.
     */
    public enum VerifyPhonenNumberType {
        LIVE_ROOM("直播间"),
        SETTING("个人中心设置"),
        THIRD_REGISTER_LOGIN("第三方注册/登录"),
        MODIFY_ICON("修改头像"),
        MODIFY_NAME("修改昵称"),
        DAY_SIGN("签到"),
        DIALOG_SHOW("触发次数");

        private String mValue;

        VerifyPhonenNumberType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The two verify keys are non-final and can be reassigned; the two bind keys are final.
     */
    public static String VERIFY_PHONE_START = "Verification_event_initiation";
    public static String VERIFY_PHONE_SUCCESS = "Verify_the_success_of_the_event";
    public static final String BIND_PHONE_START = "Mobile_phone_binding_initiating";
    public static final String BIND_PHONE_SUCCESS = "New_Cell_phone_binding";

    /**
     * Two labels for the live-start notice flow, returned unchanged by getValue().
     */
    public enum StarLiveOpenType {
        LIVE_OPEN_NOTICE("开播提醒"),
        ENTRY_ROOM("进直播间");

        private String mValue;

        StarLiveOpenType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Two labels, one for viewing messages and one for message details.
     */
    public enum OperationMessageType {
        MESSAGE_CHECK("消息查看"),
        MESSAGE_DETAIL("消息详情");

        private String mValue;

        OperationMessageType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Labels for the purpose of a sent verification message.
     */
    public enum MessageSentType {
        FORGET_PASSWORD("忘记密码"),
        BOUNLD_ACCOUNT("绑定账号"),
        VERIFY_ACCOUNT("完善手机号"),
        REGISTER_ACCOUNT("注册账号");

        private String mValue;

        MessageSentType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * A single constant; getValue() always returns its one label.
     */
    public enum QuickSpeechType {
        QUICK_SPEECH_SUCCESS("快捷发言成功");

        private String mValue;

        QuickSpeechType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Labels for the in-room games; PayChannelType reuses several of these game names inside
     * longer labels.
     */
    public enum GameType {
        FOOTBALL("足球"),
        SLOT("砸蛋"),
        FLOP("翻牌"),
        GOLD_FURNACE("炼金炉"),
        POKER("德州"),
        HUNDREDBEEF("牛牛"),
        FISH("捕鱼");


        private String mValue;

        GameType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Labels for the tabs of the follow module.
     */
    public enum FollowModuleType {
        STAR("主播"),
        GUARD("守护"),
        MANAGE("管理"),
        LOVEGROUP("真爱团"),
        FAMILY("家族");

        private String mValue;

        FollowModuleType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Labels mix Chinese words and lowercase Latin ("qq", "facebook"), so compare labels by exact
     * string.
     */
    public enum AccountType {
        WEIXIN("微信"),
        QQ("qq"),
        SINA_WEIBO("微博"),
        CMMCC("一键登录"),
        LOCAL("本地"),
        FACEBOOK("facebook"),
        HUAWEI("华为"),
        XIAOMI("小米"),
        CNAUTH("网证登录");

        private String mValue;

        AccountType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Some labels here repeat labels of other enums; SIGN gives "签到", as does
     * VerifyPhonenNumberType.DAY_SIGN. A label alone does not identify which enum produced it.
     */
    public enum PersonalCenterType {
        ACCOUNT_SWITCH("账号切换"),
        SIGN("签到"),
        AVATAR("头像"),
        START_LIVE("我要开播"),
        LEVEL_INFO("等级信息"),
        RECHARGE("充值"),
        DRAW_CASH_OR_EXCHANGE("提现兑换"),
        SURVEY("有奖问卷"),
        FRIEND_INVITE("邀请赚钱"),
        VIP_CENTER("会员中心"),
        CUTE_NUM_BUY("靓号商城"),
        MOUNT_BUY("座驾商城"),
        BADGE("徽章成就"),
        HELP("帮助"),
        PRIVILEGE("我的特权"),
        ASSETS("我的资产"),
        SETTING("设置");

        private String mValue;

        PersonalCenterType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * 快捷发言标识跟第三方平台登录一样
     */
    public static boolean isThird = false;

    /**
     * The "type" of a live_room event on the older live pages: the quick gift and quick game
     * buttons, the speak and gift panels opened from the bottom bar, and the audio/video switch.
     */
    public enum LiveRoomType {
        /**
         * SHOW_SPEAK_PANEL has the same label as LiveMobileRoomType.SHOW_SPEAK_PANEL.
         */
        FASTER_GIFT("快捷送礼"),
        FASTER_GAME("快捷游戏"),
        SHOW_SPEAK_PANEL("发言板"),
        SHOW_GIFT_PANEL("礼物"),
        VIDEO_AUDIO_SWITCH("音视频切换");

        private String mValue;

        LiveRoomType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * MORE_CLEAR_SCREEN and MORE_CLEAR both return "更多-清屏", so a reported label cannot show which
     * of the two was used.
     */
    public enum LiveMobileRoomType {
        ONLINE("在线"),
        SHOW_SPEAK_PANEL("发言板"),
        SHOW_PRIVATE("@切换"),
        MORE_CLEAR_SCREEN("更多-清屏"),
        MORE_SWITCH_SCREEN("更多-切换屏幕"),
        SHARE("分享"),
        GIFT("礼物"),
        GIFT_RECHARGE("礼物充值"),
        ACTIVITY_GIFT("活动礼物"),
        STAR_INFO("主播信息"),
        MARQUEE("跑道"),
        MORE_ALL("更多-总"),
        MORE_CLEAR("更多-清屏"),
        MORE_GAME("更多-游戏"),
        TOUCH_CLEAR("手势-清屏"),
        TOUCH_SWITCH_ROOM("手势-切换直播间"),
        CONTRIBUTION_LIST("贡献榜"),
        GUARD_LIST("守护"),
        USER_LIST("观众榜");

        private String mValue;

        LiveMobileRoomType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The first two labels stand alone; the recommend labels pair an ordinary and an advanced
     * level for the hot and new lists.
     */
    public enum PrivilegeOperationType {
        SHUTUP_ROOM("全场禁言"),
        RECOMMEND_STAR("主播推荐"),
        RECOMMEND_HOT("热门普通推荐"), RECOMMEND_HOT_HIGH("热门高级推荐"),
        RECOMMEND_NEW("新人普通推荐"), RECOMMEND_NEW_HIGH("新人高级推荐");

        private String mValue;

        PrivilegeOperationType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * 首页使用说明：
     * 精选 HOT
     * 最新 NEW
     * 历史记录 History
     * 搜索 Search
     */
    public enum HomePageType {
        /**
         * Sub-entries build their label as the section label, then "_", then the item. For
         * example, HOT_Nearby gives "精选" + "_" + "附近" = "精选_附近".
         */
        HOT("精选"),
        HOT_Nearby("精选_附近"),
        HOT_MemeStar("精选_么么之星"),
        HOT_Mobile("精选_手机直播"),
        HOT_RankList("精选_排行榜"),
        HOT_Replace("精选_换一换"),
        HOT_MoreMobile("精选_人气手机直播更多"),
        HOT_MoreVipRecommend("精选_贵宾推荐更多"),
        HOT_MoreFreshman("精选_优秀新人更多"),
        HOT_FreeGift("精选_免费礼物更多"),
        HOT_ForMore("精选_查看更多"),
        NEW("最新"),
        NEW_NewLive("最新_刚开播"),
        NEW_Freshman("最新_新人"),
        NEW_Gift("最新_收礼物"),
        History("历史记录"),
        Search("搜索"),
        Home_Lable("首页标签分类");

        private String mValue;

        HomePageType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The USER_ labels here match the USER_ labels of MoblieLiveRoomDataCardType, so the same
     * string can come from either enum.
     */
    public enum LiveRoomDataCardType {
        USER_DATA_CARD_CHECK("用户资料卡查看"),
        USER_ZONE("用户主页"),
        USER_ADD_FRIEND("用户-加好友"),
        USER_T0_TA("用户-@Ta"),
        USER_SEND_GIFT("用户-送礼"),
        USER_KICKED_OUT("用户-踢飞"),
        USER_SHUT_UP("用户-禁言");

        private String mValue;

        LiveRoomDataCardType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Covers both star and user cards; the STAR_ labels start with "主播" and the USER_ labels with
     * "用户".
     */
    public enum MoblieLiveRoomDataCardType {
        STAR_DATA_CARD_CHECK("主播资料卡查看"),
        STAR_ZONE("主播主页"),
        STAR_INFORM("主播-举报"),
        STAR_FAV("主播-关注"),
        STAR_ADD_FRIEND("主播-加好友"),
        STAR_TO_TA("主播-@Ta"),
        USER_DATA_CARD_CHECK("用户资料卡查看"),
        USER_ZONE("用户主页"),
        USER_ADD_FRIEND("用户-加好友"),
        USER_T0_TA("用户-@Ta"),
        USER_KICKED_OUT("用户-踢飞"),
        USER_SHUT_UP("用户-禁言"),
        USER_ADMIN("用户-管理员");

        private String mValue;

        MoblieLiveRoomDataCardType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Two scene labels followed by two quality labels, all returned through getValue().
     */
    public enum MoblieLiveStartPropertyType {
        INDOOR("室内"),
        OUTDOOR("室外"),
        FLUENCY("流畅"),
        HIGH_DEFINITION("高清");

        private String mValue;

        MoblieLiveStartPropertyType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Labels describing list filters by settle time, start time, gift time and distance.
     */
    public enum RoomType {

        COME_WITHIN_15_DAYS("15日内入驻"),
        BEGIN_WITHIN_ONE_HOUR("1小时内开播"),
        RECEIVE_GIFT_WITHIN_30_MINUTES("30分钟收礼"),
        LOCAL_CITY("离我最近");

        private String mValue;

        RoomType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Labels for actions taken from a star's zone page.
     */
    public enum StarZoneEntryType {
        STAR_ZONE("主播主页"),
        PHOTO_WALL("照片墙"),
        ACCUSE_STAR("举报"),
        ADD_FRIEND("添加好友"),
        TA_LIVE_ROOM_ENTRY("访问Ta的直播间");

        private String mValue;

        StarZoneEntryType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Three labels: yes, no and total.
     */
    public enum ResultType {
        YES("是"),
        NO("否"),
        TOTAL("总");

        private String mValue;

        ResultType(String vlue) {
            mValue = vlue;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Unlike the other enums, getValue() here returns a code of the form "Aj" plus digits, not a
     * label. For example, PUSH_ENTER gives "Aj001". Most codes run in declaration order.
     * PICK_OTHER and CATEGORY_NEWPEOPLE both return "Aj052", so that code alone cannot tell them
     * apart.
     */
    public enum VideoChannelType {
        /*--------------------------直播间进直播间--------------------------------*/
        PUSH_ENTER("Aj001"),
        SPLASH_ENTER("Aj002"),
        NEARBY("Aj003"),
        NEW_STAR("Aj004"),
        JUST_LIVE("Aj005"),
        /*直播列表更多手机直播*/
        MORE_MOBILE_STAR_HOT("Aj006"),
        /** 推荐入口 */
        RECOMM_BROCASTER_TOP8("Aj0"),
        /** 推荐入口 */
        RECOMM_BROCASTER_1("Aj007"),
        /** 推荐入口 */
        RECOMM_BROCASTER_2("Aj008"),
        /** 推荐入口 */
        RECOMM_BROCASTER_3("Aj009"),
        /** 推荐入口 */
        RECOMM_BROCASTER_4("Aj010"),
        /** 推荐入口 */
        RECOMM_BROCASTER_5("Aj011"),
        /** 推荐入口 */
        RECOMM_BROCASTER_6("Aj012"),
        /** 推荐入口 */
        RECOMM_BROCASTER_7("Aj013"),
        /** 推荐入口 */
        RECOMM_BROCASTER_8("Aj014"),
        /** 推荐入口 */
        RECOMM_BROCASTER_AFTER8("Aj015"),
        /**
         * Codes continue in sequence after the recommend-entry block, which ends at "Aj015".
         */
        ACTIVE_ENTER("Aj016"),
        /** 直播列表下拉刷新经管推荐 */
        BOTTOM_RECOMM("Aj017"),

        /*直播列表女神*/
        PICK_NVSHEN("Aj018"),
        /*直播列表好声音*/
        PICK_HAOSHENGYIN("Aj019"),
        /*直播列表热舞*/
        PICK_REWU("Aj020"),
        /*直播列表其他*/
        PICK_OTHER("Aj052"),
        /** 连麦里面直播间入口 */
        LIANMAI("Aj021"),
        /** 最近 */
        HISTORY("Aj022"),
        /** 签到 */
        SIGN_ENTER("Aj023"),
        /** 新人红包 */
        NEW_USER_PEDPACKET("Aj024"),
        /** 我有关注推荐 */
        MY_LIVE_RECOMMEND("Aj025"),
        /** 我有关注主播 */
        MY_LIVE_FAV("Aj026"),

        /**
         * Code for a room switch by slide gesture.
         */
        SLIDE_SWITCH_ROOM("Aj027"),
        /**
         * 我的中介
         */
        BROKER_LIST("Aj028"),

        /*----------------------连迈入口Aj029----------------------*/
        /** 直播  动态点击 */
        LIANMAI_ENTER("Aj029"),
        /** 走马灯点击 */
        MARQUEE_ONCLICK("Aj030"),
        /** 从排行榜回到直播间*/
        BACK_ROOM("Aj031"),
        /** 点击关闭邀请面板 */
        CLOSE_MEET("Aj032"),
        /** 收藏 */
        FAV("Aj033"),
        /** 空约点击 */
        EMPTY_MEET("Aj034"),

        /*******************************************个人中心，设置*******************/
        /** 管理*/
        MANAGER("Aj035"),
        /*守护*/
        GUARD("Aj036"),
        /*真爱团*/
        LOVE_GROUP("Aj037"),

        /**
         * The two task codes are adjacent, "Aj038" and "Aj039".
         */
        USER_TASK("Aj038"),

        USER_TASK_SIGN("Aj039"),

        /**
         * 账号管理-签到入口
         */
        ACCOUNT_SIGN_ENTER("Aj040"),
        /******************************全局搜索******************************/
        /**
         * 搜索主入口
         */
        SEARCH("Aj041"),
        /**
         * 关键字搜索
         */
        SEARCH_RECOMMEND_WORD("Aj042"),
        /**
         * 搜索-麻辣主播
         */
        SEARCH_RECOMMEND_MALA("Aj043"),
        /**
         * 搜索-鬼畜主播
         */
        SEARCH_RECOMMEND_GUIBING("Aj044"),
        /**
         * 搜索-周星主播
         */
        SEARCH_RECOMMEND_ZHOUXING("Aj045"),
        /**
         * 搜索-首页-总榜-收益
         */
        RANK_SHOUYI("Aj046"),
        /**
         * 搜索-首页-总榜-真爱
         */
        RANK_ZHENAI("Aj047"),
        /**
         * 搜索-首页-总榜-周星
         */
        RANK_ZHOUXING("Aj048"),
        /**
         * 家族
         */
        FAMILY("Aj049"),
        /**
         * 逛空间点击
         */
        ZONE_NOLIVE("Aj050"),
        /**
         * 家族详情
         */
        FAMILY_DETAIL("Aj051"),
        /**
         * 第三级分类统计 tv talk,空闲列表
         */
        CATEGORY_TALKSHOW("Aj053"),
        /**
         * 猜你喜欢
         */
        GUESS_YOU_LIKE("Aj054"),
        /**
         * 猜你喜欢列表
         */
        GUESS_YOU_LIKE_LIST("Aj055"),
        /**
         * 签到主播冠名页--里面的主播进入直播间事件
         */
        STAR_LIST("Aj056"),

        /** Entering the other star's room from a room PK bar (the code the table leaves free). */
        ROOM_PK("Aj057"),

        /**
         * 第三级分类统计 全网最热点播榜
         */
        HOUR_RANK("Aj058"),
        /**
         * 弹框点播对战 全网最热
         */
        ALL_NET_FIRST("Aj059"),

        /**
         *  前去观战
         */
        GO_TO_WATCH("Aj060"),

        /**
         *  回去对战
         */
        BACK_TO_FIGHT("Aj061"),
        /**
         * 第三级分类埋点 优秀新人
         */
        CATEGORY_NEWPEOPLE("Aj052"),
        /**
         * 我的关注开播提示离开弹窗
         */
        LEAVE_DIALOG_FOLLOW("Aj063"),
        /**
         * 全网开播离开弹窗
         */
        LEAVE_DIALOG_ALL("Aj064"),

        /**
         * im聊天头像点击进入用户卡片
         */
        IM_HEAD_CLICK("Aj065"),
        /**
         * 贡献榜/观众榜 统计
         */
        LIVE_RANK("Aj066"),

        /**
         * A separate code from SEARCH ("Aj041"), so the two search entries are reported apart.
         */
        GLOABL_SEARCH("Aj067"),

        /** 手机直播点击进入直播间 */
        LIVE_BROADCAST("Aj068"),

        /**
         * 2v2 标记
         */
        TWO_PK("Aj069"),

        /**
         * 3V3 标记
         */
        THREE_PK("Aj070"),
        /**
         * 4V4 标记
         */
        FOUR_PK("Aj071"),
        /**
         *  5V5
         */
        FIVE_PK("Aj072"),
        /**
         * 6V6
         */

        SIX_PK("Aj073"),
        /**
         *
         * 惩罚PK
         */
        PUNISH_PK("Aj074"),
        /**
         * 黑马PK
         */
        MASK_PK("Aj075"),
        /**
         * 双排PK
         */
        DOUBLE_PK("Aj076") ,
        /**
         * 主动上麦的videochannel
         */
        LIAN_MAI("Aj077");

        /**
         * Holds the code string for each constant and is fixed by the constructor.
         */
        private String mValue;

        VideoChannelType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Room labels carry a prefix naming the room kind ("传统直播间_" or "手机直播间_"), followed by the
     * place the payment started from.
     */
    public enum PayChannelType {
        PERSONAL("个人中心"),
        VIP("会员中心"),
        CUTE_NUMBER("靓号商城"),
        MOUNT("座驾商城"),
        //直播间
        LIVE_GIFT_PANEL("传统直播间_礼物面板"),
        LIVE_GIFT_SEND("传统直播间_礼物赠送"),
        LIVE_WEALTH("传统直播间_财富中心"),
        LIVE_FOOTBALL_GAME("传统直播间_足球"),
        LIVE_SLOT_GAME("传统直播间_砸蛋"),
        LIVE_FLOP_GAME("传统直播间_翻牌"),
        LIVE_POKER_GAME("传统直播间_德州扑克"),
        LIVE_HUNDRED_BEEF_GAME("传统直播间_百人牛牛"),
        /**
         * LIVE_BROADCAST also exists in VideoChannelType with a different value. Qualify it by its
         * enum when using it.
         */
        LIVE_BROADCAST("传统直播间_广播"),
        LIVE_SOFA("传统直播间_抢座"),
        LIVE_SONG_ORDER("传统直播间_点歌"),
        LIVE_GUARDIAN("传统直播间_守护"),
        LIVE_CHAT("传统直播间_发言"),
        //手机直播间
        MOBILE_LIVE_GIFT_PANEL("手机直播间_礼物面板"),
        MOBILE_LIVE_GIFT_SEND("手机直播间_礼物赠送"),
        MOBILE_LIVE_CHAT("手机直播间_发言");


        private String mValue;

        PayChannelType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Labels for share targets; SINA_WEIBO's label differs from AccountType.SINA_WEIBO's "微博".
     */
    public enum SharePlatformType {
        MEME_FRIEND("么么好友"),
        QQ_FRIEND("QQ好友"),
        QQ_ZONE("QQ空间"),
        WEIXIN_FRIEND("微信好友"),
        WEIXIN_FRIEND_CIRCLE("朋友圈"),
        SINA_WEIBO("新浪微博");

        private String mValue;

        SharePlatformType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Labels naming what was shared. SIGN gives "签到", the same label as PersonalCenterType.SIGN.
     */
    public enum ShareType {
        LIVE_START("开播"),
        LIVE_END("关播"),
        LIVE("直播间"),
        STAR_UPGRADE("主播升级"),
        USER_UPGRADE("用户升级"),
        ACTIVITY("活动"),
        SIGN("签到");

        private String mValue;

        ShareType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Labels for payment methods, returned unchanged by getValue().
     */
    public enum PayType {
        ALIPAY("支付宝"),
        WECHAT_PAY("微信"),
        PAYPAL("贝宝"),
        BANK_CARD("银行卡"),
        HANDSET("话费短信"),
        CARD_PAY("话费卡点卡");

        private String mValue;

        PayType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
