/*
 * Stores and reads room-list results in the device cache, keyed by each list type's value. Only
 * the list types named in the switch are cached; any other type, or a null type, is ignored. Reads
 * return null when nothing is stored or the stored object is not a RoomListResult.
 */
package com.welnotix.android.utils;

import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.modules.rank.RoomListType;
import com.welnotix.android.utils.cache.DevicesCache;

public class RoomResultUtils {


    public static void cacheRoomListResult(RoomListType roomListType, RoomListResult roomListResult){
        if(roomListType==null)return;
        // ALL and the grouped types below do the same put; the default branch makes any other type
        // a no-op.
        switch (roomListType){
            case ALL://全部明星
                DevicesCache.INSTANCE.put(roomListType.getValue(), roomListResult);
                break;
            case RECOMMEND://推荐明星
            case NEW://全部新星
            case LATEST://最新明星
            case ALL_RANK_STAR://希亚排行
            case SUPER_STAR://超级明星
            case GIANT_STAR://巨星
            case BRIGHT_STAR://亮星
            case RED_STAR://萌新
            case MOBILE_STAR://移动星
            case FAST_FAV_STAR_SORT://最爱明星
            case MIX:
                DevicesCache.INSTANCE.put(roomListType.getValue(), roomListResult);
                break;
            default://默认
                break;
        }
    }


    public static RoomListResult getRoomList(RoomListType roomListType){
        // Unlike the cache method, this has no null check, so the list type must be non-null.
        Object result = DevicesCache.INSTANCE.get(roomListType.getValue(), RoomListResult.class);
        if(result!=null&&(result instanceof RoomListResult)){
            return (RoomListResult)result;
        }
        return null;
    }
}
