/*
 * Keeps one shared instance over a single SharedPreferences store, opened once and read by every
 * getter. Typed getters and setters pair up over fixed keys, while getStringValue, setStringValue,
 * getBooleanValue and setBooleanValue also take any key the caller names. Writes go through apply,
 * so they reach memory at once and disk later. The app key is stored as Base64 text because the
 * store keeps no byte arrays.
 */
package com.welnotix.android.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import com.welnotix.android.storage.environment.Preferences;

/**
 * The streaming engine's saved settings (its user id, app id and key, encoder, filter and quality
 * choices) and a few plain flags of the screens, kept in the same store as PreferenceUtils.
 */
public class PreferenceUtil {
    private static final String KEY_USER_ID = "zego_user_id";
    private static final String KEY_APP_ID = "zego_app_id";
    private static final String KEY_APP_KEY = "zego_app_key";
    private static final String KEY_LIVE_QUALITY = "zego_live_quality";
    private static final String KEY_HARDWARE_ENCODE = "zego_hardware_encode";
    private static final String KEY_HARDWARE_DECODE = "zego_hardware_decode";
    private static final String KEY_RATE_CONTROL = "zego_rate_control";
    private static final String KEY_VIDEO_FILTER = "zego_video_filter";
    private static final String KEY_VIDEO_CAPTURE = "zego_video_capture";
    private static final String KEY_EXTERNAL_RENDER = "zego_external_render";
    private static final String KEY_TEST_ENV = "zego_test_env";

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance, not one still being constructed.
     */
    private static volatile PreferenceUtil instance;

    private final SharedPreferences prefs;

    private PreferenceUtil() {
        prefs = Preferences.getSharedPreferences("Zego_live_demo2");
    }

    public static PreferenceUtil getInstance() {
        if (instance == null) {
            synchronized (PreferenceUtil.class) {
                // Checked again under the lock, because two threads may both have seen null before
                // either took it.
                if (instance == null) {
                    instance = new PreferenceUtil();
                }
            }
        }
        return instance;
    }

    public String getStringValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        // apply returns before the disk write, but a read right after already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getUserID() {
        return prefs.getString(KEY_USER_ID, "");
    }

    public void setUserID(String userId) {
        setStringValue(KEY_USER_ID, userId);
    }

    /**
     * Stored with putLong, so 0 means never set.
     */
    public long getAppId() {
        return prefs.getLong(KEY_APP_ID, 0);
    }

    public void setAppId(long appId) {
        prefs.edit().putLong(KEY_APP_ID, appId).apply();
    }

    /** The sign key, kept as Base64 text; null when none was saved. */
    public byte[] getAppKey() {
        String key = prefs.getString(KEY_APP_KEY, null);
        // NO_WRAP keeps the text free of line breaks and matches how setAppKey encodes it.
        return key == null ? null : Base64.decode(key, Base64.NO_WRAP);
    }

    public void setAppKey(byte[] appKey) {
        // A null key is written as a null string, which SharedPreferences treats as removing the
        // entry, so getAppKey then returns null again.
        setStringValue(KEY_APP_KEY, appKey == null ? null : Base64.encodeToString(appKey, Base64.NO_WRAP));
    }

    public int getLiveQuality(int defValue) {
        return prefs.getInt(KEY_LIVE_QUALITY, defValue);
    }

    public boolean getHardwareEncode(boolean defValue) {
        return getBooleanValue(KEY_HARDWARE_ENCODE, defValue);
    }

    /**
     * Writes the key that getHardwareEncode reads, despite the different name.
     */
    public void setRequireHardwareEncoder(boolean require) {
        setBooleanValue(KEY_HARDWARE_ENCODE, require);
    }

    public boolean getHardwareDecode(boolean defValue) {
        return getBooleanValue(KEY_HARDWARE_DECODE, defValue);
    }

    /**
     * Pairs with getHardwareDecode through the same key, despite the different name.
     */
    public void setRequireHardwareDecoder(boolean require) {
        setBooleanValue(KEY_HARDWARE_DECODE, require);
    }

    public boolean getEnableRateControl(boolean defValue) {
        return getBooleanValue(KEY_RATE_CONTROL, defValue);
    }

    public void setEnableRateControl(boolean enable) {
        setBooleanValue(KEY_RATE_CONTROL, enable);
    }

    public boolean getVideoFilter(boolean defValue) {
        return getBooleanValue(KEY_VIDEO_FILTER, defValue);
    }

    public void setVideoFilter(boolean use) {
        setBooleanValue(KEY_VIDEO_FILTER, use);
    }

    public void setVideoCapture(boolean use) {
        setBooleanValue(KEY_VIDEO_CAPTURE, use);
    }

    public boolean getUseExternalRender(boolean defValue) {
        return getBooleanValue(KEY_EXTERNAL_RENDER, defValue);
    }

    public boolean getTestEnv(boolean defValue) {
        return getBooleanValue(KEY_TEST_ENV, defValue);
    }
}
