package com.welnotix.android.modules.usersystem;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.BaseModule;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.FriendAPI;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.cloudapi.result.HeatRoomData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.PayAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.UserManageAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.FavCallBack;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.LoginCheckFlint;
import com.welnotix.android.cloudapi.data.SerializableMap;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BaseBallInfo;
import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.cloudapi.result.FamilyCostInfoResult;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.GameStageInfoResult;
import com.welnotix.android.cloudapi.result.HasNewUserGiftResult;
import com.welnotix.android.cloudapi.result.ImTokenResult;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.ManageStarResult;
import com.welnotix.android.cloudapi.result.MobileBindStatusResult;
import com.welnotix.android.cloudapi.result.MyFreeGiftInfoResult;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.cloudapi.result.NewUserEnterInfo;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.RechargeRecordListResult;
import com.welnotix.android.cloudapi.result.RegistInfoResult;
import com.welnotix.android.cloudapi.result.RenameInfo;
import com.welnotix.android.cloudapi.result.SendMessageInfoResult;
import com.welnotix.android.cloudapi.result.UserEditResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.cloudapi.result.WXAccessTokenResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.modules.live.LiveModule;
import com.welnotix.android.router.service.HandleMessageService;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.MySticInfoResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.cache.CacheDataHelper;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.lbs.BDLBSManager;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.MysticManager;
import com.welnotix.android.utils.NetRequestGlobalManagerKt;
import com.welnotix.android.utils.PrivacyRecodHelp;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.RoomGiftConfigKt;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.ListDataWrapper;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.crash.CrashHelper;
import com.welnotix.android.utils.report.MemeReportEventKt;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.utils.retrofit.RetrofitManager;
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.dialog.CommonConfirmDialog;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command-driven module: onLoadCommandMap binds CommandIDs to the public methods below by name.
 * Most methods read the access token from UserUtils when they are called, return at once if it is
 * missing, and report the outcome asynchronously.
 */
public final class UserSystemModule extends BaseModule {

    private static final String TAG = "UserSystemModule";
    /**
     * App id passed to Tencent.createInstance each time qqLogin runs.
     */
    private static final String QQ_UNION_LOGIN_APPID = "YOUR_QQ_APP_ID";
    /**
     * Set on every qqLogin call to the listener handed to the QQ SDK. It is public static, so it
     * stays reachable after qqLogin returns, and each new call replaces the previous listener.
     */
    public static IUiListener iuListener;

    /**
     * Fallback invite code. doRequestLogin and refreshTokenForLogin send it as the userRiseCode
     * header only when the "INVITE_CODE" preference is empty. While it is an empty string, no
     * header is added.
     */
    public static String inviteCode = "";

    /* 多长时间后允许刷新关注的明星列表(毫秒) */
    private static final long REQUEST_FAV_STAR_DELAY = 30 * 1000;
    private static final String DAILY_SIGNED_FLAG = "sign_daily";
    /**
     * Value doCNAuthLogin puts into loginType. reyunReport later passes it as the login and
     * register type to the analytics events.
     */
    private static final String LOGIN_TYPE_CN_AUTH = "cn_auth";
    /**
     * Used both as the toast text and as the failure message in the BaseResult that doCNAuthLogin
     * builds when required parameters are empty.
     */
    private static final String CN_AUTH_LOGIN_PARAM_ERROR = "网证登录参数异常，请重试";
    /**
     * Label of the login path most recently started. Each login method sets it before its request
     * goes out, and reyunReport reads it after success. If a second login starts before the first
     * finishes, the first login's report carries the second label.
     */
    private String loginType = "";
    /**
     * Single-flight guard shared by refreshToken and refreshTokenForLogin. It is set before the
     * request and cleared in both callbacks, so while one refresh is in flight any other call from
     * either method returns with no effect.
     */
    private boolean isRefreshToken = false;

    /**
     * Reports ModuleID.USER_SYSTEM to BaseModule. The same id is passed as the target when this
     * module dispatches its result commands.
     */
    @Override
    protected ModuleID id() {
        return ModuleID.USER_SYSTEM;
    }

    /**
     * Method names are looked up as strings, so renaming a method here without updating its entry
     * breaks the command. The lookup declares NoSuchMethodException.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> cmdMap) throws NoSuchMethodException {
        // Several ids share one name: LOGIN, LOGIN_WITH_AUTH_CODE and LOGIN_WITH_GEETEST all point
        // at the overloaded "login", and ADD_FAV_STAR and ADD_FAV_STAR_WITHCALLBACK both point at
        // "addFavoriteStar", which has 9- and 10-argument forms. Which overload a command reaches
        // is decided by CommandMapBuilder.
        CommandMapBuilder.from(this, cmdMap)
                .build(CommandID.LOGIN_ONE_PASS, "onePassLogin")
                .build(CommandID.LOGIN_ONE, "oneLogin")
                .build(CommandID.LOGIN_SMS_CODE, "smsCodeLogin")
                .build(CommandID.LOGIN, "login")
                .build(CommandID.LOGIN_BY_CACHE, "loginByCache")
                .build(CommandID.LOGIN_WHEN_APP_START, "loginWhenAppStart")
                .build(CommandID.REFRESH_TOKEN, "refreshToken")
                .build(CommandID.SELECT_LOGIN, "selectLogin")
                .build(CommandID.DO_DAY_LOGIN, "doDayLogin")
                .build(CommandID.QQ_LOGIN, "qqLogin")
                .build(CommandID.WX_LOGIN, "doWXLogin")
                .build(CommandID.XIAOMI_LOGIN, "xiaomiLogin")
                .build(CommandID.CN_AUTH_LOGIN, "doCNAuthLogin")
                .build(CommandID.XIAOMI_USE_TOKEN_LOGIN, "useXiaoMiTokenLogin")
                .build(CommandID.SINA_WEIBO_USE_TOKEN_LOGIN, "useSinaWeiboTokenLogin")
                .build(CommandID.LOGIN_WITH_AUTH_CODE, "login")
                .build(CommandID.LOGIN_WITH_GEETEST, "login")
                .build(CommandID.REQUEST_USER_INFO, "updateUserInfo")
                .build(CommandID.REQUEST_ACCOUNT_INFO, "requestAccountInfo")
                .build(CommandID.REQUEST_BAG_GIFTS, "requestBagGifts")
                .build(CommandID.REQUEST_FAV_STAR_LIST, "requestFavoriteStars")
                .build(CommandID.REQUEST_FRIEND_LIST, "requestFriendList")
                .build(CommandID.REQUEST_MY_COLLECT_STAGE_LIST, "getMyCollectRoomList")
                .build(CommandID.REQUEST_FAV_STAR_LIST_FORCE, "requestFavoriteStarsForce")
                .build(CommandID.ADD_FAV_STAR, "addFavoriteStar")
                .build(CommandID.ADD_FAV_STAR_WITHCALLBACK, "addFavoriteStar")
                .build(CommandID.DEL_FAV_STAR, "delFavoriteStar")
                .build(CommandID.UPLOAD_USER_LOCATION, "uploadUserLocation")
                .build(CommandID.MODIFY_NICKNAME, "modifyNickName")
                .build(CommandID.MODIFY_MOUNT_NAME, "modifyMountName")
                .build(CommandID.MODIFY_ENTER_ROOM_NICKNAME, "modifyEnterRoomName")
                .build(CommandID.MODIFY_PIC, "modifyPic")
                .build(CommandID.MODIFY_CITY, "modifyCity")
                .build(CommandID.MODIFY_GENDER, "modifyGender")
                .build(CommandID.MODIFY_CONSTELLATION, "modifyConstellation")
                .build(CommandID.REQUEST_RECHARGE_RECORDS, "requestRechargeRecords")
                .build(CommandID.ADD_FRIEND, "requestAddFriend")
                .build(CommandID.GET_MY_MANAGE_STAR_LIST, "requestMyManageStarList")
                .build(CommandID.REQUEST_MY_GUARD_STAR_LIST, "getMyGuardStarList")
                .build(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR, "removeMyManageStar")
                .build(CommandID.REQUEST_SET_CUTE_NUM, "requestSetCuteNum")
                .build(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, "requestStarRoomShareRecord")
                .build(CommandID.UN_SET_MOUNT, "unSetMount")
                .build(CommandID.SET_DEFAULT_MOUNT, "setDefaultMount")
                .build(CommandID.UN_LOCK_MOUNT, "unLockMount")
                .build(CommandID.REGISTER_ONPUSH_TOKEN, "requestSendPushCID")
                .build(CommandID.REQUEST_COUPON_STATUS, "requestCouponInfo")
                .build(CommandID.REQUEST_NEW_USER_GET_GIFTS, "requestNewUserGetGifts")
                .build(CommandID.REQUEST_USER_PAYCOUNT, "requestUserPayCount")
                .build(CommandID.REQUEST_IM_TOKEN, "requestImToken")
                .build(CommandID.REQUEST_GAME_STAGE_INFO, "requestGameStagePropsInfo");
    }


    /**
     * Wall-clock millis of the last successful follow or unfollow. requestFavoriteStars(false)
     * skips the server while less than REQUEST_FAV_STAR_DELAY has passed since this value.
     * doPostLoginSuccess resets it to 0 so the first list load after a login always goes to the
     * server.
     */
    private long mLastAddOrDelFavTime;


