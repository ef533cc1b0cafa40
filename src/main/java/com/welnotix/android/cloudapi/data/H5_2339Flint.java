/*
 * Stores the web-page addresses the app opens, one String per page. Most of them are built when an
 * instance is constructed, by appending a path to the base returned by APIConfig.getH5_2339().
 * Fields tagged with @SerializedName let a Gson-parsed JSON object replace those defaults, and any
 * key the JSON omits keeps its built-in value. Most getters return the stored string unchanged, so
 * placeholders such as {room_id} or {access_token} stay in it. getStarSignUrl and getAward_logs
 * rewrite their field when first used, and the new-user-task and pk getters append query
 * parameters on every call.
 */
package com.welnotix.android.cloudapi.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.utils.UserUtils;

import java.io.Serializable;

/**
 * Each instance calls APIConfig.getH5_2339() for every defaulted field at construction, so a base
 * that changes later is not seen by instances that already exist; only a newly constructed
 * instance picks up the new base.
 */
public class H5_2339Flint implements Serializable {

    /**
     * Has no default, so it stays null until JSON supplies bill_list or setBillList is called.
     */
    @SerializedName("bill_list")
    private String billList;

    public String getBillList() {
        return billList;
    }

    public void setBillList(String billList) {
        this.billList = billList;
    }

    /**
     * 更新信用分
     */
    private String starUpdateCreditScore = APIConfig.getH5_2339() + "app/star/credit";

    public String getStarUpdateCreditScore() {
        return starUpdateCreditScore;
    }

    public void setStarUpdateCreditScore(String starUpdateCreditScore) {
        this.starUpdateCreditScore = starUpdateCreditScore;
    }

    /**
     * 盲盒规则页
     */
    @SerializedName("blind_box_guide_url")
    private String blindBoxGuideUrl = APIConfig.getH5_2339() + "app/game/lucky-blink-box";

    public String getBlindBoxGuideUrl() {
        return blindBoxGuideUrl;
    }

    public void setBlindBoxGuideUrl(String blindBoxGuideUrl) {
        this.blindBoxGuideUrl = blindBoxGuideUrl;
    }

    /**
     * Keeping this value fixed lets Java serialization read back instances written before
     * compatible edits; if the stored and current values differ, deserialization throws
     * InvalidClassException.
     */
    private static final long serialVersionUID = 683682313696706079L;

    //弹幕游戏喂幸运星说明文案
    @SerializedName("barrage_game_lucky_gift_introduce")
    private String barrageGameLuckyGiftDesc;

    /**
     * No setter exists, so this text comes only from the JSON key
     * barrage_game_lucky_gift_introduce and is null when that key is absent.
     */
    public String getBarrageGameLuckyGiftDesc() {
        return barrageGameLuckyGiftDesc;
    }

    //弹幕游戏对战游戏说明文案
    @SerializedName("barrage_game_introduce")
    private String feedGameTips;

    /**
     * Despite the getter's name, the value comes from the JSON key barrage_game_introduce and is
     * null when that key is absent.
     */
    public String getFeedGameTips() {
        return feedGameTips;
    }

    public void setFeedGameTips(String feedGameTips) {
        this.feedGameTips = feedGameTips;
    }

    /*榜单入口*/
    @SerializedName("announcement_url")
    private String announcementUrl = APIConfig.getH5_2339() + "app/rank-explain";

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

    public void setAnnouncementUrl(String announcementUrl) {
        this.announcementUrl = announcementUrl;
    }

    //信用分积分记录
    private String starCreditRecord = APIConfig.getH5_2339() + "app/star/credit-record";

    public String getStarCreditRecord() {
        return starCreditRecord;
    }

    public void setStarCreditRecord(String starCreditRecord) {
        this.starCreditRecord = starCreditRecord;
    }

    /**
     * The default award-log path holds no {access_token} placeholder, so getAward_logs changes
     * nothing unless a replacement URL containing it has been installed.
     */
    private String award_logs = APIConfig.getH5_2339() + "app/award-log";//个人中奖记录
    private String union_apply = APIConfig.getH5_2339() + "apply-guild";//申请工会
    private String agreement_update = APIConfig.getH5_2339() + "app/agreement-update";//服务协议更新
    private String agreement_cancellation = APIConfig.getH5_2339() + "app/agreement-cancellation";//服务协议注销

