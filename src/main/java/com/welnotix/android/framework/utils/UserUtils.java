/*
 * Answers questions about the signed-in user from cached session data read through Cache: login
 * state, identity, coin balance, level, friends, guarded rooms, mounts and new-user rewards. Most
 * checks first call isLoggedIn, which needs both a cached user info result and a cached access
 * token result. The one piece of mutable state shared between methods is the mobile bind status,
 * filled lazily from the cached bind result and reset by refreshMobileBindStatus. Sign-out goes
 * through clearUserCache, which wipes cache entries and preference keys, logs out of IM and can
 * send a LOGOUT command; handleTokenExpired runs it before telling the user why. Two nested
 * callbacks update cache or preferences once asynchronous work finishes.
 */
package com.welnotix.android.framework.utils;

import android.app.Activity;
import com.welnotix.android.utils.PromptUtils;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.GuardStar;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.cloudapi.result.GameDetailResult;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.MobileBindStatusResult;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.cloudapi.result.MyMountResult;
import com.welnotix.android.cloudapi.result.NewUserEnterInfo;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.storage.environment.SecretFileUtil;
import com.welnotix.android.framework.support.im.ChatInfoManager;
import com.welnotix.android.framework.support.im.ImHelper;
import com.welnotix.android.framework.utils.report.MemeReportEventKt;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.framework.widget.dialog.LoginFailedDialog;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.cloudapi.result.MissionStatusResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

/**
 * 用户信息工具类
 */

public class UserUtils {
    /**
     * Receives whether the disciple entry should be shown; isCompleteAllTaskCallBack calls it with
     * true on failure or missing data, and otherwise with the inverse of the completion flag.
     */
    public interface OnShowDiscipleItemListener {
        void onShow(boolean show);
    }

    public static long lastSyncTime = 0;
    public static boolean stateFlag;
    public static boolean discipleFlag = false;

    // 手机绑定状态缓存：-1 未知，0 未绑定，1 已绑定
    private static volatile int mobileBindStatus = -1;

    /**
     * Only records the flag in discipleFlag; nothing else in this class reads it.
     */
    public static void setDiscipleShown(boolean discipleShown) {
        discipleFlag = discipleShown;
    }

    public static void handleDiscipleSwitch(boolean isPush) {
    }

    /**
     * Sends a debug event carrying both the cached bind status and the flag from the user info,
     * then flushes the reporter so the event is sent right away. It is reached when the two
     * sources disagree. Like isMobileBound, it reads user info without a null check.
     */
    private static final void reportMobileBindStatus() {
        final EventParam param = new EventParam();
        param.setEvent(MemeReportEventKt.getMobile_bind());
        param.setEvent_type(MemeReportEventKt.getMobile_bind());
        param.setContent("mMobileBind = " + mobileBindStatus + " userbind = " + isMobileBound());
        MemeReporter.Companion.getInstance().logDebug(param);
        MemeReporter.Companion.getInstance().flush();
    }

    /**
     * Returns the integer part before the first dot, so "12.5" gives 12. A string without a dot
     * makes indexOf return -1, substring throws, and the result is 0. A null string or a
     * non-numeric prefix such as "a.1" also ends in 0.
     */
    public static int parseIntegerPrefix(String str) {
        try {
            return Integer.parseInt(str.substring(0, str.indexOf(".")));
        } catch (Exception e) {
            return 0;
        }
    }



    public static boolean requireLogin() {
        return requireLoginWithPrompt(true);
    }

    /**
     * When no session exists, opens the login screen by class name through reflection and returns
     * false. It returns false even when the class cannot be found, so callers must not assume the
     * screen appeared.
     */
    public static boolean requireLoginWithPrompt(boolean showPrompt) {

        if (!isLoggedIn()) {
            try {
                Class<?> destination = Class.forName("com.welnotix.android.activity.AppLoginActivity");
                Intent intent = new Intent(BaseApplication.appContext, destination);
                // The activity is started from the application context rather than an Activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.appContext.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (showPrompt) {
                PromptUtils.showShortToastById(R.string.please_login);
            }
            return false;
        }
        return true;
    }