    /**
     * Sets TEMP_SIGN_UP_TYPE (not TEMP_LOGIN_TYPE) and a fresh "sign" sequence id; the same id is
     * also sent inside the request. The phone number goes both into the request and into the
     * UserSource that is saved with the login entry.
     */
    public void onePassLogin(String phoneNum, String accessToken, String source) {
        SensorsConfig.TEMP_SIGN_UP_TYPE = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("sign");
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.ONEPASS);
        userSource.setPhoneNum(phoneNum);
        loginType = "onePass";
        doRequestLogin(UserSystemAPI.doQuickLogin(phoneNum, true, null, accessToken, source, SensorsConfig.TEMP_EVENT_SEQ_ID), userSource);
    }

    /**
     * 一键登录
     * @param accessToken
     * @param source
     * @param authcode
     * @param phoneNum
     */
    public void oneLogin(String accessToken, String source, String authcode, String phoneNum) {
        // Uses the four-argument doQuickLogin with the auth code. Here the phone number only
        // reaches the saved UserSource, not the request.
        SensorsConfig.TEMP_SIGN_UP_TYPE = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("sign");
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.ONELOGIN);
        userSource.setPhoneNum(phoneNum);
        loginType = "onelogin";
        doRequestLogin(UserSystemAPI.doQuickLogin(accessToken,source,authcode, SensorsConfig.TEMP_EVENT_SEQ_ID), userSource);
    }


    /**
     * isReg is passed straight to doQuickLogin. The saved user type is ONEPASS, the same as
     * onePassLogin, so only loginType "smsCode" tells the two apart in the login report.
     */
    public void smsCodeLogin(Boolean isReg,String phoneNum, String smsCode, String extraString1, String extraString2) {

        SensorsConfig.TEMP_SIGN_UP_TYPE = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("sign");
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.ONEPASS);
        userSource.setPhoneNum(phoneNum);
        loginType = "smsCode";
        doRequestLogin(UserSystemAPI.doQuickLogin(phoneNum, isReg,smsCode, extraString1,extraString2,SensorsConfig.TEMP_EVENT_SEQ_ID), userSource);
    }

    /**
     * 登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void login(String userName, String password,SerializableMap params) {
        // Password login clears isThird. addLoginFinishStatistic can then report a registration
        // when the server marks this as the account's first login.
        SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("sign");
        SensorsConfig.isThird = false;
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.OFFICIAL);
        loginType = "pass";
        doRequestLogin(UserSystemAPI.login(userName, password,params, SensorsConfig.TEMP_EVENT_SEQ_ID), userSource);

    }

    /**
     * Same flow as the map-based overload, but the captcha answer is sent as a challenge and
     * validate pair. loginType is "passWithGeetestOld" for reporting.
     */
    public void login(String userName, String password,String challenge, String geetestValidate) {
        SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("sign");
        SensorsConfig.isThird = false;
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.OFFICIAL);
        loginType = "passWithGeetestOld";
        doRequestLogin(UserSystemAPI.login(userName, password,challenge, geetestValidate, SensorsConfig.TEMP_EVENT_SEQ_ID), userSource);
    }

    /**
     * Captcha variant whose extra fields come as a free-form map. loginType is "passWithGeetest".
     */
    public void login(String userName, String password, Map<String, Object> map) {
        SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("sign");
        SensorsConfig.isThird = false;
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.OFFICIAL);
        loginType = "passWithGeetest";
        doRequestLogin(UserSystemAPI.login(userName, password,map, SensorsConfig.TEMP_EVENT_SEQ_ID), userSource);
    }

    /**
     * 刷新access token
     *
     * @param refreshToken
     */
    public void refreshTokenForLogin(String refreshToken, LoginInfo.UserSource userSource) {
        // With an empty refresh token the method returns without a request, callback or command.
        // The caller gets no LOGIN_FINISHED in that case.
        if (!StringUtils.isEmpty(refreshToken)) {

            // A refresh already in flight wins: this call returns, and its userSource is never
            // used.
            if(isRefreshToken){
                return;
            }else{
                isRefreshToken = true;
            }
            // Unlike doRequestLogin, no device_id header is added to this token request; only the
            // invite code header may be.
            Request<AccessTokenResult> request = UserSystemAPI.login(refreshToken);
            // The preference takes precedence over the static field. For example, preference ""
            // and inviteCode "A1" send userRiseCode "A1"; preference "B2" sends "B2" whatever
            // inviteCode holds.
            String invite_code = Preferences.getString("INVITE_CODE", "");
            if (!invite_code.isEmpty()) {
                request.addHeader("userRiseCode", invite_code);
            } else if (!inviteCode.isEmpty()) {
                request.addHeader("userRiseCode", inviteCode);
            }
            request.execute(new RequestCallback<AccessTokenResult>() {
                @Override
                public void onRequestSuccess(final AccessTokenResult result) {
                    // result.update() runs before the user-info request, and
                    // requestUserInfoForLogin takes its token from UserUtils.getAccessToken(), so
                    // these two steps must stay in this order.
                    isRefreshToken = false;
                    updateTokenCache(result);
                    requestUserInfoForLogin(userSource, result);
                }

                @Override
                public void onRequestFailure(AccessTokenResult result) {
                    // Failure dismisses the progress dialog and broadcasts
                    // ISSUE_REFRESHTOKEN_FAILED. Unlike doPostLoginFail, it dispatches no
                    // LOGIN_FINISHED command and reports no login scenario.
                    isRefreshToken = false;
                    PromptUtils.dismissProgressDialog();
                    AppUtils.checkErrorCode(result.getCode());
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESHTOKEN_FAILED);
                }
            });

        }
    }

    /**
     * 刷新access token
     *
     */
    public void refreshToken() {
        // Uses the refresh token stored by earlier logins, not a parameter, so this is the
        // in-session refresh rather than a login.
        final String refreshToken = UserUtils.getRefreshTtoken();
        if (!StringUtils.isEmpty(refreshToken)) {

            if(isRefreshToken){
                return;
            }else{
                isRefreshToken = true;
            }

            // On success only the token cache is updated and TOKEN_REFRESH_COMPLETE is broadcast;
            // user info is not fetched again.
            UserSystemAPI.login(refreshToken).execute(new RequestCallback<AccessTokenResult>() {
                @Override
                public void onRequestSuccess(AccessTokenResult result) {
                    isRefreshToken = false;
                    updateTokenCache(result);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KEY_TOKEN_REFRESH_COMPLETE);
                }

                @Override
                public void onRequestFailure(AccessTokenResult result) {
                    // The exception is created only to turn the message into stack-trace text for
                    // the report; it is never thrown.
                    isRefreshToken = false;
                    AppUtils.checkErrorCode(result.getCode());
                    String errorMsg = "登陆接口异常 code = " + result.getCode();
                    Exception exception = new Exception(errorMsg);
                    String reportMsg = LogUtils.getStackTrace(exception);
                    MemeReporter.getInstance().reportEvent("login","refresh_token_expired",reportMsg);
                }
            });
        } else {
            // No stored refresh token is handled the same as an expired access token, using
            // ERROR_CODE_1505.
            UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
        }
    }

    /**
     * Both the fresh-login and refresh-login success paths persist the token result through this
     * one call.
     */
    private void updateTokenCache(AccessTokenResult result) {
        result.update();
    }

    /**
     * Second step of a login after the token is cached. Success passes null user name and password
     * to doPostLoginSuccess, so this path never stores credentials in the login list.
     */
    private void requestUserInfoForLogin(final LoginInfo.UserSource userSource, final AccessTokenResult tokenResult) {
        // The token is read twice at call time; both reads must see the value just written by
        // updateTokenCache.
        UserSystemAPI.userInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result) {
                doPostLoginSuccess(result, null, null, userSource, tokenResult);
            }

            @Override
            public void onRequestFailure(UserInfoResult result) {
                doPostLoginFail(result, userSource);
            }
        });
    }

    /**
     * Both callbacks go to the same handler. doWxLoginAccessToken decides success or failure only
     * by whether an access token came back, not by which callback fired.
     */
    public void doWXLogin(String appId, String secret, String code, final String promoterID, final String promoterUserID) {
        UserSystemAPI.requestWXAccessToken(appId, secret, code).execute(new RequestCallback<WXAccessTokenResult>() {
            @Override
            public void onRequestSuccess(WXAccessTokenResult result) {
                doWxLoginAccessToken(result, promoterID, promoterUserID);
            }

            @Override
            public void onRequestFailure(WXAccessTokenResult result) {
                doWxLoginAccessToken(result, promoterID, promoterUserID);
            }
        });
    }

    /**
     * 网证SDK登录
     * @param userId
     * @param token
     * @param cnAuth_appId
     * @param mobile
     * @param ticket
     * @param promoterID
     * @param promoterUserID
     */
    public void doCNAuthLogin(String userId, String token, String cnAuth_appId, String mobile, String ticket, String promoterID, String promoterUserID) {
        // The analytics fields are set before the parameter check, so they are updated even when
        // the login stops here.
        SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.CNAUTH.getValue();
        SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("third_login");
        SensorsConfig.isThird = true;
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.CNAUTH);
        loginType = LOGIN_TYPE_CN_AUTH;

        // userId, mobile and ticket are required. token and cnAuth_appId are not checked and are
        // sent as given.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(mobile) || StringUtils.isEmpty(ticket)) {
            PromptUtils.showToast(CN_AUTH_LOGIN_PARAM_ERROR);
            // A local BaseResult with PARAMETER_NOT_VALID goes through doPostLoginFail.
            // LOGIN_FINISHED listeners therefore see the same shape as a server failure, and the
            // failed scenario is reported.
            doPostLoginFail(new BaseResult(ResultCode.PARAMETER_NOT_VALID.getCode(), CN_AUTH_LOGIN_PARAM_ERROR), userSource);
            return;
        }

        doRequestLogin(UserSystemAPI.requestCNAuthToken(userId, token, cnAuth_appId, mobile, ticket, SensorsConfig.TEMP_EVENT_SEQ_ID, promoterID, promoterUserID), userSource);
    }

    private void doWxLoginAccessToken(WXAccessTokenResult result, final String promoterID, final String promoterUserID) {
        // An empty token ends the flow with a toast and a LOGIN_FINISHED that carries only the
        // code. doPostLoginFail is not used, so no failed login scenario is reported on this
        // branch.
        if (StringUtils.isEmpty(result.getAccessToken())) {
            PromptUtils.dismissProgressDialog();
            PromptUtils.showToast("微信登录失败，请重试!");
            CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_FINISHED, new CommonResult(result.getCode())), ModuleID.USER_SYSTEM);
        } else {
            // With a token present, the openid and token go to the server, which returns the app's
            // own token through doRequestLogin.
            String openId = result.getOpenId();
            String accessToken = result.getAccessToken();
            SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.WEIXIN.getValue();
            SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("third_login");
            SensorsConfig.isThird = true;
            LoginInfo.UserSource userSource = new LoginInfo.UserSource();
            userSource.setUserType(UmengConfig.UserSource.WeiXin);
            loginType = "weixin";
            doRequestLogin(UserSystemAPI.getWXUserAccessToken(openId, accessToken, SensorsConfig.TEMP_EVENT_SEQ_ID, promoterID, promoterUserID), userSource);
        }
    }

    /**
     * QQ登录
     *
     * @param activity
     */
    public void qqLogin(Activity activity, final String promoterID, final String promoterUserID) {
        // A new SDK instance is created on every call with the fixed app id.
        Tencent mTencent = Tencent.createInstance(QQ_UNION_LOGIN_APPID, activity);
        LogUtils.i(TAG, "QQ登录是否已授权获取设备信息=" + Tencent.isPermissionNotGranted());
        // The permission flag is logged first, then set to granted before any SDK login call.
        Tencent.setIsPermissionGranted(true);
        // Logging out of the SDK first means any session it still holds is dropped before the new
        // authorization starts.
        mTencent.logout(activity);
        mTencent.login(activity, "all", iuListener = new IUiListener() {
            @Override
            public void onComplete(Object value) {
                // A null result ends the flow silently: no request and no LOGIN_FINISHED.
                if (value != null) {
                    JSONObject object;
                    try {
                        // optString returns an empty string for missing keys, so a response
                        // without openid or access_token still reaches the server request with
                        // empty values.
                        object = new JSONObject(value.toString());
                        String openId = object.optString("openid");
                        String accessToken = object.optString("access_token");
                        SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.QQ.getValue();
                        SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("third_login");
                        SensorsConfig.isThird = true;
                        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
                        userSource.setUserType(UmengConfig.UserSource.QQ);
                        loginType = "QQ";
                        doRequestLogin(UserSystemAPI.getQQUserAccessToken(openId, accessToken, SensorsConfig.TEMP_EVENT_SEQ_ID, promoterID, promoterUserID), userSource);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                // SDK errors and cancels end the login with distinct QQ result codes in
                // LOGIN_FINISHED, after the progress dialog is dismissed.
                PromptUtils.dismissProgressDialog();
                CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_FINISHED, new CommonResult(ResultCode.ERROR_CODE_QQERROR.getCode())), ModuleID.USER_SYSTEM);
            }

            @Override
            public void onCancel() {
                PromptUtils.dismissProgressDialog();
                CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_FINISHED, new CommonResult(ResultCode.ERROR_CODE_QQCANCEL.getCode())), ModuleID.USER_SYSTEM);
            }

            @Override
            public void onWarning(int i) {
                // Warnings are only logged and do not end the login.
                LogUtils.i(TAG, "QQ登录警告代码code=" + i);
            }
        });
    }

    /**
     * 小米登录
     *
     * @param activity
     * @param appId
     * @param redirectUri
     * @param requestCode
     */
    public void xiaomiLogin(Activity activity, Long appId, String redirectUri, Integer requestCode) {
        // Only opens authorization with an empty extras bundle; the result returns to the activity
        // under requestCode. The server login for this channel is made in useXiaoMiTokenLogin.
        Bundle bundle = new Bundle();
        XiaomiOAuthorize.startGetAccessToken(activity, appId, redirectUri, bundle, requestCode);
    }

    public void useXiaoMiTokenLogin(String userName, String accessToken, String refreshToken, String promoterID) {
        // Sends the third-party token, the refresh token and the promoter id so the server can
        // issue the app's own token.
        SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.XIAOMI.getValue();
        SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("third_login");
        SensorsConfig.isThird = true;
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.XIAOMI);
        loginType = "xiaomi";
        doRequestLogin(UserSystemAPI.getXiaoMiUserAccessToken(userName, accessToken, SensorsConfig.TEMP_EVENT_SEQ_ID, refreshToken, promoterID), userSource);
    }

    public void useSinaWeiboTokenLogin(String userName, String accessToken, String refreshToken, String promoterID) {
        // Same flow as the Xiaomi token login, with weibo analytics values and loginType "weibo".
        SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.SINA_WEIBO.getValue();
        SensorsConfig.TEMP_EVENT_SEQ_ID = SensorsUtils.getInstance().getEventSeqId("third_login");
        SensorsConfig.isThird = true;
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.QQ);
        loginType = "weibo";
        doRequestLogin(UserSystemAPI.getSinaWeiboUserAccessToken(userName, accessToken, SensorsConfig.TEMP_EVENT_SEQ_ID, refreshToken, promoterID), userSource);
    }

    /**
     * 登录
     *
     * @param loginInfo
     */
    public void loginByCache(LoginInfo loginInfo) {
        // Saved-account login: the stored refresh token replaces user credentials.
        SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.LOCAL.getValue();
        // When a different account is logged in (the saved entry's user id differs), it is logged
        // out first with false. Re-selecting the current account keeps the session.
        if (UserUtils.isAlreadyLogin() && UserUtils.getUserId() != loginInfo.getUserInfoResult().getData().getId()) {
            UserUtils.logout(false);
        }
        loginType = "cacheInfo";
        // Goes through the single-flight refresh, so while another refresh is in flight this call
        // does nothing.
        refreshTokenForLogin(loginInfo.getRefreshToken(), loginInfo.getUserSource());
    }


    /**
     * 登录
     *
     * @param userId 用户id
     */
    public void selectLogin(Long userId, String selectKey, String timeStamp, String accessId) {
        // Unlike the other login methods, it does not set TEMP_EVENT_SEQ_ID or isThird, so both
        // keep the values from the previous login attempt. It takes a user id with its select key,
        // matching the account list that doRequestLogin broadcasts on code 1107.
        SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.CMMCC.getValue();
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        userSource.setUserType(UmengConfig.UserSource.SELECTKEY);
        loginType = "select_key";
        doRequestLogin(UserSystemAPI.getSelectKeyLoginToken(userId, selectKey, timeStamp, accessId), userSource);
    }

    /**
     * 自动登录
     *
     */
    public void loginWhenAppStart(String token) {
        // Startup login: token is the saved refresh token handed in by the caller.
        SensorsConfig.TEMP_LOGIN_TYPE = SensorsConfig.AccountType.LOCAL.getValue();
        // doPostLoginSuccess keeps the most recent login at index 0, so the source of the last
        // account used is taken. With an empty or null list a blank UserSource is used.
        final List<LoginInfo> loginInfos = DevicesCache.INSTANCE.getLoginInfos().data;
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        if (loginInfos != null && loginInfos.size() > 0) {
            userSource = loginInfos.get(0).getUserSource();
        }
        // The local token update time is refreshed before the request is sent, whatever its
        // outcome.
        UserUtils.refreshLocalTokenUpdateTime();
        loginType = "appStartAutoLogin";
        refreshTokenForLogin(token, userSource);
    }

    /**
     * Shared final step of the credential and third-party logins: sends the token request and
     * drives the user-info step or the failure path.
     */
    private void doRequestLogin(final Request<AccessTokenResult> request, final LoginInfo.UserSource userSource) {
        // Every login through here carries the device id header, and the userRiseCode header when
        // an invite code is known.
        request.addHeader("device_id", EnvironmentUtils.GeneralParameters.getDeviceId());
        String invite_code = Preferences.getString("INVITE_CODE","");
        if(!invite_code.isEmpty()){
            request.addHeader("userRiseCode", invite_code);
        }else if(!inviteCode.isEmpty()){
            request.addHeader("userRiseCode", inviteCode);
        }
        request.execute(new RequestCallback<AccessTokenResult>() {
            @Override
            public void onRequestSuccess(final AccessTokenResult result) {
                updateTokenCache(result);
                requestUserInfoForLogin(userSource, result);
                SensorsUtils.getInstance().reportLocation();
            }

            @Override
            public void onRequestFailure(AccessTokenResult result) {
                // Code 1107 means the server returned several accounts to choose from. It is not
                // treated as a failure: no error check, no LOGIN_FINISHED, and the progress dialog
                // stays up while ISSUE_LOGIN_SELECT_ACCOUNT carries the accounts.
                if (result.getCode() != 1107) {
                    AppUtils.checkErrorCode(result.getCode());
                    doPostLoginFail(result, userSource);
                } else {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_SELECT_ACCOUNT, result.getAccounts());
                }
            }
        });
    }

    /**
     * 登陆后拿到用户数据后的处理
     *
     * @param result
     */
    private void doPostLoginSuccess(UserInfoResult result, String userName, String password, LoginInfo.UserSource userSource, AccessTokenResult tokenResult) {
        // Security-check flag and the encrypted mobile number come from the token response and are
        // copied into the user data before it is cached.
        if (tokenResult != null){
            result.getData().setSecurityChecks(tokenResult.isSecurityChecks());
            result.getData().setEnMobile(tokenResult.getEnMobile());
        }
        // Read after updateTokenCache, so it is the refresh token issued by this login.
        final String refreshToken = UserUtils.getRefreshTtoken();
        if (UserUtils.isAlreadyLogin()) {
            UserUtils.getUserId();
            result.getData().getId();
        }
        // 不论是否需要刷新access_token都要更新refresh_token
        if (!TextUtils.isEmpty(refreshToken)) {
            List<LoginInfo> loginInfos = DevicesCache.INSTANCE.getLoginInfos().data;
            if (loginInfos == null) {
                loginInfos = new ArrayList<>();
            }

            // Keeps the list most-recent-first by user id. For example, [A, B, C] and a login as B
            // gives [B, A, C]; a new user D gives [D, A, B, C].
            LoginInfo item = UserUtils.findLoginInfo(loginInfos, result.getData().getId());
            if (item == null) {//创建
                item = new LoginInfo(result);
                loginInfos.add(0, item);
            } else {//移到第一个
                loginInfos.remove(item);
                loginInfos.add(0, item);
            }
            // Source, refresh token and user info are overwritten on every login, so the entry
            // always reflects the latest session.
            item.setUserSource(userSource);
            item.setRefreshToken(refreshToken);
            item.setUserInfoResult(result);

            // Credentials are stored only when both are non-empty; the password is stored as
            // SecurityUtils.RC4.encrypt output. The shown login path passes nulls, so it skips
            // this branch.
            if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(password)) {
                item.setUserName(userName);
                item.setEncryptPassword(SecurityUtils.RC4.encrypt(password));
            }
            // The whole list is written back wrapped in a new ListDataWrapper; changes to the
            // local list are not saved until this call.
            DevicesCache.INSTANCE.setLoginInfos(new ListDataWrapper<LoginInfo>(loginInfos));
            List<LoginInfo> infos = DevicesCache.INSTANCE.getLoginInfos().data;
        }

        // Scenario flag 1 marks a successful login; doPostLoginFail reports 0 for the same scene
        // type.
        LoginCheckFlint flint = PropertiesUtils.getLoginCheck();
        SensorsUtils.getInstance().reportLoginScenarios(flint.getSceneType(), 1);
        doPostLoginSuccess(result, userSource);
    }


    /**
     * Common success tail: caches the user, announces the login, then starts independent
     * background refreshes.
     */
    private void doPostLoginSuccess(final UserInfoResult result, LoginInfo.UserSource userSource) {

        LogUtils.i(TAG, "设置用户id： " + result.getData().getId());
        // The user info must be cached first: the calls below read UserUtils and UserCache, for
        // example getUserId in the statistics and the family lookup.
        UserUtils.addUserInfo(result);
        UserCache.INSTANCE.setPayLevelData(result.getData().getPayLevel());
        CrashHelper.setUserid();
        UserSystemAPI.requestGamePermission();
        SensorsAutoTrackUtils.getInstance().addSensorSuperProperties(null, result.getData().getId());

        // LOGIN_FINISHED waits for the mobile-bind request and fires on either outcome.
        // requestMobileBindInfo only calls back when an access token is present.
        requestMobileBindInfo(new RequestCallback<MobileBindStatusResult>() {
            @Override
            public void onRequestSuccess(MobileBindStatusResult mobileBindStatusResult) {
                PromptUtils.dismissProgressDialog();
                CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_FINISHED, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
            }

            @Override
            public void onRequestFailure(MobileBindStatusResult mobileBindStatusResult) {
                PromptUtils.dismissProgressDialog();
                CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_FINISHED, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
            }
        });
        //检测用户新人福利活动（新人封装，新人礼包等）
        NetRequestGlobalManagerKt.requestNewUserEnterInfo("", 0, new RequestCallback<NewUserEnterInfo>() {
            @Override
            public void onRequestSuccess(NewUserEnterInfo info) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NEWUSER_ROLE_REFRESHMAIN);
            }

            @Override
            public void onRequestFailure(NewUserEnterInfo info) {

            }
        });
        //发送token给服务器
        CommandCenter.instance().exeCommand(new Command(CommandID.REGISTER_ONPUSH_TOKEN));

        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_TYROS));

        /**
         * 告诉模块登录成功
         */
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM);
        /**
         * 游戏状态的请求
         */
        if (!StringUtils.isEmpty(UserUtils.getAccessToken())) {
            // The token travels in the command payload, which requestGameStagePropsInfo receives
            // as its argument.
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_GAME_STAGE_INFO, UserUtils.getAccessToken()));

        }
        // Clears the follow throttle so requestFavoriteStars below goes to the server instead of
        // replaying the cache.
        mLastAddOrDelFavTime = 0;

        NetRequestGlobalManagerKt.requestNewUserEnterInfo("", 0, null);// 更新信息
        requestNewUserGiftInfo();//查询是否有新礼物

        // The requests from here down are started one after another without waiting for each
        // other, so they complete in any order.
        getMyGuardStarList();
        requestAccountInfo();

        requestBagGifts();
        RoomGiftConfigKt.requestRedPacketGiftList();
        requestFavoriteStars();

        requestMyFamily();
        requestSendMessageGiftInfo();

        // At most one daily-login statistic per stored day value; see doDayLogin.
        doDayLogin(result.getData().getId());
        requestImToken();
        getLuckNumber();

        // Reads loginType, which was set by whichever login method started this flow.
        reyunReport();
        requestUserPayCount("");

        addLoginFinishStatistic(true, userSource, result);

        RouterServiceManager.getImService().cacheUserSystem();
        // A recorded channel error is reported once, then cleared so later logins don't report it
        // again.
        if(!EnvironmentUtils.errorChannelMsg.isEmpty()){
            MemeReporter.getInstance().reportEvent(MemeReportEventKt.getCHANNEL_REPORT(),MemeReportEventKt.getCHANNEL_ERROE(),EnvironmentUtils.errorChannelMsg);
            EnvironmentUtils.errorChannelMsg = "";
        }

        // Returning null satisfies the Kotlin Function1 signature from Java; the callback only
        // broadcasts a refresh.
        MysticManager.INSTANCE.requestMysticInfo("", new Function1<MySticInfoResult, Unit>() {
            @Override
            public Unit invoke(MySticInfoResult mySticInfoResult) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_MYSTIC_INFO);
                return null;
            }
        });
        MysticManager.INSTANCE.requestMysticMoodList("", null);
        reportCrashInfo();

        // The service may be absent, so both follow-up calls are skipped when it is null.
        HandleMessageService handleMessageService = RouterServiceManager.getHandleMessageService();
        if (handleMessageService != null){
            handleMessageService.requestBlindBoxNewUser();
            handleMessageService.connectBinderPoolService();
        }

        // Cleared last, after everything above has run.
        UserUtils.isVisitorLogin = false;
    }

    /**
     * 上报crash日志
     */
    private void reportCrashInfo() {
        // Sent only when a crash text was saved under "crashInfo". flush pushes the report out now
        // instead of waiting for batching.
        String crashInfo = Preferences.getString("crashInfo", "");
        if (!TextUtils.isEmpty(crashInfo)) {
            MemeReporter.getInstance().reportEvent("crash", "crashInfo", crashInfo);
            MemeReporter.getInstance().flush();
        }
    }

    /**
     * Success only dispatches REQUEST_SEND_MESSAGE_GIFT_INFO_FINISH with no payload; failure is
     * ignored.
     */
    private void requestSendMessageGiftInfo(){
        String accessToken = UserUtils.getAccessToken();
        LiveAPI.getSendMessageInfo(accessToken).executeWithToken(accessToken, new RequestCallback<SendMessageInfoResult>() {
            @Override
            public void onRequestSuccess(SendMessageInfoResult result) {
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SEND_MESSAGE_GIFT_INFO_FINISH), ModuleID.USER_SYSTEM);
            }

            @Override
            public void onRequestFailure(SendMessageInfoResult result) {

            }
        });
    }

    public void requestSendPushCID() {
        // Push client id saved in preferences; platform value 6 is sent with it and appears in the
        // log line.
        String clientId = Preferences.getString("push_client_id", null);
        Boolean isEmpty = TextUtils.isEmpty(clientId);
        Log.i(TAG, "platform=" + 6 + ",pushCid=" + clientId);
        // Needs both a push id and an access token; without either nothing is sent. Both callbacks
        // only log.
        if (!StringUtils.isEmpty(clientId) && UserUtils.hasAccessToken()) {
            UserSystemAPI.requestSendPushCID(UserUtils.getAccessToken(), clientId, 6).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    Log.i(TAG, "requestSendPushCID->onRequestSuccess");
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    Log.i(TAG, "requestSendPushCID->onRequestFailure");
                }
            });
        }
    }

    /**
     * Shared failure tail: dismisses progress, reports scenario 0 and dispatches LOGIN_FINISHED
     * with the server result.
     */
    private void doPostLoginFail(BaseResult result, LoginInfo.UserSource userSource) {
        PromptUtils.dismissProgressDialog();

        LoginCheckFlint flint = PropertiesUtils.getLoginCheck();
        SensorsUtils.getInstance().reportLoginScenarios(flint.getSceneType(), 0);
        CommandCenter.instance().exeCommand(new Command(CommandID.LOGIN_FINISHED, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
    }

    private void addLoginFinishStatistic(boolean isDataService, LoginInfo.UserSource userSource, final UserInfoResult result) {

        // Binds the analytics identity to the logged-in user id.
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).login(String.valueOf(UserUtils.getUserId()));

        // A registration is reported only when the server flags this as the account's first login
        // and the path was not a third-party one.
        if(UserCache.INSTANCE.getUserInfo().getFirstLogin() && !SensorsConfig.isThird){
            SensorsUtils.getInstance().reportRegister(SensorsConfig.TEMP_SIGN_UP_TYPE, result);
        }

        // Every successful login sends a sign event with the login type and third-party flag left
        // by the login method.
        SensorsUtils.getInstance().sign(SensorsConfig.TEMP_LOGIN_TYPE, SensorsConfig.isThird);
    }

    /**
     * 账号信息: kept in Cache for the bind pages, which update it after a binding and ask again.
     */
    public void requestAccountInfo() {
        // Without a token nothing is requested. On failure the cached account info is left as it
        // was.
        final String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.getAccountInfo(accessToken).executeWithToken(accessToken, new RequestCallback<AccountInfoResult>() {
                @Override
                public void onRequestSuccess(AccountInfoResult result) {
                    Cache.setAccountInfo(result);
                }

                @Override
                public void onRequestFailure(AccountInfoResult result) {
                }
            });
        }
    }

    /**
     * Both outcomes store the result in UserCache and dispatch the same FINISH command with its
     * code, so listeners must check the code.
     */
    public void getMyGuardStarList() {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.getMyGuardRooms(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<MyGuardStarListResult>() {
                @Override
                public void onRequestSuccess(MyGuardStarListResult result) {
                    UserCache.INSTANCE.setMyGuardStarList(result);
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_GUARD_STAR_LIST_FINISH, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(MyGuardStarListResult result) {
                    UserCache.INSTANCE.setMyGuardStarList(result);
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_GUARD_STAR_LIST_FINISH, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    public void updateUserInfo() {
        final String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.userInfo(accessToken).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<UserInfoResult>() {
                @Override
                public void onRequestSuccess(UserInfoResult result) {
                    // The old data is wrapped in a new result before addUserInfo overwrites the
                    // cache. That lets checkUserUpgrade compare previous and new levels.
                    UserInfoResult oldResult = new UserInfoResult();
                    oldResult.setData(UserCache.INSTANCE.getUserInfo());
                    UserUtils.addUserInfo(result);
                    LevelUtils.checkUserUpgrade(oldResult, result);

                    // The same success command doPostLoginSuccess dispatches, so listeners react
                    // to both login and refresh.
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(UserInfoResult result) {
                    // Failure dispatches REQUEST_USER_INFO_FAIL after the error-code check; the
                    // cache keeps the old user info.
                    AppUtils.checkErrorCode(result.getCode());
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO_FAIL), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    public void requestBagGifts() {
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            // Two chained requests: bag gifts first, then free-gift info. A failure of the bag
            // request dispatches nothing.
            GiftAPI.bagGifts(accessToken).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BagGiftResult>() {
                @Override
                public void onRequestSuccess(final BagGiftResult bagGiftResult) {
                    // The free-gift request only updates LiveModule.freeGiftCont. Both of its
                    // outcomes go on to cache the bag list, so a free-gift failure still ends in
                    // BAG_GIFTS_SUCCESS.
                    LiveAPI.requestFreeGiftInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<MyFreeGiftInfoResult>() {
                        @Override
                        public void onRequestSuccess(MyFreeGiftInfoResult result) {

                            if (result != null) {
                                LiveModule.freeGiftCont = result.getFreeGiftStatus().getAmount();
                            }

                            // The success command waits for the cache write to finish, so
                            // listeners read the new list.
                            CacheDataHelper.addBagGiftList(bagGiftResult, new CacheDataHelper.BagGiftCacheFinishListener() {
                                @Override
                                public void onFinish() {
                                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM);
                                }
                            });
                        }

                        @Override
                        public void onRequestFailure(MyFreeGiftInfoResult result) {
                            CacheDataHelper.addBagGiftList(bagGiftResult, new CacheDataHelper.BagGiftCacheFinishListener() {
                                @Override
                                public void onFinish() {
                                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM);
                                }
                            });
                        }
                    });

                }

                @Override
                public void onRequestFailure(BagGiftResult result) {

                }
            });
        }

    }

    /**
     * 加载关注明星列表
     */
    public void requestFavoriteStars() {
        // Throttled form: skips the server within REQUEST_FAV_STAR_DELAY of the last follow
        // change.
        requestFavoriteStars(false);
    }

    /**
     * 加载关注明星列表
     */
    public void requestFavoriteStarsForce() {
        // Always asks the server when a token exists.
        requestFavoriteStars(true);
    }

    /**
     * 获取好友列表: sorted by pinyin into the cache, then REQUEST_FRIEND_LIST_FINISHED with the result
     */
    public void requestFriendList() {
        String accessToken = UserUtils.getAccessToken();
        // Without a token nothing is requested and no command is dispatched.
        if (StringUtils.isEmpty(accessToken)) {
            return;
        }
        FriendAPI.requestFriendList(accessToken).executeWithToken(accessToken, new RequestCallback<FriendListResult>() {
            @Override
            public void onRequestFailure(FriendListResult result) {
                // Failure also replaces the cached friend list with the failure result before
                // dispatching its code.
                Cache.setFriendList(result);
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_FRIEND_LIST_FINISHED,
                        new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
            }

            @Override
            public void onRequestSuccess(FriendListResult friendList) {
                if (friendList != null && friendList.getData() != null) {
                    // Case-insensitive pinyin order, so "Bai" sorts before "chen" and "Chen"
                    // alike. The list is sorted in place before caching.
                    Collections.sort(friendList.getData().getUsersList(), new Comparator<FriendListResult.User>() {
                        @Override
                        public int compare(FriendListResult.User lhs, FriendListResult.User rhs) {
                            return lhs.getPinyin().compareToIgnoreCase(rhs.getPinyin());
                        }
                    });
                }
                Cache.setFriendList(friendList);
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_FRIEND_LIST_FINISHED,
                        new CommonResult(friendList.getCode(), friendList)), ModuleID.USER_SYSTEM);
            }
        });
    }

    /**
     * The stage rooms the user collected, into the cache, then REQUEST_MY_COLLECT_STAGE_LIST_FINISH (200 or 400)
     */
    public void getMyCollectRoomList() {
        String accessToken = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(accessToken)) {
            return;
        }
        RetrofitManager.INSTANCE.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice.class)
                .collectStageRoomList(accessToken).setTag("UserSystemModule")
                .enqueue(new RequestCallback<HeatRoomData.ItemsBeanX>() {
                    @Override
                    public void onRequestSuccess(HeatRoomData.ItemsBeanX itemsBeanX) {
                        Cache.setMyCollectRooms(itemsBeanX);
                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_COLLECT_STAGE_LIST_FINISH,
                                new CommonResult(200, itemsBeanX)), ModuleID.USER_SYSTEM);
                    }

                    @Override
                    public void onRequestFailure(HeatRoomData.ItemsBeanX itemsBeanX) {
                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_COLLECT_STAGE_LIST_FINISH,
                                new CommonResult(400, itemsBeanX)), ModuleID.USER_SYSTEM);
                    }
                });
    }

    /**
     * 加载关注明星列表
     */
    public void requestFavoriteStars(final boolean isForce) {
        String accessToken = UserUtils.getAccessToken();

        if (!StringUtils.isEmpty(accessToken)) {

            // Example: last change at 100000 ms and now 120000 gives 20000 ≤ 30000, so the server
            // is skipped and SUCCESS is posted after 1000 ms for the cached list. At 131000 the
            // gap is 31000 and the request is sent.
            if (!isForce && System.currentTimeMillis() - mLastAddOrDelFavTime <= REQUEST_FAV_STAR_DELAY) {
                CommandCenter.instance().exeCommandAsync(new Command(CommandID.REQUEST_FAV_STAR_LIST_SUCCESS), ModuleID.USER_SYSTEM, 1000);
                return;
            }

            UserSystemAPI.favoriteStar(accessToken).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<FavStarListResult>() {
                @Override
                public void onRequestSuccess(FavStarListResult result) {
                    // A null body is reported as a failure even though the request succeeded.
                    if (result != null) {

                        postFavStarOnlineResult(result, BaseApplication.getApplication());

                    } else {
                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_FAV_STAR_LIST_FAIL), ModuleID.USER_SYSTEM);
                    }
                }

                @Override
                public void onRequestFailure(FavStarListResult result) {
                    // The freeze time goes with the code so the error handler can use it for
                    // frozen accounts.
                    AppUtils.checkErrorCode(result.getCode(), result.getFreezeTime());
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_FAV_STAR_LIST_FAIL), ModuleID.USER_SYSTEM);
                }
            });
        } else {
            // Without a token FAIL is still dispatched, after 1000 ms, so callers always get an
            // answer.
            CommandCenter.instance().exeCommandAsync(new Command(CommandID.REQUEST_FAV_STAR_LIST_FAIL), ModuleID.USER_SYSTEM, 1000);
        }
    }

    /**
     * Moves sorting and caching off the main thread. The success command is dispatched on the
     * foreground only after the cache is written.
     */
    private void postFavStarOnlineResult(FavStarListResult result, final Context context) {

        TaskScheduler.execute(new TaskScheduler.Task<FavStarListResult, FavStarListResult>(result) {
            @Override
            protected FavStarListResult onDoInBackground(FavStarListResult result) {
                // Sorted in place, then cached along with the derived id list, so readers see the
                // same order.
                result.getData().sort();
                UserCache.INSTANCE.setFavStarList(result);
                AppUtils.putFavStarIdList(result);
                FavStarListResult backgroundResult = new FavStarListResult();
                // A clone is returned so the foreground step gets a copy separate from the cached
                // list.
                backgroundResult.setData(result.getData().clone());
                // This issue is broadcast from the background step, before
                // REQUEST_FAV_STAR_LIST_SUCCESS goes out on the foreground.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REQUEST_FAV_STAR_SUCCESS);
                return backgroundResult;
            }

            @Override
            protected void onPostExecuteForeground(FavStarListResult result) {
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_FAV_STAR_LIST_SUCCESS), ModuleID.USER_SYSTEM);
            }
        });
    }

    public void addFavoriteStar(Context context, Long starId, String nickName, String starPic, String coverPic, Integer visitorCount, Long followerCount, Boolean isLive, Finance finance) {
        // Plain follow with an empty callback action; the ADD_FAV_STAR_WITHCALLBACK path can pass
        // its own.
        addFavoriteStar(context, starId, nickName, starPic, coverPic, visitorCount, followerCount, isLive, finance, "");
    }

    /**
     * 添加关注
     *
     */
    public void addFavoriteStar(final Context context, final Long starId, final String nickName, final String starPic, final String coverPic, final Integer visitorCount, final Long followerCount, final Boolean isLive, final Finance finance, final String callBackAction) {

        // While mystic mode is on, following is refused: progress is dismissed and a role-change
        // warning shown, with no request.
        if (MysticManager.INSTANCE.selfMySticOpen()) {
            PromptUtils.dismissProgressDialog();
            MysticManager.INSTANCE.mysticWarningChangeRole(context);
            return;
        }
        final String accessToken = UserUtils.getAccessToken();

        // Without a token nothing is sent and no success or failure is reported.
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.addFollow(accessToken, starId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    // Stamps the change time so non-forced list requests for the next 30 s use the
                    // locally updated cache below rather than the server.
                    mLastAddOrDelFavTime = System.currentTimeMillis();
                    FavStarListResult favStarListResult = UserCache.INSTANCE.getFavStarList();
                    // With no cached list yet, an empty container is created so the new star can
                    // still be inserted.
                    if (favStarListResult == null) {
                        favStarListResult = new FavStarListResult();
                        favStarListResult.setData(new FavStar());
                    }
                    // The entry is built from the caller's values, not from a server response;
                    // both id and starId are set to starId.
                    FavStar.Room room = new FavStar.Room();
                    room.setNickName(nickName);
                    room.setPic(starPic);
                    room.setFinance(finance);
                    room.setIsLive(isLive);
                    room.setStarId(starId);
                    room.setId(starId);
                    room.setPicUrl(coverPic);
                    room.setVisitorCount(visitorCount);
                    room.setFollowers(followerCount);
                    FavStar.StarInfo starInfo = new FavStar.StarInfo();
                    starInfo.setRoom(room);
                    // Inserted at the front without checking for an existing entry, so following a
                    // star already in the cache adds a second entry.
                    favStarListResult.getData().getStarInfoList().add(0, starInfo);
                    UserCache.INSTANCE.setFavStarList(favStarListResult);
                    AppUtils.putFavStarIdList(favStarListResult);

                    String space = context.getString(R.string.space);
                    String text = space + space; // 2个空格
                    text = text + text + text + space; // 7个空格
                    text = text + context.getString(R.string.focus_star_success);
                    // The toast is shown only when the finance object asks for it; the cache
                    // update and events above happen either way.
                    if (finance.isShowFollowToast()) {
                        PromptUtils.showToast(text);
                    }

                    // Carries the star id and caller's action tag so ADD_FOLLOWING_SUCCESS
                    // listeners can tell whose request this was.
                    FavCallBack callBack= new FavCallBack();
                    callBack.setStarId(starId);
                    callBack.setCallBackAction(callBackAction);

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ADD_FOLLOWING_SUCCESS, callBack);

                    CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR_SUCCESS, starId), ModuleID.USER_SYSTEM);

                    // Tracking errors are caught and printed, so a bad property cannot undo the
                    // follow that already succeeded.
                    try{
                        JSONObject properties = new JSONObject();
                        // The user id property is added only for positive ids.
                        if(UserUtils.getUserId()>0) {
                            properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                        }
                        properties.put("client_type", "Android");
                        properties.put("starName",nickName);
                        properties.put("starId",String.valueOf(starId));
                        properties.put("roomId",String.valueOf(starId));

                        if(!TextUtils.isEmpty(SensorsConfig.TEMP_VIDEO_CHANNEL)) {
                            properties.put("videoChannel",SensorsConfig.TEMP_VIDEO_CHANNEL);
                        }

                        SensorsUtils.track("notice", properties);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    // The failure toast always shows; the network-error toast is added when
                    // checkErrorCode returns false. The FAIL issue carries the action string, not
                    // a FavCallBack.
                    PromptUtils.showToast(R.string.focus_star_fail);

                    if (!AppUtils.checkErrorCode(result.getCode())) {
                        PromptUtils.showToast(R.string.internet_error);
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ADD_FOLLOWING_FAIL,callBackAction);
                    CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR_FAIL, starId), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    /**
     * 删除关注
     *
     * @param starId

     */
    public void delFavoriteStar(final Long starId) {
        // Same mystic-mode block as following, using the current activity for the warning.
        if (MysticManager.INSTANCE.selfMySticOpen()) {
            MysticManager.INSTANCE.mysticWarningChangeRole(ActivityManager.instance().getCurrentActivity());
            return;
        }
        // Only a null token stops the request here.
        if (UserUtils.getAccessToken() == null) {
            return;
        }

        UserSystemAPI.delFollow(UserUtils.getAccessToken(), starId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                // Stamps the time for the 30 s throttle, as following does.
                mLastAddOrDelFavTime = System.currentTimeMillis();

                FavStarListResult favStarListResult = UserCache.INSTANCE.getFavStarList();
                if (favStarListResult != null) {
                    // Removes every matching entry, and i-- re-checks the slot that shifted down.
                    // Example: ids [5, 7, 5] with starId 5: remove at 0 to get [7, 5]; i goes back
                    // to 0 and checks 7; at 1 the other 5 is removed, giving [7].
                    for (int i = 0; i < favStarListResult.getData().getStarInfoList().size(); i++) {
                        if (starId.equals(favStarListResult.getData().getStarInfoList().get(i).getRoom().getStarId())) {
                            favStarListResult.getData().getStarInfoList().remove(i);
                            i--;
                        }
                    }

                    // The pruned list and its id list are written back only when a cached list
                    // existed.
                    UserCache.INSTANCE.setFavStarList(favStarListResult);
                    AppUtils.putFavStarIdList(favStarListResult);

                }
                PromptUtils.showToast(R.string.unfocus_star_success);

                FavCallBack callBack= new FavCallBack();
                callBack.setStarId(starId);

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DEL_FAVORITE_STAR, callBack);

                CommandCenter.instance().exeCommand(new Command(CommandID.DEL_FAV_STAR_SUCCESS, starId), ModuleID.USER_SYSTEM);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                // The failure toast always shows; the network-error toast is added only when
                // checkErrorCode doesn't handle the code and the server was unreachable.
                PromptUtils.showToast(R.string.unfocus_star_fail);
                if (!AppUtils.checkErrorCode(result.getCode())) {
                    if (result.isUnableConnectServer()) {
                        PromptUtils.showToast(R.string.internet_error);
                    }
                }
                CommandCenter.instance().exeCommand(new Command(CommandID.DEL_FAV_STAR_FAIL, starId), ModuleID.USER_SYSTEM);
            }
        });
    }

    /**
     * 获取我的家族
     */
    public void requestMyFamily() {
        // Runs only for a logged-in user and uses the family recorded in the cached user info.
        if (UserUtils.isAlreadyLogin()) {
            Family family = UserCache.INSTANCE.getUserInfo().getFamily();
            if (family != null) {
                FamilyAPI.familyInfo(family.getFamilyId(), 1, 1).execute(new RequestCallback<FamilyInfoResult>() {
                    @Override
                    public void onRequestSuccess(FamilyInfoResult result) {
                        if (result != null && result.getData() != null) {
                            // Tags the top leader with 1 and the other leaders with 2 before
                            // caching.
                            if (result.getData().getBigLeader() != null) {
                                result.getData().getBigLeader().setLeaderTag(1);
                            }
                            if (result.getData().getLeaders() != null) {
                                for (int i = 0; i < result.getData().getLeaders().size(); i++) {
                                    result.getData().getLeaders().get(i).setLeaderTag(2);
                                }
                            }
                            UserCache.INSTANCE.setFamilyInfo(result);
                            // Cost info is requested only after family info is cached, so it never
                            // arrives for a family that failed to load.
                            requestFamilyCostInfo();
                        }
                    }

                    @Override
                    public void onRequestFailure(FamilyInfoResult result) {

                    }
                });

            } else {
                // A user without a family has any old family info cleared.
                UserCache.INSTANCE.setFamilyInfo(null);
            }
        }
    }

    private void requestFamilyCostInfo() {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.requestFamilyCostInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<FamilyCostInfoResult>() {
                @Override
                public void onRequestSuccess(FamilyCostInfoResult result) {
                    // Only the data part of the response is cached; failure leaves the old value.
                    UserCache.INSTANCE.setFamilyCostInfo(result.getData());
                }

                @Override
                public void onRequestFailure(FamilyCostInfoResult result) {

                }
            });
        }
    }

    /**
     * 每日登录
     *
     * @param userId
     */
    public void doDayLogin(Long userId) {
        // The stored value is compared with DateUtils.currentDate for now. The statistic is sent
        // only when the stored value is lower, and that computed value is then stored, so repeat
        // calls producing the same value send nothing.
        long lastLoginTime = UserCache.INSTANCE.getLoginTime();
        long currentTime = DateUtils.currentDate(System.currentTimeMillis()).getTime();
        if (lastLoginTime < currentTime) {

            String accessToken = UserUtils.getAccessToken();
            if (!StringUtils.isEmpty(accessToken)) {
                // Sent with no callback, and the time is stored right away, so a failed send is
                // not retried for the same value.
                PublicAPI.loginStatistics(accessToken).executeWithToken(UserUtils.getAccessToken(), null);
                UserCache.INSTANCE.setLoginTime(currentTime);
            }
        }
    }


    public void modifyNickName(final String nickName,Boolean isModifSensitiveWord,final Context context) {
        // 先判断用户是否有权限
        if (UserUtils.hasAccessToken()) {
            // 是否要判定是否有资格
            if (isModifSensitiveWord) {
                // Asks the server what this rename would cost before changing the nickname.
                UserSystemAPI.checkRenaming(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RenameInfo>() {
                    @Override
                    public void onRequestSuccess(RenameInfo renameInfo) {
                        // 如果是第一次修改,那么不用消耗资源
                        if (renameInfo.getFirstModify() == 0 || UserUtils.isStar() || UserUtils.isProxy() || UserUtils.isAnchor()) {
                            doModifyNickName(nickName);
                            return;
                        }
                        // 如果当月第一次修改了,那么需要消耗一次免费机会
                        if (renameInfo.getMonthCount() == 0) {
                            showModifyConfirmDlg(nickName, "是否消耗一次“免费机会”修改昵称？", context);
                        }
                        // 已经使用过修改机会了
                        else {
                            if (renameInfo.getCardCount() > 0) {
                                showModifyConfirmDlg(nickName, "本次修改将消耗1张改名卡", context);
                            } else {
                                showModifyConfirmDlg(nickName, "本次修改将消耗" + renameInfo.getPayCoin() + "柠檬", context);
                            }
                        }

                    }

                    @Override
                    public void onRequestFailure(RenameInfo renameInfo) {

                    }
                });
            } else {
                // Skips the cost check and renames directly.
                doModifyNickName(nickName);
            }
        }

    }

    /**
     * Left button only closes the dialog. Right button closes it and runs the rename. context must
     * be able to host a dialog.
     */
    private void showModifyConfirmDlg(final String nickName, String msg,Context context) {
        new CommonConfirmDialog.Builder(context).setCallBack(new CommonConfirmDialog.CallBack() {
            @Override
            public void leftViewOnclick(BaseDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rightViewOnClick(BaseDialog dialog) {
                dialog.dismiss();
                // 执行更新
                doModifyNickName(nickName);
            }
        }).setLayoutId(R.layout.common_confirm_dialog).setTitleText(msg).setLeftText("取消").setRightText("确认").create().show();
    }

    private void doModifyNickName(final String nickName) {
        // 修改用户昵称
        UserSystemAPI.modifyNickName(UserUtils.getAccessToken(), nickName).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<UserEditResult>() {

            // Read when the callback object is created, at request time, so changes to the cached
            // user made during the request are overwritten below.
            private UserInfo userInfo = UserCache.INSTANCE.getUserInfo();

            @Override
            public void onRequestSuccess(UserEditResult result) {
                userInfo.setNickName(nickName);
                UserCache.INSTANCE.setUserInfo(userInfo);
                UserUtils.updateLoginInfoNickName(nickName);
                PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("user_nickname",nickName);
                CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 1)), ModuleID.USER_SYSTEM);
            }

            @Override
            public void onRequestFailure(UserEditResult result) {

                PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("user_nickname",nickName);
                // Code 0 on the failure path is read through nicknameFlag. Flags 0 and 1 are
                // treated as success and code 1 is written into the result, so listeners take the
                // success path.
                if (result.getCode() == 0) {
                    //0--通过，1--包含敏感词，2--昵称黑名单,3-需要人工审核
                    if (result.getNicknameFlag() == 0 || result.getNicknameFlag() == 1) {
                        if (UserUtils.isAlreadyLogin()) {
                            userInfo.setNickName(nickName);
                        }
                        // The cache write happens even when not logged in, though the nickname is
                        // only changed on the object while logged in.
                        UserCache.INSTANCE.setUserInfo(userInfo);
                        UserUtils.updateLoginInfoNickName(nickName);
                        result.setCode(1);//判断为修改成功，走正常流程
                        CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 1)), ModuleID.USER_SYSTEM);
                    } else if (result.getNicknameFlag() == 2) {
                        // Flags 2 and 3 only show a toast; no UPLOAD_USER_INFO_FINISH is
                        // dispatched.
                        PromptUtils.showToast(R.string.edit_username_limited);
                    } else if (result.getNicknameFlag() == 3) {// 需要人工审核
                        PromptUtils.showToast(R.string.edit_username_manual_review);
                    }
                } else {
                    // Other codes are passed on with field tag 1, the same tag the nickname
                    // success uses.
                    CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 1)), ModuleID.USER_SYSTEM);
                }
            }
        });
    }

    public void unLockMount(final Long mountId) {
        if (UserUtils.hasAccessToken()) {
            ShopAPI.unLockMount(UserUtils.getAccessToken(), mountId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    // Success dispatches the mount id so listeners can update that mount.
                    PromptUtils.showLongToast("座驾开启成功");
                    CommandCenter.instance().exeCommand(new Command(CommandID.UN_LOCK_MOUNT_SUCCESS, mountId), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    // Failure shows the network-error toast only when checkErrorCode doesn't
                    // handle the code; no fail command is dispatched.
                    if (!AppUtils.checkErrorCode(result.getCode())) {
                        PromptUtils.showToast(R.string.internet_error);
                    }
                }
            });
        }
    }

    public void setDefaultMount(final Long mountId) {
        if (UserUtils.hasAccessToken()) {
            ShopAPI.setDefaultMount(UserUtils.getAccessToken(), mountId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    PromptUtils.showToast("已启用座驾！");
                    // Success carries the mount id that is now the default.
                    CommandCenter.instance().exeCommand(new Command(CommandID.SET_DEFAULT_MOUNT_SUCCESS, mountId), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    if (!AppUtils.checkErrorCode(result.getCode())) {
                        PromptUtils.showToast(R.string.internet_error);
                    }
                }
            });
        }
    }

    public void unSetMount() {
        if (UserUtils.hasAccessToken()) {
            ShopAPI.unSetMount(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    PromptUtils.showToast("已停用座驾！");
                    // -1L in the payload means no mount is in use.
                    CommandCenter.instance().exeCommand(new Command(CommandID.UN_SET_MOUNT_SUCCESS, -1L), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    if (!AppUtils.checkErrorCode(result.getCode())) {
                        PromptUtils.showToast(R.string.internet_error);
                    }
                }
            });
        }

    }

    public void modifyMountName(final String mountNickName, final Long mountId) {
        // 先判断用户是否有权限
        if (UserUtils.hasAccessToken()) {
            ShopAPI.modifyMountName(UserUtils.getAccessToken(), mountNickName, mountId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    PromptUtils.showToast("设置新座驾昵称成功！");
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MODIFY_MOUNT_NAME_SUCCESS, mountNickName), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    // When checkErrorCode doesn't handle the code, the server's own message is
                    // shown if present, else a generic failure text.
                    if (!AppUtils.checkErrorCode(result.getCode())) {
                        if (!TextUtils.isEmpty(result.getServerMsg())) {
                            PromptUtils.showToast(result.getServerMsg());
                        } else {
                            PromptUtils.showToast("设置新座驾昵称失败！");
                        }
                    }
                }
            });
        }
    }

    //修改个人资料与头像页进房间的信息
    public void modifyEnterRoomName(final String message, final Integer bgId, final Integer param) {
        // 先判断用户是否有权限
        if (UserUtils.hasAccessToken()) {
            // param selects the mode: with 1 the user gets toasts and UPLOAD_USER_INFO_FINISH with
            // field tag 1; any other value updates the cache silently.
            UserSystemAPI.modifyEnterRoomName(UserUtils.getAccessToken(), message, bgId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
                    // The cached user is changed only while logged in, but it is written back
                    // either way.
                    if (UserUtils.isAlreadyLogin()) {
                        userInfo.setEnterRoomName(message);
                        userInfo.setEnterRoomNameBg(bgId);
                    }
                    UserCache.INSTANCE.setUserInfo(userInfo);
                    if (param == 1) {
                        PromptUtils.showToast(R.string.modify_enter_room_name_success);
                        CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 1)), ModuleID.USER_SYSTEM);
                    }
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    if (param == 1) {
                        PromptUtils.showToast(R.string.modify_enter_room_name_failure);
                    }
                }
            });
        }
    }

    /**
     * 修改头像
     *
     * @param picUrl
     */
    public void modifyPic(final String picUrl) {
        if (UserUtils.hasAccessToken()) {
            // Field tag 2 marks an avatar change for UPLOAD_USER_INFO_FINISH listeners.
            UserSystemAPI.modifyPic(UserUtils.getAccessToken(), picUrl).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<UserEditResult>() {
                @Override
                public void onRequestSuccess(UserEditResult result) {
                    PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("user_head_pic",picUrl);
                    // Both outcomes put the requested URL into a fresh Data object, so listeners
                    // can read it whether or not the server accepted it.
                    result.setmData(new UserEditResult.Data());
                    result.getmData().setPic_url(picUrl);
                    CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 2)), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(UserEditResult result) {
                    PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("user_head_pic",picUrl);
                    result.setmData(new UserEditResult.Data());
                    result.getmData().setPic_url(picUrl);
                    CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 2)), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    /**
     * 修改性别
     *
     * @param gender
     */
    public void modifyGender(final Integer gender) {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.modifyGender(UserUtils.getAccessToken(), gender).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {

                    // Gender 1 is recorded as male; any other value is recorded as female.
                    String gnd = gender == 1 ? "男" : "女";
                    PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("user_sex",gnd);
                    // Field tag 3 marks gender; both outcomes dispatch with the server code.
                    CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 3)), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    String gnd = gender == 1 ? "男" : "女";
                    PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("user_sex",gnd);
                    CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 3)), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    /**
     * 修改家乡
     *
     * @param city
     */
    public void modifyCity(final String city) {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.modifyCity(UserUtils.getAccessToken(), city).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("user_city",city);
                    // Field tag 4 marks the city change; the privacy record is added on both
                    // outcomes.
                    CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 4)), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("user_city",city);
                    CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 4)), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    /**
     * 修改星座
     *
     * @param constellation
     */
    public void modifyConstellation(final Integer constellation) {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.modifyConstellation(UserUtils.getAccessToken(), constellation).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    // Field tag 5 marks the constellation change.
                    CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 5)), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(), result, 5)), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    /**
     * 更新用户位置
     */
    public void uploadUserLocation() {

        // Needs the application context for the location manager; without it nothing happens.
        if (BaseApplication.getApplication() == null) {
            return;
        }
        final BDLBSManager helper = BDLBSManager.getInstance(BaseApplication.getApplication());
        helper.startLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {

                // With a valid fix the location is uploaded and position synced. Without one the
                // position is synced as 0, 0 with empty city and province.
                if (helper.isLocationSuccess(location)) {

                    uploadUserLocation(location.getLongitude(), location.getLatitude(), location.getAddrStr());
                    MemeReporter.getInstance().reportEvent(MemeReportEventKt.getLoction(),MemeReportEventKt.getGet_loction_success(),location.getAddrStr());
                    syncPosition(location.getLongitude(),location.getLatitude(),location.getCity(),location.getProvince());
                    PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("service_location",location.getCity());

                } else {

                    syncPosition(0,0,"","");
                    MemeReporter.getInstance().reportEvent(MemeReportEventKt.getLoction(),MemeReportEventKt.getGet_loction_fail(),"");
                }

                // 更新完成之后，需要结束此次定位
                helper.stopLocation();
            }
        });

    }

    /**
     * 上传用户的经纬度以及地址
     */
    private void uploadUserLocation(final double longitude, final double latitude, final String address) {
        // Without a token nothing is sent. ISSUE_LOCATION_REPORT_SUCCESS is broadcast only after
        // the server accepts the upload.
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.uploadUserLocation(accessToken, longitude, latitude, address).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    MemeReporter.getInstance().reportEvent(MemeReportEventKt.getLoction(),MemeReportEventKt.getReport_loction_success(),address);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOCATION_REPORT_SUCCESS);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    MemeReporter.getInstance().reportEvent(MemeReportEventKt.getLoction(),MemeReportEventKt.getReport_loction_fail(),address);
                }
            });
        }
    }

    /**
     * 同步用户的经纬度以及省市
     */
    public void syncPosition(final double longitude, final double latitude, final String cityName,final String province) {
        try {
            // Arguments go province, city, longitude, latitude, token, unlike this method's order.
            // The token is sent even when empty. Both callbacks ignore the result.
            RetrofitManager.INSTANCE.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice.class).syncPosition(province,cityName, longitude, latitude ,UserUtils.getAccessToken()).enqueue(new RequestCallback<BaseResult>() {
                @Override
                public void onRequestFailure(BaseResult result) {
                }

                @Override
                public void onRequestSuccess(BaseResult result) {
                }
            });
        } catch (Exception e) {
            // Errors thrown while building or enqueueing the request are logged, not thrown.
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 请求手机号绑定信息
     *
     * @param callback
     */
    public void requestMobileBindInfo(final RequestCallback<MobileBindStatusResult> callback) {

        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            // Sent with execute rather than executeWithToken. Without a token no request is made
            // and callback is never called.
            UserSystemAPI.mobileBindInfo(accessToken).execute(new RequestCallback<MobileBindStatusResult>() {
                @Override
                public void onRequestSuccess(MobileBindStatusResult result) {
                    // The bind flag is cached and the derived bind state refreshed before the
                    // caller's callback runs.
                    UserCache.INSTANCE.setMobileBind(result.getBind());
                    UserUtils.updateBindMobileState();
                    callback.onRequestSuccess(result);
                }

                @Override
                public void onRequestFailure(MobileBindStatusResult result) {
                    callback.onRequestFailure(result);
                }
            });
        }
    }

    public void requestRechargeRecords(Integer pageNum, Integer pageSize) {
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            // pageNum and pageSize are passed to the server unchanged; success and failure use
            // separate command ids.
            UserSystemAPI.rechargeRecordList(accessToken, pageNum, pageSize).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RechargeRecordListResult>() {
                @Override
                public void onRequestSuccess(RechargeRecordListResult result) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_RECHARGE_RECORDS_SUCCESS, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(RechargeRecordListResult result) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_RECHARGE_RECORDS_FAIL, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    public void requestAddFriend(final Long userId, final String greetings) {
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            FriendAPI.applyToAddFriend(accessToken, userId, greetings).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    PromptUtils.showToast(R.string.success_to_add_friend_wait_to_check);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    // Each listed server code gets its own toast. Any other code goes to
                    // checkErrorCode, and the generic failure toast shows only when that returns
                    // false.
                    if (result.getCode() == 30602) {
                        PromptUtils.showToast(R.string.already_be_friends);
                    } else if (result.getCode() == 30601) {
                        PromptUtils.showToast(R.string.only_normal_friend_can_be_add);
                    } else if (result.getCode() == 30609) {
                        PromptUtils.showToast(R.string.nobody_can_add_friend);
                    } else if (result.getCode() == 30413){
                        PromptUtils.showToast(R.string.nobody_can_add_friend);
                    } else if (result.getCode() == 30620) {
                        PromptUtils.showToast(R.string.nobody_can_add_friend);
                    } else if (result.getCode() == 30621) {
                        PromptUtils.showToast(R.string.nobody_can_add_friend);
                    } else if (result.getCode() == 30607) {
                        PromptUtils.showToast(R.string.nobody_can_add_friend);
                    } else if (result.getCode() == 30610) {
                        PromptUtils.showToast(R.string.nobody_can_add_friend);
                    } else if (!AppUtils.checkErrorCode(result.getCode())) {
                        PromptUtils.showToast(R.string.fail_to_add_friend);
                    }
                }
            });
        }
    }

    /**
     * 请求我的管理列表
     */
    public void requestMyManageStarList() {
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            // Only success writes UserCache; failure dispatches FAIL and leaves the cached data.
            UserSystemAPI.requestManageStarList(accessToken).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<ManageStarResult>() {
                @Override
                public void onRequestSuccess(ManageStarResult result) {
                    UserCache.INSTANCE.setManageStarData(result);
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_MANAGE_STAR_LIST_SUCCESS), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(ManageStarResult result) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_MY_MANAGE_STAR_LIST_FAIL), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    /**
     * 移除一个管理的明星
     *
     * @param starId 明星用户id
     */
    public void removeMyManageStar(final Long starId) {
        // Refused while mystic mode is on, the same way as the follow operations.
        if (MysticManager.INSTANCE.selfMySticOpen()) {
            MysticManager.INSTANCE.mysticWarningChangeRole(ActivityManager.instance().getCurrentActivity());
            return;
        }
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.requestRemoveManageStar(accessToken, starId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR_SUCCESS), ModuleID.USER_SYSTEM);
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR_FAIL), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    /**
     * 请求优惠券信息
     */
    public void requestCouponInfo() {
        if (UserUtils.hasAccessToken()) {
            PayAPI.queryCouponRemind(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<CouponListResult>() {
                @Override
                public void onRequestSuccess(CouponListResult couponListResult) {
                    // A FINISH command is dispatched only when the coupon list says it should be
                    // shown; otherwise nothing is dispatched.
                    if (couponListResult != null && couponListResult.needShow()) {
                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_COUPON_STATUS_FINISH, couponListResult), ModuleID.USER_SYSTEM);
                    }
                }

                @Override
                public void onRequestFailure(CouponListResult couponListResult) {

                }
            });
        }
    }

    public void requestSetCuteNum(final Long cuteNum) {
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.requestSetCuteNum(accessToken, cuteNum).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    PromptUtils.showToast("设置新靓号成功！");
                    // After a new number is set, user info is fetched again so the cache shows it.
                    updateUserInfo();
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    PromptUtils.showToast("设置靓号失败，请重试！");
                }
            });
        }
    }

    public void requestStarRoomShareRecord(final Long shareRoom, final Integer type) {
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.requestStarRoomShareRecord(accessToken, shareRoom, type).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult result) {
                    // The saved share-room id is reset to 0 on both outcomes, so each record is
                    // attempted once.
                    Preferences.edit().putLong("star_room_id_share_record", 0L).apply();
                }

                @Override
                public void onRequestFailure(BaseResult result) {
                    Preferences.edit().putLong("star_room_id_share_record", 0L).apply();
                }
            });
        }
    }

    public void requestNewUserGetGifts(Long userId, String verCode) {
        // Sent without an access token; both callbacks ignore the result.
        PublicAPI.requestNewUserGetGifts(userId,verCode).execute(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {

            }

            @Override
            public void onRequestFailure(BaseResult result) {

            }
        });

    }

    private void requestNewUserGiftInfo(){
        // Sets the new-user gift flag and dispatches it. A request failure counts as no gift.
        UserManageAPI.hasNewUserGift(UserUtils.getAccessToken()).execute(new RequestCallback<HasNewUserGiftResult>() {
            @Override
            public void onRequestSuccess(HasNewUserGiftResult result) {
                if(result.hasGift()){
                    UserUtils.sethowNewUserGift(true);
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_NEW_USER_GIFT_INFO_FINISH,true), ModuleID.USER_SYSTEM);
                }else{
                    UserUtils.sethowNewUserGift(false);
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_NEW_USER_GIFT_INFO_FINISH,false), ModuleID.USER_SYSTEM);
                }

            }

            @Override
            public void onRequestFailure(HasNewUserGiftResult result) {
                UserUtils.sethowNewUserGift(false);
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_NEW_USER_GIFT_INFO_FINISH,false), ModuleID.USER_SYSTEM);
            }
        });
    }

    public void requestGameStagePropsInfo(final String token) {
        // token comes from the command payload rather than UserUtils.
        UserSystemAPI.requestGameStagePropsInfo(token).executeWithToken(token, new RequestCallback<GameStageInfoResult>() {
            @Override
            public void onRequestSuccess(GameStageInfoResult gameStageInfoResult) {
                UserCache.INSTANCE.setGameStageInfo(gameStageInfoResult);
                // A positive prop count broadcasts true, otherwise false; the info is cached
                // either way.
                if (gameStageInfoResult.getTotal_prop_num() > 0) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS, true);
                } else {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS, false);
                }
            }

            @Override
            public void onRequestFailure(GameStageInfoResult gameStageInfoResult) {
            }
        });
    }

    public void requestUserPayCount(final String action) {
        // Queried by user id with no token. action is attached only when non-empty; the login flow
        // passes "".
        PayAPI.getPayCount(UserUtils.getUserId()).execute(new RequestCallback<PayCountResult>() {
            @Override
            public void onRequestSuccess(PayCountResult payCountResult) {
                if(payCountResult != null) {
                    if(!StringUtils.isEmpty(action)) {
                        payCountResult.setAction(action);
                    }
                    UserCache.INSTANCE.setUserPayCount(payCountResult);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, payCountResult);
                }
            }

            @Override
            public void onRequestFailure(PayCountResult payCountResult) {

            }
        });
    }

    /**
     * Returns 3 × 60 × 60 × 1000 = 10,800,000 ms, which is three hours.
     */
    @Override
    public long timeOutInMills() {
        return 3 * 60 * 60 * 1000;
    }

    public void requestImToken() {

        //检查access_token
        LogUtils.i("ImToken","requestImToken");
        // An empty token is reported and handled as expired with ERROR_CODE_1505 instead of
        // requesting.
        if(TextUtils.isEmpty(UserUtils.getAccessToken())){
            LogUtils.i("ImToken","access_token is empty");

            EventParam eventParam = new EventParam();
            eventParam.setEvent(MemeReportEventKt.getIm_rongyun());
            eventParam.setEvent_type(MemeReportEventKt.getIm_check_token_error());
            eventParam.setContent("access_token is empty");
            MemeReporter.Companion.getInstance().e(eventParam);

            UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
            return;
        }

        // Up to 3 retries. A non-empty token connects the IM service; anything else is reported.
        RetrofitManager.INSTANCE.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice.class).getImToken(UserUtils.getAccessToken()).setClass(ImTokenResult.class).retry(3).enqueue(new RequestCallback<ImTokenResult>() {
            @Override
            public void onRequestSuccess(ImTokenResult result) {

                // An empty or null body on success counts as a failure to get a token.
                if (result != null && !TextUtils.isEmpty(result.getData())) {
                    RouterServiceManager.getImService().connect(result.getData());
                    return;
                }

                EventParam eventParam = new EventParam();
                eventParam.setEvent(MemeReportEventKt.getIm_rongyun());
                eventParam.setEvent_type(MemeReportEventKt.getIm_connect_error());
                String resultStr = "result为空";
                if (result != null) {
                    resultStr = JSONUtils.toJsonString(result);
                }
                eventParam.setContent("服务器融云Token获取失败:" + resultStr+"  连接次数："+RouterServiceManager.getImService().getConnectCount());
                MemeReporter.Companion.getInstance().e(eventParam);
                // Error type 1 marks a successful call with no usable token; the failure callback
                // uses 2.
                SensorsUtils.getInstance().reportRongConnectError("server",1,resultStr);
            }

            @Override
            public void onRequestFailure(ImTokenResult result) {
                LogUtils.i("ImToken", result.getErrorMsg());

                EventParam eventParam = new EventParam();
                eventParam.setEvent(MemeReportEventKt.getIm_rongyun());
                eventParam.setEvent_type(MemeReportEventKt.getIm_connect_error());
                String resultStr = "onRequestFailure";
                if (result != null) {
                    resultStr = JSONUtils.toJsonString(result);
                }
                eventParam.setContent("服务器融云Token获取失败:" + resultStr+"  连接次数："+RouterServiceManager.getImService().getConnectCount());
                MemeReporter.Companion.getInstance().e(eventParam);
                SensorsUtils.getInstance().reportRongConnectError("server",2,resultStr);
            }
        });
    }

    /**
     * 获取开奖号码
     */
    private void getLuckNumber(){
        RetrofitManager.INSTANCE.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice.class).baseballInfo(UserUtils.getAccessToken()).enqueue(new RequestCallback<BaseBallInfo>() {
            @Override
            public void onRequestSuccess(BaseBallInfo result) {
                // -1 means no lucky number, so the stored value is kept; commit writes
                // synchronously.
                if(result != null && result.getLuckyNum() != -1){
                    Preferences.edit().putInt("game_luck_num", result.getLuckyNum()).commit();
                }
            }

            @Override
            public void onRequestFailure(BaseBallInfo result) {

            }
        });
    }

    /**
     * 上报登录、注册及设备信息统计
     */
    private void reyunReport(){
        // Login and register events use loginType, which is set by the login method that started
        // this flow.
        SolarEngineManager.getInstance().login(String.valueOf(UserUtils.getUserId()));
        JSONObject properties = new JSONObject();
        try {
            properties.put("accountId",String.valueOf(UserUtils.getUserId()));
        } catch (JSONException e) {}
        SELoginEventModel seLoginEventModel = new SELoginEventModel(loginType, "success", properties);
        SolarEngineManager.getInstance().trackAppLogin(seLoginEventModel);

        //注册用户上报数据
        RetrofitManager.INSTANCE.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice.class).registInfo(UserUtils.getAccessToken()).enqueue(new RequestCallback<RegistInfoResult>() {
            @Override
            public void onRequestSuccess(RegistInfoResult result) {
                // The register event is sent only when the server's uploade flag is true;
                // otherwise registration is reported as failed.
                if(result != null && result.uploade){
                    SERegisterEventModel seRegisterEventModel = new SERegisterEventModel(loginType, "success", properties);
                    SolarEngineManager.getInstance().trackAppRegister(seRegisterEventModel);
                    LogUtils.i("reyunReport", "registInfo success");
                    MemeReporter.getInstance().reportEvent(MemeReportEventKt.getREGISTER(),MemeReportEventKt.getREGISTER_SUCCESS(),"");
                }else{
                    MemeReporter.getInstance().reportEvent(MemeReportEventKt.getREGISTER(),MemeReportEventKt.getREGISTER_FAIL(),"");
                }

            }

            @Override
            public void onRequestFailure(RegistInfoResult result) {
                LogUtils.i("reyunReport", "registInfo fail");
                MemeReporter.getInstance().reportEvent(MemeReportEventKt.getREGISTER(),MemeReportEventKt.getREGISTER_FAIL(),"");
            }
        });

        // Device and app identifiers for the device report; lib_version is a fixed string.
        HashMap<String, String> postInfo = new HashMap<>();
        postInfo.put("uid", String.valueOf(UserUtils.getUserId()));
        postInfo.put("deviceid", EnvironmentUtils.GeneralParameters.getDeviceId());
        postInfo.put("imei", EnvironmentUtils.Network.imei());
        postInfo.put("androidid", EnvironmentUtils.Network.androidId());
        postInfo.put("oaid", AppUtils.getOaid());
        postInfo.put("mac", EnvironmentUtils.Network.wifiMac());
        postInfo.put("os", "Android");
        postInfo.put("devicetype", Build.MODEL);
        postInfo.put("brand", Build.BRAND);
        postInfo.put("os_version", Build.VERSION.RELEASE);
        postInfo.put("app_version", EnvironmentUtils.Config.getVersionName());
        postInfo.put("lib_version", "1.8.0");

        //设备信息上报
        RetrofitManager.INSTANCE.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice.class).reyunTkio(postInfo).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                LogUtils.i("reyunReport", "reyunTkio success");
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                LogUtils.i("reyunReport", "reyunTkio fail");
            }
        });
    }
}