    @SerializedName("partner_v2_sub")
    private String partnerV2Sub = APIConfig.getH5_2339() + "app/partner/root/sub";//二级渠道信息
    @SerializedName("partner_v2_root")
    private String partnerV2Root = APIConfig.getH5_2339() + "app/partner/root/dashboard";//一级渠道信息

    public String getPartnerV2Sub() {
        return partnerV2Sub;
    }

    public void setPartnerV2Sub(String partnerV2Sub) {
        this.partnerV2Sub = partnerV2Sub;
    }

    public String getPartnerV2Root() {
        return partnerV2Root;
    }

    public void setPartnerV2Root(String partnerV2Root) {
        this.partnerV2Root = partnerV2Root;
    }

    //主播新手任务
    @SerializedName("new_user_task")
    private String newUserTask = APIConfig.getH5_2339() + "app/new-user-task";

    /**
     * The id is appended on each call and not stored. With id "7" the default gives base +
     * "app/new-user-task?id=7"; a null id gives "?id=null", because string concatenation prints
     * null.
     */
    public String getNewUserTask(String id) {
        return newUserTask + "?id=" + id;
    }

    /**
     * Pass a URL without a query string, because getNewUserTask always appends one that starts
     * with '?'.
     */
    public void setNewUserTask(String newUserTask) {
        this.newUserTask = newUserTask;
    }

    /**
     * The id query values are fixed in both defaults. Only the JSON keys color_name_auth and
     * mystic_auth can replace these URLs, because neither field has a setter.
     */
    @SerializedName("color_name_auth")
    private String colorNameAuth = APIConfig.getH5_2339() + "app/user-rights?id=31";
    @SerializedName("mystic_auth")
    private String mysticAuth = APIConfig.getH5_2339() + "app/user-rights?id=28";

    public String getColorNameAuth() {
        return colorNameAuth;
    }

    public String getMysticAuth() {
        return mysticAuth;
    }

    @SerializedName("star_member")
    private String starMember = APIConfig.getH5_2339() + "app/svip";

    public String getStarMember() {
        return starMember;
    }

    public void setStarMember(String starMember) {
        this.starMember = starMember;
    }


    /**
     * The default ends with an empty id parameter and the getter returns it as-is, so an id must
     * be appended to complete the address.
     */
    @SerializedName("discover_nearby")
    private String discoverNearby = APIConfig.getH5_2339() + "app/discover/more-list?type=4&pos=10&title=附近&id=";

    public String getDiscoverNearby() {
        return discoverNearby;
    }

    public void setDiscoverNearby(String discoverNearby) {
        this.discoverNearby = discoverNearby;
    }

    @SerializedName("miaow_coin")
    private String miaowCoin = APIConfig.getH5_2339() + "app/miaow-coin";

    public String getMiaowCoin() {
        return miaowCoin;
    }

    public void setMiaowCoin(String miaowCoin) {
        this.miaowCoin = miaowCoin;
    }

    @SerializedName("user_rights")
    private String userRights = APIConfig.getH5_2339() + "app/user-rights";

    public String getUserRights() {
        return userRights;
    }

    private String accountStarJoin = APIConfig.getH5_2339() + "app/account/star-join";

    public String getAccountStarJoin() {
        return accountStarJoin;
    }

    @SerializedName("gift_card_log")
    private String giftCardLog = APIConfig.getH5_2339() + "app/gift-card/log";

    public String getGiftCardLog() {
        return giftCardLog;
    }

    @SerializedName("device_collect")
    private String deviceCollect = APIConfig.getH5_2339() + "app/device-collect";

    public String getDeviceCollect() {
        return deviceCollect;
    }

    @SerializedName("privacy_sdk_collect")
    private String privacySdkCollect = APIConfig.getH5_2339() + "app/help?id=10359";

    public String getPrivacySdkCollect() {
        return privacySdkCollect;
    }

    /**
     * The getter returns {room_id} literally and does not substitute it.
     */
    @SerializedName("new_task")
    private String newTask = APIConfig.getH5_2339() + "app/new-task?room_id={room_id}";

