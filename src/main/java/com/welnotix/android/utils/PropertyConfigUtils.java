/*
 * Decides whether the game center shows real-name authentication: the cached switch must equal
 * "true" and the item's own flag must be set.
 */
package com.welnotix.android.utils;

import com.welnotix.android.utils.cache.FlintCache;

/**
 * 根据配置文件来决定是否显示的工具类
 */
public final class PropertyConfigUtils {

    /**
     * 游戏中心的实名认证开关和实名认证字段
     */
    public static boolean isEnableGameCenterRealNameAuth(GameUtils.GameItemInfo itemInfo) {
        // A null item always gives false without reading the cache.
        if (itemInfo != null){
            String realNameAuthPropertyValue = FlintCache.INSTANCE.get("game_center_real-name_auth","");
            return realNameAuthPropertyValue != null && "true".equals(realNameAuthPropertyValue) && itemInfo.getRealNameAuth();
        }

        return false;
    }
}
