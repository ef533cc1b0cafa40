/*
 * Builds, without sending, the requests of the user system: sign-in and SMS codes, profile edits,
 * phone binding, following, records, privileges, and the star's cash and application tools. Each
 * public method returns a GetMethodRequest or PostMethodRequest aimed at either the user host or
 * the API host under a fixed path, with arguments chained on, and many are aliases that just
 * return another method's request. Repeated shapes go through the private builders near the end:
 * loginRequest and oauthRequest for sign-in, mobileRequest for phone binding, editRequest for
 * one-field profile edits, and pagedToken for paged record lists. A few calls read the current
 * token through UserUtilsToken instead of taking it as a parameter, and applyStar flattens an
 * ApplyStarParam into form arguments.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.SerializableMap;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.AgentResult;
import com.welnotix.android.cloudapi.result.ApplyStatusResult;
import com.welnotix.android.cloudapi.result.BadgeResult;
import com.welnotix.android.cloudapi.result.BindNumberGiftResult;
import com.welnotix.android.cloudapi.result.BrokerStarsListResult;
import com.welnotix.android.cloudapi.result.BrokerStarsTotalResult;
import com.welnotix.android.cloudapi.result.CashRecordResult;
import com.welnotix.android.cloudapi.result.CheckIDCardResult;
import com.welnotix.android.cloudapi.result.CheckRenameResult;
import com.welnotix.android.cloudapi.result.FamilyCostInfoResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.FirstChargeResult;
import com.welnotix.android.cloudapi.result.ForceKissCountResult;
import com.welnotix.android.cloudapi.result.GameStageInfoResult;
import com.welnotix.android.cloudapi.result.GeeTestInfoResult;
import com.welnotix.android.cloudapi.result.HornResult;
import com.welnotix.android.cloudapi.result.ManageStarResult;
import com.welnotix.android.cloudapi.result.MmNoResult;
import com.welnotix.android.cloudapi.result.MobileBindStatusResult;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.cloudapi.result.MyPrerogativeResult;
import com.welnotix.android.cloudapi.result.PrivilegeInfoResult;
import com.welnotix.android.cloudapi.result.ReceiveSendGiftRecordResult;
import com.welnotix.android.cloudapi.result.RechargeRecordListResult;
import com.welnotix.android.cloudapi.result.RenameInfo;
import com.welnotix.android.cloudapi.result.ShieldStarLiveNoticeResult;
import com.welnotix.android.cloudapi.result.ShutupRoomCountResult;
import com.welnotix.android.cloudapi.result.SmsCodeResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.cloudapi.result.UserBadgeResult;
import com.welnotix.android.cloudapi.result.UserEditResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.cloudapi.result.WXAccessTokenResult;
import com.welnotix.android.cloudapi.result.WangshenLoginSessionResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.ValidUnameResult;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * Static factories for the user-system requests: sign-in (password, SMS, third parties), the
 * account and profile, phone binding, favourites, records and the star's own tools. Each method
 * only builds a Request; reads are GETs and changes are POSTs. Sign-in, account and phone calls go
 * to the user host, the rest to the API host.
 */
public final class UserSystemAPI {

    /**
     * Shared form keys; page and size are the paging pair used by pagedToken and by
     * rechargeRecordList.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_PAGE = "page";
    private static final String KEY_SIZE = "size";

    /**
     * Endpoint paths, each paired with a host inside its factory; one path can be reached from
     * more than one method, as login/one_login, oauth/qq and sms/send are.
     */
    private static final String METHOD_LOGIN = "login";
    private static final String METHOD_LOGIN_REFRESH = "login/refresh_token";
    private static final String METHOD_LOGIN_SMS = "login/sms";
    private static final String METHOD_LOGIN_AUTH_CODE = "login/auth_code";
    private static final String METHOD_LOGIN_ONE_PASS = "login/one_pass";
    private static final String METHOD_LOGIN_ONE_LOGIN = "login/one_login";
    private static final String METHOD_LOGIN_SELECT_KEY = "login/select_key";
    private static final String METHOD_LOGIN_CN_AUTH_SESSION = "login/cn_auth_session";
    private static final String METHOD_LOGIN_CN_AUTH = "login/cn_auth";
    private static final String METHOD_LOGIN_QQ = "oauth/qq";
    private static final String METHOD_LOGIN_WEIXIN = "oauth/weixin";
    private static final String METHOD_LOGIN_WEIBO = "oauth/weibo";
    private static final String METHOD_LOGIN_XIAOMI = "oauth/xiaomi";
    private static final String METHOD_WEIXIN_ACCESS_TOKEN = "oauth/weixin_access_token";
    private static final String METHOD_GEETEST_INFO = "geetest/info";
    private static final String METHOD_SMS_SEND = "sms/send";
    private static final String METHOD_SMS_SEND_VERIFY = "sms/send_verify";
    private static final String METHOD_VALID_UNAME = "user/valid_uname";
    private static final String METHOD_USER_INFO = "user/info";
    private static final String METHOD_USER_ARCHIVE = "user/archive";
    private static final String METHOD_ACCOUNT_INFO = "user/account";
    private static final String METHOD_EDIT = "user/edit";
    private static final String METHOD_CHECK_RENAME = "user/check_rename";
    private static final String METHOD_RENAMING = "user/renaming";
    private static final String METHOD_PASSWORD_SET = "user/set_password";
    private static final String METHOD_PASSWORD_MODIFY = "user/modify_password";
    private static final String METHOD_PASSWORD_FIND = "user/find_password";
    private static final String METHOD_BIND_USER_NAME = "user/bind_uname";
    private static final String METHOD_BIND_EMAIL = "user/bind_email";
    private static final String METHOD_CHECK_EMAIL = "user/check_email";
    private static final String METHOD_MOBILE_CHECK = "mobile/check";
    private static final String METHOD_MOBILE_AVAILABLE = "mobile/available";
    private static final String METHOD_MOBILE_REGISTERED = "mobile/registered";
    private static final String METHOD_MOBILE_BIND = "mobile/bind";
    private static final String METHOD_MOBILE_VERIFY = "mobile/verify";
    private static final String METHOD_MOBILE_BIND_STATUS = "mobile/bind_status";
    private static final String METHOD_MOBILE_AUTH = "mobile/auth";
    private static final String METHOD_FAV_STAR_LIST = "user/following";
    private static final String METHOD_FAV_STAR_ADD = "user/follow";
    private static final String METHOD_FAV_STAR_DEL = "user/unfollow";
    private static final String METHOD_MANAGE_STARS = "user/manage_stars";
    private static final String METHOD_MANAGE_STAR_REMOVE = "user/manage_star_remove";
    private static final String METHOD_GUARD_STARS = "user/guard_stars";
    private static final String METHOD_FAMILY_COST = "user/family_cost";
    private static final String METHOD_GAME_STAGE = "user/game_stage_props";
    private static final String METHOD_GAME_PERMISSION = "user/game_permission";
    private static final String METHOD_RECHARGE_RECORDS = "user/recharge_records";
    private static final String METHOD_GIFT_LOG_RECEIVE = "user/receive_gift_log";
    private static final String METHOD_GIFT_LOG_STAR_RECEIVE = "user/star_receive_gift_log";
    private static final String METHOD_GIFT_LOG_SEND = "user/send_gift_log";
    private static final String METHOD_BADGES = "medal/list";
    private static final String METHOD_USER_BADGES = "medal/user";
    private static final String METHOD_PRIVILEGE_LIST = "user/privileges";
    private static final String METHOD_PRIVILEGE_INFO = "user/privilege_info";
    private static final String METHOD_CUTE_NUM = "user/cute_num";
    private static final String METHOD_PUSH_CID = "user/push_cid";
    private static final String METHOD_LOCATION = "user/location";
    private static final String METHOD_SHARE_RECORD = "user/share_room";
    private static final String METHOD_FORCE_KISS = "privilege/force_kiss";
    private static final String METHOD_FORCE_KISS_COUNT = "privilege/force_kiss_count";
    private static final String METHOD_SHUTUP_ROOM = "privilege/shutup_room";
    private static final String METHOD_SHUTUP_ROOM_COUNT = "privilege/shutup_room_count";
    private static final String METHOD_VIP_HIDING = "user/vip_hiding";
    private static final String METHOD_WHISPER = "user/whisper";
    private static final String METHOD_HORN = "user/horn";
    private static final String METHOD_STAR_LIVE_NOTICE = "user/star_live_notice";
    private static final String METHOD_STAR_LIVE_NOTICE_SWITCH = "user/star_live_notice_switch";
    private static final String METHOD_PHOTO_UPLOAD = "photo/upload";
    private static final String METHOD_PHOTO_DELETE = "photo/delete";
    private static final String METHOD_PHOTO_PRAISE = "photo/praise";
    private static final String METHOD_EXCHANGE_COIN = "star/exchange_coin";
    private static final String METHOD_DRAW_CASH = "star/draw_cash";
    private static final String METHOD_CASH_RECORD = "star/cash_record";
    private static final String METHOD_CASH_APPLY_RECORD = "star/cash_apply_record";
    private static final String METHOD_EXCHANGE_RECORD = "star/exchange_record";
    private static final String METHOD_APPLY_STATUS = "star/apply_status";
    private static final String METHOD_APPLY_STAR = "star/apply";
    private static final String METHOD_AGENTS = "star/agents";
    private static final String METHOD_CHECK_ID_CARD = "star/check_id_card";
    private static final String METHOD_CHECK_ID_CARD_NUM = "star/check_id_card_num";
    private static final String METHOD_SMS_STAR_VERIFY = "star/sms_verify";
    private static final String METHOD_BROKER_STARS = "broker/stars";
    private static final String METHOD_BROKER_STARS_TOTAL = "broker/stars_total";
    private static final String METHOD_FIRST_CHARGE = "pay/first_charge";
    private static final String METHOD_GRAB_SOFA = "sofa/grab";

