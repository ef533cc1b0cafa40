/*
 * Holds one shared SqliteStorageImpl: init builds it, registers every entity class, then opens it,
 * and getStorage returns that instance. Before init, getStorage returns null and close does
 * nothing.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;

import com.welnotix.android.sdk.lib.storage.SqliteStorage;
import com.welnotix.android.sdk.lib.storage.SqliteStorageImpl;

/**
 * SqliteStorage快捷调用类
 */
public class StorageUtils
{
    private static SqliteStorageImpl storage;
    public static void init(Context context, Class[] entityClasses, String databaseName, int version, SqliteStorageImpl.Callback callback)
    {
        storage = new SqliteStorageImpl(context, databaseName, version, callback);
        for (Class c : entityClasses)
        {
            storage.addEntity(c);
        }
        storage.open();
    }

    public static SqliteStorage getStorage()
    {
        return storage;
    }

    public static void close()
    {
        if (storage != null)
        {
            storage.close();
        }
    }
}
