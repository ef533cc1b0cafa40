/*
 * Keeps the app's cached data behind static get and set pairs, spread over two stores. Most
 * entries live in an ObjectCache keyed by ObjectCacheID names. init must run first: before it, and
 * after closeCache, every object-cache setter does nothing, and every object-cache getter returns
 * null, zero or a fresh fallback. Five entries (login history, access token, token result, user
 * info, noble info) are instead serialized to files named after the key under
 * ShowConfig.getFilesDir(), and the last four of these are memoized in volatile fields. init
 * migrates an old cache directory, opens the object cache, then copies any of those five still
 * held there to a file when none exists and drops them from the cache. It records them in
 * savedKeys so that removeCache also deletes their files and resets their memo fields.
 */
package com.welnotix.android.framework.storage.cache;

import android.content.Context;
import android.text.TextUtils;

import com.welnotix.android.cloudapi.config.CardType;
import com.welnotix.android.cloudapi.config.PayType;
import com.welnotix.android.cloudapi.data.FamilyCostInfo;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.AccountStatusResult;
import com.welnotix.android.cloudapi.result.AudioRoomPrivateStatusResult;
import com.welnotix.android.cloudapi.result.AppInfoResult;
import com.welnotix.android.cloudapi.result.AudioRoomListResult;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.BlackListResult;
import com.welnotix.android.cloudapi.result.CategorieResult;
import com.welnotix.android.cloudapi.result.ChatDayCountResult;
import com.welnotix.android.cloudapi.result.ChestGiftResult;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FamilyRankListResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.cloudapi.result.GameStageInfoResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.GuessFavoriteStarListResult;
import com.welnotix.android.cloudapi.result.HeatRoomData;
import com.welnotix.android.cloudapi.result.HudongRoomListResult;
import com.welnotix.android.cloudapi.result.HudongRoomLiveConfigResult;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.cloudapi.result.LianMaiStatusResult;
import com.welnotix.android.cloudapi.result.LianmaiRecordsListResult;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.ManageStarResult;
import com.welnotix.android.cloudapi.result.MobileBindStatusResult;
import com.welnotix.android.cloudapi.result.MobileGiftListResult;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.cloudapi.result.MyMountResult;
import com.welnotix.android.cloudapi.result.NewUserEnterInfo;
import com.welnotix.android.cloudapi.result.NobleDetailResult;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.cloudapi.result.ReceiveSendGiftRecordResult;
import com.welnotix.android.cloudapi.result.RecentlyViewStarListResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.SofaListResult;
import com.welnotix.android.cloudapi.result.RoomGiftListResult;
import com.welnotix.android.cloudapi.result.RoomItemListResult;
import com.welnotix.android.cloudapi.result.SearchHistoryRecordResult;
import com.welnotix.android.cloudapi.result.SendMessageInfoResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.cloudapi.result.UserBadgeResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.cloudapi.result.UserProfileResult;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.framework.modules.live.RobotChatManager;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.core.cache.ObjectCache;
import com.welnotix.android.sdk.lib.request.DressBean;
import com.welnotix.android.sdk.lib.request.DressUp;
import com.welnotix.android.sdk.lib.request.GiftTokenResult;
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult;
import com.welnotix.android.sdk.lib.util.DebugUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.utils.file.FileUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对象缓存
 */
public final class Cache {
    /**
     * 用于存储已经写到文件中缓存的key
     */
    private static HashMap<String, String> savedKeys = new HashMap<String, String>();

    /**
     * 登录用户缓存
     */
    private static volatile UserInfoResult userInfo;

    /**
     * token缓存
     */
    private static volatile String accessToken;
    /**
     * accessToken缓存
     */
    private static volatile AccessTokenResult accessTokenResult;

    /**
     * Memo of the NOBLE_INFO file, filled on demand by getNobleInfo and set by setNobleInfo.
     * deleteCacheFile sets it back to null so the next read goes to disk again. Like userInfo,
     * accessToken and accessTokenResult, it is volatile, so a value set on one thread is visible
     * to others.
     */
    private static volatile NobleDetailResult nobleInfo;

    /**
     * Null until init runs and null again after closeCache. Setters test it and drop the write
     * when it is null. getCachedValue then returns null without using its default, so callers of
     * object-cache getters must handle null before init.
     */
    private static volatile ObjectCache objectCache;

    /**
     * 初始化缓存
     *
     * @param cxt
     */
    public static void init(Context cxt) {

        // Order matters here. The old directory is merged into this one before ObjectCache.create
        // opens it, so migrated entries are visible. restoreFromFiles runs after create because it
        // reads from, and removes from, the open cache.
        String dir = cxt.getCacheDir().getAbsolutePath();
        // 以下代码迁移到新的目录
        migrateCacheDir(dir);

        // The 0.05f value and the directory are passed straight to ObjectCache.create. The
        // directory is the app's private cache directory from Context.getCacheDir.
        objectCache = ObjectCache.create(0.05f, dir);

        //将需要备份的缓存写入文件
        restoreFromFiles();

    }