    /**
     * Private so the class is only a holder of static factories.
     */
    private UserSystemAPI() {
    }

    // ---- sign-in ----

    /** Signs in with a refresh token for a fresh access token. */
    public static Request<AccessTokenResult> login(String refreshToken) {
        // Delegates to refreshToken, so this one-argument overload never touches the login path;
        // it posts the refresh token to login/refresh_token.
        return refreshToken(refreshToken);
    }

    public static Request<AccessTokenResult> refreshToken(String refreshToken) {
        // Only refresh_token is sent, without the general environment parameters that the password
        // and third-party sign-ins append.
        return new PostMethodRequest<>(AccessTokenResult.class, APIConfig.getUserAPIHost(), METHOD_LOGIN_REFRESH)
                .addArgument("refresh_token", refreshToken);
    }

    /**
     * Plain password sign-in; loginRequest supplies uname, password, referrer and the environment
     * parameters.
     */
    public static Request<AccessTokenResult> login(String userName, String password, String referrer) {
        return loginRequest(METHOD_LOGIN, userName, password, referrer);
    }

    /**
     * The fourth argument seqId fills loginRequest's referrer slot, so it goes out under the key
     * referrer rather than event_seq_id.
     */
    public static Request<AccessTokenResult> login(String userName, String password, Map<String, Object> params, String seqId) {
        Request<AccessTokenResult> request = loginRequest(METHOD_LOGIN, userName, password, seqId);
        // A null map adds nothing; a non-null one is added after the environment parameters that
        // loginRequest appended.
        if (params != null) {
            request.addArguments(params);
        }
        return request;
    }

    public static Request<AccessTokenResult> login(String userName, String password, SerializableMap params, String seqId) {
        // Unwraps the SerializableMap and reuses the Map overload; a null wrapper becomes a null
        // map, which that overload skips.
        return login(userName, password, params == null ? null : params.getMap(), seqId);
    }

    public static Request<AccessTokenResult> login(String userName, String password, String challenge, String validate, String seqId) {
        // The Geetest challenge and validate strings ride along with the ordinary password fields,
        // and seqId is again sent as referrer.
        return loginRequest(METHOD_LOGIN, userName, password, seqId)
                .addArgument("geetest_challenge", challenge)
                .addArgument("geetest_validate", validate);
    }

    public static Request<AccessTokenResult> loginWithGeetest(String userName, String password, Map<String, Object> params, String referrer) {
        // Adds no Geetest fields of its own: whatever params holds is added as it is. referrer is
        // passed into the seqId slot, which loginRequest sends as referrer, so referrer "x" still
        // arrives as referrer=x.
        return login(userName, password, params, referrer);
    }

    public static Request<AccessTokenResult> loginWithAuthCode(String userName, String password, String code, String codeToken, String referrer) {
        // Uses login/auth_code instead of login, adding the code under auth_code and its token
        // under auth_code_token to the password fields.
        return loginRequest(METHOD_LOGIN_AUTH_CODE, userName, password, referrer)
                .addArgument("auth_code", code)
                .addArgument("auth_code_token", codeToken);
    }

    /** Sign-in by phone and SMS code; isReg asks to register the number when it is new. */
    public static Request<AccessTokenResult> doQuickLogin(String mobile, Boolean isReg, String smsCode, String extra1, String extra2, String seqId) {
        // Boolean.TRUE.equals turns both null and false into is_reg 0, so a null isReg does not
        // throw on unboxing; extra1 is sent as token, extra2 as source and seqId as event_seq_id.
        return new PostMethodRequest<>(AccessTokenResult.class, APIConfig.getUserAPIHost(), METHOD_LOGIN_SMS)
                .addArgument("mobile", mobile)
                .addArgument("is_reg", Boolean.TRUE.equals(isReg) ? 1 : 0)
                .addArgument("sms_code", smsCode)
                .addArgument("token", extra1)
                .addArgument("source", extra2)
                .addArgument("event_seq_id", seqId)
                .addArguments(EnvironmentUtils.GeneralParameters.parameters());
    }