    public String getNewTask() {
        return newTask;
    }

    public void setNewTask(String newTask) {
        this.newTask = newTask;
    }

    /**
     * As with newTask, the {type} placeholder is left in the returned string.
     */
    @SerializedName("new_welfare")
    private String newWelfare = APIConfig.getH5_2339() + "app/new-welfare?type={type}";

    public String getNewWelfare() {
        return newWelfare;
    }

    @SerializedName("public_welfare")
    private String memeWelfare = APIConfig.getH5_2339() + "app/public-welfare";

    public String getMemeWelfare() {
        return memeWelfare;
    }

    public void setMemeWelfare(String memeWelfare) {
        this.memeWelfare = memeWelfare;
    }

    /**
     * This is an absolute address, not built from the base, so it ignores APIConfig.getH5_2339();
     * the JSON key meme_pay_agreement or the setter can replace it.
     */
    @SerializedName("meme_pay_agreement")
    private String memePayAgreement = "https://www.live-portal.example/notice/10323";

    public String getMemePayAgreement() {
        return memePayAgreement;
    }

    public void setMemePayAgreement(String memePayAgreement) {
        this.memePayAgreement = memePayAgreement;
    }

    /**
     * Also an absolute address that does not depend on the base.
     */
    @SerializedName("meme_star_agreement")
    private String memeStarAgreement = "https://www.live-portal.example/notice/351";

    public String getMemeStarAgreement() {
        return memeStarAgreement;
    }

    public void setMemeStarAgreement(String memeStarAgreement) {
        this.memeStarAgreement = memeStarAgreement;
    }

    @SerializedName("mate_daily")
    private String mateDaily = APIConfig.getH5_2339() + "app/mate/mate-daily";

    public String getMateDaily() {
        return mateDaily;
    }

    public void setMateDaily(String mateDaily) {
        this.mateDaily = mateDaily;
    }

    /**
     * Starts null; getStarSignUrl supplies an environment-specific default the first time it finds
     * the field empty.
     */
    @SerializedName("star_sign_url")
    private String starSignUrl;

    // Falls back to the built-in signing page when the server sends none
    public String getStarSignUrl() {
        // The chosen default is written back into the field, so the test-mode check runs only
        // while the field is empty, and the first result is kept even if the mode changes later.
        // TextUtils.isEmpty treats both null and "" from JSON as missing, so either one is
        // replaced. Both defaults keep the {signUid} placeholder unresolved.
        if (TextUtils.isEmpty(starSignUrl)) {
            if (EnvironmentUtils.Config.isTestMode()) {
                starSignUrl = "https://test-common-sign.sign-service.example/?signUid={signUid}";
            } else {
                starSignUrl = "https://common-sign.sign-service.example/?signUid={signUid}";
            }
        }
        return starSignUrl;
    }

    @SerializedName("mate_income_detail")
    private String mateIncomeDetail = APIConfig.getH5_2339() + "app/mate/income-detail";

    public String getMateIncomeDetail() {
        return mateIncomeDetail;
    }

    public void setMateIncomeDetail(String mateIncomeDetail) {
        this.mateIncomeDetail = mateIncomeDetail;
    }

    private String partyAgencyEntry = APIConfig.getH5_2339() + "app/mate/agency/entry";

    public String getPartyAgencyEntry() {
        return partyAgencyEntry;
    }

    public void setPartyAgencyEntry(String partyAgencyEntry) {
        this.partyAgencyEntry = partyAgencyEntry;
    }

    @SerializedName("act_income_detail")
    private String actIncomeDetail = APIConfig.getH5_2339() + "app/star/act-income-detail";

    public String getActIncomeDetail() {
        return actIncomeDetail;
    }

    public void setActIncomeDetail(String actIncomeDetail) {
        this.actIncomeDetail = actIncomeDetail;
    }

    @SerializedName("act_withdraw_detail")
    private String actWithdrawDetail = APIConfig.getH5_2339() + "app/star/act_withdraw_detail";

    public String getActWithdrawDetail() {
        return actWithdrawDetail;
    }

