/*
 * Runs the signed-in user's account work as a module that the command center drives:
 * registerCommandMethods maps command ids to the public methods by name, and results go back as
 * commands to ModuleID.USER_SYSTEM or as DataChangeNotification issues. Every login route builds a
 * LoginInfo.UserSource, sets the SensorsConfig statics and ends in executeLoginRequest. That step
 * stores the access token, fetches the user, records the login in the most-recent-first LoginInfo
 * list (saveLoginInfo) and then onLoginSucceeded starts the follow-up requests. Cached and
 * start-up logins go through refreshTokenForLogin, which shares the isRefreshingToken guard with
 * refreshToken. The follow, unfollow and favorite-list methods share lastFavoriteChangeTime, which
 * holds back list refetches shortly after a local change.
 */
package com.welnotix.android.framework.modules.usersystem;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bonree.sdk.agent.Bonree;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.FriendAPI;
import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.PayAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.UserManageAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.FavCallBack;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.LoginCheckFlint;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.AudioRoomListResult;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BaseBallInfo;
import com.welnotix.android.cloudapi.result.CheckRenameResult;
import com.welnotix.android.cloudapi.result.FamilyCostInfoResult;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.cloudapi.result.GameStageInfoResult;
import com.welnotix.android.cloudapi.result.GuessFavoriteStarListResult;
import com.welnotix.android.cloudapi.result.HasNewUserGiftResult;
import com.welnotix.android.cloudapi.result.HeatRoomData;
import com.welnotix.android.cloudapi.result.HudongRoomListResult;
import com.welnotix.android.cloudapi.result.ImTokenResult;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.ManageStarResult;
import com.welnotix.android.cloudapi.result.MobileBindStatusResult;
import com.welnotix.android.cloudapi.result.MyFreeGiftInfoResult;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.cloudapi.result.NewUserEnterInfo;
import com.welnotix.android.cloudapi.result.NobleDetailResult;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.QueryCouponRemindResult;
import com.welnotix.android.cloudapi.result.RechargeRecordListResult;
import com.welnotix.android.cloudapi.result.SendMessageInfoResult;
import com.welnotix.android.cloudapi.result.UserEditResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.cloudapi.result.WXAccessTokenResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.modules.live.LiveModule;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.im.ImHelper;
import com.welnotix.android.framework.support.lbs.BDLBSManager;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.HWCommondataUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.NetRequestGlobalManagerKt;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.report.MemeReportEventKt;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.framework.utils.retrofit.RetrofitManager;
import com.welnotix.android.framework.utils.retrofit.apiservice.ApiV1SerVice;
import com.welnotix.android.framework.utils.retrofit.apiservice.ApiV5Service;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GamePermissionResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户模块
 */
public final class UserSystemModule extends BaseModule {
    /**
     * 是否正在刷新Token
     */
    private boolean isRefreshingToken = false;