    /** Sign-in with a carrier's one-tap token. */
    public static Request<AccessTokenResult> doQuickLogin(String accessToken, String source, String authCode, String seqId) {
        // Shares login/one_login with oneLogin but sends token, source, auth_code and
        // event_seq_id; oneLogin sends process_id and referrer in place of source and
        // event_seq_id.
        return new PostMethodRequest<>(AccessTokenResult.class, APIConfig.getUserAPIHost(), METHOD_LOGIN_ONE_LOGIN)
                .addArgument("token", accessToken)
                .addArgument("source", source)
                .addArgument("auth_code", authCode)
                .addArgument("event_seq_id", seqId)
                .addArguments(EnvironmentUtils.GeneralParameters.parameters());
    }

    /**
     * Same path as the four-argument doQuickLogin with a different field set, so which factory a
     * caller picks decides whether process_id or source reaches the server.
     */
    public static Request<AccessTokenResult> oneLogin(String processId, String token, String authCode, String referrer) {
        return new PostMethodRequest<>(AccessTokenResult.class, APIConfig.getUserAPIHost(), METHOD_LOGIN_ONE_LOGIN)
                .addArgument("process_id", processId)
                .addArgument("token", token)
                .addArgument("auth_code", authCode)
                .addArgument("referrer", referrer)
                .addArguments(EnvironmentUtils.GeneralParameters.parameters());
    }

    public static Request<AccessTokenResult> onePassLogin(String mobile, Boolean needCheckCaptcha, String captcha, String token, String processId, String referrer) {
        // A null or false needCheckCaptcha gives check_captcha 0 and true gives 1; the captcha
        // string is sent in both cases.
        return new PostMethodRequest<>(AccessTokenResult.class, APIConfig.getUserAPIHost(), METHOD_LOGIN_ONE_PASS)
                .addArgument("mobile", mobile)
                .addArgument("check_captcha", Boolean.TRUE.equals(needCheckCaptcha) ? 1 : 0)
                .addArgument("captcha", captcha)
                .addArgument("token", token)
                .addArgument("process_id", processId)
                .addArgument("referrer", referrer)
                .addArguments(EnvironmentUtils.GeneralParameters.parameters());
    }

    public static Request<AccessTokenResult> getSelectKeyLoginToken(Long userId, String selectKey, String timeStamp, String accessId) {
        // Posts the user id as uid with the key, timestamp and access id; unlike the other
        // sign-ins here it appends no environment parameters.
        return new PostMethodRequest<>(AccessTokenResult.class, APIConfig.getUserAPIHost(), METHOD_LOGIN_SELECT_KEY)
                .addArgument("uid", userId)
                .addArgument("select_key", selectKey)
                .addArgument("timestamp", timeStamp)
                .addArgument("access_id", accessId);
    }

    public static Request<WangshenLoginSessionResult> requestCNAuthLoginSession(String mode) {
        // The only GET among the sign-in calls; mode is its sole argument.
        return new GetMethodRequest<>(WangshenLoginSessionResult.class, APIConfig.getUserAPIHost(), METHOD_LOGIN_CN_AUTH_SESSION)
                .addArgument("mode", mode);
    }

    public static Request<AccessTokenResult> requestCNAuthToken(String userId, String token, String appId, String mobile, String ticket,
                                                                String seqId, String promoterId, String promoterUserId) {
        // All eight values are strings sent under snake_case keys, seqId as event_seq_id, followed
        // by the environment parameters.
        return new PostMethodRequest<>(AccessTokenResult.class, APIConfig.getUserAPIHost(), METHOD_LOGIN_CN_AUTH)
                .addArgument("user_id", userId)
                .addArgument("token", token)
                .addArgument("app_id", appId)
                .addArgument("mobile", mobile)
                .addArgument("ticket", ticket)
                .addArgument("event_seq_id", seqId)
                .addArgument("promoter_id", promoterId)
                .addArgument("promoter_user_id", promoterUserId)
                .addArguments(EnvironmentUtils.GeneralParameters.parameters());
    }

    public static Request<AccessTokenResult> qqLogin(String openId, String accessToken, String referrer, String sms, String smsToken) {
        // oauthRequest sends the platform's open id as openid and the platform's token under
        // access_token; sms and sms_token are then added on top.
        return oauthRequest(METHOD_LOGIN_QQ, openId, accessToken, referrer).addArgument("sms", sms).addArgument("sms_token", smsToken);
    }

    public static Request<AccessTokenResult> weixinLogin(String openId, String accessToken, String referrer, String sms, String smsToken) {
        return oauthRequest(METHOD_LOGIN_WEIXIN, openId, accessToken, referrer).addArgument("sms", sms).addArgument("sms_token", smsToken);
    }

    public static Request<AccessTokenResult> sinaWeiboLogin(String uid, String accessToken, String referrer, String sms, String smsToken) {
        // Weibo and Xiaomi take a uid where QQ and WeChat take an openId, but oauthRequest sends
        // each of them under the key openid.
        return oauthRequest(METHOD_LOGIN_WEIBO, uid, accessToken, referrer).addArgument("sms", sms).addArgument("sms_token", smsToken);
    }

    public static Request<AccessTokenResult> xiaomiLogin(String uid, String accessToken, String referrer, String sms, String smsToken) {
        return oauthRequest(METHOD_LOGIN_XIAOMI, uid, accessToken, referrer).addArgument("sms", sms).addArgument("sms_token", smsToken);
    }

    public static Request<AccessTokenResult> getQQUserAccessToken(String openId, String accessToken, String seqId, String promoterId, String promoterUserId) {
        // seqId occupies oauthRequest's referrer slot, so it is sent as referrer; promoter_id and
        // promoter_user_id follow.
        return oauthRequest(METHOD_LOGIN_QQ, openId, accessToken, seqId).addArgument("promoter_id", promoterId).addArgument("promoter_user_id", promoterUserId);
    }

    public static Request<AccessTokenResult> getWXUserAccessToken(String openId, String accessToken, String seqId, String promoterId, String promoterUserId) {
        return oauthRequest(METHOD_LOGIN_WEIXIN, openId, accessToken, seqId).addArgument("promoter_id", promoterId).addArgument("promoter_user_id", promoterUserId);
    }

    public static Request<AccessTokenResult> getSinaWeiboUserAccessToken(String uid, String accessToken, String seqId, String refreshToken, String promoterId) {
        // The Weibo and Xiaomi token variants send refresh_token and promoter_id but no
        // promoter_user_id, unlike the QQ and WeChat ones.
        return oauthRequest(METHOD_LOGIN_WEIBO, uid, accessToken, seqId).addArgument("refresh_token", refreshToken).addArgument("promoter_id", promoterId);
    }

    public static Request<AccessTokenResult> getXiaoMiUserAccessToken(String uid, String accessToken, String seqId, String refreshToken, String promoterId) {
        return oauthRequest(METHOD_LOGIN_XIAOMI, uid, accessToken, seqId).addArgument("refresh_token", refreshToken).addArgument("promoter_id", promoterId);
    }

    public static Request<WXAccessTokenResult> getWeixinAccessToken(String authCode, String subAuthCode, String redirectUri) {
        // Both WeChat token exchanges hit oauth/weixin_access_token on the user host; this one
        // sends code, sub_code and redirect_uri as query arguments.
        return new GetMethodRequest<>(WXAccessTokenResult.class, APIConfig.getUserAPIHost(), METHOD_WEIXIN_ACCESS_TOKEN)
                .addArgument("code", authCode)
                .addArgument("sub_code", subAuthCode)
                .addArgument("redirect_uri", redirectUri);
    }