    public void setActWithdrawDetail(String actWithdrawDetail) {
        this.actWithdrawDetail = actWithdrawDetail;
    }

    private String bank_card_url = APIConfig.getH5_2339() + "app/bank?type=act";//银行卡认证

    public String getBank_card_url() {
        return bank_card_url;
    }

    public void setBank_card_url(String bank_card_url) {
        this.bank_card_url = bank_card_url;
    }

    private String loveGroupDetail = APIConfig.getH5_2339() + "app/love";//爱情团详情

    /**
     * Holds only the bare base with no path, so getFreezeComplaint returns just the base until
     * setFreezeComplaint installs a full address.
     */
    private String freezeComplaint = APIConfig.getH5_2339();

    private String payPage = APIConfig.getH5_2339() + "pay";//充值

    /**
     * Same page as payPage but with the extra query half=1; the two are set independently.
     */
    private String payPopup = APIConfig.getH5_2339() + "pay?half=1";//充值

    private String pk_desc = APIConfig.getH5_2339() + "app/help/joinline-black";//防拉黑规则

    private String starExam = APIConfig.getH5_2339() + "app/star/exam/prepare";//主播考试

    /**
     * The default is the same path as starExam; the two can differ only through their own setters.
     */
    private String starAutoChat = APIConfig.getH5_2339() + "app/star/exam/prepare";

    public String getStarAutoChat() {
        return starAutoChat;
    }

    public void setStarAutoChat(String starAutoChat) {
        this.starAutoChat = starAutoChat;
    }

    private String loveGroupList = APIConfig.getH5_2339() + "app/love/my";

    private String copartnerUrl = APIConfig.getH5_2339() + "app/copartner/info";

    public String getCopartnerUrl() {
        return copartnerUrl;
    }

    public void setCopartnerUrl(String copartnerUrl) {
        this.copartnerUrl = copartnerUrl;
    }

    private String discoverUrl = APIConfig.getH5_2339() + "app/discover/home";

    public String getDiscoverUrl() {
        return discoverUrl;
    }

    public void setDiscoverUrl(String discoverUrl) {
        this.discoverUrl = discoverUrl;
    }

    /**
     * The {platform} placeholder is returned unresolved.
     */
    private String shopV2Url = APIConfig.getH5_2339() + "app/shop-v2?platform={platform}";

    public String getShopV2Url() {
        return shopV2Url;
    }

    public void setShopV2Url(String shopV2Url) {
        this.shopV2Url = shopV2Url;
    }

    /**
     * Like freezeComplaint, this default is only the bare base.
     */
    private String myBagUrl = APIConfig.getH5_2339(); //我的背包

    public String getMyBagUrl() {
        return myBagUrl;
    }

    public void setMyBagUrl(String myBagUrl) {
        this.myBagUrl = myBagUrl;
    }

    private String myShopUrl = APIConfig.getH5_2339() + "app/shop"; //我的商店

    public String getMyShopUrl() {
        return myShopUrl;
    }

    public void setMyShopUrl(String myShopUrl) {
        this.myShopUrl = myShopUrl;
    }

    /**
     * Carries two placeholders, {access_token} and {gonghui_id}. Unlike getAward_logs, the getter
     * does not substitute the token here.
     */
    private String sociatyDetailUrl = APIConfig.getH5_2339() + "app/ultraman/guild/info?access_token={access_token}&id={gonghui_id}";//工会详情

    public String getSociatyDetailUrl() {
        return sociatyDetailUrl;
    }
    public void setSociatyDetailUrl(String url) {
        this.sociatyDetailUrl = url;
    }

    /**
     * The {access_token} placeholder is returned as-is.
     */
    private String sociatySearchUrl = APIConfig.getH5_2339() + "app/ultraman/guild/list?access_token={access_token}";//工会搜索页

    public String getSociatySearchUrl() {
        return sociatySearchUrl;
    }
    public void setSociatySearchUrl(String url) {
        this.sociatySearchUrl = url;
    }

    private String gameClothesUrl = APIConfig.getH5_2339() + "app/pack/clothes";//游戏装备相关url

    public String getGameClothesUrl() {
        return gameClothesUrl;
    }