    /**
     * Does nothing unless an access token exists. It is started only from requestMyFamily, after a
     * family's info has been cached.
     */
    private void requestFamilyCostInfo() {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.getFamilyCostInfo(UserUtils.getCachedAccessToken())
                    .executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<FamilyCostInfoResult>() {
                        @Override
                        public void onRequestSuccess(FamilyCostInfoResult familyCostInfoResult) {
                            // Only the data part of the result is cached. A failed request leaves
                            // the earlier cost info in place.
                            Cache.setFamilyCostInfo(familyCostInfoResult.getData());
                        }

                        @Override
                        public void onRequestFailure(FamilyCostInfoResult familyCostInfoResult) {

                        }
                    });
        }
    }


    /**
     * 请求游戏权限
     */
    private void requestGamePermission() {
        // This call goes through the Retrofit-style API V5 service rather than the UserSystemAPI
        // request builders used elsewhere. It is sent even when the cached token is empty, because
        // no token check is made here.
        RetrofitManager.getApiService(APIConfig.getApiV5BaseUrl(), ApiV5Service.class)
                .gamePermission(UserUtils.getCachedAccessToken())
                .enqueue(new RequestCallback<GamePermissionResult>() {
                    @Override
                    public void onRequestSuccess(GamePermissionResult gamePermissionResult) {
                        if (gamePermissionResult != null) {
                            // The result is stored under the enum's name as a generic cache key,
                            // so readers must fetch it with ObjectCacheID.GAME_PERMISSION.name()
                            // and cast it to GamePermissionResult. A null result leaves any
                            // earlier entry in place.
                            Cache.putCache(ObjectCacheID.GAME_PERMISSION.name(), gamePermissionResult);
                        }
                    }

                    @Override
                    public void onRequestFailure(GamePermissionResult gamePermissionResult) {

                    }
                });
    }

    /**
     * 请求是否有新用户礼物
     */
    private void requestNewUserGiftInfo() {
        // Each outcome calls handleDiscipleSwitch and then sends REQUEST_NEW_USER_GIFT_INFO_FINISH
        // carrying the same boolean, so the switch state and the command payload always agree.
        UserManageAPI.hasNewUserGift(UserUtils.getCachedAccessToken()).execute(new RequestCallback<HasNewUserGiftResult>() {

            @Override
            public void onRequestFailure(HasNewUserGiftResult hasNewUserGiftResult) {
                // A failed request counts as "no gift": the switch is turned off and false is
                // sent, just as for a successful reply that has no gift.
                UserUtils.handleDiscipleSwitch(false);
                CommandCenter.instance().sendToModule(new Command(CommandID.REQUEST_NEW_USER_GIFT_INFO_FINISH,
                        false), ModuleID.USER_SYSTEM);
            }

            @Override
            public void onRequestSuccess(HasNewUserGiftResult hasNewUserGiftResult) {
                // hasGift() is the only thing that decides the outcome. For example, a reply with
                // hasGift() true turns the switch on and sends true; any other successful reply
                // sends false.
                if (hasNewUserGiftResult.hasGift()) {
                    UserUtils.handleDiscipleSwitch(true);
                    CommandCenter.instance().sendToModule(new Command(CommandID.REQUEST_NEW_USER_GIFT_INFO_FINISH,
                            true), ModuleID.USER_SYSTEM);
                } else {
                    UserUtils.handleDiscipleSwitch(false);
                    CommandCenter.instance().sendToModule(new Command(CommandID.REQUEST_NEW_USER_GIFT_INFO_FINISH,
                            false), ModuleID.USER_SYSTEM);
                }
            }
        });
    }

    /**
     * 请求发言礼物信息
     */
    private void requestSendMessageGiftInfo() {
        // The token is read once and then used both to build the request and to execute it, so
        // both use the same value.
        String access_token = UserUtils.getCachedAccessToken();
        LiveAPI.getSendMessageInfo(access_token).executeWithToken(access_token, new RequestCallback<SendMessageInfoResult>() {

            @Override
            public void onRequestSuccess(final SendMessageInfoResult sendMessageInfoResult) {
                // The cache is written before the FINISH command goes out, so a receiver that
                // reads Cache on that command sees the new info. A failure sends nothing, and
                // listeners should not wait for a reply.
                Cache.setSendMessageGiftInfoResult(sendMessageInfoResult);
                CommandCenter.instance().sendToModule(new Command(CommandID.REQUEST_SEND_MESSAGE_GIFT_INFO_FINISH),
                        ModuleID.USER_SYSTEM);
            }

            @Override
            public void onRequestFailure(SendMessageInfoResult sendMessageInfoResult) {

            }
        });
    }

    /**
     * 登录时请求用户信息
     *
     * @param source
     */
    private void requestUserInfoForLogin(final LoginInfo.UserSource source) {
        // This is the second step of every login route: executeLoginRequest and
        // refreshTokenForLogin call it just after saveAccessToken. It builds its request from the
        // cached token rather than from the token result, so the save must come first.
        UserSystemAPI.getUserInfo(UserUtils.getCachedAccessToken())
                .executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<UserInfoResult>() {
                    @Override
                    public void onRequestFailure(UserInfoResult userInfoResult) {
                        // If the user fetch fails, the whole login fails: the loading prompt is
                        // dismissed and LOGIN_FINISHED is sent with this result's code, even
                        // though the token was already saved.
                        onLoginFailed(userInfoResult, source);
                    }

                    // On success, saveLoginInfo records the account and then calls
                    // onLoginSucceeded, so nothing after the login happens until the user info has
                    // arrived.
                    @Override
                    public void onRequestSuccess(UserInfoResult userInfoResult) {
                        //保存到本地
                        saveLoginInfo(userInfoResult, null, null, source);
                    }
                });
    }

    /**
     * Sends three user flags to the Bonree agent. Each key ends in the flag's own value, so a user
     * with a bound phone produces the entry "user_bind_phone_true" mapped to true, and a user
     * without one produces "user_bind_phone_false" mapped to false.
     */
    private void reportBonreeExtraInfo() {
        HashMap extraInfo = new HashMap<>(5);
        // The initial capacity of 5 only sizes the map; it holds three entries.
        extraInfo.put("user_bind_phone_" + UserUtils.isMobileBound(), UserUtils.isMobileBound());
        extraInfo.put("user_is_48_user_" + UserUtils.isUserInfoWithinTwoDays(), UserUtils.isUserInfoWithinTwoDays());
        extraInfo.put("user_is_star_" + UserUtils.isStarUser(), UserUtils.isStarUser());
        // This is called at the very end of onLoginSucceeded, after Bonree.setUserID, so the flags
        // are tied to the user who just signed in.
        Bonree.setExtraInfo(extraInfo);
    }

    /**
     * 显示修改昵称消耗提示弹窗
     *
     * @param coin      需要的积分数
     * @param nickName  待修改昵称
     * @param tipText   提示文本
     * @param myContext 当前Context
     */
    private void showRenameCoinDialog(final int coin, final String nickName, final String tipText, Context myContext) {
        // The dialog only asks for confirmation; the nickname is not sent until the positive
        // button is pressed.
        final StandardDialog dialog = new StandardDialog(myContext);
        dialog.setPositiveButtonTextResId(R.string.confirm);
        dialog.setNegativeButtonTextResId(R.string.cancel);
        // A caller's tipText replaces the coin message completely. With tipText null and coin 50,
        // the text is edit_username_coin_tip formatted with the string "50". The coin value is
        // turned into a string by concatenating it with "".
        if (tipText != null) {
            dialog.setContentText(tipText);
        } else {
            dialog.setContentText(myContext.getString(R.string.edit_username_coin_tip, "" + coin));
        }
        // Only the positive button gets a listener here. The negative button just uses the
        // dialog's default behavior, so cancelling sends no request and no command.
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestModifyNickName(nickName);
            }
        });
        dialog.show();
    }

    /**
     * Every successful token reply goes through here, whether it comes from a login or a refresh.
     * update() is called on the result before it is cached, so the cache holds the updated object.
     */
    private void saveAccessToken(AccessTokenResult accessTokenResult) {
        accessTokenResult.update();
        Cache.setAccessTokenResult(accessTokenResult);
    }

    /**
     * Called from uploadUserLocation after a successful location fix. It does nothing when there
     * is no token, and in that case no report event is logged either.
     */
    private void reportLocation(double longitude, double latitude, final String locationAddr) {
        String access_token = UserUtils.getCachedAccessToken();
        // The token is checked for emptiness here, but the request is executed with a fresh
        // UserUtils.getCachedAccessToken() call rather than this local value.
        if (!StringUtils.isEmpty(access_token)) {
            UserSystemAPI.reportLocation(access_token, longitude, latitude, locationAddr)
                    .executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<BaseResult>() {

                        @Override
                        public void onRequestFailure(BaseResult baseResult) {
                            // Both outcomes log a location event that carries the address text.
                            // Only success also raises ISSUE_LOCATION_REPORT_SUCCESS.
                            MemeReporter.getInstance().reportEvent(MemeReportEventKt.getLoction(),
                                    MemeReportEventKt.getReport_loction_fail(),
                                    locationAddr);
                        }

                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {
                            MemeReporter.getInstance().reportEvent(MemeReportEventKt.getLoction(),
                                    MemeReportEventKt.getReport_loction_success(),
                                    locationAddr);

                            // This notification carries no payload. Listeners must read any
                            // location state they need from elsewhere.
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOCATION_REPORT_SUCCESS);
                        }
                    });
        }
    }

    /**
     * Sends the login to three analytics sinks in turn: a MobclickAgent event, SensorsDataAPI
     * identity binding, and the SensorsUtils register/login events. A failure in the
     * SensorsDataAPI part is caught so that the events after it still fire.
     */
    private void trackLoginEvent(boolean isSuccess, LoginInfo.UserSource source, UserInfoResult userInfoResult) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The event values are the fixed Chinese labels for success and failure. This method is
        // only called with true (from onLoginSucceeded), so the failure label is not sent from
        // here.
        hashMap.put("用户登录状态", isSuccess ? "操作成功" : "操作失败");
        hashMap.put("用户来自", source.getUserType().getValue());
        MobclickAgent.onEvent(BaseApplication.getApplication(), "用户登录注册状态", hashMap);

        // 神策统计api
        try {
            // Identity binding is skipped when no positive user id is known, for example when the
            // user id is 0.
            if (UserUtils.getUserId() > 0) {
                String distinctId = SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).getAnonymousId();

                if (StringUtils.isNotEmpty(distinctId)) {
                    // If the anonymous id differs from the user id, it is reset before login. For
                    // example, with anonymous id "a1b2" and user 42, the strings "a1b2" and "42"
                    // differ, so resetAnonymousId runs and then login("42"). With anonymous id
                    // "42" the reset is skipped.
                    if (!StringUtils.isEqual(distinctId, "" + UserUtils.getUserId())) {
                        //重置AnonymousId
                        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).resetAnonymousId();
                    }
                }

                // The user id becomes a string through concatenation, so the login id is the
                // decimal form, for example "42".
                SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).login("" + UserUtils.getUserId());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The register event is sent only for a first login when SensorsConfig.enabled is false.
        // The password and code logins set it to false and the third-party routes set it to true.
        // oneLogin, onePassLogin and smsCodeLogin leave whatever value the previous login set.
        if (UserUtils.getUserInfoResult().getData().getFirstLogin() && !SensorsConfig.enabled) {
            SensorsUtils.getInstance().trackRegister(SensorsConfig.pageTitle, userInfoResult);
        }
        // The login event is sent on every call, after the optional register event, using the
        // sourcePage and enabled values set by the login route that started it.
        SensorsUtils.getInstance().trackLogin(SensorsConfig.sourcePage, SensorsConfig.enabled);
    }


    /**
     * Sends the nickname change. The failure branch can still turn into a success result,
     * depending on the nicknameFlag in the reply. The trailing 1 in each CommonResult marks the
     * edited field. In this module 1 is nickname or enter-room name, 2 picture, 3 gender, 4 city
     * and 5 constellation.
     */
    private void requestModifyNickName(final String nickName) {

        UserSystemAPI.modifyNickName(UserUtils.getCachedAccessToken(), nickName).executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<UserEditResult>() {
            @Override
            public void onRequestFailure(UserEditResult userEditResult) {
                // The bigrModifyName call is fired with up to three retries and a null callback,
                // so its outcome is never looked at. It runs on both paths of the nickname
                // request.
                RetrofitManager.getApiService(APIConfig.getApiV1BaseUrl(), ApiV1SerVice.class)
                        .bigrModifyName(UserUtils.getCachedAccessToken()).retry(3).enqueue(null);
                // A reply with code 0 goes through the flag switch. Any other code skips it and is
                // forwarded as a plain failure below.
                if (userEditResult.getCode() == 0) {
                    // Flags 0 and 1 are treated as an accepted rename. Flag 2 shows the limited
                    // toast and flag 3 shows the manual-review toast; neither sends a command. Any
                    // other flag falls through the switch, so nothing is sent.
                    switch (userEditResult.getNicknameFlag()) {
                        case 0:
                        case 1:
                            if (UserUtils.isLoggedIn()) {
                                UserUtils.getUserInfoResult().getData().setNickName(nickName);
                            }
                            Cache.saveUserInfo();
                            Cache.updateNickName(nickName);
                            // The code is set to 1 before the CommonResult is built, so listeners
                            // on UPLOAD_USER_INFO_FINISH see the same code as on the success path
                            // and not the original 0.
                            userEditResult.setCode(1);
                            CommandCenter.instance().sendToModule(new Command(
                                    CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(userEditResult.getCode(), userEditResult, 1)
                            ), ModuleID.USER_SYSTEM);
                            break;

                        case 2://限制修改
                            PromptUtils.showShortToastById(R.string.edit_username_limited);
                            break;
                        case 3://人工审核
                            PromptUtils.showShortToastById(R.string.edit_username_manual_review);
                            break;
                    }
                    // This return keeps flags 2 and 3, and any unknown flag, from also sending the
                    // failure command below.
                    return;
                }
                // Sent for non-zero codes, with the server's code and result tagged as field 1, so
                // the UI can show its own failure handling.
                CommandCenter.instance().sendToModule(
                        new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(userEditResult.getCode(), userEditResult, 1)), ModuleID.USER_SYSTEM);
            }

            // Updates the in-memory user (only while logged in), saves it, and updates the cached
            // nickname before the FINISH command. Listeners therefore read the new name.
            @Override
            public void onRequestSuccess(UserEditResult userEditResult) {
                if (UserUtils.isLoggedIn()) {
                    UserUtils.getUserInfoResult().getData().setNickName(nickName);
                }
                Cache.saveUserInfo();
                Cache.updateNickName(nickName);

                // Here the bigrModifyName call is fired after the local update. It has the same
                // three retries and no callback as on the failure path.
                RetrofitManager.getApiService(APIConfig.getApiV1BaseUrl(), ApiV1SerVice.class)
                        .bigrModifyName(UserUtils.getCachedAccessToken()).retry(3).enqueue(null);

                // The server's own code is passed on unchanged here, unlike the failure path,
                // which rewrites code 0 to 1.
                CommandCenter.instance().sendToModule(new Command(
                        CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(userEditResult.getCode(), userEditResult, 1)
                ), ModuleID.USER_SYSTEM);
            }
        });
    }

    /**
     * Shared failure path for the token step and the user-info step of every login route. It
     * dismisses the loading prompt, tracks the login scenario with result 0, and sends
     * LOGIN_FINISHED with the failing code. The source argument is taken but not used.
     */
    private void onLoginFailed(BaseResult result, LoginInfo.UserSource source) {
        PromptUtils.dismissLoading();
        LoginCheckFlint loginCheckFlint = PropertiesUtils.getLoginCheckFlint();
        // The scenario type comes from the login check settings. saveLoginInfo sends the same
        // scenario with 1 on success.
        SensorsUtils.getInstance().trackLoginScenarios(loginCheckFlint.getSceneType(), 0);
        // The login UI waits for this command. Its CommonResult carries the server code, so a
        // receiver can tell a login failure from success by the code alone.
        CommandCenter.instance().sendToModule(new Command(CommandID.LOGIN_FINISHED, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
    }

    /**
     * Runs after a login has been confirmed. It caches the user first, then starts all follow-up
     * requests without waiting for them. The one ordering it keeps is that LOGIN_FINISHED is sent
     * only when the mobile-bind status request returns, whether it succeeds or fails.
     */
    private void onLoginSucceeded(final UserInfoResult result, final LoginInfo.UserSource source) {
        long userId = result.getData().getId();
        // The user id is passed to the Bonree agent as a decimal string before anything else, so
        // later agent data is tied to this user.
        Bonree.setUserID(String.valueOf(userId));
        LogUtils.i("UserSystemModule", "设置用户id： " + userId);
        // The user is cached before the follow-up calls. Several of them, such as requestMyFamily
        // and trackLoginEvent, read the current user through UserUtils rather than from result.
        Cache.setUserInfo(result);
        // requestNobleInfo also starts requestGamePermission, so both the noble and permission
        // caches are refreshed on every login.
        requestNobleInfo();
        SensorsAutoTrackUtils.getInstance().registerSuperProperties2(null, result.getData().getId());

        // Both outcomes dismiss the loading prompt and send LOGIN_FINISHED with the user-info
        // result's code. The bind status affects only what gets cached, not whether the login
        // completes.
        requestMobileBindInfo(new RequestCallback<MobileBindStatusResult>() {
            @Override
            public void onRequestSuccess(MobileBindStatusResult mobileBindStatusResult) {
                PromptUtils.dismissLoading();
                CommandCenter.instance().sendToModule(new Command(
                        CommandID.LOGIN_FINISHED, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
            }

            @Override
            public void onRequestFailure(MobileBindStatusResult mobileBindStatusResult) {
                PromptUtils.dismissLoading();
                CommandCenter.instance().sendToModule(new Command(
                        CommandID.LOGIN_FINISHED, new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
            }
        });

        // The success callback only raises ISSUE_NEWUSER_ROLE_REFRESHMAIN. A failure is ignored.
        NetRequestGlobalManagerKt.requestNewUserEnterInfo("", 0, new RequestCallback<NewUserEnterInfo>() {
            @Override
            public void onRequestSuccess(NewUserEnterInfo newUserEnterInfo) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NEWUSER_ROLE_REFRESHMAIN);
            }

            @Override
            public void onRequestFailure(NewUserEnterInfo newUserEnterInfo) {

            }
        });

        // These commands go through CommandCenter.sendNow to whichever handlers are registered for
        // them. REGISTER_ONPUSH_TOKEN is bound in this module to requestSendPushCID.
        CommandCenter.instance().sendNow(new Command(
                CommandID.REQUEST_PROPERTIES_PUBLIC));
        CommandCenter.instance().sendNow(new Command(
                CommandID.REQUEST_PROPERTIES_HYBRID_LINK));
        CommandCenter.instance().sendNow(new Command(
                CommandID.REQUEST_PROPERTIES_MEME_PUBLIC));
        CommandCenter.instance().sendNow(new Command(
                CommandID.REGISTER_ONPUSH_TOKEN));
        CommandCenter.instance().sendNow(new Command(
                CommandID.REQUEST_TYROS));

        // REQUEST_USER_INFO_SUCCESS is sent here as well as from updateUserInfo, so its listeners
        // also see the freshly logged-in user.
        CommandCenter.instance().sendToModule(new Command(
                        CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM
        );
        // This token comes from Cache.getAccessToken and is passed as the command payload. It is
        // the argument that requestGuessFavStarRoomList and requestGameStagePropsInfo receive.
        String access_token = Cache.getAccessToken();
        if (!StringUtils.isEmpty(access_token)) {
            CommandCenter.instance().sendNow(
                    new Command(CommandID.REQUEST_GUESS_FAV_STAR_ROOM_LIST, access_token));
            CommandCenter.instance().sendNow(
                    new Command(CommandID.REQUEST_GAME_STAGE_INFO, UserUtils.getCachedAccessToken()));
        }

        // The IM helper is initialised here. The token fetch, requestImToken, is started further
        // down, and onUserLogin runs last.
        ImHelper.INSTANCE.init(null);
        NetRequestGlobalManagerKt.requestNewUserEnterInfo("", 0,null);
        // From here on, each call starts its own asynchronous request. None waits for another, so
        // their commands and cache writes can arrive in any order.
        requestNewUserGiftInfo();
        //我的守护列表
        getMyGuardStarList();
        getMyCollectRoomList();
        // 账号信息
        requestAccountInfo();
        // 获取 地理位置
        uploadUserLocation();

        // 请求背包礼物信息
        requestBagGifts();

        // 获取收藏列表
        requestFavoriteStars();

        // 获取我的家族
        requestMyFamily();

        // 获取好友列表
        requestFriendList();

        // 发言礼物信息
        requestSendMessageGiftInfo();

        // 日签到
        doDayLogin(result.getData().getId());

        // 获取im_token
        requestImToken();
        // 在登录成功的时候上报hwinfo
        reportHwInfo();

        // 查询棒球信息
        requestBaseballInfo();

        // 查询用户充值次数
        requestUserPayCount("");

        // The login is tracked only after every request above has been started. It reads the user
        // id and first-login flag through UserUtils, which the earlier Cache.setUserInfo updated.
        trackLoginEvent(true, source, result);

        reportBonreeExtraInfo();

        // This is the last step of a successful login, after the Bonree extra info has been sent.
        ImHelper.INSTANCE.onUserLogin();
    }

    /**
     * 登录成功并保存LoginInfo
     *
     * @param userName
     * @param password
     * @param source
     */
    private void saveLoginInfo(final UserInfoResult result, String userName, String password,
                               final LoginInfo.UserSource source) {
        // The refresh token is read from UserUtils, where saveAccessToken has just stored the new
        // token set.
        String refreshToken = UserUtils.getRefreshToken();
        if (UserUtils.isLoggedIn()) {
            long preUserId = UserUtils.getUserId();
            long currentUserId = result.getData().getId();
        }
        // 如果refreshToken有效
        if (!TextUtils.isEmpty(refreshToken)) {
            // 取出cache中所有LoginInfo
            List<LoginInfo> loginInfos = Cache.getLoginInfos();
            // A missing list is treated as empty, so the first account ever saved starts a new
            // list.
            if (loginInfos == null) {
                loginInfos = new ArrayList<LoginInfo>();
            }
            // 根据用户id查找
            LoginInfo info = UserUtils.findLoginInfo(loginInfos, result.getData().getId());

            // 没找到，重新创建
            if (info == null) {
                // The account is not in the list yet, so a new LoginInfo built from the result
                // goes to the head.
                info = new LoginInfo(result);
                //存在缓存中的列表
                loginInfos.add(0, info);
            } else {
                // 移到表头
                loginInfos.remove(info);
                // Entries are kept most recent first. For example, with [A, B, C], B logging in
                // gives [A, C] after the remove and [B, A, C] after the insert. loginWhenAppStart
                // later reads index 0 as the last used account.
                loginInfos.add(0, info);
            }

            // Source, refresh token and user info are overwritten on each login, so an existing
            // entry takes on the values of this login.
            info.setUserSource(source);

            info.setRefreshToken(refreshToken);

            info.setUserInfoResult(result);
            // 有用户名和密码时才保存
            if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(password)) {
                info.setUserName(userName);
                info.setEncryptPassword(SecurityUtils.RC4.encrypt(password));
            }
            // 保存列表到cache
            Cache.setLoginInfos(loginInfos);

            Cache.getLoginInfos();
        }
        // A first login also sends an extra MobclickAgent count event, besides anything
        // trackLoginEvent sends later.
        if (result.getData().getFirstLogin()) {
            MobclickAgent.onEvent(BaseApplication.getApplication(), "新注册用户三天内发言率", "新注册用户数");
        }

        // The scenario is tracked with 1 here, the counterpart of the 0 sent by onLoginFailed.
        LoginCheckFlint loginCheckFlint = PropertiesUtils.getLoginCheckFlint();
        SensorsUtils.getInstance().trackLoginScenarios(loginCheckFlint.getSceneType(), 1);

        // saveLoginInfo hands over to onLoginSucceeded whether or not the refresh token was there,
        // so the login still completes without a saved account entry.
        onLoginSucceeded(result, source);
    }

    /**
     * Common tail of every credential-based login route. The caller builds the route-specific
     * request and UserSource; this adds the device id, then either fails through onLoginFailed or
     * goes on to the user-info step.
     */
    private void executeLoginRequest(Request<AccessTokenResult> request, final LoginInfo.UserSource source) {
        // Every login request carries the device id under "device_id", added here so the
        // individual routes don't have to add it themselves.
        request.addParam("device_id", EnvironmentUtils.GeneralParameters.getDeviceId());
        request.execute(new RequestCallback<AccessTokenResult>() {
            @Override
            public void onRequestFailure(AccessTokenResult accessTokenResult) {
                onLoginFailed(accessTokenResult, source);
            }

            @Override
            public void onRequestSuccess(AccessTokenResult accessTokenResult) {
                // The token must be saved before requestUserInfoForLogin, which fetches the user
                // with the cached token.
                saveAccessToken(accessTokenResult);
                // The user-info step reports its own failure through onLoginFailed, so a token
                // success still does not mean the login is complete.
                requestUserInfoForLogin(source);
                SensorsUtils.getInstance().trackLongitudeLatitude();
            }
        });
    }

    /**
     * 处理微信AccessToken请求结果
     */
    private void handleWeixinLoginResult(WXAccessTokenResult wxAT, String yzm, String yzmToken) {
        // Both callbacks of the WeChat token exchange lead here, and the only test is whether an
        // access token came back. An empty token ends the login with LOGIN_FINISHED and the
        // result's code. Any non-empty token goes on to the server login, whichever callback
        // delivered it.
        if (StringUtils.isEmpty(wxAT.getAccessToken())) {
            PromptUtils.dismissLoading();
            PromptUtils.showShortToast("微信登录失败，请重试!");
            CommandCenter.instance().sendToModule(new Command(
                    CommandID.LOGIN_FINISHED, new CommonResult(wxAT.getCode())), ModuleID.USER_SYSTEM);
        } else {
            // The open id and access token are the third-party credentials passed to the server
            // login.
            String openId = wxAT.getOpenId();
            String accessToken = wxAT.getAccessToken();

            // These statics are set before the request is built because the referrer is also
            // passed into weixinLogin. enabled is set to true, which stops trackLoginEvent from
            // sending a register event for this route.
            SensorsConfig.sourcePage = SensorsConfig.AccountType.WEIXIN.getValue();
            SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("third_login");
            SensorsConfig.enabled = true;
            final LoginInfo.UserSource source = new LoginInfo.UserSource();
            source.setUserType(UmengConfig.UserSource.WeiXin);

            // The captcha value and its token are passed through unchanged from doWXLogin.
            executeLoginRequest(UserSystemAPI.weixinLogin(openId, accessToken, SensorsConfig.referrer, yzm, yzmToken), source);
        }
    }


    /**
     * Stores the lucky number in preferences under "game_luck_num". Failures are ignored.
     */
    private void requestBaseballInfo() {
        RetrofitManager.getApiService(APIConfig.getApiV1BaseUrl(), ApiV1SerVice.class)
                .baseballInfo(UserUtils.getCachedAccessToken()).enqueue(new RequestCallback<BaseBallInfo>() {
            @Override
            public void onRequestSuccess(BaseBallInfo baseBallInfo) {
                // A null result or a lucky number of -1 leaves the stored preference unchanged.
                // For example, a reply of 7 stores 7 and a reply of -1 keeps the old value.
                if (baseBallInfo == null || baseBallInfo.getLuckyNum() == -1) {
                    return;
                }
                // commit() writes the value synchronously on the calling thread, unlike the
                // apply() used for the share-record preference.
                Preferences.edit().putInt("game_luck_num", baseBallInfo.getLuckyNum()).commit();

            }

            @Override
            public void onRequestFailure(BaseBallInfo baseBallInfo) {

            }
        });
    }

    /**
     * Sends the hardware info collected by HWCommondataUtils at login. The outcome is only logged.
     */
    private void reportHwInfo() {
        RequestBody requestBody = HWCommondataUtils.buildRequestBody();
        // If no request body can be built, the upload is skipped entirely.
        if (requestBody == null) {
            return;
        }
        RetrofitManager.getApiService(APIConfig.getApiV1BaseUrl(), ApiV1SerVice.class)
                .marketHwInfo(UserUtils.getCachedAccessToken(), requestBody).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                LogUtils.i("hw", "hwInfo fail");
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                LogUtils.i("hw", "hwInfo success");
            }
        });
    }

    /**
     * Keeps the sorting, caching and syncing of a fetched favorite list off the calling thread,
     * then announces it. The myContext parameter is not used.
     */
    private void processFavStarList(final FavStarListResult favStarListResult, final Context myContext) {
        TaskScheduler
                .executeTask(new TaskScheduler.Task<FavStarListResult, FavStarListResult>(favStarListResult) {
                    @Override
                    protected FavStarListResult doInBackground(FavStarListResult favStarListResult) {
                        // The data is sorted in place before it is cached and synced, so both get
                        // the ordered list.
                        favStarListResult.getData().sort();
                        Cache.setFavStarList(favStarListResult);
                        AppUtils.syncFavStarList(favStarListResult);
                        // A new result wrapping a clone of the data is returned to the post step.
                        // onPostExecute only sends the success command.
                        FavStarListResult result = new FavStarListResult();
                        result.setData(favStarListResult.getData().clone());
                        return result;
                    }

                    @Override
                    protected void onPostExecute(FavStarListResult result) {
                        // REQUEST_FAV_STAR_LIST_SUCCESS carries no payload, so listeners read the
                        // list from Cache, which was written in the background step.
                        CommandCenter.instance().sendToModule(new Command(
                                CommandID.REQUEST_FAV_STAR_LIST_SUCCESS), ModuleID.USER_SYSTEM);
                    }
                });

    }

    /**
     * 添加关注
     *
     * @param context
     * @param finance
     */
    public void addFavoriteStar(Context context, Long starId, String starName, String envelopePic, String prettyId, Integer channel, Long onlineCount, Boolean isStarLive, Finance finance) {
        // Convenience overload for the plain follow command. It passes an empty callback action,
        // and that empty string comes back in the ADD_FOLLOWING_SUCCESS payload and the
        // ADD_FOLLOWING_FAIL notification.
        addFavoriteStar(context, starId, starName, envelopePic, prettyId, channel, onlineCount, isStarLive, finance, "");
    }

    /**
     * Time in milliseconds of the last successful local follow or unfollow, set by both add and
     * delete. requestFavoriteStars without force answers from the cache for 30 seconds after it.
     * It starts at 0, so the first fetch goes to the server.
     */
    private long lastFavoriteChangeTime;

    /**
     * Follows a star on the server and, on success, inserts the star at the head of the cached
     * favorite list instead of refetching it. The list is then synced, a toast may be shown,
     * listeners are notified and an analytics event is sent.
     */
    public void addFavoriteStar(Context context, Long starId, String starName, String envelopePic, String prettyId, Integer channel, Long onlineCount, Boolean isStarLive, Finance finance, String callBackAction) {
        final String access_token = UserUtils.getCachedAccessToken();
        // Without a token the method returns silently, and no success or fail command is sent.
        if (!StringUtils.isEmpty(access_token)) {
            UserSystemAPI.addFavoriteStar(access_token,
                    starId).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<BaseResult>() {

                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {
                            // The change time is stamped first, so a requestFavoriteStars call
                            // during the next 30 seconds keeps the locally edited list instead of
                            // refetching.
                            lastFavoriteChangeTime = System.currentTimeMillis();
                            FavStarListResult data = Cache
                                    .getFavStarList();
                            // With no cached list, a new empty FavStar container is created, so
                            // the new star becomes the only entry.
                            if (data == null) {
                                data = new FavStarListResult();
                                data.setData(new FavStar());
                            }
                            // The room is built only from the arguments. The arguments are mapped
                            // onto the room fields exactly as written below, and starId fills both
                            // the star id and the room id.
                            FavStar.Room room = new FavStar.Room();
                            room.setNickName(starName);
                            room.setPic(envelopePic);
                            room.setFinance(finance);
                            room.setIsLive(isStarLive);
                            room.setStarId(starId);
                            room.setId(starId);
                            room.setPicUrl(prettyId);
                            room.setVisitorCount(channel);
                            room.setFollowers(onlineCount);
                            FavStar.StarInfo starinfo = new FavStar.StarInfo();
                            starinfo.setRoom(room);
                            // The new star goes in at index 0, ahead of any existing entries. The
                            // list is not re-sorted here, unlike after a server fetch in
                            // processFavStarList.
                            data.getData().getStarInfoList().add(0, starinfo);

                            // The cache is written before AppUtils.syncFavStarList, matching the
                            // order used in processFavStarList and delFavoriteStar.
                            Cache.setFavStarList(data);
                            AppUtils.syncFavStarList(data);

                            // R.string.space is one space unit. string + string makes two, and
                            // three copies of that plus one more makes seven units before the
                            // success text.
                            String string = context.getString(R.string.space);
                            String spaces = string + string;
                            String result = spaces + spaces + spaces + string + context.getString(R.string.focus_star_success);
                            // The toast is shown only when the Finance object says so.
                            // Notifications and commands are sent whatever the flag is.
                            if (finance.isShowFollowToast()) {
                                PromptUtils.showShortToast(result);
                            }
                            FavCallBack favCallBack = new FavCallBack();
                            favCallBack.setStarId(starId);
                            favCallBack.setCallBackAction(callBackAction);
                            // The star id and the caller's callback action go together in one
                            // FavCallBack. ADD_FAV_STAR_SUCCESS then carries only the star id.
                            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ADD_FOLLOWING_SUCCESS, favCallBack);
                            CommandCenter.instance().sendToModule(new Command(
                                    CommandID.ADD_FAV_STAR_SUCCESS, starId), ModuleID.USER_SYSTEM);

                            // Analytics attributes go into a JSONObject. JSONObject.put can throw
                            // JSONException, which is caught together with anything else so that
                            // the follow itself is not affected.
                            try {
                                JSONObject attrJson = new JSONObject();

                                if (UserUtils.getUserId() > 0) {
                                    attrJson.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                                }
                                attrJson.put("client_type", "Android");
                                attrJson.put("starName", starName);
                                attrJson.put("starId", String.valueOf(starId));
                                // roomId is filled with the star id, the same value as starId.
                                attrJson.put("roomId", String.valueOf(starId));

                                if (!TextUtils.isEmpty(SensorsConfig.pageId)) {
                                    attrJson.put("videoChannel", SensorsConfig.pageId);
                                }
                                SensorsUtils.trackEvent("notice", attrJson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // On failure the follow-fail toast is shown, then AppUtils.handleErrorCode
                        // is given the code. The internet-error toast follows only when
                        // handleErrorCode returns false.
                        @Override
                        public void onRequestFailure(BaseResult baseResult) {
                            // This toast is shown on every failure, even when handleErrorCode
                            // shows its own message next.
                            PromptUtils.showShortToastById(R.string.focus_star_fail);
                            if (!AppUtils.handleErrorCode(baseResult
                                    .getCode())) {
                                PromptUtils.showShortToastById(R.string.internet_error);
                            }
                            // The fail notification carries only the callback action string, while
                            // the success notification carries a FavCallBack. Listeners must
                            // expect both payload types.
                            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ADD_FOLLOWING_FAIL, callBackAction);
                            CommandCenter.instance().sendToModule(new Command(
                                    CommandID.ADD_FAV_STAR_FAIL, starId), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * Binds command ids to method names for reflective dispatch. Each string must match a method
     * name in this class, so renaming a method means updating its binding here. A name that can't
     * be found fails this method with NoSuchMethodException.
     */
    @Override
    protected void registerCommandMethods(
            Map<CommandID, Method> methodMap) throws NoSuchMethodException {
        CommandMapBuilder mapBuilder = CommandMapBuilder
                .forTargetWithMap(this, methodMap);
        // LOGIN_ONE_PASS maps to onePassLogin and LOGIN_SMS_CODE to smsCodeLogin, even though both
        // routes build an ONEPASS source.
        mapBuilder.bindMethod(CommandID.LOGIN_ONE_PASS, "onePassLogin");
        mapBuilder.bindMethod(CommandID.LOGIN_ONE, "oneLogin");
        mapBuilder.bindMethod(CommandID.LOGIN_SMS_CODE, "smsCodeLogin");
        mapBuilder.bindMethod(CommandID.LOGIN, "login");
        mapBuilder.bindMethod(CommandID.LOGIN_BY_CACHE, "loginByCache");
        mapBuilder.bindMethod(CommandID.LOGIN_WHEN_APP_START,
                "loginWhenAppStart");
        mapBuilder.bindMethod(CommandID.REFRESH_TOKEN, "refreshToken");
        mapBuilder.bindMethod(CommandID.DO_DAY_LOGIN, "doDayLogin");
        mapBuilder.bindMethod(CommandID.QQ_LOGIN, "qqLogin");
        mapBuilder.bindMethod(CommandID.WX_LOGIN, "doWXLogin");
        //小米登录
        mapBuilder.bindMethod(CommandID.XIAOMI_LOGIN, "xiaomiLogin");
        mapBuilder.bindMethod(CommandID.XIAOMI_USE_TOKEN_LOGIN,
                "useXiaoMiTokenLogin");
        mapBuilder.bindMethod(CommandID.SINA_WEIBO_USE_TOKEN_LOGIN,
                "useSinaWeiboTokenLogin");
        // LOGIN, LOGIN_WITH_AUTH_CODE and LOGIN_WITH_GEETEST all bind the name "login". This class
        // has overloads of that name taking two, four, and three arguments with a Map.
        mapBuilder.bindMethod(CommandID.LOGIN_WITH_AUTH_CODE, "login");
        mapBuilder.bindMethod(CommandID.LOGIN_WITH_GEETEST, "login");
        mapBuilder.bindMethod(CommandID.REQUEST_USER_INFO, "updateUserInfo");
        mapBuilder.bindMethod(CommandID.REQUEST_BAG_GIFTS, "requestBagGifts");
        mapBuilder.bindMethod(CommandID.REQUEST_FAV_STAR_LIST, "requestFavoriteStars");
        mapBuilder.bindMethod(CommandID.REQUEST_FAV_STAR_LIST_FORCE, "requestFavoriteStarsForce");
        // ADD_FAV_STAR and ADD_FAV_STAR_WITHCALLBACK both bind "addFavoriteStar". The two
        // overloads differ only by the trailing callBackAction string.
        mapBuilder.bindMethod(CommandID.ADD_FAV_STAR, "addFavoriteStar");
        mapBuilder.bindMethod(CommandID.ADD_FAV_STAR_WITHCALLBACK, "addFavoriteStar");
        mapBuilder.bindMethod(CommandID.DEL_FAV_STAR, "delFavoriteStar");
        mapBuilder.bindMethod(CommandID.UPLOAD_USER_LOCATION,
                "uploadUserLocation");
        mapBuilder.bindMethod(CommandID.MODIFY_NICKNAME, "modifyNickName");
        mapBuilder.bindMethod(CommandID.MODIFY_MOUNT_NAME, "modifyMountName");
        mapBuilder.bindMethod(CommandID.MODIFY_ENTER_ROOM_NICKNAME, "modifyEnterRoomName");
        mapBuilder.bindMethod(CommandID.MODIFY_PIC, "modifyPic");
        mapBuilder.bindMethod(CommandID.MODIFY_CITY, "modifyCity");
        mapBuilder.bindMethod(CommandID.MODIFY_GENDER, "modifyGender");
        mapBuilder.bindMethod(CommandID.MODIFY_CONSTELLATION,
                "modifyConstellation");
        mapBuilder.bindMethod(CommandID.REQUEST_ACCOUNT_INFO,
                "requestAccountInfo");
        mapBuilder.bindMethod(CommandID.REQUEST_RECHARGE_RECORDS,
                "requestRechargeRecords");
        mapBuilder.bindMethod(CommandID.ADD_FRIEND,
                "requestAddFriend");
        mapBuilder.bindMethod(CommandID.REQUEST_FRIEND_LIST,
                "requestFriendList");
        mapBuilder.bindMethod(CommandID.GET_MY_MANAGE_STAR_LIST,
                "requestMyManageStarList");

        mapBuilder.bindMethod(CommandID.REQUEST_MY_GUARD_STAR_LIST, "getMyGuardStarList");
        mapBuilder.bindMethod(CommandID.REQUEST_MY_COLLECT_STAGE_LIST, "getMyCollectRoomList");

        mapBuilder.bindMethod(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR,
                "removeMyManageStar");
        mapBuilder.bindMethod(CommandID.REQUEST_SET_CUTE_NUM, "requestSetCuteNum");
        mapBuilder.bindMethod(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, "requestStarRoomShareRecord");

        mapBuilder.bindMethod(CommandID.UN_SET_MOUNT,
                "unSetMount");
        mapBuilder.bindMethod(CommandID.SET_DEFAULT_MOUNT,
                "setDefaultMount");
        mapBuilder.bindMethod(CommandID.UN_LOCK_MOUNT,
                "unLockMount");
        mapBuilder.bindMethod(CommandID.REGISTER_ONPUSH_TOKEN,
                "requestSendPushCID");
        mapBuilder.bindMethod(CommandID.REQUEST_COUPON_STATUS,
                "requestCouponInfo");
        mapBuilder.bindMethod(CommandID.REQUEST_NEW_USER_GET_GIFTS, "requestNewUserGetGifts");
        // 明星竞猜
        mapBuilder.bindMethod(CommandID.REQUEST_GUESS_FAV_STAR_ROOM_LIST, "requestGuessFavStarRoomList");
        // 音乐厅
        mapBuilder.bindMethod(CommandID.REQUEST_AUDIO_ROOM_LIST, "requestAudioRoomList");
        // 用户充值次数
        mapBuilder.bindMethod(CommandID.REQUEST_USER_PAYCOUNT, "requestUserPayCount");
        mapBuilder.bindMethod(CommandID.REQUEST_HUDONG_ROOM_LIST, "requestHudongRoomList");

        // 贵族信息
        mapBuilder.bindMethod(CommandID.REQUEST_NOBLE_INFO, "requestNobleInfo");
        // 融云Token
        mapBuilder.bindMethod(CommandID.REQUEST_IM_TOKEN, "requestImToken");

        // REQUEST_GAME_STAGE_INFO binds to requestGameStagePropsInfo, which takes the access token
        // as its argument. onLoginSucceeded sends that token in the command.
        mapBuilder.bindMethod(CommandID.REQUEST_GAME_STAGE_INFO, "requestGameStagePropsInfo");
    }

    /**
     * 取消关注
     *
     * @param starId 明星ID
     */
    public void delFavoriteStar(final Long starId) {
        // Only a null token stops the request here. An empty token string still sends the unfollow
        // request.
        if (UserUtils.getCachedAccessToken() == null) {
            return;
        }
        // On success every cached entry for the star is removed and the list is synced. On failure
        // the cache is left unchanged.
        UserSystemAPI.delFavoriteStar(UserUtils.getCachedAccessToken(),
                starId).executeWithToken(UserUtils.getCachedAccessToken(),
                new RequestCallback<BaseResult>() {

                    @Override
                    public void onRequestFailure(
                            BaseResult baseResult) {
                        PromptUtils
                                .showShortToastById(R.string.unfocus_star_fail);
                        // When handleErrorCode returns false, the internet-error toast is shown
                        // only if the result says the server could not be reached. Other unhandled
                        // failures show just the unfollow-fail toast.
                        if (!AppUtils.handleErrorCode(baseResult
                                .getCode())) {
                            if (baseResult.isUnableConnectServer()) {
                                PromptUtils
                                        .showShortToastById(R.string.internet_error);
                            }
                        }
                        CommandCenter.instance().sendToModule(new Command(
                                CommandID.DEL_FAV_STAR_FAIL, starId), ModuleID.USER_SYSTEM);
                    }

                    @Override
                    public void onRequestSuccess(
                            BaseResult baseResult) {
                        // The change time is stamped as in addFavoriteStar, so the 30-second
                        // refetch hold also covers unfollows.
                        lastFavoriteChangeTime = System.currentTimeMillis();
                        FavStarListResult data = Cache
                                .getFavStarList();
                        if (data != null) {
                            // The size is read again on each pass, so removals inside the loop
                            // can't run the index past the end.
                            for (int i = 0; i < data.getData()
                                    .getStarInfoList().size(); i++) {
                                if (data.getData()
                                        .getStarInfoList().get(i)
                                        .getRoom().getStarId() == starId.longValue()) {
                                    data.getData()
                                            .getStarInfoList().remove(i);
                                    // Stepping back after a removal makes the next pass look at
                                    // the element that moved into this slot. For example, with
                                    // star ids [5, 7, 7, 9] and starId 7, both 7s are removed,
                                    // leaving [5, 9].
                                    i--;
                                }
                            }

                            // The list is saved and synced only when a cached list existed.
                            // Without one, only the toast, notification and command happen.
                            Cache.setFavStarList(data);
                            AppUtils.syncFavStarList(data);
                        }

                        PromptUtils
                                .showShortToastById(R.string.unfocus_star_success);
                        // DEL_FAVORITE_STAR carries a FavCallBack with the star id. No callback
                        // action is set on it.
                        FavCallBack favCallBack = new FavCallBack();
                        favCallBack.setStarId(starId);
                        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.DEL_FAVORITE_STAR, favCallBack);
                        CommandCenter.instance().sendToModule(new Command(
                                CommandID.DEL_FAV_STAR_SUCCESS, starId), ModuleID.USER_SYSTEM);
                    }
                });

    }

    /**
     * 如果当天未签到成功,则签到
     *
     * @param userId
     */
    public void doDayLogin(Long userId) {

        // The cached map holds, for each user id, the time of that user's last recorded sign-in. A
        // missing map is treated as empty.
        Map dayLogins = Cache.getDayLogin();
        if (dayLogins == null) {
            dayLogins = new HashMap<>();
        }

        // The stored value is turned into a Long through ReflectUtils.convert. What it gives for a
        // user not in the map depends on that helper.
        long nextTime = (Long) ReflectUtils.convert(
                dayLogins.get(userId), Long.class);
        // The current value comes from DateUtils.toDate applied to now. The stored value is
        // compared with it, not with the raw clock.
        long currentTime = DateUtils.toDate(
                System.currentTimeMillis()).getTime();

        // The sign-in is sent only while the stored time is earlier than the current value. Once
        // it is stored, calls that compute the same current value skip the request.
        if (nextTime < currentTime) {
            String access_token = UserUtils.getCachedAccessToken();
            if (!StringUtils.isEmpty(access_token)) {
                // The sign-in request is fired with a null callback, so whether it succeeded is
                // not known here. The time is recorded right after it is sent.
                PublicAPI.loginStatistics(access_token).executeWithToken(UserUtils.getCachedAccessToken(), null);
                // The time is recorded only when a token was present. With no token nothing is
                // stored, so the next call tries again.
                dayLogins.put(userId, currentTime);
                Cache.setDayLogin(dayLogins);
            }
        }
    }

    /**
     * Exchanges the WeChat authorisation codes for a third-party access token. Both callbacks go
     * through handleWeixinLoginResult, which decides success by the token alone.
     */
    public void doWXLogin(String authCode, String subAuthCode, String redirectUri, final String yzm, final String yzmToken) {

        // The captcha value and token are captured for the later server login and are not part of
        // this exchange.
        UserSystemAPI.getWeixinAccessToken(authCode, subAuthCode, redirectUri).execute
                (new RequestCallback<WXAccessTokenResult>() {
                    @Override
                    public void onRequestFailure(WXAccessTokenResult message) {
                        handleWeixinLoginResult(message, yzm, yzmToken);
                    }

                    @Override
                    public void onRequestSuccess(WXAccessTokenResult message) {
                        handleWeixinLoginResult(message, yzm, yzmToken);
                    }
                });
    }

    /**
     * Fetches the collected rooms. Without a token nothing is sent, not even a FINISH command.
     */
    public void getMyCollectRoomList() {
        if (UserUtils.hasAccessToken()) {
            RetrofitManager.getApiService(APIConfig.getApiV1BaseUrl(), ApiV1SerVice.class)
                    .collectStageRoomList(UserUtils.getCachedAccessToken()).setTag("UserSystemModule")
                    .enqueue(new RequestCallback<HeatRoomData.ItemsBeanX>() {
                        @Override
                        public void onRequestSuccess(HeatRoomData.ItemsBeanX itemsBeanX) {
                            Cache.setMyCollectRooms(itemsBeanX);
                            // The FINISH command uses code 200 for success and 400 for failure,
                            // set here rather than taken from the reply, so receivers can branch
                            // on those two values.
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_MY_COLLECT_STAGE_LIST_FINISH, new CommonResult(
                                            200, itemsBeanX)), ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestFailure(HeatRoomData.ItemsBeanX itemsBeanX) {
                            // The failure result is passed along, but the cached collected rooms
                            // are left untouched.
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_MY_COLLECT_STAGE_LIST_FINISH, new CommonResult(
                                            400, itemsBeanX)), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * Fetches the guarded-star list. Both outcomes send REQUEST_MY_GUARD_STAR_LIST_FINISH with the
     * server's own code, and only success writes the cache.
     */
    public void getMyGuardStarList() {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.getMyGuardStarList(UserUtils.getCachedAccessToken())
                    .executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<MyGuardStarListResult>() {
                        @Override
                        public void onRequestFailure(MyGuardStarListResult myGuardStarListResult) {
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_MY_GUARD_STAR_LIST_FINISH, new CommonResult(
                                            myGuardStarListResult.getCode(), myGuardStarListResult)), ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestSuccess(MyGuardStarListResult myGuardStarListResult) {
                            // The cache is written before the FINISH command so receivers can read
                            // it.
                            Cache.setMyGuardStars(myGuardStarListResult);
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_MY_GUARD_STAR_LIST_FINISH, new CommonResult(
                                            myGuardStarListResult.getCode(), myGuardStarListResult)), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * 官网登陆
     *
     * @param userName
     * @param password
     */
    public void login(final String userName, final String password) {
        // Password login. It sets the analytics statics and an OFFICIAL source, and marks enabled
        // false so a first login also produces a register event.
        SensorsConfig.sourcePage = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("sign");
        // Setting enabled to false is what lets trackLoginEvent send the register event for a
        // first login by password.
        SensorsConfig.enabled = false;
        final LoginInfo.UserSource source = new LoginInfo.UserSource();
        source.setUserType(UmengConfig.UserSource.OFFICIAL);

        // The referrer built just above is sent with the request, and the same value stays in
        // SensorsConfig for the analytics calls.
        executeLoginRequest(UserSystemAPI.login(userName, password, SensorsConfig.referrer), source);
    }

    /**
     * 使用缓存登陆
     *
     * @param loginInfo
     */
    public void loginByCache(LoginInfo loginInfo) {
        // Switches to a remembered account. If another user is signed in, that user's cache is
        // cleared first. The login then goes through the refresh-token route with the source
        // stored in the LoginInfo.
        SensorsConfig.sourcePage = SensorsConfig.AccountType.LOCAL.getValue();
        // 如果改变了登录账户
        if (UserUtils.isLoggedIn() && UserUtils.getUserId() != loginInfo.getUserInfoResult().getData().getId()) {
            // 清空数据
            UserUtils.clearUserCache(false);
        }
        // 获取用户登录缓存refreshToken然后进行用户信息登录请求
        refreshTokenForLogin(loginInfo.getRefreshToken(), loginInfo.getUserSource());
    }

    /**
     * APP启动自动登陆
     *
     * @param refreshToken
     */
    public void loginWhenAppStart(String refreshToken) {
        // Silent login at app start. The source comes from the head of the saved list, which
        // saveLoginInfo keeps as the most recent login.
        SensorsConfig.sourcePage = SensorsConfig.AccountType.LOCAL.getValue();
        // With no saved accounts, an empty UserSource is used, so trackLoginEvent gets whatever
        // user type a new UserSource holds.
        List<LoginInfo> infos = Cache.getLoginInfos();
        LoginInfo.UserSource userSource = new LoginInfo.UserSource();
        if (infos != null && infos.size() > 0) {
            userSource = infos.get(0).getUserSource();
        }
        // The access-token time is refreshed before the refresh request is sent.
        UserUtils.refreshAccessTokenTime();
        refreshTokenForLogin(refreshToken, userSource);
    }

    /**
     * The city change, like gender and constellation, persists the cached user on success, but
     * does not set the new value on the in-memory user here. Both outcomes send
     * UPLOAD_USER_INFO_FINISH tagged as field 4.
     */
    public void modifyCity(final String city) {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.modifyCity(
                    UserUtils.getCachedAccessToken(),
                    city).executeWithToken(UserUtils.getCachedAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {
                            // saveUserInfo runs before the FINISH command, matching the other
                            // profile edits.
                            Cache.saveUserInfo();
                            // Success and failure send the same command, and only the code inside
                            // the CommonResult tells them apart.
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(baseResult.getCode(),
                                            baseResult, 4)), ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestFailure(BaseResult baseResult) {
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(baseResult.getCode(),
                                            baseResult, 4)), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * Same pattern as modifyCity, with field tag 5.
     */
    public void modifyConstellation(final Integer constellation) {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.modifyConstellation(
                    UserUtils.getCachedAccessToken(), constellation)
                    .executeWithToken(UserUtils.getCachedAccessToken(),
                            new RequestCallback<BaseResult>() {
                                @Override
                                public void onRequestSuccess(BaseResult baseResult) {
                                    Cache.saveUserInfo();
                                    CommandCenter.instance().sendToModule(
                                            new Command(CommandID.UPLOAD_USER_INFO_FINISH,
                                                    new CommonResult(baseResult.getCode(), baseResult,
                                                            5)), ModuleID.USER_SYSTEM);
                                }

                                @Override
                                public void onRequestFailure(BaseResult baseResult) {
                                    CommandCenter.instance().sendToModule(
                                            new Command(CommandID.UPLOAD_USER_INFO_FINISH,
                                                    new CommonResult(baseResult.getCode(), baseResult,
                                                            5)), ModuleID.USER_SYSTEM);
                                }
                            });
        }
    }

    /**
     * Changes the room-entry text and its background. showToast equal to 1 turns on both the
     * toasts and, on success, the FINISH command. Any other value updates the user with no toast
     * and no command.
     */
    public void modifyEnterRoomName(final String str, final Integer resourceId, final Integer showToast) {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.modifyEnterRoomName(
                    UserUtils.getCachedAccessToken(), str, resourceId)
                    .executeWithToken(UserUtils.getCachedAccessToken(),
                            new RequestCallback<BaseResult>() {
                                @Override
                                public void onRequestSuccess(BaseResult baseResult) {
                                    // The in-memory user is updated only while logged in. The
                                    // cached user is saved either way.
                                    if (UserUtils.isLoggedIn()) {
                                        UserUtils.getUserInfoResult().getData().setEnterRoomName(str);
                                        UserUtils.getUserInfoResult().getData().setEnterRoomNameBg(resourceId);
                                    }
                                    Cache.saveUserInfo();
                                    // intValue() unboxes showToast, so the caller must pass a
                                    // value. With 1, success shows the toast and sends
                                    // UPLOAD_USER_INFO_FINISH tagged as field 1.
                                    if (showToast.intValue() == 1) {
                                        PromptUtils.showShortToastById(R.string.modify_enter_room_name_success);
                                        CommandCenter.instance().sendToModule(
                                                new Command(CommandID.UPLOAD_USER_INFO_FINISH,
                                                        new CommonResult(baseResult.getCode(), baseResult,
                                                                1)), ModuleID.USER_SYSTEM);
                                    }
                                }

                                @Override
                                public void onRequestFailure(BaseResult baseResult) {
                                    // A failure never sends a command, whatever showToast is. Only
                                    // the toast depends on it.
                                    if (showToast.intValue() == 1) {
                                        PromptUtils.showShortToastById(R.string.modify_enter_room_name_failure);
                                    }
                                }
                            });
        }
    }

    /**
     * Same pattern as modifyCity, with field tag 3.
     */
    public void modifyGender(final Integer gender) {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.modifyGender(
                    UserUtils.getCachedAccessToken(), gender).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<BaseResult>() {

                        @Override
                        public void onRequestFailure(
                                BaseResult baseResult) {
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(baseResult.getCode(),
                                            baseResult, 3)), ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestSuccess(
                                BaseResult baseResult) {
                            Cache.saveUserInfo();
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(baseResult.getCode(),
                                            baseResult, 3)), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * 修改座驾昵称
     *
     * @param mountName
     */
    public void modifyMountName(final String mountName, final Long mountId) {
        // Renames a mount. Success shows a fixed toast and sends REQUEST_MODIFY_MOUNT_NAME_SUCCESS
        // with the new name. Failure sends no command.
        if (UserUtils.hasAccessToken()) {
            ShopAPI.modifyMountName(UserUtils
                    .getCachedAccessToken(), mountName, mountId).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<BaseResult>() {

                        @Override
                        public void onRequestFailure(
                                BaseResult baseResult) {
                            // If handleErrorCode does not handle the code, the server's message is
                            // shown when it has one, and a fixed Chinese text otherwise.
                            if (!AppUtils.handleErrorCode(baseResult
                                    .getCode())) {
                                if (!TextUtils.isEmpty(baseResult.getServerMsg())) {
                                    PromptUtils.showShortToast(baseResult.getServerMsg());
                                } else {
                                    PromptUtils.showShortToast("设置新座驾昵称失败！");
                                }
                            }
                        }

                        @Override
                        public void onRequestSuccess(
                                BaseResult baseResult) {
                            PromptUtils.showShortToast("设置新座驾昵称成功！");
                            // The command carries the name that was sent, not anything from the
                            // reply.
                            CommandCenter.instance().sendToModule(new Command(
                                    CommandID.REQUEST_MODIFY_MOUNT_NAME_SUCCESS, mountName), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * 修改昵称
     *
     * @param nickName
     */
    public void modifyNickName(final String nickName, final Boolean is48RegisterUserPage, final Context myContext) {
        // Does nothing without a token. On the registration-user page it first asks the server
        // whether the rename costs anything; otherwise it renames directly.
        if (UserUtils.hasAccessToken()) {
            // The Boolean is unboxed for this test, so callers must pass a value.
            if (is48RegisterUserPage) {
                UserSystemAPI.checkRename(UserUtils.getCachedAccessToken()).executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<CheckRenameResult>() {

                    @Override
                    public void onRequestFailure(CheckRenameResult message) {
                        // The cost check's failure callback still handles code 0. Code 0 with no
                        // data asks for confirmation with the free-chance text, and code 0 with
                        // data renames at once. Any other code shows the server message when there
                        // is one.
                        if (!AppUtils.handleErrorCode(message.getCode())) {
                            // The coin value 0 is passed only to fill the parameter; the given
                            // text replaces the coin message.
                            if (message.getCode() == 0 && message.getData() == null) {
                                showRenameCoinDialog(0, nickName,
                                        "是否消耗一次“免费机会”修改昵称？", myContext);
                            } else if (message.getCode() == 0 && message.getData() != null) {
                                // 直接修改
                                requestModifyNickName(nickName);
                            } else if (!TextUtils.isEmpty(message.getMessage())) {
                                PromptUtils.showShortToast(message.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onRequestSuccess(CheckRenameResult baseResult) {
                        // Only code 1 means the rename costs coins. It opens the dialog with the
                        // cost from the reply, for example a cost of 30 gives the coin tip
                        // formatted with "30". Other success codes do nothing.
                        if (baseResult != null
                                && baseResult.getCode() == 1) {//有消耗
                            showRenameCoinDialog(baseResult.getData().getCoin(), nickName, null, myContext);
                        }
                    }
                });
            } else {
                // Outside that page no cost check is made and the rename request is sent at once.
                requestModifyNickName(nickName);
            }
        }
    }

    /**
     * Changes the avatar. Both outcomes replace the result's data with a new Data holding the
     * requested URL, so UPLOAD_USER_INFO_FINISH (field 2) always carries the URL that was sent.
     */
    public void modifyPic(final String picUrl) {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.modifyPic(
                    UserUtils.getCachedAccessToken(), picUrl).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<UserEditResult>() {

                        @Override
                        public void onRequestFailure(
                                UserEditResult result) {
                            // The reply's own data is replaced rather than merged, so any fields
                            // the server returned in it are dropped.
                            result.setmData(new UserEditResult.Data());
                            result.getmData().setPic_url(picUrl);
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(),
                                            result, 2)), ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestSuccess(
                                UserEditResult result) {
                            Cache.saveUserInfo();
                            result.setmData(new UserEditResult.Data());
                            result.getmData().setPic_url(picUrl);
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.UPLOAD_USER_INFO_FINISH, new CommonResult(result.getCode(),
                                            result, 2)), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * 一键登录
     *
     * @param userName
     * @param password
     * @param retErr
     * @param phoneNum
     */
    public void oneLogin(String userName, String password, final String retErr, final String phoneNum) {
        // One-tap login. It sets both pageTitle and sourcePage to LOCAL, leaves enabled as it was,
        // and keeps the phone number in the source.
        SensorsConfig.pageTitle = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.sourcePage = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("sign");
        final LoginInfo.UserSource source = new LoginInfo.UserSource();
        source.setUserType(UmengConfig.UserSource.ONELOGIN);
        // The phone number comes from a separate argument here, while onePassLogin and
        // smsCodeLogin use userName as the phone.
        source.setPhoneNum(phoneNum);
        executeLoginRequest(UserSystemAPI.oneLogin(userName, password, retErr, SensorsConfig.referrer), source);
    }

    /**
     * 一键登录
     *
     * @param userName
     * @param password
     * @param retErr
     */
    public void onePassLogin(String userName, String password, String retErr) {
        // One-pass login. It uses the same source type as smsCodeLogin, and the captcha flag is
        // passed as true.
        SensorsConfig.pageTitle = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.sourcePage = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("sign");
        final LoginInfo.UserSource source = new LoginInfo.UserSource();
        source.setUserType(UmengConfig.UserSource.ONEPASS);
        // userName is stored as the phone number in the source.
        source.setPhoneNum(userName);
        executeLoginRequest(UserSystemAPI.onePassLogin(userName, true, null, password, retErr, SensorsConfig.referrer), source);
    }

    /**
     * 短信登录
     *
     * @param needCheckCaptcha
     * @param userName
     * @param password
     * @param retErr
     */
    public void smsCodeLogin(Boolean needCheckCaptcha, String userName, String password, String retErr, String captcha) {
        // SMS-code login. It builds an ONEPASS source like onePassLogin and passes
        // needCheckCaptcha and captcha through to the same onePassLogin API call.
        SensorsConfig.pageTitle = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.sourcePage = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("sign");
        final LoginInfo.UserSource source = new LoginInfo.UserSource();
        source.setUserType(UmengConfig.UserSource.ONEPASS);
        source.setPhoneNum(userName);
        // The arguments are passed in this order to the API's onePassLogin, with the referrer
        // last.
        executeLoginRequest(UserSystemAPI.onePassLogin(userName, needCheckCaptcha, password, retErr, captcha, SensorsConfig.referrer), source);
    }

    /**
     * QQ登录
     *
     * @param activity
     */
    public void qqLogin(final Activity activity, final String yzm, final String yzmToken) {
        // Builds the Tencent SDK instance for this activity, using the app id string written in
        // the code.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                activity);
        // Logging out first means the SDK starts a new authorisation rather than reusing an
        // earlier session.
        tencent.logout(activity);
        // Cancel and error end the login with a QQ-specific result code. Only onComplete goes on
        // to the server login.
        tencent.login(activity, "all", new IUiListener() {
            @Override
            public void onCancel() {
                PromptUtils.dismissLoading();
                CommandCenter.instance().sendToModule(
                        new Command(CommandID.LOGIN_FINISHED, new CommonResult(
                                ResultCode.ERROR_CODE_QQCANCEL.getCode())), ModuleID.USER_SYSTEM);
            }

            @Override
            public void onComplete(Object response) {
                // A null response ends the callback with no LOGIN_FINISHED, so listeners waiting
                // for that command get nothing.
                if (response != null) {
                    try {

                        JSONObject jo = new JSONObject(
                                response.toString());
                        // optString gives an empty string for a missing key, so a response without
                        // these fields still reaches the server login with empty credentials.
                        String openId = jo.optString("openid");
                        String accessToken = jo
                                .optString("access_token");

                        SensorsConfig.sourcePage = SensorsConfig.AccountType.QQ.getValue();
                        SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("third_login");
                        SensorsConfig.enabled = true;
                        final LoginInfo.UserSource source = new LoginInfo.UserSource();
                        source.setUserType(UmengConfig.UserSource.QQ);

                        executeLoginRequest(UserSystemAPI.qqLogin(openId, accessToken, SensorsConfig.referrer, yzm, yzmToken), source);

                    } catch (JSONException e) {
                        // A JSONException while parsing is only printed, and no LOGIN_FINISHED is
                        // sent for it.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(UiError e) {
                // Cancel and error each dismiss the loading prompt and send LOGIN_FINISHED with
                // their own code from ResultCode.
                PromptUtils.dismissLoading();
                CommandCenter.instance().sendToModule(
                        new Command(CommandID.LOGIN_FINISHED, new CommonResult(
                                ResultCode.ERROR_CODE_QQERROR.getCode())), ModuleID.USER_SYSTEM);
            }
        });
    }

    /**
     * 刷新AccessToken
     */
    public void refreshToken() {
        // Refreshes the access token for a session already in use. Without a refresh token, token
        // expiry is handled at once with the 1505 result code and no request is sent.
        String refreshToken = UserUtils.getRefreshToken();
        // 如果刷新token有效
        if (!StringUtils.isEmpty(refreshToken)) {
            // 如果已在刷新中，立即返回防重复操作
            if (isRefreshingToken) {

                return;
            }

            // 刷新flag赋true表示正在刷新中
            isRefreshingToken = true;

            // The guard was set just before this call and is cleared in both callbacks, so one
            // refresh can run at a time. A second call while one is running returns with no
            // notification.
            UserSystemAPI.refreshToken(refreshToken).execute(
                    new RequestCallback<AccessTokenResult>() {

                        @Override
                        public void onRequestFailure(
                                AccessTokenResult message) {
                            // 释放刷新flag
                            isRefreshingToken = false;
                            // On failure handleErrorCode runs before ISSUE_KEY_TOKEN_REFRESH_FAIL
                            // is raised, so its handling happens first.
                            AppUtils.handleErrorCode(message.getCode());
                            DataChangeNotification.getInstance().notifyDataChanged(
                                    IssueKey.ISSUE_KEY_TOKEN_REFRESH_FAIL);

                        }

                        @Override
                        public void onRequestSuccess(
                                AccessTokenResult message) {
                            // 释放刷新flag
                            isRefreshingToken = false;

                            // The new token is stored before ISSUE_KEY_TOKEN_REFRESH_COMPLETE is
                            // raised, so listeners that retry requests read the new token.
                            saveAccessToken(message);
                            DataChangeNotification.getInstance().notifyDataChanged(
                                    IssueKey.ISSUE_KEY_TOKEN_REFRESH_COMPLETE);
                        }
                    });

        } else {
            // 刷新token无效
            UserUtils.handleTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
        }
    }

    /**
     * 刷新AccessToken for login
     */
    public void refreshTokenForLogin(String refreshToken, final LoginInfo.UserSource userSource) {
        // 如果刷新token有效
        if (!StringUtils.isEmpty(refreshToken)) {
            // 如果已在刷新中，立即返回防重复操作
            if (isRefreshingToken) {
                return;
            }

            // 刷新flag赋true表示正在刷新中
            isRefreshingToken = true;

            // Uses the same isRefreshingToken guard as refreshToken, so a login refresh is dropped
            // silently, with no LOGIN_FINISHED, while a session refresh is running, and the
            // reverse also holds. An empty refresh token also returns with nothing sent.
            UserSystemAPI.refreshToken(refreshToken).execute(
                    new RequestCallback<AccessTokenResult>() {
                        @Override
                        public void onRequestFailure(
                                AccessTokenResult message) {
                            // 释放刷新flag
                            isRefreshingToken = false;
                            // The failure path dismisses the loading prompt and raises
                            // ISSUE_REFRESHTOKEN_FAILED, not the session-refresh failure issue, so
                            // login screens can tell the two apart.
                            PromptUtils.dismissLoading();
                            AppUtils.handleErrorCode(message.getCode());
                            DataChangeNotification.getInstance().notifyDataChanged(
                                    IssueKey.ISSUE_REFRESHTOKEN_FAILED);
                        }

                        @Override
                        public void onRequestSuccess(
                                AccessTokenResult message) {
                            // 释放刷新flag
                            isRefreshingToken = false;

                            // This joins the shared login path. From here the user fetch,
                            // saveLoginInfo and onLoginSucceeded run exactly as for a credential
                            // login.
                            saveAccessToken(message);
                            requestUserInfoForLogin(userSource);
                        }
                    });
        }
    }

    /**
     * 移除我管理的明星
     *
     * @param id 明星id
     */
    public void removeMyManageStar(Long id) {
        // Removes a star from the user's managed list. The outcome is sent as a success or fail
        // command with no payload, and the cached managed list is not changed here.
        String accessToken = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            // The request is built with the local token and executed with a fresh read of the
            // cached token.
            UserSystemAPI.removeManageStar(accessToken, id).executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    CommandCenter.instance().sendToModule(
                            new Command(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR_FAIL), ModuleID.USER_SYSTEM);

                }

                @Override
                public void onRequestSuccess(BaseResult result) {
                    CommandCenter.instance().sendToModule(
                            new Command(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR_SUCCESS), ModuleID.USER_SYSTEM);
                }
            });
        }
    }

    /**
     * 账号信息
     */
    public void requestAccountInfo() {
        // Fetches the account info. The cache is written only on success, before the success
        // command.
        String access_token = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(access_token)) {
            UserSystemAPI.getAccountInfo(access_token).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<AccountInfoResult>() {

                        @Override
                        public void onRequestFailure(
                                AccountInfoResult message) {
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_ACCOUNT_INFO_FAIL, new CommonResult(message.getCode(),
                                            message)), ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestSuccess(
                                AccountInfoResult result) {
                            // The result is cached before REQUEST_ACCOUNT_INFO_SUCCESS goes out,
                            // so receivers can read it from Cache.
                            Cache.setAccountInfo(result);
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_ACCOUNT_INFO_SUCCESS,
                                            new CommonResult(result.getCode(), result)), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * 关注列表
     */
    public void requestFavoriteStars() {
        // The command-bound form is not forced, so it is subject to the 30-second hold after a
        // local follow change.
        requestFavoriteStars(false);
    }

    /**
     * The forced form ignores lastFavoriteChangeTime and always asks the server while a token
     * exists.
     */
    public void requestFavoriteStarsForce() {
        requestFavoriteStars(true);
    }

    /**
     * 获取好友列表
     */
    public void requestFriendList() {
        // Fetches the friend list. A non-empty list is sorted by pinyin in the background before
        // it is cached, and then REQUEST_FRIEND_LIST_FINISHED is sent with the result's code.
        if (UserUtils.hasAccessToken()) {
            FriendAPI.requestFriendList(UserUtils.getCachedAccessToken()).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<FriendListResult>() {

                        @Override
                        public void onRequestFailure(FriendListResult result) {
                            // The failure result is written to the friend-list cache as well,
                            // replacing what was there before the command goes out.
                            Cache.setFriendList(result);
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_FRIEND_LIST_FINISHED, new CommonResult(
                                            result.getCode(), result)), ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestSuccess(final FriendListResult friendList) {
                            // An empty list skips the background sort and goes straight to caching
                            // and the command.
                            if (friendList != null && !friendList.getData().getUsersList().isEmpty()) {
                                // The first runnable sorts in the background. The second caches
                                // and notifies once the sort is done, so the cache never holds a
                                // half-sorted list.
                                TaskScheduler.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The users are sorted in place by pinyin, ignoring case.
                                        // For example, "li" comes before "Wang" because 'l' sorts
                                        // before 'w' once case is ignored.
                                        Collections.sort(friendList.getData().getUsersList(), new Comparator<FriendListResult.User>() {
                                            @Override
                                            public int compare(FriendListResult.User lhs, FriendListResult.User rhs) {
                                                return lhs.getPinyin().compareToIgnoreCase(rhs.getPinyin());
                                            }
                                        });
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        // The sorted list is cached before the command, so
                                        // receivers reading Cache get the sorted order.
                                        Cache.setFriendList(friendList);
                                        CommandCenter.instance().sendToModule(
                                                new Command(CommandID.REQUEST_FRIEND_LIST_FINISHED, new CommonResult(
                                                        friendList.getCode(), friendList)), ModuleID.USER_SYSTEM);
                                    }
                                });
                            } else {
                                // A null friendList would also take this branch; the cache is then
                                // set to null before getCode() is called on it.
                                Cache.setFriendList(friendList);
                                CommandCenter.instance().sendToModule(
                                        new Command(CommandID.REQUEST_FRIEND_LIST_FINISHED, new CommonResult(
                                                friendList.getCode(), friendList)), ModuleID.USER_SYSTEM);
                            }

                        }
                    });
        }
    }


    /**
     * Without force, a call within 30 000 ms of the last local follow or unfollow does not refetch
     * and only posts a delayed success. For example, a change at 100 000 ms and a call at 120 000
     * ms gives 20 000 ms, which is within the hold, while a call at 131 000 ms gives 31 000 ms and
     * goes to the server.
     */
    public void requestFavoriteStars(final boolean force) {
        String access_token = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(access_token)) {
            // The test uses <=, so a call exactly 30 000 ms after the change is still held back.
            if (!force && System.currentTimeMillis() - lastFavoriteChangeTime <= 30 * 1000) {
                // The success command is posted 1000 ms later. Listeners then read the locally
                // edited cache list.
                CommandCenter.instance().postDelayedToModule(
                        new Command(CommandID.REQUEST_FAV_STAR_LIST_SUCCESS), ModuleID.USER_SYSTEM, 1000);
            } else {
                // The request is built with the local token and executed with a fresh read of the
                // cached token.
                UserSystemAPI.getFavStarList(access_token).executeWithToken(
                        UserUtils.getCachedAccessToken(),
                        new RequestCallback<FavStarListResult>() {
                            @Override
                            public void onRequestFailure(FavStarListResult message) {
                                // The freeze time from the reply is passed along with the code, so
                                // that helper can deal with frozen accounts.
                                AppUtils.handleErrorCodeWithFreezeTime(message.getCode(), message.getFreezeTime());
                                CommandCenter.instance().sendToModule(
                                        new Command(CommandID.REQUEST_FAV_STAR_LIST_FAIL), ModuleID.USER_SYSTEM);
                            }

                            @Override
                            public void onRequestSuccess(FavStarListResult result) {
                                // A non-null result is handed to processFavStarList, whose post
                                // step sends the success command. A null result is reported as a
                                // failure.
                                if (result != null) {
                                    processFavStarList(result, BaseApplication.getApplication());
                                } else {
                                    CommandCenter.instance().sendToModule(
                                            new Command(CommandID.REQUEST_FAV_STAR_LIST_FAIL), ModuleID.USER_SYSTEM);
                                }
                            }
                        });
            }

        } else {
            // Without a token the failure command is still posted after 1000 ms, so listeners
            // always hear back.
            CommandCenter.instance().postDelayedToModule(
                    new Command(CommandID.REQUEST_FAV_STAR_LIST_FAIL), ModuleID.USER_SYSTEM, 1000);
        }
    }

    public void requestNewUserGetGifts(Long giftId, String times) {
        PublicAPI.getNewUserGifts(giftId, times)
                .execute(new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestFailure(BaseResult baseResult) {
                    }

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                    }
                });
    }

    /**
     * The token comes from the command payload rather than the cache. The result is cached and
     * then ISSUE_SHOW_GAME_STAGE_TIPS is raised with a boolean; failures are ignored.
     */
    public void requestGameStagePropsInfo(String accessToken) {
        UserSystemAPI.getGameStageInfo(accessToken)
                .executeWithToken(accessToken, new RequestCallback<GameStageInfoResult>() {
                    @Override
                    public void onRequestFailure(GameStageInfoResult message) {
                    }

                    @Override
                    public void onRequestSuccess(GameStageInfoResult result) {
                        Cache.setGameStageInfo(result);
                        // The tips flag is true only when the total prop count is positive. For
                        // example, 3 gives TRUE, and 0 or a negative count gives FALSE.
                        if (result.getTotal_prop_num() > 0) {
                            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS, Boolean.TRUE);
                        } else {
                            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS, Boolean.FALSE);
                        }
                    }
                });
    }

    /**
     * Caches the guess list on success; a failure is ignored. The token comes from the command
     * payload.
     */
    public void requestGuessFavStarRoomList(String accessToken) {
        PublicAPI.getGuessFavoriteRoomList(accessToken)
                .executeWithToken(accessToken, new RequestCallback<GuessFavoriteStarListResult>() {
                    @Override
                    public void onRequestFailure(GuessFavoriteStarListResult message) {
                    }

                    @Override
                    public void onRequestSuccess(GuessFavoriteStarListResult result) {
                        Cache.setGuessFavStarList(result);
                    }
                });
    }

    /**
     * 请求音乐大厅房间列表
     */
    public void requestAudioRoomList() {
        // Caches the audio room list on success and sends no command, so readers must poll the
        // cache. Failures are ignored.
        AudioRoomLiveAPI.requestAudioRoomList().execute(new RequestCallback<AudioRoomListResult>() {
            @Override
            public void onRequestFailure(AudioRoomListResult message) {
            }

            @Override
            public void onRequestSuccess(AudioRoomListResult result) {
                Cache.setGuessAudioRoomList(result);
            }
        });
    }

    /**
     * Same as requestAudioRoomList but for the hudong room list. A failure is ignored.
     */
    public void requestHudongRoomList() {
        AudioRoomLiveAPI.requestHuDongRoomList()
                .execute(new RequestCallback<HudongRoomListResult>() {

                    @Override
                    public void onRequestFailure(HudongRoomListResult message) {

                    }

                    @Override
                    public void onRequestSuccess(HudongRoomListResult result) {
                        HudongRoomListResult out = result;
                        Cache.setHudongRoomList(out);
                    }
                });
    }

    /**
     * 请求背包礼物
     */
    public void requestBagGifts() {
        // Fetches the bag gifts and then the free-gift info. The bag list is cached only after
        // that second request ends, either way, and then REQUEST_BAG_GIFTS_SUCCESS is sent.
        String access_token = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(access_token)) {
            GiftAPI.getBagGifts(access_token).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<BagGiftResult>() {

                        @Override
                        public void onRequestFailure(BagGiftResult message) {

                        }

                        @Override
                        public void onRequestSuccess(final BagGiftResult bagGifts) {
                            // This second request runs only after the bag request succeeds. If the
                            // bag request fails, nothing is cached and no command is sent.
                            LiveAPI.requestFreeGiftInfo(UserUtils.getCachedAccessToken())
                                    .executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<MyFreeGiftInfoResult>() {
                                        @Override
                                        public void onRequestFailure(MyFreeGiftInfoResult message) {
                                            // If the free-gift request fails, the bag gifts are
                                            // still cached and success is sent, but
                                            // LiveModule.freeGiftCont is not changed.
                                            Cache.setBagGiftList(bagGifts);

                                            CommandCenter.instance().sendToModule(
                                                    new Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM);

                                        }

                                        @Override
                                        public void onRequestSuccess(MyFreeGiftInfoResult result) {
                                            if (result != null) {
                                                // The free-gift amount is stored in LiveModule's
                                                // static freeGiftCont, so the live module reads it
                                                // without a command.
                                                LiveModule.freeGiftCont = result.getFreeGiftStatus().getAmount();
                                            }
                                            Cache.setBagGiftList(bagGifts);

                                            CommandCenter.instance().sendToModule(
                                                    new Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM);
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * 获取用户充值记录
     *
     * @param page     页码
     * @param pageSize 每页显示记录数
     */
    public void requestRechargeRecords(Integer page, Integer pageSize) {
        // Fetches one page of recharge records. The page and size go straight to the API, and the
        // result is passed along in the command without being cached.
        String access_token = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(access_token)) {
            UserSystemAPI.getRechargeRecords(
                    access_token, page, pageSize).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<RechargeRecordListResult>() {
                        @Override
                        public void onRequestFailure(
                                RechargeRecordListResult message) {
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_RECHARGE_RECORDS_FAIL, new CommonResult(
                                            message.getCode(), message)), ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestSuccess(
                                RechargeRecordListResult result) {
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_RECHARGE_RECORDS_SUCCESS, new CommonResult(
                                            result.getCode(), result)), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * 请求添加好友
     *
     * @param message
     */
    public void requestAddFriend(Long friendId, String message) {
        // Sends a friend request with a message. Success shows a wait-for-approval toast. Failure
        // maps some server codes to particular toasts; other codes go to handleErrorCode and then
        // a generic toast.
        String access_token = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(access_token)) {
            FriendAPI.applyToAddFriend(access_token,
                    friendId, message).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestFailure(BaseResult message) {
                            // Each code is checked in turn. 30602 gives already_be_friends, 30601
                            // gives only_normal_friend_can_be_add, and 30609, 30413, 30620, 30621,
                            // 30607 and 30610 all give nobody_can_add_friend.
                            if (message.getCode() == 30602) {
                                PromptUtils.showShortToastById(R.string.already_be_friends);
                            } else if (message.getCode() == 30601) {
                                PromptUtils.showShortToastById(R.string.only_normal_friend_can_be_add);
                            } else if (message.getCode() == 30609) {
                                PromptUtils.showShortToastById(R.string.nobody_can_add_friend);
                            } else if (message.getCode() == 30413) {
                                PromptUtils.showShortToastById(R.string.nobody_can_add_friend);
                            } else if (message.getCode() == 30620) {
                                PromptUtils.showShortToastById(R.string.nobody_can_add_friend);
                            } else if (message.getCode() == 30621) {
                                PromptUtils.showShortToastById(R.string.nobody_can_add_friend);
                            } else if (message.getCode() == 30607) {
                                PromptUtils.showShortToastById(R.string.nobody_can_add_friend);
                            } else if (message.getCode() == 30610) {
                                PromptUtils.showShortToastById(R.string.nobody_can_add_friend);
                            } else if (!AppUtils.handleErrorCode(message.getCode())) {
                                PromptUtils.showShortToastById(R.string.fail_to_add_friend);
                            }

                        }

                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            // No command is sent on either outcome; only toasts show the result.
                            PromptUtils.showShortToastById(R.string.success_to_add_friend_wait_to_check);
                        }
                    });
        }

    }

    /**
     * 查询优惠券提醒
     */
    public void requestCouponInfo() {
        // Checks for a coupon reminder. A command is sent only when the reply says it should be
        // shown, so most calls produce nothing.
        if (UserUtils.hasAccessToken()) {
            PayAPI.queryCouponRemind(UserUtils.getCachedAccessToken()).executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<QueryCouponRemindResult>() {
                @Override
                public void onRequestFailure(QueryCouponRemindResult message) {

                }

                @Override
                public void onRequestSuccess(QueryCouponRemindResult result) {
                    // REQUEST_COUPON_STATUS_FINISH carries the result object itself.
                    if (result != null && result.needShow()) {
                        CommandCenter.instance().sendToModule(
                                new Command(CommandID.REQUEST_COUPON_STATUS_FINISH, result), ModuleID.USER_SYSTEM);
                    }
                }
            });
        }
    }

    /**
     * Fetches the pay count by user id without a token. The login passes an empty action, so no
     * action is stamped on the result then.
     */
    public void requestUserPayCount(final String action) {
        PayAPI.getPayCount(UserUtils.getUserId()).execute(new RequestCallback<PayCountResult>() {
            @Override
            public void onRequestFailure(PayCountResult message) {

            }

            @Override
            public void onRequestSuccess(PayCountResult result) {

                if (result != null) {
                    if (!StringUtils.isEmpty(action)) {
                        // A non-empty action is written onto the result before it is cached and
                        // sent, so listeners can tell which request caused this reply.
                        result.setAction(action);
                    }
                    Cache.setUserPayCount(result);
                    // The cache is written first, then the result is sent with
                    // ISSUE_GET_USER_PAYCOUNT_SUCCESS.
                    DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, result);
                }
            }
        });

    }

    /**
     * 启用座驾
     */
    public void setDefaultMount(final Long id) {
        // Makes a mount the default. Success sends SET_DEFAULT_MOUNT_SUCCESS with the mount id. A
        // failure shows the internet-error toast only when handleErrorCode returns false.
        if (UserUtils.hasAccessToken()) {
            ShopAPI.setDefaultMount(
                    UserUtils.getCachedAccessToken(), id)
                    .executeWithToken(UserUtils.getCachedAccessToken(),
                            new RequestCallback<BaseResult>() {
                                @Override
                                public void onRequestFailure(
                                        BaseResult baseResult) {
                                    if (!AppUtils.handleErrorCode(baseResult
                                            .getCode())) {
                                        PromptUtils
                                                .showShortToastById(R.string.internet_error);
                                    }
                                }

                                @Override
                                public void onRequestSuccess(
                                        BaseResult baseResult) {
                                    // The success toast is a fixed Chinese text rather than a
                                    // string resource.
                                    PromptUtils.showShortToast("已启用座驾！");
                                    CommandCenter.instance().sendToModule(
                                            new Command(CommandID.SET_DEFAULT_MOUNT_SUCCESS, id), ModuleID.USER_SYSTEM);
                                }
                            });
        }
    }

    /**
     * Registers the stored push client id with the server as platform 6. Nothing is sent when the
     * id is missing or there is no token.
     */
    public void requestSendPushCID() {
        String pushCid = Preferences.getString("push_client_id", null);
        TextUtils.isEmpty(pushCid);
        Log.i("UserSystemModule", "platform=6," + "pushCid=" + pushCid);
        // The id must be non-empty and a token must exist. Both outcomes are only logged.
        if (!StringUtils.isEmpty(pushCid) && UserUtils.hasAccessToken()) {
            // The platform value 6 here matches the one in the log line above.
            UserSystemAPI.sendPushClientId(UserUtils.getCachedAccessToken(), pushCid, 6).executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    Log.i("UserSystemModule", "requestSendPushCID->onRequestFailure");
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    Log.i("UserSystemModule", "requestSendPushCID->onRequestSuccess");
                }
            });
        }
    }

    /**
     * 请求上报位置信息
     */
    public void uploadUserLocation() {
        // Without an application object the location step is skipped.
        if (BaseApplication.getApplication() == null) {
            return;
        }
        final BDLBSManager locationManager = BDLBSManager
                .getInstance(BaseApplication.getApplication());
        // One listener handles a single fix: it reports or syncs the position and then stops
        // location updates.
        locationManager
                .startLocation(new BDLocationListener() {

                    @Override
                    public void onReceiveLocation(
                            BDLocation location) {
                        // A fix counts as good only when the manager says so. A good fix is both
                        // reported with its address and synced with city and province.
                        if (locationManager
                                .isLocationSuccessful(location)) {
                            String addr = location
                                    .getAddrStr();
                            // The address is read again from the location here, the same value as
                            // addr.
                            reportLocation(location.getLongitude(), location.getLatitude(), location.getAddrStr());
                            MemeReporter.getInstance().reportEvent(MemeReportEventKt.getLoction(),
                                    MemeReportEventKt.getGet_loction_success(),
                                    addr);
                            // The good-fix sync sends the real coordinates and place names, unlike
                            // the zeros used when location fails.
                            syncPosition(
                                    location.getLongitude(),
                                    location.getLatitude(),
                                    location.getCity(),
                                    location.getProvince());
                        } else {
                            // A failed fix still calls syncPosition, with 0, 0 and empty strings,
                            // so the server gets a zero position instead of nothing.
                            syncPosition(0, 0, "", "");
                            MemeReporter.getInstance().reportEvent(MemeReportEventKt.getLoction(),
                                    MemeReportEventKt.getGet_loction_fail(),
                                    "");
                        }
                        // Location updates are stopped after the first callback, so each call
                        // produces at most one report.
                        locationManager.stopLocation();

                    }

                });
    }

    /**
     * 设置靓号
     *
     * @param cuteNum
     */
    public void requestSetCuteNum(final Long cuteNum) {
        // Sets a new pretty number. Success shows a toast and refetches the user through
        // updateUserInfo, so the new number reaches the cache and REQUEST_USER_INFO_SUCCESS is
        // sent.
        String accessToken = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.setCuteNum(accessToken, cuteNum).executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    PromptUtils.showShortToast("设置靓号失败，请重试！");
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    PromptUtils.showShortToast("设置新靓号成功！");
                    // The user is refetched rather than edited locally, so any level change is
                    // also picked up by updateUserInfo.
                    updateUserInfo();
                }
            });
        }
    }

    /**
     * 明星房分享记录
     *
     * @param starId
     * @param type
     */
    public void requestStarRoomShareRecord(Long starId, Integer type) {
        // Records a share of a star room. Both outcomes reset the "star_room_id_share_record"
        // preference to 0, so the stored id is cleared whether or not the server accepted it.
        String accessToken = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.shareStarRoomRecord(
                    accessToken, starId, type).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestFailure(BaseResult baseResult) {
                            // apply() writes the preference asynchronously.
                            Preferences.edit().putLong("star_room_id_share_record", 0L).apply();
                        }

                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {
                            Preferences.edit().putLong("star_room_id_share_record", 0L).apply();
                        }
                    });
        }
    }

    /**
     * 解锁座驾
     *
     * @param id
     */
    public void unLockMount(final Long id) {
        // Unlocks a mount. Success shows a long toast and sends UN_LOCK_MOUNT_SUCCESS with the id;
        // failure is handled like setDefaultMount.
        if (UserUtils.hasAccessToken()) {
            ShopAPI.unlockMount(
                    UserUtils.getCachedAccessToken(), id)
                    .executeWithToken(UserUtils.getCachedAccessToken(),
                            new RequestCallback<BaseResult>() {
                                @Override
                                public void onRequestFailure(
                                        BaseResult baseResult) {
                                    if (!AppUtils.handleErrorCode(baseResult
                                            .getCode())) {
                                        PromptUtils
                                                .showShortToastById(R.string.internet_error);
                                    }
                                }

                                @Override
                                public void onRequestSuccess(
                                        BaseResult baseResult) {
                                    // This is the only mount action that uses a long toast.
                                    PromptUtils.showLongToast("座驾开启成功");
                                    CommandCenter.instance().sendToModule(
                                            new Command(CommandID.UN_LOCK_MOUNT_SUCCESS, id), ModuleID.USER_SYSTEM);
                                }
                            });
        }
    }

    /**
     * 停用座驾
     */
    public void unSetMount() {
        // Clears the active mount. Success sends UN_SET_MOUNT_SUCCESS with -1 as the mount id, in
        // the same command shape as the id-carrying mount commands.
        if (UserUtils.hasAccessToken()) {
            ShopAPI.unsetMount(
                    UserUtils.getCachedAccessToken()).executeWithToken(
                    UserUtils.getCachedAccessToken(), new RequestCallback<BaseResult>() {

                        @Override
                        public void onRequestFailure(
                                BaseResult baseResult) {
                            if (!AppUtils.handleErrorCode(baseResult
                                    .getCode())) {
                                PromptUtils
                                        .showShortToastById(R.string.internet_error);
                            }
                        }

                        @Override
                        public void onRequestSuccess(
                                BaseResult baseResult) {
                            PromptUtils.showShortToast("已停用座驾！");
                            // The id is cast to long so the command carries a Long of value -1.
                            CommandCenter.instance().sendToModule(new Command(
                                    CommandID.UN_SET_MOUNT_SUCCESS, (long) -1), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * Refetches the signed-in user. Success caches the new user and checks for a level change
     * against the previous one. Failure calls handleErrorCode and sends REQUEST_USER_INFO_FAIL.
     */
    public void updateUserInfo() {
        String access_token = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(access_token)) {
            UserSystemAPI.getUserInfo(access_token).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<UserInfoResult>() {

                        @Override
                        public void onRequestFailure(
                                UserInfoResult message) {
                            AppUtils.handleErrorCode(message.getCode());
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_USER_INFO_FAIL), ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestSuccess(
                                UserInfoResult result) {
                            // The previous user info is read before the cache is overwritten, so
                            // the level check can compare old and new values.
                            UserInfoResult lastUserInfo = UserUtils
                                    .getUserInfoResult();
                            // The cache must be written between reading the old value and the
                            // level check; with the order reversed, both arguments would be the
                            // new user.
                            Cache.setUserInfo(result);
                            // LevelUtils gets the old and new results together, so it can detect
                            // an upgrade between them.
                            LevelUtils.checkUpgradeByResult(
                                    lastUserInfo, result);

                            // REQUEST_USER_INFO_SUCCESS carries no payload, so listeners read the
                            // refreshed user from the cache.
                            CommandCenter.instance().sendToModule(new Command(CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * 同步地理位置
     */
    public void syncPosition(double longitude, double latitude,
                             String locationCity, String locationProvince) {
        // Sends the position through the V1 service. Anything thrown while building or queuing the
        // call is caught and logged with its stack trace, and both callbacks ignore the reply.
        try {
            RetrofitManager.getApiService(APIConfig.getApiV1BaseUrl(), ApiV1SerVice.class)
                    .syncPosition(locationProvince, locationCity, longitude, latitude, UserUtils.getCachedAccessToken())
                    .enqueue(new RequestCallback<BaseResult>() {
                        @Override
                        public void onRequestFailure(BaseResult baseResult) {

                        }

                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {

                        }
                    });
        } catch (Exception e) {
            // Only the stack trace text is logged, under the module's tag.
            LogUtils.e("UserSystemModule", Log.getStackTraceString(e));
        }

    }

    /**
     * Sina Weibo token login. It sets the analytics statics with enabled true and then uses the
     * shared login path with the source built here.
     */
    public void useSinaWeiboTokenLogin(String uid,
                                       String accessToken, String sms, String smsToken) {

        SensorsConfig.sourcePage = SensorsConfig.AccountType.SINA_WEIBO.getValue();
        SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("third_login");
        SensorsConfig.enabled = true;
        final LoginInfo.UserSource orrigin = new LoginInfo.UserSource();
        orrigin.setUserType(UmengConfig.UserSource.QQ);

        executeLoginRequest(UserSystemAPI.sinaWeiboLogin(uid, accessToken, SensorsConfig.referrer, sms, smsToken), orrigin);

    }

    /**
     * Xiaomi token login. It follows the same steps as the other token-based routes, with a XIAOMI
     * source.
     */
    public void useXiaoMiTokenLogin(String uid,
                                    String accessToken, String sms, String smsToken) {
        SensorsConfig.sourcePage = SensorsConfig.AccountType.XIAOMI.getValue();
        SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("third_login");
        SensorsConfig.enabled = true;

        final LoginInfo.UserSource source = new LoginInfo.UserSource();
        source.setUserType(UmengConfig.UserSource.XIAOMI);

        // sms and smsToken are passed through as the captcha pair, the same place the QQ and
        // WeChat routes put yzm and yzmToken.
        executeLoginRequest(UserSystemAPI.xiaomiLogin(uid, accessToken, SensorsConfig.referrer, sms, smsToken), source);
    }


    /**
     * 调用官方API进行逻辑处理
     *
     * @param activity
     * @param data
     */
    public void xiaomiLogin(Activity activity, Long data, String smsCode, Integer token) {
        // Starts the Xiaomi OAuth token request with an empty Bundle. This method sends no login
        // command itself.
        Bundle bundle = new Bundle();
        // The Long and Integer arguments are unboxed here, so callers must pass values.
        XiaomiOAuthorize.startGetAccessToken(activity,
                data.longValue(), smsCode,
                bundle, token.intValue());
    }

    /**
     * 请求绑定手机的信息
     */
    public void requestMobileBindInfo(final RequestCallback<MobileBindStatusResult> callback) {

        // Fetches the phone-binding status and hands the outcome to the caller's callback after
        // the module's own handling.
        String access_token = UserUtils.getCachedAccessToken();

        // With no token, no request is made and the caller's callback is not called.
        if (!StringUtils.isEmpty(access_token)) {

            // This request is built from the local token and uses execute() rather than
            // executeWithToken.
            UserSystemAPI.getMobileBindStatus(access_token).execute(new RequestCallback<MobileBindStatusResult>() {

                @Override
                public void onRequestFailure(MobileBindStatusResult message) {
                    callback.onRequestFailure(message);
                }

                @Override
                public void onRequestSuccess(MobileBindStatusResult result) {
                    // 保存绑定手机状态信息
                    Cache.setMobileBindStatus(result);

                    // 刷新手机绑定状态
                    UserUtils.refreshMobileBindStatus();
                    // The callback is called after the status is cached and UserUtils has been
                    // refreshed, so code in it sees the new binding state.
                    callback.onRequestSuccess(result);
                }
            });
        }
    }

    /**
     * 获取我的家族详情
     */
    public void requestMyFamily() {
        // Nothing happens when no user is logged in.
        if (UserUtils.isLoggedIn()) {
            // The family id comes from the cached user, so this must run after the user has been
            // stored, as onLoginSucceeded does.
            Family family = UserUtils.getUserInfoResult().getData().getFamily();
            if (family != null) {
                FamilyAPI.getFamilyInfo(family.getFamilyId(), 1, 1).execute(new RequestCallback<FamilyInfoResult>() {
                    @Override
                    public void onRequestSuccess(FamilyInfoResult familyInfoResult) {
                        // A null result or missing data leaves the cache and the cost info
                        // unchanged.
                        if (familyInfoResult != null && familyInfoResult.getData() != null) {
                            // The big leader gets tag 1 and each other leader gets tag 2, before
                            // caching, so readers can tell the two kinds apart.
                            if (familyInfoResult.getData().getBigLeader() != null) {
                                familyInfoResult.getData().getBigLeader().setLeaderTag(1);
                            }
                            if (familyInfoResult.getData().getLeaders() != null) {
                                // Every entry in the leaders list is tagged 2, whatever order it
                                // is in.
                                for (int i = 0; i < familyInfoResult.getData().getLeaders().size(); i++) {
                                    familyInfoResult.getData().getLeaders().get(i).setLeaderTag(2);
                                }
                            }
                            // The family info is cached before the cost-info request starts, and
                            // cost info is fetched only after a usable family reply.
                            Cache.setFamilyInfo(familyInfoResult);
                            requestFamilyCostInfo();
                        }
                    }

                    @Override
                    public void onRequestFailure(FamilyInfoResult message) {

                    }
                });
            } else {
                // A user with no family has the cached family entry removed, so stale data from an
                // earlier account or family doesn't remain.
                Cache.removeCache(ObjectCacheID.MY_FAMILY);
            }

        }
    }

    /**
     * Fetches the stars this user manages. Success caches the list before sending the success
     * command, and failure sends the fail command without touching the cache.
     */
    public void requestMyManageStarList() {
        String access_token = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(access_token)) {
            UserSystemAPI.getMyManageStarList(access_token).executeWithToken(
                    UserUtils.getCachedAccessToken(),
                    new RequestCallback<ManageStarResult>() {
                        @Override
                        public void onRequestFailure(
                                ManageStarResult message) {
                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_MY_MANAGE_STAR_LIST_FAIL), ModuleID.USER_SYSTEM);
                        }

                        @Override
                        public void onRequestSuccess(
                                ManageStarResult result) {

                            // The cache is written before REQUEST_MY_MANAGE_STAR_LIST_SUCCESS is
                            // sent.
                            Cache.setMyManageStarList(result);

                            CommandCenter.instance().sendToModule(
                                    new Command(CommandID.REQUEST_MY_MANAGE_STAR_LIST_SUCCESS), ModuleID.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * Refreshes both game permission and noble info. The noble result is cached and
     * ISSUE_NOBLE_INFO_SUCCESS is raised only for a non-null reply.
     */
    public void requestNobleInfo(){
        // The permission request is started first, but the two run independently and may finish in
        // either order.
        requestGamePermission();
        RetrofitManager.getApiService(APIConfig.getApiV1BaseUrl(), ApiV1SerVice.class)
                .nobleDetail(UserUtils.getCachedAccessToken()).enqueue(new RequestCallback<NobleDetailResult>() {
            @Override
            public void onRequestSuccess(NobleDetailResult nobleDetailResult) {
                // A null reply is ignored, and no notification is raised for it or for a failure.
                if (nobleDetailResult != null) {
                    Cache.setNobleInfo(nobleDetailResult);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOBLE_INFO_SUCCESS);
                }
            }

            @Override
            public void onRequestFailure(NobleDetailResult nobleDetailResult) {
            }
        });

    }

    /**
     * Gets the token the IM helper uses to connect. A missing access token is logged as an error
     * and treated as an expired token. An empty reply or a failure is logged and tracked without
     * connecting.
     */
    public void requestImToken() {
        LogUtils.i("ImToken", "requestImToken");
        // Without an access token the error is reported and token expiry is handled with the 1505
        // code before returning, so no network call is made.
        if (TextUtils.isEmpty(UserUtils.getCachedAccessToken())) {
            LogUtils.i("ImToken", "access_token is empty");
            EventParam eventParam = new EventParam();
            eventParam.setEvent(MemeReportEventKt.getIm_rongyun());
            eventParam.setEvent_type(MemeReportEventKt.getIm_check_token_error());
            eventParam.setContent("access_token is empty");
            MemeReporter.getInstance().logError(eventParam);

            // This is the same expiry handling refreshToken uses when there is no refresh token.
            UserUtils.handleTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
            return;
        }

        // The call is retried up to three times, and its reply is parsed into ImTokenResult.
        RetrofitManager.getApiService(APIConfig.getApiV1BaseUrl(), ApiV1SerVice.class)
                .getImToken(UserUtils.getCachedAccessToken()).setClass(ImTokenResult.class).retry(3).enqueue(new RequestCallback<ImTokenResult>() {
            @Override
            public void onRequestSuccess(ImTokenResult imTokenResult) {
                // A reply that is null or has empty data counts as a server-side token failure. It
                // is tracked with kind 1, and a failed request is tracked with kind 2.
                if (imTokenResult == null || TextUtils.isEmpty(imTokenResult.getData())) {
                    EventParam eventParam = new EventParam();
                    eventParam.setEvent(MemeReportEventKt.getIm_rongyun());
                    eventParam.setEvent_type(MemeReportEventKt.getIm_connect_error());
                    eventParam.setContent("服务器融云Token获取失败:" + (imTokenResult != null ? JSONUtils.toJson(imTokenResult) : "result为空") + "  连接次数：" + ImHelper.INSTANCE.getConnectCount());
                    MemeReporter.getInstance().logError(eventParam);

                    SensorsUtils.getInstance().trackImConnectError("server", 1, (imTokenResult != null ? JSONUtils.toJson(imTokenResult) : "result为空"));
                } else {
                    // Only a non-empty token reaches connect.
                    ImHelper.INSTANCE.connect(imTokenResult.getData());
                }
            }

            @Override
            public void onRequestFailure(ImTokenResult imTokenResult) {
                // The error content includes the serialised result, or a marker when there is
                // none, along with the helper's current connect count.
                EventParam eventParam = new EventParam();
                eventParam.setEvent(MemeReportEventKt.getIm_rongyun());
                eventParam.setEvent_type(MemeReportEventKt.getIm_connect_error());
                eventParam.setContent("服务器融云Token获取失败:" + (imTokenResult != null ? JSONUtils.toJson(imTokenResult) : "onRequestFailure") + "  连接次数：" + ImHelper.INSTANCE.getConnectCount());
                MemeReporter.getInstance().logError(eventParam);

                // Kind 2 marks a request failure, against kind 1 for an empty server reply.
                SensorsUtils.getInstance().trackImConnectError("server", 2, (imTokenResult != null ? JSONUtils.toJson(imTokenResult) : "onRequestFailure"));
            }
        });
    }

    /**
     * 验证码登录
     */
    public void login(String userName, String password, String code, String codeToken) {
        // Password-and-captcha login. It is set up the same way as the two-argument login and goes
        // through loginWithAuthCode.
        SensorsConfig.sourcePage = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("sign");
        SensorsConfig.enabled = false;
        final LoginInfo.UserSource source = new LoginInfo.UserSource();
        source.setUserType(UmengConfig.UserSource.OFFICIAL);

        executeLoginRequest(UserSystemAPI.loginWithAuthCode(userName, password, code, codeToken, SensorsConfig.referrer), source);
    }

    /**
     * 带附加参数登录
     */
    public void login(String userName, String password, Map<String, Object> params) {
        // Password login with extra parameters. It is set up like the other password logins, and
        // the map goes to loginWithGeetest unchanged.
        SensorsConfig.sourcePage = SensorsConfig.AccountType.LOCAL.getValue();
        SensorsConfig.referrer = SensorsUtils.getInstance().buildEventId("sign");
        SensorsConfig.enabled = false;
        final LoginInfo.UserSource source = new LoginInfo.UserSource();
        source.setUserType(UmengConfig.UserSource.OFFICIAL);

        executeLoginRequest(UserSystemAPI.loginWithGeetest(userName, password, params, SensorsConfig.referrer), source);
    }

    /**
     * The timeout is given to BaseModule in milliseconds.
     */
    @Override
    public long timeOutInMills() {
        // 3 × 60 × 60 × 1000 gives 10 800 000 ms, which is three hours.
        return 3 * 60 * 60 * 1000;
    }

}
