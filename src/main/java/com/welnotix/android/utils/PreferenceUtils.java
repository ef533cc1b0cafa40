/*
 * Lazily created singleton over one named SharedPreferences file for boolean flags. getInstance
 * uses double-checked locking on the volatile field, so only one instance is built even when
 * threads race on first use.
 */
package com.welnotix.android.utils;

import android.content.SharedPreferences;

import com.welnotix.android.storage.environment.Preferences;

public class PreferenceUtils {
    private SharedPreferences prefs;

    public static volatile PreferenceUtils instance;

    private PreferenceUtils() {
        prefs = Preferences.getSharedPreferences("Zego_live_demo2");
    }

    public static PreferenceUtils getInstance() {
        if (instance == null) {
            synchronized (PreferenceUtils.class) {
                if (instance == null) {
                    instance = new PreferenceUtils();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        // A key that was never stored reads as false.
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, blocking the caller until the write is done.
        editor.commit();
    }
}
