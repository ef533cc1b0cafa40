package com.welnotix.android.utils.constant;

import android.content.Context;
import android.util.DisplayMetrics;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.SocketFlint;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.storage.environment.PreferencesID;
import com.welnotix.android.storage.environment.SharedPreferenceKey;

import java.io.File;

/**
 * The app's settings that many screens read: the server it talks to and the socket addresses for
 * it, the cache folders, the size of a room cover, and the user's switches (kept in Preferences
 * under the keys the settings screens write).
 */
public class ShowConfig {

    /** The socket address of the formal server when the config center names none. */
    public static final String FORMAL_WEB_SOCKET_WS_URL = "https://ws.liveapp.example:6010";

    private static File dataFolder;
    private static int roomCoverWidth;
    private static int roomCoverHeight;
    /** The web socket address that last connected; used again until the app exits. */
    private static String webSocketIp;
    /** Local clock minus server clock, in ms. */
    private static long serverTimeDiffMills;

    public static void init(Context context) {
        initDataFolderPath(context);
        init4Cache(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // two covers side by side, square
        roomCoverWidth = metrics.widthPixels / 2;
        roomCoverHeight = roomCoverWidth;
        APIConfig.setConnectToTestServer(getConnectToServerType());
    }

    /** The app's own external files folder, or its internal one where there is no external storage. */
    public static void initDataFolderPath(Context context) {
        File folder = context.getExternalFilesDir(null);
        dataFolder = folder != null ? folder : context.getFilesDir();
    }

    /** Makes every cache folder that does not exist yet. */
    public static void init4Cache(Context context) {
        if (dataFolder == null) {
            initDataFolderPath(context);
        }
        String[] folders = {getImageCacheFolderPath(), getMp4CacheFolderPath(), getSvgaCacheFolderPath(),
                getH5CacheFolderPath(), getEmotionCacheFolderPath(), getUpLoadApkPath(), getTmpFolderPath(),
                getSwfCacheFolderPath(), getSkinCacheFolderRootPath(), getRecorderCacheFolderPath(),
                getPictureFolderPath(), getTinkerCacheFolderPath(), getStyleCacheFolderPath(),
                getStickerCacheFolderPath(), getLaunchImageCacheFolderPath(), getGifCacheFolderPath(),
                getGameCacheFolderPath(), getFilesDir()};
        for (String path : folders) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    public static void exit() {
        webSocketIp = null;
    }

    private static String folder(String name) {
        return (dataFolder != null ? dataFolder.getAbsolutePath() : "") + File.separator + name;
    }

    /** The app's data folder itself, where the cache folders lie (a picked photo's temp copy goes here). */
    public static String getStorageDir() {
        return dataFolder != null ? dataFolder.getAbsolutePath() : "";
    }

    /** Where the object cache lay before Cache moved it into the app's cache folder. */
    public static String getObjectDir() {
        return folder("object");
    }

    /** The files Cache keeps by key (login, token and user info), out of the object cache. */
    public static String getFilesDir() {
        return folder("files");
    }

    public static String getImageCacheFolderPath() {
        return folder("image");
    }

    public static String getMp4CacheFolderPath() {
        return folder("mp4");
    }

    public static String getSvgaCacheFolderPath() {
        return folder("svga");
    }

    public static String getH5CacheFolderPath() {
        return folder("h5");
    }

    public static String getEmotionCacheFolderPath() {
        return folder("emotion");
    }

    public static String getUpLoadApkPath() {
        return folder("apk");
    }

    public static String getTmpFolderPath() {
        return folder("tmp");
    }

    public static String getSwfCacheFolderPath() {
        return folder("swf");
    }

    public static String getSkinCacheFolderRootPath() {
        return folder("skin");
    }

    public static String getRecorderCacheFolderPath() {
        return folder("recorder");
    }

    public static String getPictureFolderPath() {
        return folder("picture");
    }

    public static String getTinkerCacheFolderPath() {
        return folder("tinker");
    }

    public static String getStyleCacheFolderPath() {
        return folder("style");
    }

    public static String getStickerCacheFolderPath() {
        return folder("sticker");
    }

    public static String getLaunchImageCacheFolderPath() {
        return folder("launch");
    }

    public static String getGifCacheFolderPath() {
        return folder("gif");
    }

    public static String getGameCacheFolderPath() {
        return folder("game");
    }

    public static int getRoomCoverWidth() {
        return roomCoverWidth;
    }

    public static int getRoomCoverHeight() {
        return roomCoverHeight;
    }

    /** One of APIConfig's DEVELOP_WS .. CUSTOM_WS; the formal server until another is chosen. */
    public static int getConnectToServerType() {
        return Preferences.getInt(PreferencesID.LAST_CONNECT_SERVER_TYPE_KEY.name(), APIConfig.FORMAL_WS);
    }

    /** Keeps the choice and points the API at that server; a remembered socket address is dropped. */
    public static void setConnectServerType(int type) {
        Preferences.edit().putInt(PreferencesID.LAST_CONNECT_SERVER_TYPE_KEY.name(), type).apply();
        APIConfig.setConnectToTestServer(type);
        webSocketIp = null;
    }

    public static void setWebSocketIp(String url) {
        webSocketIp = url;
    }

    /** The address that last connected, else the config center's address for the chosen server. */
    public static String getWebSocketUrl() {
        if (webSocketIp != null && !webSocketIp.isEmpty()) {
            return webSocketIp;
        }
        SocketFlint flint = PropertiesUtils.getSocketFlint();
        switch (getConnectToServerType()) {
            case APIConfig.FORMAL_WS:
                return flint.getFormal_web_socket_ws_url();
            case APIConfig.GREY_WS:
                return flint.getGrey_web_socket_ws_url();
            default:
                return flint.getTest_web_socket_ws_url();
        }
    }

    public static String getImSocketUrl() {
        SocketFlint flint = PropertiesUtils.getSocketFlint();
        return getConnectToServerType() == APIConfig.FORMAL_WS ? flint.getIm_scoket_url() : flint.getTest_im_socket_url();
    }

    public static String getGameSocketUrl() {
        SocketFlint flint = PropertiesUtils.getSocketFlint();
        return getConnectToServerType() == APIConfig.FORMAL_WS ? flint.getGamesocket_url() : flint.getTest_gamesocket_url();
    }

    public static String[] getGameSpareSocketUrl() {
        return PropertiesUtils.getSocketFlint().getSpare_gamesocket_url();
    }

    public static void setServerTimeDiffMills(long diff) {
        serverTimeDiffMills = diff;
    }

    /** Local clock minus server clock, in ms; 0 until a server time was measured. */
    public static long getServerTimeDiffMills() {
        return serverTimeDiffMills;
    }

    /** The server's clock now, in ms, from the difference last measured. */
    public static long getServerTime() {
        return System.currentTimeMillis() - serverTimeDiffMills;
    }

    public static boolean isSendGiftMarquee() {
        return Preferences.getBoolean(SharedPreferenceKey.SEND_GIFT_MARQUEE, true);
    }

    public static boolean isFriendMessageNotifyOn() {
        return Preferences.getBoolean(SharedPreferenceKey.FRIEND_MESSAGE_NOTIFY, true);
    }

    public static boolean isFriendApplyNotifyOn() {
        return Preferences.getBoolean(SharedPreferenceKey.FRIEND_APPLY_NOTIFY, true);
    }

    public static boolean isNewMessageSystemNotifyOn() {
        return Preferences.getBoolean(SharedPreferenceKey.NEW_MESSAGE_SYSTEM_NOTIFY, true);
    }

    public static boolean isPrivatePushNotifyOpen() {
        return Preferences.getBoolean(SharedPreferenceKey.HAS_OPEN_PRIVATE_PUSH, true);
    }

    public static boolean isClipReadOpen() {
        return Preferences.getBoolean(SharedPreferenceKey.HAS_OPEN_CLIP_READ, true);
    }

    public static boolean isNobodyCanAddFriend() {
        return Preferences.getBoolean(SharedPreferenceKey.NOBODY_CAN_ADD_FRIEND, false);
    }

    public static boolean isRecommStarVisibilityState() {
        return Preferences.getBoolean(SharedPreferenceKey.RECOMM_STAR_VISIBILITY_STATE, false);
    }
}
