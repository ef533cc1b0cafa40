/*
 * Stores and reads room-list results in the shared Cache, keyed by each list type's value. The ALL
 * list is stored with no expiry argument, the ranked and sorted lists with a one-day lifetime, and
 * any other type is not cached.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.modules.rank.RoomListType;
import com.welnotix.android.framework.storage.cache.Cache;

public class RoomResultUtils {
    /**
     * 缓存房间列表数据
     *
     * @param type 缓存类型
     * @param resp 房间列表数据
     */
    public static void cacheRoomList(RoomListType type, RoomListResult resp) {
        if (type == null) {
            return;
        }
        switch (type) {
            case ALL: {
                Cache.putCache(type.getValue(), resp);
                break;
            }
            case RECOMMEND:
            case NEW:
            case LATEST:
            case ALL_RANK_STAR:
            case SUPER_STAR:
            case GIANT_STAR:
            case BRIGHT_STAR:
            case RED_STAR:
            case MOBILE_STAR:
            case FAST_FAV_STAR_SORT:
            case MIX:{
                // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
                Cache.putCache(type.getValue(), resp, 24 * 60 * 60 * 1000L);
                break;
            }

            default:
        }
    }

    /**
     * 获取房间列表缓存
     * @param type 缓存类型
     * @return 缓存数据
     */
    public static RoomListResult getCachedRoomList(RoomListType type) {
        // type must be non-null here, unlike in cacheRoomList, because getValue is called on it.
        Object object = Cache.getObject(type.getValue());
        // A missing entry and an object of another type under the same key both give null.
        if(object != null && object instanceof RoomListResult) {
            RoomListResult result = (RoomListResult)object;
            return result;
        }
        return null;
    }

    /**
     * 获取房间列表缓存对应的时间
     */
    public static long getCachedRoomListTime(RoomListType type) {
        return Cache.getExpireTime(type.getValue());
    }
}