    /**
     * Linear search that returns the first entry whose user id matches. It returns null for a null
     * list or when nothing matches. Each entry must carry user info with data, since the chain is
     * not null-checked.
     */
    public static LoginInfo findLoginInfo(List<LoginInfo> loginInfos, long userId) {
        if (loginInfos != null) {
            for (LoginInfo info : loginInfos) {
                if (info.getUserInfoResult().getData().getId() == userId) return info;
            }
        }
        return null;
    }


    public static boolean isIdentityAuthed() {
        if (isLoggedIn()) {
            return getUserInfoResult().getData().getIdentityAuth() ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Returns whatever token string Cache holds. It does not check expiry; isAccessTokenValid does
     * that.
     */
    public static String getCachedAccessToken() {
        return Cache.getAccessToken();
    }

    /**
     * Returns 0 when logged out. Once logged in it assumes the user data has a finance object.
     */
    public static long getBuyPoints() {
        if (UserUtils.isLoggedIn()) {
            return getUserInfoResult().getData().getFinance().getBuy_points();
        }
        return 0;
    }

    /**
     * Unlike getBuyPoints, this checks only for cached user info and not the token, and it returns
     * -1 rather than 0 when nothing is cached.
     */
    public static long getCuteNum2() {
        final UserInfoResult userInfoResult = Cache.getUserInfo();
        if (userInfoResult != null) {
            return userInfoResult.getData().getCuteNum();
        }
        return -1;
    }

    /**
     * Derives the level from the lifetime coin spend through LevelUtils and returns its digital
     * level. A missing level info or missing user data gives 0. getMaxLevel uses the same input
     * but returns getLevel instead.
     */
    public static int getLevel() {
        if (!UserUtils.isLoggedIn()) {
            return 0;
        }
        UserInfo userInfo = UserUtils.getUserInfoResult().getData();
        if (userInfo != null) {
            LevelUtils.LevelInfo levelInfo = LevelUtils.getUserLevelInfo(userInfo.getFinance().getCoinSpendTotal());
            return (levelInfo == null) ? 0 : ((int) levelInfo.getDigitalLevel());
        }
        return 0;
    }

    /**
     * Looks for the id in the cached friend list first. If the user is logged out, the list is not
     * cached, or no entry matches, it builds a User from the chat archive for that id, using the
     * id as both arguments and copying finance, nickname and picture. The result therefore comes
     * from one of two sources, with no flag saying which.
     */
    public static FriendListResult.User getFriendInfo(long userId) {
        FriendListResult.User user = null;
        if (UserUtils.isLoggedIn()) {
            if (Cache.containsKey(ObjectCacheID.FRIEND_LIST)) {
                List<FriendListResult.User> info = Cache.getFriendList().getData().getUsersList();
                if (info != null) {
                    for (FriendListResult.User user1 : info) {
                        if (user1.getId() == userId) {
                            user = user1;
                            break;
                        }
                    }
                }
            }
        }
        if (user == null) {
            UserArchiveResult.Data data = ChatInfoManager.getOrCreateUserArchive(
                    String.valueOf(userId), String.valueOf(userId)).getData();
            user = new FriendListResult.User();
            user.setFinance(data.getFinance());
            user.setId(userId);
            user.setNickName(data.getNickName());
            user.setPic(data.getPicUrl());
        }
        return user;
    }

    /**
     * Works out how many hundreds of coins are missing, rounded up and never negative. For
     * example, amount 1050 with a balance of 200 gives 850 / 100 = 8.5, which ceil turns into 9. A
     * balance of 2000 gives -9.5, then -9, which is clamped to 0.
     */
    public static double getCoinDeficit(final long amount) {
        if (!UserUtils.isLoggedIn()) {
            return 0;
        }
        double deficit = (double) amount - getUserInfoResult().getData().getFinance().getCoinCount();
        deficit /= 100.0d;
        return Math.max(Math.ceil(deficit), 0.0);
    }

    public static String getRefreshToken() {
        AccessTokenResult result = Cache.getAccessTokenResult();
        if (result != null) {
            return result.getRefreshTtoken();
        }
        return null;
    }


    /**
     * Returns the first cached guard entry for the room, whether or not it has expired, or null
     * when no guard list is cached or nothing matches.
     */
    public static GuardStar findGuardStar(long roomId) {
        MyGuardStarListResult myGuardStarListResult = Cache.getMyGuardStars();
        if (myGuardStarListResult != null) {
            for (GuardStar guardStar : myGuardStarListResult.getDataList()) {
                if (roomId == guardStar.getRoomId()) {
                    return guardStar;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 when no user info is cached. The preference key in isCompleteAllTaskCallBack
     * would then end in "-1".
     */
    public static long getUserId() {
        final UserInfoResult userInfoResult = Cache.getUserInfo();
        if (userInfoResult != null) {
            return userInfoResult.getData().getId();
        }

        return -1;
    }

    public static UserInfoResult getUserInfoResult() {
        return Cache.getUserInfo();
    }

    public static int getMaxLevel() {
        if (!UserUtils.isLoggedIn()) {
            return 0;
        }
        UserInfo userInfo = UserUtils.getUserInfoResult().getData();
        if (userInfo != null) {
            LevelUtils.LevelInfo levelInfo = LevelUtils.getUserLevelInfo(userInfo.getFinance().getCoinSpendTotal());
            return (levelInfo == null) ? 0 : ((int) levelInfo.getLevel());
        }
        return 0;
    }

    /**
     * Falls back to VipType.NONE only when no user info is cached; data inside a cached result is
     * assumed to be present.
     */
    public static VipType getVipType2() {
        return (getUserInfoResult() != null) ? getUserInfoResult().getData().getVipType() : VipType.NONE;
    }

    public static boolean hasAccessToken() {
        return Cache.getAccessTokenResult() != null;
    }

    /**
     * Both cache entries must exist. Token expiry is not checked here, so an expired but still
     * cached token still counts as logged in.
     */
    public static boolean isLoggedIn() {
        return (getUserInfoResult() != null) && hasAccessToken();
    }

    /**
     * Valid while the current millisecond time is below update time plus expiresIn.
     * refreshAccessTokenTime moves the update time forward and so extends this window.
     */
    public static boolean isAccessTokenValid() {
        AccessTokenResult result = Cache.getAccessTokenResult();
        return result != null && System.currentTimeMillis() < (result.getExpiresIn() + result.getUpdateTime());
    }


    public static boolean isUserInfoWithinDay() {
        // 86400000 ms is 24 hours, measured from the timestamp stored in the cached user data.
        return isLoggedIn() && (System.currentTimeMillis() - getUserInfoResult().getData().getTimeStamp()) < 86400000;
    }

    public static boolean isUserInfoWithinTwoDays() {
        // Same test as isUserInfoWithinDay with a window of 172800000 ms, which is 48 hours.
        return isLoggedIn() && (System.currentTimeMillis() - getUserInfoResult().getData().getTimeStamp()) < 172800000;
    }

    /**
     * 是否在新手签到时间的窗口期内
     */
    public static boolean isInSignInWindow() {
        // Logged-out users are never in the window.
        if (UserUtils.isLoggedIn()) {
            long timeStamp = getUserInfoResult().getData().getTimeStamp();
            // Converts the signup timestamp plus one day through DateUtils and takes its
            // millisecond value as the end reference.
            long endTimeStamp = DateUtils.toDate(timeStamp + 86400000).getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // The timeStamp terms cancel, so the upper bound is endTimeStamp plus 172800000 ms
            // (two days). The window therefore opens at the stored timestamp and closes two days
            // after that converted end point.
            long afterAdayFromSigninTime = timeStamp + endTimeStamp - timeStamp + 172800000L;//签到日之后2天
            long curTime = System.currentTimeMillis();
            return curTime >= timeStamp && curTime <= afterAdayFromSigninTime;
        }
        return false;
    }


    /**
     * 检查用户是否拥有足够的知币
     */
    public static Boolean hasEnoughCoins(final Long coinNeed) {
        // A null coinNeed would throw when it is unboxed in the comparison below; logged-out users
        // get false before that point.
        if (!UserUtils.isLoggedIn()) {
            return false;
        }
        Finance finance = UserUtils.getUserInfoResult().getData().getFinance();
        // A missing finance object counts as a balance of 0, so any positive need fails.
        long coinCount = finance != null ? finance.getCoinCount() : 0;
        return coinCount >= coinNeed;
    }

    public static boolean isUserInfoWithinWeek() {
        // 604800000 ms is seven days.
        return isLoggedIn() && (System.currentTimeMillis() - getUserInfoResult().getData().getTimeStamp()) < 604800000;
    }

    /**
     * Reads only the cached friend list. A friend added on the server but not yet cached reads as
     * false, and so does every id when the user is logged out.
     */
    public static boolean isFriend(long userId) {
        if (UserUtils.isLoggedIn()) {
            if (Cache.containsKey(ObjectCacheID.FRIEND_LIST)) {
                List<FriendListResult.User> users = Cache.getFriendList().getData().getUsersList();
                if (users != null) {
                    for (FriendListResult.User u : users) {
                        if (u.getId() == userId) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the first entry for the room is considered. It counts as guarded while its expire time
     * is still after the current millisecond time.
     */
    public static boolean isGuardingRoom(long roomId) {
        MyGuardStarListResult ret = Cache.getMyGuardStars();
        if (ret != null) {
            for (GuardStar guardStar : ret.getDataList()) {
                if (roomId == guardStar.getRoomId()) {
                    return guardStar.getExpireTime() > System.currentTimeMillis();
                }
            }
        }
        return false;
    }

    /**
     * Both role checks re-read the cache on each call and compare the privilege type by identity
     * against a single UserRole constant.
     */
    public static boolean isStarUser() {
        return isLoggedIn() && UserUtils.getUserInfoResult().getData() != null
                && UserUtils.getUserInfoResult().getData().getPrivType() == UserRole.STAR;
    }

    public static boolean isProxyUser() {
        return isLoggedIn() && UserUtils.getUserInfoResult().getData() != null
                && UserUtils.getUserInfoResult().getData().getPrivType() == UserRole.PROXY;
    }

    /**
     * Matches the room id against the values of the cars map, not its string keys. The long is
     * boxed to Long for containsValue.
     */
    public static boolean hasMountCar(long roomId) {
        MyMountResult mountResult = Cache.getMyMount();
        if (mountResult != null) {
            HashMap<String, Long> cars = mountResult.getData().getCars();
            if (cars != null && cars.containsValue(roomId))
                return true;
        }
        return false;
    }

    /**
     * Any one of three signals makes the award visible: an award flag, a non-empty item list, or
     * index 0 (the sign-in step). A null item list would throw on isEmpty.
     */
    public static boolean hasNewUserAward() {
        NewUserEnterInfo info = Cache.getNewUserEnterInfo();
        if (info != null) {
            if (info.isHas_award()) {
                return true;
            }
            if (!info.getItems().isEmpty()) {
                return true;
            }
            if (info.getIndex() == 0) {//签到可见
                return true;
            }
            if (info.getIndex() == 1) {
            }
        }
        return false;
    }

    public static boolean isNewUserAwardAvailable() {
        if (isLoggedIn()) {
            return hasNewUserAward();
        }
        return false;
    }

    /**
     * Null-safe at every level, unlike isMobileBound. Only the value 1 counts as authed.
     */
    public static boolean isRealNameAuthed() {
        UserInfoResult _userInfoResult = getUserInfoResult();
        return _userInfoResult != null && _userInfoResult.getData() != null
                && _userInfoResult.getData().getRealAuthed() == 1;
    }

    /**
     * True when the cached status is 1 or the user info reports a bound mobile. When only the user
     * info says bound, the disagreement is reported before returning.
     */
    private static boolean isMobileBindChecked() {
        if (mobileBindStatus == 1 || isMobileBound()) {
            if (mobileBindStatus != 1) {
                reportMobileBindStatus();
            }
            return true;
        }
        return false;
    }

    /**
     * Once the status is known (0 or 1), the answer is computed from the field. Otherwise the
     * field is filled from the cached bind result. With no cached result it falls back to the user
     * info flag and leaves the field at -1, so the cache is tried again on the next call.
     */
    public static boolean isMobileBindVerified() {
        if (mobileBindStatus >= 0) {
            return isMobileBindChecked();
        } else {
            final MobileBindStatusResult result = Cache.getMobileBindStatus();
            if (result != null) {
                mobileBindStatus = result.getBind() ? 1 : 0;
                return isMobileBindChecked();
            } else {
                return isMobileBound();
            }
        }
    }

    /**
     * Callers need cached user info with detail info, because the chain is dereferenced without
     * null checks. The status-based methods above and reportMobileBindStatus call this too.
     */
    public final static boolean isMobileBound() {
        return getUserInfoResult().getData().getDetailInfo()
                .isMobile_bind();
    }

    /**
     * Resetting to -1 first means that, with no cached bind result, the field stays unknown and
     * isMobileBindVerified falls back to the user info flag.
     */
    public static void refreshMobileBindStatus() {
        mobileBindStatus = -1;
        final MobileBindStatusResult result = Cache.getMobileBindStatus();
        if (result != null) {
            mobileBindStatus = result.getBind() ? 1 : 0;
        }
    }

    /**
     * The game config must load and be open. After that, users outside the restricted cities
     * always see the entrance, while restricted users need a max level of at least the configured
     * show level.
     */
    public static boolean isGameEntranceVisible() {
        if(isLoggedIn()) {
            GameDetailResult jsonDetail = ConfigUtil.loadConfig(ObjectCacheID.PROPERTIES_PUBLIC
                    , "game", GameDetailResult.class);
            return jsonDetail != null
                    && jsonDetail.isOpen()
                    && (!isCityRestricted(jsonDetail) || getMaxLevel() >= jsonDetail.getShowLevel());
        }
        return false;
    }

    /**
     * Restricted when the saved last city is empty or contains either listed city name; any other
     * non-empty city is unrestricted. The passed config is not read.
     */
    public static boolean isCityRestricted(GameDetailResult detailResult) {
        boolean cityRestrict = true;
        String lastCity = SecretFileUtil.getInstance().getString(
                "last_city", "");
        if (TextUtils.isEmpty(lastCity)) {
            return true;
        }
        // 城市未知或为上海、北京时受限
        if (!TextUtils.isEmpty(lastCity)
                && (lastCity.contains("上海") || lastCity.contains("北京"))) {
            cityRestrict = true;
        } else {
            cityRestrict = false;
        }

        return cityRestrict;
    }

    /**
     * 刷新 access token 的更新时间
     */
    public static void refreshAccessTokenTime() {
        // Nothing happens when no token result is cached.
        AccessTokenResult accessTokenResult = Cache.getAccessTokenResult();
        if (accessTokenResult != null) {
            accessTokenResult.refreshDateTime();
        }
    }

    /**
     * 删除好友
     */
    public static void removeFriend(long friendId) {
        // Removes only the first matching entry, through the iterator so the list is changed
        // safely during the loop, and writes the list back to Cache only when something was
        // removed.
        boolean modified = false;
        if (UserUtils.isLoggedIn()) {
            if (Cache.containsKey(ObjectCacheID.FRIEND_LIST)) {
                FriendListResult result = Cache.getFriendList();
                Iterator<FriendListResult.User> it = result.getData().getUsersList().iterator();
                while (it.hasNext()) {
                    FriendListResult.User user = it.next();
                    if (user.getId() == friendId) {
                        it.remove();
                        modified = true;
                        break;
                    }
                }
                if (modified)
                    Cache.setFriendList(result);
            }
        }
    }

    /**
     * Passes true, so besides clearing local state it also sends the LOGOUT command to the user
     * system module.
     */
    public static void logout() {
        clearUserCache(true);
    }

    /**
     * Clears every cached per-user entry, including token, user info and the friend and guard
     * lists, so isLoggedIn reads false as soon as this returns.
     */
    public static void clearUserCache(boolean sendLogoutCmd) {
        Cache.removeCache(ObjectCacheID.USER_INFO);
        Cache.removeCache(ObjectCacheID.NOBLE_INFO);
        Cache.removeCache(ObjectCacheID.USER_PROFILE);
        Cache.removeCache(ObjectCacheID.ACCESS_TOKEN_RESULT);
        Cache.removeCache(ObjectCacheID.ACCESS_TOKEN);
        Cache.removeCache(ObjectCacheID.ACCOUNT_INFO);
        Cache.removeCache(ObjectCacheID.FAV_STAR_LIST);
        Cache.removeCache(ObjectCacheID.BAG_GIFT_LIST);
        Cache.removeCache(ObjectCacheID.MAIL_CONVERSATION_MAP);
        Cache.removeCache(ObjectCacheID.COST_LOG);
        Cache.removeCache(ObjectCacheID.RECEIVE_GIFT_LOG);
        Cache.removeCache(ObjectCacheID.NOTICE_LIST);
        Cache.removeCache(ObjectCacheID.MY_FAMILY);
        Cache.removeCache(ObjectCacheID.MY_MOUNT);

        Cache.removeCache(ObjectCacheID.FRIEND_LIST);
        Cache.removeCache(ObjectCacheID.NEW_FRIEND_MESSAGE_LIST);
        Cache.removeCache(ObjectCacheID.FRIEND_APPLY_LIST);
        Cache.removeCache(ObjectCacheID.TRANSFER_RECORD);
        Cache.removeCache(ObjectCacheID.MY_MANAGE_STAR_LIST);
        Cache.removeCache(ObjectCacheID.MY_GUARD_STARS);
        Cache.removeCache(ObjectCacheID.NEW_REMIND_MSG_COUNT);
        Cache.removeCache(ObjectCacheID.NEW_SYS_NOTICE_COUNT);

        Cache.removeCache(ObjectCacheID.NEW_FRIEND_APPLY_IDS);
        Cache.removeCache(ObjectCacheID.MOBILE_BIND_STATUS);
        Cache.removeCache(ObjectCacheID.FAV_STAR_ID_LIST);
        Cache.removeCache(ObjectCacheID.CHAT_LIST_NEW);

        // IM sign-out and the watch-state reset happen after the cache wipe, so any listener they
        // trigger already sees a logged-out state.
        ImHelper.Companion.logout();

        LiveWatchTimeRecoder.watchState = 0;

        // Each key is removed with its own commit, which writes synchronously on the calling
        // thread.
        Preferences.edit().remove("day_time_mills_key").commit();
        Preferences.edit().remove("authorize_info").commit();
        Preferences.edit().remove("notify_box_out_of_date").commit();
        Preferences.edit().remove("send_category_id").commit();
        Preferences.edit().remove("send_gift_id").commit();
        Preferences.edit().remove("send_mobile_category_id").commit();
        Preferences.edit().remove("send_mobile_gift_id").commit();
        Preferences.edit().remove("recomm_star_visibility_state").commit();
        // The logout UI hook runs only on a live activity that is not one of the entry or login
        // screens, so a user who is already signing in is not redirected.
        final Activity activity = ActivityManager.instance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()
                && !StringUtils.isEqual(activity.getClass().getSimpleName(), "EntryActivity")
                && !StringUtils.isEqual(activity.getClass().getSimpleName(), "EntryLoginActivity")
                && !StringUtils.isEqual(activity.getClass().getSimpleName(), "LoginActivity")) {
            AppUtils.onLogout(activity);
        }
        // clearUserCache(false) wipes local state without telling the user system module.
        if (sendLogoutCmd) {
            CommandCenter.instance().sendToModule(new Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM);
        }
    }


    /**
     * Observers are told the token expired before logout clears the cache. The stack trace tagged
     * with the thread name records which call path triggered the logout.
     */
    public static void handleTokenExpired(int errorCode) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_TOKEN_EXPIRED);
        UserUtils.logout();
        LogUtils.i("logout", Log.getStackTraceString(new Exception(Thread.currentThread().getName())));


        try {
            final Activity currentActivity = ActivityManager.instance().getCurrentActivity();
            // A dialog is used only when an activity is alive and is not the entry login screen.
            // Otherwise the session-expired message is shown as a long toast.
            if (currentActivity != null && !currentActivity.isFinishing() && !"EntryLoginActivity".equals(currentActivity.getClass().getSimpleName())) {
                final LoginFailedDialog authFailedDialog = new LoginFailedDialog(currentActivity);
                String message = "您的身份信息已过期，请重新登录。";
                // For 1505 the text is first set to empty, but message keeps its default and
                // setContentText(message) below overwrites it. That code therefore shows the
                // session-expired text.
                if (errorCode == ResultCode.ERROR_CODE_1505.getCode()) {
                    authFailedDialog.setContentText("");
                } else if (errorCode == ResultCode.ERROR_CODE_1007.getCode()) {
                    long nowMillis = System.currentTimeMillis();
                    int hour = TimeUtils.getHour(nowMillis);
                    int minute = TimeUtils.getMinute(nowMillis);
                    // Fills in the local hour and zero-padded minute; for example 9 and 5 give
                    // "9:05".
                    message = String.format("你的账号于 %s:%02d 在另一台设备登录了么么。如非本人操作 ,则密码可能已泄露 ,请重新登陆后点击「我」-「联系客服」修改密码。", hour, minute);
                } else {
                    // Code 1006 uses that result code's own message; any other code gets a generic
                    // "login failed" text.
                    ResultCode code = ResultCode.ERROR_CODE_1006;
                    if (errorCode == code.getCode()) {
                        message = code.getMessage();
                    } else {
                        message = "登录失败";
                    }
                }
                authFailedDialog.setContentText(message);
                authFailedDialog.setRetryText("重新登录");
                authFailedDialog.setOnLoginFailedClickListener(new LoginFailedDialog.OnLoginFailedClickListener() {

                    @Override
                    public void onClose() {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGINDFAILED_DIALOG_CLOSE);
                    }

                    @Override
                    public void onRetry() {
                        // Opens the entry login screen, clearing activities above it, finishes the
                        // current activity, and calls logout again. That second call repeats the
                        // cache wipe and the LOGOUT command.
                        try {
                            Class<?> destination = Class.forName("com.welnotix.android.activity.EntryLoginActivity");
                            Intent intent = new Intent(currentActivity, destination);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            currentActivity.startActivity(intent);
                            currentActivity.finish();
                            UserUtils.logout();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                authFailedDialog.show();
            } else {
                PromptUtils.showLongToast("您的身份信息已过期，请重新登录。");
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the saved login record whose user id equals friendId from the cached login list,
     * stores the shortened list, and posts realCallback to the download Manager's handler. If no
     * record matches, the callback is never posted.
     */
    static final class FriendStatusCallBack1 implements Runnable {

        Runnable realCallback;

        long friendId;

        @Override
        public void run() {
            List<LoginInfo> loginInfos = Cache.getLoginInfos();
            LoginInfo info = null;
            if (loginInfos != null) {
                for (LoginInfo i : loginInfos) {
                    // Each record must carry user info with data; a missing link throws inside
                    // run.
                    if (i.getUserInfoResult().getData().getId() == friendId) {
                        info = i;
                        break;
                    }
                }
            }

            if (info != null) {
                loginInfos.remove(info);
                Cache.setLoginInfos(loginInfos);
                Manager.instance().getHandler().post(realCallback);
            }
        }

    }

    /*
     * 收徒任务，用户是否做完所有任务
     */
    static final class isCompleteAllTaskCallBack implements RequestCallback<MissionStatusResult> {
        UserUtils.OnShowDiscipleItemListener onShowDiscipleItemListener;

        @Override
        public void onRequestFailure(MissionStatusResult data) {
            // 请求失败，展示收徒按钮;
            onShowDiscipleItemListener.onShow(true);
        }

        @Override
        public void onRequestSuccess(MissionStatusResult data) {
            // 任务正常返回状态
            if (data != null) {
                // The flag is stored under a key suffixed with the current user id, so each
                // account keeps its own completion state. For example, user 42 gets
                // "user_complete_all_discipleTask42".
                Preferences.edit().putBoolean("user_complete_all_discipleTask" + UserUtils.getUserId(), data.isData()).commit();
                // The entry is hidden once every task is done and shown otherwise; a failed
                // request or a null result also shows it.
                onShowDiscipleItemListener.onShow(!data.isData());
            } else {
                onShowDiscipleItemListener.onShow(true);
            }
        }
    }
}
