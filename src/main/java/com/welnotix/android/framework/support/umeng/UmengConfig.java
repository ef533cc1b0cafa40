/*
 * Groups fixed sets of named constants as nested enums, each constant carrying one or two label
 * strings that its constructor stores once when the enum class is initialised. Most of the enums
 * also expose the label through a getter. The file holds no logic and no state beyond these
 * per-constant labels, and the enums do not depend on one another.
 */
package com.welnotix.android.framework.support.umeng;

import java.io.Serializable;

public class UmengConfig {

    /**
     * The constants DRAW_SUCCESS and DRAW_FAIL also appear in DrawCashModeType with the same
     * labels, but they belong to different enum types, so equals between them returns false and
     * each must be chosen from its own enum.
     */
    public enum MobileGiftModeType {
        ENTRY_RECHARGE("点击余额"),
        ENTRY_RECHARGE_AUTO("余额不足"),
        FREE_GIFT("赠送免费礼物"),
        OPEN_GIFT_VIEW("收起礼物面板"),
        CLOSE_GIFT_VIEW("关闭礼物面板"),

        DRAW_SUCCESS("提现成功"),
        DRAW_FAIL("提现失败");

        private String mValue;

        /**
         * The constructor runs once per constant during class initialisation and is the only place
         * in this enum that assigns mValue.
         */
        MobileGiftModeType(String value) {
            this.mValue = value;
        }
    }

    public enum DrawCashModeType {
        CASH_BEGIN("提现操作"),
        CASH_SMALL("金额小于300"),
        CASH_NO_AMPLE("维C不足"),
        DRAW_SUCCESS("提现成功"),
        DRAW_FAIL("提现失败");

        private String mValue;

        DrawCashModeType(String value) {
            this.mValue = value;
        }
        /**
         * Returns the label passed to the constant's declaration; for example CASH_SMALL yields
         * "金额小于300", where the 300 is only text in the label and is not checked as a number here.
         */
        public String getValue() {
            return this.mValue;
        }
    }

    public enum PerfectAccountModeType {
        EDIT_BEGIN("填写资料"),
        EDIT_END("编辑成功"),
        EDIT_FAIL("编辑失败"),

        /**
         * These two constants report which account field failed, while the three above describe
         * the edit flow as a whole.
         */
        CARD_NUMBER_FAIL("银行账号有误"),
        BANK_ADDRESS_FAIL("开户行信息有误");

        private String mValue;

        PerfectAccountModeType(String value) {
            this.mValue = value;
        }
        public String getValue() {
            return this.mValue;
        }
    }

    /**
     * Constants fall into three groups: input-format failures, video upload results, and the apply
     * flow's begin, success and fail steps.
     */
    public enum AnchorModeType {
        MOBILE_FAIL("手机号码格式有误"),
        IDCARD_FAIL("身份证信息有误"),
        EMAIL_FAIL("邮箱格式有误"),
        AGENT_FAIL("经纪人ID有误"),

        VIDEO_UPLOAD_SUCCESS("视频上传成功"),
        VIDEO_UPLOAD_FAIL("视频上传失败"),

        APPLY_BEGIN("申请主播"),
        APPLY_SUCCESS("申请成功"),
        APPLY_FAIL("申请失败");

        private String mValue;

        AnchorModeType(String value) {
            this.mValue = value;
        }
        public String getValue() {
            return this.mValue;
        }
    }
    /**
     * Enum constants are serialised by name, so mValue is not written out, and deserialising
     * returns the same constant with its declared label.
     */
    public enum UserSource implements Serializable {
        SINA("新浪微博"),
        QQ("QQ互联"),
        WeiXin("微信登陆"),
        XIAOMI("小米登陆"),
        ONEPASS("手机号码验证登录"),
        ONELOGIN("手机一键安全登录"),
        OFFICIAL("官网注册"),
        CNAUTH("网络身份认证登录"),
        SELECTKEY("选号登录");

        private String mValue;
        UserSource(String value) {
            this.mValue = value;
        }
        public String getValue() {
            return this.mValue;
        }
    }

    /**
     * Constants come in success/fail pairs for buying and renewing each of two VIP tiers, so a
     * caller picks one by action, tier and outcome, e.g. a failed renewal of the higher tier maps
     * to Fail_Renew_Extreme_Vip.
     */
    public enum BuyVipStatus {
        Success_Buy_Normal_Vip("购买VIP成功"),
        Fail_Buy_Normal_Vip("购买VIP失败"),

        Success_Renew_Normal_Vip("续费VIP成功"),
        Fail_Renew_Normal_Vip("续费VIP失败"),

        Success_Buy_Extreme_Vip("购买至尊VIP成功"),
        Fail_Buy_Extreme_Vip("购买至尊VIP失败"),

        Success_Renew_Extreme_Vip("续费至尊VIP成功"),
        Fail_Renew_Extreme_Vip("续费至尊VIP失败");

        private String mValue;

        BuyVipStatus(String status) {
            this.mValue = status;
        }

        public String getValue() {
            return this.mValue;
        }
    }

    public enum SettingsPageItem {
        MODIFY_PASSWORD("修改密码"),
        STAR_NOTIFY("开播提醒"),
        BROADCAST_TRACK("广播跑道"),
        GIFT_TRACK("礼物跑道"),
        ENTERY_MESSAGE("进场信息"),
        TEXT_MARQUEE("弹幕开关"),
        BEAUTY_CLOCK("美女闹钟"),
        APP_RECOMMEND("应用推荐"),
        ABOUT_MEME("关于乐狐直播"),
        LOGOUT("退出登录"),
        BIND_TELEPHONE("绑定手机号码"),
        VIP_HIDE("隐藏VIP"),
        GIFT_EFFECT("礼物特效开关"),
        MOUNT_EFFECT("座驾特效开关"),
        VIDEO_STREAM_EFFECT("视频流线路切换"),
        QUICK_MESAAGE("快捷消息"),
        BLACKLIST("好友黑名单"),
        FRIEND_REQUEST_MUTE("好友请求静音"),
        FRIEND_MESSAGE_MUTE("好友消息静音");
        private String mValue;

