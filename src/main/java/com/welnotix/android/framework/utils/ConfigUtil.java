package com.welnotix.android.framework.utils;

import android.text.TextUtils;

import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.cache.FlintCache;

public class ConfigUtil {
    /**
     * The config center's groups (the one objectCacheID names among them) all land in FlintCache,
     * each entry under its own key: tag is that key. An empty or missing entry returns null, and so
     * does any exception.
     */
    public static <T> T loadConfig(ObjectCacheID objectCacheID, String tag, Class<T> classOf){
        try{
            String configString = FlintCache.INSTANCE.get(tag, "");

            if (!TextUtils.isEmpty(configString)) {
                return JSONUtils.fromJsonString(configString , classOf);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
