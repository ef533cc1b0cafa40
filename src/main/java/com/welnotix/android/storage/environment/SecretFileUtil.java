/*
 * Keeps strings, ints and longs in a per-process MMKV store, passing every key and value through
 * SecurityUtils.RC4 before writing and decrypting values on read; numbers are stored as their
 * decimal text. All state is static, and the singleton only groups the methods. Each get or put
 * first calls checkHasInit, which opens the store from BaseApplication.mContext if init has not
 * run. Each put commits at once.
 */
package com.welnotix.android.storage.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.utils.AndroidProcessUtils;

public class SecretFileUtil {

	private static SharedPreferences mSharedPreferences;
	private static SecretFileUtil instance;
	private static Context mContext;
	private static boolean hasInit;

	/**
	 * Appended to the process name, which gives each process its own store.
	 */
	public static final String FILE_NAME = "aaa.dat";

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

	public static void init(Context context) {
		mContext = context;

		mSharedPreferences = Preferences.getSharedPreferences(AndroidProcessUtils.getProcessName() + FILE_NAME);
		hasInit = true;
	}

	private static void checkHasInit() {
		if (!hasInit) {
			init(BaseApplication.mContext);
		}
	}

	public void putString(String key, String value) {
		checkHasInit();
		// Reads encrypt the key the same way before the lookup, so an entry is found only if
		// encrypt gives the same output for the same key.
		String encryptKey = SecurityUtils.RC4.encrypt(key);
		String encryptValue = SecurityUtils.RC4.encrypt(value);
		mSharedPreferences.edit().putString(encryptKey, encryptValue).commit();
	}

	public String getString(String key, String defValue) {
		checkHasInit();
		String encryptKey = SecurityUtils.RC4.encrypt(key);
		String encryptValue = mSharedPreferences.getString(encryptKey, defValue);
		// A missing key gives back defValue itself, which this check catches so it is returned
		// without decrypting; a null result also yields defValue.
		if (encryptValue != null && !encryptValue.equals(defValue))
			return SecurityUtils.RC4.decrypt(encryptValue);
		else
			return defValue;
	}

	public void putInt(String key, int value) {
		checkHasInit();
		String encryptKey = SecurityUtils.RC4.encrypt(key);
		// Stored as text, so 42 becomes "42" before it is encrypted.
		String encryptValue = SecurityUtils.RC4.encrypt(value + "");
		mSharedPreferences.edit().putString(encryptKey, encryptValue).commit();
	}

	public int getInt(String key, int defValue) {
		checkHasInit();
		String encryptKey = SecurityUtils.RC4.encrypt(key);
		String encryptValue = mSharedPreferences.getString(encryptKey, defValue + "");
		// With defValue 0, a missing key returns "0" and matches here. Decrypted text that is
		// empty falls back to defValue, and non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		if (encryptValue != null && !encryptValue.equals(defValue + "")) {
			String value = SecurityUtils.RC4.decrypt(encryptValue);
			if (TextUtils.isEmpty(value))
				return defValue;
			else
				return Integer.valueOf(value);
		} else
			return defValue;
	}

	public void putLong(String key, long value) {
		checkHasInit();
		String encryptKey = SecurityUtils.RC4.encrypt(key);
		String encryptValue = SecurityUtils.RC4.encrypt(value + "");
		mSharedPreferences.edit().putString(encryptKey, encryptValue).commit();
	}

	public long getLong(String key, long defValue) {
		checkHasInit();
		String encryptKey = SecurityUtils.RC4.encrypt(key);
		// Follows the same fallback rules as getInt, but parses with Long.valueOf.
		String encryptValue = mSharedPreferences.getString(encryptKey, defValue + "");
		if (encryptValue != null && !encryptValue.equals(defValue + "")) {
			String value = SecurityUtils.RC4.decrypt(encryptValue);
			if (TextUtils.isEmpty(value))
				return defValue;
			else
				return Long.valueOf(value);
		} else
			return defValue;
	}

}
