/*
 * Reads cached switch and H5 game configuration, turns it into the games that this client, channel
 * and user may see, and opens a chosen game or web item in a bottom popup window. getGameConfig
 * parses the play_game_h5 cache entry into the static sGameConfig and drops entries hidden for the
 * current version and channel; getGameItemList, saveGameNameList and isHasNewGame all read that
 * shared model. getGameItemList then filters by version code, online flag, user level and SDK
 * level and wraps each remaining entry in a GameItemInfo. showGameView accepts a GameItemInfo, a
 * String, a NoticeUtil, a RedPacketStarItemInfo or a DrawRewardItemInfo, builds the page URL with
 * token and room parameters, then sizes and shows the popup.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.data.GameDetailInfo;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.GameGridListAdapter;
import com.welnotix.android.widget.dialog.GameListDialog;
import com.welnotix.android.widget.live.H5GameComWindow;
import com.welnotix.android.widget.live.H5JsGameComWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏工具类
 */
public class GameUtils {

    /**
     * Parsed and filtered game configuration, shared by every caller of getGameConfig. It stays
     * null until the play_game_h5 cache entry is non-empty, so each call retries until then. Once
     * assigned, later calls return it without reading the cache again.
     */
    private static GameConfigModel sGameConfig;

    /**
     * Game ids compared with the "id" field of each config entry. Only HUNDREDBEEF_GAME is
     * referenced in this class: it gets a minimum-SDK check in getGameItemList and a
     * format-template URL in showGameView.
     */
    public static final int REDPACKET_STAR = -1;
    public static final int BLIND_BOX = 2;
    public static final int POKER_GAME = 3;
    public static final int FLOP_GAME = 4;
    public static final int SLOT_GAME = 6;
    public static final int HIT_EGG = 6;
    public static final int FOOTBALL_GAME = 7;
    public static final int HUNDREDBEEF_GAME = 8;
    public static final int FISH_GAME = 9;
    public static final int DOLL_GAME = 12;
    public static final int SHUIHU_GAME = 13;
    public static final int FISH_GAME_H5 = 21;
    public static final int LANDLORD_GAME = 20;
    public static final int BIGR_TURNPLATE = 22;
    public static final int HAPPY_FISHING_GAME = 19;
    public static final int GAME_THUNDER_FIGHTER = 24;

