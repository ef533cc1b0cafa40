/*
 * Keeps a per-object Bundle of instance state in memory and in SharedPreferences, so the Bundle
 * the platform holds carries only a small id. On save, each object gets a random UUID, kept in a
 * weak map; its state is copied into a map and written to disk as Base64 of a marshalled Parcel.
 * The outState is then replaced by that UUID under a key built from the object's class name. On
 * restore, the UUID is found, the stored Bundle is taken from memory or else from disk and merged
 * into the state, and then both copies are deleted.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import com.welnotix.android.storage.environment.Preferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * 在内存和磁盘中保存/恢复实例状态的Bundle
 */
public class SaveBundleHelper {
    private static final String TAG = SaveBundleHelper.class.getName();

    /**
     * The %s is the UUID, so each saved object has its own preferences entry.
     */
    private static final String KEY_BUNDLE = "bundle_%s";

    /**
     * The %s is the object's class name, so objects of one class use the same key name, each
     * inside its own state Bundle.
     */
    private static final String KEY_UUID = "uuid_%s";

    /**
     * In-memory copies, looked up before disk on restore so a live process skips decoding.
     */
    private Map<String, Bundle> mUuidBundleMap = new HashMap<String, Bundle>();

    /**
     * Weak keys let an entry vanish once its object is garbage-collected, without a call to clear.
     */
    private Map<Object, String> mObjectUuidMap = new WeakHashMap<Object, String>();

    private SharedPreferences mSharedPreferences;

    public SaveBundleHelper(Context context) {
        mSharedPreferences = Preferences.getSharedPreferences(TAG);
    }

    /**
     * Frees the data saved for the given object.
     */
    public void clear(final Object object) {
        String uuid = mObjectUuidMap.remove(object);
        if (uuid == null) {
            return;
        }

        clearDataForUuid(uuid);
    }

    /**
     * Freed all memory.
     */
    public void clearAll() {
        mUuidBundleMap.clear();
        mObjectUuidMap.clear();

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // This wipes every key in this preferences file, including entries saved for other
        // objects.
        editor.clear();
        editor.apply();
    }

    private void clearDataForUuid(String uuid) {
        mUuidBundleMap.remove(uuid);

        clearDataFromDisk(uuid);
    }

    private void clearDataFromDisk(String uuid) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(getKeyForEncodedBundle(uuid));
        editor.apply();
    }

    private String getKeyForEncodedBundle(String uuid) {
        return String.format(KEY_BUNDLE, uuid);
    }

    private String getKeyForUuid(Object target) {
        return String.format(KEY_UUID, target.getClass().getName());
    }

    private Bundle readFromDisk(String uuid) {
        String encodedBundle = mSharedPreferences.getString(
                getKeyForEncodedBundle(uuid), null);
        if (encodedBundle == null) {
            return null;
        }

        byte[] bytes = Base64.decode(encodedBundle, Base64.DEFAULT);
        Parcel parcel = Parcel.obtain();

        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data; without rewinding, readBundle
        // would start reading there instead of at the start.
        parcel.setDataPosition(0);

        // This class's loader is handed to readBundle for any Parcelable values inside the saved
        // Bundle.
        Bundle bundle = parcel
                .readBundle(SaveBundleHelper.class.getClassLoader());

        parcel.recycle();

        return bundle;
    }

    public void restoreInstanceState(final Object object, final Bundle state) {
        if (state == null) {
            return;
        }

        final String uuid;
        // An id already mapped for this object wins over the one in state, so it keeps one id for
        // as long as it stays alive.
        if (mObjectUuidMap.containsKey(object)) {
            uuid = mObjectUuidMap.get(object);
        } else {
            uuid = state.getString(getKeyForUuid(object), null);
        }
        if (uuid == null) {
            return;
        }

        // Recording the id lets a later save by the same object reuse it.
        mObjectUuidMap.put(object, uuid);

        Bundle bundle;
        if (mUuidBundleMap.containsKey(uuid)) {
            bundle = mUuidBundleMap.get(uuid);
        } else {
            bundle = readFromDisk(uuid);
        }
        if (bundle == null) {
            return;
        }

        // Stored state is used once: after the merge, the memory and disk copies are removed, so a
        // second restore with the same id finds nothing and returns early.
        state.putAll(bundle);
        clearDataForUuid(uuid);
    }

    public void saveInstanceState(final Object object, final Bundle outState) {
        if (outState == null) {
            return;
        }

        String uuid = mObjectUuidMap.get(object);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            mObjectUuidMap.put(object, uuid);
        }

        // An empty outState still gets an id, but nothing is stored and no id key is written, so a
        // later restore from that Bundle returns early.
        if (outState.isEmpty()) {
            return;
        }

        // 保存副本，outState 随后会被清空
        mUuidBundleMap.put(uuid, new Bundle(outState));

        writeToDisk(uuid, outState);
        // Cleared after the copy and disk write, so the Bundle handed back carries only the uuid,
        // which restore reads back.
        outState.clear();
        outState.putString(getKeyForUuid(object), uuid);
    }

    @SuppressWarnings("deprecation")
	private void writeToDisk(String uuid, Bundle outState) {
        Parcel parcel = Parcel.obtain();

        try {
            parcel.writeBundle(outState);

            byte[] bytes = parcel.marshall();
            String encodedBundle = Base64.encodeToString(bytes, Base64.DEFAULT);

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(getKeyForEncodedBundle(uuid), encodedBundle);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }
}
