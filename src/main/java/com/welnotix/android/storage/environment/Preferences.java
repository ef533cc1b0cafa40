/*
 * Gives the app one process-shared MMKV store behind static, SharedPreferences-style methods.
 * Reads go straight to that store and return the caller's default when a key is absent. Writes go
 * through one cached Editor, which init or edit(Context) creates from the store. Stores opened by
 * name are separate, and neither the static getters nor sync touch them.
 */
package com.welnotix.android.storage.environment;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

public class Preferences {

    /**
     * Created when the class loads, in multi-process mode so the app's processes share one store.
     */
    private static MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, "");
    /**
     * The single Editor handed to every caller; it stays null until init or edit(Context) runs.
     */
    private static SharedPreferences.Editor sSharedPreferences;

    public static void init(Context context) {
        sSharedPreferences = mmkv.edit();
    }

    public static MMKV getMmkv() {
        return mmkv;
    }

    public static SharedPreferences getSharedPreferences() {
        return mmkv;
    }

    public static SharedPreferences getSharedPreferences(
            String name) {
        return MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * mode is passed to MMKV unchanged, so it must be an MMKV mode such as MULTI_PROCESS_MODE.
     */
    public static SharedPreferences getSharedPreferences(
            String name, int mode) {
        return MMKV.mmkvWithID(name, mode);
    }

    public static Map<String, ?> getAll() {
        return mmkv.getAll();
    }

    public static String getString(String key, String defValue) {
        return mmkv.getString(key, defValue);
    }

    public static Set<String> getStringSet(String key, Set<String> defValues) {
        return mmkv.getStringSet(key, defValues);
    }

    public static int getInt(String key, int defValue) {
        return mmkv.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return mmkv.getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return mmkv.getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mmkv.getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return mmkv.contains(key);
    }

    /**
     * Returns null if neither init nor edit(Context) has run yet.
     */
    public static SharedPreferences.Editor edit() {
        return sSharedPreferences;
    }

    public static SharedPreferences.Editor edit(Context context) {
        if (sSharedPreferences == null) {
            sSharedPreferences = mmkv.edit();
        }
        return sSharedPreferences;
    }

    /**
     * Flushes only the default store, not stores opened by name.
     */
    public static void sync() {
        mmkv.sync();
    }


}