    /**
     * Decides from the game_switch cache entry whether games are shown for this install. The entry
     * maps "close" to a comma-separated list of channels and may map a version name to its own
     * channel list. If the cache entry is empty, the result is false. If the JSON is null, fails
     * to parse, or names neither the current channel under "close" nor under the current version,
     * the result is true.
     */
    public static boolean channelShowGame() {
        String channel = EnvironmentUtils.Config.getChannel();
        String curClientVer = EnvironmentUtils.Config.getVersionName();
        String jsonData = FlintCache.INSTANCE.get("game_switch", "");
        if (StringUtils.isEmpty(jsonData)) {
            return false;
        }

        try {
            // Any exception while parsing or reading the map is caught below and treated as "show
            // games".
            Map<String, String> map = JSONUtils.fromJsonString(jsonData, new TypeToken<Map<String, String>>() {
            }.getType());
            if (map == null) {
                return true;
            }
            String closeChannel = map.get("close");
            if (StringUtils.isEmpty(closeChannel)) {
                return true;
            }
            // Channel names must match exactly after splitting on commas, so a space after a comma
            // makes that entry never match.
            String[] close = closeChannel.split(",");

            for (String close_channel : close) {
                if (StringUtils.equal(channel, close_channel)) {
                    return false;
                }
            }

            // The current version name is used as a map key. For example, with
            // {"close":"a","2.1.0":"b,c"}, a client on channel c at version 2.1.0 gets false,
            // while the same channel on 2.2.0 gets true.
            String clientClose = map.get(curClientVer);
            if (StringUtils.isEmpty(clientClose)) {
                return true;
            }

            String[] clientCloseArray = clientClose.split(",");
            for (String close_channel : clientCloseArray) {
                if (StringUtils.equal(channel, close_channel)) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Lazily parses play_game_h5 into sGameConfig and removes entries whose hiddenInVersion equals
     * the running version name. Such an entry is removed when its include list contains "*" or the
     * current channel, unless its exclude list names the current channel. Exclusion is checked
     * first, so it wins over "*". Parse and filter errors are only printed. Returns null while the
     * cache entry is empty.
     */
    public static GameConfigModel getGameConfig() {
        if (sGameConfig == null) {
            String origin = FlintCache.INSTANCE.get("play_game_h5", "");
            if (!StringUtils.isEmpty(origin)) {
                try {
                    Type type = new TypeToken<GameConfigModel>() {
                    }.getType();
                    Gson gson = new Gson();
                    sGameConfig = gson.fromJson(origin, type);

                    String channel = EnvironmentUtils.Config.getChannel();
                    // Matches are collected here and removed after the loop, because removing from
                    // the list while the for-each runs over it would throw
                    // ConcurrentModificationException.
                    List<GameConfigItemModel> delGames = new ArrayList<>();

                    // 过滤不显示的游戏
                    for (GameConfigItemModel gameConfigItemModel : sGameConfig.getGameList()) {
                        if (TextUtils.isEmpty(gameConfigItemModel.getHiddenInVersion())) {
                            continue;
                        }

                        // Only an exact match with the running version name hides an entry, so
                        // hiddenInVersion "2.1" does not match version "2.1.0".
                        if (gameConfigItemModel.getHiddenInVersion().equals(EnvironmentUtils.Config.getVersionName())) {
                            boolean skip = false;
                            if (gameConfigItemModel.getHiddenExcludeChannels() != null) {
                                for (String excludeChannel : gameConfigItemModel.getHiddenExcludeChannels()) {
                                    if (channel.equals(excludeChannel)) {
                                        skip = true;
                                        break;
                                    }
                                }
                            }

                            if (skip) {
                                continue;
                            }

                            if (gameConfigItemModel.getHiddenIncludeChannels() != null) {
                                for (String includeChannel : gameConfigItemModel.getHiddenIncludeChannels()) {
                                    // "*" hides the entry for every channel that the exclude list
                                    // above did not already spare.
                                    if ("*".equals(includeChannel)) {
                                        delGames.add(gameConfigItemModel);
                                        break;
                                    }

                                    if (channel.equals(includeChannel)) {
                                        delGames.add(gameConfigItemModel);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    for (GameConfigItemModel delGame : delGames) {
                        sGameConfig.getGameList().remove(delGame);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sGameConfig;
    }

    /**
     * Collects the names of entries whose online field is exactly "true" into a local list. The
     * list is not returned or stored. getOnline is dereferenced, so an entry without online throws
     * here.
     */
    public static void saveGameNameList() {
        List<String> alreadyGameName = new ArrayList<>();
        GameConfigModel gameConfigModel = getGameConfig();
        if (gameConfigModel != null) {
            List<GameConfigItemModel> games = gameConfigModel.getGameList();
            if (games != null) {
                for (GameConfigItemModel gameI : games) {
                    if (gameI.getOnline().equals("true")) {
                        alreadyGameName.add(gameI.getName());
                    }
                }
            }
        }
    }

    /**
     * Builds the grid items for the game list. An entry is kept when the app version code is at
     * least supportVer, supportOnline is "true", its name is not 砸蛋, the user's level is at least
     * minLevel (empty means no limit), and, for HUNDREDBEEF_GAME only, the device SDK is at least
     * minSdkVersion. For example, supportVer "120", version code 125, minLevel "10" and user level
     * 12 keep the entry. Entries with a null supportVer are skipped.
     */
    public static List<GameItemInfo> getGameItemList(Context context) {
        List<GameItemInfo> itemList = new ArrayList<>();

        // 后台数据
        GameConfigModel gameConfigModel = getGameConfig();
        if (gameConfigModel != null) {
            List<GameConfigItemModel> games = gameConfigModel.getGameList();
            if (games != null) {
                for (GameConfigItemModel gameConfigList : games) {

                    String supportVer = gameConfigList.getSupportVer();
                    if (supportVer != null) {
                        int curSupportVer = Integer.parseInt(supportVer);
                        boolean bShow = false;
                        try {
                            // Any exception in the checks below, such as a missing supportOnline
                            // or a non-numeric minLevel, silently drops just this entry and moves
                            // on to the next one.
                            if (EnvironmentUtils.getVersionCode() >= curSupportVer
                                    && gameConfigList.getSupportOnline().equals("true")
                                    && !gameConfigList.getName().equals("砸蛋")) {
                                bShow = true;
                            }

                            if (bShow) {
                                // The user level is derived from the total coins spent, looked up
                                // through LevelUtils on the cached user's finance data.
                                long curLevel = LevelUtils.getUserLevelInfo(
                                        UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
                                String minLevel = gameConfigList.getMinLevel();
                                String minSdkVersion = gameConfigList.getMinSdkVersion();

                                if (StringUtils.isEmpty(minLevel) || curLevel >= Integer.parseInt(minLevel)) {
                                    if (gameConfigList.getGameId() != HUNDREDBEEF_GAME || StringUtils.isEmpty(minSdkVersion)
                                            || Build.VERSION.SDK_INT >= Integer.parseInt(minSdkVersion)) {
                                        // fullScreen is passed into the type slot, so
                                        // GameItemInfo.getOpenType returns the config's fullScreen
                                        // string.
                                        itemList.add(new GameItemInfo(gameConfigList.getGameId(),
                                                gameConfigList.getName(), gameConfigList.getApkUrl(),
                                                gameConfigList.getPicUrl(), gameConfigList.getSmallPicUrl(),
                                                gameConfigList.getFullScreen(), gameConfigList.getRealNameAuth()));
                                    }
                                }
                            }
                        } catch (Exception exception) {
                        }
                    }
                }
            }
        }

        return itemList;
    }

    /**
     * Gson model for the top level of the play_game_h5 JSON: a faster-game switch, a faster-game
     * id, and the "list" of game entries.
     */
    public static class GameConfigModel {
        @SerializedName("faster_game_switch")
        private String fasterGameSwitch;

        /**
         * Holds the int read from faster_game_id, even though the field and its getter are named
         * after a name.
         */
        @SerializedName("faster_game_id")
        private int fasterGameName;

        @SerializedName("list")
        private List<GameConfigItemModel> gameList;

        public String getFasterGameSwitch() {
            return fasterGameSwitch;
        }

        public int getFasterGameName() {
            return fasterGameName;
        }

        public List<GameConfigItemModel> getGameList() {
            return gameList;
        }
    }

    /**
     * Gson model for one game entry. Its flags and numbers are kept as strings and compared or
     * parsed by the callers above. mPlayerCount and mTag have no SerializedName and are filled in
     * through their setters.
     */
    public static class GameConfigItemModel {
        private int mPlayerCount;

        private String mTag;

        public int getGameId() {
            return mId;
        }

        public String getName() {
            return name;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getSmallPicUrl() {
            return smallPicUrl;
        }

        public String getOnline() {
            return online;
        }

        public String getSupportVer() {
            return supportVer;
        }

        public String getSupportOnline() {
            return supportOnline;
        }

        public String getMinLevel() {
            return minLevel;
        }

        public String getMinSdkVersion() {
            return minSdkVersion;
        }

        @SerializedName("id")
        private int mId;

        @SerializedName("name")
        private String name;

        @SerializedName("apkUrl")
        private String apkUrl;

        @SerializedName("picUrl")
        private String picUrl;

        @SerializedName("smallPicUrl")
        private String smallPicUrl;

        @SerializedName("online")
        private String online;

        @SerializedName("supportVer")
        private String supportVer;

        @SerializedName("supportOnline")
        private String supportOnline;

        @SerializedName("real-name_auth")
        private String real_name_auth;

        @SerializedName("minLevel")
        private String minLevel;

        @SerializedName("minSdkVersion")
        private String minSdkVersion;

        @SerializedName("fullScreen")
        private String fullScreen;

        @SerializedName("hiddenInVersion")
        private String hiddenInVersion;

        @SerializedName("hiddenIncludeChannels")
        private List<String> hiddenIncludeChannels;

        @SerializedName("hiddenExcludeChannels")
        private List<String> hiddenExcludeChannels;

        public String getFullScreen() {
            return fullScreen;
        }

        public String getHiddenInVersion() {
            return hiddenInVersion;
        }

        public List<String> getHiddenIncludeChannels() {
            return hiddenIncludeChannels;
        }

        public List<String> getHiddenExcludeChannels() {
            return hiddenExcludeChannels;
        }

        public void setPlayerCount(int count) {
            mPlayerCount = count;
        }

        /**
         * The int count is widened to long on return.
         */
        public long getPlayerCount() {
            return mPlayerCount;
        }

        public void setmTag(String tag) {
            mTag = tag;
        }

        public String getmTag() {
            return mTag;
        }

        public String getRealNameAuth() {
            return real_name_auth;
        }
    }

    /**
     * One game tile for the list UI and for showGameView. It carries the config fields, an
     * optional GameDetailInfo that can change the popup height and the full-screen notice, and the
     * ViewHolder currently bound to it.
     */
    public static class GameItemInfo {
        private GameDetailInfo gameDetailInfo;
        private int mGameItemId;
        private String mItemName;
        private String picUrl;
        private String smallPicUrl;
        private String apkUrl;
        private GameGridListAdapter.ViewHolder mViewHolder;
        /**
         * Open mode string; getGameItemList stores the config's fullScreen value here.
         */
        private String type;
        private int playerCount;
        private String mTag;
        private String real_name_auth;

        /**
         * Short form that leaves smallPicUrl and real_name_auth null, so getRealNameAuth returns
         * false for items built with it.
         */
        public GameItemInfo(final int ItemId, final String name, final String apkUrl, final String picUrl,
                            final String type) {
            this.mGameItemId = ItemId;
            this.mItemName = name;
            this.picUrl = picUrl;
            this.apkUrl = apkUrl;
            this.type = type;
        }

        public GameItemInfo(final int ItemId, final String name, final String apkUrl, final String picUrl,
                            final String smallPicUrl, final String type, String real_name_auth) {
            this.mGameItemId = ItemId;
            this.mItemName = name;
            this.picUrl = picUrl;
            this.smallPicUrl = smallPicUrl;
            this.apkUrl = apkUrl;
            this.type = type;
            this.real_name_auth = real_name_auth;
        }


        public GameDetailInfo getGameDetailInfo() {
            return gameDetailInfo;
        }

        public void setGameDetailInfo(GameDetailInfo gameDetailInfo) {
            this.gameDetailInfo = gameDetailInfo;
        }

        public GameGridListAdapter.ViewHolder getmViewHolder() {
            return mViewHolder;
        }

        public void setmViewHolder(GameGridListAdapter.ViewHolder mViewHolder) {
            this.mViewHolder = mViewHolder;
        }

        public int getGameItemId() {
            return mGameItemId;
        }

        public String getmItemName() {
            return mItemName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getSmallPicUrl() {
            return smallPicUrl;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setGameItemId(int mGameItemId) {
            this.mGameItemId = mGameItemId;
        }

        public void setItemName(String mItemName) {
            this.mItemName = mItemName;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setSmallPicUrl(String smallPicUrl) {
            this.smallPicUrl = smallPicUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public String getOpenType() {
            return type;
        }

        public void setmTag(String tag) {
            mTag = tag;
        }

        public String getmTag() {
            return mTag;
        }

        public void setPlayerCount(int count) {
            playerCount = count;
        }

        public int getPlayerCount() {
            return playerCount;
        }

        /**
         * True only for the exact string "true"; null or any other value gives false.
         */
        public boolean getRealNameAuth() {
            return StringUtils.equal(real_name_auth, "true");
        }
    }

    /**
     * Red-packet item opened by showGameView, which appends room_id and p=android to url, so url
     * should carry no query string of its own.
     */
    public static class RedPacketStarItemInfo {
        private int mGameItemId;
        private String mItemName;
        private String url;

        public RedPacketStarItemInfo(final int ItemId, final String name, final String url) {
            this.mGameItemId = ItemId;
            this.mItemName = name;
            this.url = url;
        }

        public int getGameItemId() {
            return mGameItemId;
        }

        public String getmItemName() {
            return mItemName;
        }

        public String getUrl() {
            return url;
        }

        public void setGameItemId(int mGameItemId) {
            this.mGameItemId = mGameItemId;
        }

        public void setItemName(String mItemName) {
            this.mItemName = mItemName;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Reward item whose url is opened unchanged; showGameView shows only this type in an
     * H5JsGameComWindow.
     */
    public static class DrawRewardItemInfo {
        private int mGameItemId;
        private String mItemName;
        private String url;

        public DrawRewardItemInfo(final int ItemId, final String name, final String url) {
            this.mGameItemId = ItemId;
            this.mItemName = name;
            this.url = url;
        }

        public int getGameItemId() {
            return mGameItemId;
        }

        public String getmItemName() {
            return mItemName;
        }

        public String getUrl() {
            return url;
        }

        public void setGameItemId(int mGameItemId) {
            this.mGameItemId = mGameItemId;
        }

        public void setItemName(String mItemName) {
            this.mItemName = mItemName;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Opens obj as an H5 page in a bottom popup over view. It returns silently when the host
     * activity is missing or finishing, when the URL is empty, or, for a GameItemInfo, when games
     * are switched off or real-name verification is required but not yet complete. pixels is
     * subtracted from the default height and used as the bottom offset when no nav line is shown.
     */
    public static void showGameView(Context context, View view, Object obj, boolean bFullScreen, int pixels) {
        Activity activity = ActivityManager.scanForActivity(context);
        if (activity == null || activity.isFinishing())
            return;

        PopupWindow window = null;
        // Stays 0 for String and NoticeUtil inputs, which carry no game id.
        int itemId = 0;
        long roomId = LiveCommonData.getRoomId();
        String url = "";
        String title = "游戏";
        GameItemInfo gameData = null;
        if (obj instanceof GameUtils.GameItemInfo) {
            gameData = (GameUtils.GameItemInfo) obj;
            GameUtils.GameItemInfo info = (GameUtils.GameItemInfo) obj;
            if (info == null || !channelShowGame())
                return;

            if(PropertyConfigUtils.isEnableGameCenterRealNameAuth(info) && !UserUtils.hasCompleteRealNameAuth()){
                LiveUtils.INSTANCE.showVerifieDialog(context);
                return;
            }
            itemId = info.getGameItemId();
            if (info.getGameItemId() == HUNDREDBEEF_GAME) {
                // For this game, apkUrl is a format template, and the access token replaces its
                // first %s.
                url = String.format(info.getApkUrl(), UserUtils.getAccessToken());
                title = info.getmItemName();
            } else {
                String url_no_param = info.getApkUrl();
                // The query is cut only when "?" comes after the first character. For example,
                // "base?v=2" with token T and room 88 becomes
                // "base?access_token=T&room_id=88&p=android".
                if (url_no_param.indexOf("?") > 0) {
                    url_no_param = url_no_param.substring(0, url_no_param.indexOf("?"));
                }

                url = url_no_param + String.format("?access_token=%s&room_id=%d", UserUtils.getAccessToken(), roomId) + "&p=android";
                if (LiveCommonData.getExtensionType() == LiveCommonData.PARTY_ROOM_TYPE) {
                    url += "&room_type=party";
                }
            }
            // The flag is set before the URL is checked, so it is true even if this method returns
            // early for an empty URL below.
            GameListDialog.isGameing = true;
        } else if (obj instanceof String) {
            url = (String) obj;
        } else if (obj instanceof NoticeUtil) {
            url = ((NoticeUtil) obj).getUrl();
        } else if (obj instanceof RedPacketStarItemInfo) {
            RedPacketStarItemInfo info = (RedPacketStarItemInfo) obj;
            itemId = info.getGameItemId();
            url = info.getUrl() + String.format("?room_id=%d", roomId) + "&p=android";
        } else if (obj instanceof DrawRewardItemInfo) {
            DrawRewardItemInfo info = (DrawRewardItemInfo) obj;
            itemId = info.getGameItemId();
            url = info.getUrl();
        }

        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (obj instanceof DrawRewardItemInfo) {
            window = new H5JsGameComWindow(context, url, itemId);
        } else {
            window = new H5GameComWindow(context, url, itemId, title);
        }

        int popWidth = DisplayUtils.widthPixels;
        // Default height is the screen height minus three quarters of the screen width, minus
        // 48dp, minus pixels. On a 1080x2340 screen where 48dp is 144px and pixels is 0, that is
        // 2340 - 810 - 144 = 1386.
        int popHeight = DisplayUtils.heightPixels - (int) (DisplayUtils.widthPixels * 0.75f) - DisplayUtils.dp2px(48) - pixels;
        if (bFullScreen) {
            // 设置背景透明，而不是H5任然保持网页的背景颜色
            if (window instanceof H5JsGameComWindow) {
                ((H5JsGameComWindow) window).setTransparentWeb();
            } else if (window instanceof H5GameComWindow) {
                ((H5GameComWindow) window).setTransparentWeb();
            }
            // MATCH_PARENT is a negative constant, which the check on popHeight before the
            // full-screen notification depends on.
            popHeight = LayoutParams.MATCH_PARENT;
        }

        if (obj instanceof GameUtils.GameItemInfo) {
            GameDetailInfo gameDetailInfo = ((GameUtils.GameItemInfo) obj).getGameDetailInfo();
            if (gameDetailInfo != null) {
                // Mode 5 sets the height to a fraction of the screen height, and this overrides
                // the full-screen MATCH_PARENT too. A ratio of 0.5 on a 2340px screen gives 1170.
                if (gameDetailInfo.getExtensionsAndroid().getFullScreen() == 5) {
                    popHeight = (int) (DisplayUtils.heightPixels * gameDetailInfo.getExtensionsAndroid().getRatioHeight());
                }
            }
        }

        window.setHeight(popHeight);

        // Listeners get the full-screen notice only when the game disables video and the popup
        // ended up at MATCH_PARENT; mode 5 above prevents it.
        if (gameData != null && gameData.gameDetailInfo != null
                && gameData.gameDetailInfo.getExtensionsAndroid().isDisableVideo() && popHeight == LayoutParams.MATCH_PARENT) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_H5_GAME_FULL_SCREEN, true);
        }

        window.setWidth(popWidth);

        // A background drawable is set so the popup gets a transparent background.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Errors from the nav-bar adjustment or from showing the popup are logged rather than
        // thrown.
        try {
            if (window instanceof H5JsGameComWindow) {
                ((H5JsGameComWindow) window).fixNavBar();
            } else {
                ((H5GameComWindow) window).fixNavBar();
            }
            // With a nav line shown, the popup sits at the very bottom; otherwise it is raised by
            // pixels.
            if (DisplayUtils.showNavLine) {
                window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            } else {
                window.showAtLocation(view, Gravity.BOTTOM, 0, pixels);
            }

        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Checks by exact package name whether the app appears among the installed applications that
     * PackageManager returns to this app.
     */
    public static boolean isHasApp(Context context, String info) {
        List<ApplicationInfo> pinfo = context.getPackageManager().getInstalledApplications(0);
        for (int i = 0; i < pinfo.size(); i++) {
            ApplicationInfo pn = pinfo.get(i);
            if (pn.packageName.equals(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any config entry has online set to exactly "true". When the
     * comparison loop below is reached, alreadyGameName is empty, so its body never runs and the
     * result is false.
     */
    public static boolean isHasNewGame() {
        List<String> alreadyGameName = new ArrayList<>();
        GameConfigModel gameConfigModel = getGameConfig();
        if (gameConfigModel != null) {
            List<GameConfigItemModel> games = gameConfigModel.getGameList();
            if (games != null) {
                for (GameConfigItemModel gameI : games) {
                    if (gameI.getOnline().equals("true")) {
                        alreadyGameName.add(gameI.getName());
                    }
                }
            }
        }
        if (alreadyGameName.size() > 0) return true;

        List<String> gameNameList = null;

        for (String nowItem : alreadyGameName) {
            boolean bNew = true;
            for (String oldItem : gameNameList) {
                if (nowItem.equals(oldItem)) {
                    bNew = false;
                    break;
                }
            }
            if (bNew) {
                return true;
            }
        }

        return false;
    }

}