    public void setGameClothesUrl(String url) {
        this.gameClothesUrl = url;
    }

    private String decorate_center_url = APIConfig.getH5_2339() + "app/star/decorate-center";//装饰中心

    public String getDecorate_center_url() {
        return decorate_center_url;
    }
    public void setDecorate_center_url(String decorate_center_url) {
        this.decorate_center_url = decorate_center_url;
    }

    private String gameWeaponUrl = APIConfig.getH5_2339() + "app/pack/weapon";//游戏武器相关url

    public String getGameWeaponUrl() {
        return gameWeaponUrl;
    }

    public void setGameWeaponUrl(String url) {
        this.gameWeaponUrl = url;
    }

    /**
     * Field initializers run in declaration order, and myShopUrl is declared above, so this is
     * already set and gives base + "app/shop/numbers". A later setMyShopUrl does not update this
     * value; it is copied only once, at construction.
     */
    private String myGoodNumber = myShopUrl + "/numbers";

    public String getMyGoodNumber() {
        return myGoodNumber;
    }

    public void setMyGoodNumber(String myGoodNumber) {
        this.myGoodNumber = myGoodNumber;
    }

    private String starCenterUrl = APIConfig.getH5_2339() + "app/star";//明星中心
    /**
     * The pkg query value is fixed in the default and is not taken from the running app.
     */
    private String loveGuardUrl = APIConfig.getH5_2339() + "app/defend?pkg=com.welnotix.android";//守护帝位

    /**
     * The accessor names do not match the field names: getLove_guard and setLove_guard use
     * loveGuardUrl, getLove_group and setLove_group use loveGroupDetail, and getLoveGroupUrl and
     * setLoveGroupUrl use loveGroupList. Check which field a pair really touches before renaming
     * either side.
     */
    public String getLove_guard() {
        return loveGuardUrl;
    }

    public void setLove_guard(String love_guard) {
        this.loveGuardUrl = love_guard;
    }

    public String getLove_group() {
        return loveGroupDetail;
    }

    public void setLove_group(String love_group) {
        this.loveGroupDetail = love_group;
    }

    public String getLoveGroupUrl() {
        return loveGroupList;
    }

    public void setLoveGroupUrl(String loveGroupList) {
        this.loveGroupList = loveGroupList;
    }

    public String getStarCenterUrl() {
        return starCenterUrl;
    }

    public void setStarCenterUrl(String starCenterUrl) {
        this.starCenterUrl = starCenterUrl;
    }

    @SerializedName("gift_map")
    private String giftMap = APIConfig.getH5_2339() + "app/gift-map";//礼物墙

    public String getGiftMap() {
        return giftMap;
    }

    public void setGiftMap(String giftMap) {
        this.giftMap = giftMap;
    }

    @SerializedName("noble_url")
    private String nobleUrl = APIConfig.getH5_2339() + "app/nobility-v2";//贵族

    public String getNobleUrl() {
        return nobleUrl;
    }

    public void setNobleUrl(String nobleUrl) {
        this.nobleUrl = nobleUrl;
    }

    @SerializedName("level_privilege_url")
    private String levelPrivilegeUrl = APIConfig.getH5_2339() + "app/privilege/level";

    public String getLevelPrivilegeUrl() {
        return levelPrivilegeUrl;
    }

    public void setLevelPrivilegeUrl(String levelPrivilegeUrl) {
        this.levelPrivilegeUrl = levelPrivilegeUrl;
    }

    private String pkMvpUrl = APIConfig.getH5_2339() + "app/pk-lottery";

    /**
     * Reads LiveCommonData.getRoomId() on every call and does not cache it, so the URL follows the
     * current room. With room id 1001 the result is pkMvpUrl + "?room_id=1001".
     */
    public String getPkMvpUrl() {
        return pkMvpUrl + "?room_id=" + LiveCommonData.getRoomId();
    }

    /**
     * Builds the same address as getPkMvpUrl and adds a second parameter, so room 1001 gives
     * pkMvpUrl + "?room_id=1001&type=rule".
     */
    public String getPkMvpRule() {
        return pkMvpUrl + "?room_id=" + LiveCommonData.getRoomId() + "&type=rule";
    }

