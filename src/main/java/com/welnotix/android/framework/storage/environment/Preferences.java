/*
 * Exposes one multi-process MMKV store, created when the class loads, as the default preferences:
 * typed getters return the stored value or the given default, hasKey checks presence and sync
 * flushes the store. Other stores are reached by id. The static editor stays null until openEditor
 * runs, so getEditor must come after it.
 */
package com.welnotix.android.framework.storage.environment;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public class Preferences {
  private static MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, "");
  private static SharedPreferences.Editor editor = null;

  public static boolean hasKey(String key)
  {
    return mmkv.contains(key);
  }

  public static SharedPreferences.Editor getEditor() {
    return editor;
  }

  public static boolean getBoolean(String key, boolean defValue) {
    return mmkv.getBoolean(key, defValue);
  }

  public static float getFloat(String key, float defValue)
  {
    return mmkv.getFloat(key, defValue);
  }

  public static int getInt(String key, int defValue) {
    return mmkv.getInt(key, defValue);
  }

  public static long getLong(String key, long defValue) {
    return mmkv.getLong(key, defValue);
  }

  public static SharedPreferences getDefaultPreferences() {
    return mmkv;
  }

  public static SharedPreferences getPreferencesById(String id) {
    // Opens the MMKV store named by id, also in multi-process mode and separate from the default
    // store.
    return MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
  }

  public static String getString(String key, String defValue) {
    return mmkv.getString(key, defValue);
  }

  public static void openEditor(Context context) {
    editor = mmkv.edit();
  }

  public static void sync() {
    mmkv.sync();
  }
}