    public static Request<WXAccessTokenResult> requestWXAccessToken(String appId, String secret, String code) {
        // grant_type is fixed to authorization_code; appId, secret and code come from the caller
        // and travel as query arguments of a GET.
        return new GetMethodRequest<>(WXAccessTokenResult.class, APIConfig.getUserAPIHost(), METHOD_WEIXIN_ACCESS_TOKEN)
                .addArgument("appid", appId)
                .addArgument("secret", secret)
                .addArgument("code", code)
                .addArgument("grant_type", "authorization_code");
    }

    public static Request<GeeTestInfoResult> geeTestInfo() {
        // Argument-free GET on the user host; requestGeeTestInfo asks the same path on the API
        // host with a token and a star id.
        return new GetMethodRequest<>(GeeTestInfoResult.class, APIConfig.getUserAPIHost(), METHOD_GEETEST_INFO);
    }

    public static Request<GeeTestInfoResult> requestGeeTestInfo(String accessToken, long starId) {
        return new GetMethodRequest<>(GeeTestInfoResult.class, APIConfig.getAPIHost(), METHOD_GEETEST_INFO)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("star_id", starId);
    }

    public static Request<ValidUnameResult> requestValidUname(String userName) {
        // Sends only uname; the answer is read as the request library's ValidUnameResult.
        return new GetMethodRequest<>(ValidUnameResult.class, APIConfig.getUserAPIHost(), METHOD_VALID_UNAME)
                .addArgument("uname", userName);
    }

    // ---- SMS and phone ----

    public static Request<SmsCodeResult> requestSmsCode(boolean isChina, String mobile, SmsCodeType type, Map<String, Object> params) {
        // Passes straight to the boolean sendSmsCode overload, which turns isChina into a prefix.
        return sendSmsCode(isChina, mobile, type, params);
    }

    public static Request<SmsCodeResult> sendSmsCode(boolean isChina, String mobile, SmsCodeType type, Map<String, Object> params) {
        // isChina true becomes prefix "+86" and false becomes an empty prefix before the
        // four-argument overload builds the request.
        return sendSmsCode(type, isChina ? "+86" : "", mobile, params);
    }

    /** prefix is the country calling code; "+86" or an empty one counts as a domestic number. */
    public static Request<SmsCodeResult> sendSmsCode(SmsCodeType type, String prefix, String mobile, Map<String, Object> params) {
        // A null type falls back to SmsCodeType.LOGIN's value, so sendSmsCode(null, "+86", m,
        // null) posts mobile m, prefix +86 and the LOGIN type.
        Request<SmsCodeResult> request = new PostMethodRequest<>(SmsCodeResult.class, APIConfig.getUserAPIHost(), METHOD_SMS_SEND)
                .addArgument("mobile", mobile)
                .addArgument("prefix", prefix)
                .addArgument("type", type == null ? SmsCodeType.LOGIN.getValue() : type.getValue());
        // Caller extras are optional and are added after mobile, prefix and type.
        if (params != null) {
            request.addArguments(params);
        }
        return request;
    }

    public static Request<SmsCodeResult> sendVerifySmsCode(boolean isChina, String mobile, SmsCodeType type, Map<String, Object> params) {
        // Goes to sms/send exactly as sendSmsCode does; only the two-argument overload below
        // reaches sms/send_verify.
        return sendSmsCode(isChina, mobile, type, params);
    }

    /** Asks for the numbers bound to this phone; answers with the account numbers found. */
    public static Request<MmNoResult> sendVerifySmsCode(String mobile, String prefix) {
        // Read as an MmNoResult rather than an SmsCodeResult, and the prefix is passed as given
        // with no isChina mapping.
        return new PostMethodRequest<>(MmNoResult.class, APIConfig.getUserAPIHost(), METHOD_SMS_SEND_VERIFY)
                .addArgument("mobile", mobile)
                .addArgument("prefix", prefix);
    }

    public static Request<SmsCodeResult> requestSmsVerifyCode(String mobile, String prefix) {
        // Star-side variant: the API host with path star/sms_verify, read as an SmsCodeResult.
        return new PostMethodRequest<>(SmsCodeResult.class, APIConfig.getAPIHost(), METHOD_SMS_STAR_VERIFY)
                .addArgument("mobile", mobile)
                .addArgument("prefix", prefix);
    }

    public static Request<BaseResult> checkMobile(String mobile) {
        // GET with only the mobile; the BaseResult answer carries the outcome.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_MOBILE_CHECK).addArgument("mobile", mobile);
    }

    public static Request<BaseResult> checkPhoneNumValid(String mobile) {
        // Alias that returns checkMobile's request unchanged.
        return checkMobile(mobile);
    }

    public static Request<BaseResult> checkMobileAvailable(String mobile) {
        // checkMobileAvailable and checkMobileRegistered use separate paths with the same single
        // mobile argument.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_MOBILE_AVAILABLE).addArgument("mobile", mobile);
    }

