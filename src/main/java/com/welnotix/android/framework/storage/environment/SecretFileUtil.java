/*
 * Keeps ints, longs and strings in the MMKV store "aaa.dat", passing both key and value through
 * SecurityUtils.RC4.encrypt before writing and through decrypt after reading, so every value is
 * held as encrypted text. init must be called first, since the static preferences field stays null
 * until then. getInstance lazily builds one shared instance with double-checked locking, and that
 * instance has no fields of its own.
 */
package com.welnotix.android.framework.storage.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welnotix.android.sdk.lib.util.SecurityUtils;

public class SecretFileUtil {

    private static SharedPreferences preferences;
    private static SecretFileUtil instance;

    public static SecretFileUtil getInstance() {
        if (instance == null) {
            synchronized (SecretFileUtil.class) {
                if (instance == null) {
                    instance = new SecretFileUtil();
                }
            }
        }
        return instance;
    }

    public static void init(Context ct) {
        preferences = Preferences.getPreferencesById("aaa.dat");
    }

    public int getInt(String key, int defaultValue) {
        String keyRC4 = SecurityUtils.RC4.encrypt(key);

        // The default goes in as text so that a missing key comes back as exactly that text;
        // getInt("k", 5) on an absent key reads "5" and returns 5 without decrypting.
        String value = preferences.getString(keyRC4, (defaultValue + ""));

        if (value == null || value.equals(defaultValue + "")) {
            return defaultValue;
        }

        value = SecurityUtils.RC4.decrypt(value);

        // An empty decrypt result falls back to the default, while any other non-numeric text
        // makes Integer.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Integer.valueOf(value);
    }

    public long getLong(String key, long defaultValue) {

        String keyRC4 = SecurityUtils.RC4.encrypt(key);

        String value = preferences.getString(keyRC4, (defaultValue + ""));
        if (value == null || value.equals(defaultValue + "")) {
            return defaultValue;
        }

        value = SecurityUtils.RC4.decrypt(value);

        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Long.valueOf(value);
    }

    public String getString(String key, String defaultValue) {

        String keyRC4 = SecurityUtils.RC4.encrypt(key);

        // With a null default and an absent key this returns null.
        String value = preferences.getString(keyRC4, defaultValue);
        if (value == null || value.equals(defaultValue)) {
            return defaultValue;
        }

        return SecurityUtils.RC4.decrypt(value);
    }

    public void putInt(String key, int value) {
        String keyRC4 = SecurityUtils.RC4.encrypt(key);
        String valueRC4 = SecurityUtils.RC4.encrypt(value + "");
        // commit writes synchronously through a fresh editor on every put.
        preferences.edit().putString(keyRC4, valueRC4).commit();
    }

    public void putLong(String key, long value) {

        String keyRC4 = SecurityUtils.RC4.encrypt(key);
        String valueRC4 = SecurityUtils.RC4.encrypt(value + "");
        preferences.edit().putString(keyRC4, valueRC4).commit();
    }

    public void putString2(String key, String value) {

        String keyRC4 = SecurityUtils.RC4.encrypt(key);
        String valueRC4 = SecurityUtils.RC4.encrypt(value);
        preferences.edit().putString(keyRC4, valueRC4).commit();
    }
}
