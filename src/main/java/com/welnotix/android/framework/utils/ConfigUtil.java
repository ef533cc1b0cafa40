package com.welnotix.android.framework.utils;

import android.text.TextUtils;

import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;

public class ConfigUtil {
    /**
     * The config group is looked up by the enum constant's name. An empty or missing tag returns
     * null, and so does any exception.
     */
    public static <T> T loadConfig(ObjectCacheID objectCacheID, String tag, Class<T> classOf){
        try{
            String configString = PropertiesUtils
                    .getJSONConfig(objectCacheID.name()).optString(tag);

            if (!TextUtils.isEmpty(configString)) {
                return JSONUtils.fromJson(configString , classOf);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
