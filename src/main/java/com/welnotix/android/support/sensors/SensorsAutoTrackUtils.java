/*
 * Maps page class names to page codes and reports click and screen events to the Sensors Analytics
 * SDK. A lazily created singleton fills the shared static page table in its constructor, and
 * getPageInfo reads from it. The click helpers come in two kinds. The setViewProperties ones
 * attach properties to a View so the SDK includes them in the click event it records itself, and
 * send nothing. The track ones build a $AppClick event and send it at once.
 * addSensorSuperProperties registers common properties for later events and remembers the last
 * valid version and user id between calls.
 */
package com.welnotix.android.support.sensors;

import android.view.View;

import com.ishumei.smantifraud.SmAntiFraud;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SensorsAutoTrackUtils {
    private static SensorsAutoTrackUtils instance;
    /**
     * Static, and emptied and refilled by the constructor, so it holds nothing until getInstance
     * has run once.
     */
    private static HashMap<String, PageInfo> mPageMap = new HashMap<>();
    private String appVersion;
    /**
     * Stays 0 until addSensorSuperProperties gets a positive id; 0 means user_memeid is not
     * registered.
     */
    private long userId;
    public static SensorsAutoTrackUtils getInstance() {
        // Created on first use; each later call returns the same object, so the table is filled
        // once.
        if (instance == null) {
            instance = new SensorsAutoTrackUtils();
        }
        return instance;
    }

    private SensorsAutoTrackUtils() {
        // Cleared first so the table holds only what initPageInfo adds.
        mPageMap.clear();
        initPageInfo();
    }

    /**
     * Keys are simple class names. One code may serve several names: A014 is used for
     * SearchFragment, HomeSearchActivity and GlobalSearchctivity, and A013 and A049 each for two
     * names. A repeated key keeps the code from its last call.
     */
    private void initPageInfo() {
        addPageInfo("EntryActivity", "A001");//登录注册页
        addPageInfo("GetDifficultActivity", "A005");//找回密码
        addPageInfo("LookForPasswordWithOnsPSActivity", "A008");//找回密码
        addPageInfo("PlazaListFragment", "A012");//首页--广场
        addPageInfo("HotLiveRoomListFragment", "A013");//首页--广场--热门
        addPageInfo("SearchFragment", "A014");//首页--广场--搜索
        addPageInfo("HomeSearchActivity", "A014");//首页--广场--搜索
        addPageInfo("MobileOperPanelFragment", "A042");//直播间--底部操作区域
        addPageInfo("ModifyNicknameActivity", "A043");//直播间--修改昵称页面
        addPageInfo("MyFavFragment", "A045");//直播间--甜心页--我的喜欢页面
        addPageInfo("MyGuardFragment", "A046");//直播间--甜心页--我的守护页面
        addPageInfo("MyManageFragment", "A047");//直播间--甜心页--我的管理页面
        addPageInfo("FamilyStarFragment", "A048");//直播间--甜心页--家族成员页面
        addPageInfo("MessageFragment", "A049");//首页--消息页面
        addPageInfo("LoveGroupFragment", "A085");//首页--直播间--甜心页--粉丝团页面
        addPageInfo("MyInfoCenterFragment", "A054");//首页--我页面
        addPageInfo("SettingsActivity", "A055");//首页--我页面--设置页面
        addPageInfo("MyRecordActivity", "A056");//首页--我页面--记录页面
        addPageInfo("MyPrerogativeActivity", "A057");//首页--我页面--星守护页面
        addPageInfo("MemberCenterActivity", "A058");//首页--我页面--星守护--购买
        addPageInfo("CuteNumBuyActivity", "A059");//首页--我页面--靓号
        // This key is added again below with A096; the later put replaces this value, so
        // getPageInfo returns A096 for it.
        addPageInfo("MobileLiveLovegGroupRankFragment", "A060");//直播间--甜心页--粉丝团周榜
        addPageInfo("HelpActivity", "A061");//首页--我页面--帮助
        addPageInfo("PayActivity", "A063");//首页--直播间--充值页
        addPageInfo("EditUserInfoActivity", "A064");//首页--我页面--点击头像
        addPageInfo("ConversationActivity", "A065");//消息页列表点击进入聊天
        // 设置页面位置
        addPageInfo("SettingsAccountSecurityActivity", "A067");
        // 设置页面位置
        addPageInfo("ChangePasswordActivity", "A069");
        // 设置页面位置
        addPageInfo("FriendApplySettingActivity", "A070");
        // 设置页面位置
        addPageInfo("BlackListActivity", "A071");
        // 设置页面位置
        addPageInfo("SettingsMessageNotifyActivity", "A072");
        // 设置页面位置
        addPageInfo("SettingsLiveActivity", "A073");
        // 设置页面位置
        addPageInfo("AboutActivity", "A074");
        // 历史记录
        addPageInfo("HistoryActivity", "A075");
        // 停播页面
        addPageInfo("MobileCloseVideoStateFragment", "A079");
        addPageInfo("SendBroadcastActivity", "A081");

        addPageInfo("EntryMobileLoginActivity", "A082");
        addPageInfo("SmsCodeActivity", "A083");
        addPageInfo("EntryMemeNumLoginActivity", "A084");

        // 有钱提现页面
        addPageInfo("WithDrawActivity", "A093");
        // 创建直播间页面
        addPageInfo("MobileLiveNewActivity", "A087");
        // 直播间信息页面
        addPageInfo("MyLiveInfoActivity", "A088");
        // 直播间在线榜
        addPageInfo("LiveOnlineRankFragment", "A089");
        // 直播间管理榜
        addPageInfo("LiveManagerRankFragment", "A094");
        // 直播间守护榜
        addPageInfo("LiveGuardRankFragment", "A095");
        // 直播间甜心粉丝团榜
        addPageInfo("MobileLiveLovegGroupRankFragment", "A096");
        // 直播间周榜
        addPageInfo("SupportWeeklyRankFragment", "A090");
        // 直播间月榜
        addPageInfo("SupportMonthlyRankFragment", "A097");
        // 直播间总榜
        addPageInfo("SupportTotalRankFragment", "A098");
        // 直播间守护特权
        addPageInfo("LiveGuardPrivilegeActivity", "A091");
        // 优惠券管理
        addPageInfo("CouponManageActivity", "A100");
        // 好友申请
        addPageInfo("FriendApplyActivity", "A101");
        // 个人/动态详情
        addPageInfo("UserZoneActivity", "A102");
        // 好友申请详情
        addPageInfo("FriendApplyDetailsActivity", "A103");
        // 个人/动态详情
        addPageInfo("StarZoneActivity", "A104");

        addPageInfo("WXEntryActivity", "A105");
        // 个人身价
        addPageInfo("StarGalleryActivity", "A106");
        //引导页
        addPageInfo("HomePublicActivity", "A107");
        //支付成功/失败页面
        addPageInfo("PayResultActivity", "A108");
        //好友列表
        addPageInfo("FriendsListActivity", "A109");
        addPageInfo("MountCenterActivity", "A110");
        //签到领取页面
        addPageInfo("SignDailyActivity", "A111");
        //有米充值页面
        addPageInfo("JinLiActivity", "A112");
        //我的勋章
        addPageInfo("UserBadgeActivity", "A113");
        //修改昵称
        addPageInfo("ModifyNameActivity", "A114");
        //兑换
        addPageInfo("ExchangeActivity", "A115");
        //提现记录
        addPageInfo("CashRecordActivity", "A116");
        //充值记录
        addPageInfo("RechargeListActivity", "A117");
        //家族详情
        addPageInfo("FamilyDetailsActivity", "A118");
        //版本升级
        addPageInfo("VersionUpdateActivity", "A119");
        //网络异常页面
        addPageInfo("MobileLiveNoNetActivity", "A121");
        //收礼记录
        addPageInfo("ReceiveGiftRecordActivity", "A122");
        //送礼记录
        addPageInfo("SendGiftRecordActivity", "A124");
        //卡密支付页面
        addPageInfo("CardPayActivity", "A125");
        //家族页面
        addPageInfo("FamilyActivity", "A126");
        addPageInfo("MyLoveGroupsActivity", "A127");
        //房间管理页面
        addPageInfo("MyRoomSettingActivity", "A128");
        //阳光星图
        addPageInfo("StarListActivity", "A129");
        //土豪详情页面
        addPageInfo("RedPacketStarActivity", "A130");

        addPageInfo("HelpWebActivity", "A131");
        //主播页面
        addPageInfo("MobileLiveStarActivity", "A132");
        //直播记录
        addPageInfo("LiveRecordActivity", "A133");
        //新家族创建
        addPageInfo("FamilyCreateActivity", "A134");
        //登录注册页面
        addPageInfo("EntryLoginActivity", "A141");
        //动态页面
        addPageInfo("StarDynamicActivity", "A137");
        //动态页面
        addPageInfo("StarDynamicFragment", "A136");
        // 分类下房间列表
        addPageInfo("LBSCategoryRoomListFragment", "A018");
        // 消息页面
        addPageInfo("MessageActivity", "A049");
        // 分类页面
        addPageInfo("HomeCategorActivity", "A139");
        // 全局搜索
        addPageInfo("GlobalSearchctivity", "A014");

        // 猜你喜欢
        addPageInfo("YouMayAlsoLikeActivity", "A140");

        addPageInfo("TopRankingActivity", "A144");
        //人气搜索页面
        addPageInfo("HeatListFragment", "A013");
        //绑定手机页面
        addPageInfo("BindPhoneActivity", "A068");
        //绑定成功页面
        addPageInfo("BindSuccessActivity", "A151");
        //忘记密码页面
        addPageInfo("ForgetPasswordActivity", "A152");
        //选择账号登录页面
        addPageInfo("SelectAccountActivity", "A153");
        //帐号和隐私页面
        addPageInfo("PrivacyActivity", "A155");
        //帐号和安全页面
        addPageInfo("AccountSettingsActivity", "A154");
        //私聊屏蔽设置页面
         addPageInfo("ShieldPrivateChatActivity", "A156");
        //其它设置页面
        addPageInfo("OtherSettingActivity", "A157");
        //实名认证
        addPageInfo("VerifiedActivity", "A161");
        //实名认证
        addPageInfo("StartApplyInfoActivity", "A162");
        //经济人加入
        addPageInfo("AgentSelectActivity", "A164");
        //游戏中心
        addPageInfo("GameCenterActivity", "A166");
    }

    /**
     * 增加页面位置
     **/
    private void addPageInfo(String key, String value) {
        // The name is both the key and the PageInfo page field; adding an existing key replaces
        // its entry.
        mPageMap.put(key, new PageInfo(key, value));
    }

    public PageInfo getPageInfo(String key) {
        // mPageMap is set when the class loads and never reassigned, so only a name missing from
        // the table gives null.
        PageInfo pageInfo = null;
        if (mPageMap != null) {
            pageInfo = mPageMap.get(key);
        }
        return pageInfo;
    }


    /** Attaches the element id to the view for the SDK's automatic click events. */
    public void setViewPropertiesWithId(View view, Object deviceIdtrackEventName) {
        // Same as setViewProperties2 with no type, so only $element_id is attached.
        setViewProperties2(view, deviceIdtrackEventName, null);
    }

    /**
     * Attaches the element id, and the type as display_contents_concretely unless it is null, to
     * the view for the SDK's automatic click events; nothing is sent here.
     */
    public void setViewProperties2(View view, Object deviceIdtrackEventName, Object type) {
        // JSONObject.put with a null value removes the key, so a null id attaches an object
        // without $element_id.
        JSONObject properties = new JSONObject();
        try {
            properties.put("$element_id", deviceIdtrackEventName);
            if (type != null) {
                properties.put("display_contents_concretely", type);
            }
        } catch (Exception e) {
            // A failed put is printed, and the properties set so far are still attached below.
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(BaseApplication.mContext).setViewProperties(view, properties);
    }

    public void trackAppClick(View view, JSONObject jsonObject) {
        // The view is not read; the caller's object is sent unchanged as a $AppClick event.
        clickTrack3(view,jsonObject);
    }

    /**
     * 点击事件追踪
     */
    public void clickTrack(View view, Object $element_id) {
        // Delegates with no display_contents_concretely value.
        clickTrack(view, $element_id, null);
    }

    /**
     * 点击事件追踪
     */
    public void clickTrack(View view, Object $element_id, Object b_review_id) {
        // Builds the same properties as setViewProperties2, but any exception is dropped without
        // printing.
        JSONObject properties = new JSONObject();
        try {
            properties.put("$element_id", $element_id);
            if (b_review_id != null) {
                properties.put("display_contents_concretely", b_review_id);//动参
            }
        } catch (Exception e) {
        }
        // Runs even when a put above failed, with whatever keys were set by then; no event is sent
        // here.
        SensorsDataAPI.sharedInstance(BaseApplication.mContext)
                .setViewProperties(view, properties);
    }

    /**
     * 点击事件追踪
     */
    public void clickTrackKotlin(View view, Object $element_id) {
        // The view is passed on, but the three-argument version never reads it and sends the event
        // directly.
        clickTrackKotlin(view, $element_id, null);
    }
    /**
     * 数美令牌Id
     */
    public void clickWithShumeiId(Object $element_id) {
        // Sends a $AppClick carrying SmAntiFraud's device id as shumei_id; a null id leaves that
        // key out.
        clickTrackKotlinValue($element_id,"shumei_id", SmAntiFraud.getDeviceId());
    }
    /**
     * 点击事件追踪
     * @param $element_id
     */
    public void clickTrackKotlin(Object $element_id) {
        clickTrackKotlin(null, $element_id, null);
    }
    /**
     * 点击事件追踪
     * @param $element_id
     */
    public void clickTrackKotlin(Object $element_id,Object b_review_id) {
        clickTrackKotlin(null, $element_id, b_review_id);
    }

    public void clickTrackKotlinValue(Object $element_id,String key,Object value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", $element_id);
            // The extra pair is added only when both key and value are non-null; otherwise only
            // $element_id is sent.
            if (key!=null && value!=null) {
                jsonObject.put(key, value);//动参
            }
        } catch (Exception e) {
        }

        // Unlike the setViewProperties helpers, this sends the event at once instead of attaching
        // it to a View.
        SensorsDataAPI.sharedInstance(BaseApplication.mContext)
                .track("$AppClick", jsonObject);

    }
    /**
     * 点击事件追踪
     */
    public void clickTrackKotlin(View view, Object $element_id, Object b_review_id) {
        // The view argument is not read, so callers without a View pass null through the shorter
        // overloads.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", $element_id);
            if (b_review_id != null) {
                jsonObject.put("display_contents_concretely", b_review_id);//动参
            }
        } catch (Exception e) {
        }

        SensorsDataAPI.sharedInstance(BaseApplication.mContext)
                .track("$AppClick", jsonObject);

    }

    public void clickTrackKotlinContent(Object $element_id, String $elementContent, Object b_review_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", $element_id);
            // Always put, but a null content removes the key, so the event then has no
            // $element_content.
            jsonObject.put("$element_content", $elementContent);
            if (b_review_id != null) {
                jsonObject.put("display_contents_concretely", b_review_id);//动参
            }
        } catch (Exception e) {
        }
        SensorsDataAPI.sharedInstance(BaseApplication.mContext)
                .track("$AppClick", jsonObject);
    }

    public void clickTrackKotlin(Object $element_id, JSONObject object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", $element_id);
            if (object != null){
                // Every key of object is copied after $element_id, so a key named $element_id in
                // object overwrites the id. Example: id "b1" with {"$element_id": "b2", "x": 1}
                // sends $element_id "b2" and x 1.
                Iterator sIterator = object.keys();
                while (sIterator.hasNext()){
                    String key = (String)sIterator.next();
                    jsonObject.put(key,object.get(key));
                }
            }

        } catch (Exception e) {
        }
        // If a copy fails midway, the keys copied so far stay and the event is still sent.
        SensorsDataAPI.sharedInstance(BaseApplication.mContext)
                .track("$AppClick", jsonObject);
    }


    /**
     * 添加json参数
     **/
    public void clickTrack3(View view, JSONObject jsonObject) {
        // The view is not read; jsonObject goes to the SDK exactly as given, with no $element_id
        // added.
        SensorsDataAPI.sharedInstance(BaseApplication.mContext)
                .track("$AppClick", jsonObject);
    }

    public void clickTrack2(Object $element_id, Object $element_content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", $element_id);
            if ($element_content != null) {
                jsonObject.put("$element_content", $element_content);
            }
        } catch (Exception e) {
        }
        // Logs the payload before sending, so the log shows exactly what is tracked.
        LogUtils.d("clickTrack2", "jsonObject=" + jsonObject.toString());
        SensorsDataAPI.sharedInstance(BaseApplication.mContext)
                .track("$AppClick", jsonObject);
    }

    /**
     * 跳转页面
     */
    public void viewTrack(Object $referrer, Object $url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$referrer", $referrer);
            // A null url falls back to the SDK's last recorded screen url. A null referrer removes
            // the $referrer key.
            jsonObject.put("$url", $url == null ? SensorsDataAPI.sharedInstance(BaseApplication.mContext).getLastScreenUrl() : $url);
        } catch (Exception e) {
        }

        SensorsDataAPI.sharedInstance(BaseApplication.mContext)
                .track("$AppViewScreen", jsonObject);
    }

    public void appViewScreen(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only $url is set; no referrer is sent with this screen event.
            jsonObject.put("$url", url);
        } catch (Exception e) {
        }
        SensorsDataAPI.sharedInstance(BaseApplication.mContext)
                .track("$AppViewScreen", jsonObject);
    }

    /**
     * 添加神策属性
     */
    public void addSensorSuperProperties(String appVersion, long userId) {
        try {
            // An empty version or a non-positive id keeps the value from an earlier call. Example:
            // ("2.1", 42) then ("", 0) still registers $app_version 2.1 and user_memeid 42, while
            // channel and device id are read again.
            if (!StringUtils.isEmpty(appVersion)) {
                this.appVersion = appVersion;
            }
            if (userId > 0) {
                this.userId = userId;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", EnvironmentUtils.Config.getChannel());//渠道
            jsonObject.put("business_channels", EnvironmentUtils.getBusinessChannel());//商务渠道
            jsonObject.put("client_type", "Android");//客户端类型
            jsonObject.put(SensorsConfig.DEVICE_ID, EnvironmentUtils.GeneralParameters.getDeviceId());
            jsonObject.put("package", "com.welnotix.android");
            jsonObject.put("$app_id", EnvironmentUtils.Config.getAppId());
            LogUtils.e("version", EnvironmentUtils.Config.getAppId());
            if (!StringUtils.isEmpty(this.appVersion)) {
                jsonObject.put("$app_version", this.appVersion);
            }
            if (this.userId > 0) {
                jsonObject.put("user_memeid", this.userId);
            }
            // The SDK adds super properties to each event tracked after this call, so they need
            // not be put into each event.
            SensorsDataAPI.sharedInstance(BaseApplication.mContext).registerSuperProperties(jsonObject);
        } catch (Exception e) {
            // An exception from any put or getter skips registration, though the stored version
            // and id may already have changed.
            e.printStackTrace();
        }

    }

    public void overwriteClickTrack(View view, JSONObject jsonObject) {
        // Attaches the caller's object to the view unchanged; no $element_id is added here.
        SensorsDataAPI.sharedInstance(BaseApplication.mContext).setViewProperties(view, jsonObject);
    }

    /**
     * 页面信息
     */
    public class PageInfo {
        /**
         * Page name, equal to the map key it was stored under; setPage changes only this field,
         * not the key.
         */
        private String mPage;  //页面名称
        private String mCode; //页面编码

        /**
         * Private, so only the outer class creates entries, through addPageInfo.
         */
        private PageInfo(String mPage, String mCode) {
            this.mPage = mPage;
            this.mCode = mCode;
        }

        public String getCode() {
            return mCode;
        }

        public String getPage() {
            return mPage;
        }

        /**
         * Returns the value just set.
         */
        public String setPage(String mPage) {
            this.mPage = mPage;
            return this.mPage;
        }
    }
}