    /**
     * Uses the INFO_BANNER entry, which is separate from the BANNER entry that setBanner and
     * getBanner share. With no cache the banner is dropped.
     */
    public static void setInfoBanner(BannerResult bannerResult) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.INFO_BANNER.name(), bannerResult);
        }
    }

    public static BannerResult getInfoBanner() {
        return Cache.getCachedValue(ObjectCacheID.INFO_BANNER.name(), null);
    }

    /**
     * 判断缓存中是否包含指定key的缓存数据
     *
     * @param key
     * @return
     */
    public static boolean containsKey(String key) {
        // Looks only in the object cache. The five file-backed keys are removed from it during
        // init, and their setters write only files. For those keys this therefore reports false
        // unless something else put them into the cache. Without a cache every key reports false.
        if (objectCache != null) {
            return objectCache.contains(key);
        }
        return false;
    }

    /**
     * 判断缓存中是否包含指定key的缓存数据
     *
     * @param objectCacheID
     * @return
     */
    public static boolean containsKey(ObjectCacheID objectCacheID) {
        // A null id is rejected up front with IllegalArgumentException, and the message shows the
        // null value.
        if (objectCacheID == null) {
            throw new IllegalArgumentException(
                    "method contain : objectCacheID: " + objectCacheID + " cannot be null!");
        }
        return containsKey(objectCacheID.name());
    }


    /**
     * 将易变的缓存迁移到指定目录
     *
     * @param newDir
     */
    private static void migrateCacheDir(String newDir) {
        // When external storage is not writable, the old directory is left alone and the cache
        // opens in the new one.
        if (EnvironmentUtils.Storage.isExternalStorageWritable()) {
            String oldDir = ShowConfig.getObjectDir();
            // This is a plain string prefix test. If the old path already lies inside the new
            // directory there is nothing to move, so migration stops without copying or deleting
            // anything.
            if (oldDir.startsWith(newDir)) {
                return;
            }

            File cacheRoot = new File(oldDir);
            if (cacheRoot == null) {
                return;
            }
            // listFiles returns null when the old path is missing or is not a directory. In that
            // case, and for an empty directory, the old root is not deleted.
            File[] files = cacheRoot.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (int index = 0; index < files.length; index++) {
                // 对象缓存
                String cacheFileName = files[index].getName();

                // Each entry is passed to FileUtils.copy with two arguments: first the same file
                // name under the new directory, then the old absolute path.
                FileUtils.INSTANCE.copy(newDir + File.separator + cacheFileName,
                        files[index].getAbsolutePath());
            }

            // The old root is deleted only after every entry has been passed to copy.
            FileUtils.INSTANCE.delete(cacheRoot);
        }
    }

    /***
     * 初始化加载
     */
    private static void restoreFromFiles() {
        try {
            // Nothing can be restored before the object cache exists.
            if (objectCache == null) {
                return;
            }
            /**清除一些需要备份的数据*/
            String[] keys = new String[] {
                    ObjectCacheID.LOGIN_INFOS.name(),
                    ObjectCacheID.ACCESS_TOKEN.name(),
                    ObjectCacheID.USER_INFO.name(),
                    ObjectCacheID.ACCESS_TOKEN_RESULT.name(),
                    ObjectCacheID.NOBLE_INFO.name()
            };

            // For each of the five keys, a value still in the object cache is copied to its file
            // when readFromFile finds no file, or one it cannot read. The value is then removed
            // from the cache, so later reads come from files only. An existing readable file wins
            // over the cached copy.
            for (String key : keys) {
                Object cachedValue = getCachedValue(key, null);
                if (cachedValue != null) {
                    //如果缓存数据存在,而文件中还没有数据,则写文件
                    Object readFromFile = readFromFile(key, null);
                    if (readFromFile == null) {
                        writeToFile(key, cachedValue);
                    }
                    //删除缓存对象
                    objectCache.remove(key);
                }
                // Every listed key is recorded whether or not it had a cached value, so
                // deleteCacheFile can remove its file later. An exception anywhere ends the loop,
                // and the remaining keys are then not recorded.
                savedKeys.put(key, "");
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * 清空所有缓存
     */
    public static void clearAllCache() {
        // Only the object cache is cleared. The serialized files and the memo fields (token, user
        // info and the others) survive, so login state outlives this call.
        if (objectCache != null) {
            objectCache.clear();
        }
    }

    /**
     * 关闭缓存
     */
    public static void closeCache() {
        if (objectCache != null) {
            // Once the field is null, later setters are no-ops and getters return null until init
            // is called again.
            objectCache.close();
            objectCache = null;
        }
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemoryCache() {
        if (objectCache != null) {
            objectCache.clearMemory();
        }
    }

    /**
     * 放置一个缓存数据，该缓存默认10年后过期
     *
     * @param key
     * @param object
     */
    public static void putCache(String key, Object object) {
        // 10 * 365 * 24 * 3600 is computed in int as 315,360,000, which fits. The final * 1000L
        // widens it to 315,360,000,000 ms, ten 365-day years.
        putCache(key, object, 10 * 365 * 24 * 3600 * 1000L);
    }

    /**
     * 放置一个缓存数据
     *
     * @param key
     * @param object
     * @param expired
     */
    public static void putCache(String key, Object object, long expired) {
        if (objectCache != null) {
            // The expire value goes to putWithExpire unchanged. With no cache the entry is
            // dropped.
            objectCache.putWithExpire(key, object, expired);
        }
    }

    /**
     * 删除缓存,根据缓存项
     *
     * @param cacheItem
     */
    public static void removeCache(ObjectCacheID cacheItem) {
        // A null cacheItem throws NullPointerException from name().
        removeCache(cacheItem.name());
    }

    /**
     * 根据key删除缓存
     *
     * @param key
     */
    public static void removeCache(String key) {
        // A null or empty key skips the object-cache removal. deleteCacheFile still runs, but it
        // returns early because no such key is ever in savedKeys.
        if (objectCache != null && !StringUtils.isEmpty(key)) {
            objectCache.remove(key);
        }

        // For the five file-backed keys this also deletes their file and resets the matching memo
        // field.
        deleteCacheFile(key);
    }

    /**
     * 放置一个序列化的缓存数据
     *
     * @param key
     * @param serializable
     */
    public static void putSerializable(String key, JsonObjectSerializable serializable) {
        if (objectCache != null) {
            // Stored with plain put, without the ten-year expire value that putCache supplies.
            objectCache.put(key, serializable);
        }
    }

    /**
     * 通过缓存键获取缓存数据(针对使用了String的key)
     *
     * @param key
     */
    public static Object getObject(String key) {
        return getObject(key, null);
    }

    /***缓存某个key的对象,如果不存在则返回设定的默认值*/
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key, T defaultValue) {
        try {
            if (objectCache != null) {
                // Any exception from get is printed and turned into null. T is erased, so a stored
                // value of another type is not caught here; the ClassCastException surfaces where
                // the caller uses the result.
                return objectCache.get(key, defaultValue);
            }
            // Without a cache the default is ignored and null comes back.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void deleteCacheFile(String key) {
        // Only keys recorded by restoreFromFiles have files here. Every other key returns at once,
        // including USER_PROFILE, which getUserProfile reads from a file.
        if (!savedKeys.containsKey(key)) {
            return;
        }
        try {
            // Same path that writeToFile and readFromFile build from the key.
            FileUtils.INSTANCE.delete(ShowConfig.getFilesDir() + File.separator + key);
            // Clearing the memo forces the next getter to reread the now-missing file.
            // getAccessToken then yields an empty string and getUserInfo a placeholder;
            // getAccessTokenResult and getNobleInfo yield null. LOGIN_INFOS has no memo to clear.
            if (ObjectCacheID.ACCESS_TOKEN.name().equals(key)) {
                accessToken = null;
            } else if (ObjectCacheID.USER_INFO.name().equals(key)) {
                userInfo = null;
            } else if (ObjectCacheID.ACCESS_TOKEN_RESULT.name().equals(key)) {
                accessTokenResult = null;
            } else if (ObjectCacheID.NOBLE_INFO.name().equals(key)) {
                nobleInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过缓存键获取缓存数据
     *
     * @param key
     */
    private static <T> T getCachedValue(String key, T defaultValue) {
        try {
            if (objectCache != null) {
                // get returns the default only when the cache exists. With no cache the method
                // falls through to null, so getUserList and getDressBean, for example, return null
                // before init despite their empty defaults.
                return objectCache.get(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When the item was last put (ms since the epoch); 0 when it is not held or there is no cache.
     */
    public static long getSaveTime(ObjectCacheID cacheItem) {
        return objectCache != null ? objectCache.getSaveTime(cacheItem.name()) : 0;
    }

    /**
     * 通过缓存键获取缓存过期时间
     */
    public static long getExpireTime(String key) {
        // Returns 0 when there is no cache; otherwise it returns whatever ObjectCache reports for
        // the key.
        if (objectCache != null) {
            return objectCache.getExpireTime(key);
        }
        return 0;
    }

    /**
     * 获取缓存的对象
     *
     * @param objectCacheID
     * @return
     */
    public static JsonObjectSerializable getJsonObject(String objectCacheID) {
        // T is inferred as JsonObjectSerializable, so the compiler's cast runs in this method. A
        // stored value of another type throws ClassCastException here, outside getCachedValue's
        // catch.
        return getCachedValue(objectCacheID, null);
    }

    /**
     * 通过缓存项获取缓存过期时间
     *
     * @param objectCacheID
     */
    public static long getLongValue(ObjectCacheID objectCacheID) {
        // Returns the item's expire time from getExpireTime, not a stored long value, and 0 with
        // no cache.
        return Cache.getExpireTime(objectCacheID.name());
    }

    /******************************************** 文件系统对象缓存处理 *********************************************/
    private static void writeToFile(String key, Object object) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {

            // The file is named after the key alone under ShowConfig.getFilesDir(), the same path
            // that readFromFile and deleteCacheFile build. Keys must therefore be usable as file
            // names.
            File dataFile = new File(ShowConfig.getFilesDir() + File.separator + key);
            // Opening the stream empties any existing file before writeObject runs. A failed
            // write, for example of an object that is not Serializable, leaves an empty or partial
            // file, and readFromFile turns that into its default.
            fos = new FileOutputStream(dataFile);
            oos = new ObjectOutputStream(fos);
            // A null object is written as a serialized null, which readFromFile reads back as its
            // default. So setAccessToken(null) leads getAccessToken to return an empty string.
            oos.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读文件转换为对象
     *
     * @param key
     * @return
     */
    @SuppressWarnings("unchecked")
    private static <T> T readFromFile(String key, T defaultValue) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        try {
            File dataFile = new File(ShowConfig.getFilesDir() + File.separator + key);
            // A missing file yields the default without opening any stream.
            if (!dataFile.exists()) {
                return defaultValue;
            }

            fis = new FileInputStream(dataFile);
            ois = new ObjectInputStream(fis);
            // Any failure is printed and leaves object null, which then gives the default.
            // Failures include a corrupt or empty file, or a class that no longer matches the
            // stored form.
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cast to T is unchecked and erased, so no type test happens here. getNobleInfo and
        // getUserInfo read into Object and test with instanceof, which keeps a wrongly typed file
        // from throwing.
        return object != null ? (T) object : defaultValue;
    }

    /**
     * 获取登陆历史信息
     */
    @SuppressWarnings("unchecked")
    public static List<LoginInfo> getLoginInfos() {
        // Reads and deserializes the file on every call, with no memo. Null means there is no
        // file, or the file cannot be read.
        return readFromFile(ObjectCacheID.LOGIN_INFOS.name(), null);
    }

    /**
     * 设置登陆历史信息
     *
     * @param loginInfos
     */
    public static void setLoginInfos(List<LoginInfo> loginInfos) {
        // Replaces the whole stored list. Callers edit a list from getLoginInfos and pass it back,
        // as updateNickName does.
        writeToFile(ObjectCacheID.LOGIN_INFOS.name(), loginInfos);
    }

    /**
     * All synchronized static methods here share the class lock, so a lazy load of the token or
     * token result cannot interleave with a write to either. The file is read only while the memo
     * is null.
     */
    public synchronized static String getAccessToken() {
        if (accessToken == null) {
            accessToken = readFromFile(ObjectCacheID.ACCESS_TOKEN.name(), null);
        }
        // With no file, or an unreadable one, the result is an empty string, and that string is
        // memoized. The file is not read again until setAccessToken or removeCache(ACCESS_TOKEN)
        // resets the field, and the result is never null.
        if (accessToken == null) {
            accessToken = "";
        }
        return accessToken;
    }

    public synchronized static void setAccessToken(String token) {
        // The memo is updated before the write, so readers in this process see the new token even
        // if the file write fails.
        accessToken = token;
        writeToFile(ObjectCacheID.ACCESS_TOKEN.name(), accessToken);
    }

    public synchronized static AccessTokenResult getAccessTokenResult() {
        if (accessTokenResult == null) {
            // There is no empty-value fallback here. While no file exists the memo stays null,
            // each call reads the disk again, and null is returned.
            accessTokenResult = readFromFile(ObjectCacheID.ACCESS_TOKEN_RESULT.name(), null);
        }
        return accessTokenResult;
    }

    public synchronized static void setAccessTokenResult(AccessTokenResult result) {
        accessTokenResult = result;
        writeToFile(ObjectCacheID.ACCESS_TOKEN_RESULT.name(), accessTokenResult);
    }

    public static NobleDetailResult getNobleInfo() {
        if (nobleInfo == null) {
            // The file is read as Object and tested with instanceof. A file holding some other
            // type leaves the memo null, and null is returned.
            Object object = readFromFile(ObjectCacheID.NOBLE_INFO.name(), null);
            if (object instanceof NobleDetailResult) {
                nobleInfo = (NobleDetailResult) object;
            }
        }
        return nobleInfo;
    }

    public static void setNobleInfo(NobleDetailResult result) {
        nobleInfo = result;

        // Passing null clears the memo and writes a serialized null, so the next getNobleInfo
        // returns null.
        writeToFile(ObjectCacheID.NOBLE_INFO.name(), nobleInfo);
    }

    public static UserInfoResult getUserInfo() {
        // A memo created as a placeholder (isCreateByCode) counts as missing. The file is retried
        // on each call until a real user info has been stored.
        if (userInfo == null || userInfo.isCreateByCode()) {
            Object object = readFromFile(ObjectCacheID.USER_INFO.name(), null);
            if (object instanceof UserInfoResult) {
                userInfo = (UserInfoResult) object;
            } else {
                // When there is no usable file, a new placeholder marked createByCode is created,
                // so this method never returns null.
                userInfo = new UserInfoResult();
                userInfo.setCreateByCode(true);
            }
        }
        return userInfo;
    }

    /**
     * 设置当前登陆用户信息并写入磁盘
     */
    public static void setUserInfo(UserInfoResult result) {
        userInfo = result;
        // Writes whatever is passed, null included. After setUserInfo(null), the next getUserInfo
        // builds a placeholder.
        writeToFile(ObjectCacheID.USER_INFO.name(), result);
    }

    /**
     * 保存当前内存中的用户资料到缓存
     */
    public static void saveUserInfo() {
        // Persists the in-memory user info after callers have changed its fields. When only a
        // placeholder exists, that placeholder is what gets written.
        writeToFile(ObjectCacheID.USER_INFO.name(), getUserInfo());
    }

    public static FriendListResult getFriendList() {
        return getCachedValue(ObjectCacheID.FRIEND_LIST.name(), null);
    }

    public static FriendListResult.User getFriendUser(long userId) {

        FriendListResult friendList = getFriendList();
        // A userId of zero or less, or an empty list, returns null. Otherwise the first user with
        // the matching id is returned, or null if none matches.
        if (friendList != null && userId > 0 && friendList.getData().getUsersList().size() > 0) {
            for (FriendListResult.User user : friendList.getData().getUsersList()) {
                if (user.getId() == userId) {
                    return user;
                }
            }
        }
        return null;

    }

    public static void setFriendList(FriendListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.FRIEND_LIST.name(), result);
        }
    }

    public static ArrayList<UserArchiveResult> getChatListNew() {
        // The key appends the current user id to the CHAT_LIST_NEW name, so each account keeps its
        // own list; for user 1001 the key is CHAT_LIST_NEW1001. The empty-list default applies
        // only when a cache exists.
        return getCachedValue(ObjectCacheID.CHAT_LIST_NEW.name() + UserUtils.getUserId(), new ArrayList<UserArchiveResult>());
    }

    public static void setChatListNew(ArrayList<UserArchiveResult> chatList) {
        if (objectCache != null) {
            // Written under the key of whichever user is current at call time, matching what
            // getChatListNew reads.
            objectCache.put(ObjectCacheID.CHAT_LIST_NEW.name() + UserUtils.getUserId(), chatList);
        }
    }

    public static void setUserList(HashMap<String, UserArchiveResult> list) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.USER_LIST.name(), list);
        }
    }

    public static HashMap<String, UserArchiveResult> getUserList() {
        // Returns an empty map when nothing is stored, but only after init; before init it returns
        // null.
        return getCachedValue(ObjectCacheID.USER_LIST.name(), new HashMap<String, UserArchiveResult>());
    }

    /**
     * 获取最近浏览明星
     */
    public static RecentlyViewStarListResult getRecentlyViewStarList() {
        return getCachedValue(ObjectCacheID.RECENTLY_VIEW_STAR_LIST.name(), null);
    }

    /**
     * 设置最近浏览明星
     */
    public static void setRecentlyViewStarList(RecentlyViewStarListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.RECENTLY_VIEW_STAR_LIST.name(), result);
        }
    }

    /**
     * 清空最近浏览明星
     */
    public static void clearRecentlyViewStarList() {
        if (objectCache != null) {
            // Removes from the object cache directly. This entry has no file, so nothing else
            // needs clearing.
            objectCache.remove(ObjectCacheID.RECENTLY_VIEW_STAR_LIST.name());
        }
    }

    public static Map<Long, GiftListResult.Gift> getNewGetGift() {
        return getCachedValue(ObjectCacheID.NEW_GET_GIFT.name(), null);
    }

    public static void setNewGetGift(Map<Long, GiftListResult.Gift> list) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.NEW_GET_GIFT.name(), list);
        }
    }

    public static Map<Long, GiftListResult.Gift> getNewUnlockGift() {
        return getCachedValue(ObjectCacheID.NEW_UNLOCK_GIFT.name(), null);
    }


    public static void setNewUnlockGift(Map<Long, GiftListResult.Gift> list) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.NEW_UNLOCK_GIFT.name(), list);
        }
    }


    public static BlackListResult getBlacklist() {
        return getCachedValue(ObjectCacheID.BLACKLIST.name(), null);
    }

    public static void setBlacklist(BlackListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.BLACKLIST.name(), result);
        }
    }


    public static void updateNickName(String nickname) {

        // Login history is read from its file, edited in place and written back whole.
        List<LoginInfo> logins = getLoginInfos();
        if (logins != null) {
            for (LoginInfo loginInfo : logins) {
                // Entries whose user id is 0 are skipped, so a current user id of 0 never matches
                // anything.
                if (loginInfo.getUserInfoResult().getData().getId() == 0) continue;
                // Only the first entry with the current user's id is renamed.
                if (loginInfo.getUserInfoResult().getData().getId() == UserUtils.getUserId()) {
                    loginInfo.getUserInfoResult().getData().setNickName(nickname);
                    break;
                }
            }
            // The list is written back even when no entry matched, which rewrites the file
            // unchanged.
            Cache.setLoginInfos(logins);
        }

    }

    public static PlazaData getPlazaData() {
        return getCachedValue(ObjectCacheID.PLAZA_DATA.name(), null);

    }

    public static void setPlazaData(PlazaData data) {
        if (objectCache != null) {
            // The update time is stamped on data just before it is stored, so it records when this
            // copy was cached. Nothing is stamped when there is no cache.
            data.setUpdateTimeStamp(System.currentTimeMillis());
            objectCache.put(ObjectCacheID.PLAZA_DATA.name(), data);
        }
    }

    /**
     * 游戏竞猜关注的明星id列表
     */
    public static Set<Long> getFavStarIdList() {
        return getCachedValue(ObjectCacheID.FAV_STAR_ID_LIST.name(), null);
    }

    public static void setFavStarIdList(Set<Long> starList) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.FAV_STAR_ID_LIST.name(), starList);
        }
    }

    public static HeatRoomData.ItemsBeanX getMyCollectRooms() {
        return getCachedValue(ObjectCacheID.MY_COLLECT_ROOMS.name(), null);
    }

    public static void setMyCollectRooms(HeatRoomData.ItemsBeanX heatRoomData) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.MY_COLLECT_ROOMS.name(), heatRoomData);
        }
    }

    /**
     * 游戏竞猜关注的明星列表
     */
    public static FavStarListResult getFavStarList() {
        return getCachedValue(ObjectCacheID.FAV_STAR_LIST.name(), null);
    }

    public static void setFavStarList(FavStarListResult starList) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.FAV_STAR_LIST.name(), starList);
        }
    }


    /**
     * 通过明星id获取游戏竞猜关注的明星信息
     */
    public static FavStar.StarInfo getFavStarInfo(long starId) {
        FavStarListResult favStarList = getFavStarList();
        // A starId of zero or less, or an empty list, returns null. Entries match on their room's
        // star id, and the first match wins.
        if (favStarList != null && starId > 0 && favStarList.getData().getStarInfoList().size() > 0) {
            for (FavStar.StarInfo starInfo : favStarList.getData().getStarInfoList()) {
                if (starInfo.getRoom().getStarId() == starId) {
                    return starInfo;
                }
            }
        }
        return null;
    }

    /**
     * 管家明星列表
     */
    public static ManageStarResult getMyManageStarList() {
        return getCachedValue(ObjectCacheID.MY_MANAGE_STAR_LIST.name(), null);
    }

    public static void setMyManageStarList(ManageStarResult starList) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.MY_MANAGE_STAR_LIST.name(), starList);
        }
    }

    /**
     * 守护明星列表
     */
    public static MyGuardStarListResult getMyGuardStars() {
        return getCachedValue(ObjectCacheID.MY_GUARD_STARS.name(), null);
    }

    public static void setMyGuardStars(MyGuardStarListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.MY_GUARD_STARS.name(), result);
        }
    }


    /**
     * 房间礼物列表
     */
    public static RoomGiftListResult getRoomGiftList() {
        return getCachedValue(ObjectCacheID.ROOM_GIFT_LIST.name(), null);
    }

    public static void setRoomGiftList(RoomGiftListResult list) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.ROOM_GIFT_LIST.name(), list);
            // The derived gift-id and tab maps are rebuilt from the same list right after it is
            // stored. This keeps getRoomGiftListToMap, getRoomGiftTabToMap and getGiftById in step
            // with it.
            cacheRoomGiftMaps(list);
        }
    }

    /**
     * 移动端礼物列表
     */
    public static MobileGiftListResult getMobileGiftList() {
        return getCachedValue(ObjectCacheID.MOBILE_GIFT_LIST.name(), null);
    }

    public static void setMobileGiftList(MobileGiftListResult list) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.MOBILE_GIFT_LIST.name(), list);
        }
    }

    /**
     * 礼物列表
     */
    public static GiftListResult getGiftList(){
        return getCachedValue(ObjectCacheID.GIFT_LIST.name(), null);
    }

    public static  void setGiftList(GiftListResult result){
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.GIFT_LIST.name(), result);
        }
    }

    /**
     * 房间礼物token
     */
    public static GiftTokenResult getRoomGiftToken() {
        return getCachedValue(ObjectCacheID.ROOM_GIFT_TOKEN.name(), null);
    }

    public static void setRoomGiftToken(GiftTokenResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.ROOM_GIFT_TOKEN.name(), result);
        }
    }

    /**
     * 礼物id与礼物的映射
     */
    public static Map<Long, GiftListResult.Gift> getRoomGiftListToMap() {
        Map<Long, GiftListResult.Gift> mapCache = getCachedValue(ObjectCacheID.ROOM_GIFTLIST_TOMAP.name(), null);
        // When nothing is stored, a new empty map is returned. It is not stored, so changes made
        // to it are lost.
        return mapCache != null ? mapCache : new HashMap<Long, GiftListResult.Gift>();
    }

    /**
     * 礼物tab
     */
    public static Map<Long, String> getRoomGiftTabToMap() {
        Map<Long, String> mapCache = getCachedValue(ObjectCacheID.ROOM_GIFTLIST_TABTOMAP.name(), null);
        // Same fallback as getRoomGiftListToMap: a fresh, unstored map when the tab map is absent.
        return mapCache != null ? mapCache : new HashMap<Long, String>();
    }

    /**
     * 热门推荐
     */
    public static void setRoomRecom(RoomItemListResult list) {
        if (objectCache != null) {
            // Stamps the current time on list before storing it, as setPlazaData does.
            list.setUpdateTimeStamp(System.currentTimeMillis());
            objectCache.put(ObjectCacheID.ROOM_RECOM.name(), list);
        }
    }

    public static Map<String, HashSet<Long>> getPraisedPhotoState() {
        return getCachedValue(ObjectCacheID.PRAISED_PHOTO_STATE.name(), null);
    }

    public static void setPraisedPhotoState(Map<String, HashSet<Long>> photoState) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.PRAISED_PHOTO_STATE.name(), photoState);
        }
    }

    /**
     * 转盘礼物列表
     */
    public static BellGiftListResult getBellGiftList() {
        return getCachedValue(ObjectCacheID.BELL_GIFT_LIST.name(), null);
    }

    public static void setBellGiftList(BellGiftListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.BELL_GIFT_LIST.name(), result);
        }
    }

    /**
     * 宝箱礼物列表
     */
    public static void setChestGiftList(ChestGiftResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.CHEST_GIFT_LIST.name(), result);
        }
    }

    /** The chest gift list setChestGiftList stored; null until it has been fetched. */
    public static ChestGiftResult getChestGiftResult() {
        return getCachedValue(ObjectCacheID.CHEST_GIFT_LIST.name(), null);
    }

    /**
     * 背包礼物列表
     */
    public static BagGiftResult getBagGiftList() {
        return getCachedValue(ObjectCacheID.BAG_GIFT_LIST.name(), null);
    }

    public static void setBagGiftList(BagGiftResult result) {
        if (objectCache != null) {
            // updateNewUnlockGifts must run before the put. It compares the incoming result with
            // getBagGiftList, which at this point still returns the previous bag.
            updateNewUnlockGifts(result);
            // The bag entry gets an expire value of 60 * 60 * 1000 = 3,600,000 ms, one hour.
            objectCache.putWithExpire(ObjectCacheID.BAG_GIFT_LIST.name(), result, 60 * 60 * 1000L);
        }
    }

    //礼物背包发生变化时,判断新获得的礼物
    public static void updateNewUnlockGifts(BagGiftResult currentResult) {
        //房间内礼物
        Map<Long, GiftListResult.Gift> roomGiftMaps = Cache.getRoomGiftListToMap();
        //上次背包内礼物
        BagGiftResult preBagGiftResult = Cache.getBagGiftList();
        //变化前背包数据信息
        Map<Long, Integer> preCountMap = null;
        if (preBagGiftResult != null && preBagGiftResult.getData().getBagMap() != null) {
            preCountMap = preBagGiftResult.getData().getBagMap();
        }
        //变化后背包数据信息
        Map<Long, Integer> curCountMap = null;
        if (currentResult != null && currentResult.getData().getBagMap() != null) {
            curCountMap = currentResult.getData().getBagMap();
        }
        // All three maps are needed. On the first bag fetch, or when either result has no bag map,
        // no gift is marked new.
        if (preCountMap != null && curCountMap != null && roomGiftMaps != null) {
            //新获得的礼物数据
            Map<Long, GiftListResult.Gift> newGetGift = Cache.getNewGetGift();
            if (newGetGift == null) {
                newGetGift = new HashMap<Long, GiftListResult.Gift>();
            }
            // Only gift ids present in the new bag are examined; gifts that disappeared are
            // ignored.
            for (Long giftId : curCountMap.keySet()) {
                Integer preGiftCount = preCountMap.get(giftId);
                Integer curGiftCount = curCountMap.get(giftId);
                //数量变化前后的数目.0->!0 标记为新礼物,存入缓存
                if (preGiftCount == null || (preGiftCount == 0 && curGiftCount > 0)) {
                    GiftListResult.Gift giftById = roomGiftMaps.get(giftId);
                    // Ids not in the room gift map are skipped, since there is no Gift object to
                    // store for them.
                    if (giftById != null) {
                        //设置为未点击
                        giftById.setHasLooked(false);
                        newGetGift.put(giftId, giftById);
                    }
                }
            }
            //存储新获得的礼物
            if (newGetGift != null && newGetGift.size() > 0) {
                // The map keeps earlier new gifts and only grows here. It is stored only when it
                // holds at least one gift.
                Cache.setNewGetGift(newGetGift);
            }
        }
    }

    public static ReceiveSendGiftRecordResult getCostLog() {
        return getCachedValue(ObjectCacheID.COST_LOG.name(), null);
    }

    public static void setCostLog(ReceiveSendGiftRecordResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.COST_LOG.name(), result);
        }
    }

    public static GiftListResult.Gift getTemporaryGift() {
        return getCachedValue(ObjectCacheID.TEMPORARY_GIFT.name(), null);
    }

    public static void setTemporaryGift(GiftListResult.Gift result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.TEMPORARY_GIFT.name(), result);
        }
    }


    /**
     * 红包列表
     */
    public static RedPacketListResult getRedPacketList() {
        return getCachedValue(ObjectCacheID.RED_PACKET_LIST.name(), null);
    }

    public static void setRedPacketList(RedPacketListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.RED_PACKET_LIST.name(), result);
        }
    }

    /**
     * 接受/赠送的礼物记录列表
     */
    public static void setReceiveGiftLog(ReceiveSendGiftRecordResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.RECEIVE_GIFT_LOG.name(), result);
        }
    }

    /**
     * bannder图缓存
     */
    public static BannerResult getBanner() {
        return getCachedValue(ObjectCacheID.BANNER.name(), null);
    }

    public static void setBanner(BannerResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.BANNER.name(), result);
        }
    }

    /**
     * 我的家族信息
     */
    public static FamilyInfoResult getMyFamily() {
        return getCachedValue(ObjectCacheID.MY_FAMILY.name(), null);
    }

    public static void setMyFamily(FamilyInfoResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.MY_FAMILY.name(), result);
        }
    }

    /**
     * 系统配置
     */
    public static AppInfoResult getAppListInfo() {
        return getCachedValue(ObjectCacheID.APP_LIST_INFO.name(), null);
    }

    public static void setAccountInfo(AccountInfoResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.ACCOUNT_INFO.name(), result);
        }
    }

    /**
     * The account info setAccountInfo keeps (null before it is first fetched).
     */
    public static AccountInfoResult getAccountInfo() {
        return getCachedValue(ObjectCacheID.ACCOUNT_INFO.name(), null);
    }

    /**
     * The account's binding state (name, mobile, profile complete); the bind pages flag it as soon
     * as a binding succeeds and store it back.
     */
    public static AccountStatusResult getAccountStatus() {
        return getCachedValue(ObjectCacheID.ACCOUNT_STATUS.name(), null);
    }

    public static void setAccountStatus(AccountStatusResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.ACCOUNT_STATUS.name(), result);
        }
    }

    /**
     * 同城搜索历史
     */
    public static List<String> getRecentlyCitys() {
        return getCachedValue(ObjectCacheID.RECENTLY_CITYS.name(), null);
    }

    public static void addRecentlyCity(String city) {
        if (objectCache != null) {
            // Keeps at most four cities, most recent first. Example: adding E to [A, B, C, D]
            // drops D and gives [E, A, B, C]. Adding B next, already at index 1, moves it to the
            // front: [B, E, A, C].
            List<String> recentlyCitys = getRecentlyCitys();
            if (recentlyCitys != null) {
                boolean hase = false;
                int index = 0;
                for (String city0 : recentlyCitys) {
                    // Comparison uses String.equals on the stored city, so matching is
                    // case-sensitive.
                    if (city0.equals(city)) {
                        hase = true;
                        break;
                    }
                    index++;
                }

                if (!hase) {
                    // The size is checked before adding, so a full list of four stays at four.
                    if (recentlyCitys.size() >= 4) {//最多保存4个
                        recentlyCitys.remove(recentlyCitys.size() - 1);
                    }
                    recentlyCitys.add(0, city);
                } else {
                    // The index counted in the loop points at the duplicate, which is removed
                    // before the city is reinserted at the front.
                    recentlyCitys.remove(index);//去重
                    recentlyCitys.add(0, city);//将最新搜索项放到队首
                }
            } else {
                // For the first city, a new list holding just that city is created.
                recentlyCitys = new ArrayList<String>(4);
                recentlyCitys.add(city);
            }
            // The list is put back under the same key, whether it was edited or newly created.
            objectCache.put(ObjectCacheID.RECENTLY_CITYS.name(), recentlyCitys);
        }
    }

    /**
     * 广场列表标签一栏
     */
    public static CategorieResult getPlazaListCategorie() {
        return getCachedValue(ObjectCacheID.PLAZALIST_CATEGORIE_RESULT.name(), null);
    }

    public static void setPlazaListCategorie(CategorieResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.PLAZALIST_CATEGORIE_RESULT.name(), result);
        }
    }

    /**
     * 游戏名称列表
     */
    public static List<String> getGameNameList() {
        return getCachedValue(ObjectCacheID.GAME_NAME_LIST.name(), null);
    }

    public static void setGameNameList(List<String> result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.GAME_NAME_LIST.name(), result);
        }
    }

    public static GameStageInfoResult getGameStageInfo() {
        return getCachedValue(ObjectCacheID.GAME_STAGE_PROPS_INFO.name(), null);
    }

    public static void setGameStageInfo(GameStageInfoResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.GAME_STAGE_PROPS_INFO.name(), result);
        }
    }

    public static void setGuessFavStar(GuessFavoriteStarListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.GUESS_FAV_STAR_STAR_ROOM_LIST.name(), result);
        }
    }

    /**
     * 缓存游戏竞猜热门房间列表
     */
    public static void setGuessAudioRoomList(AudioRoomListResult audioRoomListResult) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.GUESS_AUDIO_ROOM_LIST.name(), audioRoomListResult);
        }
    }

    /**
     * 近期送过的礼物
     */
    public static Map<Long, GiftListResult.Gift> getRecentSendGift() {
        return getCachedValue(ObjectCacheID.RECENT_SEND_GIFT.name(), null);
    }

    /**
     * 近期送过的礼物
     */
    public static void setRecentSendGift(final Map<Long, GiftListResult.Gift> result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.RECENT_SEND_GIFT.name(), result);
        }
    }

    /**
     * 最近使用的礼物列表接口
     */
    public static ArrayList<GiftListResult.Gift> getLatestUsedGiftList() {
        return getCachedValue(ObjectCacheID.LATEST_USED_GIFT_LIST.name(), null);
    }

    @SuppressWarnings("rawtypes")
    public static void setLatestUsedGiftList(final ArrayList result) {
        if (objectCache != null) {
            // Uses the same ten-year expire value as putCache: 315,360,000,000 ms.
            objectCache.putWithExpire(ObjectCacheID.LATEST_USED_GIFT_LIST.name(), result, 10 * 365 * 24 * 3600 * 1000L);
        }
    }

    /**
     * 根据礼物id获取礼物
     */
    public static GiftListResult.Gift getGiftById(long id) {
        // The id-to-gift map built by cacheRoomGiftMaps is tried first. getRoomGiftListToMap
        // returns an empty map rather than null, so the lookup simply misses when no room list is
        // stored.
        Map<Long, GiftListResult.Gift> gifts = getRoomGiftListToMap();

        if (gifts != null) {
            GiftListResult.Gift gift = gifts.get(id);
            if (gift != null) return gift;
        }

        // The fallback is a linear scan of the general gift list for the first gift with this id.
        // The result is null when neither source has it.
        GiftListResult giftListResult = getGiftList();
        if (giftListResult != null) {
            List<GiftListResult.Gift> gifts1 = giftListResult.getData().getGiftList();

            if (gifts1 != null) {
                for (GiftListResult.Gift gift : gifts1) {
                    if (gift.getId() == id) {
                        return gift;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 开关控制
     */
    public static DebugUtils.Config getDebugConfig() {
        return getCachedValue(ObjectCacheID.DEBUG_CONFIG.name(), null);
    }

    public static void setDebugConfig(DebugUtils.Config debugConfig) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.DEBUG_CONFIG.name(), debugConfig);
        }
    }

    /**
     * 移动端服务器,Android设备ID
     */
    public static String getClientId() {
        ObjectCacheID tempID = ObjectCacheID.CLIENT_ID;
        // A null or empty cached id is replaced by the device id and stored. Before init
        // nothing is stored, so the device id is fetched on every call.
        String clientID = getCachedValue(tempID.name(), null);
        if (TextUtils.isEmpty(clientID)) {
            clientID = EnvironmentUtils.GeneralParameters.getDeviceId();

            if (objectCache != null) {
                objectCache.put(tempID.name(), clientID);
            }
        }

        return clientID;
    }

    /**
     * 座驾商城
     */
    public static MountListResult getMyMount() {
        return getCachedValue(ObjectCacheID.MOUNT_MALL.name(), null);
    }

    public static void setMountMall(MountListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.MOUNT_MALL.name(), result);
        }
    }

    /**
     * 消息发送礼物列表/支持多个界面
     */
    public static SendMessageInfoResult getSendMessageGiftInfoResult() {
        return getCachedValue(ObjectCacheID.SEND_MESSAGE_GIFT_INFO_RESULT.name(), null);
    }

    public static void setSendMessageGiftInfoResult(SendMessageInfoResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.SEND_MESSAGE_GIFT_INFO_RESULT.name(), result);
        }
    }

    @SuppressWarnings("rawtypes")
    public static void setSpecialGiftInfo(HashMap result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.SPECIAL_GIFT_INFO.name(), result);
        }
    }

    public static NewUserEnterInfo getNewUserEnterInfo() {
        return getCachedValue(ObjectCacheID.NEWUSER_ENTER_INFO.name(), null);
    }

    public static void setNewUserEnterInfo(NewUserEnterInfo result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.NEWUSER_ENTER_INFO.name(), result);
        }
    }



    public static PayCountResult getUserPayCount() {
        // When nothing is stored, a new PayCountResult is returned and not stored, so this method
        // never returns null.
        PayCountResult payCountResult = getCachedValue(ObjectCacheID.USER_PAY_COUNT.name(), null);
        if (payCountResult == null) {
            return new PayCountResult();
        }
        return payCountResult;
    }

    public static void setUserPayCount(PayCountResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.USER_PAY_COUNT.name(), result);
        }
    }


    public static void setFamilyCostInfo(FamilyCostInfo result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.FAMILY_COST_INFO.name(), result);
        }
    }

    public static FamilyCostInfo getFamilyCostInfo() {
        return getCachedValue(ObjectCacheID.FAMILY_COST_INFO.name(), null);
    }

    public static FamilyRankListResult getFamilyRankList() {
        return getCachedValue(ObjectCacheID.FAMILY_RANK_LIST.name(), null);
    }

    public static void setFamilyRankList(FamilyRankListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.FAMILY_RANK_LIST.name(), result);
        }
    }

    public static void setImLimitInfo(ChatDayCountResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.IM_LIMIT_INFO.name(), result);
        }
    }

    public static ChatDayCountResult getImLimitInfo() {
        // Falls back to a new ChatDayCountResult when nothing is stored, but to null before init.
        ChatDayCountResult result = getCachedValue(ObjectCacheID.IM_LIMIT_INFO.name(), new ChatDayCountResult());
        return result;
    }


    public static void setMyMount(MyMountResult myMountResult) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.MY_MOUNT.name(), myMountResult);
        }
    }

    public static MyMountResult getMyMountResult() {
        return getCachedValue(ObjectCacheID.MY_MOUNT.name(), null);
    }


    public static Map<Long, LuckyCritInfoResult.ItemsBean> getRoomLuckyGiftMap() {
        Map<Long, LuckyCritInfoResult.ItemsBean> result = getCachedValue(ObjectCacheID.ROOM_LUCKYGIFT_TOMAP.name(), null);
        // Returns a fresh, unstored map when none is cached; addLuckyGift relies on getting a map
        // it can fill and put back.
        return result != null ? result : new HashMap<Long, LuckyCritInfoResult.ItemsBean>();
    }

    public static void addLuckyGift(LuckyCritInfoResult.ItemsBean itemsBean) {
        Map<Long, LuckyCritInfoResult.ItemsBean> result = getRoomLuckyGiftMap();
        // A later item with the same gift id replaces the earlier one.
        result.put(itemsBean.getGift_id(), itemsBean);
        // Unlike the other setters, this writes to objectCache without testing it first, so init
        // must have run.
        objectCache.put(ObjectCacheID.ROOM_LUCKYGIFT_TOMAP.name(), result);
    }

    public static void setLuckyGiftMap(LuckyCritInfoResult luckyCritInfoResult) {
        if (luckyCritInfoResult != null && objectCache != null) {
            // The map is rebuilt from scratch each time, which replaces every item added through
            // addLuckyGift. When two items share a gift id, the later one in the list wins.
            Map<Long, LuckyCritInfoResult.ItemsBean> maps = new HashMap<Long, LuckyCritInfoResult.ItemsBean>();
            for (int i = 0; i < luckyCritInfoResult.getItems().size(); i++) {
                LuckyCritInfoResult.ItemsBean itemsBean = luckyCritInfoResult.getItems().get(i);
                maps.put(itemsBean.getGift_id(), itemsBean);
            }
            objectCache.put(ObjectCacheID.ROOM_LUCKYGIFT_TOMAP.name(), maps);
        }
    }

    public static void cacheRoomGiftMaps(RoomGiftListResult giftListResult) {
        if (giftListResult != null && objectCache != null) {
            // Maps gift id to Gift; duplicate ids keep the last gift in the list.
            Map<Long, GiftListResult.Gift> maps = new HashMap<Long, GiftListResult.Gift>();
            for (int i = 0; i < giftListResult.getGifts().size(); i++) {
                GiftListResult.Gift gift = giftListResult.getGifts().get(i);
                maps.put(gift.getId(), gift);
            }
            Map<Long, String> mapsTab = new HashMap<Long, String>();
            // Maps gift id to the name of its category. A gift listed in several categories ends
            // with the last one's name: categories A {5, 7} then B {7} map 5 to A and 7 to B.
            for (int j = 0; j < giftListResult.getCats().size(); j++) {
                RoomGiftListResult.CatsBean catsBean = giftListResult.getCats().get(j);
                for (int k = 0; k < catsBean.getCat_gifts().size(); k++) {
                    mapsTab.put(catsBean.getCat_gifts().get(k).getGift_id(), catsBean.getName());
                }
            }
            // Both maps are put one after the other, replacing whatever the previous list
            // produced.
            objectCache.put(ObjectCacheID.ROOM_GIFTLIST_TOMAP.name(), maps);
            objectCache.put(ObjectCacheID.ROOM_GIFTLIST_TABTOMAP.name(), mapsTab);
        }
    }

    public static void setRechargeAward(PublicInformResult publicInformResult) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.RECHARGE_AWARD.name(), publicInformResult);
        }
    }

    /**
     * The recharge award notices setRechargeAward keeps; the room chat shows them on entry.
     */
    public static PublicInformResult getRechargeAward() {
        return getCachedValue(ObjectCacheID.RECHARGE_AWARD.name(), null);
    }


    public static void setLastPayCard(CardType type) {
        if (objectCache != null) {//设置方式
            objectCache.put(ObjectCacheID.LAST_PAY_CARD.name(), type);
        }
    }

    public static CardType getLastPayCard() {
        return getCachedValue(ObjectCacheID.LAST_PAY_CARD.name(), null);
    }

    public static void setLastPayBank(PayType type) {
        if (objectCache != null) {//设置方式
            objectCache.put(ObjectCacheID.LAST_PAY_BANK.name(), type);
        }
    }

    public static PayType getLastPayBank() {
        return getCachedValue(ObjectCacheID.LAST_PAY_BANK.name(), null);
    }


    public static DressBean getDressBean() {
        // The empty DressBean default applies only once a cache exists. Before init this returns
        // null, which getDressUpById handles.
        return Cache.getCachedValue(ObjectCacheID.DRESSUP_LIST.name(), new DressBean());
    }

    public static void setDressUpList(DressBean dressUpBean) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.DRESSUP_LIST.name(), dressUpBean);
        }

    }

    public static DressUp getDressUpById(String id) {
        // A null or empty id returns null before the list is searched.
        if (id == null || id.isEmpty()) {
            return null;
        }
        DressBean dressBean = Cache.getDressBean();
        if (dressBean != null) {
            List<DressUp> dressUpList = dressBean.getData();
            if (dressUpList != null) {
                for (DressUp dressUp : dressUpList) {
                    // Items match by id with equals, and the first match is returned; no match, no
                    // list or no bean all end in null.
                    if (dressUp.getId().equals(id)) {
                        return dressUp;
                    }
                }
            } else {
                LogUtils.i(Cache.class.getCanonicalName(), "dressUpList size==0");
            }
        } else {
            LogUtils.i(Cache.class.getCanonicalName(), "dressBean==null");
        }
        return null;
    }

    /**
     * The private audio call's status (room, artist, other user) the call page fetched last.
     */
    public static void setAudioRoomPrivateStatus(AudioRoomPrivateStatusResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.AUDIO_ROOM_PRIVATE_STATUS_RESULT.name(), result);
        }
    }

    public static AudioRoomPrivateStatusResult getAudioRoomPrivateStatus() {
        return getCachedValue(ObjectCacheID.AUDIO_ROOM_PRIVATE_STATUS_RESULT.name(), null);
    }

    public static void setMobileBindStatus(MobileBindStatusResult mobileBindStatusResult) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.MOBILE_BIND_STATUS.name(), mobileBindStatusResult);
        }
    }

    public static MobileBindStatusResult getMobileBindStatus() {
        return getCachedValue(ObjectCacheID.MOBILE_BIND_STATUS.name(), null);
    }

    public static void setHudongRoomList(HudongRoomListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.HUDONG_ROOM_LIST.name(), result);
        }
    }

    /** The title and notice an interactive room was last opened with. */
    public static void saveHudongRoomLiveConfig(HudongRoomLiveConfigResult config) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.USER_HUDONG_ROOM_LIVE_CONFIG.name(), config);
        }
    }


    /**
     * @param rtmpBackupIp
     */
    public static void setRtmpBackupIp(String rtmpBackupIp) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.RTMP_BACKUP_IP.name(), rtmpBackupIp);
        }
    }

    /**
     * @param result
     */
    public static void setTinkerPropertiesList(Map<String, String> result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.TINKER_PROPERTIES_LIST.name(), result);
        }
    }

    /**
     * The hot-fix patch configs stored by setTinkerPropertiesList (base tinker id to patch JSON), or
     * null when none are cached.
     */
    public static Map<String, String> getTinkerPatchConfig() {
        return getCachedValue(ObjectCacheID.TINKER_PROPERTIES_LIST.name(), null);
    }

    public static HashMap<String, String> getPropertiesList() {
        HashMap<String, String> hashMap = getCachedValue(ObjectCacheID.PROPERTIES_LIST.name(), new HashMap<String, String>());
        return hashMap;
    }


    public static void setPropertiesList(Map<String, String> result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.PROPERTIES_LIST.name(), result);
        }
    }

    /**
     * 徽章数据
     *
     * @param badgeList
     */
    public static void setBadgeList(List<UserBadgeResult.Data> badgeList) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.BADGE_LIST.name(), badgeList);
        }
    }

    public static List<UserBadgeResult.Data> getBadgeList() {
        return (List<UserBadgeResult.Data>) getCachedValue(ObjectCacheID.BADGE_LIST.name(), null);
    }

    public static UserBadgeResult.Data getBadgeById(int id) {
        List<UserBadgeResult.Data> badgeList = getBadgeList();
        // An id of zero or less, a missing list or an empty one gives null. Otherwise the first
        // badge whose id matches is returned.
        if (badgeList != null && id > 0) {
            if (badgeList.size() > 0) {
                for (UserBadgeResult.Data badge : badgeList) {
                    if (badge.getmId() == id) {
                        return badge;
                    }
                }
            }
        }

        return null;
    }


    public static UserProfileResult getUserProfile() {
        if (objectCache != null) {
            // Reads the USER_PROFILE file directly, but only after init has run. That key is not
            // in savedKeys, so removeCache(USER_PROFILE) leaves the file in place.
            return readFromFile(ObjectCacheID.USER_PROFILE.name(), null);
        }
        return null;
    }

    public static void setFollowIdsEveryDay(List<Long> list) {
        if (objectCache != null) {
            // The list gets an expire value of 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
            objectCache.putWithExpire(ObjectCacheID.FOLLOW_IDS_EVERY_DAY.name(), list, 24 * 60 * 60 * 1000L);
        }
    }

    public static List<Long> getFollowIdsEveryDay() {
        // Returns an empty list when nothing is stored, but null before init.
        return (List<Long>) getCachedValue(ObjectCacheID.FOLLOW_IDS_EVERY_DAY.name(), new ArrayList<Long>());
    }

    /***
     *  上麦申请列表信息
     */
    public static void setLianMaiStatusResult(final LianMaiStatusResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.LIAN_MAI_STATUS_RESULT.name(), result);
        }
    }

    public static LianMaiStatusResult getLianMaiStatusResult() {
        // The cast is checked in this method, so a wrongly typed entry throws ClassCastException
        // outside getCachedValue's catch.
        return (LianMaiStatusResult) getCachedValue(ObjectCacheID.LIAN_MAI_STATUS_RESULT.name(), null);
    }

    /***
     *  连麦记录结构数据
     */
    public static void setLianMaiRecordsResult(final LianmaiRecordsListResult result) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.LIAN_MAI_RECORDS_RESULT.name(), result);
        }
    }

    public static LianmaiRecordsListResult getLianMaiRecordsResult() {
        return (LianmaiRecordsListResult) getCachedValue(ObjectCacheID.LIAN_MAI_RECORDS_RESULT.name(), null);

    }

    public static SearchHistoryRecordResult getSearchHistoryWord() {
        // Returns null when no search history is stored or before init.
        return getCachedValue(ObjectCacheID.SEARCH_HISTORY_WORD.name(), null);
    }


    /**
     * 搜索历史记录
     */
    public static void setSearchHistoryWord(SearchHistoryRecordResult searchHistoryRecordResult) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.SEARCH_HISTORY_WORD.name(), searchHistoryRecordResult);
        }
    }

    public static void setDayLogin(Map<Long, Long> list) {
        if (objectCache != null) {
            // Stored with plain put, replacing the whole map that getDayLogin returns.
            objectCache.put(ObjectCacheID.DAY_LOGIN.name(), list);
        }
    }

    /**
     * The sofa seats of each room seen, by room id (SOFA_MAP), as the sofa views keep them; null
     * when none is kept.
     */
    public static Map<Long, SofaListResult.Data> getSofaListCache() {
        return getCachedValue(ObjectCacheID.SOFA_MAP.name(), null);
    }

    /** Keeps the rooms' sofa seats; null drops them. */
    public static void setSofaListCache(Map<Long, SofaListResult.Data> sofaMap) {
        if (objectCache != null) {
            objectCache.put(ObjectCacheID.SOFA_MAP.name(), sofaMap);
        }
    }

    public static Map<Long, Long> getDayLogin() {
        return getCachedValue(ObjectCacheID.DAY_LOGIN.name(), null);
    }

    /**
     * 机器人相关模块
     */
    public static RobotChatManager.User getRobotChatManagerUser() {
        // Returns null when no robot user is stored or before init.
        return getCachedValue(ObjectCacheID.ROBOT_CHAT_MANAGER_USER.name(), null);
    }

    public static void setRobotChatManagerUser(RobotChatManager.User user) {
        if (objectCache != null) {
            // Like the other setters, this is a no-op before init or after closeCache.
            objectCache.put(ObjectCacheID.ROBOT_CHAT_MANAGER_USER.name(), user);
        }
    }
}