    /**
     * Pass a URL without a query string, because both pk getters append one that starts with '?'.
     */
    public void setPkMvpUrl(String pkMvpUrl) {
        this.pkMvpUrl = pkMvpUrl;
    }

    /**
     * Defaults to an empty string rather than null, so the getter returns null only if JSON or the
     * setter stores null.
     */
    @SerializedName("live_rank_explain")
    private String liveRankExplain = "";

    public String getLiveRankExplain() {
        return liveRankExplain;
    }

    public void setLiveRankExplain(String liveRankExplain) {
        this.liveRankExplain = liveRankExplain;
    }

    /**
     * The four master-related URLs all keep an unresolved {screen} placeholder; posterUrl has no
     * setter.
     */
    private String posterUrl = APIConfig.getH5_2339() + "app/master/poster?open={screen}";

    public String getPosterUrl() {
        return posterUrl;
    }

    private String grabUrl = APIConfig.getH5_2339() + "app/master/grab?open={screen}";

    public String getGrabUrl() {
        return grabUrl;
    }

    public void setGrabUrl(String grabUrl) {
        this.grabUrl = grabUrl;
    }

    private String discipleUrl = APIConfig.getH5_2339() + "app/master/disciple-detail?open={screen}";

    public String getDiscipleUrl() {
        return discipleUrl;
    }

    public void setDiscipleUrl(String discipleUrl) {
        this.discipleUrl = discipleUrl;
    }

    private String masterUrl = APIConfig.getH5_2339() + "app/master/master-detail?open={screen}";

    public String getMasterUrl() {
        return masterUrl;
    }

    public void setMasterUrl(String masterUrl) {
        this.masterUrl = masterUrl;
    }

    private String liveStarRules = APIConfig.getH5_2339() + "app/help?id=351";

    public String getLiveStarRules() {
        return liveStarRules;
    }

    public void setLiveStarRules(String liveStarRules) {
        this.liveStarRules = liveStarRules;
    }

    // Fills in the access token placeholder once a token is available
    public String getAward_logs() {
        // The replacement is written back into the field, so it happens at most once: afterwards
        // the placeholder is gone and a later token is never applied. While no token exists, the
        // placeholder stays and the check runs again on the next call. For example,
        // ".../award-log?token={access_token}" with token "abc" becomes ".../award-log?token=abc".
        if (award_logs.contains("{access_token}") && !TextUtils.isEmpty(UserUtils.getAccessToken())) {
            award_logs = award_logs.replace("{access_token}", UserUtils.getAccessToken());
        }
        return award_logs;
    }

    /**
     * A URL set here that contains {access_token} is resolved lazily by getAward_logs, not when it
     * is set.
     */
    public void setAward_logs(String url) {
        this.award_logs = url;
    }

    public String getUnion_apply() {
        return union_apply;
    }

    public void setUnion_apply(String url) {
        this.union_apply = url;
    }

    public String getAgreement_update() {
        return agreement_update;
    }

    public void setAgreement_update(String agreement_update) {
        this.agreement_update = agreement_update;
    }

    public String getAgreement_cancellation() {
        return agreement_cancellation;
    }

    public void setAgreement_cancellation(String agreement_cancellation) {
        this.agreement_cancellation = agreement_cancellation;
    }

    /**
     * Returns the bare base unless setFreezeComplaint has replaced it.
     */
    public String getFreezeComplaint() {
        return freezeComplaint;
    }

    public void setFreezeComplaint(String freezeComplaint) {
        this.freezeComplaint = freezeComplaint;
    }

    public String getPayPage() {
        return payPage;
    }

    public void setPayPage(String url) {
        this.payPage = url;
    }

    /**
     * Returns payPage's address with half=1 unless one of the two setters has changed it.
     */
    public String getPayPopup() {
        return payPopup;
    }

    public void setPayPopup(String url) {
        this.payPopup = url;
    }

    public String getPk_desc() {
        return pk_desc;
    }

    public void setPk_desc(String url) {
        this.pk_desc = url;
    }

    public String getStarExam() {
        return starExam;
    }

    public void setStarExam(String url) {
        this.starExam = url;
    }

}
