package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.storage.environment.SharedPreferenceKey;
import com.welnotix.android.utils.cache.ListDataWrapper;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.dialog.ToLoginDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * App-wide helpers: the handling every screen shares for a failed request's code, the way to the
 * login and recharge pages, and small conversions.
 */
public class AppUtils {

    private static final String LOGIN_ACTIVITY = "com.welnotix.android.activity.EntryLoginActivity";
    private static final String RECHARGE_ACTIVITY = "com.welnotix.android.pay_platform.PayActivity";
    private static final String PAY_RESULT_ACTIVITY = "com.welnotix.android.payplatform.PayResultActivity";

    /**
     * The ids of the stars the user follows, as putFavStarIdList stored them in UserCache; until
     * then (or after a logout clears UserCache), from the cached follow list.
     */
    public static List<Long> getFavStarIdList() {
        ListDataWrapper<Long> stored = UserCache.INSTANCE.getFavStarIdList();
        if (stored != null && stored.data != null) {
            return stored.data;
        }
        return idsOf(UserCache.INSTANCE.getFavStarList());
    }

    /** Stores the ids of the follow list just stored in UserCache, which getFavStarIdList reads. */
    public static void putFavStarIdList(FavStarListResult result) {
        UserCache.INSTANCE.setFavStarIdList(new ListDataWrapper<>(idsOf(result)));
    }

    private static List<Long> idsOf(FavStarListResult result) {
        List<Long> ids = new ArrayList<>();
        if (result != null && result.getData() != null) {
            for (FavStar.StarInfo info : result.getData().getStarInfoList()) {
                if (info != null) {
                    ids.add(info.getLiveRoomId());
                }
            }
        }
        return ids;
    }

    /**
     * Handles the codes that mean the same on every request: an expired or lost login ends the
     * session and asks the user to log in again; a frozen account or device is told with the
     * code's message. True when the code was one of them, so the caller shows nothing more.
     */
    public static boolean checkErrorCode(int code) {
        return checkErrorCode(code, true);
    }

    /** showPrompt false handles the code without telling the user of a frozen account. */
    public static boolean checkErrorCode(int code, boolean showPrompt) {
        if (code == ResultCode.ACCESS_TOKEN_EXPIRED.getCode() || code == ResultCode.ERROR_CODE_401.getCode()
                || code == ResultCode.ERROR_CODE_1505.getCode() || code == ResultCode.ERROR_CODE_1007.getCode()
                || code == ResultCode.ERROR_CODE_1006.getCode()) {
            UserUtils.processAccessTokenExpired(code);
            return true;
        }
        if (code == ResultCode.FREEZE_USER.getCode() || code == ResultCode.FREEZE_DEVICE.getCode()
                || code == ResultCode.ERROR_ACCOUNT_TEMP_FREEZE.getCode() || code == ResultCode.BAD_USER_LOGIN.getCode()) {
            if (showPrompt) {
                PromptUtils.showToast(ResultCode.get(code).getMsg());
            }
            return true;
        }
        return false;
    }

    /**
     * As checkErrorCode(code), and a frozen account or device (freezeTime: until when, epoch
     * milliseconds; 0 when the server sent none) is told until when it stays frozen.
     */
    public static boolean checkErrorCode(int code, long freezeTime) {
        boolean frozen = code == ResultCode.FREEZE_USER.getCode() || code == ResultCode.FREEZE_DEVICE.getCode()
                || code == ResultCode.ERROR_ACCOUNT_TEMP_FREEZE.getCode();
        if (frozen && freezeTime > 0) {
            String until = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(freezeTime));
            PromptUtils.showToast(ResultCode.get(code).getMsg() + "（" + until + "）");
            return true;
        }
        return checkErrorCode(code);
    }

    /** Opens the login page; from a context that is no activity, in a new task. */
    public static void entryLoginActivity(Context context) {
        startActivity(context, LOGIN_ACTIVITY);
    }

    public static void entryRechargeActivity(Context context) {
        startActivity(context, RECHARGE_ACTIVITY);
    }

    /** The recharge result page: success or failure, and the coins the recharge bought. */
    public static void entryPayResultActivity(Context context, boolean payStatus, long rechargeCoinNum) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, Class.forName(PAY_RESULT_ACTIVITY));
            intent.putExtra("pay_status", payStatus);
            intent.putExtra("recharge_coin_num", rechargeCoinNum);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Asks the user to log in; the dialog's button opens the login page. */
    public static void showLoginAlertDialog(final Context context) {
        if (context == null) {
            return;
        }
        new ToLoginDialog(context, new ToLoginDialog.CallBack() {
            @Override
            public void onClose() {
                entryLoginActivity(context);
            }
        }).show();
    }

    private static void startActivity(Context context, String className) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, Class.forName(className));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether posting in a room needs a bound phone. It always does, by regulation (the room's
     * bottom bar tells an unbound user so before it opens the input); the send boxes pair it with
     * UserUtils.isBindMobile.
     */
    public static boolean isSendMessageLimitOn() {
        return true;
    }

    /**
     * Whether an empty follow list's "meet someone" button asks the server for a recommended room
     * (the recommendation service's switch in the remote config, daguan_recomm_flag) rather than
     * picking one of the rooms held locally; off until the config turns it on.
     */
    public static boolean isDaGuanRecommFlag() {
        return PropertiesUtils.getBooleanByCache("daguan_recomm_flag", false);
    }

    /** The build for Google Play (its channel starts with "google"), which the store updates. */
    public static boolean isGooglePlayChannel() {
        String channel = EnvironmentUtils.getBusinessChannel();
        return channel != null && channel.toLowerCase(java.util.Locale.ROOT).startsWith("google");
    }

    public static boolean isAppInForeground() {
        return ApplicationObserver.INSTANCE.isAppFront();
    }

    /** The device's advertising id (OAID) as saveOaid kept it; empty until then. */
    public static String getOaid() {
        return Preferences.getString(SharedPreferenceKey.OAID_KEY, "");
    }

    public static void saveOaid(String oaid) {
        Preferences.edit().putString(SharedPreferenceKey.OAID_KEY, oaid).apply();
    }

    /** Counts the SMS codes asked for this phone number (preference "send_sms_count_" + number). */
    public static void addSendSmsCountToConfig(String phoneNum) {
        String key = "send_sms_count_" + phoneNum;
        Preferences.edit().putInt(key, Preferences.getInt(key, 0) + 1).apply();
    }

    /** A random id of 8 characters from [0-9a-zA-Z], drawn from a random UUID. */
    public static String generateShortUuid() {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            int value = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
            out.append(chars.charAt(value % 62));
        }
        return out.toString();
    }

    /** 0 for text that is no number. */
    public static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String[] listToArray(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    /** Logs the web pages out: every cookie is dropped. */
    public static void removeCookie(Activity activity) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** The size to load a head picture at: the view's own, or 100 px before it is laid out. */
    public static int getHeadPortraitWidth(View view) {
        return view != null && view.getWidth() > 0 ? view.getWidth() : 100;
    }

    public static int getHeadPortraitHeight(View view) {
        return view != null && view.getHeight() > 0 ? view.getHeight() : 100;
    }

    /**
     * The device's HTTP user agent ("Dalvik/2.1.0 (Linux; U; Android 10; ...)"); the request
     * headers and EnvironmentUtils add the app's own part after it. Empty where the system gives none.
     */
    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
