/*
 * Holds a user's account and profile state as Gson fills it in from server JSON. Keys bind to
 * fields through @SerializedName, some with alternate keys, or through the field name itself when
 * there is no annotation. The object can pass between Android components as a Parcelable, where
 * writeToParcel and the Parcel constructor share one ordered binary layout, and it can also go
 * through Java serialization as a Serializable. Nested static types hold sub-records, each with
 * its own small Parcel layout and CREATOR. Several getters create and store empty sub-objects so
 * callers don't receive null, and getPicUrl and getNickName ask MysticManager and the router's
 * user-task service whether to substitute a mystic identity during a live session.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.sdk.lib.request.MySticBean;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.MysticManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable,Parcelable {
    /**
     * Fixed stream identifier for Java serialization. If it changes, instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4933488622519862722L;
    private static final int COMMON_VIP = 1;

    private static final int SUPER_VIP = 2;

    /**
     * The stored value that means "VIP hidden" in mVipHiding. isVipHiding compares against exactly
     * this value, and setVipHiding writes either this value or 0.
     */
    private static final int VIP_HIDING = 1;

    /**
     * Gson accepts the user id under either the "_id" or the "uid" key when reading, and writes it
     * back under "_id" when serializing.
     */
    @SerializedName(alternate = "uid", value = "_id")
    public long id;

    @SerializedName("via")
    private String via;

    /**
     * Filled from "mm_no" and exposed through getCuteNum and setCuteNum, not through a getter
     * named after the field.
     */
    @SerializedName("mm_no")
    private long mCuteId;

    /**
     * May stay null when the JSON has no "detail_info" key. getDetailInfo then creates an empty
     * DetailInfo and stores it, so later reads return the same instance.
     */
    @SerializedName("detail_info")
    private DetailInfo detailInfo;

    /* 数字靓号标识 */
    public int getCuteNumType() {
        return cuteNumType;
    }

    public void setCuteNumType(int cuteNumType) {
        this.cuteNumType = cuteNumType;
    }

    @SerializedName("mm_no_price_type")
    private int cuteNumType;

    /* rtc类型 */
    public int getRtcType() {
        return rtcType;
    }

    public void setRtcType(int rtcType) {
        this.rtcType = rtcType;
    }

    @SerializedName("rtc_type")
    private int rtcType;

    /* 运营看直播详情信息 1 显示详情，非1不显示 */
    public int getAgentView() {
        return agentView;
    }

    public void setAgentView(int agentView) {
        this.agentView = agentView;
    }

    /**
     * Not written by writeToParcel, so a copy rebuilt from a Parcel always reads 0 here, whatever
     * the original held.
     */
    @SerializedName("agent_view")
    private int agentView;

    /*人气排行榜信息*/

    @SerializedName("rank")
    private String mRank;

    /*人气排行榜信息*/
    @SerializedName("bean_rank")
    private String mBeanRank;

    public String getmRank() {
        return mRank;
    }

    public String getBeanRank() {
        return mBeanRank;
    }

    /*Vip等级信息*/
    public LevelUpdataData getLevelUpdataData() {
        return levelUpdataData;
    }

    public void setLevelUpdataData(LevelUpdataData levelUpdataData) {
        this.levelUpdataData = levelUpdataData;
    }

    /**
     * Bound to the "next_pay_level" key, although the getter and setter use the name
     * LevelUpdataData.
     */
    @SerializedName("next_pay_level")
    private LevelUpdataData levelUpdataData;

    public int getTerminalLastLiveDays() {
        return terminalLastLiveDays;
    }

    public void setTerminalLastLiveDays(int terminalLastLiveDays) {
        this.terminalLastLiveDays = terminalLastLiveDays;
    }

    /**
     * The -1 survives only when the JSON has no terminal_last_live_days key. Gson builds UserInfo
     * through the no-arg constructor, so field initializers run first and only keys present in the
     * JSON overwrite them.
     */
    @SerializedName("terminal_last_live_days")
    private int terminalLastLiveDays = -1; //用户接收终端距离上次开播的天数

    //定位信息
    @SerializedName("position")
    private Location position;

    //粘人值的经验等级
    @SerializedName(value = "pay_level_info", alternate = "pay_level")
    private PayLevelData payLevel;

    public PayLevelData getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(PayLevelData payLevel) {
        this.payLevel = payLevel;
    }

    /**
     * Boxed so it can hold three states: null when the server sent nothing, true, or false. With
     * no annotation, Gson matches the key "assistant". writeToParcel encodes the three states as
     * the bytes 0, 1 and 2.
     */
    private Boolean assistant;

    public boolean getInviteEntrance() {
        return inviteEntrance;
    }

    public void setInviteEntrance(boolean inviteEntrance) {
        this.inviteEntrance = inviteEntrance;
    }

    @SerializedName("invite_entrance")
    private boolean inviteEntrance;

    public long getWeekSpend() {
        return weekSpend;
    }

    public void setWeekSpend(long weekSpend) {
        this.weekSpend = weekSpend;
    }

    /**
     * Defaults to -1 when the key is absent, for the same reason as terminalLastLiveDays. This
     * keeps an unsent value apart from a real spend of 0.
     */
    @SerializedName("week_spend")
    private long weekSpend = -1; //用户本周消耗，找金蛋打开判断条件

    public int getAssistant_remind() {
        return assistant_remind;
    }

    public void setAssistant_remind(int assistant_remind) {
        this.assistant_remind = assistant_remind;
    }

    private int assistant_remind;//是否显示小秘书的弹窗引导

    @SerializedName("sex")
    private int mSex;

    /**
     * Read from either "nick_name" or "nickname". This is the raw stored name; getRealNickName
     * decodes it on read and getNickName may replace it.
     */
    @SerializedName(value = "nick_name", alternate = "nickname")
    private String mNickName;

    /**
     * The raw avatar URL. getRealPicUrl returns it directly, while getPicUrl can return a mystic
     * avatar instead while a live session is in progress.
     */
    @SerializedName("pic")
    private String mPicUrl;

    /**
     * May be null after parsing. getStar then hands out a new, unstored Star on each call, so
     * setters called on that fallback don't change this user.
     */
    @SerializedName("star")
    private Star mStar;

    @SerializedName("user_name")
    private String mUserName;

    /**
     * Stored as received. getEnterRoomName passes it through StringUtils.html2String on every read
     * and never stores the converted text back.
     */
    @SerializedName("enter_info")
    private String mEnterRoomName;

    @SerializedName("enter_info_bg")
    private int mEnterRoomNameBg;

    @SerializedName("location")
    private String mLocation;

    /**
     * Raw VIP code. getVipType maps it to a VipType constant, and setVipType writes a constant's
     * int value back here.
     */
    @SerializedName("vip")
    private int mVip;

    @SerializedName("vip_expires")
    private long mVipExpires;

    @SerializedName("vip_hiding")
    private int mVipHiding;

    @SerializedName("family")
    private Family mFamily;

    /**
     * Not written to a Parcel, so a rebuilt copy starts with null here and getFinance substitutes
     * an empty Finance. getLevel depends on this object.
     */
    @SerializedName("finance")
    private Finance mFinance;

    /**
     * Like mFinance, this list isn't parceled. getCuteNumList replaces null with an empty list
     * that it stores.
     */
    @SerializedName("mm_nos")
    private List<Long> mCuteIdList;

    @SerializedName("address")
    private String mAddress;

    /**
     * Gson constructs through this no-arg constructor, so these values apply to any of these keys
     * the JSON leaves out: sex -1, app push enabled, shortcut messages off. The Parcel constructor
     * does not run this body and reads every one of these fields from the parcel instead.
     */
    public UserInfo() {
        this.mStature = 0;
        this.mSex = -1;
        this.enabled_app_push = true;
        this.shortCutMsgStatus = false;
    }

    @SerializedName("stature")
    private int mStature;

    /**
     * Raw privilege code. getPrivType maps it to a UserRole constant, falling back to
     * UserRole.NONE.
     */
    @SerializedName("priv")
    private int mPriv;

    @SerializedName("m_vip")
    private int mMVip;

    /**
     * -1 is the value left in place when the JSON has no "constellation" key, so callers can tell
     * an unsent value from 0.
     */
    @SerializedName("constellation")
    private int mConstellation = -1;

    @SerializedName("real_authed")
    private int real_authed;//0 是未认证用户，1是认证通过,2是未通过,
    @SerializedName("pcard")
    private int mPCard;//靓号

    public int getmPCard() {
        return mPCard;
    }

    public void setmPCard(int mPCard) {
        this.mPCard = mPCard;
    }

    @SerializedName("first_login")
    private boolean mFirstLogin;

    @SerializedName("new_user_time")
    private long newUserTime;//新用户到期时间(只对新用户有效)


    @SerializedName("chat_frame")
    private int mChatFrame;

    /* 用户标签 */
    @SerializedName("labels")
    private List<String> mLabels;

    @SerializedName("is_promoter")
    private boolean mIsPromoter;

    /**
     * 是否需要主动回撤
     */
    @SerializedName("recoup_flag")
    private boolean mRecoupFlag;
    /**
     * 后台运营设置的官方标签数据，专用于房间
     */
    @SerializedName("category_verify")
    private CategoryInfo categoryVerify;

    public int getBank_info_verify() {
        return bank_info_verify;
    }

    public void setBank_info_verify(int bank_info_verify) {
        this.bank_info_verify = bank_info_verify;
    }

    private int bank_info_verify;

    public int getMaster() {
        return master;
    }

    public CategoryInfo getCategoryVerify() {
        return categoryVerify;
    }

    public void setCategoryVerify(CategoryInfo categoryVerify) {
        this.categoryVerify = categoryVerify;
    }

    @SerializedName("master")
    private int master;
    @SerializedName("timestamp")
    private long mTimeStamp;

    @SerializedName("access_token")
    private String token;

    /**
     * Primitive, so it is false when the key is absent. getIdentityAuth returns it autoboxed,
     * which means that getter never yields null.
     */
    @SerializedName("identity_auth")
    private boolean identityAuth;// true为查询中 false 为可报名，可申请

    @SerializedName("identity_auth_game")
    private boolean identityAuthGame;//专用星娱程竞认证

    @SerializedName("real_name")
    private String realName;

    @SerializedName("qd")
    private String qd;

    public String getQd() {
        return qd;
    }

    public void setQd(String qd) {
        this.qd = qd;
    }

    /**
     * No annotation, so Gson reads it from the key "youth". It can remain null; getYouth and
     * hasSetYouthPassWord create and store an empty YoungthMode on demand.
     */
    private YoungthMode youth;

    @SerializedName("star_vip")
    private StarVip starVip;

    @SerializedName("colourful_name")
    private boolean colourfulName;//是否购买了炫彩昵称
    @SerializedName("newuser_coupon")
    private boolean newuserCoupon;//新用户的首次充值中，30天内只给一次，区别于首充优惠

    @SerializedName("star_level")
    private float starLevel;//官匪等级

    public float getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }

    public boolean isIdentityAuthGame() {
        return identityAuthGame;
    }

    public void setIdentityAuthGame(boolean identityAuthGame) {
        this.identityAuthGame = identityAuthGame;
    }

    public boolean isNewuserCoupon() {
        return newuserCoupon;
    }

    public void setNewuserCoupon(boolean newuserCoupon) {
        this.newuserCoupon = newuserCoupon;
    }

    public long getNewUserTime() {
        return newUserTime;
    }

    public void setNewUserTime(long newUserTime) {
        this.newUserTime = newUserTime;
    }

    public StarVip getStarVip() {
        return starVip;
    }

    public void setStarVip(StarVip starVip) {
        this.starVip = starVip;
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    private int anchor;//0为客户端模式 1为主播模式

    public MySticBean getMyStic() {
        return mystic;
    }

    public void setMyStic(MySticBean info) {
        this.mystic = info;
    }

    /**
     * No annotation, so Gson binds it to the key "mystic". writeToParcel sends it with
     * writeParcelable, which requires MySticBean to be Parcelable.
     */
    private MySticBean mystic;//狂欢节个人专属神秘信息

    public boolean isSecurityChecks() {
        return securityChecks;
    }

    public void setSecurityChecks(boolean securityChecks) {
        this.securityChecks = securityChecks;
    }

    private boolean securityChecks;

    public String getEnMobile() {
        return enMobile;
    }

    public void setEnMobile(String enMobile) {
        this.enMobile = enMobile;
    }

    private String enMobile;

    public boolean isNewUser() {
        return __isNewUser;
    }

    public void setNewUser(boolean mNewUser) {
        this.__isNewUser = mNewUser;
    }

    /**
     * Bound by field name to the key "__isNewUser" and reached through isNewUser and setNewUser.
     * It is separate from newUserTime, which holds an expiry value from "new_user_time".
     */
    private boolean __isNewUser;


    /**
     * Returns firstSendGift, which Gson fills from the "room_cost" key. The getter name, the field
     * name and the JSON key all differ.
     */
    public boolean gethaveSendGift() {
        return firstSendGift;
    }

    public void setFirstSendGift(boolean firstSendGift) {
        this.firstSendGift = firstSendGift;
    }

    @SerializedName("room_cost")
    private boolean firstSendGift;//true表示第一次送过礼物

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    @SerializedName("id_card_number")
    private String idCardNumber;

    public int getIdentityAuthAlter() {
        return identityAuthAlter;
    }

    public void setIdentityAuthAlter(int identityAuthAlter) {
        this.identityAuthAlter = identityAuthAlter;
    }

    @SerializedName("identity_auth_alter")
    private int identityAuthAlter; //0实名验证 1人脸识别

    public boolean isShortCutMsgStatus() {
        return shortCutMsgStatus;
    }

    public void setShortCutMsgStatus(boolean shortCutMsgStatus) {
        this.shortCutMsgStatus = shortCutMsgStatus;
    }

    @SerializedName("shortcut_msg_status")
    private boolean shortCutMsgStatus;

    public int getHomesVersion() {
        return homesVersion;
    }

    public void setHomesVersion(int homesVersion) {
        this.homesVersion = homesVersion;
    }

    @SerializedName("homes_version")
    private int homesVersion;//不为0则内嵌h5家族运营页面

    @SerializedName("game_auth_info")
    private GameAuthInfo gameAuthInfo;

    @SerializedName("star_show_game")
    private boolean starShowGame;

    public boolean isStarShowGame() {
        return starShowGame;
    }

    public void setStarShowGame(boolean starShowGame) {
        this.starShowGame = starShowGame;
    }

    /**
     * Creates and stores an empty GameAuthInfo on first access when none was parsed or parceled,
     * so each later call returns the same instance and changes made through it stick.
     */
    public GameAuthInfo getGameAuthInfo() {
        if (this.gameAuthInfo == null) {
            this.gameAuthInfo = new GameAuthInfo();
        }
        return gameAuthInfo;
    }

    public void setGameAuthInfo(GameAuthInfo gameAuthInfo) {
        this.gameAuthInfo = gameAuthInfo;
    }

    @SerializedName("anchor_voice_url")
    private String anchorVoiceUrl;

    public String getAnchorVoiceUrl() {
        return anchorVoiceUrl;
    }

    public void setAnchorVoiceUrl(String anchorVoiceUrl) {
        this.anchorVoiceUrl = anchorVoiceUrl;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getAnchorDesc() {
        return anchorDesc;
    }

    public void setAnchorDesc(String anchorDesc) {
        this.anchorDesc = anchorDesc;
    }

    public long getBirthdayTime() {
        return birthdayTime;
    }

    public void setBirthdayTime(long birthdayTime) {
        this.birthdayTime = birthdayTime;
    }

    public boolean isLiveBioVerify() {
        return liveBioVerify;
    }

    public void setLiveBioVerify(boolean liveBioVerify) {
        this.liveBioVerify = liveBioVerify;
    }

    public int getBioVerifyNum() {
        return bioVerifyNum;
    }

    public void setBioVerifyNum(int bioVerifyNum) {
        this.bioVerifyNum = bioVerifyNum;
    }

    @SerializedName("anchor_desc")
    private String anchorDesc;

    @SerializedName("voice_duration")
    private int voiceDuration;

    @SerializedName("live_bio_verify")
    private boolean liveBioVerify;

    @SerializedName("bio_verify_num")
    private int bioVerifyNum;

    @SerializedName("birthday_time")
    private long birthdayTime;

    public int getRealAuthed() {
        return real_authed;
    }

    public void setRealAuthed(int real_authed) {
        this.real_authed = real_authed;
    }

    public int getFirstCharge() {
        return firstCharge;
    }

    public void setFirstCharge(int firstCharge) {
        this.firstCharge = firstCharge;
    }

    @SerializedName("first_charge")
    private int firstCharge;//是否显示首冲弹框

    public int getChatFrame() {
        return mChatFrame;
    }

    @SerializedName("enabled_app_push")
    private boolean enabled_app_push;

    public boolean isEnabled_app_push() {
        return enabled_app_push;
    }

    public void setEnabled_app_push(boolean enabled_app_push) {
        this.enabled_app_push = enabled_app_push;
    }

    /**
     * Creates and stores an empty YoungthMode, with status 0, when none exists. After this call
     * the field is never null, which isOpenYounth relies on.
     */
    public YoungthMode getYouth() {
        if (youth == null) {
            youth = new YoungthMode();
        }
        return youth;
    }

    public Location getPosition() {
        return position;
    }

    public void setPosition(Location position) {
        this.position = position;
    }

    public void setYouth(YoungthMode youthInfo) {
        youth = youthInfo;
    }

    //0表示 未设置密码保护
    public static class YoungthMode implements Serializable, Parcelable {

        private int status;//0表示 未设置密码保护 1表示设置
        /**
         * Starts as an empty string rather than null for objects built with the no-arg
         * constructor. The Parcel constructor replaces it with whatever readString returns.
         */
        private String password = "";

        public YoungthMode() {

        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getStatus() {
            return status;
        }

        public String getPassword() {
            return password;
        }


        /**
         * Reads status and then password, the same order writeToParcel writes them. Swapping
         * either side would misread the parcel.
         */
        protected YoungthMode(Parcel in) {
            status = in.readInt();
            password = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(status);
            dest.writeString(password);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android rebuilds instances through this static CREATOR, which calls the Parcel
         * constructor. newArray supplies typed arrays for Parcel array reads.
         */
        public static final Creator<YoungthMode> CREATOR = new Creator<YoungthMode>() {
            @Override
            public YoungthMode createFromParcel(Parcel in) {
                return new YoungthMode(in);
            }

            @Override
            public YoungthMode[] newArray(int size) {
                return new YoungthMode[size];
            }
        };
    }

    public Boolean getIdentityAuth() {
        return identityAuth;
    }

    public void setIdentityAuth(Boolean identityAuth) {
        this.identityAuth = identityAuth;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getHosterType() {
        return hosterType;
    }

    public void setHosterType(int hosterType) {
        this.hosterType = hosterType;
    }

    /**
     * No annotation, so Gson reads it from the key "hosterType". It is parceled as an int next to
     * bank_info_verify and master.
     */
    private int hosterType;//0运营，1是公会长，2是主播，3是公会管理

    public boolean isPromoter() {
        return mIsPromoter;
    }

    public boolean ismRecoupFlag() {
        return mRecoupFlag;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public long getId() {
        return id;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String string) {
        this.mLocation = string;
    }

    public String getVia() {
        return via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public int getConstellation() {
        return mConstellation;
    }

    public void setConstellation(int mConstellation) {
        this.mConstellation = mConstellation;
    }

    public int getStature() {
        return mStature;
    }

    public void setStature(int mStature) {
        this.mStature = mStature;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int mSex) {
        this.mSex = mSex;
    }

    /**
     * 获取头像
     */
    public String getPicUrl() {

        // && short-circuits here: the router's user-task service is queried only when
        // MysticManager reports that the user's own mystic mode is on. Both checks must be true
        // before getLocalMysticInfo supplies the avatar.
        if (MysticManager.INSTANCE.selfMySticOpen() && RouterServiceManager.getHandleUserTaskService().isInLive()) {
            return MysticManager.INSTANCE.getLocalMysticInfo().getPic();
        }

        return getRealPicUrl();
    }

    /**
     * 获取真实头像
     */
    public String getRealPicUrl() {
        // Skips the mystic check entirely and works from the stored mPicUrl via
        // ReflectUtils.notNullInstance. Use it when the user's actual avatar is needed, even
        // during a live session.
        return ReflectUtils.notNullInstance(this.mPicUrl, String.class);
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    /**
     * Uses the same two-step test as getPicUrl. getRealNickName is the path that always reflects
     * the stored name.
     */
    public String getNickName() {
        //神秘模式开启且在直播中时，返回神秘身份的昵称
        if (MysticManager.INSTANCE.selfMySticOpen() && RouterServiceManager.getHandleUserTaskService().isInLive()) {
            return MysticManager.INSTANCE.getLocalMysticInfo().getNickName();
        }

        return getRealNickName();
    }

    /**
     * Decoding happens only when the name is non-empty and contains ';' at an index above 0. For
     * example, "a&amp;b" has ';' at index 5 and goes through html2String. A name whose only ';' is
     * its first character comes back unchanged. The decoded text is returned but not stored.
     */
    public String getRealNickName() {
        //含有转义字符时转换为普通文本
        if (!TextUtils.isEmpty(mNickName) && mNickName.indexOf(";") > 0) {
            return StringUtils.html2String(this.mNickName);
        }
        // A null name is replaced with an empty string and that replacement is kept in the field.
        // After this call, writeToParcel therefore writes an empty string instead of null.
        if (mNickName == null) {
            mNickName = "";
        }
        return mNickName;
    }


    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public void setEnterRoomName(String enterRoomName) {
        this.mEnterRoomName = enterRoomName;
    }

    public String getEnterRoomName() {

        // Runs html2String on each call, so callers should cache the result if they read it
        // repeatedly.
        return StringUtils.html2String(this.mEnterRoomName);
    }

    public int getEnterRoomNameBg() {
        return mEnterRoomNameBg;
    }

    public void setEnterRoomNameBg(int bgColor) {
        this.mEnterRoomNameBg = bgColor;
    }

    public Star getStar() {
        // The fallback Star is created fresh on every call and never assigned to mStar. Getters on
        // it return zeros and nulls.
        return mStar == null ? new Star() : mStar;
    }

    /**
     * No annotation, so Gson binds it to the key "guild". It is parceled with writeParcelable and
     * can remain null.
     */
    private GuildData guild;

    public GuildData getGuild() {
        return guild;
    }

    public void setGuild(GuildData guild) {
        this.guild = guild;
    }

    public List<String> getLabels() {
        // Replaces a null list with a new, stored ArrayList, so callers can add labels and see
        // them on later calls.
        if (mLabels == null) {
            mLabels = new ArrayList<>();
        }
        return mLabels;
    }

    public Finance getFinance() {
        if (mFinance == null) {
            mFinance = new Finance();
        }
        return mFinance;
    }

    public void setFinance(Finance finance) {
        this.mFinance = finance;
    }

    public DetailInfo getDetailInfo() {
        if (detailInfo == null) {
            detailInfo = new DetailInfo();
        }
        return detailInfo;
    }

    public void setDetailInfo(DetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }


    /**
     * Has only the Parcel-reading constructor and no no-arg constructor. Its single int is the
     * whole parcel layout.
     */
    public static class GuildData implements Serializable, Parcelable {
        private int guild_priv;//-1,0,1,2 -1不可操作，0公会成员，1是公会管理，2是公会长

        protected GuildData(Parcel in) {
            this.guild_priv = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.guild_priv);
        }

        public static final Creator<GuildData> CREATOR = new Creator<GuildData>() {
            @Override
            public GuildData createFromParcel(Parcel source) {
                return new GuildData(source);
            }

            @Override
            public GuildData[] newArray(int size) {
                return new GuildData[size];
            }
        };

        public int getGuild_priv() {
            return guild_priv;
        }

        public void setGuild_priv(int guild_priv) {
            this.guild_priv = guild_priv;
        }


        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Contact details sub-record. Gson fills mobile_bind and mobile by their field names.
     */
    public static class DetailInfo implements Serializable, Parcelable {
        private boolean mobile_bind;
        private String mobile;

        public DetailInfo() { }

        protected DetailInfo(Parcel in) {
            // The boolean travels as one byte, and any non-zero byte reads back as true.
            // writeToParcel writes 1 or 0.
            mobile_bind = in.readByte() != 0;
            mobile = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (mobile_bind ? 1 : 0));
            dest.writeString(mobile);
        }

        public static final Creator<DetailInfo> CREATOR = new Creator<DetailInfo>() {
            @Override
            public DetailInfo createFromParcel(Parcel in) {
                return new DetailInfo(in);
            }

            @Override
            public DetailInfo[] newArray(int size) {
                return new DetailInfo[size];
            }
        };

        public boolean isMobile_bind() {
            return mobile_bind;
        }

        public void setMobile_bind(boolean mobile_bind) {
            this.mobile_bind = mobile_bind;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Gson binds pos_img, pos_txt and name to keys spelled exactly like the fields.
     */
    public static class CategoryInfo implements Serializable, Parcelable {
        private String pos_img;
        private String pos_txt;
        private String name;

        public CategoryInfo() {
        }

        /**
         * Reads the three strings in the order pos_img, pos_txt, name, matching writeToParcel
         * further down in this class.
         */
        protected CategoryInfo(Parcel in) {
            pos_img = in.readString();
            pos_txt = in.readString();
            name = in.readString();
        }

        public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
            @Override
            public CategoryInfo createFromParcel(Parcel in) {
                return new CategoryInfo(in);
            }

            @Override
            public CategoryInfo[] newArray(int size) {
                return new CategoryInfo[size];
            }
        };

        public String getPos_img() {
            return pos_img;
        }

        public void setPos_img(String pos_img) {
            this.pos_img = pos_img;
        }

        public String getPos_txt() {
            return pos_txt;
        }

        public void setPos_txt(String pos_txt) {
            this.pos_txt = pos_txt;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pos_img);
            dest.writeString(pos_txt);
            dest.writeString(name);
        }
    }

    public static class Star implements Serializable, Parcelable {
        /**
         * Separate serialization identifier for Star's own Java serialization stream. Changing it
         * breaks deserializing earlier serialized Star objects.
         */
        private static final long serialVersionUID = -3201959233846225464L;

        @SerializedName("room_id")
        private long mRoomId;

        @SerializedName("timestamp")
        private long mTimeStamp;

        /**
         * Not included in Star's parcel layout, so a Star rebuilt from a Parcel always has null
         * here.
         */
        private StaNextProfit next;

        /**
         * These four fields have no annotations and map to keys named exactly like the fields,
         * such as "profit_ratio".
         */
        private double profit_ratio;
        private String profit_ratio_id;
        private int profit_ratio_status;//0是未选中，1是选中
        private int profit_ratio_type;//0是流水，1是房间守护

        @SerializedName("finish_notice")
        private boolean finishNotice;

        @SerializedName("notice_url")
        private String noticeUrl;

        public Star() {
        }

        /**
         * Layout order: room id, timestamp, ratio, status, type, id string, finish flag as a byte,
         * notice URL. It must match writeToParcel exactly, including status and type coming before
         * the id string.
         */
        protected Star(Parcel in) {
            mRoomId = in.readLong();
            mTimeStamp = in.readLong();
            profit_ratio = in.readDouble();
            profit_ratio_status = in.readInt();
            profit_ratio_type = in.readInt();
            profit_ratio_id = in.readString();
            finishNotice = in.readByte() != 0;
            noticeUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mRoomId);
            dest.writeLong(mTimeStamp);
            dest.writeDouble(profit_ratio);
            dest.writeInt(profit_ratio_status);
            dest.writeInt(profit_ratio_type);
            dest.writeString(profit_ratio_id);
            dest.writeByte((byte) (finishNotice ? 1 : 0));
            dest.writeString(noticeUrl);
        }

        public static final Creator<Star> CREATOR = new Creator<Star>() {
            @Override
            public Star createFromParcel(Parcel in) {
                return new Star(in);
            }

            @Override
            public Star[] newArray(int size) {
                return new Star[size];
            }
        };

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public void setNoticeUrl(String noticeUrl) {
            this.noticeUrl = noticeUrl;
        }

        public boolean isFinishNotice() {
            return finishNotice;
        }

        public void setFinishNotice(boolean finishNotice) {
            this.finishNotice = finishNotice;
        }

        public StaNextProfit getNext() {
            return next;
        }

        public void setNext(StaNextProfit next) {
            this.next = next;
        }

        public double getProfitRatio() {
            return profit_ratio;
        }

        public void setProfitRatio(double profit_ratio) {
            this.profit_ratio = profit_ratio;
        }

        public int getProfitRatioStatus() {
            return profit_ratio_status;
        }

        public void setProfitRatioStatus(int profit_ratio_status) {
            this.profit_ratio_status = profit_ratio_status;
        }

        public int getProfitRatioType() {
            return profit_ratio_type;
        }

        public void setProfitRatioType(int profit_ratio_type) {
            this.profit_ratio_type = profit_ratio_type;
        }

        public String getProfitRatioId() {
            return profit_ratio_id;
        }

        public void setProfitRatioId(String profit_ratio_id) {
            this.profit_ratio_id = profit_ratio_id;
        }

        public long getRoomId() {
            return mRoomId;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Also has only a Parcel constructor. Its layout puts the id string right after the ratio,
     * unlike Star, so the two records are not interchangeable in a parcel.
     */
    public static class StaNextProfit implements Serializable, Parcelable {

        private double profit_ratio;
        private String profit_ratio_id;
        private int profit_ratio_status;//0是未选中，1是选中
        private int profit_ratio_type;//0是流水，1是房间守护
        private long profit_ratio_timestamp;//到期时间

        /**
         * Reads ratio, id, status, type and the expiry timestamp in the same sequence
         * writeToParcel writes them.
         */
        protected StaNextProfit(Parcel in) {
            profit_ratio = in.readDouble();
            profit_ratio_id = in.readString();
            profit_ratio_status = in.readInt();
            profit_ratio_type = in.readInt();
            profit_ratio_timestamp = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(profit_ratio);
            dest.writeString(profit_ratio_id);
            dest.writeInt(profit_ratio_status);
            dest.writeInt(profit_ratio_type);
            dest.writeLong(profit_ratio_timestamp);
        }

        public static final Creator<StaNextProfit> CREATOR = new Creator<StaNextProfit>() {
            @Override
            public StaNextProfit createFromParcel(Parcel in) {
                return new StaNextProfit(in);
            }

            @Override
            public StaNextProfit[] newArray(int size) {
                return new StaNextProfit[size];
            }
        };

        public double getProfitRatio() {
            return profit_ratio;
        }

        public void setProfit_ratio(double profit_ratio) {
            this.profit_ratio = profit_ratio;
        }

        public String getProfitRatioId() {
            return profit_ratio_id;
        }

        public void setProfit_ratio_id(String profit_ratio_id) {
            this.profit_ratio_id = profit_ratio_id;
        }

        public int getProfitRatioStatus() {
            return profit_ratio_status;
        }

        public void setProfit_ratio_status(int profit_ratio_status) {
            this.profit_ratio_status = profit_ratio_status;
        }

        public int getProfitRatioType() {
            return profit_ratio_type;
        }

        public void setProfit_ratio_type(int profit_ratio_type) {
            this.profit_ratio_type = profit_ratio_type;
        }

        public long getProfit_ratio_timestamp() {
            return profit_ratio_timestamp;
        }

        public void setProfit_ratio_timestamp(long profit_ratio_timestamp) {
            this.profit_ratio_timestamp = profit_ratio_timestamp;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Can return null when the server never sent "assistant" or when the Parcel byte was 0.
     * Callers must null-check before unboxing.
     */
    public Boolean getAssistant() {
        return assistant;
    }

    public void setAssistant(Boolean assistant) {
        this.assistant = assistant;
    }

    public String getUserName() {
        return mUserName;
    }

    public long getVipExpires() {
        return mVipExpires;
    }

    public void setVipExpires(long vipExpires) {
        this.mVipExpires = vipExpires;
    }

    public VipType getVipType() {
        // Linear scan over VipType.values() in declaration order, returning the first constant
        // whose getValue equals mVip. For example, if mVip is 2 and exactly one constant has value
        // 2, that constant is returned. Any unmatched code, including 0 when no constant maps to
        // 0, yields VipType.NONE.
        for (VipType type : VipType.values()) {
            if (type.getValue() == mVip) {
                return type;
            }
        }
        return VipType.NONE;
    }

    public UserRole getPrivType() {
        // Same scan as getVipType but over UserRole against mPriv. An unknown privilege code
        // yields UserRole.NONE instead of throwing.
        for (UserRole role : UserRole.values()) {
            if (role.getValue() == mPriv) {
                return role;
            }
        }
        return UserRole.NONE;
    }

    public int getPriv() {
        return mPriv;
    }

    public void setVipType(VipType vipType) {
        // Stores only the enum's int value, so getVipType later resolves it back by value, not by
        // identity.
        mVip = vipType.getValue();
    }

    public boolean isVipHiding() {
        // Only exactly VIP_HIDING counts as hidden. A server value such as 2 reads as not hidden.
        return mVipHiding == VIP_HIDING;
    }

    public void setVipHiding(boolean vipHiding) {
        // Normalises the flag to 1 or 0, so a round trip through this setter loses any other raw
        // value the server sent.
        this.mVipHiding = vipHiding ? VIP_HIDING : 0;
    }

    public boolean getFirstLogin() {
        return this.mFirstLogin;
    }

    public boolean isColourfulName() {
        return colourfulName;
    }

    public void setColourfulName(boolean colourfulName) {
        this.colourfulName = colourfulName;
    }

    /**
     * 判断用户的信息时间戳是不是在较短的时间内。
     */
    public boolean isWithinSevenDays() {
        // The window is 24 × 60 × 60 × 1000 × 7 = 604,800,000 ms, which fits in an int before
        // being widened for the long comparison. mTimeStamp is compared as epoch milliseconds. A
        // timestamp three days old gives 259,200,000, which is under the limit, so the result is
        // true. A timestamp of 0 fails the check, and a future timestamp gives a negative
        // difference, so the result is true.
        return (System.currentTimeMillis() - mTimeStamp) < (24 * 60 * 60 * 1000 * 7);
    }

    public Family getFamily() {
        return mFamily;
    }

    /* 退出家族 */
    public void exitFamily() {
        // Only clears the reference. getFamily returns null afterwards until setFamily is called.
        mFamily = null;
    }

    public void setFamily(Family family) {
        mFamily = family;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getMVip() {
        return mMVip;
    }

    public int getLevel() {
        // Goes through getFinance so LevelUtils always receives a non-null Finance, even an empty
        // one, and stores that empty Finance as a side effect.
        Finance finance = getFinance();
        // The level from LevelUtils is narrowed to int by the cast.
        return (int) LevelUtils.getUserLevelInfo(finance).getLevel();
    }



    /**
     * 是否已开启青少年模式
     */
    public boolean isOpenYounth() {
        // Goes through getYouth, so the null case becomes status 0 and returns false.
        return getYouth().status == 1;
    }

    /**
     * 是否已开启青少年模式密码
     */
    public boolean hasSetYouthPassWord() {
        // Does the same lazy creation inline and tests the same status == 1 condition as
        // isOpenYounth, so for a given object the two methods always agree.
        if (youth == null) {
            youth = new YoungthMode();
        }
        return youth.status == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here has a matching read at the same position in the Parcel constructor.
        // Adding, removing or reordering a field requires the same change in both places, or every
        // later field is misread. agentView, mFinance, mCuteIdList and decorator are not written.
        dest.writeLong(this.id);
        dest.writeString(this.via);
        dest.writeLong(this.mCuteId);
        // writeParcelable records null sub-objects as well, so readParcelable restores them as
        // null, not as empty objects.
        dest.writeParcelable(this.detailInfo, flags);
        dest.writeString(this.mLocation);
        dest.writeInt(this.cuteNumType);
        dest.writeString(this.mRank);
        // Encodes the three-state Boolean as 0 for null, 1 for true and 2 for false. The
        // constructor decodes 0 as null and any other byte as its comparison with 1.
        dest.writeByte(this.assistant == null ? (byte) 0 : this.assistant ? (byte) 1 : (byte) 2);
        dest.writeInt(this.assistant_remind);
        dest.writeString(this.mBeanRank);
        dest.writeParcelable(this.payLevel, flags);
        dest.writeParcelable(this.levelUpdataData, flags);
        dest.writeLong(this.weekSpend);
        dest.writeInt(this.mConstellation);
        dest.writeInt(this.mStature);
        dest.writeInt(this.mPriv);
        dest.writeInt(this.mSex);
        dest.writeString(this.mNickName);
        dest.writeString(this.mPicUrl);
        dest.writeParcelable(this.mStar, flags);
        dest.writeString(this.mUserName);
        dest.writeString(this.mEnterRoomName);
        dest.writeInt(this.mEnterRoomNameBg);
        dest.writeString(this.mAddress);
        dest.writeInt(this.mVip);
        dest.writeLong(this.mVipExpires);
        dest.writeInt(this.mVipHiding);
        dest.writeParcelable(this.mFamily, flags);
        dest.writeInt(this.mMVip);
        dest.writeInt(this.real_authed);
        dest.writeInt(this.mPCard);
        dest.writeByte(this.mFirstLogin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mChatFrame);
        // writeStringList and createStringArrayList keep a null list null, so getLabels still does
        // the lazy fill after a round trip.
        dest.writeStringList(this.mLabels);
        dest.writeLong(this.mTimeStamp);
        dest.writeLong(this.newUserTime);
        dest.writeByte(this.mIsPromoter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mRecoupFlag ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.categoryVerify, flags);
        dest.writeByte(this.enabled_app_push ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.guild, flags);
        dest.writeInt(this.hosterType);
        dest.writeInt(this.bank_info_verify);
        dest.writeInt(this.master);
        dest.writeString(this.token);
        // identityAuth is a primitive, so it is written as a plain 1 or 0 byte, unlike the
        // three-state assistant flag.
        dest.writeByte(this.identityAuth ? (byte) 1 : (byte) 0);
        dest.writeByte(this.identityAuthGame ? (byte) 1 : (byte) 0);
        dest.writeString(this.realName);
        dest.writeString(this.qd);
        dest.writeParcelable(this.youth, flags);
        dest.writeParcelable(this.position, flags);
        dest.writeParcelable(this.starVip, flags);
        dest.writeByte(this.colourfulName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.newuserCoupon ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.starLevel);
        dest.writeInt(this.anchor);
        dest.writeByte(this.__isNewUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.securityChecks ? (byte) 1 : (byte) 0);
        dest.writeString(this.enMobile);
        dest.writeParcelable(this.mystic, flags);
        dest.writeByte(this.firstSendGift ? (byte) 1 : (byte) 0);
        dest.writeByte(this.starShowGame ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.gameAuthInfo, flags);
        dest.writeInt(this.homesVersion);
        dest.writeByte(this.shortCutMsgStatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.anchorVoiceUrl);
        dest.writeString(this.anchorDesc);
        dest.writeInt(this.voiceDuration);
        dest.writeLong(this.birthdayTime);
        dest.writeByte(this.liveBioVerify ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bioVerifyNum);
        dest.writeByte(this.inviteEntrance ? (byte) 1 : (byte) 0);
        dest.writeInt(this.firstCharge);
        dest.writeString(this.idCardNumber);
        dest.writeInt(this.identityAuthAlter);
        dest.writeInt(this.rtcType);
        // terminalLastLiveDays is the last field in the layout. A new field added here must also
        // be read after it at the end of the constructor.
        dest.writeInt(this.terminalLastLiveDays);
    }

    protected UserInfo(Parcel in) {
        // This path does not run the no-arg constructor body, so each default set there (sex -1,
        // push enabled) is replaced by the value that was written.
        this.id = in.readLong();
        this.via = in.readString();
        this.mCuteId = in.readLong();
        // Each readParcelable is given the class loader of the expected type so the concrete class
        // can be found when the parcel is read in another component.
        this.detailInfo = in.readParcelable(DetailInfo.class.getClassLoader());
        this.mLocation = in.readString();
        this.cuteNumType = in.readInt();
        this.mRank = in.readString();
        byte tmpAssistant = in.readByte();
        // Byte 0 gives null, byte 1 gives true, and byte 2, or any other value, gives false.
        this.assistant = tmpAssistant == 0 ? null : tmpAssistant == 1;
        this.assistant_remind = in.readInt();
        this.mBeanRank = in.readString();
        this.payLevel = in.readParcelable(PayLevelData.class.getClassLoader());
        this.levelUpdataData = in.readParcelable(LevelUpdataData.class.getClassLoader());
        this.weekSpend = in.readLong();
        this.mConstellation = in.readInt();
        this.mStature = in.readInt();
        this.mPriv = in.readInt();
        this.mSex = in.readInt();
        this.mNickName = in.readString();
        this.mPicUrl = in.readString();
        this.mStar = in.readParcelable(Star.class.getClassLoader());
        this.mUserName = in.readString();
        this.mEnterRoomName = in.readString();
        this.mEnterRoomNameBg = in.readInt();
        this.mAddress = in.readString();
        this.mVip = in.readInt();
        this.mVipExpires = in.readLong();
        this.mVipHiding = in.readInt();
        this.mFamily = in.readParcelable(Family.class.getClassLoader());
        this.mMVip = in.readInt();
        this.real_authed = in.readInt();
        this.mPCard = in.readInt();
        this.mFirstLogin = in.readByte() != 0;
        this.mChatFrame = in.readInt();
        // Returns null when a null list was written, which keeps the written state instead of
        // forcing an empty list.
        this.mLabels = in.createStringArrayList();
        this.mTimeStamp = in.readLong();
        this.newUserTime = in.readLong();
        this.mIsPromoter = in.readByte() != 0;
        this.mRecoupFlag = in.readByte() != 0;
        this.categoryVerify = in.readParcelable(CategoryInfo.class.getClassLoader());
        this.enabled_app_push = in.readByte() != 0;
        this.guild = in.readParcelable(GuildData.class.getClassLoader());
        this.hosterType = in.readInt();
        this.bank_info_verify = in.readInt();
        this.master = in.readInt();
        this.token = in.readString();
        this.identityAuth = in.readByte() != 0;
        this.identityAuthGame = in.readByte() != 0;
        this.realName = in.readString();
        this.qd = in.readString();
        this.youth = in.readParcelable(YoungthMode.class.getClassLoader());
        this.position = in.readParcelable(Location.class.getClassLoader());
        this.starVip = in.readParcelable(StarVip.class.getClassLoader());
        this.colourfulName = in.readByte() != 0;
        this.newuserCoupon = in.readByte() != 0;
        this.starLevel = in.readFloat();
        this.anchor = in.readInt();
        this.__isNewUser = in.readByte() != 0;
        this.securityChecks = in.readByte() != 0;
        this.enMobile = in.readString();
        this.mystic = in.readParcelable(MySticBean.class.getClassLoader());
        this.firstSendGift = in.readByte() != 0;
        this.starShowGame = in.readByte() != 0;
        this.gameAuthInfo = in.readParcelable(GameAuthInfo.class.getClassLoader());
        this.homesVersion = in.readInt();
        this.shortCutMsgStatus = in.readByte() != 0;
        this.anchorVoiceUrl = in.readString();
        this.anchorDesc = in.readString();
        this.voiceDuration = in.readInt();
        this.birthdayTime = in.readLong();
        this.liveBioVerify = in.readByte() != 0;
        this.bioVerifyNum = in.readInt();
        this.inviteEntrance = in.readByte() != 0;
        this.firstCharge = in.readInt();
        this.idCardNumber = in.readString();
        this.identityAuthAlter = in.readInt();
        this.rtcType = in.readInt();
        this.terminalLastLiveDays = in.readInt();
    }

    /**
     * Entry point Android uses to recreate a UserInfo from a Parcel. It delegates to the protected
     * constructor, which reads fields in writeToParcel's order.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Gson binds this record's fields to "has_game_auth" and "game_auth_name". The boolean is
     * parceled as one byte before the name.
     */
    public static class GameAuthInfo implements Serializable, Parcelable {
        @SerializedName("has_game_auth")
        private boolean hasGameAuth;
        @SerializedName("game_auth_name")
        private String gameAuthName;

        public GameAuthInfo() {
        }

        protected GameAuthInfo(Parcel in) {
            hasGameAuth = in.readByte() != 0;
            gameAuthName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (hasGameAuth ? 1 : 0));
            dest.writeString(gameAuthName);
        }

        public static final Creator<GameAuthInfo> CREATOR = new Creator<GameAuthInfo>() {
            @Override
            public GameAuthInfo createFromParcel(Parcel in) {
                return new GameAuthInfo(in);
            }

            @Override
            public GameAuthInfo[] newArray(int size) {
                return new GameAuthInfo[size];
            }
        };

        public boolean isHasGameAuth() {
            return hasGameAuth;
        }

        public void setHasGameAuth(boolean hasGameAuth) {
            this.hasGameAuth = hasGameAuth;
        }

        public String getGameAuthName() {
            return gameAuthName;
        }

        public void setGameAuthName(String gameAuthName) {
            this.gameAuthName = gameAuthName;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }


    public List<Long> getCuteNumList() {
        // Stores the new empty list, so callers may add ids and see them later through the same
        // instance.
        if (mCuteIdList == null) {
            mCuteIdList = new ArrayList<>();
        }
        return mCuteIdList;
    }

    public void setCuteNumList(List<Long> cuteNumList) {
        this.mCuteIdList = cuteNumList;
    }

    /**
     * Returns the single "mm_no" value, separate from the "mm_nos" list returned by
     * getCuteNumList.
     */
    public long getCuteNum() {
        return mCuteId;
    }

    public void setCuteNum(long cuteId) {
        this.mCuteId = cuteId;
    }

    public DressUpInfo getDecorator() {
        // Like getStar, the fallback DressUpInfo is not stored. Its ornaments_guard_first starts
        // at 1, so the fallback reports true from getOrnaments_guard_first.
        return decorator == null ? new DressUpInfo() : decorator;
    }

    public void setDecorator(DressUpInfo decorator) {
        this.decorator = decorator;
    }

    /**
     * No annotation, so Gson binds it to the key "decorator". It isn't parceled, so a rebuilt copy
     * always takes the getDecorator fallback.
     */
    private DressUpInfo decorator;

    /**
     * Only Serializable, not Parcelable, so it can travel with Java serialization but has no
     * Parcel layout of its own.
     */
    public static class DressUpInfo implements Serializable {

        @SerializedName("curr_ornaments")
        private String headSvga;

        @SerializedName("curr_bubble")
        private String feedBackground;

        public boolean getOrnaments_guard_first() {
            // Returns true only for exactly 1. Any other value, such as 0 or 2, returns false.
            return ornaments_guard_first == 1 ? true : false;
        }

        /**
         * Gson builds DressUpInfo through its implicit no-arg constructor, so this 1 remains
         * whenever the JSON has no "ornaments_guard_first" key.
         */
        private int ornaments_guard_first = 1;//1守护团显示头饰，其他不显示头饰

        public String getHeadSvga() {
            return headSvga;
        }

        public String getFeedBackground() {
            return feedBackground;
        }
    }
}