        SettingsPageItem(String value) {
            this.mValue = value;
        }
        /**
         * Returns the label for the settings entry; every one of the nineteen constants supplies
         * one.
         */
        public String getValue() {
            return this.mValue;
        }
    }

    /**
     * Holds one label per ranking view in mValue, set by the constructor.
     */
    public enum RankPage {
        RANK_STAR("明星榜"),
        WEALTH_RANK("富豪榜"),
        GIFT_RANK("礼物之星");

        private String mValue;

        RankPage(String value) {
            this.mValue = value;
        }
    }

    public enum StarCoinCenterItem {
        AWARD_MISSION("有奖任务"),
        DAILY_ATTENDANCE("每日签到"),
        UPGRAD_VIP("特权VIP"),
        MOUNT_MALL("酷炫座驾"),
        RECHARGE_RECORD("充值记录"),
        RECHARGE("充值"),
        COST_RECORD("消费记录"),
        RECEIVE_GIFT_RECORD("收礼记录");

        private String mValue;

        StarCoinCenterItem(String value) {
            this.mValue = value;
        }
    }

    /**
     * Each constant names one entry of the menu, and getValue returns its label.
     */
    public enum LiveRoomPopMenuItem {
        FOCUS_STAR("关注主播"),
        STAR_ZONE("主播档案"),
        SHARE_LIVE("分享给朋友"),
        ADD_SHORTCUT("添加到桌面"),
        GIFT_PANEL("礼物面板"),
        SEND_FEATHER("送乐狐"),
        RECHARGE("充值"),
        STAR_COIN_CENTER("财富中心"),
        MODIFY_NICKNAME("修改昵称"),
        BROADCAST("广播"),
        SONG_ORDER("点歌"),
        SETTINGS("设置"),
        SLOT_MACHINE_GAME("摇奖游戏"),
        ADVICE_ME("意见反馈"),
        ACCUSE_STAR("举报主播"),
        SEND_MESSAGE("发送消息"),
        SHOW_GIFT_MARKET("展示礼物弹窗");

        private String mValue;
        LiveRoomPopMenuItem(String item) {
            this.mValue = item;
        }
        public String getValue() {
            return this.mValue;
        }
    }

    public enum LiveRoomPageItem {
        DATA_CARD_PAGE("主播资料页"),
        MULTI_PAGE("综合信息页"),
        PUBLIC_CHAT_PAGE("公聊信息页"),
        PRIVATE_CHAT_PAGE("私聊信息页"),
        AUDIENCE_PAGE("观众榜页"),
        MICRO_PHONE_ORDER("麦序");

        private String mValue;
        LiveRoomPageItem(String value) {
            this.mValue = value;
        }
    }

    public enum LivePlazaPage {
        ALL_ROOM("大厅"),
        ALL_ROOM_MORE("大厅更多"),
        HOT_ROOM("热门"),
        HOT_ROOM_MORE("热门更多"),
        LBS_ROOM("同城"),
        LBS_ROOM_MORE("同城更多"),
        RECENT_ROOM("看过"),
        ROOM_LIST("房间"),
        ROOM_LIST_MORE("房间更多");

        private String mValue;
        LivePlazaPage(String value) {
            this.mValue = value;
        }
        public String getValue() {
            return this.mValue;
        }
    }

    /**
     * The label is stored in mShareType and read through getShareType rather than getValue, unlike
     * most enums here.
     */
    public enum RoomShareType {
        QQ_SHARE("QQ分享"),
        QQ_ZONE_SHARE("QQ空间分享"),
        SINA_WEIBO_SHARE("Sina微博分享"),
        WECHAT_SHARE("微信分享"),
        WECHAT_FRIEND_SHARE("微信朋友圈分享"),
        MEME_FRIEND("乐狐好友分享"),
        COPY_LINK("复制链接分享");

        private String mShareType;
        RoomShareType(String type) {
            this.mShareType = type;
        }
        public String getShareType() {
            return this.mShareType;
        }
    }

    /**
     * The first five constants are direct payment channels, the next three are phone-bill or card
     * top-ups, and ComputerPay stands alone.
     */
    public enum PayModeType {
        Alipay("支付宝支付"),
        AlipayWeb("支付宝网页"),
        WechatPay("微信支付"),
        PayPal("贝宝支付"),
        BankCard("银联支付"),

        HandSet("手机话费充值"),
        HandSetCard("手机充值卡"),
        GameCard("游戏点卡"),

        ComputerPay("通过电脑充值");

        private String mValue;
        PayModeType(String value) {
            this.mValue = value;
        }
        public String getValue() {
            return this.mValue;
        }
    }

    /**
     * Each constant carries two strings, a display label and a short lowercase key.
     */
    public enum WelcomeActionType {
        LOOK_AROUND("跳过", "lookaround"),
        LOGIN("注册登录", "login"),
        QQ_LOGIN("QQ登录", "qqlogin"),
        SINA_LOGIN("sina登录", "sinalogin"),
        FAST_REGISTER("3秒注册", "fastregister"),
        QUIT("退出", "quit"),
        HOME("Home键退出", "home");

        private String mActionType;
        private String mActionName;
        /**
         * The first argument goes to mActionType and the second to mActionName, so QUIT stores
         * "退出" in mActionType and "quit" in mActionName.
         */
        WelcomeActionType(String type, String name) {
            this.mActionType = type;
            this.mActionName = name;
        }
    }

}
