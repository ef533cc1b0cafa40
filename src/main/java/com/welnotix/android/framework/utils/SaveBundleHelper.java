/*
 * Moves the contents of a state Bundle into memory and SharedPreferences, leaving only a generated
 * key in it, and puts them back later. saveBundle gives each owner a random UUID key, keeps a copy
 * in bundlesByKey, writes the parcelled bytes as Base64 under bundle_<key>, then empties the
 * Bundle and stores the key under uuid_<owner class name>. restoreBundle finds the key from the
 * owner map or from that entry, merges the saved contents back and deletes both copies, so each
 * save restores once.
 */
package com.welnotix.android.framework.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnotix.android.framework.storage.environment.Preferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * 将 Bundle 保存在 {@link SharedPreferences} 中的帮助类, 保存后清空原 {@link Bundle}, 恢复时再将保存的内容写回.
 */
public class SaveBundleHelper {

    /**
     * In-memory copies by UUID key, checked before SharedPreferences on restore.
     */
    private Map<String, Bundle> bundlesByKey = new HashMap<String, Bundle>();
    /**
     * Weak keys, so an owner that is garbage collected drops out without removeBundle.
     */
    private Map<Object, String> keysByOwner = new WeakHashMap<Object, String>();
    private SharedPreferences preferences = Preferences.getPreferencesById(SaveBundleHelper.class.getName());

    private void removeBundleByKey(@NonNull String key) {
        // 移除此 Preference 对应的缓存 Bundle
        bundlesByKey.remove(key);

        // 移除此 Preference
        removeBundlePreference(key);
    }

    private void removeBundlePreference(@NonNull String key) {
        preferences
                .edit()
                .remove(bundlePreferenceKey(key))
                .apply();
    }

    private String bundlePreferenceKey(@NonNull String key) {
        return String.format("bundle_%s", key);
    }

    private String ownerUuidKey(@NonNull Object owner) {
        return String.format("uuid_%s", owner.getClass().getName());
    }

    @Nullable
    private Bundle loadBundle(@NonNull String key) {
        String bundleString = preferences.getString(bundlePreferenceKey(key), null);

        if (bundleString == null) {
            return null;
        }

        byte[] parcelledBundle = Base64.decode(bundleString, 0);

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(parcelledBundle, 0, parcelledBundle.length);
        // unmarshall leaves the position at the end of the data, so it must be rewound before
        // readBundle.
        parcel.setDataPosition(0);
        // This class's loader resolves any custom Parcelable classes stored in the bundle.
        Bundle bundle = parcel.readBundle(SaveBundleHelper.class.getClassLoader());
        parcel.recycle();

        return bundle;
    }

    private void persistBundle(@NonNull String key, @NonNull Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);

            String parcelledBundleString = Base64.encodeToString(parcel.marshall(), 0);

            preferences.edit()
                    .putString(bundlePreferenceKey(key), parcelledBundleString)
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    public void removeBundle(@NonNull Object owner) {
        // 获取 Bundle 对应的 key 值(之前已生成)
        String key = keysByOwner.remove(owner);

        if (key == null) {
            // 从未保存过此 Bundle
            return;
        }

        // 移除此 Bundle 与 Preference
        removeBundleByKey(key);
    }

    @SuppressWarnings("WeakerAccess")
    public void restoreBundle(@NonNull Object owner, @Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // 获取 Bundle 对应的 key 值
        String key;
        if (keysByOwner.containsKey(owner)) {
            key = keysByOwner.get(owner);
        } else {
            // After recreation the owner is a new object unknown to the map, so the key is read
            // from the entry saveBundle left in the Bundle; that entry is named by class, so only
            // the class must match.
            key = bundle.getString(ownerUuidKey(owner), null);
        }

        if (key == null) {
            return;
        }

        // Re-links the key to this owner, so removeBundle and a later saveBundle reuse it.
        keysByOwner.put(owner, key);

        // 当前对象之前保存过的 Bundle
        Bundle savedBundle;

        if (bundlesByKey.containsKey(key)) {
            savedBundle = bundlesByKey.get(key);
        } else {
            // 如果内存里面没有, 再去本地Preferences找
            savedBundle = loadBundle(key);
        }

        // A missing copy (never saved, already restored, or a failed write) leaves the Bundle as
        // it is; otherwise the saved contents are merged in and both copies deleted, so a second
        // restore finds nothing.
        if (savedBundle == null) {
            // 从之前保存的 Bundle 为空, 无法恢复
            return;
        }

        // 将本地缓存的 Bundle 添加进传入的 Bundle
        bundle.putAll(savedBundle);

        // 移除缓存的 Key & Bundle, 此 Bundle 已被拷贝进传入的 Bundle
        removeBundleByKey(key);
    }

    @SuppressWarnings({"WeakerAccess"})
    public void saveBundle(@NonNull Object owner, @NonNull Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // 获取 Bundle 对应的 key 值
        String key = keysByOwner.get(owner);
        if (key == null) {
            key = UUID.randomUUID().toString();
            keysByOwner.put(owner, key);
        }

        // The key stays reserved for the owner, but an empty Bundle gets no uuid entry, so a
        // recreated owner finds no key on restore.
        if (bundle.isEmpty()) {
            // 无需保存空 Bundle
            return;
        }

        // 将此 Bundle 保存进内存
        bundlesByKey.put(key, new Bundle(bundle));

        // 将此 Bundle 保存进本地
        persistBundle(key, bundle);

        // Emptying comes after the in-memory copy and the write, so both hold the full contents;
        // afterwards the Bundle carries only the uuid entry.
        bundle.clear();

        bundle.putString(ownerUuidKey(owner), key);
    }
}