    public static Request<BaseResult> checkMobileRegistered(String mobile) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_MOBILE_REGISTERED).addArgument("mobile", mobile);
    }

    public static Request<BaseResult> bindMobile(String accessToken, String mobile) {
        // Binds without an SMS code and is read as a BaseResult, while the four-argument
        // bindMobile goes through mobileRequest and is read as a BindNumberGiftResult.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_MOBILE_BIND)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("mobile", mobile);
    }

    public static Request<BindNumberGiftResult> bindMobile(String accessToken, boolean isChina, String mobile, String smsCode) {
        // Same path as the two-argument overload but adds is_china and sms_code through
        // mobileRequest.
        return mobileRequest(METHOD_MOBILE_BIND, accessToken, isChina, mobile, smsCode);
    }

    public static Request<BindNumberGiftResult> verifyMobile(String accessToken, boolean isChina, String mobile, String smsCode) {
        // Differs from the four-argument bindMobile only in its path, mobile/verify.
        return mobileRequest(METHOD_MOBILE_VERIFY, accessToken, isChina, mobile, smsCode);
    }

    public static Request<MobileBindStatusResult> getMobileBindStatus(String accessToken) {
        return new GetMethodRequest<>(MobileBindStatusResult.class, APIConfig.getUserAPIHost(), METHOD_MOBILE_BIND_STATUS)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<MobileBindStatusResult> mobileBindInfo(String accessToken) {
        // Alias that returns getMobileBindStatus's request unchanged.
        return getMobileBindStatus(accessToken);
    }

    public static Request<BaseResult> requestMobileAuth(String accessToken, long starId, String authId, Map<String, Object> params) {
        // Goes to the API host, unlike the other mobile calls; star_id and auth_id come first and
        // the optional params after.
        Request<BaseResult> request = new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_MOBILE_AUTH)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("star_id", starId)
                .addArgument("auth_id", authId);
        if (params != null) {
            request.addArguments(params);
        }
        return request;
    }

    // ---- account ----

    public static Request<UserInfoResult> userInfo(String accessToken) {
        // The caller's own info, fetched from the user host by token; userArchiveInfo fetches any
        // user's archive from the API host by id.
        return new GetMethodRequest<>(UserInfoResult.class, APIConfig.getUserAPIHost(), METHOD_USER_INFO)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<UserInfoResult> getUserInfo(String accessToken) {
        return userInfo(accessToken);
    }

    public static Request<UserArchiveResult> userArchiveInfo(long userId) {
        // The user id is put into the URL by addUrlArgument rather than into the query, and no
        // token is sent.
        return new GetMethodRequest<>(UserArchiveResult.class, APIConfig.getAPIHost(), METHOD_USER_ARCHIVE).addUrlArgument(userId);
    }

    public static Request<UserArchiveResult> getUserArchive(long userId) {
        // getUserArchive and requestUserArchive are both aliases of userArchiveInfo.
        return userArchiveInfo(userId);
    }

    public static Request<UserArchiveResult> requestUserArchive(long userId) {
        return userArchiveInfo(userId);
    }

    public static Request<AccountInfoResult> getAccountInfo(String accessToken) {
        return new GetMethodRequest<>(AccountInfoResult.class, APIConfig.getUserAPIHost(), METHOD_ACCOUNT_INFO)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<UserEditResult> modifyNickName(String accessToken, String nickName) {
        // Every one-field edit goes through editRequest, which names the field twice, in the URL
        // and as the form key; here that is nick_name in both places.
        return editRequest(UserEditResult.class, accessToken, "nick_name", nickName);
    }

    public static Request<UserEditResult> modifyPic(String accessToken, String picUrl) {
        // The picture is sent as a URL string under pic, not as file data.
        return editRequest(UserEditResult.class, accessToken, "pic", picUrl);
    }

    public static Request<BaseResult> modifyGender(String accessToken, Integer gender) {
        // gender is a boxed Integer, so a null value reaches addArgument as null instead of
        // failing on unboxing; constellation below is handled the same way.
        return editRequest(BaseResult.class, accessToken, "sex", gender);
    }

    public static Request<BaseResult> modifyCity(String accessToken, String city) {
        return editRequest(BaseResult.class, accessToken, "location", city);
    }

    public static Request<BaseResult> modifyConstellation(String accessToken, Integer constellation) {
        return editRequest(BaseResult.class, accessToken, "constellation", constellation);
    }

    public static Request<BaseResult> modifyEnterRoomName(String accessToken, String message, Integer bgId) {
        // The URL part and the first form key are enter_room_msg, and enter_room_bg is chained on
        // after it.
        return editRequest(BaseResult.class, accessToken, "enter_room_msg", message).addArgument("enter_room_bg", bgId);
    }

    public static Request<BaseResult> modifyBirthday(long millis) {
        // Takes no token parameter: UserUtilsToken.get() reads the signed-in user's token at the
        // moment the request is built.
        return editRequest(BaseResult.class, UserUtilsToken.get(), "birthday", millis);
    }

    public static Request<BaseResult> modifyDesc(String desc) {
        // Same pattern as modifyBirthday: the token is read at build time and the desc field names
        // both the URL part and the form key.
        return editRequest(BaseResult.class, UserUtilsToken.get(), "desc", desc);
    }

    public static Request<BaseResult> modifyAudio(String url, long duration) {
        // audio is the edited field and audio_duration is chained on; the duration is passed in
        // whatever unit the caller uses, with no conversion.
        return editRequest(BaseResult.class, UserUtilsToken.get(), "audio", url).addArgument("audio_duration", duration);
    }

    public static Request<CheckRenameResult> checkRename(String accessToken) {
        // check_rename and renaming are distinct paths with different result types,
        // CheckRenameResult here and RenameInfo below.
        return new GetMethodRequest<>(CheckRenameResult.class, APIConfig.getUserAPIHost(), METHOD_CHECK_RENAME)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<RenameInfo> checkRenaming(String accessToken) {
        return new GetMethodRequest<>(RenameInfo.class, APIConfig.getUserAPIHost(), METHOD_RENAMING)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<BaseResult> setPassword(String userId, String oldPassword, String newPassword) {
        // Identifies the user by user_id rather than by token; modifyPassword below makes the same
        // kind of change with a token.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_PASSWORD_SET)
                .addArgument("user_id", userId)
                .addArgument("old_password", oldPassword)
                .addArgument("password", newPassword);
    }

    public static Request<BaseResult> modifyPassword(String accessToken, String oldPassword, String newPassword) {
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_PASSWORD_MODIFY)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("old_password", oldPassword)
                .addArgument("password", newPassword);
    }

    public static Request<BaseResult> findPassword(String mobile, boolean isChina, String smsCode, String password) {
        // No token is sent: the user is named by mobile plus SMS code, isChina goes as is_china 1
        // or 0, and no old password is sent.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_PASSWORD_FIND)
                .addArgument("mobile", mobile)
                .addArgument("is_china", isChina ? 1 : 0)
                .addArgument("sms_code", smsCode)
                .addArgument("password", password);
    }

    public static Request<BaseResult> bindUserName(String accessToken, String userName, String password) {
        // Attaches a user name and password to the account behind the token.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_BIND_USER_NAME)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("uname", userName)
                .addArgument("password", password);
    }

    public static Request<BaseResult> bindEmail(String accessToken, String email) {
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_BIND_EMAIL)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("email", email);
    }

    public static Request<BaseResult> checkEmail(String email) {
        // GET with only the email; checkEmailValid is an alias of it.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getUserAPIHost(), METHOD_CHECK_EMAIL).addArgument("email", email);
    }

    public static Request<BaseResult> checkEmailValid(String email) {
        return checkEmail(email);
    }

    public static Request<BaseResult> setVipHidingState(String accessToken, boolean hiding) {
        // hiding true sends 1 and false sends 0.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_VIP_HIDING)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("hiding", hiding ? 1 : 0);
    }

    public static Request<BaseResult> requestSetCuteNum(String accessToken, Long cuteNum) {
        // cuteNum is a boxed Long, so a null is passed through to addArgument unchanged.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_CUTE_NUM)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("cute_num", cuteNum);
    }

    public static Request<BaseResult> setCuteNum(String accessToken, Long cuteNum) {
        return requestSetCuteNum(accessToken, cuteNum);
    }

    public static Request<BaseResult> requestSendPushCID(String accessToken, String clientId, int platform) {
        // Sends the push client id as cid, with the platform int as given.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_PUSH_CID)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("cid", clientId)
                .addArgument("platform", platform);
    }

    public static Request<BaseResult> sendPushClientId(String accessToken, String clientId, int platform) {
        return requestSendPushCID(accessToken, clientId, platform);
    }

    public static Request<BaseResult> uploadUserLocation(String accessToken, double longitude, double latitude, String address) {
        // Longitude comes before latitude; both doubles go out with the free-form address.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_LOCATION)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("longitude", longitude)
                .addArgument("latitude", latitude)
                .addArgument("address", address);
    }

    public static Request<BaseResult> reportLocation(String accessToken, double longitude, double latitude, String address) {
        return uploadUserLocation(accessToken, longitude, latitude, address);
    }

    // ---- following, managed and guarded stars ----

    public static Request<FavStarListResult> favoriteStar(String accessToken) {
        // Followed stars of the caller, fetched from the API host by token.
        return new GetMethodRequest<>(FavStarListResult.class, APIConfig.getAPIHost(), METHOD_FAV_STAR_LIST)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<FavStarListResult> getFavStarList(String accessToken) {
        return favoriteStar(accessToken);
    }

    public static Request<BaseResult> addFavoriteStar(String accessToken, Long starId) {
        // Follow and unfollow are separate POST paths with identical arguments; only the path
        // tells them apart.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_FAV_STAR_ADD)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("star_id", starId);
    }

    public static Request<BaseResult> addFollow(String accessToken, Long starId) {
        return addFavoriteStar(accessToken, starId);
    }

    public static Request<BaseResult> delFavoriteStar(String accessToken, Long starId) {
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_FAV_STAR_DEL)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("star_id", starId);
    }

    public static Request<BaseResult> delFollow(String accessToken, Long starId) {
        return delFavoriteStar(accessToken, starId);
    }

    public static Request<ManageStarResult> requestManageStarList(String accessToken) {
        // Stars the caller manages; requestRemoveManageStar below posts to a separate path with
        // the star id.
        return new GetMethodRequest<>(ManageStarResult.class, APIConfig.getAPIHost(), METHOD_MANAGE_STARS)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<ManageStarResult> getMyManageStarList(String accessToken) {
        return requestManageStarList(accessToken);
    }

    public static Request<BaseResult> requestRemoveManageStar(String accessToken, Long starId) {
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_MANAGE_STAR_REMOVE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("star_id", starId);
    }

    public static Request<BaseResult> removeManageStar(String accessToken, Long starId) {
        return requestRemoveManageStar(accessToken, starId);
    }

    public static Request<MyGuardStarListResult> getMyGuardStarList(String accessToken) {
        // Guarded stars of the caller, read as a MyGuardStarListResult; getMyGuardRooms is an
        // alias.
        return new GetMethodRequest<>(MyGuardStarListResult.class, APIConfig.getAPIHost(), METHOD_GUARD_STARS)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<MyGuardStarListResult> getMyGuardRooms(String accessToken) {
        return getMyGuardStarList(accessToken);
    }

    public static Request<FamilyCostInfoResult> requestFamilyCostInfo(String accessToken) {
        // Token-only GET on the API host, read as a FamilyCostInfoResult.
        return new GetMethodRequest<>(FamilyCostInfoResult.class, APIConfig.getAPIHost(), METHOD_FAMILY_COST)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<FamilyCostInfoResult> getFamilyCostInfo(String accessToken) {
        return requestFamilyCostInfo(accessToken);
    }

    public static Request<GameStageInfoResult> requestGameStagePropsInfo(String accessToken) {
        // Token-only GET on the API host, read as a GameStageInfoResult.
        return new GetMethodRequest<>(GameStageInfoResult.class, APIConfig.getAPIHost(), METHOD_GAME_STAGE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<GameStageInfoResult> getGameStageInfo(String accessToken) {
        return requestGameStagePropsInfo(accessToken);
    }

    public static Request<MobileBindStatusResult> requestGamePermission() {
        // Takes no arguments: the token comes from UserUtilsToken, and the answer is read as a
        // MobileBindStatusResult.
        return new GetMethodRequest<>(MobileBindStatusResult.class, APIConfig.getAPIHost(), METHOD_GAME_PERMISSION)
                .addArgument(KEY_ACCESS_TOKEN, UserUtilsToken.get());
    }

    // ---- records ----

    public static Request<RechargeRecordListResult> rechargeRecordList(String accessToken, Integer page, Integer size) {
        // Builds the paged GET itself rather than calling pagedToken, whose int parameters would
        // throw on unboxing if page or size were a null Integer.
        return new GetMethodRequest<>(RechargeRecordListResult.class, APIConfig.getAPIHost(), METHOD_RECHARGE_RECORDS)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size);
    }

    public static Request<RechargeRecordListResult> getRechargeRecords(String accessToken, Integer page, Integer size) {
        return rechargeRecordList(accessToken, page, size);
    }

    public static Request<ReceiveSendGiftRecordResult> receiveGiftLog(String accessToken, int page, int size) {
        // pagedToken supplies the token, page and size; this and receiveStarGiftLog differ only in
        // path.
        return pagedToken(ReceiveSendGiftRecordResult.class, METHOD_GIFT_LOG_RECEIVE, accessToken, page, size);
    }

    public static Request<ReceiveSendGiftRecordResult> receiveStarGiftLog(String accessToken, int page, int size) {
        return pagedToken(ReceiveSendGiftRecordResult.class, METHOD_GIFT_LOG_STAR_RECEIVE, accessToken, page, size);
    }

    /** latestTime 0 asks for the newest page; otherwise records older than it. */
    public static Request<ReceiveSendGiftRecordResult> requestSendGiftRecordList(String accessToken, int page, int size, long latestTime) {
        // latest_time is added after the paging pair, so page 2, size 20 and latestTime 0 send
        // page=2, size=20 and latest_time=0.
        return pagedToken(ReceiveSendGiftRecordResult.class, METHOD_GIFT_LOG_SEND, accessToken, page, size)
                .addArgument("latest_time", latestTime);
    }

    public static Request<CashRecordResult> requestCashRecord(String accessToken, int page, int size) {
        // The cash, cash-apply and exchange record lists are all read as CashRecordResult and
        // differ only in path.
        return pagedToken(CashRecordResult.class, METHOD_CASH_RECORD, accessToken, page, size);
    }

    public static Request<CashRecordResult> requestCashApplyRecord(String accessToken, int page, int size) {
        return pagedToken(CashRecordResult.class, METHOD_CASH_APPLY_RECORD, accessToken, page, size);
    }

    public static Request<CashRecordResult> requestExchangeRecord(String accessToken, int page, int size) {
        return pagedToken(CashRecordResult.class, METHOD_EXCHANGE_RECORD, accessToken, page, size);
    }

    // ---- badges and privileges ----

    public static Request<BadgeResult> requestMedalsList() {
        // Badge catalogue: a GET with no token and no arguments.
        return new GetMethodRequest<>(BadgeResult.class, APIConfig.getAPIHost(), METHOD_BADGES);
    }

    public static Request<BadgeResult> getBadgeList() {
        return requestMedalsList();
    }

    public static Request<UserBadgeResult> requestUserBadges(long userId) {
        // The user id goes into the URL, as in userArchiveInfo, with no token.
        return new GetMethodRequest<>(UserBadgeResult.class, APIConfig.getAPIHost(), METHOD_USER_BADGES).addUrlArgument(userId);
    }

    public static Request<UserBadgeResult> requestBadge(long userId) {
        return requestUserBadges(userId);
    }

    public static Request<MyPrerogativeResult> requestPrivilegeList(String accessToken) {
        // The caller's privilege list and privilege info are separate token-only GETs with
        // different result types.
        return new GetMethodRequest<>(MyPrerogativeResult.class, APIConfig.getAPIHost(), METHOD_PRIVILEGE_LIST)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<PrivilegeInfoResult> requestPrivilegeInfo(String accessToken) {
        return new GetMethodRequest<>(PrivilegeInfoResult.class, APIConfig.getAPIHost(), METHOD_PRIVILEGE_INFO)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<ForceKissCountResult> requestForceKiss(long roomId, String accessToken) {
        // POST for a room, read as the same ForceKissCountResult type that the count query below
        // returns.
        return new PostMethodRequest<>(ForceKissCountResult.class, APIConfig.getAPIHost(), METHOD_FORCE_KISS)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("room_id", roomId);
    }

    public static Request<ForceKissCountResult> requestForceKissCount(String accessToken) {
        return new GetMethodRequest<>(ForceKissCountResult.class, APIConfig.getAPIHost(), METHOD_FORCE_KISS_COUNT)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<ForceKissCountResult> forceKissCount(String accessToken) {
        return requestForceKissCount(accessToken);
    }

    public static Request<BaseResult> requestShutupRoom(String accessToken, long roomId) {
        // Posts the room id with the token; shutupRoomCount below reads the related count with a
        // GET.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_SHUTUP_ROOM)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("room_id", roomId);
    }

    public static Request<BaseResult> shutupRoom(String accessToken, long roomId) {
        return requestShutupRoom(accessToken, roomId);
    }

    public static Request<ShutupRoomCountResult> shutupRoomCount(String accessToken) {
        return new GetMethodRequest<>(ShutupRoomCountResult.class, APIConfig.getAPIHost(), METHOD_SHUTUP_ROOM_COUNT)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<ShutupRoomCountResult> getShutupRoomCount(String accessToken) {
        return shutupRoomCount(accessToken);
    }

    // ---- chat, horn, notices ----

    public static Request<BaseResult> addWhisper(String accessToken, long toUserId, long roomId, String message) {
        // toUserId is sent under the short key to and the text under msg, together with the room
        // id.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_WHISPER)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("to", toUserId)
                .addArgument("room_id", roomId)
                .addArgument("msg", message);
    }

    public static Request<HornResult> getHornInfo(String accessToken) {
        // Token-only GET on the API host, read as a HornResult.
        return new GetMethodRequest<>(HornResult.class, APIConfig.getAPIHost(), METHOD_HORN)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<ShieldStarLiveNoticeResult> getShieldStarLiveNotice(String accessToken, long starId) {
        // Reads the setting for one star; switchStarLiveNotice changes it and is read as the same
        // result type.
        return new GetMethodRequest<>(ShieldStarLiveNoticeResult.class, APIConfig.getAPIHost(), METHOD_STAR_LIVE_NOTICE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("star_id", starId);
    }

    /** open true lets the star's going-live notices through again, false shields them. */
    public static Request<ShieldStarLiveNoticeResult> switchStarLiveNotice(String accessToken, long starId, boolean open) {
        // The boolean goes out as open=1 or open=0 beside the star id.
        return new PostMethodRequest<>(ShieldStarLiveNoticeResult.class, APIConfig.getAPIHost(), METHOD_STAR_LIVE_NOTICE_SWITCH)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("star_id", starId)
                .addArgument("open", open ? 1 : 0);
    }

    public static Request<BaseResult> requestStarRoomShareRecord(String accessToken, Long roomId, Integer type) {
        // roomId and type are boxed, so nulls pass through to addArgument unchanged;
        // shareStarRoomRecord is an alias.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_SHARE_RECORD)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("room_id", roomId)
                .addArgument("type", type);
    }

    public static Request<BaseResult> shareStarRoomRecord(String accessToken, Long roomId, Integer type) {
        return requestStarRoomShareRecord(accessToken, roomId, type);
    }

    public static Request<BaseResult> grabSofa(int seatIndex, String accessToken, long roomId, long coins) {
        // Token, room id and seat index are all URL arguments, appended in that order whatever the
        // parameter order, so seatIndex, first in the signature, comes last in the URL; only coin
        // is a form argument. Seat 2 in room 100 with 50 coins gives URL parts token, 100, 2 and
        // coin=50.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_GRAB_SOFA)
                .addUrlArgument(accessToken)
                .addUrlArgument(roomId)
                .addUrlArgument(seatIndex)
                .addArgument("coin", coins);
    }

    // ---- photos ----

    public static Request<BaseResult> uploadPhoto(String accessToken, String picUrl, String picName) {
        // The picture is sent by URL as pic_url, with its display name under name.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_PHOTO_UPLOAD)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("pic_url", picUrl)
                .addArgument("name", picName);
    }

    public static Request<BaseResult> deletePhoto(String accessToken, String name) {
        // Deletion names the photo by the same name key that uploadPhoto sends.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_PHOTO_DELETE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("name", name);
    }

    public static Request<BaseResult> praisePhoto(String accessToken, String shortUrl) {
        // Praise names the photo by short_url rather than by name.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_PHOTO_PRAISE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("short_url", shortUrl);
    }

    // ---- star: exchange, cash, applying ----

    public static Request<BaseResult> exchangeCoin(String accessToken, int count) {
        // Sends the count as an int with the token.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_EXCHANGE_COIN)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("count", count);
    }

    /** branchType -1 sends none. */
    public static Request<CashRecordResult> requestDrawCash(String accessToken, int amount, String bankCardId, boolean isAwardExchange, int branchType) {
        // Held in a local because branch_type is conditional; amount and bank_card_id are always
        // sent, and isAwardExchange becomes award 1 or 0.
        Request<CashRecordResult> request = new PostMethodRequest<>(CashRecordResult.class, APIConfig.getAPIHost(), METHOD_DRAW_CASH)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("amount", amount)
                .addArgument("bank_card_id", bankCardId)
                .addArgument("award", isAwardExchange ? 1 : 0);
        // Only -1 leaves the field out; 0 or any other value is sent as given, so branchType 3
        // adds branch_type=3.
        if (branchType != -1) {
            request.addArgument("branch_type", branchType);
        }
        return request;
    }

    public static Request<ApplyStatusResult> getApplyStatus(String accessToken) {
        // Token-only GET, read as an ApplyStatusResult.
        return new GetMethodRequest<>(ApplyStatusResult.class, APIConfig.getAPIHost(), METHOD_APPLY_STATUS)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<AgentResult> getAgentList() {
        // Agent list: a GET with no token and no arguments.
        return new GetMethodRequest<>(AgentResult.class, APIConfig.getAPIHost(), METHOD_AGENTS);
    }

    public static Request<BaseResult> applyStar(String accessToken, ApplyStarParam param) {
        // param must not be null, since toArguments() is called on it directly; all of its twenty
        // entries arrive in one addArguments call after the token.
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_APPLY_STAR)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArguments(param.toArguments());
    }

    /** side is "face" or "back"; path is where the picture was uploaded. */
    public static Request<CheckIDCardResult> checkIDCard(String accessToken, String side, String path) {
        // GET whose side and path name one uploaded side of the card; checkIdCardImage is an
        // alias.
        return new GetMethodRequest<>(CheckIDCardResult.class, APIConfig.getAPIHost(), METHOD_CHECK_ID_CARD)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("side", side)
                .addArgument("path", path);
    }

    public static Request<CheckIDCardResult> checkIdCardImage(String accessToken, String side, String path) {
        return checkIDCard(accessToken, side, path);
    }

    public static Request<BaseResult> checkIdCardNum(String accessToken, String idCard) {
        // Checks the card number as a string under id_card.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_CHECK_ID_CARD_NUM)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("id_card", idCard);
    }

    public static Request<BrokerStarsListResult> requestBrokerStars(String accessToken, int page, int size, String startTime,
                                                                    String endTime, String searchId, boolean isAgentManage) {
        // Paged through pagedToken, then the date range, search_id and agent 1 or 0 are added; the
        // times are strings passed on unparsed.
        return pagedToken(BrokerStarsListResult.class, METHOD_BROKER_STARS, accessToken, page, size)
                .addArgument("start_time", startTime)
                .addArgument("end_time", endTime)
                .addArgument("search_id", searchId)
                .addArgument("agent", isAgentManage ? 1 : 0);
    }

    public static Request<BrokerStarsTotalResult> requestBrokerStarsTotalInfo(String accessToken, String startTime, String endTime, boolean isAgentManage) {
        // Same date and agent filters as requestBrokerStars, without paging or a search id.
        return new GetMethodRequest<>(BrokerStarsTotalResult.class, APIConfig.getAPIHost(), METHOD_BROKER_STARS_TOTAL)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("start_time", startTime)
                .addArgument("end_time", endTime)
                .addArgument("agent", isAgentManage ? 1 : 0);
    }

    public static Request<FirstChargeResult> queryFirstCharge(String accessToken) {
        // Token-only GET on the API host, read as a FirstChargeResult.
        return new GetMethodRequest<>(FirstChargeResult.class, APIConfig.getAPIHost(), METHOD_FIRST_CHARGE)
                .addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    // ---- builders ----

    private static Request<AccessTokenResult> loginRequest(String method, String userName, String password, String referrer) {
        // Shared by the password-style sign-ins: the path chooses login or login/auth_code, the
        // environment parameters go after referrer, and callers chain their own fields after that.
        return new PostMethodRequest<>(AccessTokenResult.class, APIConfig.getUserAPIHost(), method)
                .addArgument("uname", userName)
                .addArgument("password", password)
                .addArgument("referrer", referrer)
                .addArguments(EnvironmentUtils.GeneralParameters.parameters());
    }

    private static Request<AccessTokenResult> oauthRequest(String method, String openId, String accessToken, String referrer) {
        // Used by the four platform sign-ins; openId goes as openid and the platform's token takes
        // the access_token key that elsewhere carries this app's own token.
        return new PostMethodRequest<>(AccessTokenResult.class, APIConfig.getUserAPIHost(), method)
                .addArgument("openid", openId)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("referrer", referrer)
                .addArguments(EnvironmentUtils.GeneralParameters.parameters());
    }

    private static Request<BindNumberGiftResult> mobileRequest(String method, String accessToken, boolean isChina, String mobile, String smsCode) {
        // Phone bind and verify share this POST on the user host, read as a BindNumberGiftResult.
        return new PostMethodRequest<>(BindNumberGiftResult.class, APIConfig.getUserAPIHost(), method)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("is_china", isChina ? 1 : 0)
                .addArgument("mobile", mobile)
                .addArgument("sms_code", smsCode);
    }

    private static <R extends BaseResult> Request<R> editRequest(Class<R> clazz, String accessToken, String field, Object value) {
        // Generic over the result type so edits can be read as UserEditResult or BaseResult; the
        // field name is both a URL argument and the form key, so modifyCity sends location in the
        // URL and location=city in the form.
        return new PostMethodRequest<>(clazz, APIConfig.getUserAPIHost(), METHOD_EDIT)
                .addUrlArgument(field)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument(field, value);
    }

    private static <R extends BaseResult> Request<R> pagedToken(Class<R> clazz, String method, String accessToken, int page, int size) {
        // Paged GET on the API host with int page and size after the token.
        return new GetMethodRequest<>(clazz, APIConfig.getAPIHost(), method)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size);
    }

    /** Reads the signed-in user's token for the calls whose callers pass none. */
    private static final class UserUtilsToken {
        /**
         * Each call reads the token anew from UserUtils, so every request built later carries
         * whatever it returns at that time.
         */
        static String get() {
            return com.welnotix.android.utils.UserUtils.getAccessToken();
        }
    }

    /** What a user fills in to apply to be a star; sent as form arguments. */
    public static class ApplyStarParam implements Serializable {

        /**
         * Fixed serial version for this Serializable form object.
         */
        private static final long serialVersionUID = 1L;

        /**
         * applyType is a primitive int, so it is sent as 0 if never set; every String field left
         * unset is sent as null.
         */
        private int applyType;
        private String starName;
        private String smsCode;
        private String idCard;
        private String email;
        private String agent;
        private String category;
        /**
         * phoneNum is sent under the key mobile, while the field named mobile goes out as
         * contact_mobile, so fill each through its own setter.
         */
        private String phoneNum;
        private String address;
        private String qq;
        private String wx;
        private String videoPath;
        private String sex;
        private String bankAccountName;
        private String bankBranch;
        private String bankCardNum;
        private String bankIdCard;
        private String bankName;
        private String inviteCode;
        private String mobile;

        public void setApplyType(int applyType) {
            this.applyType = applyType;
        }

        public void setStarName(String starName) {
            this.starName = starName;
        }

        public void setSmsCode(String smsCode) {
            this.smsCode = smsCode;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setAgent(String agent) {
            this.agent = agent;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setBankAccountName(String bankAccountName) {
            this.bankAccountName = bankAccountName;
        }

        public void setBankBranch(String bankBranch) {
            this.bankBranch = bankBranch;
        }

        public void setBankCardNum(String bankCardNum) {
            this.bankCardNum = bankCardNum;
        }

        public void setBankIdCard(String bankIdCard) {
            this.bankIdCard = bankIdCard;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Builds a new HashMap on each call with all twenty keys present, nulls included, since
         * HashMap accepts null values; its iteration order is not guaranteed.
         */
        Map<String, Object> toArguments() {
            Map<String, Object> map = new java.util.HashMap<>();
            map.put("apply_type", applyType);
            map.put("star_name", starName);
            map.put("sms_code", smsCode);
            map.put("id_card", idCard);
            map.put("email", email);
            map.put("agent", agent);
            map.put("category", category);
            // The keys cross here: phoneNum becomes mobile, and mobile becomes contact_mobile at
            // the end.
            map.put("mobile", phoneNum);
            map.put("address", address);
            map.put("qq", qq);
            map.put("wx", wx);
            map.put("video_path", videoPath);
            map.put("sex", sex);
            map.put("bank_account_name", bankAccountName);
            map.put("bank_branch", bankBranch);
            map.put("bank_card_num", bankCardNum);
            map.put("bank_id_card", bankIdCard);
            map.put("bank_name", bankName);
            map.put("invite_code", inviteCode);
            map.put("contact_mobile", mobile);
            return map;
        }
    }
}
